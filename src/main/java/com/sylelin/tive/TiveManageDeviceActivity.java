/*
 * One form serves cameras and recorders, and mType picks the table and the title. When adding, the
 * buttons show the preset brand and model type and the option view is set up for them. When
 * editing, the stored row fills the fields, the indexes and the option view. Each spinner pick
 * updates an index and rebuilds the option view through setDeviceInfo. save validates name,
 * address and port, collects the option view's values and passes the record to store.
 */
package com.sylelin.tive;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylelin.mms.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveDeviceOptionView;

/**
 * Adds or edits a camera: name, address, port, brand and model type, and the option rows that
 * follow the brand.
 */
public class TiveManageDeviceActivity extends TiveManageActivity implements View.OnClickListener, OnTiveSpinnerListener
{
	private final int SPINNER_BRAND = 1;
	private final int SPINNER_MODEL_TYPE = 2;
	/** The model type of each entry of R.array.device_model_type; 5 is brand 1's recorder. */
	private final int[] MODEL_TYPES = {0, 5};

	private EditText mEditTextName = null;
	private EditText mEditTextUrl = null;
	private EditText mEditTextPort = null;
	private Button mButtonBrand = null;
	private Button mButtonModelType = null;
	private TiveDeviceOptionView mOptionView = null;
	/** Brand is index + 1. */
	private int mBrandIndex = 0;
	/**
	 * Protected so TiveManageRecorderActivity can preset 1 before onCreate; the add path shows
	 * that preset.
	 */
	protected int mModelTypeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_device);
		mEditTextName = (EditText)findViewById(R.id.manage_device_edit_name);
		mEditTextUrl = (EditText)findViewById(R.id.manage_device_edit_url);
		mEditTextPort = (EditText)findViewById(R.id.manage_device_edit_port);
		mButtonBrand = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.manage_device_btn_brand);
		mButtonModelType = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.manage_device_btn_model_type);
		mOptionView = (TiveDeviceOptionView)findViewById(R.id.manage_device_option);
		// When adding there is no stored row, so the option view gets the brand and model type
		// defaults.
		if (mIndex == null) {
			setDeviceInfo();
			return;
		}
		initNavigationBar(mType == 1 ? R.string.tab_camera : R.string.tab_recorder);
		// Both device tables have the same columns; mType 3 reads the recorder table.
		TiveData data = mType == 1 ? DatabaseHandler.getInstance().selectDeviceInfo(this, mIndex)
				: DatabaseHandler.getInstance().selectDVRInfo(this, mIndex);
		mEditTextName.setText(data.get("_name"));
		mEditTextUrl.setText(data.get("_url"));
		mEditTextPort.setText(data.get("_port"));
		// Stored brands start at 1 and array indexes at 0, so brand 2 becomes index 1.
		mBrandIndex = data.getInt("_brand") - 1;
		// Only model type 5 maps to the second entry; any other stored value, such as 0, maps to
		// the first.
		mModelTypeIndex = data.getInt("_model_type") == MODEL_TYPES[1] ? 1 : 0;
		setButtonText();
		// The edit path fills the option view from the row instead of calling setDeviceInfo.
		mOptionView.initWithSet(data, false, false);
	}

	private void setButtonText()
	{
		mButtonBrand.setText(getResources().getStringArray(R.array.device_brand)[mBrandIndex]);
		mButtonModelType.setText(getResources().getStringArray(R.array.device_model_type)[mModelTypeIndex]);
	}

	private void setDeviceInfo()
	{
		setButtonText();
		// Passes the brand as index + 1 and the model type from MODEL_TYPES, so indexes 0 and 1
		// give brand 1 and model type 5. The fifth argument is true only while adding.
		mOptionView.setDeviceInfo(mBrandIndex + 1, MODEL_TYPES[mModelTypeIndex], 0, 0, mIndex == null, false);
	}

	@Override
	public void onClick(View v)
	{
		// Any click that is not the brand button opens the model type list.
		boolean isBrand = v.getId() == R.id.manage_device_btn_brand;
		TiveSpinner spinner = new TiveSpinner(this, this, isBrand ? SPINNER_BRAND : SPINNER_MODEL_TYPE);
		// The current choice is shown already checked.
		spinner.setItems(getResources().getStringArray(isBrand ? R.array.device_brand : R.array.device_model_type),
				isBrand ? mBrandIndex : mModelTypeIndex);
		spinner.show();
	}

	@Override
	public boolean onSelectedItem(int spinnerId, int index)
	{
		if (spinnerId == SPINNER_BRAND) {
			mBrandIndex = index;
		} else {
			mModelTypeIndex = index;
		}
		// Also runs while editing, where the add flag passed on is false.
		setDeviceInfo();
		return false;
	}

	@Override
	public void save()
	{
		// Stops at the first field that checkEditText rejects, and then nothing is stored.
		if (!TiveUtil.checkEditText(this, mEditTextName) || !TiveUtil.checkEditText(this, mEditTextUrl)
				|| !TiveUtil.checkEditText(this, mEditTextPort)) {
			return;
		}
		TiveData data = new TiveData();
		data.set("_name", mEditTextName.getText().toString().trim());
		data.set("_url", mEditTextUrl.getText().toString().trim());
		data.set("_port", mEditTextPort.getText().toString().trim());
		data.set("_userid", mOptionView.getUserId());
		data.set("_userpw", mOptionView.getUserPw());
		data.set("_fps", mOptionView.getFps());
		data.set("_channel", mOptionView.getChannel());
		// Saved 1-based, so index 0 saves "1".
		data.set("_brand", mBrandIndex + 1);
		data.set("_model_type", MODEL_TYPES[mModelTypeIndex]);
		// _model and _media are always saved as 0.
		data.set("_model", 0);
		data.set("_media", 0);
		data.set("_video_path", mOptionView.getVideoPath());
		data.set("_image_path", mOptionView.getImagePath());
		// store inserts or updates depending on whether _index came with the intent.
		store(data);
	}
}
