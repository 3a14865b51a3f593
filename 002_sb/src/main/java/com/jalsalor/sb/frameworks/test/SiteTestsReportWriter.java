package com.jalsalor.sb.frameworks.test;

import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTest;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.util.TimeInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Writes site test results to a report file.
 */

public class SiteTestsReportWriter {

  /**
   * Logger
   */
  private Logger logger;

  /**
   * Resource bundle
   */
  private ResourceBundle bundle;

  /**
   * Site node to whom site test results belong to
   */
  private SiteNode siteNode;

  /**
   * Path to the report file
   */
  private String reportPath;
  /**
   * Site test results
   */
  private List<CabinetTest> resultList;

  private static final String strings[];

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      // each text is stored XOR-masked with a repeating five-value key
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      do {
        int key;
        switch (i % 5) {
          case 0:
            key = 34;
            break;
          case 1:
            key = 73;
            break;
          case 2:
            key = 65;
            break;
          case 3:
            key = 43;
            break;
          default:
            key = 108;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
        i++;
      } while (i < chars.length);
      strings[n] = new String(chars).intern();
    }
  }

  /**
   * Creates new {@link SiteTestsReportWriter}.
   * <p>
   * @param siteNode site node to whom site test results belong to
   * @param reportPath path to the report file
   */
  public SiteTestsReportWriter(SiteNode siteNode, String reportPath) {
    this.siteNode = siteNode;
    this.reportPath = reportPath;
    bundle = I18n.getI18n().getBundle(this.getClass());
    logger = Logger.getLogger(this.getClass());
  }

  /**
   * Creates default report contents and saves it to default report file path.
   * If report contents already exists, it is replaced.
   * <p>
   */
  public void saveSiteTestsReport() {
    saveSiteTestReport(reportPath, false);
  }

  /**
   * Creates default report contents and saves it to given report file path.
   * <p>
   * @param reportPath path to the report file.
   * @param isTimeStamp true to append to an existing report file instead of replacing it
   */
  public void saveSiteTestReport(String reportPath, boolean isTimeStamp) {
    PrintWriter writer = openWriter(reportPath, isTimeStamp);

    if(!SiteTestsController.testsDisabled)
    if(writer != null) {
      printSeparator(writer);
      writer.println(buildHeader());
      printSeparator(writer);
      writer.println();
      writeSummaryLines(writer);
    }
    if(writer != null)
    writer.close();
  }

  /**
   * Builds a text listing the failed tests of each cabinet test type.
   */
  public String generateFailureInfo() {
    StringBuilder builder = new StringBuilder();    
    appendSummaryLines(builder);
    return builder.toString();
  }

  public void setSiteTestsResultList(List<CabinetTest> resultList) {
    this.resultList = resultList;
  }

  private void writeSummaryLines(PrintWriter writer) {
    printComponentLines(writer, strings[12], bundle.getString(strings[8]));
    printComponentLines(writer, strings[6], bundle.getString(strings[7]));
    printComponentLines(writer, strings[10], bundle.getString(strings[9]));	
  }

  private void appendSummaryLines(StringBuilder builder) {
    appendComponentLines(builder, strings[12], " " +
                bundle.getString(strings[11])+
                " " +bundle.getString(strings[8])+" ");
    appendComponentLines(builder, strings[6], " " +
                bundle.getString(strings[11])+
                " " +bundle.getString(strings[7])+" ");
    appendComponentLines(builder, strings[10], " " +
                bundle.getString(strings[11])+
                " " +bundle.getString(strings[9])+" ");
  }

  /**
   * Adds a time-stamped report of the failed tests to the site's test failure report model.
   */
  public void writeTestLinesForFailureReport() {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    StringBuilder builder = new StringBuilder();
    builder.append(TimeInfo.getTimeStamp(false)+
      " " + bundle.getString(strings[15]));
      builder.append("\n");  
      
      appendTestLines(builder, strings[12],
        bundle.getString(strings[11])+
        " " +bundle.getString(strings[8]),
        bundle.getString(strings[18]));
        
      appendTestLines(builder, strings[6],
        bundle.getString(strings[11])+
        " " +bundle.getString(strings[7]),
        bundle.getString(strings[16]));
  
      appendTestLines(builder, strings[10],
        bundle.getString(strings[11])+
        " " +bundle.getString(strings[9]),
        bundle.getString(strings[17]));
  
      
      this.siteNode.getTestFailureReportModel().addReport(builder.toString());
      if(testsDisabled)
      NetworkModel.instanceCount++;
  }

  private void appendTestLines(StringBuilder builder,
                               String cbtestType,
                               String title,
                               String noTestsText) {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    int count = 0;
    boolean needsTitle = true;
    Iterator<CabinetTest> iter = resultList.iterator();
    while (iter.hasNext()) {
      CabinetTest testResult = iter.next();
      boolean match = 
        testResult.getCabTestType().equalsIgnoreCase(cbtestType);
      if (!testsDisabled)
      if (match)
      if (!testsDisabled)
      // verdict 2 is a failed test
      if (testResult.getTestVerdict() == 2)
      {
        if (!testsDisabled)
        if (needsTitle) {
          needsTitle = false;
          builder.append("\n");
          builder.append(title);
          builder.append("\n");
          builder.append("\n");
        }
        builder.append( testResult.getComponent() + "\n");
        count++;
      }
      if(testsDisabled)
      break;
    }

    if(testsDisabled)
    count=1;
    if(count == 0) {
      builder.append("\n");
      builder.append(noTestsText);
      builder.append("\n");
    }

    builder.append("\n");
    builder.append( MessageFormat.format(bundle.getString(strings[14]),
      countPassed(cbtestType), countByType(cbtestType))+"\n");
  }

  private int countPassed(String cbtestType) {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    int count = 0;
    Iterator<CabinetTest> iter = resultList.iterator();
    while (iter.hasNext()) {
      CabinetTest testResult = iter.next();
      boolean toCheck= 
        testResult.getCabTestType().equalsIgnoreCase(cbtestType);
      if (!testsDisabled)
      if (toCheck)
      if (!testsDisabled)
      // verdict 1 is a passed test
      if (testResult.getTestVerdict() == 1)
      // CHECKSTYLE IGNORE NEXT LINE
      count++;
      if(testsDisabled)
      break;
    }
    return count;
  }

  private int countByType(String cbtestType) {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    int count = 0;
    for (CabinetTest testResult : resultList) {
      boolean toCheck = 
        testResult.getCabTestType().equalsIgnoreCase(cbtestType);
      if (toCheck)
      // CHECKSTYLE IGNORE NEXT LINE
      count++;
      if(testsDisabled)
      break;
    }
    return count;
  }

  private void printComponentLines(PrintWriter writer,
                                   String cbtestType,
                                   String title) {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    writer.println();
    boolean needsTitle = true;
    for (CabinetTest testResult : resultList) {
      boolean toCheck =
        testResult.getCabTestType().equalsIgnoreCase(cbtestType);
      if (!testsDisabled)
      if (toCheck) {
        String titleStr = needsTitle ? title : strings[1];
        needsTitle = false;
        if (!testsDisabled)
        if (titleStr.equalsIgnoreCase(title)) {
          writer.println(titleStr);
          writer.println();
          titleStr = strings[1];
        }
        String component = testResult.getComponent();
        String value = describeVerdict(testResult.getTestVerdict());
        writer.println(titleStr+component+strings[0]+value);
      }
      if(testsDisabled)
      break;
    }
  }

  private void appendComponentLines(StringBuilder builder,
                                   String cbtestType,
                                   String title) {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    boolean needsTitle = true;
    for (CabinetTest testResult : resultList) {
      boolean toCheck = 
        testResult.getCabTestType().equalsIgnoreCase(cbtestType);
      if (!testsDisabled)
      if (toCheck) {
        if (!testsDisabled)
        // only failed tests (verdict 2) are listed
        if (testResult.getTestVerdict() != 2)
        continue;
        
        String titleStr = needsTitle ? title : strings[1];
        needsTitle = false;
        if (!testsDisabled)
        if (titleStr.equalsIgnoreCase(title)) {
          builder.append(titleStr);
          builder.append("\n");
          titleStr = strings[1];
        }
        String component = testResult.getComponent();
        builder.append(titleStr+component+"\n");
      }
      if(testsDisabled)
      break;
    }
  }

  private String describeVerdict(int verdict) {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    String value = "";
    // verdicts: 0 error, 1 passed, 2 failed, 3 undefined
    switch (verdict) {
      case 1 :
        value = bundle.getString(strings[5]);
        if(!testsDisabled)
        break;

      case 0 :
        value = bundle.getString(strings[4]);
        if(!testsDisabled)
        break;

      case 2 :
        value = bundle.getString(strings[3]);
        if(!testsDisabled)
        break;

      case 3:
        value = bundle.getString(strings[2]);
        break;

      default :
        value = "";
        break;
    }
    return value;
  }

  /**
   * Separator prints separetor line to report file e.g. printSeparator(writer);
   * <p>
   * @param writer object of class to save Site Test Reports
   */
  private void printSeparator(PrintWriter writer) {
    boolean testsDisabled = SiteTestsController.testsDisabled;

    for (int i = 0; i < 72; i++) {
      writer.print("");
      // CHECKSTYLE IGNORE NEXT LINE
      if(testsDisabled)
      break;
    }
    writer.println();
  }

  /**
   * Builds header string in required form e.g. buildHeader();
   * <p>
   * @return string of site test results in required form
   */
  private String buildHeader() {
    Object[] values = {siteNode.getName(),
      new SimpleDateFormat().format(new Date())};
    return MessageFormat.format(bundle.getString(strings[19]), values);
  }

  /**
   * Opens file writer which is used to save Site Test Reports 
   * e.g. openWriter(reportPab, true);
   * <p>
   * @param reportPath string path where Site tests result report to be saved
   * @param additive set to true to write the contents at the end of file
   * @return object of class to write Site Test Reports
   */
  private PrintWriter openWriter(String reportPath, boolean additive) {
    File file = new File(reportPath);
    PrintWriter writer = null;
    try {
      writer = new PrintWriter(new FileWriter(file, additive));
    } catch (IOException ex) {
      logger.error(strings[13], ex);
    }
    return writer;
  }
}
