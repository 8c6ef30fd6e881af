package com.sylelin.tive;

import android.app.Activity;

public class ModifyLayoutActivity extends Activity
{
}
