/*
 * Runs the prevalidation through BTSManagerStartter and checks the exit code it returns: 0 for a
 * valid plan and 1 for a plan with findings. A failing run writes a feedback file that
 * RAMLValidationContext reads into a non-empty result list. A further test checks that a plan
 * producing thousands of findings still returns within the time limit.
 */
package com.jalsalor.sb.frameworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.jalsalor.sb.application.SBProperties;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The prevalidation the commissioning file chooser runs through BTS Site Manager's command line.
 */
public class PrevalidationTest {

    private final BTSManagerStartter myStartter = PoseidonRuntime.getRuntime().getService(BTSManagerStartter.class);

    /**
     * JUnit creates a new instance for each test, so the install folder is set again before every
     * test.
     */
    public PrevalidationTest() {
        PoseidonRuntime.getRuntime().getService(SBProperties.class)
                .setBTSSiteManagerInstallationFolder(new File("target/btssm").getAbsolutePath());
    }

    @Test
    public void wellFormedPlanPasses() throws Exception {
        assertEquals(0, myStartter.startPrevalidation(new File("src/test/resources/scf-valid.xml").getAbsolutePath(),
                new File("target/feedback-valid.xml").getAbsolutePath(), false, null));
    }

    @Test
    public void malformedPlanFailsWithFeedback() throws Exception {
        File feedback = new File("target/feedback-malformed.xml");
        int exitCode = myStartter.startPrevalidation(new File("src/test/resources/scf-malformed.xml").getAbsolutePath(),
                feedback.getAbsolutePath(), false, null);
        assertEquals(1, exitCode);
        // The feedback file is read as UTF-8 text and handed to the context to parse.
        RAMLValidationContext context = new RAMLValidationContext("SiteBrowser", new String(Files.readAllBytes(feedback.toPath()), "UTF-8"));
        assertFalse(context.getResults().isEmpty());
    }

    @Test(timeout = 60000)
    public void planWithMoreFindingsThanThePipeHoldsStillEnds() throws Exception {
        StringBuilder objects = new StringBuilder();
        // Each cell has class LCELW but a distName ending in CELL-i, so all 3000 are findings. The
        // command line also prints each finding, so the output is large; the 60-second timeout
        // fails the test if the call does not return.
        for (int i = 0; i < 3000; i++) {
            objects.append("<managedObject class=\"LCELW\" distName=\"BTSSCW-1/CELL-" + i + "\" version=\"WN8.0\"/>");
        }
        File plan = File.createTempFile("plan", ".xml");
        Files.write(plan.toPath(), ("<raml version=\"2.0\" xmlns=\"raml20.xsd\"><cmData type=\"plan\">" + objects
                + "</cmData></raml>").getBytes("UTF-8"));
        assertEquals(1, myStartter.startPrevalidation(plan.getAbsolutePath(),
                new File("target/feedback-many.xml").getAbsolutePath(), true, null));
    }
}
