/*
 * Presets the recorder table, the recorder scene and the second model type before the shared
 * device screen builds its form.
 */
package com.sylelin.tive;

import android.os.Bundle;

/**
 * The camera screen for a recorder: stored as _type 3, brand 1's recorder model first.
 */
public class TiveManageRecorderActivity extends TiveManageDeviceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mType = 3;
		mScene = 3;
		mModelTypeIndex = 1;
		super.onCreate(savedInstanceState);
	}
}
