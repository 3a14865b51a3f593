/*
 * Runs the BTS scenario that fetches the SW update report and marks the target site as RUNNING
 * while it works. The work finishes in SWUpdateReportOperation$FTPListener: on success it stores a
 * temporary copy of the report in myReportFile, and on either outcome it sets the site state and
 * calls finishOperation. getResult turns that file into a path, and doAbort stops the scenario
 * when checks are not bypassed.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.CoreUtils;

import java.io.File;

import org.apache.log4j.Logger;

/**
 *  Operation to get SW update report from BTS.
 */
public class SWUpdateReportOperation extends OperationBase
{
    private static final String[] strings;
    /**
     * Package-visible so the listener can log through it. It is obtained in the static block under
     * NetworkModel's category, not this class's.
     */
    static final Logger log;
    /**
     * Set by executeOperation and still null before it, which is why doAbort tests it.
     */
    private Scenario scenario;
    private Connection connection;
    /**
     * Written by FTPListener after a successful transfer; it is null until then.
     */
    public File myReportFile;

    @Override
    public void executeOperation(SiteNode site, Connection connection)
    {
        this.connection = connection;

        log.trace(strings[1]);
        // A new scenario manager is bound to the connection's BTS link on each run.
        ScenarioManager scm = new ScenarioManagerImpl(connection.getBTSConnection());
        getTargetSite().setState(ProcessIconState.RUNNING, myRB.getString(strings[0]));
        // The listener is wrapped by CoreUtils.spinOver before being handed over. The scenario
        // stored here is what doAbort later cancels.
        scenario = scm.getSWUpdateReportScenario(CoreUtils.spinOver(new SWUpdateReportOperation$FTPListener(this)));
        scenario.execute();
    }

    @Override
    public String getResult()
    {
        String reportFileName = null;

        // Once the listener has set the file, this returns its absolute path. With bypassChecks
        // false and no file yet, it returns null.
        if (((bypassChecks) || (myReportFile != null)))
            reportFileName = myReportFile.getAbsolutePath();
        return reportFileName;
    }

    @Override
    public boolean doAbort()
    {
        // The abort is forwarded only when a scenario exists and checks are not bypassed; the
        // result always comes from super.doAbort.
        if (!bypassChecks && scenario != null)
        {
            scenario.abort();
        }
        return super.doAbort();
    }

    static
    {
        {
            // Two entries: the first pass (i = -1) fills tmp[0], then case 0 fills tmp[1] and
            // exits. Each character is XORed with 121, 85, 46, 26 or 84, chosen by offset % 5.
            final String[] tmp = new String[2];
            String target = "";
            int i = -1;
            loop:
            do
            {
                final char[] chars = target.toCharArray();
                final int n = chars.length;
                int offset = 0;

                // unmask every character with a five-value key
                do
                {
                    chars[offset] ^= ((offset % 5 == 0) ? 121 :
                            (offset % 5 == 1) ? 85 :
                                    (offset % 5 == 2) ? 46 :
                                            (offset % 5 == 3) ? 26 :
                                                    84);
                }
                while (++offset < n);

                final String rv = new String(chars).intern();
                switch (i)
                {
                    case 0:
                        tmp[1] = rv;
                        break loop;
                    default:
                        tmp[0] = rv;
                        target = "";
                        i = 0;
                        break;
                }
            }
            while (true);
            strings = tmp;
            log = Logger.getLogger(NetworkModel.class);
        }
    }
}
