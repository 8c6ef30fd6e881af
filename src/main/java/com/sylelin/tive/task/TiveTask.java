/*
 * A new instance is needed for every run, since an AsyncTask executes only once. The task id lets
 * one listener tell its jobs apart in both callbacks.
 */
package com.sylelin.tive.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.util.TiveUtil;

/**
 * Runs the listener's doInBackground(taskId) off the UI thread behind the loading dialog, then
 * hands the result to onCompleted on the UI thread.
 */
public class TiveTask extends AsyncTask<Void, Void, Integer>
{
	private int mTaskId = 0;
	private Context mContext = null;
	private OnTiveTaskListener mListener = null;

	public TiveTask(int taskId, Context context, OnTiveTaskListener listener)
	{
		mTaskId = taskId;
		mContext = context;
		mListener = listener;
	}

	/**
	 * Shows the dialog on the UI thread before the background step starts.
	 */
	@Override
	protected void onPreExecute() {TiveUtil.showLoadingDialog(mContext);}

	@Override
	protected Integer doInBackground(Void... params) {return mListener.doInBackground(mTaskId);}

	@Override
	protected void onPostExecute(Integer result)
	{
		// Hides the dialog before handing over the result.
		TiveUtil.hideLoadingDialog();
		mListener.onCompleted(mTaskId, result);
	}
}
