package com.jalsalor.sb.ui.swupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsalor.sb.ui.base.FileChooserMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The checks of the file the SW update chooser approves, and the Activate now rule of ADA and EXD TargetBDs.
 */
public class SWUpdateFileHandlerTest {

    private static final File SW = new File("src/test/resources/swupdate");

    private static final File TARGET_BD = new File(SW, "TargetBD_WN9.1.xml");

    private final File myFolder;

    /**
     * JUnit makes one instance per test, so each test gets its own folder. Files.copy would fail
     * on a name that already exists.
     */
    public SWUpdateFileHandlerTest() throws Exception {
        myFolder = Files.createTempDirectory("sw").toFile();
    }

    @Test
    public void wrongFilesGiveTheirBalloon() throws Exception {
        // A file that does not exist is an invalid SW file.
        assertEquals("Invalid SW file", headline(new File(myFolder, "TargetBD_none.xml")));
        // The extension is checked against the name, whatever the content.
        assertEquals("Invalid file type", headline(copy(TARGET_BD, "TargetBD.txt")));
        assertEquals("Invalid file path", headline(copy(TARGET_BD, "TargetBD&1.xml")));
        assertEquals("Invalid SW file", headline(new File("src/test/resources/scf-malformed.xml")));
        // Well-formed XML that is not a TargetBD is refused.
        assertEquals("Invalid SW file", headline(copy(new File("stubs/btssim/sites.xml"), "TargetBD_sites.xml")));
        // EMPTY_VALID_MESSAGE means the file is accepted.
        assertEquals(FileChooserMessage.EMPTY_VALID_MESSAGE, new SWUpdateFileHandler().checkSelection(TARGET_BD));
    }

    @Test
    public void zipPackageGivesItsTargetBDWithItsFiles() throws Exception {
        SWUpdateFileHandler handler = new SWUpdateFileHandler();
        File zip = zip("WN9.1.zip", TARGET_BD, new File(SW, "FSMC_SW.bin"), new File(SW, "FRGF_SW.bin"));
        assertEquals(FileChooserMessage.EMPTY_VALID_MESSAGE, checkOnEdt(handler, zip));
        assertEquals(TARGET_BD.getName(), handler.getTargetBDFile().getName());
        // Files packed beside the TargetBD are extracted into its folder.
        assertTrue(new File(handler.getTargetBDFile().getParentFile(), "FRGF_SW.bin").isFile());

        FileChooserMessage noTargetBD = checkOnEdt(handler, zip("package.zip", new File(SW, "FSMC_SW.bin")));
        assertEquals("Invalid SW file", noTargetBD.getHeadline());

        File broken = new File(myFolder, "broken.zip");
        // Only the first 100 bytes are kept, so the archive cannot be read.
        Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 100));
        assertEquals("Invalid SW file", checkOnEdt(handler, broken).getHeadline());
    }

    @Test
    public void adaAndExdNamesDecideActivateNow() throws Exception {
        final SWUpdateFileHandler handler = new SWUpdateFileHandler();
        final File ada = copy(TARGET_BD, "TargetBD_ADA.xml");
        final File exd = copy(TARGET_BD, "TargetBD_EXD.xml");
        assertEquals(FileChooserMessage.EMPTY_VALID_MESSAGE, handler.checkSelection(exd));
        SwingUtilities.invokeAndWait(() -> {
            // The chooser is built on the event thread, as Swing requires.
            TargetBDFileChooser chooser = new TargetBDFileChooser(handler);
            chooser.setSelectedFile(ada);
            // The ADA name turns Activate now off; EXD or a plain name keeps it on.
            assertFalse(chooser.willActivate());
            chooser.setSelectedFile(exd);
            assertTrue(chooser.willActivate());
            chooser.setSelectedFile(TARGET_BD);
            assertTrue(chooser.willActivate());
        });
    }

    /**
     * Checks the file on the event thread, as the chooser does: a .zip shows its extraction progress meanwhile.
     */
    private static FileChooserMessage checkOnEdt(final SWUpdateFileHandler handler, final File file) throws Exception {
        // The array carries the result out of the lambda.
        final FileChooserMessage[] message = new FileChooserMessage[1];
        SwingUtilities.invokeAndWait(() -> message[0] = handler.checkSelection(file));
        return message[0];
    }

    private static String headline(File file) {
        FileChooserMessage message = new SWUpdateFileHandler().checkSelection(file);
        // Every refusal here is shown as a balloon.
        assertEquals(FileChooserMessage.MessageType.BALLOON, message.getMessageType());
        return message.getHeadline();
    }

    private File copy(File file, String name) throws Exception {
        File copy = new File(myFolder, name);
        Files.copy(file.toPath(), copy.toPath());
        return copy;
    }

    private File zip(String name, File... files) throws Exception {
        File zip = new File(myFolder, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                // Entries carry only the file name, so the archive has no folders.
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
        return zip;
    }
}
