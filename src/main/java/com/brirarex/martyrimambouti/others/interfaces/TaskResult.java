/*
 * Holds the outcome of one task run: a success flag, an optional payload and tag, an exception or
 * server error text, and the task that produced it.
 */
package com.brirarex.martyrimambouti.others.interfaces;

public class TaskResult
{
	private Exception exception;
	private String serverError;
	private Object tag;
	/**
	 * Starts as success, so a task must call setResult(false) for TaskExecutor to take its error
	 * path.
	 */
	private boolean result = true;
	private Object resultObject;
	private Task owner;

	public TaskResult(Task owner)
	{
		this.owner = owner;
	}

	public TaskResult(Task owner, String serverError, Exception ex)
	{
		this.owner = owner;
		this.serverError = serverError;
		this.exception = ex;
	}

	public Task getOwner()
	{
		return owner;
	}

	public void setOwner(Task owner)
	{
		this.owner = owner;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception ex)
	{
		this.exception = ex;
	}

	public String getServerError()
	{
		return serverError;
	}

	public void setServerError(String error)
	{
		this.serverError = error;
	}

	public void setResultObject(Object resultObject)
	{
		this.resultObject = resultObject;
	}

	public Object getResultObject()
	{
		return this.resultObject;
	}

	public boolean getResult()
	{
		return this.result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}
}
