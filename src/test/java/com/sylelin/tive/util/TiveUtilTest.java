/*
 * Checks TiveUtil helpers one by one: text-field checks and their warning dialog, record and
 * snapshot file names, sharing a camera's details, network availability, appending data sets, and
 * the single loading dialog. Activities are built with Robolectric and results are read through
 * its shadows. Each test therefore sees dialogs, started intents and connectivity as Robolectric
 * fakes them.
 */
package com.sylelin.tive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.sylelin.mms.R;
import com.sylelin.tive.TiveRobolectric;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class TiveUtilTest extends TiveRobolectric
{
	@Test
	public void emptyOrBlankFieldsAreRefusedAndOnlyCheckEditTextShowsTheDialog()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(activity);
		field.setText("   ");
		// Whitespace-only text counts as empty, and isEmptyEditText itself never shows a dialog.
		assertTrue(TiveUtil.isEmptyEditText(activity, field));
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(TiveUtil.checkEditText(activity, field));
		// checkEditText gives the inverse result and also warns with a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		field.setText(" Door ");
		assertFalse(TiveUtil.isEmptyEditText(activity, field));
		assertTrue(TiveUtil.checkEditText(activity, field));
		// Both methods treat a null field like an empty one.
		assertFalse(TiveUtil.checkEditText(activity, null));
		assertTrue(TiveUtil.isEmptyEditText(activity, null));
	}

	@Test
	public void recordAndSnapshotNamesCarryTheDeviceAndTheTime()
	{
		String record = TiveUtil.getRecordFileName("door.cam", "554", 2);
		// The name is the storage directory, then "Tive_", then url-port-channel and an
		// underscore, followed by a time stamp.
		assertTrue(record.startsWith(TiveUtil.getStorageDirectory().getAbsolutePath() + "/Tive_door.cam-554-2_"));
		assertTrue(record.matches(TiveUtil.getRecordFileNameMatchesString("door.cam", "554", 2)));
		// The match pattern is tied to the channel, so channel 3 does not match a channel-2 name.
		assertFalse(record.matches(TiveUtil.getRecordFileNameMatchesString("door.cam", "554", 3)));
		// The eight date digits and six time digits after the last underscore become yyyy.MM.dd /
		// HH:mm:ss; the extension is ignored.
		assertEquals("2026.12.16 / 04:05:06", TiveUtil.getRecordFileNameDateString("Tive_door.cam-554-2_20261216_040506.avi"));
		assertTrue(TiveUtil.getRecordFileNameDateString(new File(record).getName()).matches("\\d{4}\\.\\d{2}\\.\\d{2} / \\d{2}:\\d{2}:\\d{2}"));
		StringBuffer name = new StringBuffer();
		StringBuffer time = new StringBuffer();
		// Both StringBuffers are filled in by the call: one with the full path and one with the
		// time shown.
		TiveUtil.getSnapShotFileName(7, name, time);
		// Index 7 is padded to four digits.
		assertTrue(name.toString().matches(".*/Tive_\\d{8}_(\\d{6})_0007\\.jpg"));
		// The time buffer must hold the name's own six time digits as HH:MM:SS (for example 123456
		// gives 12:34:56), so both come from one clock reading.
		assertEquals(name.toString().replaceAll(".*_\\d{8}_(\\d{2})(\\d{2})(\\d{2})_.*", "$1:$2:$3"), time.toString());
	}

	@Test
	public void sendCameraInfoSharesTheCamerasText()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TiveData door = device("Door", "door.cam", 1, 0);
		assertTrue(TiveUtil.sendCameraInfo(activity, door));
		// The share goes out as a chooser, and the intent it wraps carries the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// This is the exact text, including the differing spaces after the colons.
		assertEquals("[ Door ]\nURL: door.cam\nPort: 80\nID:admin\nPW:admin\nFPS:15", send.getStringExtra(Intent.EXTRA_TEXT));
		// A null camera gives false.
		assertFalse(TiveUtil.sendCameraInfo(activity, null));
	}

	@Test
	public void theNetworkIsAvailableOnlyWithMobileOrWifiConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
		// With Wi-Fi disconnected, no mobile network at all and no active network, the result is
		// false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(TiveUtil.isNetworkAvailable(mContext));
		// A Wi-Fi entry that is only CONNECTING but marked available (the true argument) already
		// counts.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertTrue(TiveUtil.isNetworkAvailable(mContext));
	}

	@Test
	public void addTiveDataSetAppendsInOrderAndNeedsADestination()
	{
		TiveDataSet dest = new TiveDataSet();
		dest.addData(device("A", "a.cam", 1, 0));
		TiveDataSet add = new TiveDataSet();
		add.addData(device("B", "b.cam", 1, 0));
		add.addData(device("C", "c.cam", 1, 0));
		// Items of add go after those already in dest, keeping their order: A, B, C.
		assertTrue(TiveUtil.addTiveDataSet(dest, add));
		assertEquals(3, dest.getDataCount());
		assertEquals("C", dest.getData(2).get("_name"));
		// A null source appends nothing but still returns true, while a null destination returns
		// false.
		assertTrue(TiveUtil.addTiveDataSet(dest, null));
		assertFalse(TiveUtil.addTiveDataSet(null, add));
	}

	@Test
	public void theLoadingDialogIsReplacedAndHidden()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TiveUtil.showLoadingDialog(activity);
		Dialog first = TiveUtil.mLoadingDialog;
		assertTrue(first.isShowing());
		// A second show dismisses the first dialog and stores a new one in mLoadingDialog.
		TiveUtil.showLoadingDialog(activity);
		assertFalse(first.isShowing());
		assertNotSame(first, TiveUtil.mLoadingDialog);
		TiveUtil.hideLoadingDialog();
		assertNull(TiveUtil.mLoadingDialog);
		// The dialog was built not cancelable.
		assertFalse(shadowOf(first).isCancelable());
	}
}
