/*
 * Static helpers that convert between booleans and 1/0 success codes, and turn null or malformed
 * text into default values.
 */
package com.sylelin.tive.util;

/**
 * Small conversions shared by the screens and the XML export.
 */
public class Tive
{
	public static int SUCCEEDED(boolean result) {return result ? 1 : 0;}

	/**
	 * Only exactly 1 counts as success, so 2 or -1 are both failures.
	 */
	public static boolean SUCCEEDED(int result) {return result == 1;}

	/** 0 for null or text that is not a number. */
	public static int toInt(String value)
	{
		try {
			// trim lets " 42 " parse as 42; null, "4.2" or an overflowing "3000000000" throws and
			// falls to 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String validString(String value) {return value == null ? "" : value;}

	/** True for null or empty text. */
	public static boolean ERROR(String value) {return value == null || value.length() == 0;}
}
