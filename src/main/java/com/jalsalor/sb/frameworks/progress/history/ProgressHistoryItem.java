/*
 * Pairs a state string with the time it was created, fixed at construction; toString joins the two
 * with a space.
 */
package com.jalsalor.sb.frameworks.progress.history;

import com.jalsalor.sb.util.TimeInfo;

public class ProgressHistoryItem
{

    public ProgressHistoryItem(String state)
    {
        myState = state;
        myTime = generateTimeStamp();
    }

    private String generateTimeStamp()
    {
        String time;
        try
        {
            time = TimeInfo.getTimeStamp(true);
        }
        catch(Exception e)
        {
            // Any failure of the timestamp lookup falls back to this text instead of failing the
            // constructor.
            time = "Unknown";
        }
        return time;
    }

    public String getTime()
    {
        return myTime;
    }

    public String getState()
    {
        return myState;
    }

    public String toString()
    {
        return myTime + " " + myState;
    }

    private String myTime;
    private String myState;
}
