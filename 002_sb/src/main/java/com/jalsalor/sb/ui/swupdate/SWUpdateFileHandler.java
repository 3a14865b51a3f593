/*
 * Validates a file picked in a file chooser and, when its name marks it as an archive, unpacks it
 * to a temporary folder first. checkSelection screens the name and hands archives to
 * startExtraction, which runs extractArchive on a worker thread while a blocking progress dialog
 * is shown on the calling thread. The chosen file, or the extracted one, is then checked against
 * an XML schema through isValid. The worker and the dialog share targetBDFile, cancelled and
 * extracting: closing the dialog sets cancelled, and startExtraction then clears extracting to
 * halt the worker loop. Failures come back as FileChooserMessage objects, while null from
 * startExtraction means no error.
 */
package com.jalsalor.sb.ui.swupdate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.ui.base.FileChooserMessage;
import com.jalsalor.sb.ui.base.FileChooserMessage.MessageType;
import com.jalsalor.sb.ui.base.FileSelectionListener;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SWUpdateFileHandler implements FileSelectionListener {

    /**
     * Created by createDecompressingProgressDlg and destroyed either by the close listener or by
     * closeDecompressingProgress once the worker finishes.
     */
    private ProgressDialogController progressDialog = null;
    private ProgressBarModel progressBarModel = null;
    private final Logger logger = Logger.getLogger(this.getClass());
    private final ResourceBundle resourceBundle = I18n.getI18n().getBundle(this.getClass());
    /**
     * Created on first extraction; each call to startExtraction appends the temp folder it made,
     * so the list grows by one per archive.
     */
    private List<File> extractedDirs;
    /**
     * Holds the file to validate: the selected file itself, the last archive entry whose name
     * contains STRINGS[3], or null after a cancel.
     */
    private File targetBDFile;
    /**
     * Set by the dialog's close listener and reset at the start of every extraction.
     */
    private boolean cancelled;
    /**
     * Loop guard for the worker thread; clearing it stops extraction before the next entry is
     * read, but not partway through an entry being copied.
     */
    private boolean extracting;

    // string table, XOR-decoded when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int k = 0; k < encoded.length; k++) {
            STRINGS[k] = decode(encoded[k]);
        }
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, cycling 85, 49, 65, 1, 65;
     * for example, index 7 gives 7 % 5 = 2 and key 65. Applying it twice restores the input, and
     * the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Read after checkSelection to learn which file passed validation.
     */
    public File getTargetBDFile() {
        return targetBDFile;
    }

    /**
     * Returns null when extraction found a target entry or when the user cancelled, and callers
     * tell these apart by checking cancelled. Other outcomes handled here yield an error message.
     */
    private FileChooserMessage startExtraction(final File source) {
        cancelled = false;
        targetBDFile = null;
        
        if (source.exists()) {
            //create temp folder for potential decompressed temp files
            final String decompOutput = source.getName();
            // The temp folder is named after the source up to the first STRINGS[17]. A name
            // without it makes indexOf return -1, so substring throws outside the try below.
            final File extractDir = PFileUtils.createTempDir(decompOutput.substring(0, decompOutput.indexOf(STRINGS[17])));

            //if temp location is not writable, return error message
            if (!extractDir.canWrite()) {
                return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                        resourceBundle.getString(STRINGS[15]),
                        resourceBundle.getString(STRINGS[18]),
                        MessageType.MESSAGE_BOX);
            }

            //store all decompressed paths for cleaning later on        
            if (extractedDirs == null) {
                extractedDirs = new ArrayList<>();
            }
            extractedDirs.add(extractDir);

            //use multi-thread to decompress, provide a progress dialog with cancel button
            try {
                Thread extractThread = new Thread() {

                    @Override
                    public void run() {
                        extractArchive(source, extractDir);
                    }
                };
                // The worker starts before the dialog so that extraction runs while the dialog
                // blocks here. The checks below read cancelled and targetBDFile only after the
                // dialog call returns.
                extractThread.start();
                createDecompressingProgressDlg();
                if (cancelled) {
                    // Clearing the flag makes the worker loop stop at its next entry check.
                    extracting = false;
                    return null;
                }
                // Either no entry name contained STRINGS[3], or the archive failed partway before
                // one was found.
                if (targetBDFile == null) {
                    return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                            resourceBundle.getString(STRINGS[6]),
                            resourceBundle.getString(STRINGS[7]),
                            MessageType.MESSAGE_BOX);
                }
            } catch (Exception ex) {
                logger.error(STRINGS[16] + ex.toString());
                return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                        resourceBundle.getString(STRINGS[6]),
                        resourceBundle.getString(STRINGS[7]),
                        MessageType.MESSAGE_BOX);
            }
        } else {
            return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                    resourceBundle.getString(STRINGS[6]),
                    resourceBundle.getString(STRINGS[7]),
                    MessageType.MESSAGE_BOX);
        }
        return null;
    }

    private void extractArchive(final File source, final File extractDir) {
        byte[] buffer;
        try {
            buffer = new byte[1024];
            // extracting is set only after the streams open, so an unreadable archive leaves it
            // unchanged and goes straight to the catch.
            final FileInputStream fis = new FileInputStream(source);
            final ZipInputStream zis = new ZipInputStream(fis);
            extracting = true;
            ZipEntry ze;
            while (extracting && (ze = zis.getNextEntry()) != null) {
                final File outputFile = new File(extractDir, ze.getName());
                // Rejects entry names such as ../x that resolve outside the temp folder; the
                // IOException ends the whole extraction.
                if (!isInside(extractDir, outputFile)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                // Later matching entries replace earlier ones, so the last match wins.
                if (ze.getName().indexOf(STRINGS[3]) > -1) {
                    targetBDFile = outputFile;
                }
                final File parent = outputFile.getParentFile();
                // create those folders
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // create empty folder
                if (ze.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    final FileOutputStream fos = new FileOutputStream(outputFile);
                    int len;
                    // read returns -1 at the end of the current entry, which ends the copy; up to
                    // 1024 bytes are moved per pass.
                    while ((len = zis.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
                zis.closeEntry();
            }
            zis.close();
            fis.close();
        } catch (Exception ex) {
            logger.error(STRINGS[4], ex);
        }
        // Runs after success and after caught exceptions alike, so the blocking dialog is
        // dismissed on the Swing event thread in both cases.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                closeDecompressingProgress();
            }
        });
    }

    private static boolean isInside(final File baseDir, final File file) throws IOException {
        final String basePath = baseDir.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        // Canonical paths resolve .. and links before comparing. The appended separator stops
        // sibling prefixes from matching: with base /tmp/a, /tmp/ab fails while /tmp/a/x passes.
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    public void closeDecompressingProgress() {
        try {
            // Returns quietly when no dialog was ever created; failures in destroy are logged, not
            // thrown.
            if (progressDialog == null) {
                return;
            }
            progressDialog.destroy();

        } catch (Exception ex) {
            logger.error(STRINGS[19], ex);
        }
    }

    public void createDecompressingProgressDlg() {

        progressDialog = null;
        final ProgressDialogModel progressDialogModel = new ProgressDialogModel();

        progressDialogModel.setTitle(resourceBundle.getString(STRINGS[1]));
        progressDialogModel.setHeadingText(resourceBundle.getString(STRINGS[0]));

        // With both action buttons hidden, closing the window is the only way for the user to
        // cancel.
        progressDialogModel.setActionButtonVisible(false);
        progressDialogModel.setBlocking(true);

        progressBarModel = new ProgressBarModel();
        progressBarModel.setProperty(STRINGS[2], 2);
        progressBarModel.setActionButtonVisible(false);
        // The bar runs indeterminate because extraction reports no progress.
        progressBarModel.setIndeterminated(true);
        progressBarModel.setEstimatedDurationVisible(false);
        progressBarModel.setProgressTextVisibile(true);
        progressBarModel.setProgressText("");

        progressDialog = ProgressFactory.createProgressBarDialog(((UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class)).getFrame(), progressDialogModel, progressBarModel);
        progressDialog.getView().setResizable(false);
        progressDialog.getView().setIconImage(null);
        progressDialog.getView().setProgressWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent windowevent) {
                // Only marks the cancel; the worker itself is stopped by startExtraction once
                // control returns to it.
                cancelled = true;
                progressDialog.destroy();
            }
        });

        progressDialog.show();
    }

    @Override
    public FileChooserMessage checkSelection(File targetFile) {
        //first check some disallowed operations
        if (targetFile == null || !targetFile.exists()) {
            return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                    resourceBundle.getString(STRINGS[6]),
                    resourceBundle.getString(STRINGS[7]),
                    MessageType.MESSAGE_BOX);
        } else {
            // The file to validate defaults to the selection itself; archive extraction may
            // replace it.
            this.targetBDFile = targetFile;
        }

        String fileName = targetFile.getName();
        //reject control characters, non-ASCII characters and angle brackets
        for (int i = 0; i < fileName.length(); i++) {
            char ch = fileName.charAt(i);
            // Codes below 32 are control characters and codes above 126 are DEL or non-ASCII. A
            // name like a<b.xml is rejected too.
            if ((ch < 32) || (ch > 126) || (ch == '<') || (ch == '>')) {
                return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                        resourceBundle.getString(STRINGS[12]),
                        resourceBundle.getString(STRINGS[10]),
                        MessageType.MESSAGE_BOX);
            }
        }

        // lastIndexOf gives -1 when the property value is absent, so the index becomes 0 and the
        // whole name is searched for '&'. A name ending in that value skips the check.
        int separatorIndex = fileName.lastIndexOf(System.getProperty(STRINGS[8])) + 1;
        if (separatorIndex < fileName.length()
                && fileName.substring(separatorIndex).indexOf('&') > -1) {
            return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                    resourceBundle.getString(STRINGS[12]),
                    resourceBundle.getString(STRINGS[10]),
                    MessageType.MESSAGE_BOX);
        }

        //identify uploaded file type; an archive is extracted first and its BD entry is checked instead
        if (fileName.toUpperCase().endsWith(STRINGS[11])) {
            // Suffix matching is case-insensitive because the name is uppercased. Archives are
            // unpacked, and their target entry then takes the place of the selection.
            final FileChooserMessage startOK = startExtraction(targetFile);
            if (startOK != null) {
                return startOK;
            }
            // A cancel is not an error: the empty valid message lets the chooser proceed without a
            // target file.
            if (cancelled) {
                targetBDFile = null;
                return FileChooserMessage.EMPTY_VALID_MESSAGE;
            }
            // targetBDFile is non-null here because startExtraction returns an error when no
            // target entry was found.
            fileName = targetBDFile.getName();
        }
        boolean bdFile = fileName.toUpperCase().endsWith(STRINGS[9]) ? true : false;

        //negative scenarios:
        if (!bdFile && !fileName.toUpperCase().endsWith(STRINGS[11])) {
            return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                    resourceBundle.getString(STRINGS[13]),
                    resourceBundle.getString(STRINGS[14]),
                    MessageType.MESSAGE_BOX);
        }
        if (bdFile) {
            try {
                // Parse or schema-load exceptions are reported with the same message as an invalid
                // file.
                if (!isValid(targetBDFile)) {
                    return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                            resourceBundle.getString(STRINGS[6]),
                            resourceBundle.getString(STRINGS[7]),
                            MessageType.MESSAGE_BOX);
                }
            } catch (Exception ex) {
                return new FileChooserMessage(resourceBundle.getString(STRINGS[1]),
                        resourceBundle.getString(STRINGS[6]),
                        resourceBundle.getString(STRINGS[7]),
                        MessageType.MESSAGE_BOX);
            }
        }
        return FileChooserMessage.EMPTY_VALID_MESSAGE;
    }

    public final boolean isValid(final File zipFile) throws Exception {
        // A missing schema resource makes getResource return null and toString throw, which
        // checkSelection reports as an invalid file.
        final String bdSchemaUrl = getClass().getClassLoader().getResource(STRINGS[5]).toString();

        final ParserHandler handler = new ParserHandler();

        final FileInputStream xmlBDFileStream = new FileInputStream(zipFile);
        if (XMLUtils.parseDoc(xmlBDFileStream, bdSchemaUrl, handler) == null) {
            return false;
        }

        // A document that parsed still fails unless the handler ends with status 3.
        return handler.getStatus() == 3;
    }
}
