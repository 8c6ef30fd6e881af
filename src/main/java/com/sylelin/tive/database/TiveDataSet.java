/*
 * A thin list of TiveData records that DatabaseHandler fills and the adapters read by position.
 */
package com.sylelin.tive.database;

import java.util.ArrayList;

/**
 * Ordered records.
 */
public class TiveDataSet
{
	private ArrayList<TiveData> mDataList = new ArrayList<TiveData>();

	/** A new record; it joins the set only through addData. */
	public TiveData createData() {return new TiveData();}

	public void addData(TiveData data) {mDataList.add(data);}

	public int getDataCount() {return mDataList.size();}

	/** null out of range. */
	public TiveData getData(int index)
	{
		return (index < 0 || index >= mDataList.size()) ? null : mDataList.get(index);
	}

	/**
	 * Unlike getData, an index out of range throws IndexOutOfBoundsException.
	 */
	public void removeData(int index) {mDataList.remove(index);}

	public void clear() {mDataList.clear();}

	/** The index of the first record whose key holds value, or -1. */
	public int find(String key, String value)
	{
		for (int i = 0; i < mDataList.size(); i++) {
			String item = mDataList.get(i).get(key);
			// Records without the key are skipped, matching is exact and case-sensitive, and the
			// first match wins.
			if (item != null && item.equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
