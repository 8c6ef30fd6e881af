/*
 * Navigation bar press; TiveManageActivity treats 1 as Back and 2 as Save.
 */
package com.sylelin.tive.listener;

public interface OnTiveNaviListener
{
	boolean onNaviButtonClick(int buttonType);
}
