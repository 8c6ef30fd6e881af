/*
 * Work split for TiveTask; both calls receive the id given to the task's constructor.
 */
package com.sylelin.tive.listener;

public interface OnTiveTaskListener
{
	/** Runs off the UI thread. */
	Integer doInBackground(int taskId);
	/** Runs on the UI thread with the result of doInBackground. */
	void onCompleted(int taskId, Integer result);
}
