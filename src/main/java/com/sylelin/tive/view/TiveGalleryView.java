/*
 * A horizontal Gallery of the entries in a TiveDataSet, with a text line naming the selected
 * entry. setDataSet builds a TiveGalleryAdapter, selects the entry whose _type_index matches the
 * given index, and attaches this view as the click and selection listener. Selecting an item shows
 * its _name in brackets, and clicking reports its _type_index to OnTiveGalleryListener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.adapter.TiveGalleryAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.util.TiveLog;

public class TiveGalleryView extends LinearLayout
						implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	private Context mContext = null;
	private TiveDataSet mDataSet = null;
	private Gallery mGallery = null;
	private TextView mTextView = null;
	private TiveGalleryAdapter mAdapter = null;
	private OnTiveGalleryListener mListener = null;

	public TiveGalleryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_gallery, this, true);
		mGallery = (Gallery)findViewById(R.id.gallery_view);
		mTextView = (TextView)findViewById(R.id.info_view);
	}
	
	public void setDataSet(TiveDataSet dataSet, String index, OnTiveGalleryListener listener)
	{
		mDataSet = dataSet;
		mAdapter = new TiveGalleryAdapter(mContext, mDataSet);
		mListener = listener;
		// The result of find goes straight to setSelection; what it returns for an index that is
		// absent or null depends on TiveDataSet.
		int position = mDataSet.find("_type_index", index);
		if(index != null) { TiveLog.print("[TGV] (setDataSet #) index = " + index);	}
		TiveLog.print("[TGV] (setDataSet #) position = " + position);
		mGallery.setAdapter(mAdapter);
		mGallery.setSelection(position);
		mGallery.setOnItemClickListener(this);
		mGallery.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if (mListener != null)
		{
			// getData may return null, and the click is then ignored.
			TiveData data = mDataSet.getData(position);
			if (data != null)
				mListener.onTiveChangeDevice(data.get("_type_index"));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Example: an entry named Door shows as [Door]; a null entry leaves the previous text.
		TiveData data = mDataSet.getData(position);
		if (data != null)
			mTextView.setText("[" + data.get("_name") + "]");
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {;}
}
