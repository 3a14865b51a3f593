/*
 * Validates a file picked for software update, acting as the file chooser's selection listener.
 * checkSelection runs its checks in order: existence, then file-name characters, then ZIP
 * extraction, then XML schema validation. A failed check returns a balloon message, and passing
 * every check returns FileChooserMessage.EMPTY_VALID_MESSAGE. ZIP extraction runs on a
 * TargetBDExtractor while a blocking progress dialog is shown. The dialog's close listener can set
 * myInterrupted, which unZipFile and checkSelection read after the dialog returns. After a
 * selection, getTargetBDFile gives the file to use: the chosen XML, or the file extracted from the
 * ZIP. It is null when the user stopped extraction.
 */
package com.jalsalor.sb.ui.swupdate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.ui.base.FileChooserMessage;
import com.jalsalor.sb.ui.base.FileSelectionListener;
import com.jalsalor.sb.ui.dialog.StaticDialogs;
import com.jalsalor.sb.util.ParserHandler;
import com.jalsalor.sb.util.XMLUtils;
import com.jalsalor.widgets.progress.ProgressDialogController;
import com.jalsalor.widgets.progress.ProgressFactory;
import com.jalsalor.widgets.progress.models.ProgressBarModel;
import com.jalsalor.widgets.progress.models.ProgressDialogModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class SWUpdateFileHandler implements FileSelectionListener {

    /**
     * Both markers are matched case-sensitively anywhere in a file name.
     */
    private static final String TARGETBD_EXD = "EXD";
    private static final String TARGETBD_ADA = "ADA";
    private ProgressDialogController myDecompressingProgressController = null;
    private ProgressBarModel myProgressModel = null;
    /**
     * Set first to the chosen file and then replaced by the extracted target for archives. It is
     * cleared when extraction is stopped.
     */
    private File myTargetFile;
    /**
     * Written by the progress dialog's close listener and read once the blocking dialog has
     * returned.
     */
    private boolean myInterrupted;
    private final ResourceBundle myRB = I18n.getI18n().getBundle(getClass());
    private final Logger myLogger;
    private TargetBDExtractor myExtractor;

    public SWUpdateFileHandler() {
        myLogger = Logger.getLogger(getClass());
    }

    public File getTargetBDFile() {
        return myTargetFile;
    }

    /**
     * Plain substring test: "X_ADA_1.xml" matches, while "ada.xml" does not because the match is
     * case-sensitive.
     */
    public static boolean isADAFilename(String filename) {
        return filename == null ? false : filename.indexOf(TARGETBD_ADA) != -1;
    }

    public static boolean isEXDFilename(String filename) {
        return filename == null ? false : filename.indexOf(TARGETBD_EXD) != -1;
    }

    /**
     * A null return means either that a target file was extracted or that the user stopped
     * extraction. The caller tells these apart through myInterrupted.
     */
    private FileChooserMessage unZipFile(File file) {
        myInterrupted = false;
        myTargetFile = null;
        File archiveFile = file;
        if (archiveFile.exists()) {
            String ap = archiveFile.getName();
            // The output directory name is the text before the first ".zip", matched
            // case-insensitively. For example, "pkg.ZIP" gives "pkg".
            String outputDirName = ap.substring(0, ap.toLowerCase().indexOf(".zip"));
            File outputDir = PFileUtils.createTempDir(outputDirName);

            if (outputDir.canWrite()) {
                try {
                    // The progress dialog is set blocking, so the checks below run only after it
                    // has closed.
                    createDecompressingProgressDlg(archiveFile, outputDir);
                    if (myInterrupted) {
                        // The user confirmed stopping. The extractor is told to halt, and null is
                        // returned with myInterrupted still true.
                        myExtractor.interruptDecompression();
                        return null;
                    }

                    // A null target means the archive yielded no usable file, which is reported as
                    // an invalid file.
                    myTargetFile = myExtractor.getTargetBD();
                    return myTargetFile != null ? null : new FileChooserMessage(
                            myRB.getString("SW.Update.FileChooser.Title"),
                            myRB.getString("SWUpdate.InvalidFileHeader_Text"),
                            myRB.getString("SWUpdate.InvalidFileMessage_Text"),
                            FileChooserMessage.MessageType.BALLOON);
                } catch (Exception e) {
                    // Any failure during extraction is logged and shown as the same invalid-file
                    // message.
                    myLogger.error("Zip extract failed: " + e.toString());
                    return new FileChooserMessage(
                            myRB.getString("SW.Update.FileChooser.Title"),
                            myRB.getString("SWUpdate.InvalidFileHeader_Text"),
                            myRB.getString("SWUpdate.InvalidFileMessage_Text"),
                            FileChooserMessage.MessageType.BALLOON);
                }
            } else {
                // An unwritable temporary directory gets its own message about user rights rather
                // than the invalid-file one.
                return new FileChooserMessage(
                        myRB.getString("SW.Update.FileChooser.Title"),
                        myRB.getString("SWUpdate.CannotExtractHeader_Text"),
                        myRB.getString("SWUpdate.CannotExtractUserRightsMessage_Text"),
                        FileChooserMessage.MessageType.BALLOON);
            }
        } else {
            return new FileChooserMessage(
                    myRB.getString("SW.Update.FileChooser.Title"),
                    myRB.getString("SWUpdate.InvalidFileHeader_Text"),
                    myRB.getString("SWUpdate.InvalidFileMessage_Text"),
                    FileChooserMessage.MessageType.BALLOON);
        }
    }

    private void createDecompressingProgressDlg(File archiveFile, File outputDir) {
        myDecompressingProgressController = null;

        ProgressDialogModel dialogModel = new ProgressDialogModel();
        dialogModel.setTitle(myRB.getString("SW.Update.FileChooser.Title"));
        dialogModel.setHeadingText(myRB.getString("SWUpdate.Decompressing_Text"));
        dialogModel.setActionButtonVisible(false);
        dialogModel.setBlocking(true);

        myProgressModel = new ProgressBarModel();
        myProgressModel.setProperty("progresstate", 2);
        myProgressModel.setActionButtonVisible(false);
        myProgressModel.setIndeterminated(true);
        myProgressModel.setEstimatedDurationVisible(false);
        myProgressModel.setProgressTextVisibile(true);
        myProgressModel.setProgressText("");

        //create progress dialog 
        myDecompressingProgressController = ProgressFactory.createProgressBarDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), dialogModel, myProgressModel);
        myDecompressingProgressController.getView().setResizable(false);
        myDecompressingProgressController.getView().setIconImage(null);
        // Closing the window asks for confirmation. Only the stop choice sets myInterrupted and
        // destroys the dialog, so Cancel leaves extraction running.
        myDecompressingProgressController.getView().setProgressWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                String[] buttons = {"SWUpdate.StopDecompressButton", "CancelButton"};
                String choice = StaticDialogs.getConfirmationDialog(myDecompressingProgressController.getView(),
                        myRB.getString("SWUpdate.StopDecompress_Title"),
                        myRB.getString("SWUpdate.StopDecompress_Headline"),
                        myRB.getString("SWUpdate.StopDecompress_Text"),
                        buttons, 0, null);

                // The dialog returns the chosen button key, so it is compared with the first key.
                // Calling equals on the constant also tolerates a null choice.
                if (buttons[0].equals(choice)) {
                    myInterrupted = true;
                    myDecompressingProgressController.destroy();
                }
            }
        });

        myExtractor = new TargetBDExtractor(myDecompressingProgressController, archiveFile, outputDir);
        // The extractor starts before show() so that it runs while the blocking dialog is open.
        myExtractor.start();
        myDecompressingProgressController.show();
    }

    @Override
    public FileChooserMessage checkSelection(File file) {
        if (file == null || !file.exists()) {
            return new FileChooserMessage(
                    myRB.getString("SW.Update.FileChooser.Title"),
                    myRB.getString("SWUpdate.InvalidFileHeader_Text"),
                    myRB.getString("SWUpdate.InvalidFileMessage_Text"),
                    FileChooserMessage.MessageType.BALLOON);
        }

        // Assigned before the name checks, so a rejected name still leaves myTargetFile pointing
        // at the chosen file.
        myTargetFile = file;
        String fileName = file.getName();

        int nameLen = fileName.length();
        //Only printable ASCII characters (32->126) are allowed, except '<' and '>'.
        for (int i = 0; i < nameLen; i++) {
            char ch = fileName.charAt(i);
            // Control characters, anything above 126 such as accented letters, and '<' or '>'
            // reject the name. For example, a name containing a tab (9) fails here.
            if ((ch < 32) || (ch > 126) || (ch == '<') || (ch == '>')) {
                return new FileChooserMessage(
                        myRB.getString("SW.Update.FileChooser.Title"),
                        myRB.getString("SWUpdate.InvalidFilePathHeader_Text"),
                        myRB.getString("SWUpdate.InvalidFilePathMessage_Text"),
                        FileChooserMessage.MessageType.BALLOON);
            }
        }

        //The file itself, without path
        int fileStart = fileName.lastIndexOf(System.getProperty("file.separator")) + 1;
        // getName() normally has no separator, so fileStart is 0 and the whole name is searched.
        // For example, "a&b.xml" is rejected. The length test skips names that end in a separator.
        if (fileStart < nameLen && fileName.substring(fileStart).indexOf('&') > -1) {
            return new FileChooserMessage( //Special test for '&'-character
                    myRB.getString("SW.Update.FileChooser.Title"),
                    myRB.getString("SWUpdate.InvalidFilePathHeader_Text"),
                    myRB.getString("SWUpdate.InvalidFilePathMessage_Text"),
                    FileChooserMessage.MessageType.BALLOON);
        }

        myInterrupted = false;
        if (fileName.toUpperCase().endsWith(".ZIP")) {
            FileChooserMessage tmp = unZipFile(file);
            if (tmp != null) {
                return tmp;
            }
            // Extraction was stopped by the user. The selection is accepted with no message, and
            // the target is null, which callers can see through isInterrupted() or
            // getTargetBDFile().
            if (myInterrupted) {
                myTargetFile = null;
                return FileChooserMessage.EMPTY_VALID_MESSAGE;
            }
            // From here on, the extracted file's name decides the type and schema checks.
            fileName = myTargetFile.getName();
        }

        // Only names ending in .xml or .zip, in any case, pass this check.
        if (!fileName.toUpperCase().endsWith(".XML") && !fileName.toUpperCase().endsWith(".ZIP")) {
            return new FileChooserMessage(
                    myRB.getString("SW.Update.FileChooser.Title"),
                    myRB.getString("SWUpdate.InvalidFileTypeHeader_Text"),
                    myRB.getString("SWUpdate.InvalidFileTypeMessage_Text"),
                    FileChooserMessage.MessageType.BALLOON);
        }

        if (fileName.toUpperCase().endsWith(".XML")) {
            try {
                // myTargetFile is either the chosen XML file or the file extracted from the
                // archive.
                if (!isValid(myTargetFile)) {
                    return new FileChooserMessage(
                            myRB.getString("SW.Update.FileChooser.Title"),
                            myRB.getString("SWUpdate.InvalidFileHeader_Text"),
                            myRB.getString("SWUpdate.InvalidFileMessage_Text"),
                            FileChooserMessage.MessageType.BALLOON);
                }
            } catch (Exception e) {
                return new FileChooserMessage(
                        myRB.getString("SW.Update.FileChooser.Title"),
                        myRB.getString("SWUpdate.InvalidFileHeader_Text"),
                        myRB.getString("SWUpdate.InvalidFileMessage_Text"),
                        FileChooserMessage.MessageType.BALLOON);
            }
        }

        return FileChooserMessage.EMPTY_VALID_MESSAGE;
    }

    public boolean isInterrupted() {
        return myInterrupted;
    }

    public final boolean isValid(File file) throws Exception {
        // The schema is loaded from the classpath, and the resource is picked by file name through
        // getXSDResourceName.
        String schema = getClass().getClassLoader().getResource(getXSDResourceName(file.getName())).toString();
        ParserHandler handler = new ParserHandler();
        Document doc = XMLUtils.parseDoc(new FileInputStream(file), schema, handler);

        // A file counts as valid only when parsing returns a document and the handler status
        // equals exactly 3.
        if (doc == null || (handler.getStatus() != 3)) {
            return false;
        }
        return true;
    }

    private String getXSDResourceName(String targetBDName) {
        // Names containing "EXD" get the EXD schema. Every other name, including ADA names, gets
        // the general schema.
        if (SWUpdateFileHandler.isEXDFilename(targetBDName)) {
            return "com/jalsalor/sb/config/TargetBD_EXD.xsd";
        } else {
            return "com/jalsalor/sb/config/TargetBD.xsd";
        }
    }
}
