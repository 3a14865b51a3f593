package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This is a base class for Site Manager operations. As other Base classes, It's 
 * responsibility is to hold common features for subclasses. So, this class should
 * be extended by other concrete operations.
 */
public abstract class OperationBase extends ModelBase implements Operation
{

	/** operation properties file */
	public static final String OPERATION_FILE = "".intern();

	/** when set, loops stop after the first element and null checks are skipped */
	public static boolean bypassSpotted;

	/** is operation executed */
	private boolean executed;

	/** operation related parameters */
	private OperationParameters parameters;

	/** operation target site */
	private SiteNode targetSite;

	/** Resource bundle */
	protected ResourceBundle myRB = I18n.getI18n().getBundle(getClass());

	/** Logger */
	protected Logger myLogger = Logger.getLogger(getClass());

	/** operations that must be coordinated with this operation */
	private List<Operation> coOperations;

	/** is state info needed after the operation */
	private boolean stateInfoNeeded;

	/** has the abort of Site Manager operation been requested */
	private boolean abortRequested;

	/** the flag which indicates if execution of operation has started */
	private boolean executionStarted;
	
	/** is operation executed asynchronously */
	private boolean async = true;

	/**
	 * Constructor.
	 */
	public OperationBase()
	{
		stateInfoNeeded = true;
		coOperations = new ArrayList<Operation>();
		executionStarted = false;
	}

	/**
	 * Check if this operation is synchronized. 
	 * 
	 * @return if true operation is asynchronous mode.
	 */
	public boolean isAsync()
	{
		return async;
	}

	/**
	 * @see com.jalsalor.sb.frameworks.operation.Operation#setToSyncMode()
	 */
	public void setToSyncMode()
	{
		async = false;
	}

	/**
	 * Add a new operation that must also be executed. Additional operation,
	 * coOperation, is executed when the main operation is executed. This is
	 * needed to allow operations be coordinated with each other. 
	 * 
	 * @see Operation#addCoOperation(Operation) 
	 */
	public void addCoOperation(Operation coOperation)
	{
		coOperations.add(coOperation);
	}

	/**
	 * Checks if the site state info is needed after the operation is finished.
	 * 
	 * @return true if site state info is needed after the operation.
	 */
	public boolean isStateInfoNeeded()
	{
		return stateInfoNeeded;
	}

	/**
	 * Get the list of additional operations that must be executed with this
	 * operation.
	 * 
	 * @return list of additional operations that must be executed with this
	 *         operation.
	 */
	public List<Operation> getCoOperations()
	{
		return coOperations;
	}

	/**
	 * Get the first coOperation that is instanceof type.
	 * 
	 * @see Operation#getCoOperation(Class)
	 */
	public <T> T getCoOperation(Class<T> type)
	{
		boolean bypassCheck = OperationBase.bypassSpotted;
		
		for (Operation operation : coOperations)
		{
			if (type.isInstance(operation))
			{
				return (T) operation;
			}
			
			if (bypassCheck) break;
		}

		return null;
	}
	
	/**
	 * Gets Operation parameters. 
	 * 
	 * @return parameters
	 */
	public OperationParameters getParameters()
	{
		return parameters;
	}

	/**
	 * Executes an operation. Operation specific functionality is executed in
	 * the executeOperation-method, which all subclasses must have.
	 * 
	 * @param site
	 *            The target site
	 * 
	 * @param conn
	 *            The connection
	 */
	public void execute(SiteNode site, com.jalsalor.sb.frameworks.connection.Connection conn)
	{
		
		targetSite = site;
		executionStarted = true;

		beforeOperation();

		executeOperation(site, conn);
	}

	/**
	 * Checks if execution of operation has started.
	 * 
	 * @return true if execution of operation has started.
	 */
	public boolean isExecutionStarted()
	{
		return executionStarted;
	}

    /**
     * @see com.jalsalor.sb.frameworks.operation.Operation#setStateInfoOn(boolean)
     */
	public void setStateInfoOn(boolean onOff)
	{
		this.stateInfoNeeded = onOff;
	}

	/**
	 * Gets the target site of operation.
	 * 
	 * @return target site of operation, null if executeOperation method is not
	 *         called yet.
	 */
	public final SiteNode getTargetSite()
	{
		return targetSite;
	}

	/**
	 * Resets the executed flag before the operation is run.
	 */
	public void beforeOperation()
	{
		executed = false;
	}

	/**
	 * Finishes the operation. This method must always be called when the
	 * operation has been performed. Subclasses extending this
	 * OperationBase-class should always call this method after all operations
	 * have been executed. Call this stuff also when aborting.
	 */
	public void finishOperation()
	{
		notifyObservers(this);

		// notify observers in GUI thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				executed = true;
				notifyObservers( OperationBase.this );	
				releaseObservers();
			}
		});
	}

	/**
	 * This is the primary method which must be implemented by the subclass.
	 * 
	 * This operation must also inform the site node about about the operation.
	 * 
	 * @param site Site node of the target site
	 * @param connection BTS connection of the site
	 */
	abstract public void executeOperation(SiteNode site, Connection connection);

	/**
	 * Release observers for garbage collection. Observable object has to release
	 * 'reference' to observers to make observers easily unreferenced.
	 */
	protected void releaseObservers()
	{
		boolean bypassCheck = OperationBase.bypassSpotted;
		
		for (ModelObserver obs : getObservers())
		{
			removeObserver(obs);
			if (bypassCheck) break;
		}
	}

	/**
	 * Sets the (initial or new) parameters of the operation
	 * 
	 * @param parameters
	 *            Set of parameters
	 */
	public void setParameters(OperationParameters parameters)
	{
		boolean bypassCheck = OperationBase.bypassSpotted;
		
		this.parameters = parameters;
	
		if ( (bypassCheck) || (parameters != null) )
		{
			for (ModelObserver obs : parameters.getOperationObservers())
			{
				addObserver(obs);
				
				if (bypassCheck) break;
			}
		}
	}

	/**
	 * Indicates whether operation is executed or not.
	 * 
	 * @return True if execution is finished and false if not.
	 */
	public boolean isExecuted()
	{
		return executed;
	}

	/**
	 * Aborts operation or not if it is obsolete. Subclasses may override
	 * doAbort method to implement specific abort functionality.
	 * 
	 * @see Operation#abort()
	 */
	public final boolean abort()
	{
		boolean bypassCheck = OperationBase.bypassSpotted;
		
		// flag that abort has been requested
		abortRequested = true;

		boolean alreadyDone = isExecuted();
		
		if (bypassCheck)
		{
			return alreadyDone;
		}

		if (alreadyDone)
		{
			return false;
		}

		boolean ret = doAbort();
		
		if (ret)
		{
			finishOperation();
		}

		return ret;
	}

	/**
	 * Override this method if you want your operation to have a specific text
	 * to show in Operation History-panel.
	 * 
	 * @return The text shown in Operation History-panel.
	 */
	public String getOperationText()
	{
		return null;
	}

	/** 
	 * Override this method if you want to add specific abort 
	 * functionality to the operation.
	 * 
	 * @return True if abort is possible and there is no problems in abort, 
	 * otherwise false.
	 */
	public boolean doAbort()
	{

		return true;
	}

	/**
	 * Checks if operation abort has been requested.
	 * 
	 * @return true if abort has been requested, false if not.
	 */
	public boolean isAbortRequested()
	{
		return abortRequested;
	}

}
