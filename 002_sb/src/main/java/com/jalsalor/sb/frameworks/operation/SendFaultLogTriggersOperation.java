/*
 * Sends fault-log trigger settings to a BTS through a rad-params set scenario and shows the
 * outcome on the site icon. executeOperation reads a validity and a triggers map from the
 * operation parameters and derives a mode of 2 or 3. It then starts the scenario with this object
 * as its RadParamsListener. The scenario calls back paramsSet, which sets the site to OK or FAILED
 * and calls finishOperation. getResult always returns null, and both get callbacks are empty.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;

import java.util.Map;

public class SendFaultLogTriggersOperation extends OperationBase implements RadParamsListener
{
    /**
     * Parameter keys for validity and triggers, assigned in the static block. They are public and
     * non-final.
     */
    public static String VALIDITY_KEY;
    public static String TRIGGERS_KEY;
    /**
     * Six entries: 5 is the running message and 4 the scenario argument; 0 and 1 are used on
     * success, and 2 and 3 on failure.
     */
    private static final String[] strings;
    private SiteNode site;

    @Override
    public void executeOperation(SiteNode target, Connection connection)
    {
        site = target;

        // Mode passed to the scenario: it stays 2 unless the validity parameter equals
        // Validity.PERMANENT, in which case it becomes 3. With bypassChecks set, no parameters are
        // read.
        int permanent = 2;
        boolean checksBypassed = bypassChecks;
        Object validitySelectedObject;

        // This variable first holds the constant for the comparison, then is reused for the
        // triggers parameter.
        validitySelectedObject = Validity.PERMANENT;
        if (!checksBypassed)
        {
            // equals is called on the constant, so a null parameter simply compares false and
            // keeps mode 2.
            if (validitySelectedObject.equals(getParameters().getParameter(VALIDITY_KEY)))
                permanent = 3;
            validitySelectedObject = getParameters().getParameter(TRIGGERS_KEY);
        }

        Map triggersSelected = (Map) validitySelectedObject;
        site.setState(ProcessIconState.RUNNING, myRB.getString(strings[5]));

        ScenarioManager sm = new ScenarioManagerImpl(connection.getBTSConnection());
        // Passing this registers the operation as the listener, so the scenario's result comes
        // back through paramsSet.
        sm.getRadParamsSetScenario(this, strings[4], permanent, triggersSelected).execute();
    }

    @Override
    public <T> T getResult()
    {
        return null;
    }

    /**
     * Only result 36 with bypassChecks false leads to OK and an early return. Any other code, or
     * 36 with bypassChecks set, falls through to FAILED. Either way finishOperation is called
     * exactly once.
     */
    public void paramsSet(int result)
    {
        String message;
        ProcessIconState state;

        if (result == 36) {
            myLogger.debug(strings[1] + site.getName());
            message = myRB.getString(strings[0]);
            state = ProcessIconState.OK;
            if (!bypassChecks) {
                site.setState(state, message);
                finishOperation();
                return;
            }
        }
        myLogger.debug(strings[2] + site.getName());
        message = myRB.getString(strings[3]);
        state = ProcessIconState.FAILED;
        site.setState(state, message);
        finishOperation();
    }

    public void paramsGetSuccessful(Map<Integer, Integer> taskList)
    {
    }

    public void paramsGetFailed(int result)
    {
    }

    @Override
    public boolean doAbort()
    {
        // Nothing is cancelled here. With bypassChecks set, the method returns whether execution
        // has started; otherwise it returns true only before start, so a running send gives false.
        boolean b = isExecutionStarted();
        if (bypassChecks)
            return b;

        return !b;
    }

    static
    {
        {
            // The first pass (i = -1) fills tmp[0]; each case k then fills tmp[k+1], and case 4
            // fills tmp[5] and leaves the loop.
            final String[] tmp = new String[6];
            String target = "";
            int i = -1;
            loop:
            do
            {
                final String b = decode(decodeChars(target));
                switch (i)
                {
                    case 0:
                        tmp[1] = b;
                        target = "";
                        i = 1;
                        break;
                    case 1:
                        tmp[2] = b;
                        target = "";
                        i = 2;
                        break;
                    case 2:
                        tmp[3] = b;
                        target = "";
                        i = 3;
                        break;
                    case 3:
                        tmp[4] = b;
                        target = "";
                        i = 4;
                        break;
                    case 4:
                        tmp[5] = b;
                        break loop;
                    default:
                        tmp[0] = b;
                        target = "";
                        i = 0;
                        break;
                }
            }
            while (true);
            strings = tmp;

            // Both keys are built with the same two helpers as the table.
            VALIDITY_KEY = decode(decodeChars(""));
            TRIGGERS_KEY = decode(decodeChars(""));
        }
    }

    private static char[] decodeChars(final String val)
    {
        // Arrays shorter than two characters get their first character XORed with 46 here, and
        // decode then XORs it again with 41.
        final char[] chars = val.toCharArray();

        // strings shorter than two characters carry an extra mask on their first character
        if (chars.length < 2)
            chars[0] ^= 46;
        return chars;
    }

    private static String decode(final char[] chars)
    {
        final int n = chars.length;
        int offset = 0;

        // unmask every character with a five-value key
        do
        {
            // The key is chosen by offset % 5 from 41, 107, 76, 26 and 46. For example, offset 6
            // gives 6 % 5 = 1 and uses 107.
            chars[offset] ^= ((offset % 5 == 0) ? 41 :
                    (offset % 5 == 1) ? 107 :
                            (offset % 5 == 2) ? 76 :
                                    (offset % 5 == 3) ? 26 :
                                            46);
        }
        while (++offset < n);
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
