/*
 * Robolectric tests of the main device list screen, using helpers inherited from TiveRobolectric.
 * Each test stores rows first, starts MainActivity, and then drives it as a user would: it lays
 * out the list to get row views and taps rows, the thumbnail's quick-action popup, dialog buttons
 * and the filter bar. It checks both the rows shown and what the database holds. Screens that get
 * started are checked through the next started intent and its _index extra.
 */
package com.sylelin.tive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveEditControlBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivityTest extends TiveRobolectric
{
	private MainActivity mActivity;

	private ListView list() {return (ListView)mActivity.findViewById(R.id.camera_list);}

	private String rowNames()
	{
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// Reads each adapter item's _name, so the result follows the current filter and any
			// unsaved drag order, unlike storedNames.
			names.append(((com.sylelin.tive.database.TiveData)list().getAdapter().getItem(i)).get("_name")).append(' ');
		}
		return names.toString().trim();
	}

	private String storedNames()
	{
		// Passing 0 returns cameras and layouts alike in stored order, as the filter-delete test
		// shows with Hall among the names.
		TiveDataSet set = DatabaseHandler.getInstance().selectObjectList(mContext, 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < set.getDataCount(); i++) {
			names.append(set.getData(i).get("_name")).append(' ');
		}
		return names.toString().trim();
	}

	private View row(int position)
	{
		ListView list = list();
		// Robolectric lays nothing out by itself, so the list is measured and laid out at 320 by
		// 480 px to make it create row views; with the list unscrolled, the child index equals the
		// adapter position.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
		return list.getChildAt(position);
	}

	/** Taps the row's thumbnail; the quick-action popup's item titles. */
	private LinearLayout quickAction(int position)
	{
		row(position).findViewById(R.id.list_row_thumb).performClick();
		// The popup is taken as the newest PopupWindow; its content view is the LinearLayout that
		// TiveQuickAction fills.
		return (LinearLayout)shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private String titles(LinearLayout items)
	{
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < items.getChildCount(); i++) {
			titles.append(((TextView)items.getChildAt(i)).getText()).append(' ');
		}
		return titles.toString().trim();
	}

	private void tapItem(LinearLayout items, String title)
	{
		// Clicks every entry with that title; a title that is not there does nothing.
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView)items.getChildAt(i)).getText().toString().equals(title)) {
				items.getChildAt(i).performClick();
			}
		}
	}

	/**
	 * Takes the next started intent off the queue; it is null when nothing was started.
	 */
	private Intent next() {return shadowOf(mActivity).getNextStartedActivity();}

	private void pressDialog(int buttonId) {ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();}

	private String dialogMessage() {return ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();}

	private void writeThumbnail(String key) throws Exception
	{
		// Uses the same folder and key format as ImageFileCache; the folder must already exist,
		// because FileOutputStream does not create parents.
		File file = new File(mContext.getCacheDir(), "thumbnail/" + key);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 PNG is enough for decodeFile to return a bitmap.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void firstStartCreatesTheDatabaseAndShowsTheEmptyText()
	{
		mActivity = start(MainActivity.class);
		assertTrue(mContext.getSharedPreferences("prefTive", 0).getBoolean("keySetup", false));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.list_empty_text).getVisibility());
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void rowsShowNameInfoAndTheCachedThumbnail() throws Exception
	{
		store(1, device("Door", "door.cam", 1, 0));
		storeLayout("Hall", ",1,");
		// The row shows a thumbnail written under the same string as its info text,
		// url:port:channel.
		writeThumbnail("door.cam:80:0");
		mActivity = start(MainActivity.class);
		assertEquals(View.GONE, mActivity.findViewById(R.id.list_empty_text).getVisibility());
		assertEquals("Door", ((TextView)row(0).findViewById(R.id.list_row_name)).getText().toString());
		assertEquals("door.cam:80:0", ((TextView)row(0).findViewById(R.id.list_row_info)).getText().toString());
		// A BitmapDrawable shows that the written file was decoded and set on the row.
		assertTrue(((android.widget.ImageView)row(0).findViewById(R.id.list_row_thumb)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Hall", ((TextView)row(1).findViewById(R.id.list_row_name)).getText().toString());
	}

	@Test
	public void tappingARowOpensTheViewerOfItsType()
	{
		String camera = store(1, device("Door", "door.cam", 1, 0));
		String layout = storeLayout("Hall", "");
		String recorder = store(3, device("Gate", "gate.nvr", 1, 5));
		mActivity = start(MainActivity.class);
		// Each row type, in stored order, opens its own viewer with the row's stored index.
		Class<?>[] viewers = {TiveLiveViewerActivity.class, LayoutViewerActivity.class, TiveRecorderViewLiveActivity.class};
		String[] indexes = {camera, layout, recorder};
		for (int i = 0; i < 3; i++) {
			// Uses row(i) so the click carries a real child view.
			list().performItemClick(row(i), i, i);
			Intent intent = next();
			assertEquals(viewers[i].getName(), intent.getComponent().getClassName());
			assertEquals(indexes[i], intent.getStringExtra("_index"));
		}
	}

	@Test
	public void quickActionOffersWhatTheDeviceCanAndEachItemOpensItsScreen()
	{
		String camera = store(1, device("Door", "door.cam", 1, 5));
		String recorder = store(3, device("Gate", "gate.nvr", 1, 5));
		mActivity = start(MainActivity.class);
		// The camera gets all six items; the recorder checked further down has no Local.
		assertEquals("Live Edit Delete Setup Remote Local", titles(quickAction(0)));
		// Delete is left out because it opens a dialog, not a screen.
		String[] items = {"Live", "Edit", "Setup", "Remote", "Local"};
		Class<?>[] screens = {TiveLiveViewerActivity.class, ModifyDeviceActivity.class, TiveRemoteSetupActivity.class,
				RemoteReplayActivity.class, TiveLocalReplayListActivity.class};
		for (int i = 0; i < items.length; i++) {
			// The popup is opened again for each item, and the newest one is used.
			tapItem(quickAction(0), items[i]);
			Intent intent = next();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(camera, intent.getStringExtra("_index"));
		}
		assertEquals("Live Edit Delete Setup Remote", titles(quickAction(1)));
		tapItem(quickAction(1), "Setup");
		Intent setup = next();
		assertEquals(TiveRemoteSetupActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals(recorder, setup.getStringExtra("_index"));
	}

	@Test
	public void quickActionShowsToastsWhereTheDeviceCannot()
	{
		store(1, device("Door", "door.cam", 2, 0));
		storeLayout("Hall", "");
		mActivity = start(MainActivity.class);
		// Unlike the camera in the previous test, this one has no Setup item, and its Remote shows
		// a toast instead of opening a screen.
		assertEquals("Live Edit Delete Remote Local", titles(quickAction(0)));
		tapItem(quickAction(0), "Remote");
		assertEquals(mActivity.getString(R.string.toast_message_invalid_remote_replay), ShadowToast.getTextOfLatestToast());
		// A layout row offers four items; Edit opens the layout editor and Remote starts nothing.
		assertEquals("Live Edit Delete Remote", titles(quickAction(1)));
		tapItem(quickAction(1), "Edit");
		assertEquals(ModifyLayoutActivity.class.getName(), next().getComponent().getClassName());
		tapItem(quickAction(1), "Remote");
		assertNull(next());
	}

	@Test
	public void deleteAsksThenRemovesTheRowItsThumbnailAndReplayFolder() throws Exception
	{
		String camera = store(1, device("Door", "door.cam", 1, 0));
		store(1, device("Yard", "yard.cam", 1, 0));
		writeThumbnail("door.cam:80:0");
		// Local replay thumbnails live in a folder under the storage directory named by the camera
		// index, the same folder TiveLocalReplayThumbnailDelete removes.
		File replay = new File(TiveUtil.getStorageDirectory(), "thumbnail/" + camera);
		replay.mkdirs();
		new File(replay, "1.jpg").createNewFile();
		mActivity = start(MainActivity.class);
		tapItem(quickAction(0), "Delete");
		assertEquals(mActivity.getString(R.string.dialog_message_ask_delete), dialogMessage());
		pressDialog(R.id.dialog_button_ok);
		// The delete finishes in queued tasks, so they are run before checking.
		runTasks();
		assertEquals("Yard", rowNames());
		assertEquals("Yard", storedNames());
		// Deleting a camera also removes its cached thumbnail and its replay folder with the file
		// inside.
		assertFalse(new File(mContext.getCacheDir(), "thumbnail/door.cam:80:0").exists());
		assertFalse(replay.exists());
	}

	@Test
	public void deleteWithAFilterOnRemovesTheTappedRow()
	{
		store(1, device("Door", "door.cam", 1, 0));
		storeLayout("Hall", "");
		store(1, device("Yard", "yard.cam", 1, 0));
		mActivity = start(MainActivity.class);
		((TextView)mActivity.findViewById(R.id.functionbar_edit_search)).setText("yard");
		// With the filter on, position 0 is Yard, so a delete that used the unfiltered position
		// would remove Door instead.
		tapItem(quickAction(0), "Delete");
		pressDialog(R.id.dialog_button_ok);
		runTasks();
		assertEquals("Door Hall", storedNames());
		((TextView)mActivity.findViewById(R.id.functionbar_edit_search)).setText("");
		assertEquals("Door Hall", rowNames());
	}

	@Test
	public void aFailedDeleteShowsTheFailureDialog()
	{
		store(1, device("Door", "door.cam", 1, 0));
		mActivity = start(MainActivity.class);
		// Removing the stored record directly, behind the screen, makes the screen's own delete
		// fail.
		DatabaseHandler.getInstance().deleteObject(mContext, 1, "1", "1");
		tapItem(quickAction(0), "Delete");
		pressDialog(R.id.dialog_button_ok);
		runTasks();
		assertEquals(mActivity.getString(R.string.dialog_message_failed_delete), dialogMessage());
		// The failed delete leaves the shown list unchanged.
		assertEquals("Door", rowNames());
	}

	@Test
	public void filterByTypeAndByKeyword()
	{
		store(1, device("Door", "door.cam", 1, 0));
		storeLayout("Hall", "");
		store(3, device("Gate", "gate.nvr", 1, 5));
		mActivity = start(MainActivity.class);
		mActivity.findViewById(R.id.functionbar_btn_filter).performClick();
		ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Choice 2 in the filter dialog shows only layouts and labels the bar Layout; choice 0
		// below goes back to all types.
		choices.performItemClick(null, 2, 2);
		assertEquals("Hall", rowNames());
		assertEquals("Layout", ((TextView)mActivity.findViewById(R.id.functionbar_text_filter)).getText().toString());
		mActivity.findViewById(R.id.functionbar_btn_filter).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		((TextView)mActivity.findViewById(R.id.functionbar_edit_search)).setText("gA");
		// Keyword matching ignores case, so gA matches Gate.
		assertEquals("Gate", rowNames());
		View clear = mActivity.findViewById(R.id.functionbar_btn_delete_keyword);
		// The clear button shows while a keyword is set; clearing restores every row in stored
		// order.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("Door Hall Gate", rowNames());
	}

	private void drag(int from, int to)
	{
		// Calls the item long-click listener directly to begin a drag on row from.
		list().getOnItemLongClickListener().onItemLongClick(list(), row(from), from, from);
		View target = row(to);
		// Both events land at the vertical centre of the target row, so pointToPosition resolves
		// to that row; x of 10 is inside the 320 px width.
		int y = target.getTop() + target.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		// The MOVE before the UP lets TiveListView record its start point.
		list().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
		list().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void dragAndDropReordersOkSavesAndCancelReverts()
	{
		store(1, device("A", "a.cam", 1, 0));
		store(1, device("B", "b.cam", 1, 0));
		store(1, device("C", "c.cam", 1, 0));
		mActivity = start(MainActivity.class);
		// From A B C, dragging row 0 onto row 2 removes A and drops it at 2, giving B C A.
		drag(0, 2);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.editcontrolbar).getVisibility());
		assertEquals("B C A", rowNames());
		// OK saves the shown order once the queued tasks run.
		mActivity.findViewById(R.id.main_list_edit_button_ok).performClick();
		runTasks();
		assertEquals("B C A", storedNames());
		drag(2, 0);
		assertEquals("A B C", rowNames());
		// Cancel restores the last saved order, and the database keeps it.
		mActivity.findViewById(R.id.main_list_edit_button_cancel).performClick();
		assertEquals("B C A", rowNames());
		assertEquals("B C A", storedNames());
	}

	@Test
	public void anEditBarMadeInCodeHasItsButtonsAndSlidesIn()
	{
		TiveEditControlBar bar = new TiveEditControlBar(mContext);
		bar.setMode(TiveEditControlBar.MODE_SHOW);
		assertEquals(View.VISIBLE, bar.getVisibility());
		int[] clicked = {0};
		// The listener receives the pressed button's view id as buttonType.
		bar.setOnTiveClickListener((buttonType, categoryId) -> {clicked[0] = buttonType; return false;});
		bar.findViewById(R.id.main_list_edit_button_ok).performClick();
		assertEquals(R.id.main_list_edit_button_ok, clicked[0]);
	}

	@Test
	public void longPressWhileFilteringOffersToClearTheFilter()
	{
		store(1, device("Door", "door.cam", 1, 0));
		store(1, device("Yard", "yard.cam", 1, 0));
		mActivity = start(MainActivity.class);
		((TextView)mActivity.findViewById(R.id.functionbar_edit_search)).setText("door");
		// A long press while a keyword is set asks to clear the filter.
		list().getOnItemLongClickListener().onItemLongClick(list(), row(0), 0, 0);
		assertEquals(mActivity.getString(R.string.dialog_message_exists_filter), dialogMessage());
		pressDialog(R.id.dialog_button_ok);
		// OK empties the keyword and shows all rows again.
		assertEquals("", ((TextView)mActivity.findViewById(R.id.functionbar_edit_search)).getText().toString());
		assertEquals("Door Yard", rowNames());
	}

	@Test
	public void navigationBackFinishesAddOpensManagementAndItsResultReloads()
	{
		mActivity = start(MainActivity.class);
		// The right navigation button opens the management screen.
		mActivity.findViewById(R.id.navigation_button_right).performClick();
		Intent add = next();
		assertEquals(TiveManagementActivity.class.getName(), add.getComponent().getClassName());
		store(1, device("Door", "door.cam", 1, 0));
		// A row stored after start appears only once result code 1 comes back and the queued
		// reload runs.
		shadowOf(mActivity).receiveResult(add, 1, null);
		runTasks();
		assertEquals("Door", rowNames());
		// The left button finishes the screen.
		mActivity.findViewById(R.id.navigation_button_left).performClick();
		assertTrue(mActivity.isFinishing());
	}
}
