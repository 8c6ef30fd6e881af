/*
 * TiveSpinner reports the picked position with its id, and ignores the returned value.
 */
package com.sylelin.tive.listener;

public interface OnTiveSpinnerListener
{
	boolean onSelectedItem(int spinnerId, int index);
}
