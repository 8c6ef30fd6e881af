package com.sylelin.tive;

import android.app.Activity;

public class ModifyDeviceActivity extends Activity
{
}
