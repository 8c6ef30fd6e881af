/*
 * The name field and one inflated row per stored camera make up the form. In edit mode the
 * layout's name and ticked cameras are read back from its row. save walks the rows in the same
 * order as mCameras, joins the ticked cameras' _type_index values into a comma-wrapped list and
 * passes it with the name to store.
 */
package com.sylelin.tive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveUtil;

/**
 * Adds or edits a layout: a name and the stored cameras it holds, ticked row by row.
 */
public class TiveManageLayoutActivity extends TiveManageActivity implements View.OnClickListener
{
	private EditText mEditTextName = null;
	private LinearLayout mCameraList = null;
	private TiveDataSet mCameras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Selects the layout table for store and scene 2 for the tab group.
		mType = 2;
		mScene = 2;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_layout);
		mEditTextName = (EditText)findViewById(R.id.manage_layout_edit_name);
		mCameraList = (LinearLayout)findViewById(R.id.manage_layout_camera_list);
		// Every stored camera, in list order. Row i of mCameraList belongs to entry i of mCameras,
		// and save relies on this.
		mCameras = DatabaseHandler.getInstance().selectObjectList(this, 1);
		TiveData layout = null;
		if (mIndex != null) {
			initNavigationBar(R.string.tab_layout);
			layout = DatabaseHandler.getInstance().selectLayoutInfo(this, mIndex);
			mEditTextName.setText(layout.get("_name"));
		}
		for (int i = 0; i < mCameras.getDataCount(); i++) {
			TiveData camera = mCameras.getData(i);
			View row = LayoutInflater.from(this).inflate(R.layout.manage_layout_row, mCameraList, false);
			((TextView)row.findViewById(R.id.manage_layout_row_name)).setText(camera.get("_name"));
			// The commas around the index stop partial matches, so camera 1 is not ticked by
			// ",12,3,".
			TiveUtil.setChecked(row.findViewById(R.id.manage_layout_row_check),
					layout != null && layout.getSafeValue("_cameras").contains("," + camera.get("_type_index") + ","));
			row.setOnClickListener(this);
			mCameraList.addView(row);
		}
	}

	/**
	 * A tap anywhere on a row toggles its tick; nothing is stored until save.
	 */
	@Override
	public void onClick(View row) {TiveUtil.toggleChecked(row.findViewById(R.id.manage_layout_row_check));}

	@Override
	public void save()
	{
		if (!TiveUtil.checkEditText(this, mEditTextName)) {
			return;
		}
		// The list starts and ends with a comma: ticking cameras 4 and 7 gives ",4,7,", and
		// ticking none gives ",".
		StringBuilder cameras = new StringBuilder(",");
		for (int i = 0; i < mCameras.getDataCount(); i++) {
			if (TiveUtil.isChecked(mCameraList.getChildAt(i).findViewById(R.id.manage_layout_row_check))) {
				cameras.append(mCameras.getData(i).get("_type_index")).append(',');
			}
		}
		TiveData data = new TiveData();
		data.set("_name", mEditTextName.getText().toString().trim());
		data.set("_cameras", cameras.toString());
		store(data);
	}
}
