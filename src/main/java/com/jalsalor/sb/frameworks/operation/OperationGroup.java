/*
 * Runs a set of operations as one unit and reports a single completion for all of them to its own
 * observers. Operations are split at add time into asynchronous ones, which are launched together,
 * and synchronous ones, which run one at a time in insertion order. The group observes every
 * operation, so each completion arrives in modelUpdated. That method either notifies the group's
 * observers, once everything is executed, or starts the next synchronous operation. Depending on
 * myAsyncsAreExecutedFirst, the asynchronous batch starts either before the first synchronous
 * operation or after the last one. Aborting can happen before or after execute, and both paths end
 * in finishAbort.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * OperationGroup represents a group of Operations that are executed as a group,
 * and their notifications are grouped to one notification of completion for
 * the whole group of operations.
 */
public class OperationGroup extends ModelBase {

    /**
     * Keep track of all the operations added to group
     */
    private List<Operation> myAsyncOperations;

    /**
     * Synchronous operations, executed strictly one after another; mySyncOperationId indexes the
     * one currently running.
     */
    private List<Operation> mySyncOperations;

    /**
     * the logger for this class
     */
    private Logger myLogger;

    /**
     * the SiteNode this operations is targeted to
     */
    private SiteNode myNode;

    /**
     * keeps the abort text
     */
    private String myAbortText;

    /**
     * the resourcebundle for this class
     */
    private ResourceBundle myRB;

    /**
     * indicates whether group is already aborted
     */
    private boolean myAborted;

    /**
     * indicates whether group is started
     */
    private boolean myExecutionStarted;

    /**
     * Set by executeAsyncOperations and checked in modelUpdated so the asynchronous batch is
     * launched at most once per execute.
     */
    private boolean myAsyncExecutionStarted;

    /**
     * Operation Group name
     */
    private String myName;

    /**
     * conenction group uses
     */
    private Connection myConnection;

    /**
     * operation that is currently executed from sync operations. After the last
     * sync is done async are executed that potentially can take for
     * indefinitely.
     */
    private int mySyncOperationId;

    /**
     * When true, asynchronous operations start in execute alongside the first synchronous one;
     * when false, they start only after the last synchronous operation reports executed.
     */
    private boolean myAsyncsAreExecutedFirst;

    /**
     * Indicates that corresponding to the Operations in this group, transfer
     * server should be started.
     */
    private boolean myFileTransferNeeded;

    /**
     * A null operations argument is tolerated and leaves the group empty until addOperations is
     * called.
     */
    public OperationGroup(SiteNode node, String name, Operation... operations) {
        myName = name;
        myAsyncsAreExecutedFirst = false;

        myLogger = Logger.getLogger(getClass());
        myAbortText = null;
        myAborted = false;
        myExecutionStarted = false;
        myAsyncExecutionStarted = false;
        myRB = I18n.getI18n().getBundle(getClass());

        myNode = node;
        myAsyncOperations = new CopyOnWriteArrayList<Operation>();
        mySyncOperations = new CopyOnWriteArrayList<Operation>();
        if (operations != null) {
            addOperations(operations);
        }
    }

    public boolean isFileTransferNeeded() {
        return myFileTransferNeeded;
    }

    public void setFileTransferNeeded(boolean fileTransferNeeded) {
        this.myFileTransferNeeded = fileTransferNeeded;
    }



    public boolean isAsyncsAreExecutedFirst() {
        return myAsyncsAreExecutedFirst;
    }

    public void setAsyncsAreExecutedFirst(boolean asyncsAreExecutedFirst) {
        this.myAsyncsAreExecutedFirst = asyncsAreExecutedFirst;
    }

    /**
     * Registers the group as observer of each operation so its completion reaches modelUpdated,
     * then files it by isAsync().
     */
    public void addOperations(Operation... operations) {
        for (Operation exe : operations) {
            exe.addObserver(this);
            if (exe.isAsync()) {
                myAsyncOperations.add(exe);
            } else {
                mySyncOperations.add(exe);
            }
        }
    }

    /**
     * Returns a fresh list with asynchronous operations first, then synchronous ones; changing it
     * does not change the group.
     */
    public List<Operation> getOperations() {
        List<Operation> tmp = new ArrayList<Operation>();        
        tmp.addAll(myAsyncOperations);
        tmp.addAll(mySyncOperations);
        return tmp;
    }

    /**
     * If abortAllOperations ran before execution, the group finishes as stopped without starting
     * anything.
     */
    public synchronized void execute(Connection conn) {
        myExecutionStarted = true;
        myConnection = conn;
        if (myAborted) {
            finishAbort();
        } else {
            // With no synchronous operations the asynchronous batch must start here, because no
            // synchronous completion will ever trigger it later.
            if (isAsyncsAreExecutedFirst() || mySyncOperations.size() == 0) {
                executeAsyncOperations(conn);
            }

            // With an empty synchronous list this call returns at once, since index 0 is not below
            // size 0.
            mySyncOperationId = 0;
            executeNextSyncOperation();
        }
    }

    private void executeAsyncOperations(Connection conn) {
        myAsyncExecutionStarted = true;
        for (Operation exe : myAsyncOperations) {
            exe.execute(myNode, conn);
        }
    }

    public boolean hasSyncOperations() {
        // For three synchronous operations, ids 0 to 2 give true and id 3 gives false.
        return mySyncOperationId < mySyncOperations.size();
    }

    public void executeNextSyncOperation() {
        if (!hasSyncOperations()) {
            myLogger.debug(getName() + " no sync operations for id " + mySyncOperationId);
            return;
        }
        Operation o = mySyncOperations.get(mySyncOperationId);
        o.execute(myNode, myConnection);
    }

    /**
     * Set all Operations executed and release reference to each operation.
     */
    public void setExecuted() {
        // After clearing, getOperations is empty, so isExecuted returns true from then on.
        myAsyncOperations.clear();
        mySyncOperations.clear();
        notifyObservers(this);
    }

    public boolean isExecuted() {
        // Stops at the first unfinished operation; an empty group counts as executed.
        for (Operation o : getOperations()) {
            myLogger.debug(o.getClass().getCanonicalName() + "isExecuted " + o.isExecuted());
            if (!o.isExecuted()) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void modelUpdated(Model model) {
        // Completion check comes first, so the last operation to finish, of either kind, produces
        // the group notification.
        if (isExecuted()) {
            notifyObservers(this);
        } else if (model instanceof Operation) {
            Operation o = (Operation) model;
            // Only a finished synchronous operation advances the sequence; an asynchronous
            // completion with others still pending changes nothing here.
            if (!o.isAsync() && o.isExecuted()) {
                // Example with synchronous A and B: A finishes, id becomes 1 and B starts; B
                // finishes, id becomes 2 and the asynchronous batch starts if it has not yet.
                mySyncOperationId++;
                if (hasSyncOperations()) {
                    executeNextSyncOperation();
                } else if (!hasSyncOperations()) {
                    //check whether async execution has not been started afterwards
                    //in a special case
                    if (!isAsyncsAreExecutedFirst() && !myAsyncExecutionStarted) {
                        executeAsyncOperations(myConnection);
                    }
                }
            }
        }
    }

    /**
     * Call abort() on all operations
     */
    public synchronized void abortAllOperations() {
        // Set first, so an execute call arriving later goes straight to finishAbort.
        myAborted = true;
        // The running state is sampled before any abort so the "stopping" text and the later
        // finishAbort decision both refer to the state at call time.
        boolean isRunning = SiteNode.ProcessIconState.RUNNING.equals(myNode.getProcessIconState());
        if (isRunning) {
            myAbortText = myRB.getString("Site.Operation.Stopping");
            myNode.refresh();
        }
        boolean abortSuccess = true;
        for (Operation o : getOperations()) {
            // abortOperation is evaluated before the && so every operation is asked to abort even
            // after an earlier failure.
            abortSuccess = abortOperation(o) && abortSuccess;
        }
        if(abortSuccess){
            disconnect();
            // If execution never started, finishAbort is left to execute, which sees myAborted.
            if(myExecutionStarted && isRunning){
                finishAbort();
            }
        } else {
            // The "cannot be stopped" text is shown only when execution had started and all
            // operations now report executed.
            if (myExecutionStarted && isExecuted()) {
                myAbortText = myRB.getString("Site.Operation.Cannot.Stopped");
                myNode.refresh();
            }
        }
    }

    /**
     * Operations already executed count as successfully aborted without calling abort on them.
     */
    private boolean abortOperation(Operation o) {
        boolean abortSuccess = true;
        if (!o.isExecuted()) {
            myLogger.debug("Aborting " + o);
            if(!o.abort()){
                abortSuccess = false;
            }
        }
        return abortSuccess;
    }

    private void disconnect() {
        if (myConnection != null && myConnection.isConnected()) {
            myConnection.disconnect();
        }
    }

    public boolean isAborted() {
        return myAborted;
    }

    /**
     * Additions are built before setExecuted clears the asynchronous list, which they read.
     */
    private void finishAbort() {
        myAbortText = null;
        String additions = generateOperationStopAdditions();
        myNode.setState(SiteNode.ProcessIconState.OK, myName + " " + myRB.getString("Site.Operation.Stopped")
                + (additions == null ? "" : additions));
        setExecuted();
    }

    public String getName() {
        return myName;
    }

    /**
     * Each non-null asynchronous operation text is prefixed by ", ", so texts "X" and "Y" give ",
     * X, Y". With none, null is returned and finishAbort appends nothing.
     */
    public String generateOperationStopAdditions() {
        final String separator = ", ";

        StringBuffer buffer = new StringBuffer();

        for (Operation o : myAsyncOperations) {
            if (o.getOperationText() != null) {
                buffer.append(separator);
                buffer.append(o.getOperationText());
            }
        }

        return buffer.length() > 0 ? buffer.toString() : null;
    }

    /**
     * Non-null only while a stopping or cannot-be-stopped message is pending; finishAbort resets
     * it to null.
     */
    public String getAbortText() {
        return myAbortText;
    }
}
