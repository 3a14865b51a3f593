/*
 * Unzips an archive on a background thread into an output directory, remembers the extracted entry
 * whose name contains "TargetBD", and closes a progress dialog when finished. run extracts only
 * while the done flag is unset, so calling interruptDecompression first makes run do nothing. Once
 * extraction has started, interruptDecompression sets flags that are checked between entries and
 * between buffer reads. getTargetBD returns a file only after the done flag is set, and the output
 * directory is deleted when extraction is interrupted or no TargetBD entry exists.
 */
package com.jalsalor.sb.ui.swupdate;

import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.widgets.progress.ProgressDialogController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class TargetBDExtractor extends Thread {

    private boolean myIsInterrupted = false;
    private boolean myIsDone = false;
    private File myArchiveFile = null;
    private File myTempOutputDir = null;
    // progress dialog controller
    private ProgressDialogController myController;
    private File myTargetFile = null;
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * The controller may be null; closeDecompressingProgress checks for that.
     */
    public TargetBDExtractor(ProgressDialogController controller, File archiveFile, File outputDir) {
        myController = controller;
        myArchiveFile = archiveFile;
        myTempOutputDir = outputDir;
    }

    @Override
    public void run() {
        // decompress file only once
        if (!myIsDone) {
            extractArchiveFile();
        }
    }

    private void extractArchiveFile() {
        int nRead;
        try {
            File tempFile;
            File targetBD = null;
            byte[] buffer = new byte[1024];
            ZipEntry zipExtract;
            FileInputStream stream = new FileInputStream(myArchiveFile);
            ZipInputStream in = new ZipInputStream(stream);
            // The trailing separator makes the prefix check exact: with an output directory of
            // /tmp/out, the path /tmp/out2/x does not start with "/tmp/out/" and is skipped.
            String outputDirPath = myTempOutputDir.getCanonicalPath() + File.separator;

            while (!myIsInterrupted && (zipExtract = in.getNextEntry()) != null) {
                tempFile = new File(myTempOutputDir, zipExtract.getName());
                // skip entries that would be written outside the output directory
                if (!tempFile.getCanonicalPath().startsWith(outputDirPath)) {
                    in.closeEntry();
                    continue;
                }
                // Every extracted file and directory inside the output directory is scheduled for
                // removal when the JVM exits.
                tempFile.deleteOnExit();
                // If several entries match, the last one wins, and a directory entry can also
                // match.
                if (zipExtract.getName().indexOf("TargetBD") > -1) {
                    targetBD = tempFile;
                }
                File path = tempFile.getParentFile();
                if (path != null) {
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                }
                if (zipExtract.isDirectory()) {
                    tempFile.mkdirs();
                } else {
                    FileOutputStream out = new FileOutputStream(tempFile);
                    // read returns -1 at the end of an entry; an interrupt stops the copy partway
                    // and leaves a partial file.
                    while (!myIsInterrupted && (nRead = in.read(buffer, 0, buffer.length)) > 0) {
                        out.write(buffer, 0, nRead);
                    }
                    out.close();
                }
                in.closeEntry();
            }
            in.close();
            stream.close();

            myIsDone = true;
            if (!myIsInterrupted && targetBD != null) {
                myTargetFile = targetBD;
            } else {
                // Removes everything extracted so far, including any partial file.
                PFileUtils.delete(myTempOutputDir);
            }
            closeDecompressingProgress();
        } catch (Exception ex) {
            myLogger.error("Extract From Archive failed.", ex);
            myIsDone = true;
            closeDecompressingProgress();
        }
    }

    private void closeDecompressingProgress() {
        try {
            // close decompressing progress dialog
            if (myController != null) {
                myController.destroy();
            }
        } catch (Exception e) {
            myLogger.error("Close Decompressing Progress failed.", e);
        }
    }

    /**
     * Stops the decompression if it is not finished yet.
     */
    public void interruptDecompression() {
        // Once extraction has finished, this has no effect.
        if (!myIsDone) {
            myIsDone = true;
            myIsInterrupted = true;
        }
    }

    /**
     * @return the extracted TargetBD file, or null if extraction is not done or no TargetBD was found
     */
    public File getTargetBD() {
        if (!myIsDone) {
            return null;
        }
        return myTargetFile;
    }
}
