/*
 * A bar with OK and cancel buttons, inflated from main_list_edit_control, that slides vertically
 * in or out by its own height. Button clicks go to the OnTiveClickListener as (view id, -1).
 * setMode builds a 200 ms translate animation and, when hiding, waits for the animation end before
 * making the bar invisible.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sylelin.mms.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveEditControlBar extends LinearLayout implements View.OnClickListener, Animation.AnimationListener
{
	/**
	 * Values other than MODE_SHOW get the slide-out animation, but only MODE_HIDE attaches the end
	 * listener that hides the bar.
	 */
	public static final int MODE_SHOW = 0x0001;
	public static final int MODE_HIDE = 0x0002;
	
	private Context mContext = null;
	private OnTiveClickListener mListener = null;
	
	public TiveEditControlBar(Context context)
	{
		this(context, null);
	}
	
	public TiveEditControlBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {mListener = listener;}
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_list_edit_control, this, true);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.main_list_edit_button_ok);
		TiveUtil.setViewWithClickListener(this, this, R.id.main_list_edit_button_cancel);
	}

	@Override
	public void onClick(View v)
	{
		if (mListener != null)
			mListener.onTiveClick(v.getId(), -1);
	}
	
	public void setMode(int mode)
	{
		int start = 0;
		int end = 0;
		int id = 0;
		if (mode == MODE_SHOW)
		{
			// Offsets are fractions of the bar's own height: showing moves from one full height
			// down to 0 while decelerating, and hiding does the reverse while accelerating.
			start = 1;
			end = 0;
			id = android.R.anim.decelerate_interpolator;
		}
		else
		{
			start = 0;
			end = 1;
			id = android.R.anim.accelerate_interpolator;
		}
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end);
		anim.setDuration(200);
		anim.setInterpolator(AnimationUtils.loadInterpolator(mContext, id));
		// Hide the bar once the slide-out animation has finished
		if (mode == MODE_HIDE)
			anim.setAnimationListener(this);
		startAnimation(anim);
		// Set for both modes, so a bar that is sliding out stays visible until onAnimationEnd.
		setVisibility(View.VISIBLE);
		setFocusableInTouchMode(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {setVisibility(View.INVISIBLE);}

	@Override
	public void onAnimationRepeat(Animation animation) {;}

	@Override
	public void onAnimationStart(Animation animation) {;}
}
