/*
 * Runs a queue of tasks one after another on an AsyncTask worker thread, optionally behind a
 * spinner dialog that cannot be cancelled and shows each task's status message. Callers add tasks
 * and set the dialog options before starting, since onPreExecute reads those options only once.
 * Each result goes to the callback: failures through onExecutorError on the UI thread, then
 * onTaskFinished on the worker thread and onExecutorProgress on the UI thread. onExecutorFinished
 * runs once the loop ends.
 */
package com.brirarex.martyrimambouti.others.interfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brirarex.martyrimambouti.controllers.tasks.facebook.GetFacebookPostsTask;

import java.util.LinkedList;
import java.util.Queue;

public class TaskExecutor extends AsyncTask<Void, TaskResult, Boolean>
{
	public static final String TAG = TaskExecutor.class.getSimpleName();
	private ProgressDialog mDialog;
	private boolean showDialog = true;
	private Queue<Task> taskQueue = new LinkedList<Task>();
	private Task currentTask = null;
	private TaskExecutorCallback taskExecutorCallback = null;
	private Activity activity = null;
	private boolean mMoveDialog = false;
	TaskResult mTempTaskResult;

	public TaskExecutor(Activity activity, TaskExecutorCallback tsCallback)
	{
		this.activity = activity;
		this.taskExecutorCallback = tsCallback;

	}

	public void addTask(Task task)
	{
		taskQueue.add(task);
	}

	public boolean isShowDialog()
	{
		return showDialog;
	}

	public void setShowDialog(boolean showDialog)
	{
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute()
	{
		if (isShowDialog() && activity != null)
		{
			mDialog = new ProgressDialog(activity);
			mDialog.setMessage("Reading Data. Please wait...");
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// setMoveDialog must be called before execute, because the dialog is placed only here,
			// before it is shown.
			if (mMoveDialog){
				moveDialog();
			}
			mDialog.show();
		}
	}

	public void clearTaskQueue()
	{
		taskQueue.clear();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Drains the queue in insertion order; a blocking failure leaves the remaining tasks in
		// the queue without running them.
		while (taskQueue.size() > 0)
		{
			currentTask = taskQueue.poll();
			if (isShowDialog() && activity != null)
			{
				activity.runOnUiThread(new Runnable() {
					public void run()
					{
						mDialog.setMessage(currentTask.getStatusMessage());
					}
				});
			}
			// Run the task again as long as it asks to be re-executed
			do {
				// Tasks of this type are called through their own class type; in both branches the
				// executor passes itself in.
				if (currentTask instanceof GetFacebookPostsTask){
					mTempTaskResult = ((GetFacebookPostsTask)currentTask).execute(this);
				}else {
					mTempTaskResult = currentTask.execute(this);
				}

			}while (currentTask.isNeedReExecute());

			if (!mTempTaskResult.getResult())
			{
				// Error callback is posted to the UI thread with this task's result, as the shared
				// field may hold a later task's result by the time it runs.
				if (taskExecutorCallback != null && activity != null)
				{
					final TaskResult errorResult = mTempTaskResult;
					activity.runOnUiThread(new Runnable() {
						public void run()
						{
							taskExecutorCallback.onExecutorError(errorResult);
						}
					});
				}
				// A failed blockable task ends the loop before onTaskFinished and publishProgress.
				// For queue A, B, C where B fails and is blockable, C never runs, but
				// onPostExecute still closes the dialog and calls onExecutorFinished.
				if (currentTask.isBlockable()) break;
			}
			if (taskExecutorCallback != null)
			{
				// Unlike the other callbacks, this one runs on the worker thread.
				taskExecutorCallback.onTaskFinished(this, mTempTaskResult);
			}
			publishProgress(mTempTaskResult);

		}
		// Always true; failures are reported only through the callback.
		return true;
	}


	@Override
	protected void onProgressUpdate(TaskResult... values)
	{
		if (values.length > 0)
		{
			TaskResult tr = values[0];
			if (taskExecutorCallback != null)
			{
				taskExecutorCallback.onExecutorProgress(this, tr);
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (isShowDialog() && activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run()
				{
					if (mDialog != null && mDialog.isShowing())
					{
						mDialog.dismiss();
					}
				}
			});
		}
		if (taskExecutorCallback != null)
		{
			taskExecutorCallback.onExecutorFinished();
		}
	}

	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * Pins the dialog to the top of the screen and turns off the dimming of the activity behind
	 * it.
	 */
	private void moveDialog()
	{
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.TOP;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void setMoveDialog(boolean moveDialog)
	{
		mMoveDialog = moveDialog;
	}
}
