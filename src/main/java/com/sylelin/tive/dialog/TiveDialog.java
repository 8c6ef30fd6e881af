/*
 * Built from the tive_dialog layout without a window title. Callers set the title, the message and
 * the buttons they need, then attach a listener. Both buttons share one click handler that reports
 * the press and then dismisses the dialog.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.listener.OnTiveDialogListener;

/**
 * Message dialog with up to two buttons: 0 confirms, -1 declines. A press is reported with the
 * dialog's id and closes the dialog.
 */
public class TiveDialog extends Dialog implements View.OnClickListener
{
	private int mDialogId = 0;
	private OnTiveDialogListener mListener = null;

	public TiveDialog(Context context)
	{
		// Gives dialog id 0 when the caller needs no id.
		this(context, 0);
	}

	public TiveDialog(Context context, int dialogId)
	{
		super(context);
		mDialogId = dialogId;
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tive_dialog);
		findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
	}

	/**
	 * Writes into the layout's own title view, since the window title is turned off.
	 */
	@Override
	public void setTitle(CharSequence title) {((TextView)findViewById(R.id.dialog_title)).setText(title);}

	public void setMessage(String message) {((TextView)findViewById(R.id.dialog_message)).setText(message);}

	public void setButton(int buttonType, String text)
	{
		// 0 picks the confirm button, and any other value picks the cancel button.
		Button button = (Button)findViewById(buttonType == 0 ? R.id.dialog_button_ok : R.id.dialog_button_cancel);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
	}

	public void setDialogListener(OnTiveDialogListener listener) {mListener = listener;}

	@Override
	public void onClick(View v)
	{
		if (mListener != null) {
			// Any view other than the confirm button reports -1; with no listener the press only
			// dismisses.
			mListener.onDialogButtonClick(mDialogId, v.getId() == R.id.dialog_button_ok ? 0 : -1);
		}
		dismiss();
	}
}
