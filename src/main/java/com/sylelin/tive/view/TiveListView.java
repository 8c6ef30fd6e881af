/*
 * Adds a drag-to-reorder gesture to ListView. The owner turns on moving mode with setMoving(true)
 * and names the row with start; after that this view takes every touch. MOVE events shift that
 * row's view by the finger's travel, and UP or CANCEL puts it back and reports remove(from)
 * followed by drop(to). Each release ends moving mode, so every drag needs setMoving and start
 * again.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose row, once start(position) is called in moving mode, follows the finger; on
 * release the row is removed from its place and dropped at the row under the finger.
 */
public class TiveListView extends ListView
{
	public interface RemoveListener
	{
		void remove(int which);
	}

	public interface DropListener
	{
		void drop(int position);
	}

	private RemoveListener mRemoveListener = null;
	private DropListener mDropListener = null;
	private boolean mMoving = false;
	private int mFrom = INVALID_POSITION;
	private View mDragView = null;
	private float mStartY = -1;

	public TiveListView(Context context, AttributeSet attrs) {super(context, attrs);}

	public void setRemoveListener(RemoveListener listener) {mRemoveListener = listener;}

	public void setDropListener(DropListener listener) {mDropListener = listener;}

	public void setMoving(boolean moving) {mMoving = moving;}

	public void start(int position)
	{
		mFrom = position;
		// The child index is the adapter position minus the first visible one; a row off screen
		// yields null, so nothing moves, but the release still reports.
		mDragView = getChildAt(position - getFirstVisiblePosition());
		// -1 marks that no MOVE has been seen yet; the first MOVE becomes the origin.
		mStartY = -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Outside a drag the list keeps its normal scrolling and item clicks.
		if (!mMoving || mFrom == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && mDragView != null) {
			if (mStartY < 0) {
				mStartY = event.getY();
			}
			// With a first MOVE at y=100 and a later one at y=160, the row is shifted down 60 px.
			mDragView.setTranslationY(event.getY() - mStartY);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mDragView != null) {
				mDragView.setTranslationY(0);
			}
			// The position is looked up before anything is removed, so it refers to the list as it
			// was; a release outside any row reports the row's own position.
			int to = pointToPosition((int)event.getX(), (int)event.getY());
			if (to == INVALID_POSITION) {
				to = mFrom;
			}
			int from = mFrom;
			// State is cleared before the callbacks, so a listener can start a new drag from
			// inside them.
			mMoving = false;
			mFrom = INVALID_POSITION;
			mDragView = null;
			// Both listeners are needed; with either one missing, the row only snaps back and
			// nothing is reported.
			if (mRemoveListener != null && mDropListener != null) {
				mRemoveListener.remove(from);
				mDropListener.drop(to);
			}
		}
		// Returning true consumes every event while dragging, so the list neither scrolls nor
		// clicks.
		return true;
	}
}
