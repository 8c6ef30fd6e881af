/*
 * TiveListAdapter reports a thumbnail tap with the tapped view and its row position.
 */
package com.sylelin.tive.listener;

import android.view.View;

public interface OnTiveThumbClickListener
{
	void onThumbClick(View v, int position);
}
