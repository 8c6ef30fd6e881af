/*
 * A search bar that combines a keyword field with a filter chosen from the camera_filter string
 * array. Typing shows or hides the delete-keyword button and reports the keyword to
 * OnTiveFuncBarListener. Picking from a TiveSpinner updates mFilterIndex and the label and reports
 * the index. setOnTiveFuncBarListener must run before the filter is used, since it loads mFilters
 * and sets index 0; until then mFilterIndex is -1 and mFilters is null.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveFunctionBar extends LinearLayout implements View.OnClickListener, TextWatcher, OnTiveSpinnerListener
{
	private final int SPINNER_FILTER = 1;
	
	private Context mContext = null;
	private OnTiveFuncBarListener mFuncBarListener = null;
	
	private EditText mEditTextKeyword = null;
	private TextView mTextViewFilter = null;
	
	private Button mButtonSelectFilter = null;
	private Button mButtonDeleteKeyword = null;
	private String[] mFilters = null;
	/**
	 * -1 until setOnTiveFuncBarListener runs; isFiltering treats any index other than 0 as an
	 * active filter.
	 */
	private int mFilterIndex = -1;
	
	public TiveFunctionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.functionbar, this, true);
		
		mButtonSelectFilter = (Button)findViewById(R.id.functionbar_btn_filter);
		mButtonDeleteKeyword = (Button)findViewById(R.id.functionbar_btn_delete_keyword);
		mTextViewFilter = (TextView)findViewById(R.id.functionbar_text_filter);
		mEditTextKeyword = (EditText)findViewById(R.id.functionbar_edit_search);
		mButtonSelectFilter.setOnClickListener(this);
		mButtonDeleteKeyword.setOnClickListener(this);
		mEditTextKeyword.addTextChangedListener(this);
	}
	
	public void release()
	{
		removeAllViews();
	}
	
	/**
	 * Example: index 0 with an empty keyword returns false; index 2, or any keyword text, returns
	 * true.
	 */
	public boolean isFiltering()
	{
		if (mFilterIndex != 0 || !TiveUtil.isEmptyEditText(mContext, mEditTextKeyword))
			return true;
		return false;
	}
	
	public void clearFilter()
	{
		mFilterIndex = 0;
		// Uses mFilters, so this needs setOnTiveFuncBarListener to have run.
		mTextViewFilter.setText(mFilters[mFilterIndex]);
		// Setting the text fires onTextChanged, which hides the delete button and reports an empty
		// keyword before onTiveClearFilter is called.
		mEditTextKeyword.setText("");
		if (mFuncBarListener != null)
			mFuncBarListener.onTiveClearFilter();
	}
	
	public void setOnTiveFuncBarListener(OnTiveFuncBarListener listener)
	{
		mFuncBarListener = listener;
		mFilterIndex = 0;
		mFilters = getResources().getStringArray(R.array.camera_filter);
		mTextViewFilter.setText(mFilters[mFilterIndex]);
	}

	public void disableSpinner() { findViewById(R.id.functionbar_spinner_filter).setVisibility(View.GONE); }

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.functionbar_btn_filter:
			{
				// A new spinner is built on each click, with the current index preselected; the
				// choice comes back through onSelectedItem under SPINNER_FILTER.
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_FILTER);
				spinner.setItems(getResources().getStringArray(R.array.camera_filter), mFilterIndex);
				spinner.show();
				break;
			}
			case R.id.functionbar_btn_delete_keyword:
			{
				if (mEditTextKeyword != null)
					mEditTextKeyword.setText("");
				break;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable edit) {}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
		// The delete button shows whenever there is a keyword.
		int visibility = View.VISIBLE;
		// An empty field is reported as "".
		String keyword = "";
		if (TiveUtil.isEmptyEditText(mContext, mEditTextKeyword)) {visibility = View.GONE;}
		else {keyword = mEditTextKeyword.getText().toString();}
		if (mButtonDeleteKeyword != null)
			mButtonDeleteKeyword.setVisibility(visibility);
		if (mFuncBarListener != null)
			mFuncBarListener.onTiveTextChanged(keyword);
	}

	@Override
	public boolean onSelectedItem(int spinnerId, int index)
	{
		switch(spinnerId)
		{
		case SPINNER_FILTER:
		{
			mFilterIndex = index;
			mTextViewFilter.setText(mFilters[mFilterIndex]);
			if (mFuncBarListener != null)
				mFuncBarListener.onTiveFilterChanged(index);
			break;
		}
		}
		// Returns false for every spinner id.
		return false;
	}	
}
