/*
 * Receives TiveDialog presses: the dialog id, then 0 to confirm or -1.
 */
package com.sylelin.tive.listener;

public interface OnTiveDialogListener
{
	boolean onDialogButtonClick(int dialogId, int buttonType);
}
