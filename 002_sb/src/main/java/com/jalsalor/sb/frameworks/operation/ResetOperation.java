package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.util.CoreUtils;

import org.apache.log4j.Logger;

/**
 * Operation class to handle reset
 * 
 *
 */

public class ResetOperation extends com.jalsalor.sb.frameworks.operation.OperationBase implements
		ResetListener
{
	/** The target site selected */
	private SiteNode site;

	/** Operation logger */
	private Logger logger = Logger.getLogger(getClass());

	/** Status message */
	private String statusMessage;

	/** Subclass instance of the resource bundle */
	private ResourceBundle resourceBundle = I18n.getI18n().getBundle(getClass());

	/** Reset scenario */
	private Scenario resetScenario;

	/**
	 * Override of executeOperation. (See documentation of OperationBase.)
	 * 
	 * @see com.jalsalor.sb.frameworks.operation.OperationBase#executeOperation(
	 *      SiteNode, Connection)
	 */
    @Override
	public void executeOperation(SiteNode site, Connection connection)
	{
		statusMessage = "".intern();

		this.site = site;

		logger.debug(""
				+ this.site.getName());

	    resetScenario = ((ScenarioManager) new ScenarioManagerImpl(connection
                .getBTSConnection()))
                .getResetScenario(CoreUtils.spinOver(this),true);

        resetScenario.execute();  
	}

	/**
	 * special override of getResult
	 */
	public String getResult()
	{
		return null;
	}

	/**
	 * Finishes the operation when initializing has completed.
	 */
	public void initializingCompleted(int progress)
	{
       finishOperation();
	}

	/**
	 * Finishes the operation when initializing has failed.
	 */
	public void initializingFailed(int progress)
	{
       finishOperation();
	}

    /**
     * In case of reset failed changes the icon to FAILED 
     */
    @Override
    public void resetFailed(int code)
    {
        logger.debug(""+ site.getName());

        statusMessage = resourceBundle.getString("".intern());
        site.setState(ProcessIconState.FAILED, statusMessage);
		
		finishOperation();  
    }

    /**
     * In case of reset started changes the icon to OK .
     */
    @Override
    public void resetStarted()
    {
        logger.debug(""+ site.getName());

        statusMessage = resourceBundle.getString("".intern());
        site.setState(ProcessIconState.OK, statusMessage);
        
		finishOperation();  
    }

    /**
     * Aborts the reset scenario if it has been started.
     * 
     * @see com.jalsalor.sb.frameworks.operation.OperationBase#doAbort()
     */
	public boolean doAbort()
	{
		boolean result = true;
		boolean bypassCheck = bypassSpotted;
		
		if ( (!bypassCheck) && (resetScenario == null))
		{
			result = true;
		}
		else 
		{
			result = resetScenario.abort();
		}

		return result;
	}
}
