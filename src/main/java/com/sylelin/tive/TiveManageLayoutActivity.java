package com.sylelin.tive;

import android.app.Activity;

public class TiveManageLayoutActivity extends Activity
{
	public void save() {}
}
