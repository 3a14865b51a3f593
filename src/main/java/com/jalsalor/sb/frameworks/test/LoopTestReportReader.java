/*
 * Reads a loop test XML report and summarises its connection results. read collects every
 * "_connectionSuccess" value, counts the listed non-failure results as passed and groups the rest
 * by reason in first-seen order. getFilteredFailureInfo and getFullFailureInfo then format that
 * grouping, so read must run before them because the map is created there.
 */
package com.jalsalor.sb.frameworks.test;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.util.TimeInfo;
import com.jalsalor.sb.util.XMLUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class LoopTestReportReader
{

    public LoopTestReportReader()
    {
        myPassedCount = 0;
        myTotalCount = 0;
        myBundle = I18n.getI18n().getBundle(getClass());
    }

    public void read(File file)
    {
        myErrorCount = 0;
        Document doc = XMLUtils.parseDoc(file);
        myFullFailureInfo = new LinkedHashMap<String, Integer>();
        List<String> values = XMLUtils.getNodeValues(doc, "_connectionSuccess");
        String v;
        int currentCount;
        // The update clause counts every value toward the total, passed or not. Example for a new
        // reader: values Ok, Timeout, Timeout, Lost give total 4, passed 1, errors 3 and the map
        // Timeout=2, Lost=1.
        for(Iterator<String> iterator = values.iterator(); iterator.hasNext(); myTotalCount++)
        {
            v = (String)iterator.next();
            if(!theFilteredErrorsList.contains(v))
            {
                // A reason seen for the first time starts at zero, so after the increment its
                // count is one.
                currentCount = myFullFailureInfo.containsKey(v) ? ((Integer)myFullFailureInfo.get(v)).intValue() : 0;
                myFullFailureInfo.put(v, Integer.valueOf(++currentCount));
                myErrorCount++;
            } else
            {
                myPassedCount++;
            }
        }

    }

    public int getErrorCount()
    {
        return myErrorCount;
    }

    public String getFilteredFailureInfo()
    {
        StringBuilder asStringList = new StringBuilder();
        for(Iterator<String> iterator = myFullFailureInfo.keySet().iterator(); iterator.hasNext();)
        {
            String reason = (String)iterator.next();
            asStringList.append(reason);
            asStringList.append("\n");
        }

        String s = asStringList.toString();
        // Drops the trailing newline after the last reason, giving for example "Timeout\nLost".
        return s.substring(0, s.length() - 1);
    }

    public String getFullFailureInfo()
    {
        StringBuilder buf = new StringBuilder();
        // Layout: a timestamped title and a blank line, then the failure block only when there
        // were failures, then the passed-of-total line.
        buf.append(TimeInfo.getTimeStamp(false) + " " + myBundle.getString("LoopTest.SaveReports.Title"));
        buf.append("\n");
        buf.append("\n");
        if(!myFullFailureInfo.isEmpty())
        {
            buf.append(myBundle.getString("LoopTest.FailureResons"));
            buf.append("\n");
            buf.append("\n");
            for(Iterator<String> iterator = myFullFailureInfo.keySet().iterator(); iterator.hasNext();)
            {
                String reason = (String)iterator.next();
                int count = ((Integer)myFullFailureInfo.get(reason)).intValue();
                // The count is shown only when a reason repeats: Timeout=2 gives "2 Timeout",
                // while Lost=1 gives just "Lost".
                String fullInfo = count > 1 ? myFullFailureInfo.get(reason) + " " + reason : reason;
                buf.append(fullInfo);
                buf.append("\n");
            }

            buf.append("\n");
        }
        // The passed count and the total count are given to the message as its arguments 0 and 1.
        buf.append(MessageFormat.format(myBundle.getString("LoopTest.ReportSuccessfully"), new Object[] {
            Integer.valueOf(myPassedCount), Integer.valueOf(myTotalCount)
        }));
        return buf.toString();
    }

    private Map<String, Integer> myFullFailureInfo;
    private int myErrorCount;
    private int myPassedCount;
    private int myTotalCount;
    private ResourceBundle myBundle;
    // Connection results that are not counted as failures
    private static final List<String> theFilteredErrorsList = Arrays.asList(new String[] {
        "Resources Not Reserved", "Common Channels Reserved", "Physical Shared Channel Reserved", "Ok", "Skipped", "Interrupted", "WSP Not Allocated", "Cell Overload", "Loop Level Unfounded", "CH Code conflict"
    });

}
