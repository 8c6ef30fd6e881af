/*
 * Values are always strings: set with an int stores its decimal text, so set("_brand", 2) keeps
 * "2". getInt and getSafeIntValue both parse through Tive.toInt.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.Tive;

import java.util.LinkedHashMap;

/**
 * One record: string values by key, kept in the order they were set.
 */
public class TiveData
{
	private LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	/** null when the key is absent. */
	public String get(String key) {return mValues.get(key);}

	public int getInt(String key) {return Tive.toInt(get(key));}

	public int getSafeIntValue(String key) {return Tive.toInt(get(key));}

	/** "" when the key is absent. */
	public String getSafeValue(String key) {return Tive.validString(get(key));}

	public void set(String key, String value) {mValues.put(key, value);}

	public void set(String key, int value) {mValues.put(key, Integer.toString(value));}

	/**
	 * Returns a copy of the keys at call time, in insertion order.
	 */
	public Object[] getKeySet() {return mValues.keySet().toArray();}
}
