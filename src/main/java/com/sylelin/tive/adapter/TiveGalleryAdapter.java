/*
 * Reads thumbnails only from ImageFileCache.bitmapCache, keyed by MainActivity.getKeyInfo of each
 * record's _info. It never loads images, so a record without a cached bitmap shows the default
 * thumbnail. Items are the set's records by position.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sylelin.mms.R;
import com.sylelin.tive.MainActivity;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.ImageFileCache;

/**
 * One thumbnail per record for the gallery.
 */
public class TiveGalleryAdapter extends BaseAdapter
{
	private Context mContext = null;
	private TiveDataSet mDataSet = null;

	public TiveGalleryAdapter(Context context, TiveDataSet dataSet)
	{
		mContext = context;
		mDataSet = dataSet;
	}

	@Override
	public int getCount() {return mDataSet.getDataCount();}

	@Override
	public Object getItem(int position) {return mDataSet.getData(position);}

	@Override
	public long getItemId(int position) {return position;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled ImageView when the gallery passes one.
		ImageView view = convertView != null ? (ImageView)convertView : new ImageView(mContext);
		// 64 dp in pixels, for example 128 at density 2.0; it is applied to recycled views too.
		int size = (int)(64 * mContext.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new Gallery.LayoutParams(size, size));
		Bitmap bitmap = ImageFileCache.bitmapCache.get(MainActivity.getKeyInfo(mDataSet.getData(position).getSafeValue("_info")));
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.thumb_default);
		}
		return view;
	}
}
