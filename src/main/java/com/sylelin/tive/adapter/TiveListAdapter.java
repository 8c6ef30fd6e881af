/*
 * mDataSet holds the records as loaded, and mRows holds the visible, reorderable subset. Every
 * filter change rebuilds mRows from mDataSet through revert, which also drops any moves not yet
 * read out. A move is a remove followed by an insert: remove parks the row in mMovingData and
 * insert places it back. getChangedDataSet hands out the current row order, and thumbnail taps go
 * to the listener with the row position.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.MainActivity;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.ImageFileCache;

import java.util.ArrayList;

/**
 * Rows of the main list: the records that pass the type filter (0 = all) and the name keyword, in
 * the order of the set. remove and insert move one row; revert restores the set's order.
 */
public class TiveListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext = null;
	private TiveDataSet mDataSet = null;
	private OnTiveThumbClickListener mThumbListener = null;
	private ArrayList<TiveData> mRows = new ArrayList<TiveData>();
	/**
	 * Holds the row taken by the last remove; insert re-adds it, so the calls must pair as remove
	 * and then insert.
	 */
	private TiveData mMovingData = null;
	private int mFilterType = 0;
	/**
	 * An empty keyword matches every name, since every string contains "".
	 */
	private String mKeyword = "";

	public TiveListAdapter(Context context, TiveDataSet dataSet, OnTiveThumbClickListener thumbListener)
	{
		mContext = context;
		mThumbListener = thumbListener;
		notifyDataSetChanged(dataSet);
	}

	public void notifyDataSetChanged(TiveDataSet dataSet)
	{
		mDataSet = dataSet;
		revert();
	}

	/** Rebuilds the rows from the set, in its order, through the filter. */
	public void revert()
	{
		mRows.clear();
		for (int i = 0; i < mDataSet.getDataCount(); i++) {
			TiveData data = mDataSet.getData(i);
			// The type must match unless the filter is 0. The name match is a case-insensitive
			// substring, so "cam" keeps "Front Camera".
			if ((mFilterType == 0 || data.getInt("_type") == mFilterType)
					&& data.getSafeValue("_name").toLowerCase().contains(mKeyword.toLowerCase())) {
				mRows.add(data);
			}
		}
		notifyDataSetChanged();
	}

	public void setFilterType(int filterType)
	{
		mFilterType = filterType;
		revert();
	}

	public void onTextChanged(String keyword)
	{
		mKeyword = keyword;
		revert();
	}

	public void clearFilter()
	{
		mFilterType = 0;
		mKeyword = "";
		revert();
	}

	public void remove(int which)
	{
		mMovingData = mRows.remove(which);
		notifyDataSetChanged();
	}

	public void insert(int position)
	{
		// A position past the end appends, so position 9 with 4 rows inserts at 4.
		mRows.add(Math.min(position, mRows.size()), mMovingData);
		notifyDataSetChanged();
	}

	/** The rows in their current order. */
	public TiveDataSet getChangedDataSet()
	{
		// Holds only the rows that pass the filter; the set is new, but its records are the same
		// objects as in mDataSet.
		TiveDataSet dataSet = new TiveDataSet();
		for (TiveData data : mRows) {
			dataSet.addData(data);
		}
		return dataSet;
	}

	@Override
	public int getCount() {return mRows.size();}

	/**
	 * Returns null outside 0..count-1 instead of throwing.
	 */
	@Override
	public TiveData getItem(int position) {return (position < 0 || position >= mRows.size()) ? null : mRows.get(position);}

	@Override
	public long getItemId(int position) {return position;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses convertView when one is given; every field, tag and listener is set again below,
		// so nothing of an earlier row remains.
		View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.main_list_row, parent, false);
		TiveData data = mRows.get(position);
		ImageView thumb = (ImageView)view.findViewById(R.id.list_row_thumb);
		Bitmap bitmap = ImageFileCache.bitmapCache.get(MainActivity.getKeyInfo(data.getSafeValue("_info")));
		if (bitmap != null) {
			thumb.setImageBitmap(bitmap);
		} else {
			thumb.setImageResource(R.drawable.thumb_default);
		}
		// The position is re-tagged on every bind, so it always matches the row this view now
		// shows.
		thumb.setTag(Integer.valueOf(position));
		thumb.setOnClickListener(this);
		((TextView)view.findViewById(R.id.list_row_name)).setText(data.get("_name"));
		((TextView)view.findViewById(R.id.list_row_info)).setText(data.get("_info"));
		return view;
	}

	@Override
	public void onClick(View v) {mThumbListener.onThumbClick(v, (Integer)v.getTag());}
}
