package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class OperationBase extends ModelBase implements Operation {

	public final static String OPERATION_FILE = "Operation.File";

	private boolean myExecutionStatus;
	private OperationParameters myParameters;
	private SiteNode myTargetSite;
	protected ResourceBundle myRB;
	protected Logger myLogger;
	private List<Operation> myCoOperations;

	private boolean myStateInfoNeeded;
	private boolean myAbortRequested;
	private boolean myExecutionStarted;
	private boolean myAsyncMode = true;

	public OperationBase() {
		myRB = I18n.getI18n().getBundle(getClass());
		myLogger = Logger.getLogger(getClass());
		myStateInfoNeeded = true;
		myCoOperations = new ArrayList<Operation>();
		myExecutionStarted = false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAsync() {
		return myAsyncMode;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setToSyncMode() {
		myAsyncMode = false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addCoOperation(Operation coOperation) {
		myCoOperations.add(coOperation);
	}

	/**
	 * Indicates if this operation needs to inform state to node's icon.
	 * Typically true, unless when this operation is used as co-operation
	 */
	public boolean isStateInfoNeeded() {
		return myStateInfoNeeded;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Operation> getCoOperations() {
		return myCoOperations;
	}

	/**
	 * Get co operations of certain class
	 * @param c class of the wanted co-operation
	 * @return first co-operation of the class, or null if none
	 */
	@SuppressWarnings("unchecked")
	public <T> T getCoOperation(Class<T> c) {
		for (Operation o : myCoOperations) {
			if (c.isInstance(o)) {
				return (T)o;
			}
		}
		return null;
	}

	/**
	 * Will immedite return true if no co-operations
	 * @return true if all co operations are finished
	 */
	public boolean areAllCoOperationsExecuted() {
		for (Operation o : myCoOperations) {
			if (!o.isExecuted()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the parameters given to this operation
	 */
	public OperationParameters getParameters() {
		return myParameters;
	}

	/**
	 * {@inheritDoc}
	 */
	public void execute(SiteNode node, Connection conn) {
		myTargetSite = node;
		myExecutionStarted = true;
		beforeOperation();
		executeOperation(node, conn);
	}

	/**
	 * Returns true once execute has been called
	 */
	public boolean isExecutionStarted() {
		return myExecutionStarted;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStateInfoOn(boolean on) {
		myStateInfoNeeded = on;

	}

	/*
	 * Returns the site this operation was executed on
	 */
	public final SiteNode getTargetSite() {
		return myTargetSite;
	}

	/*
	 * Execute things will be done before operation is started
	 */
	public void beforeOperation() {
		myExecutionStatus = false;
	}

	/**
	 * Marks the operation executed and notifies and releases observers
	 */
	public void finishOperation() {
		myExecutionStatus = true;
		notifyObservers(this);
		releaseObservers();
	}

	/**
	 * Override this to implement at least necessary operation
	 */
	public abstract void executeOperation(SiteNode node, Connection conn);

	protected void releaseObservers() {
		for (ModelObserver o : getObservers()) {
			removeObserver(o);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setParameters(OperationParameters params) {
		myParameters = params;
		// set parameters also as observers
		if (params != null) {
			for (ModelObserver o : params.getOperationObservers()) {
				addObserver(o);
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isExecuted() {
		return myExecutionStatus;
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean abort() {
		myAbortRequested = true;
		// If operation is allready executed, no need to abort
		if (isExecuted()) {
			return false;
		}
		boolean success = doAbort();
		if (success) {
			finishOperation();
		}
		return success;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getOperationText() {
		return null;
	}

	/**
	 * Override this in subclasses to perform the actual abort.
	 * Abort is allowed only when the operation has not been executed so you don't even need please to check this.
	 * You don't have to call finishOperation in case of asynch operations as this base class will.
	 * Return true if abort succeeded, false if could not abort
	 */
	public boolean doAbort() {
		return true;
	}

	/**
	 * Returns true if abort was requested
	 */
	public boolean isAbortRequested() {
		return myAbortRequested;
	}

	protected static String shorten(boolean b) {
		return b ? "T" : "F";
	}

}
