/*
 * Callbacks for a type filter, a filter text, and clearing the filter.
 */
package com.sylelin.tive.listener;

public interface OnTiveFuncBarListener
{
	void onTiveFilterChanged(int filterType);
	void onTiveTextChanged(String filterText);
	void onTiveClearFilter();
}
