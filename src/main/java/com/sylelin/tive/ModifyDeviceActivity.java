package com.sylelin.tive;

/**
 * Edits a camera: its add screen opened with "_index", saved with result 2.
 */
public class ModifyDeviceActivity extends TiveManageDeviceActivity
{
}
