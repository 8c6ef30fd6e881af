/*
 * Holds one popup entry's tag id, title, icon and click listener. TiveQuickAction copies them onto
 * the entry's view, and the tag id becomes the view's Integer tag so that a shared listener can
 * tell entries apart.
 */
package com.sylelin.tive.view.action;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of the quick-action popup.
 */
public class TiveActionItem
{
	/**
	 * Stays 0 until set; nothing here checks that ids are unique.
	 */
	private int mTagId = 0;
	private String mTitle = null;
	private Drawable mIcon = null;
	private View.OnClickListener mListener = null;

	public void setTagId(int tagId) {mTagId = tagId;}
	public int getTagId() {return mTagId;}

	public void setTitle(String title) {mTitle = title;}
	public String getTitle() {return mTitle;}

	public void setIcon(Drawable icon) {mIcon = icon;}
	public Drawable getIcon() {return mIcon;}

	public void setOnClickListener(View.OnClickListener listener) {mListener = listener;}
	public View.OnClickListener getOnClickListener() {return mListener;}
}
