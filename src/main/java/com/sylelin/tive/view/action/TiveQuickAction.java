/*
 * Collects action items, turns them into a vertical list of text views inside a focusable
 * PopupWindow, and shows it under an anchor view. Items must be added before createActionList, and
 * that must run before show; items added later appear only after another createActionList. The
 * list index is a value the caller stores and reads back; it is not used here.
 */
package com.sylelin.tive.view.action;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.mms.R;

import java.util.ArrayList;

/**
 * Popup listing its action items (icon and title) beside the view it is shown at. Each item's
 * view carries the item's tag id as an Integer tag and calls the item's listener.
 */
public class TiveQuickAction
{
	private Activity mActivity = null;
	private ArrayList<TiveActionItem> mItems = new ArrayList<TiveActionItem>();
	private LinearLayout mList = null;
	private PopupWindow mPopup = null;
	private int mListIndex = -1;

	public TiveQuickAction(Activity activity)
	{
		mActivity = activity;
		// Inflated without a parent because it becomes the popup's content view.
		mList = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.quick_action, null);
		// Sized to its content; the last argument makes the popup focusable.
		mPopup = new PopupWindow(mList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(TiveActionItem item) {mItems.add(item);}

	public void createActionList()
	{
		// Rebuilding from scratch means repeated calls do not duplicate entries.
		mList.removeAllViews();
		for (TiveActionItem item : mItems) {
			// Inflating with mList as parent but without attaching gives the view the list's
			// layout params before addView.
			TextView view = (TextView)LayoutInflater.from(mActivity).inflate(R.layout.quick_action_item, mList, false);
			view.setText(item.getTitle());
			// Puts the icon left of the title at its own size; a null icon leaves no drawable.
			view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			view.setTag(Integer.valueOf(item.getTagId()));
			// With a null listener, tapping the entry does nothing.
			view.setOnClickListener(item.getOnClickListener());
			mList.addView(view);
		}
	}

	/** The popup always opens below its anchor with the platform's animation. */
	public void setArrowPos(int arrowPos) {}

	public void setAnimStyle(int animStyle) {}

	/**
	 * Stays -1 until set.
	 */
	public void setListIndex(int listIndex) {mListIndex = listIndex;}

	public int getListIndex() {return mListIndex;}

	public void show(View anchor) {mPopup.showAsDropDown(anchor);}

	public void dismiss() {mPopup.dismiss();}
}
