package com.sylelin.tive;

/**
 * Edits a layout: its add screen opened with "_index", saved with result 2.
 */
public class ModifyLayoutActivity extends TiveManageLayoutActivity
{
}
