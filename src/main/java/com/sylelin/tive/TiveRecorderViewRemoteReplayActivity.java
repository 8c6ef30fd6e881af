package com.sylelin.tive;

import android.app.Activity;

/**
 * Opened from the main list with "_index"; no line of the app says what it shows.
 */
public class TiveRecorderViewRemoteReplayActivity extends Activity
{
}
