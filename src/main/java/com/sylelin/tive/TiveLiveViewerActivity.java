package com.sylelin.tive;

import android.app.Activity;

public class TiveLiveViewerActivity extends Activity
{
}
