/*
 * Runs download tasks on one manager thread that takes them from a waiting queue and keeps at most
 * mMaxParallelTasks of them running. Callers add or remove tasks and start, stop or cancel
 * processing through synchronized methods. Meanwhile run() loops: it waits on mStopLock while not
 * running, blocks in TaskQueue.poll until a slot is free and a task is queued, then moves the task
 * to the downloading list and starts it. Tasks leave that list through the manager's listener when
 * they finish or fail, which frees a slot. startProcessing starts the thread on its first call;
 * stopProcessing requeues the running tasks so a later start carries on with them.
 */
package com.net.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * As a Thread subclass it can be started only once, so startProcessing starts it a single time and
 * afterwards resumes the same loop through mStopLock.
 */
public class DownloadManager extends Thread {

	private static final String LOGGING_TASK_TAG = "DownloadTask";
	/**
	 * The one shared instance, made on the first call to getSharedDownloadManager.
	 */
	private static DownloadManager sDownloadManager = null;

	/**
	 * Read by run() and TaskQueue.poll to decide whether to wait or hand out a task;
	 * startProcessing sets it, and stopProcessing and cancelProcessing clear it.
	 */
	private Boolean mIsRunning = false;
	/**
	 * Monitor that run() waits on while stopped; startProcessing sets mIsRunning and notifies it
	 * to resume the loop.
	 */
	private Object mStopLock = new Object();

	/**
	 * Upper bound on the size of mDownloadingTasks, checked by TaskQueue.poll before it takes a
	 * task; with 4, a fifth task waits until one of the four finishes or fails.
	 */
	private int mMaxParallelTasks = 4;

	/**
	 * Attached to each task as run() starts it. Its finish and error callbacks take the task out
	 * of mDownloadingTasks, which frees a slot for TaskQueue.poll; start and progress events are
	 * ignored.
	 */
	private DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {

		@Override
		public void taskDownloadStarted(DownloadTaskEvent e) {
	
		}

		@Override
		public void taskDownloadProgressChanged(DownloadTaskEvent e) {
		}

		@Override
		public void taskDownloadFinished(DownloadTaskEvent e) {
			
			Logger.debug(LOGGING_TASK_TAG, "Complete Task start calling");
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Queue"
					+ getQueuedTaskCount());
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
					+ mDownloadingTasks.size());
			Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
					+ getTotalTaskCount());
			
		
			// The task may already be gone if removeTask, stopProcessing or cancelProcessing took
			// it out, and then nothing changes.
			if (mDownloadingTasks.contains(e.getDownloadTask())) {
				mDownloadingTasks.remove(e.getDownloadTask());
			}
			
			Logger.debug(LOGGING_TASK_TAG, "Complete Task end calling");
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Queue"
					+ getQueuedTaskCount());
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
					+ mDownloadingTasks.size());
			Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
					+ getTotalTaskCount());
			
		}



		@Override
		public void taskDownloadErrorOccurred(DownloadTaskEvent e) {

			Logger.debug(LOGGING_TASK_TAG, "Download manager error listener.");
			
			Logger.debug(LOGGING_TASK_TAG, "an error have occurent while downloading");
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Queue"
					+ getQueuedTaskCount());
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
					+ mDownloadingTasks.size());
			Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
					+ getTotalTaskCount());
			
			// A failed task is dropped like a finished one and not requeued, so running it again
			// needs a new addTask call.
			if (mDownloadingTasks.contains(e.getDownloadTask())) {
				mDownloadingTasks.remove(e.getDownloadTask());
			}
			
			Logger.debug(LOGGING_TASK_TAG, "Complete Task end calling");
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Queue"
					+ getQueuedTaskCount());
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
					+ mDownloadingTasks.size());
			Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
					+ getTotalTaskCount());
			
		}
	};

	/**
	 * Searches only the downloading list, not the queue, and matches identifiers regardless of
	 * case. It returns null when no running task matches; a null taskID matches nothing.
	 */
	public DownloadTask getDownloadTaskByID(String taskID) {

		for (int i = 0; i < mDownloadingTasks.size(); i++) {

			if (mDownloadingTasks.get(i).getIdentifier()
					.equalsIgnoreCase(taskID)) {
				return mDownloadingTasks.get(i);
			}

		}

		return null;
	}

	/**
	 * Waiting tasks in first-in, first-out order; stopProcessing and poll put tasks back at the
	 * head.
	 */
	private TaskQueue mTaskQueue = new TaskQueue();

	/**
	 * A LinkedList whose poll() blocks, so the manager thread's call in run() stays here until it
	 * can start something or the manager stops.
	 */
	private class TaskQueue extends LinkedList<DownloadTask> {

		private static final long serialVersionUID = -6466224088249429317L;

		// Waits until a download slot is free and a task is queued;
		// returns null once the manager is no longer running.
		@Override
		public DownloadTask poll() {

			DownloadTask downloadTask = null;

			while (true) {

				// With the limit at 4 and 4 tasks downloading, the queue is not touched and the
				// pass goes on to the sleep.
				if (mDownloadingTasks.size() < mMaxParallelTasks) {
					// The queue is changed under the manager's lock, as addTask and the other
					// callers change it on their own threads.
					synchronized (DownloadManager.this) {
						downloadTask = super.poll();
					}

					// An empty queue also falls through to the sleep.
					if (downloadTask != null) {
						
						Logger.debug(LOGGING_TASK_TAG,
								"a new task polled from the head of the queue");
					
						// If the manager stopped between the take and this check, the task goes
						// back to the head where it was, and null is returned so run() waits again
						// on mStopLock.
						if (!mIsRunning) {
		
							synchronized (DownloadManager.this) {
								mTaskQueue.addFirst(downloadTask);
							}
							downloadTask = null;
							break;
							
						} else {
							break;
						}

					}
				}

				try {
					// Waits 200 ms between checks; the stop flag is read after each wait, so a
					// stop ends the loop within about one wait even while no slot or task comes.
					Thread.sleep(200);

					if (!mIsRunning) {
						downloadTask = null;
						break;
					}


				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			return downloadTask;
		}
	}

	/**
	 * Tasks handed to startExecution and not yet finished, failed, stopped or cancelled. The list is
	 * synchronized, as tasks finish on their own threads while the manager's thread adds to it.
	 */
	private List<DownloadTask> mDownloadingTasks = Collections
			.synchronizedList(new ArrayList<DownloadTask>());

	/**
	 * Creates the instance on the first call; later calls return the same one.
	 */
	public static DownloadManager getSharedDownloadManager() {
		if (sDownloadManager == null) {
			sDownloadManager = new DownloadManager();
		}

		return sDownloadManager;
	}

	/**
	 * Read on each poll pass, so a new value applies to the next task taken; running tasks above a
	 * lowered limit are not stopped.
	 */
	public void setMaxParallelTasks(int numberOfTasks) {
		mMaxParallelTasks = numberOfTasks;
	}

	public int getMaxParallelTask() {
		return mMaxParallelTasks;
	}

	public int getQueuedTaskCount() {
		return mTaskQueue.size();
	}

	public int getDownloadingTaskCount() {
		return mDownloadingTasks.size();
	}

	/**
	 * Queued plus downloading tasks; a task that finished, failed or was removed is in neither
	 * list.
	 */
	public int getTotalTaskCount() {
		return getQueuedTaskCount() + getDownloadingTaskCount();
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	/**
	 * A task already queued or downloading is ignored, so adding the same task twice queues it
	 * once; both checks compare with equals.
	 */
	public synchronized void addTask(DownloadTask task) {

		Logger.debug(LOGGING_TASK_TAG, "Add task start calling");
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Queu"
				+ getQueuedTaskCount());
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
				+ mDownloadingTasks.size());
		Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
				+ getTotalTaskCount());
		
		if (!mTaskQueue.contains(task) && !mDownloadingTasks.contains(task)) {
			mTaskQueue.offer(task);
		}

		Logger.debug(LOGGING_TASK_TAG, "Add task end calling");
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Queu"
				+ getQueuedTaskCount());
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
				+ mDownloadingTasks.size());
		Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
				+ getTotalTaskCount());
		

	}

	/**
	 * A running task is cancelled and dropped, while a queued one is only dropped; a null task or
	 * one in neither list changes nothing.
	 */
	public synchronized void removeTask(DownloadTask task) {
		
		Logger.debug(LOGGING_TASK_TAG, "*** removeTask called in download manager");
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Queue"
				+ getQueuedTaskCount());
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
				+ mDownloadingTasks.size());
		Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
				+ getTotalTaskCount());
		
		if (task != null) {

			if (mDownloadingTasks.contains(task)) {
				
				task.cancelExecution();
				mDownloadingTasks.remove(task);
				
				Logger.debug(LOGGING_TASK_TAG, "the task founded in download tasks and removed ");
				Logger.debug(LOGGING_TASK_TAG, "Number of task in Queue"
						+ getQueuedTaskCount());
				Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
						+ mDownloadingTasks.size());
				Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
						+ getTotalTaskCount());

			} else if (mTaskQueue.contains(task)) {
				mTaskQueue.remove(task);
				Logger.debug(LOGGING_TASK_TAG, "the task dounded inQueue and removed ");
				Logger.debug(LOGGING_TASK_TAG, "Number of task in Queue"
						+ getQueuedTaskCount());
				Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
						+ mDownloadingTasks.size());
				Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
						+ getTotalTaskCount());
				
			}
		}
	}

	/**
	 * Only the queue is emptied; running tasks keep going.
	 */
	public synchronized void removeAllWaitingTasks() {
		mTaskQueue.clear();
	}

	/**
	 * The first call starts the thread. Later calls made after a stop wake run() out of its wait,
	 * and a call while already running changes nothing.
	 */
	public synchronized void startProcessing() {

		
		Logger.debug(LOGGING_TASK_TAG, "START Processing Called !!!...");
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Queu"
				+ getQueuedTaskCount());
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
				+ mDownloadingTasks.size());
		Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
				+ getTotalTaskCount());
		
		if (!isAlive()) {
			// Set before start(), so run() finds it true; set after, run() could wait on mStopLock
			// for a notify that never comes.
			mIsRunning = true;
			// If run method is not started, then start it
			start();
		} else {
			synchronized (mStopLock) {
				// Actually run method is running, just call notify all its
				// being sleep
				if (!mIsRunning) {
					mIsRunning = true;
					mStopLock.notifyAll();
				}

			}
		}
	}

	/**
	 * Queued tasks are kept, and the stopped tasks wait at the head of the queue to be started
	 * again by the next startProcessing.
	 */
	public synchronized void stopProcessing() {
		
		Logger.debug(LOGGING_TASK_TAG, "STOP Processing Called !!!...");
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Queu"
				+ getQueuedTaskCount());
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
				+ mDownloadingTasks.size());
		Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
				+ getTotalTaskCount());
		
		
		// Each running task is stopped and pushed to the head. Because each goes to the head, the
		// list ends up in reverse order in front of older queued tasks; e.g. running [A,B] and
		// queued [C] become [B,A,C]. A copy is walked, as a task's listener may take it out of the
		// list meanwhile.
		for (DownloadTask task : new ArrayList<DownloadTask>(mDownloadingTasks)) {

			task.stopExecution();
			mTaskQueue.addFirst(task);
		}

		// Emptied in one step once every task is requeued, which leaves all slots free for the
		// next start.
		mDownloadingTasks.clear();

		// Clearing the flag under mStopLock pairs with run()'s wait: run() parks on its next pass,
		// and a poll already under way returns null within one sleep.
		synchronized (mStopLock) {
			mIsRunning = false;
			Logger.debug(LOGGING_TASK_TAG, "The manager has been stopped !!");
		}


	}

	/**
	 * Unlike stopProcessing, running tasks are cancelled rather than requeued and the queue is
	 * emptied too, so nothing is left for a later start.
	 */
	public synchronized void cancelProcessing() {
		
		Logger.debug(LOGGING_TASK_TAG, "Cancel Processing Called !!!...");
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Queu"
				+ getQueuedTaskCount());
		Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
				+ mDownloadingTasks.size());
		Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
				+ getTotalTaskCount());
		
		for (DownloadTask task : new ArrayList<DownloadTask>(mDownloadingTasks)) {
			task.cancelExecution();
		}

		mTaskQueue.clear();
	
		mDownloadingTasks.clear();

		synchronized (mStopLock) {
			mIsRunning = false;
			Logger.debug(LOGGING_TASK_TAG, "The manager has been cancelled !!");
		}
	}

	@Override
	public void run() {
		// Does nothing here, since Thread.run only calls a Runnable target and this thread was
		// made without one.
		super.run();

		DownloadTask downloadTask;

		// Has no exit; a stop only parks the thread on mStopLock until startProcessing notifies
		// it.
		while (true) {
			
			Logger.debug(LOGGING_TASK_TAG, "Inside run method...");
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Queu"
					+ getQueuedTaskCount());
			Logger.debug(LOGGING_TASK_TAG, "Number of task in Downloading list"
					+ mDownloadingTasks.size());
			Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
					+ getTotalTaskCount());
		
			Logger.debug(LOGGING_TASK_TAG, "wainting pooling !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! = ");
			
			// If we have stopped the manager then we should sleep till we resume it again.
			synchronized (mStopLock) {
				while (!isRunning()) {
					try {
						mStopLock.wait();
					} catch (InterruptedException e) {
						Logger.debug(LOGGING_TASK_TAG,
								"Interruption exception occurred in wait() of download manager." + getTotalTaskCount());
					}
				}
			}


			// Start a new downloading task
			
			downloadTask = mTaskQueue.poll();
			
				// poll gives null when the manager was stopped while it waited; the loop then goes
				// back to the wait on mStopLock.
				if (downloadTask != null) {
					
					  
					// Added before startExecution, so the slot is counted before poll runs again,
					// and a task that finishes or fails at once is in the list when the listener
					// removes it.
					mDownloadingTasks.add(downloadTask);



					Logger.debug(LOGGING_TASK_TAG,
							"a new task have meen pooled from the queue");
					Logger.debug(LOGGING_TASK_TAG, "task that polled is :"
							+ downloadTask);
					Logger.debug(LOGGING_TASK_TAG, "Number of task in Queu"
							+ getQueuedTaskCount());
					Logger.debug(LOGGING_TASK_TAG,
							"Number of task in Downloading list"
									+ mDownloadingTasks.size());
					Logger.debug(LOGGING_TASK_TAG, "Total Number of tasks = "
							+ getTotalTaskCount());
					
					Logger.debug(LOGGING_TASK_TAG,
							"the previous task add to downloading task");
					
					Logger.debug(LOGGING_TASK_TAG, "Now it will start Execution "+ downloadTask +"**************************");
					// Attached before startExecution, so a finish or error reported during that
					// call already reaches the manager.
					downloadTask.addEventListener(mDownloadTaskListener);
					// run() goes on to the next poll only after this call returns, so a task that
					// downloads inside the call holds up the loop.
					downloadTask.startExecution();
					
					
					Logger.debug(LOGGING_TASK_TAG, "Point after exec  ==================================");
					
				}
			
		}
	}
}
