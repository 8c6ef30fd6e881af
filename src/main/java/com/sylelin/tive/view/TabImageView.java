/*
 * Builds a tab indicator as a centred text label over a background image, at least 48 dp tall.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Tab indicator: its text on its image; setResource swaps the image.
 */
public class TabImageView extends TextView
{
	public TabImageView(Context context, int textResId, int drawableResId)
	{
		super(context);
		setText(textResId);
		setGravity(Gravity.CENTER);
		// Converts dp to pixels: density 1.5 gives 72 px, and the cast drops any fraction.
		setMinHeight((int)(48 * getResources().getDisplayMetrics().density));
		setResource(drawableResId);
	}

	public void setResource(int drawableResId) {setBackgroundResource(drawableResId);}
}
