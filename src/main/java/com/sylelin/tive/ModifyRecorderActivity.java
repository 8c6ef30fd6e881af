package com.sylelin.tive;

import android.app.Activity;

public class ModifyRecorderActivity extends Activity
{
}
