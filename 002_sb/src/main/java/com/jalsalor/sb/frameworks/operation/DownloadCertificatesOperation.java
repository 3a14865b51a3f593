/*
 * Downloads certificates to a site by running a scenario with the first command from the
 * parameters, then ends on the results the scenario reports back. executeOperation starts the
 * scenario with this object as listener. downloadFailed and downloadSuccessfull set the site state
 * and call finishOperation, except for a non-final OK response, which leaves the operation open
 * for more messages.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.message.RAMLResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DownloadCertificatesListener;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.certificates.RamlResponseParser;
import com.jalsalor.sb.frameworks.connection.Connection;

import java.util.List;

public class DownloadCertificatesOperation extends OperationBase implements DownloadCertificatesListener
{
    /**
     * Initialized before the TEXTS block runs; decode reads no static state, so it can be called
     * during field initialization.
     */
    public static final String CERTIFICATE_COMMANDS = decode("");

    private Scenario scenario = null;

    @Override
    public void executeOperation(SiteNode site, Connection connection)
    {
	// Unchecked cast to a list of strings; only element 0 is used, and an empty list throws
	// IndexOutOfBoundsException.
	List<String> downloadCertificatesCommand = (List<String>)
		getParameters().getParameter(CERTIFICATE_COMMANDS);
	getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, this.myRB.getString(TEXTS[5]));

	// The scenario runs on the underlying BTS connection and reports back to this object's
	// listener methods.
	ScenarioManager manager = new ScenarioManagerImpl(connection.getBTSConnection());
	scenario = manager.getDownloadCertificatesScenario(this, downloadCertificatesCommand.get(0));
	scenario.execute();       
    }

    @Override
    public <T> T getResult()
    {
	return null;
    }

    @Override
    public boolean doAbort()
    {
        //Abort is only possible before execution has started.
	if (isExecutionStarted())
	{
	    return false;
	}
	return true;
    }

    public void downloadFailed(int responseType)
    {
	// an abort is refused once the download runs (doAbort), so the failure still ends the operation
	this.myLogger.debug(TEXTS[6] + responseType);
	this.getTargetSite().setState(SiteNode.ProcessIconState.FAILED,
		this.myRB.getString(TEXTS[2]));
	finishOperation();
    }

    public void downloadSuccessfull(RAMLResponse ramlResponse)
    {
	RamlResponseParser handler = new RamlResponseParser(ramlResponse.getRAMLResponse());

	try {
	    // OK and last message means the site is set to OK and the operation finishes; OK and not
	    // last means the operation waits for the next message; not OK means the site is set to
	    // FAILED and the operation finishes.
	    if (handler.isOkResponse()) {
		if (ramlResponse.isLastMessage()) {
		    getTargetSite().setState(SiteNode.ProcessIconState.OK, this.myRB.getString(TEXTS[0]));
		    finishOperation();
		    return;
		}
		else
		{
		    this.myLogger.debug(TEXTS[3]);
		    return;
		}
	    } else {
		this.myLogger.debug(TEXTS[1]);
		this.getTargetSite().setState(SiteNode.ProcessIconState.FAILED, this.myRB.getString(TEXTS[2]));
	    }
	    finishOperation();
	} catch (Throwable e) {
	    this.myLogger.debug(TEXTS[4]);
	    this.getTargetSite().setState(SiteNode.ProcessIconState.FAILED, this.myRB.getString(TEXTS[2]));
	    finishOperation();
	}
    }

// <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String[] TEXTS;

    static
    {
	String[] encoded =
	{
	    "", "", "", "", "", "", ""
	};
	TEXTS = new String[encoded.length];
	for (int index = 0; index < encoded.length; index++)
	{
	    TEXTS[index] = decode(encoded[index]);
	}
    }

    // Each char is XORed with a key chosen by its position.
    private static String decode(String text)
    {
	char[] chars = text.toCharArray();
	for (int index = 0; index < chars.length; index++)
	{
	    int key;
	    // The key cycles 30, 51, 64, 108, 114 by position modulo 5, so index 6 uses key 51.
	    switch (index % 5)
	    {
		case 0:
		    key = 30;
		    break;
		case 1:
		    key = 51;
		    break;
		case 2:
		    key = 64;
		    break;
		case 3:
		    key = 108;
		    break;
		default:
		    key = 114;
		    break;
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	return new String(chars).intern();
    }
// </editor-fold>
}
