/*
 * Runs a list of child tasks as one task, starting at most mMaxParallelTasks at a time and
 * reporting to its own listeners as a whole. startNextTasks moves children from the waiting list
 * to the downloading list, and the group's listener moves each finished child to the completed
 * list and starts the next. When none are waiting or running, the group reports finished. A child
 * error or stopExecution sends the running children back to the waiting list. Sizes, bytes and
 * speed are summed over the children.
 */
package com.net.download;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDownloadTask extends DownloadTask {

	/**
	 * Bytes of every completed child, added as each finishes, so the byte counts still include
	 * children that have left the downloading list.
	 */
	private long mCompletedDownloadedBytes = 0;
	/**
	 * Cached total size; it stays 0 until every waiting and downloading child reports a size above
	 * 0.
	 */
	private long mDownloadSize = 0;

	/**
	 * Defaults to 1, so children run one after another unless the limit is raised.
	 */
	private int mMaxParallelTasks = 1;

	/**
	 * Attached to each child in addDownloadTask; it turns child events into events of the group.
	 */
	DownloadTaskListener mGroupDownloadTaskListener = new DownloadTaskListener() {

		@Override
		public void taskDownloadStarted(DownloadTaskEvent e) {

		}

		// Each child progress event is passed on as a group progress event, so listeners read the
		// group's totals.
		@Override
		public void taskDownloadProgressChanged(DownloadTaskEvent e) {
			for (DownloadTaskListener listener : mDownloadTaskListeners) {

				mDownloadTaskEvent.setDownloadTask(GroupDownloadTask.this);
				listener.taskDownloadProgressChanged(mDownloadTaskEvent);
			}
		}

		// Synchronized on the listener object, so two children finishing at once update the lists
		// one after the other.
		@Override
		synchronized public void taskDownloadFinished(DownloadTaskEvent e) {

			mCompletedDownloadedBytes = mCompletedDownloadedBytes
					+ e.getDownloadTask().getDownloadedSize();
			mDownloadingSubTasks.remove(e.getDownloadTask());
			mCompletedSubTasks.add(e.getDownloadTask());

			// Runs before the completion check, so children it just started count as downloading.
			// For example, with 3 waiting and a limit of 1, each finish starts the next, and only
			// the third finish leaves both lists empty.
			startNextTasks();

			if (mWaitingSubTasks.size() == 0
					&& mDownloadingSubTasks.size() == 0) {
				mState = DownloadTaskState.COMPLETED;
				for (DownloadTaskListener listener : mDownloadTaskListeners) {

					mDownloadTaskEvent.setDownloadTask(GroupDownloadTask.this);
					listener.taskDownloadFinished(mDownloadTaskEvent);
				}
			}
		}

		@Override
		public void taskDownloadErrorOccurred(DownloadTaskEvent e) {

			// The group is marked ERROR at once, while its stopped children wait to be started
			// again.
			mState = DownloadTaskState.ERROR;

			// The first failing child stops every running sibling and requeues it at the head, in
			// its order, so a later start carries on.
			for (DownloadTask task : mDownloadingSubTasks) {
				task.stopExecution();
			}
			mWaitingSubTasks.addAll(0, mDownloadingSubTasks);

			mDownloadingSubTasks.clear();

			for (DownloadTaskListener listener : mDownloadTaskListeners) {

				mDownloadTaskEvent.setDownloadTask(GroupDownloadTask.this);
				mDownloadTaskEvent.setDownloadException(e
						.getDownloadTaskException());
				listener.taskDownloadErrorOccurred(mDownloadTaskEvent);
			}
		}
	};

	private List<DownloadTask> mDownloadingSubTasks = new ArrayList<DownloadTask>();
	private LinkedList<DownloadTask> mWaitingSubTasks = new LinkedList<DownloadTask>();
	private List<DownloadTask> mCompletedSubTasks = new ArrayList<DownloadTask>();

	public void setMaxParallelTasks(int numberOfTasks) {
		mMaxParallelTasks = numberOfTasks;
	}

	public int getMaxParallelTask() {
		return mMaxParallelTasks;
	}

	public int getTaskCount() {
		return mWaitingSubTasks.size() + mDownloadingSubTasks.size()
				+ mCompletedSubTasks.size();
	}
	
	@Override
	public long getDownloadElapsedTime()
	{
		// Milliseconds since the latest startExecution.
		return System.currentTimeMillis() - mDownloadStartTime;
	}
	
	@Override
	public long getDownloadSpeed()
	{
		// Summed only over children now downloading; finished and waiting children add nothing.
		mDownloadSpeed = 0;
		
		for (DownloadTask task : mDownloadingSubTasks) {
			mDownloadSpeed += task.getDownloadSpeed();
		}
		
		return mDownloadSpeed;
	}

	@Override
	public long getDownloadSize() {

		// The total is worked out again until every child waiting or downloading knows its size,
		// and cached from then on.
		if (mDownloadSize <= 0) {
			long downloadSize = mCompletedDownloadedBytes;
			boolean sizesKnown = true;

			for (DownloadTask task : mWaitingSubTasks) {
				sizesKnown &= task.getDownloadSize() > 0;
				downloadSize += task.getDownloadSize();
			}

			for (DownloadTask task : mDownloadingSubTasks) {
				sizesKnown &= task.getDownloadSize() > 0;
				downloadSize += task.getDownloadSize();
			}

			if (sizesKnown) {
				mDownloadSize = downloadSize;
			}

			// When the sum is 0, e.g. nothing completed and every child reporting 0, the expected
			// size set on the group is reported instead.
			return (downloadSize == 0) ? mExpectedDownloadSize
					: downloadSize;
		}

		return mDownloadSize;
	}

	@Override
	public long getDownloadedSize() {
		// Completed children's bytes plus the current bytes of those downloading; waiting
		// children, including stopped ones that are partly done, add nothing.
		mDownloadedBytes = mCompletedDownloadedBytes;

		for (DownloadTask task : mDownloadingSubTasks) {
			mDownloadedBytes += task.getDownloadedSize();
		}

		return mDownloadedBytes;
	}

	@Override
	public long getDownloadPercent() {
		long downloadSize = getDownloadSize();

		if (downloadSize > 0) {
			// Integer percent: 250 of 1000 bytes gives 25. It is 0 while no size is known.
			mDownloadPercent = (getDownloadedSize() * 100) / downloadSize;
		} else {
			mDownloadPercent = 0;
		}

		return mDownloadPercent;
	}

	/**
	 * Refused with false while the group is downloading. In any other state the child joins the
	 * waiting list with the group listener attached, so the next start runs it.
	 */
	public boolean addDownloadTask(DownloadTask task) {

		if (mState == DownloadTaskState.DOWNLOADING) {
			return false;
		}

		mWaitingSubTasks.add(task);
		task.addEventListener(mGroupDownloadTaskListener);
		return true;
	}

	@Override
	protected void startExecution() {

		// A second start while downloading is ignored; after a stop, error or completion it
		// carries on from the waiting list.
		if (mState == DownloadTaskState.DOWNLOADING) {
			return;
		}

		// Reset on every start, so elapsed time counts from the latest one.
		mDownloadStartTime = System.currentTimeMillis();
		
		for (DownloadTaskListener listener : mDownloadTaskListeners) {
			mDownloadTaskEvent.setDownloadTask(GroupDownloadTask.this);
			listener.taskDownloadStarted(mDownloadTaskEvent);
		}

		// The state is DOWNLOADING before any child starts, so a last child that finishes at once
		// leaves the group COMPLETED; a group with no child to start finishes at once.
		mState = DownloadTaskState.DOWNLOADING;
		if (!startNextTasks()) {
			mState = DownloadTaskState.COMPLETED;
			for (DownloadTaskListener listener : mDownloadTaskListeners) {
				mDownloadTaskEvent.setDownloadTask(GroupDownloadTask.this);
				listener.taskDownloadFinished(mDownloadTaskEvent);
			}
		}

	}

	@Override
	protected void stopExecution() {

		// Unlike the error path, no listener is told of a stop.
		mState = DownloadTaskState.STOPPED;

		for (DownloadTask task : mDownloadingSubTasks) {
			task.stopExecution();
		}
		mWaitingSubTasks.addAll(0, mDownloadingSubTasks);

		mDownloadingSubTasks.clear();

	}

	@Override
	protected void cancelExecution() {

		// Completed children stay in mCompletedSubTasks and their bytes stay in the totals.
		mState = DownloadTaskState.CANCELLED;

		for (DownloadTask task : mDownloadingSubTasks) {
			task.cancelExecution();
		}

		mDownloadingSubTasks.clear();
		mWaitingSubTasks.clear();

	}

	/**
	 * Returns true only if at least one child was started, and false when nothing was waiting or
	 * every slot was already taken.
	 */
	private boolean startNextTasks() {

		if (mWaitingSubTasks.size() == 0) {
			return false;
		}

		boolean startedAny = false;

		// Each child is added to the list before it is started, so a child that finishes at once
		// calls back while it is in that list.
		while (mDownloadingSubTasks.size() < mMaxParallelTasks) {
			DownloadTask task = mWaitingSubTasks.poll();

			if (task == null) {
				break;
			}

			mDownloadingSubTasks.add(task);
			task.startExecution();
			startedAny = true;
		}

		return startedAny;
	}
}
