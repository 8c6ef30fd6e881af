package com.sylelin.tive;

/**
 * Edits a recorder: its add screen opened with "_index", saved with result 2.
 */
public class ModifyRecorderActivity extends TiveManageRecorderActivity
{
}
