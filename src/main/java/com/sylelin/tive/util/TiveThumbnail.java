/*
 * Creates one instance for the whole process on first use; getInstance is synchronized, so two
 * first calls on different threads still share one object.
 */
package com.sylelin.tive.util;

/**
 * The thumbnail singleton that TiveUtil.setup creates.
 */
public class TiveThumbnail
{
	private static TiveThumbnail mInstance = null;

	public static synchronized TiveThumbnail getInstance()
	{
		if (mInstance == null) {
			mInstance = new TiveThumbnail();
		}
		return mInstance;
	}
}
