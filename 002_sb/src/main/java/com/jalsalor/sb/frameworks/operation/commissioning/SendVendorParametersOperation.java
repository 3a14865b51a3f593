/*
 * Copies the file given in the operation parameters into a new work directory under the name from
 * getRnDFileNameForSend, sends it to the site's BTS with file type 100, and then activates it.
 * Callbacks arrive on this object: fileTransferSucceeded leads to activateFile, and the activation
 * callbacks report the end result. A failed copy, a failed transfer and either activation outcome
 * all go through finishOperation, which deletes the copy and its directory before the base class
 * finishes. The site's progress icon moves from RUNNING to FAILED or OK on these paths, and an
 * abort request stops the chain before activation starts.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SendVendorParametersOperation
  extends OperationBase
  implements SendFileToBTSListener, FileActivationListener
{
  public static final String BTS_ID;
  /**
   * Plan id for activation; activateFile passes this same value as a literal.
   */
  public static final long BTSSM_GENERAL_PLAN_ID = 3221225472L;
  private static final String[] STRINGS;
  private Logger logger = Logger.getLogger(getClass());
  private ResourceBundle resourceBundle = I18n.getI18n().getBundle(getClass());
  /**
   * Read only when activation starts; nothing in this class assigns it, so activateFile receives
   * 0.
   */
  private int fileTypeId = 0;
  private SiteNode site = null;
  private ScenarioManager scenarioManager;
  private Scenario sendScenario;
  private Scenario activationScenario;
  /**
   * The copied file goes in front of its work directory, so deleting in order empties the
   * directory before removing it.
   */
  private ArrayList<File> filesToDelete = new ArrayList();
  
  static
  {
    BTS_ID = decode("");
    String[] decoded = new String[10];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    decoded[7] = decode("");
    decoded[8] = decode("");
    decoded[9] = decode("");
    STRINGS = decoded;
  }
  
  // Strings are stored XOR-encoded and decoded once when the class is loaded.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
      case 0: 
        key = 10;
        break;
      case 1: 
        key = 88;
        break;
      case 2: 
        key = 28;
        break;
      case 3: 
        key = 84;
        break;
      default: 
        key = 107;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * The source parameter is read by cast, so a value that is not a File throws ClassCastException.
   * Unlike the SCF send, no BTS id parameter is needed, because the target name is fixed.
   */
  public void executeOperation(SiteNode siteNode, Connection connection)
  {
    this.logger.debug(siteNode.getName() + STRINGS[5]);
    this.site = siteNode;
    this.site.setState(SiteNode.ProcessIconState.RUNNING, this.resourceBundle.getString(STRINGS[3]));
    this.scenarioManager = new ScenarioManagerImpl(connection.getBTSConnection());
    File sourceFile = (File)getParameters().getParameter(STRINGS[2]);
    // The nanoTime value names the directory, resolved against the process working directory, so
    // each run gets its own folder.
    File workDir = new File(String.valueOf(System.nanoTime()));
    workDir.mkdir();
    this.filesToDelete.add(workDir);
    File targetFile = new File(workDir, ProductSpecificProperties.getRnDFileNameForSend());
    this.filesToDelete.add(0, targetFile);
    try
    {
      PFileUtils.copyFile(targetFile, sourceFile);
    }
    catch (IOException e)
    {
      // If the copy fails, the site is marked failed and cleaned up, and nothing is sent.
      this.logger.fatal(STRINGS[4], e);
      this.site.setState(SiteNode.ProcessIconState.FAILED, this.resourceBundle.getString(STRINGS[1]));
      finishOperation();
      return;
    }
    // The send uses file type 100 with the copy's absolute path, and its result comes back through
    // the transfer callbacks.
    this.sendScenario = this.scenarioManager.getSendFileToBTSScenario(CoreUtils.spinOver(this), 100, targetFile.getAbsolutePath(), true);
    this.sendScenario.execute();
  }
  
  /**
   * Returns true only until activateFile has created the activation scenario.
   */
  public boolean doAbort()
  {
    return this.activationScenario == null;
  }
  
  /**
   * Deletes the recorded paths in order; a false return from File.delete is ignored.
   */
  private void deleteFiles()
  {
    boolean flag = GetSCFOperation.controlFlag;
    Iterator iterator = this.filesToDelete.iterator();
    while (iterator.hasNext())
    {
      ((File)iterator.next()).delete();
      if (flag) {
        break;
      }
    }
  }
  
  public void finishOperation()
  {
    deleteFiles();
    super.finishOperation();
  }
  
  public void fileTransferFailed(int errorCode, int status, String message)
  {
    SendVendorParametersOperation operation = this;
    if (GetSCFOperation.controlFlag)
    {
      operation.finishOperation();
      return;
    }
    operation = this;
    // An aborted run returns without a state change or cleanup.
    if (operation.isAbortRequested()) {
      return;
    }
    this.logger.debug(this.site.getName() + STRINGS[6] + errorCode);
    this.site.setState(SiteNode.ProcessIconState.FAILED, this.resourceBundle.getString(STRINGS[1]));
    operation.finishOperation();
  }
  
  public void fileTransferSucceeded(String fileName, int status, String message)
  {
    if (GetSCFOperation.controlFlag)
    {
      activateFile(Integer.valueOf(this.fileTypeId));
      return;
    }
    // An abort requested during the transfer skips activation.
    if (isAbortRequested()) {
      return;
    }
    this.logger.debug(this.site.getName() + STRINGS[9]);
    activateFile(Integer.valueOf(this.fileTypeId));
  }
  
  private void activateFile(Integer fileType)
  {
    if (GetSCFOperation.controlFlag)
    {
      this.activationScenario.execute();
      return;
    }
    if (isAbortRequested()) {
      return;
    }
    // The scenario field is set only after the abort check, which turns doAbort to false.
    this.activationScenario = this.scenarioManager.getFileActivationScenario(CoreUtils.spinOver(this), fileType, 3221225472L);
    this.activationScenario.execute();
  }
  
  public void fileActivationFailed(int errorCode, int status, String message)
  {
    this.logger.debug(this.site.getName() + STRINGS[0] + errorCode);
    // Uses the same failure text key as a failed copy or transfer.
    this.site.setState(SiteNode.ProcessIconState.FAILED, this.resourceBundle.getString(STRINGS[1]));
    finishOperation();
  }
  
  public void fileActivationSucceeded(int status, String message)
  {
    this.logger.debug(this.site.getName() + STRINGS[8]);
    // Only this callback sets the OK state.
    this.site.setState(SiteNode.ProcessIconState.OK, this.resourceBundle.getString(STRINGS[7]));
    finishOperation();
  }
  
  public <T> T getResult()
  {
    // No result is produced, so getResult always returns null.
    return null;
  }
}
