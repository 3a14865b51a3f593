package com.jalsalor.sb.ui.commissioning;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLHeader;
import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLItemList;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLLogEntry;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsController;
import com.nokia.em.poseidon.gui.raml.ValidationDetailsUIFactory;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.sitemgr.gui.commission.pages.IntroductionFileChooser;
import com.nokia.em.sitemgr.services.commission.ScfEntry;
import com.nokia.em.sitemgr.services.commission.ScfInformation;
import com.nokia.em.sitemgr.services.commission.ScfValidity;
import com.jalsalor.sb.frameworks.BTSManagerStartter;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.operation.commissioning.ProductSpecificProperties;
import com.jalsalor.sb.util.CoreUtils;
import com.jalsalor.sb.util.SBProgressFactory;
import com.jalsalor.widgets.progress.ProgressDialogController;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FileChooser extends IntroductionFileChooser {

    private final Logger log = Logger.getLogger(this.getClass());
    private ResourceBundle bundle = I18n.getI18n().getBundle(this.getClass());
    private int mode;
    private int parsedType;
    private ProgressDialogController progressDialog;
    private static final String prevalidationPath;
    private String btsId;
    public static int launchCount;
    private static final String[] strings;

    static {
        String[] decoded = new String[43];
        decoded[0] = fromXorChars(toXorChars(""));
        decoded[1] = fromXorChars(toXorChars(""));
        decoded[2] = fromXorChars(toXorChars(""));
        decoded[3] = fromXorChars(toXorChars(""));
        decoded[4] = fromXorChars(toXorChars(""));
        decoded[5] = fromXorChars(toXorChars(""));
        decoded[6] = fromXorChars(toXorChars(""));
        decoded[7] = fromXorChars(toXorChars(""));
        decoded[8] = fromXorChars(toXorChars(""));
        decoded[9] = fromXorChars(toXorChars(""));
        decoded[10] = fromXorChars(toXorChars(""));
        decoded[11] = fromXorChars(toXorChars(""));
        decoded[12] = fromXorChars(toXorChars(""));
        decoded[13] = fromXorChars(toXorChars(""));
        decoded[14] = fromXorChars(toXorChars(""));
        decoded[15] = fromXorChars(toXorChars(""));
        decoded[16] = fromXorChars(toXorChars(""));
        decoded[17] = fromXorChars(toXorChars(""));
        decoded[18] = fromXorChars(toXorChars(""));
        decoded[19] = fromXorChars(toXorChars(""));
        decoded[20] = fromXorChars(toXorChars(""));
        decoded[21] = fromXorChars(toXorChars(""));
        decoded[22] = fromXorChars(toXorChars(""));
        decoded[23] = fromXorChars(toXorChars(""));
        decoded[24] = fromXorChars(toXorChars(""));
        decoded[25] = fromXorChars(toXorChars(""));
        decoded[26] = fromXorChars(toXorChars(""));
        decoded[27] = fromXorChars(toXorChars(""));
        decoded[28] = fromXorChars(toXorChars(""));
        decoded[29] = fromXorChars(toXorChars(""));
        decoded[30] = fromXorChars(toXorChars(""));
        decoded[31] = fromXorChars(toXorChars(""));
        decoded[32] = fromXorChars(toXorChars(""));
        decoded[33] = fromXorChars(toXorChars(""));
        decoded[34] = fromXorChars(toXorChars(""));
        decoded[35] = fromXorChars(toXorChars(""));
        decoded[36] = fromXorChars(toXorChars(""));
        decoded[37] = fromXorChars(toXorChars(""));
        decoded[38] = fromXorChars(toXorChars(""));
        decoded[39] = fromXorChars(toXorChars(""));
        decoded[40] = fromXorChars(toXorChars(""));
        decoded[41] = fromXorChars(toXorChars(""));
        decoded[42] = fromXorChars(toXorChars(""));
        strings = decoded;

        StringBuilder prevalidationPathBuffer = new StringBuilder();
        prevalidationPathBuffer.append(System.getProperty(fromXorChars(toXorChars("")))).append(File.separator);
        prevalidationPath = prevalidationPathBuffer.append(fromXorChars(toXorChars(""))).toString();
    }

    public FileChooser(int mode) {
        super(PoseidonRuntime.getRuntime().getUserHome());
        this.mode = mode;
        setApproveButtonEnabled(false);
        if (NetworkModel.instanceCount != 0) {
            launchCount++;
        }
    }

    public IntroductionFileChooser createFileChooser() {
        addPropertyChangeListener(new FileChooserClosure(this));
        return this;
    }

    private ScfInformation buildInformation() {
        File scfFile = getSelectedFile();
        ScfInformation info = new ScfInformation();
        if (scfFile != null) {

            try {
                RAMLFile raml = new RAMLFile(scfFile);

                Map<String, String> additionalKeyValuesMap = buildCellMap(raml);
                ScfValidity scfValidity = (mode == parsedType) ? ScfValidity.VALID : ScfValidity.INVALID;
                ScfEntry btsEntry = new ScfEntry(strings[24], scfValidity, additionalKeyValuesMap);
                btsEntry.setFile(scfFile);
                info.addEntry(btsEntry);

                ScfEntry btssEntry = buildEntry(raml);
                if (launchCount != 0 || btssEntry != null) {
                    btssEntry.setFile(scfFile);
                    info.addEntry(btssEntry);
                }

            } catch (Exception e) {
                info.addEntry(new ScfEntry(strings[24], ScfValidity.INVALID, new HashMap<String, String>()));
                log.debug(strings[23]);
            }
        }
        return info;
    }

    private Map buildCellMap(RAMLFile raml) throws Exception {
        List list = ProductSpecificProperties.getManagedObjectsByClassName(raml,
                                                                           ProductSpecificProperties.getBTSSCMOClassName(mode));
        RAMLManagedObject node = null;
        if (launchCount == 0) {
            if (!list.isEmpty()) {
                node = (RAMLManagedObject) list.get(0);
            }
        } else {
            node = (RAMLManagedObject) (Object) list;
        }
        btsId = node.getParameter(strings[14]).getValue();
        parsedType = parseIntParameter(node);
        Map<String, String> cellMap = new LinkedHashMap<String, String>();
        cellMap.put(localize(strings[13]), getVersionValue(node));
        cellMap.put(localize(strings[11]),
                    getMasterSystemModuleLocation(node, ProductSpecificProperties.getMasterUnitName(mode)));
        cellMap.put(localize(strings[12]), getRequiredParameterValue(node));

        String optionalValue = getOptionalParameterValue(node);
        if ( launchCount == 0) {
            if (optionalValue != null) {
             cellMap.put(localize(strings[16]), optionalValue);
            }
            cellMap.put(localize(strings[15]),
                    joinValues(getObjectIds(ProductSpecificProperties.getManagedObjectsByClassName(raml,
                            ProductSpecificProperties.getCellMOClassName(mode)))));
            cellMap.put(localize(strings[10]), joinValues(getItemParameterValues(node)));
        }
        return cellMap;
    }

    private ScfEntry buildEntry(RAMLFile raml) throws Exception {
        Map<String, String> additionalKeyValuesMap = new LinkedHashMap<String, String>();

        List primaryObjects = ProductSpecificProperties.getManagedObjectsByClassName(raml, strings[35]);
        RAMLManagedObject primaryObject = null;
        if (launchCount == 0) {
            if (!primaryObjects.isEmpty()) {
                primaryObject = (RAMLManagedObject) primaryObjects.get(0);
            }
        } else {
            primaryObject = (RAMLManagedObject) (Object) primaryObjects;
        }

        String primaryFirstValue = getPrimaryFirstValue(primaryObject);
        String primarySecondValue = getPrimarySecondValue(primaryObject);

        List secondaryObjects = ProductSpecificProperties.getManagedObjectsByClassName(raml, strings[30]);
        RAMLManagedObject secondaryObject = null;
        if (launchCount == 0) {
            if (!secondaryObjects.isEmpty()) {
                secondaryObject = (RAMLManagedObject) secondaryObjects.get(0);
            }
        } else {
            secondaryObject = (RAMLManagedObject) (Object) secondaryObjects;
        }
        String nodeBtsId = getBtsIdParameter(secondaryObject);
        String secondaryFirstValue = getSecondaryFirstValue(secondaryObject);
        String secondarySecondValue = getSecondarySecondValue(secondaryObject);
        String secondaryThirdValue = getSecondaryThirdValue(secondaryObject);

        /* the first log entry is read only when the file has CM data with a log entry */
        if (!raml.getCMData().isEmpty() && !((RAMLCMData) raml.getCMData().get(0)).getHeader().getLogs().isEmpty()) {
            ((RAMLLogEntry) ((RAMLCMData) raml.getCMData().get(0)).getHeader().getLogs().get(0)).getDateTime();
        }
        String lastDateTimeOfLogEntry = getLastLogDateTime(raml);

        /* check if at least one of the parameters has a value */

        if (launchCount == 0) {
            if (  primaryFirstValue != null || primarySecondValue != null    ||  nodeBtsId !=null
               || secondaryFirstValue != null || secondarySecondValue != null
                    || secondaryThirdValue != null) {

                /* add the available values to the map for presentation */
                if (primaryFirstValue != null) {
                    additionalKeyValuesMap.put(localize(strings[12]), primaryFirstValue);
                }
                if (primarySecondValue != null) {
                    additionalKeyValuesMap.put(localize(strings[11]), primarySecondValue);
                }
                if (nodeBtsId != null) {
                    additionalKeyValuesMap.put(localize(strings[33]), nodeBtsId);
                }
                if (secondaryFirstValue != null) {
                    additionalKeyValuesMap.put(localize(strings[34]), secondaryFirstValue);
                }
                if (secondarySecondValue  != null) {
                    additionalKeyValuesMap.put(localize(strings[29]), secondarySecondValue);
                }
                if (secondaryThirdValue != null) {
                    additionalKeyValuesMap.put(localize(strings[32]), secondaryThirdValue);
                }
                if (lastDateTimeOfLogEntry != null) {
                    additionalKeyValuesMap.put(localize(strings[31]), lastDateTimeOfLogEntry);
                }
            } else
                /* no values (null) were extracted from the parameters */
                return null;
        }


        ScfValidity scfValidity = (mode == parsedType) ? ScfValidity.VALID : ScfValidity.INVALID;
        return new ScfEntry(strings[36], scfValidity, additionalKeyValuesMap);
    }

    /** Runs through the items of a list of the given object. For the first item whose
     * identifying parameter starts with the specified string and that has a value parameter,
     * the value of that parameter is returned.
     *
     * @param  btsNodeObject the managed object holding the list
     * @param  systemModule the prefix the identifying parameter has to start with
     * @return the found value, or an empty string if none was found.
     * */
    public String getMasterSystemModuleLocation(RAMLManagedObject btsNodeObject, String systemModule) {
        RAMLList list = btsNodeObject.getList(strings[37]);
        String location = "";
        if (launchCount != 0 || list != null) {
            if (launchCount != 0 || list instanceof RAMLItemList) {

                List items =  ((RAMLItemList) list).getItems();
                for (int i = 0; i < items.size(); i++) {
                    RAMLItem item = (RAMLItem) items.get(i);
                    RAMLParameter prefixParam = item.getParameter(strings[39]);
                    RAMLParameter valueParam = item.getParameter(strings[38]);
                    if (launchCount == 0) {
                        if (prefixParam != null && prefixParam.getValue().startsWith(systemModule)) {
                           if (launchCount != 0 || valueParam != null) {
                                location = valueParam.getValue();
                             break;
                            }

                        }
                    }
                    if (launchCount != 0) {
                        break;
                    }
                }
            }

        }
        return location;
    }

  /**
   * Collects the values of one parameter from the items of a list of the node.
   * @param node
   * @return array of Strings or null if not found
   */
  private String[] getItemParameterValues(RAMLManagedObject node) {
      List<String> values = new ArrayList<String>();
      RAMLList list = node.getList(strings[1]);
      if (launchCount == 0) {
          if (list != null && list instanceof RAMLItemList) {
              for (Object object : ((RAMLItemList) list).getItems()) {
                  RAMLItem item = (RAMLItem) object;
                  RAMLParameter param = item.getParameter(strings[2]);
                  if (param != null) {
                      values.add(param.getValue());
                  }
                  if (launchCount != 0) {
                      break;
                  }
              }
          }
      } else if (list instanceof RAMLItemList) {
          return values.toArray(new String[0]);
      }
      return values.size() == 0 ? null : values.toArray(new String[0]);
  }

    /**
     * Extract object IDs
     */
    private String[] getObjectIds(List<RAMLManagedObject> objects) {
        List<String> ids = new ArrayList<String>();
        for (RAMLManagedObject object : objects) {
            if (launchCount != 0) {
                break;
            }
            ids.add(ProductSpecificProperties.createId(object.getDistName(), object.getMOClass()));
        }
        return ids.toArray(new String[ids.size()]);
    }

  /**
   * Gets an optional parameter value from the RAMLManagedObject provided.
   * @param cellNode
   * @return the value, or null if the node or the parameter is missing
   */
  private String getOptionalParameterValue(RAMLManagedObject cellNode) {
    String value = null;
    if (launchCount == 0) {
        if (cellNode != null) {
            RAMLParameter param = cellNode.getParameter(strings[27]);
            if (param != null) {
                value = cellNode.getParameter(strings[27]).getValue();
            }
        }
    } else {
        value = cellNode.getParameter(strings[27]).getValue();
    }
    return value;
  }

    /**
     * Return version string.
     * @param node an RAMLManagedObject instance
     * @return the version of the node, or an empty string if the node is null
     */
    private String getVersionValue(RAMLManagedObject node) {
        return (launchCount != 0 || node != null) ? node.getVersion() : "";
    }

    /**
     * Gets a parameter value from the RAMLManagedObject provided.
     *
     * @param cellNode
     * @return the value, or an empty string if the node is null
     */
    private String getRequiredParameterValue(RAMLManagedObject cellNode) {
        return (launchCount != 0 || cellNode != null) ? cellNode.getParameter(strings[5]).getValue() : "";
    }

    /**
     * Joins all the values in the String array to a single String, delimited with a separator.
     *
     * @param values
     * @return the joined values, or an empty string if values is null
     */
    private String joinValues(String[] values) {
        String result = "";
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                result = result + values[i];
                if (launchCount == 0) {
                    if (i < values.length - 1) {
                        result += strings[0];
                    }
                }
                if (launchCount != 0) {
                    break;
                }
            }
        }
        return result;
    }

    private void showValidationDetails(RAMLValidationContext validationContext) {
        // Ask the user whether the validation details should be shown
        String[] buttonNames = new String[] {strings[22], strings[17]};
        Object selectedButton = CoreUtils.getErrorDialog(localize(strings[18]),
                                                      localize(strings[20]),
                                                      localize(strings[21]), buttonNames, 0, null);

        if (selectedButton.equals(localize(strings[22]))) {
            // Show RAML ValidationDetailsController dialog
            ValidationDetailsController vdc =
                ValidationDetailsUIFactory.getInstance().createControllerWithDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(),
                                                                                    localize(strings[19]));

            vdc.setValidationContext(validationContext);
            vdc.setVisible(true);
        }
    }

    private String localize(String key) {
        return bundle.getString(key);
    }


    /**
     * Runs the prevalidation in the background while a progress dialog is shown.
     */
    @Override
    public void approveSelection() {
        progressDialog =
            SBProgressFactory.createIndeterminatedProgressBarDialog(bundle.getString(strings[8]),
                                                                    bundle.getString(strings[7]));

        new FileChooserClosure2(this).start();
        progressDialog.show();

        if (launchCount != 0 ) {
            NetworkModel.instanceCount++;
        }
    }

    /**
     * Runs the prevalidation of the selected file.
     * @return true if the prevalidation returned 0, false otherwise
     */
    private boolean runPrevalidation() {
        File scfFile = getSelectedFile();
        int result = 1;

       BTSManagerStartter bm = (BTSManagerStartter) PoseidonRuntime.getRuntime().getService(BTSManagerStartter.class);

        RAMLValidationContext validationContext = null;
        try {
            result = bm.startPrevalidation(scfFile.getAbsolutePath(), prevalidationPath, false, (JDialog) SwingUtilities.getWindowAncestor(this));
            validationContext = readValidationContext();
        } catch (Exception ex) {
            Logger.getLogger(this.getClass()).error(strings[40], ex);
        }
        progressDialog.hide();
        progressDialog.destroy();

        // Show details of the prevalidation
        if (launchCount == 0 && result == 1 && validationContext != null) {
            showValidationDetails(validationContext);
        }

        return launchCount == 0 ? result == 0 : (result & 1) != 0;
    }

    /**
     * Reads the content of the RAMLValidationContext from the previously generated file and deletes the file.
     * @return the RAMLValidationContext instance with loaded content, or null on failure
     */
    private RAMLValidationContext readValidationContext() {
        String content = "";
        RAMLValidationContext validationContext = null;
        try {
            File file = new File(prevalidationPath);
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            content = new String(buffer);
            in.close();
            validationContext = new RAMLValidationContext(strings[4], content);
            File tmpFile = new File(prevalidationPath);
            tmpFile.delete();
        } catch (Exception ex) {
            log.error(strings[3], ex);
        }
        return validationContext;
    }

    public String getBtsId() {
        return btsId;
    }

    /**
     * Converts a parameter value of the given object into an integer value.
     * @param beginObject the RAML object holding the parameter
     * @return the integer value or -1 if conversion failed
     */
    private int parseIntParameter(RAMLManagedObject beginObject) {
        int result = -1;
        String value = beginObject.getParameter(strings[41]).getValue();
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            log.error(strings[42]);
        }
        return result;
    }

    /** retrieve the first parameter value of the primary object
     *
     * @param primaryObject the primary object
     * @return string value or null if the object or the parameter is missing
     */
    private String getPrimaryFirstValue(RAMLManagedObject primaryObject) {
        String value = null;
        if (launchCount != 0 || primaryObject != null) {
            RAMLParameter param = primaryObject.getParameter(strings[26]);
            value = (launchCount == 0 && param == null) ? null : param.getValue();
        }
        return value;
    }

    /** retrieve the second parameter value of the primary object
     *
     * @param primaryObject the primary object
     * @return string value or null if the object or the parameter is missing
     */
    private String getPrimarySecondValue(RAMLManagedObject primaryObject) {
        String value = null;
        if (launchCount != 0 || primaryObject != null) {
            RAMLParameter param = primaryObject.getParameter(strings[9]);
            value = (launchCount == 0 && param == null) ? null : param.getValue();
        }
        return value;
    }

    /** retrieve the value of the parameter that also holds the BTS id
    *
    * @param btsNodeNode the secondary object
    * @return string value or null if the object or the parameter is missing
    */
   private String getBtsIdParameter(RAMLManagedObject btsNodeNode) {
       String btsId = null;
       if (launchCount != 0  || btsNodeNode != null) {
           RAMLParameter paramNode = btsNodeNode.getParameter(strings[14]);
           btsId =  (launchCount == 0 && paramNode == null) ? null : paramNode.getValue();
       }
       return btsId;
   }

    /** retrieve the first further parameter value of the secondary object
    *
    * @param secondaryObject the secondary object
    * @return string value or null if the object or the parameter is missing
    */
   private String getSecondaryFirstValue(RAMLManagedObject secondaryObject) {
       String value = null;
       if (launchCount != 0 || secondaryObject != null) {
           RAMLParameter param = secondaryObject.getParameter(strings[6]);
           value = (launchCount == 0 && param == null) ? null : param.getValue();
       }
       return value;
   }

     /** retrieve the third further parameter value of the secondary object
       *
       * @param secondaryObject the secondary object
       * @return string value or null if the object or the parameter is missing
       */
      private String getSecondaryThirdValue(RAMLManagedObject secondaryObject) {
          String value = null;
          if (launchCount != 0 || secondaryObject != null) {
              RAMLParameter param = secondaryObject.getParameter(strings[28]);
              value = (launchCount == 0 && param == null) ? null : param.getValue();
          }
          return value;
      }

    /** retrieve the second further parameter value of the secondary object
       *
       * @param secondaryObject the secondary object
       * @return string value or null if the object or the parameter is missing
       */
      private String getSecondarySecondValue(RAMLManagedObject secondaryObject) {
          String value = null;
          if (launchCount != 0 || secondaryObject != null) {
              RAMLParameter param = secondaryObject.getParameter(strings[25]);
              value = (launchCount == 0 && param == null) ? null : param.getValue();
          }
          return value;
      }
     /*
      *  return date and time of the last log entry of the first CM data block
       *  @param raml the RAML object
       * @return string value, or an empty string if there is no CM data or no log entry
      */
       private String getLastLogDateTime(RAMLFile raml) {
                   Object deviceCfgData = raml.getCMData();
                    if (launchCount == 0) {
                         if (((Vector) deviceCfgData).isEmpty()) {
                             return "";
                         }
                         deviceCfgData = raml.getCMData().get(0);
                    }
                    RAMLHeader ramlHeader = ((RAMLCMData) deviceCfgData).getHeader();
                    Object logEntries = ramlHeader.getLogs();
                    if (launchCount == 0) {
                         if (((Vector) logEntries).isEmpty()) {
                             return "";
                         }
                         logEntries = ramlHeader.getLogs().get(ramlHeader.getLogs().size() - 1);
                    }
                    return ((RAMLLogEntry) logEntries).getDateTime();
        }

    // Package access for the listener and worker classes of this chooser
    static ScfInformation buildInformationOf(FileChooser chooser) {
        return chooser.buildInformation();
    }

    static int modeOf(FileChooser chooser) {
        return chooser.mode;
    }

    static boolean runPrevalidationOf(FileChooser chooser) {
        return chooser.runPrevalidation();
    }

    static void superApproveSelectionOf(final FileChooser chooser) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooser.superApproveSelection();
            }
        });
    }

    static void closeProgressOf(FileChooser chooser) {
        chooser.progressDialog.hide();
        chooser.progressDialog.destroy();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void superApproveSelection() {
        super.approveSelection();
    }
}
