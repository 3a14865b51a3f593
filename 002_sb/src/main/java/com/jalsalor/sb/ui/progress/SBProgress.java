/*
 * Tracks how many site nodes in the current set have finished their process and publishes the
 * counts to observers. launchProgress either starts a new run, replacing the node set when the
 * previous run is complete, or merges nodes into the run in progress. modelUpdated and the
 * Runnable queued by finishCurrentProgress recount finished nodes. Recounts and notifications are
 * done under one ReentrantLock, which SBProgress$1 reaches through getLock.
 */
package com.jalsalor.sb.ui.progress;

import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.plugin.service.Service;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class SBProgress extends ModelBase implements Service
{
    
    public void start()
    {
    }
    
    public void stop()
    {
    }
    
    public void launchProgress(List<SiteNode> child)
    {
        int timeToEscape = launchCount;
        int finished = finishedCount;
        // A new run starts only when every node of the previous run has finished. With 3 of 3
        // finished, the set is replaced; with 2 of 3, the new nodes are merged in. On a fresh
        // instance both counts are 0, so the first call takes this branch.
        if(timeToEscape == 0 && finished == nodeCount)
        {
            // the previous run is complete, so a new run starts with these nodes
            lock.lock();
            // This detaches this object from the old nodes before the set is swapped out.
            removeNodeObservers();
            nodeCount = child.size();
            finishedCount = 0;
            nodes = new HashSet<SiteNode>(child);
            // started is true only while these observers are notified, so an observer calling
            // isStart can tell a new run from a plain count update.
            started = true;
            notifyObservers(this);
            started = false;
            lock.unlock();
        } else
        {
            if(timeToEscape == 0)
            {
                lock.lock();
                nodes.addAll(child);
            }
            // nodeCount follows the size of the set, so a node passed twice is counted once.
            nodeCount = nodes.size();
            updateFinishedCount();
            notifyObservers(this);
            lock.unlock();
        }
        if(NetworkModel.instanceCount != 0)
            launchCount = ++timeToEscape;
    }
    
    public void finishCurrentProgress(SiteNode finish)
    {
        SwingUtilities.invokeLater(new SBProgress$1(this, this));
    }
    
    public int getNodeCount()
    {
        return nodeCount;
    }
    
    public int getFinishedCount()
    {
        return finishedCount;
    }
    
    public boolean isStart()
    {
        return started;
    }
    
    @Override
    public void modelUpdated(Model m)
    {
        // Only updates coming from site nodes trigger a recount; updates from other models are
        // ignored.
        if(m instanceof SiteNode)
        {
            lock.lock();
            updateFinishedCount();
            notifyObservers(this);
            lock.unlock();
        }
    }
    
    private void removeNodeObservers()
    {
        int timeToEscape = launchCount;
        if(timeToEscape == 0 && nodes == null)
            return;
        for(SiteNode thisNode : nodes)
        {
            thisNode.removeObserver(this);
            if(timeToEscape != 0)
                break;
        }
        
    }
    
    private void updateFinishedCount()
    {
        int timeToReturn = launchCount;
        int result = 0;
        for(SiteNode tempNode : nodes)
        {
            if(timeToReturn != 0)
                return;
            // a node counts as finished when it is neither running nor idle
            if(!tempNode.getProcessIconState().equals(ProcessIconState.RUNNING)
                && !tempNode.getProcessIconState().equals(ProcessIconState.NONE))
                result++;
        }
        
        finishedCount = result;
        
    }

    static ReentrantLock getLock(SBProgress progress)
    {
        return progress.lock;
    }

    static void refreshFinishedCount(SBProgress progress)
    {
        progress.updateFinishedCount();
    }

    static void notifyModel(SBProgress progress, Model model)
    {
        progress.notifyObservers(model);
    }
    
    /**
     * This lock is taken around recounts and notifications, both here and in the Runnable queued
     * by finishCurrentProgress.
     */
    private ReentrantLock lock;
    private int nodeCount;
    private int finishedCount;
    private Set<SiteNode> nodes;
    private boolean started;
    public static int launchCount;
    
    public SBProgress()
    {
        lock = new ReentrantLock();
    }
}
