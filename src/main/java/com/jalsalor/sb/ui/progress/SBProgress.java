package com.jalsalor.sb.ui.progress;

import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.plugin.service.Service;
import com.jalsalor.sb.frameworks.SiteNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

/**
 * Holds the site nodes of the currently executed action. It is a service, which can be obtained via the
 * PoseidonRuntime. It counts the finished nodes and notifies its observers (like the UI) about the progress.
 */
public class SBProgress extends ModelBase implements Service {
	/**
	 * Total number of nodes(mobiles) that will be processed.
	 */
	private int myNodeCount;

	/**
	 * Number of nodes whose state is neither RUNNING nor NONE.
	 */
	private int myFinishedCount;

	/**
	 * Collection of all site nodes for which a progress bar was started.
	 */
	private Set<SiteNode> myNodes = new HashSet<SiteNode>();

	/**
	 * Identifies start of a progress bar.
	 */
	private boolean myStart;

	/**
	 * Lock object.
	 */
	private ReentrantLock myLock = new ReentrantLock();
	
	/**
	 * Starts a new progress for the given nodes, or adds them to the running one.
	 * 
	 * @param nodes the list of the selected nodes for which progress bar is started 
	 */
	public void launchProgress(final List<SiteNode> nodes) {
		// A new progress starts only when every known node has finished, including the initial 0
		// of 0; otherwise the nodes join the running progress.
		if (myFinishedCount == myNodeCount) {
			myLock.lock();

			// Detaches from the previous run's nodes before the set is replaced.
			removeObservers();

			/* Setting the new properties. */
			myNodeCount = nodes.size();
			myFinishedCount = 0;

			myNodes = new HashSet<SiteNode>(nodes);

			// True only while observers are notified, so isStart() marks the first notification of
			// a new run.
			myStart = true;
			notifyObservers(this);
			myStart = false;
			
			myLock.unlock();
		} else {
			myLock.lock();

			// The set drops duplicates: 3 running nodes plus 2 launched, one already present, give
			// a count of 4.
			myNodes.addAll(nodes);
			myNodeCount = myNodes.size();
			update();
			notifyObservers(this);

			myLock.unlock();
		}
	}
	
	/**
	 * Forces to finish current progress. The update is done later on the event dispatch thread.
	 */
	public void finishCurrentProgress() {
		final SBProgress progress = this;
		// The recount is queued on the event dispatch thread and runs after pending UI events.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				myLock.lock();

				update();
				notifyObservers(progress);

				myLock.unlock();
			}
		});
	}

	/**
	 * Returns the nodes count.
	 * 
	 * @return nodeCount the total number of the selected site nodes
	 */
	public int getNodeCount() {
		return myNodeCount;
	}

	/**
	 * Returns number of finished nodes.
	 * 
	 * @return finishedCount the number of finished nodes
	 */
	public int getFinishedCount() {
		return myFinishedCount;
	}

	/**
	 * Returns if a new progress has just started.
	 * 
	 * @return true if progress just started, else false
	 */
	public boolean isStart() {
		return myStart;
	}

	@Override
	public void modelUpdated(Model model) {
		/*
		 * Callback from the observed SiteNodes. If a SiteNode changes, the
		 * finished nodes count is updated and published to all observers.
		 */
		if (model instanceof SiteNode) {
			myLock.lock();

			update();
			notifyObservers(this);

			myLock.unlock();
		}
	}

	/**
	 * Remove itself from all the nodes which its observing.
	 */
	private void removeObservers() {
		if (myNodes != null) {
			/* Remove the observers. */
			for (SiteNode node : myNodes) {
				node.removeObserver(this);
			}
		}
	}

	/**
	 * Recounts the finished nodes.
	 */
	private void update() {
		int counter = 0;
		/* Count the finished nodes. */
		for (SiteNode node : myNodes) {
			// Any state other than RUNNING or NONE counts as finished.
			if (!node.getProcessIconState().equals(SiteNode.ProcessIconState.RUNNING)
					&& !node.getProcessIconState().equals(SiteNode.ProcessIconState.NONE)) {
				++counter;
			}
		}
		myFinishedCount = counter;
	}

	/**
	 * Does nothing.
	 */
	public void start() {
		/* Do nothing. */		
	}

	/**
	 * Does nothing.
	 */
	public void stop() {
		/* Do nothing. */		
	}
}
