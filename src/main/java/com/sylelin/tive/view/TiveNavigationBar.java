/*
 * A title bar that inflates its own layout and sends taps on its two buttons to one listener, as 1
 * for left and 2 for right. Screens set the title and label each button with setButton, which also
 * makes the button visible. release drops the listener, so later taps are ignored.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.listener.OnTiveNaviListener;

/**
 * Title bar with a left button (1) and a right button (2); a press is reported with its number.
 */
public class TiveNavigationBar extends LinearLayout implements View.OnClickListener
{
	private OnTiveNaviListener mListener = null;

	public TiveNavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// attachToRoot true puts the inflated children directly inside this LinearLayout, so
		// findViewById works on this view.
		LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
		findViewById(R.id.navigation_button_left).setOnClickListener(this);
		findViewById(R.id.navigation_button_right).setOnClickListener(this);
	}

	public void setTitle(int resId) {((TextView)findViewById(R.id.navigation_title)).setText(resId);}

	/** which: 1 left, 2 right; imageResId 0 keeps the plain button. */
	public void setButton(int which, int textResId, int imageResId)
	{
		// Any value of which other than 1 selects the right button.
		Button button = (Button)findViewById(which == 1 ? R.id.navigation_button_left : R.id.navigation_button_right);
		button.setText(textResId);
		// Without an image, the button keeps the background the layout gives it.
		if (imageResId != 0) {
			button.setBackgroundResource(imageResId);
		}
		button.setVisibility(View.VISIBLE);
	}

	public void setClickListener(OnTiveNaviListener listener) {mListener = listener;}

	public void release() {mListener = null;}

	@Override
	public void onClick(View v)
	{
		if (mListener != null) {
			// Only these two buttons are registered, so any id that is not the left one is
			// reported as 2.
			mListener.onNaviButtonClick(v.getId() == R.id.navigation_button_left ? 1 : 2);
		}
	}
}
