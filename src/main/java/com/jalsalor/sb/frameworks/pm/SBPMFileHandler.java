/*
 * Accepts a file name only if the whole string is "PM." plus at least one character plus ".gz" or
 * ".xz"; null is rejected.
 */
package com.jalsalor.sb.frameworks.pm;

import com.nokia.em.bts.coreasset.scenario.performancemanagement.PMFileHandler;

public class SBPMFileHandler
    implements PMFileHandler
{

    public boolean isValidFileName(String fileName)
    {
        if(fileName == null)
            return false;
        else
            return fileName.matches("PM\\..+\\.gz") || fileName.matches("PM\\..+\\.xz");
    }

    public SBPMFileHandler()
    {
    }
}
