/*
 * Deletes one camera's replay thumbnail folder under the app storage directory by deleting each
 * entry in it first and then the folder itself.
 */
package com.sylelin.tive.util;

import android.content.Context;

import java.io.File;

/**
 * Removes a camera's local-replay thumbnail folder (<storage>/thumbnail/<camera index>) with its
 * files.
 */
public class TiveLocalReplayThumbnailDelete
{
	private File mDirectory = null;

	public TiveLocalReplayThumbnailDelete(Context context, String cameraIndex)
	{
		mDirectory = new File(TiveUtil.getStorageDirectory(), "thumbnail/" + cameraIndex);
	}

	public boolean deleteDir()
	{
		File[] files = mDirectory.listFiles();
		// listFiles is null when the folder is missing; the loop is then skipped and the final
		// delete returns false.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// Entries are deleted one level deep only, so a non-empty subfolder keeps the folder and
		// this returns false.
		return mDirectory.delete();
	}
}
