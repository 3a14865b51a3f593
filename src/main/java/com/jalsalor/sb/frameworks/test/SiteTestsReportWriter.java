package com.jalsalor.sb.frameworks.test;

import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTest;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.util.TimeInfo;
import com.jalsalor.widgets.text.TimestampFormatter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for saving the tests report and also writing it on a file.
 */
public class SiteTestsReportWriter
{

    /**
     * Logger.
     */
    private Logger myLogger;
    
    /**
     * ResourceBundle.
     */
    private ResourceBundle myBundle;
    
    /**
     * The SiteNode we're running the test on.
     */
    private SiteNode siteNode;
    
    /**
     * SavingPath
     */
    private String savingPath;
    
    /**
     * List of the site tests result.
     */
    private List<CabinetTest> tests;
    
    /**
     * DateFormat used to print a Timestamp in a "short" format.
     */
    private final DateFormat myResultDateFormat = TimestampFormatter.getShortFormatter();
    
    /**
     * Constructs a new SiteTestsReportWriter.
     * @param node associated SiteNode
     * @param path where to save the results
     */
    public SiteTestsReportWriter(SiteNode node, String path) {
        siteNode = node;
        savingPath = path;
        myBundle = I18n.getI18n().getBundle(this.getClass());
        myLogger = Logger.getLogger(this.getClass());
    }
    
    /**
     * Save the site test report at the savingPath path name file.
     */
    public void saveSiteTestsReport() {
        saveSiteTestReport(savingPath, false);
    }

    /**
     * This method saves the cabinet test report.
     * @param fileName The name of the file to which cabinet test results
     * 				   will be written. 
     * @param append Set to <code>true</code> if results are appended to end of the file.
     */
    public void saveSiteTestReport( final String fileName, final boolean append ) {
    	PrintWriter testResultsWriter = getResultsFileWriter( fileName, append );
        if ( testResultsWriter != null ) {
            writeSeparatorLine( testResultsWriter );
            testResultsWriter.println( getSaveHeader() );
            writeSeparatorLine( testResultsWriter );
            testResultsWriter.println();
            
            writeTestLines( testResultsWriter );            
            
            testResultsWriter.close();
        }
    }
    
    /**
     * Returns a String containing the list of the Unit having failed the Site Tests.<br>
     * (This information can be used to generate a NodeEvent for example).
     * @return generated report
     */
    public String generateFailureInfo() {
        StringBuilder buf = new StringBuilder();
        writeTestLines( buf );
        return buf.toString();
    }

    /**
     * Sets the site tests result list.<br>
     * (It will be used by the saveSiteTestsReport & saveSiteTestReport methods).
     * @param cabTests list of cabinet tests
     */
    public void setSiteTestsResultList( final List<CabinetTest> cabTests ) {
    	this.tests = cabTests;    	
    }
    
    /**
     * Writes all the tests lines (Ethernet, Tilt & AntennaComm). <br>
     * (Filters related to Unit are managed by the writeOrganizedTestLines method).
     * @param testResultsWriter the writer used to write the data
     */
    private void writeTestLines( PrintWriter testResultsWriter ) {
    	writeOrganizedTestLines( testResultsWriter, "ethTest", myBundle.getString( "EthernetTestName" ));   
        writeOrganizedTestLines( testResultsWriter, "tiltExerc", myBundle.getString( "TiltTestName" ));
        writeOrganizedTestLines( testResultsWriter, "antComm", myBundle.getString( "AntCommTestName" ));     
    }

    
    /**
     * Writes all the tests lines (Ethernet, Tilt & AntennaComm) Failed. <br>
     * (Filters related to Unit are managed by the writeFailedTest method).
     * @param builder used for writing the failed test lines
     */
    private void writeTestLines(StringBuilder builder) {
        this.writeFailedTest(builder,"ethTest", ((" "+myBundle.getString("RunSiteTests.Failed.Units.For")+" "+myBundle.getString("EthernetTestName")+" ")));   
        this.writeFailedTest(builder,"tiltExerc",(" "+myBundle.getString("RunSiteTests.Failed.Units.For")+" "+myBundle.getString("TiltTestName")+" "));
        this.writeFailedTest(builder,"antComm",(" "+myBundle.getString("RunSiteTests.Failed.Units.For")+" "+myBundle.getString("AntCommTestName")+" "));     
    }
    
    /**
     * Writes all the tests lines (Ethernet, Tilt & AntennaComm) for a test report in site tab
     */
    public void writeTestLinesForFailureReport(){
        StringBuilder buf = new StringBuilder();
        
        buf.append(TimeInfo.getTimeStamp( false ) + " " + myBundle.getString("RunSiteTestsTitle_Text"));
        buf.append("\n");
        
        this.writeReportForTestReport(buf,"ethTest", myBundle.getString("RunSiteTests.Failed.Units.For")+" "+myBundle.getString("EthernetTestName"), myBundle.getString("RunSiteTests.AllPassedEthernetTest"));   
        this.writeReportForTestReport(buf,"tiltExerc",myBundle.getString("RunSiteTests.Failed.Units.For")+" "+myBundle.getString("TiltTestName"), myBundle.getString("RunSiteTests.AllPassedTiltCommTest"));
        this.writeReportForTestReport(buf,"antComm",myBundle.getString("RunSiteTests.Failed.Units.For")+" "+myBundle.getString("AntCommTestName"), myBundle.getString("RunSiteTests.AllPassedTiltExerciseTest"));
        
        siteNode.getTestFailureReportModel().addReport(buf.toString());

    }
    
    /**
     * Write the report for one type of cabinet tests(Ethernet,Tilt,Antenna comm).
     * Information can be used as a partial header for the report.
     * 
     * @param buf builder for add information about failures/passed
     * @param testType Test type
     * @param header Type header
     * @param allPassedMessage Message to write to report
     */
    private void writeReportForTestReport( final StringBuilder buf,
			final String testType, final String header, final String allPassedMessage) {
        boolean headerDone = false;        
       
    	for ( CabinetTest test : tests ) {
    		//only failed tests generate the header
            if ( test.getCabTestType().equalsIgnoreCase( testType ) && test.getTestVerdict()==2) {
            	if( !headerDone ) {
            		buf.append("\n");
            		buf.append(header);
            		buf.append("\n");
            		buf.append("\n");            		
            	}
            	String component = test.getComponent();
            	headerDone = true;
                buf.append( component+"\n");
            }
        }
    	buf.append("\n");
    	buf.append(allPassedMessage);
    	buf.append(" ");
    	buf.append(MessageFormat.format( myBundle.getString( "TestFailureReport.Passed_Text" ), getPassedTestsCount(testType), getTestsCount(testType))+"\n");
    }
    
    /**
     * Returns how many tests of that type were passed.
     * 
     * @param testType Test type
     * @return Number of tests passed
     */
    private int getPassedTestsCount( final String testType ) {
    	int passed = 0;
        for ( CabinetTest test : tests ) {
       		//this check is adding up to the passed Tests if it is PASSED
            if ( test.getCabTestType().equalsIgnoreCase( testType ) && 
            		test.getTestVerdict()==1) {
            	passed++;
            }
        }
        return passed;
    }

    /**
     * Returns how many tests of that type were done.
     * @param testType Test type
     * @return number of tests done
     */
    private int getTestsCount( final String testType ) {
    	int tests = 0;
        for ( CabinetTest test : this.tests ) {
       		//this check is adding up to the test executed
            if ( test.getCabTestType().equalsIgnoreCase( testType )) {
            	tests++;
            }
        }
        return tests;
    }

    /**
     * Writes test lines in a organized order by Unit.
     * 
     * @param testResultsWriter Writer to use for writing data    
     * @param testType Type of test to seek, e.g. Ethernet
     * @param header Writed to output
     */
    private void writeOrganizedTestLines(	final PrintWriter testResultsWriter,
    								final String testType, final String header ) {
        testResultsWriter.println();
        boolean headerDone = false;
        for ( CabinetTest test : tests ) {
            if ( test.getCabTestType().equalsIgnoreCase( testType ) ) {
                String type = headerDone?"  ":header;
                if( type.equalsIgnoreCase( header )) {
                	testResultsWriter.println( type );
                	testResultsWriter.println();
                	type = "  ";	// hides the header when drawn
                }
                String component = test.getComponent();
                String verdict = getTestResultText( test.getTestVerdict());
                headerDone = true;
                testResultsWriter.println( type+component+":   "+verdict );
            }
        }
    }

    /**
     * Writes the failed test lines of one test type.
     * 
     * @param builder used for writing to the string
     * @param testType Type of test to seek, e.g. Ethernet
     * @param header attached to builder
     */
    private void writeFailedTest(StringBuilder builder, String testType, String header) {
        boolean headerDone = false;        
        for ( CabinetTest test : tests ) {
           //this check is just for the "Failed Tests"
            if ( test.getCabTestType().equalsIgnoreCase( testType ) && test.getTestVerdict()==2) {
                String type = headerDone?"  ":header;
                if( type.equalsIgnoreCase( header )) {
                	builder.append( type );
                	builder.append( "\n" );
                	type = "  ";	// hides the header when drawn
                }
                String component = test.getComponent();
                headerDone = true;
                builder.append( type+component+"\n" );
            }
        }
    }

    /**
     * Returns localized test result text.
     * 
     * @param verdict of the test
     * @return localized verdict
     */
    private String getTestResultText( final int verdict ) {
        String result = "";
        switch( verdict ) {
            case 3: result = myBundle.getString( "TestResultNotTested"); break;
            case 0: result = myBundle.getString( "TestResultOk"); break;
            case 1: result = myBundle.getString( "TestResultPass"); break;
            case 2: result = myBundle.getString( "TestResultFail"); break;
            default: break;
        }
        return result;
    }
	
    /**
     * Writes here test separator line. 
     * @param testResultsWriter used for writing to the string
     */
    private void writeSeparatorLine( final PrintWriter testResultsWriter ) {
    	for ( int index = 0; index < 72; index++ ) {
    		testResultsWriter.print( "=" );
    	}
    	testResultsWriter.println();
    }
    
    /**
     * Creates test save header for receiving file.
     */
    private String getSaveHeader(){
        Object[] saveHeaderArguments = {
        	siteNode.getName(),
            myResultDateFormat.format( new Date() )
        };
        String saveHeader = myBundle.getString( "CabinetTestResultsSave_Header" );
        return MessageFormat.format( saveHeader, saveHeaderArguments );
    }
    
    /**
     * Open resultsFileWriter for writing results.
     * 
     * @param resultsFileName Used to create file for writing results 
     * @param append Set to <code>true</code> if results are appended to end of the file.
     * @return New PrintWriter wrapping internal FileWriter
     */
    private PrintWriter getResultsFileWriter( final String resultsFileName, final boolean append ) {
    	PrintWriter resultsFileWriter = null;
        File resultsFile = new File( resultsFileName );
        try {
            resultsFileWriter = new PrintWriter( new FileWriter( resultsFile, append ));
        }
        catch( IOException e ) {
        	myLogger.error( "Can't create Cabinet Tests Results File", e );
        }
        return resultsFileWriter;
    }
}
