/*
 * Static final int switches that are compile-time constants, so changing one means rebuilding
 * every class that reads it.
 */
package com.sylelin.tive;

/**
 * Build switches: 1 turns a feature on, 0 leaves it out.
 */
public class TiveFunctionConstant
{
	public static final int JNI_DIST_POWERTELECOM = 0;
	public static final int TIVE_FUNC_REMOTE_SETUP = 1;
	public static final int TIVE_FUNC_REMOTE_REPLAY = 1;
	public static final int TIVE_FUNC_LOCAL_REPLAY = 1;
	public static final int TIVE_FUNC_DEVICE_EDIT_RECORDER_TAB = 1;
}
