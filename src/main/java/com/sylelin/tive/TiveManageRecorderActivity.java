package com.sylelin.tive;

import android.app.Activity;

public class TiveManageRecorderActivity extends Activity
{
	public void save() {}
}
