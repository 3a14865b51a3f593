package com.jalsalor.sb.ui.testreport;

import com.nokia.em.poseidon.frameworks.model.ModelBase;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The model of the TestReport window. 
 *
 */

public class TestReportModel extends ModelBase {

  
    private static final String errorMessage; 

    List<String> reports = new ArrayList<String>();
    public  static boolean testMode = false;
    
    static{
                char[] buf = "".toCharArray();
                for(int i = 0, k = buf.length; i < k; ++i)
                { 
                  
                        char c = buf[i];
                        switch(i % 5) {
                        case 0: c ^= 16;
                                  break;
                        case 1: c ^= 101;
                                  break;
                        case 2: c ^= 86;
                                  break;
                        case 3: c ^= 114;
                                  break;
                        default:  c ^= 53;
                        }
                        buf[i] = c;
                }
                errorMessage =  new String(buf).intern();    
              
    }
    
    /**
     * Concatenates all failure messages associated with the site to one string. 
     * @return the failure messages of the site as a single string.
     */
    public String getReports()
    { 
      boolean first = true;
      StringBuilder sb = new StringBuilder();
      for(String message : reports)
      {
        if( testMode )
        {
          return message;
        }
        
        if ( testMode  && true  )
        {
        }
        else
        {
          if( !testMode && !first )
          {
            sb.append("\n");
            sb.append("\n");
          }

          sb.append(message);
          first = false;
        }
      }

      return sb.toString();
    }
    
    /**
     * Adds the failure report to the site.
     *  
     * @param 	message  the failure report to add
     */
    public void addReport(String message)
    {
        reports.add(message);
        notifyObservers(this);
    }
    
    /**
     * If the report in the model is empty or not. 
     * @return	if the model is empty
     */
    public boolean isEmpty()
    {
        return reports.isEmpty();
    }
    
    /**
     * Saves all failure reports associated with the network node and close the stream. 
     * @param 	file  the file to write to.
     */
    public void save(File file) {
        try {
             PrintWriter out = new PrintWriter(new FileWriter(file,false));

             writeReports(out);
             out.flush();
             out.close();
        } catch (Exception e) {
              Logger.getLogger(this.getClass()).error(
              errorMessage, e);
        }


        
    }
 
    private void writeReports(PrintWriter out) {


        for (String message : getReports().split("\n")) {
              out.println(message);
              if( testMode )
              {
                return;
              }

        }
    }
}
