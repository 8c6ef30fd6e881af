/*
 * A ProgressDialog whose only change is the loading message, read from the string resources when
 * it is built.
 */
package com.sylelin.tive.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.sylelin.mms.R;

/**
 * The spinning wait dialog shown while a TiveTask runs.
 */
public class LoadingDialog extends ProgressDialog
{
	public LoadingDialog(Context context)
	{
		super(context);
		setMessage(context.getString(R.string.dialog_message_loading));
	}
}
