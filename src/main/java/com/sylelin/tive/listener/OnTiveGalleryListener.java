/*
 * Given the picked device's index; TiveLiveViewerActivity then reloads its snapshot.
 */
package com.sylelin.tive.listener;

public interface OnTiveGalleryListener
{
	void onTiveChangeDevice(String index);
}
