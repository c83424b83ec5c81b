/*
 * The set of calls through which TaskExecutor reports each task's progress, completion and errors,
 * and the end of its queue.
 */
package com.brirarex.martyrimambouti.others.interfaces;

public interface TaskExecutorCallback
{
	void onExecutorProgress(TaskExecutor executor, TaskResult result);

	void onTaskFinished(TaskExecutor executor, TaskResult result);

	void onExecutorFinished();

	void onExecutorError(TaskResult result);
}
