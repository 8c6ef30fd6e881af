/*
 * Callback for a button press carrying a button type and category id.
 */
package com.sylelin.tive.listener;

public interface OnTiveClickListener
{
	boolean onTiveClick(int buttonType, int categoryId);
}
