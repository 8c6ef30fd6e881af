package com.sylelin.tive;

import android.app.Activity;

public class TiveManageDeviceActivity extends Activity
{
	public void save() {}
}
