/*
 * On create it reads the camera index, fills the gallery with every stored camera and loads the
 * first snapshot. Each gallery pick goes through onTiveChangeDevice, which shows the default
 * thumbnail and starts a new TiveTask. The task's background step reads the camera row and fetches
 * a snapshot into mBitmap, and the UI-thread completion shows it. mIndex and mBitmap are the state
 * that the two threads share.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.sylelin.mms.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveGalleryView;

/**
 * Shows the picture of the camera opened with "_index"; the gallery below picks another camera.
 */
public class TiveLiveViewerActivity extends Activity implements OnTiveGalleryListener, OnTiveTaskListener
{
	private final int TASK_SNAPSHOT = 1;

	private ImageView mImageView = null;
	private String mIndex = null;
	private Bitmap mBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_viewer);
		mImageView = (ImageView)findViewById(R.id.live_viewer_image);
		mIndex = getIntent().getStringExtra("_index");
		TiveGalleryView galleryView = (TiveGalleryView)findViewById(R.id.live_viewer_gallery);
		// Type 1 selects cameras only, and mIndex marks the starting item.
		galleryView.setDataSet(DatabaseHandler.getInstance().selectObjectList(this, 1), mIndex, this);
		onTiveChangeDevice(mIndex);
	}

	@Override
	public void onTiveChangeDevice(String index)
	{
		mIndex = index;
		mImageView.setImageResource(R.drawable.thumb_default);
		new TiveTask(TASK_SNAPSHOT, this, this).execute();
	}

	@Override
	public Integer doInBackground(int taskId)
	{
		// Reads mIndex as it was set before the task started. It returns null because the picture
		// travels through mBitmap instead.
		mBitmap = TiveUtil.getSnapImage(DatabaseHandler.getInstance().selectDeviceInfo(this, mIndex));
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result)
	{
		// A null mBitmap leaves the default thumbnail that onTiveChangeDevice set.
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
		}
	}
}
