/*
 * Keeps camera thumbnails as image files, one file per key, in a thumbnail folder under the app
 * cache directory, plus a shared map of decoded bitmaps. The singleton is created on the first
 * getInstance call. getImage reads and decodes the file on every call and never touches the map.
 * deleteImage clears both the map entry and the file for a key.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thumbnails kept as files named by their key ("url:port:channel") in the app's cache folder;
 * bitmapCache holds the ones already decoded.
 */
public class ImageFileCache
{
	/**
	 * Static, so it outlives the singleton and is shared across threads; in this class only
	 * deleteImage changes it.
	 */
	public static final Map<String, Bitmap> bitmapCache = new ConcurrentHashMap<String, Bitmap>();

	private static ImageFileCache mInstance = null;
	private File mDirectory = null;

	private ImageFileCache(Context context)
	{
		mDirectory = new File(context.getCacheDir(), "thumbnail");
		// Made here so files can be written into it before any lookup; mkdirs just returns false
		// when the folder already exists.
		mDirectory.mkdirs();
	}

	public static synchronized ImageFileCache getInstance(Context context)
	{
		// Only the first caller's context decides the folder; contexts passed later are ignored.
		if (mInstance == null) {
			mInstance = new ImageFileCache(context);
		}
		return mInstance;
	}

	/** null when no file is stored under the key. */
	public Bitmap getImage(String key)
	{
		File file = new File(mDirectory, key);
		// The isFile check gives null for missing keys and for directories; decodeFile also gives
		// null when the content cannot be decoded.
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void deleteImage(String key)
	{
		bitmapCache.remove(key);
		new File(mDirectory, key).delete();
	}
}
