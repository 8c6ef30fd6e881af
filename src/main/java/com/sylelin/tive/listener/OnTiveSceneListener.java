/*
 * TiveManageActivity calls onChangeScene on every resume, and onTiveActivityResult(1, null) after
 * adding an object.
 */
package com.sylelin.tive.listener;

import android.content.Intent;

/**
 * A tab screen reports its scene (0 camera, 2 layout, 3 recorder) and its result to the group
 * that holds it.
 */
public interface OnTiveSceneListener
{
	void onChangeScene(int id);
	void onTiveActivityResult(int resultCode, Intent data);
}
