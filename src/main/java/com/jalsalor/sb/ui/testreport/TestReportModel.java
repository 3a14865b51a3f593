/*
 * Keeps report texts in the order they are added and notifies observers on each addition. It joins
 * them into one text for display and for saving to a file.
 */
package com.jalsalor.sb.ui.testreport;

import com.nokia.em.poseidon.frameworks.model.ModelBase;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TestReportModel extends ModelBase {

    List<String> myReports;

    public TestReportModel(){
        myReports = new ArrayList<String>();
    }

    /**
     * Reports are separated by one blank line: ["a", "b"] gives "a\n\nb", and no reports give an
     * empty string.
     */
    public String getReports() {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String report : myReports) {
            if(!first) {
                builder.append("\n");
                builder.append("\n");
            }
            builder.append(report);
            first = false;
        }
        return builder.toString();
    }

    public void addReport(String report) {
        myReports.add(report);
        notifyObservers(this);
    }

    public boolean isEmpty(){
        return myReports.isEmpty();
    }

    public void save(File file){
        try {
            // The false flag overwrites any existing file; any exception is logged and not passed
            // on, so callers get no failure signal.
            PrintWriter writer = new PrintWriter(new FileWriter(file, false));
            writeContent(writer);
            writer.flush();
            writer.close(); 
        }
        catch(Exception e) {
            Logger.getLogger(getClass()).error("Test report writing failed.", e);
        }
    }

    private void writeContent(PrintWriter writer){
        // Each row is written with println, so "a\n\nb" becomes the rows "a", "" and "b", and the
        // blank separator line is kept.
        for(String row : getReports().split("\n")){
            writer.println(row);
        }
    }
}
