/*
 * Robolectric tests of the add and edit screens. Adding happens in TiveManagementActivity, a tab
 * group. Its tab screens are built here with the group as parent, filled in, and saved through the
 * group's right navigation button, which finishes the group with result 1. The edit screens take
 * the stored index as the _index extra and save through their own bar with result 2. Each test
 * reads the database afterwards to check what was stored.
 */
package com.sylelin.tive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

public class ManagementTest extends TiveRobolectric
{
	private TiveManagementActivity mGroup;

	@Before
	public void setUp() {mGroup = Robolectric.buildActivity(TiveManagementActivity.class).setup().get();}

	/** Does the tab host's part: the tab screen, shown inside the group. */
	private <T extends Activity> T tab(Class<T> tabClass)
	{
		ActivityController<T> controller = Robolectric.buildActivity(tabClass);
		// Parent and current activity are set before setup, so the screen can set the group's
		// title and the group's save reaches this screen.
		shadowOf(controller.get()).setParent(mGroup);
		shadowOf(mGroup).setCurrentActivity(controller.get());
		return controller.setup().get();
	}

	private static void type(Activity activity, int id, String text) {((EditText)activity.findViewById(id)).setText(text);}

	private static String text(Activity activity, int id) {return ((TextView)activity.findViewById(id)).getText().toString();}

	private void pick(Activity activity, int buttonId, int index)
	{
		activity.findViewById(buttonId).performClick();
		// Clicks entry index in the first ListView found in the newest dialog, which picks that
		// choice.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, index, index);
	}

	private void groupSave() {mGroup.findViewById(R.id.navigation_button_right).performClick();}

	@Test
	public void addACameraWithTheBrandsDefaultsThroughTheGroupsSave()
	{
		TiveManageDeviceActivity screen = tab(TiveManageDeviceActivity.class);
		// Before a brand is picked, the user id defaults to admin and the channel row is hidden.
		assertEquals("admin", text(screen, R.id.device_option_edit_id));
		assertEquals(View.GONE, screen.findViewById(R.id.device_option_layout_channel).getVisibility());
		// Picking the second brand changes the user id default to root and shows the discovery
		// button.
		pick(screen, R.id.manage_device_btn_brand, 1);
		assertEquals("Axis", text(screen, R.id.manage_device_btn_brand));
		assertEquals("root", text(screen, R.id.device_option_edit_id));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.device_option_btn_discovery).getVisibility());
		type(screen, R.id.manage_device_edit_name, "Door");
		type(screen, R.id.manage_device_edit_url, "door.cam");
		type(screen, R.id.manage_device_edit_port, "8080");
		groupSave();
		// A valid save finishes the group with result code 1.
		assertTrue(mGroup.isFinishing());
		assertEquals(1, shadowOf(mGroup).getResultCode());
		TiveDataSet cameras = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
		// Info is url:port:channel, with channel 0 for a camera.
		assertEquals("door.cam:8080:0", cameras.getData(0).get("_info"));
		TiveData door = DatabaseHandler.getInstance().selectDeviceInfo(mContext, cameras.getData(0).get("_type_index"));
		// The picked list index 1 is stored as brand 2, together with that brand's default
		// password and image path.
		assertEquals("2", door.get("_brand"));
		assertEquals("pass", door.get("_userpw"));
		assertEquals("jpg/image.jpg", door.get("_image_path"));
	}

	@Test
	public void anEmptyRequiredFieldShowsItsDialogAndStoresNothing()
	{
		TiveManageDeviceActivity screen = tab(TiveManageDeviceActivity.class);
		type(screen, R.id.manage_device_edit_name, "Door");
		// Blank text counts as empty, so spaces alone fail the check.
		type(screen, R.id.manage_device_edit_url, "  ");
		type(screen, R.id.manage_device_edit_port, "80");
		groupSave();
		assertEquals(mContext.getString(R.string.dialog_message_empty_text),
				((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		// The group stays open and nothing is stored.
		assertFalse(mGroup.isFinishing());
		assertEquals(0, DatabaseHandler.getInstance().selectObjectList(mContext, 0).getDataCount());
	}

	@Test
	public void theShowPasswordBoxToggles()
	{
		TiveManageDeviceActivity screen = tab(TiveManageDeviceActivity.class);
		EditText password = (EditText)screen.findViewById(R.id.device_option_edit_pw);
		// The first tap removes the transformation so the text shows plainly; the second hides it
		// again.
		screen.findViewById(R.id.device_option_checkbox_show_password).performClick();
		assertNull(password.getTransformationMethod());
		screen.findViewById(R.id.device_option_checkbox_show_password).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void addALayoutWithTheTickedCameras()
	{
		String door = store(1, device("Door", "door.cam", 1, 0));
		store(1, device("Yard", "yard.cam", 1, 0));
		String gate = store(1, device("Gate", "gate.cam", 1, 0));
		TiveManageLayoutActivity screen = tab(TiveManageLayoutActivity.class);
		LinearLayout rows = (LinearLayout)screen.findViewById(R.id.manage_layout_camera_list);
		// Rows list the cameras in stored order.
		assertEquals("Yard", ((TextView)rows.getChildAt(1).findViewById(R.id.manage_layout_row_name)).getText().toString());
		// Each tap toggles a row: Door on, Yard on then off, Gate on.
		rows.getChildAt(0).performClick();
		rows.getChildAt(1).performClick();
		rows.getChildAt(1).performClick();
		rows.getChildAt(2).performClick();
		type(screen, R.id.manage_layout_edit_name, "Hall");
		groupSave();
		assertEquals(1, shadowOf(mGroup).getResultCode());
		TiveDataSet layouts = DatabaseHandler.getInstance().selectObjectList(mContext, 2);
		assertEquals("Hall", layouts.getData(0).get("_name"));
		// The chosen indexes are stored in row order, each wrapped in commas.
		assertEquals("," + door + "," + gate + ",",
				DatabaseHandler.getInstance().selectLayoutInfo(mContext, layouts.getData(0).get("_type_index")).get("_cameras"));
	}

	@Test
	public void addARecorderWithTheRecorderModelsDefaults()
	{
		TiveManageRecorderActivity screen = tab(TiveManageRecorderActivity.class);
		// Opening the recorder tab sets the group's title.
		assertEquals("Add recorder", text(mGroup, R.id.navigation_title));
		assertEquals("1234", text(screen, R.id.device_option_edit_pw));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.device_option_layout_channel).getVisibility());
		type(screen, R.id.manage_device_edit_name, "Gate");
		type(screen, R.id.manage_device_edit_url, "gate.nvr");
		type(screen, R.id.manage_device_edit_port, "80");
		groupSave();
		TiveDataSet recorders = DatabaseHandler.getInstance().selectObjectList(mContext, 3);
		// A recorder's channel defaults to 1.
		assertEquals("gate.nvr:80:1", recorders.getData(0).get("_info"));
		assertEquals("5", DatabaseHandler.getInstance().selectDVRInfo(mContext, recorders.getData(0).get("_type_index")).get("_model_type"));
	}

	@Test
	public void editACameraShowsTheStoredValuesAndSavesWithResult2()
	{
		TiveData door = device("Door", "door.cam", 2, 0);
		// A user id other than the default shows that the screen displays stored values, not
		// defaults.
		door.set("_userid", "viewer");
		String index = store(1, door);
		Intent intent = new Intent(mContext, ModifyDeviceActivity.class).putExtra("_index", index);
		ModifyDeviceActivity screen = Robolectric.buildActivity(ModifyDeviceActivity.class, intent).setup().get();
		assertEquals("Door", text(screen, R.id.manage_device_edit_name));
		assertEquals("Axis", text(screen, R.id.manage_device_btn_brand));
		assertEquals("viewer", text(screen, R.id.device_option_edit_id));
		// Discovery stays hidden when editing.
		assertEquals(View.GONE, screen.findViewById(R.id.device_option_btn_discovery).getVisibility());
		type(screen, R.id.manage_device_edit_name, "Front door");
		screen.findViewById(R.id.navigation_button_right).performClick();
		assertEquals(2, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// The new name is stored and the untouched user id is kept.
		assertEquals("Front door", DatabaseHandler.getInstance().selectDeviceInfo(mContext, index).get("_name"));
		assertEquals("viewer", DatabaseHandler.getInstance().selectDeviceInfo(mContext, index).get("_userid"));
	}

	@Test
	public void editALayoutShowsItsTicks()
	{
		store(1, device("Door", "door.cam", 1, 0));
		String yard = store(1, device("Yard", "yard.cam", 1, 0));
		String hall = storeLayout("Hall", "," + yard + ",");
		Intent intent = new Intent(mContext, ModifyLayoutActivity.class).putExtra("_index", hall);
		ModifyLayoutActivity screen = Robolectric.buildActivity(ModifyLayoutActivity.class, intent).setup().get();
		LinearLayout rows = (LinearLayout)screen.findViewById(R.id.manage_layout_camera_list);
		// Each row's check view carries its state as a Boolean tag.
		assertEquals(Boolean.FALSE, rows.getChildAt(0).findViewById(R.id.manage_layout_row_check).getTag());
		assertEquals(Boolean.TRUE, rows.getChildAt(1).findViewById(R.id.manage_layout_row_check).getTag());
		rows.getChildAt(0).performClick();
		screen.findViewById(R.id.navigation_button_right).performClick();
		assertEquals(2, shadowOf(screen).getResultCode());
		// Door, stored first and so index 1, is added ahead of Yard, following row order.
		assertEquals(",1," + yard + ",", DatabaseHandler.getInstance().selectLayoutInfo(mContext, hall).get("_cameras"));
	}

	@Test
	public void tabsSwapTheirImagesAndEachScreenSetsTheTitle()
	{
		ShadowTabHost tabs = shadowOf((TabHost)mGroup.findViewById(R.id.tab_main));
		View camera = shadowOf(tabs.getSpecByTag("Camera")).getIndicatorAsView();
		View recorder = shadowOf(tabs.getSpecByTag("Recorder")).getIndicatorAsView();
		((TabHost)mGroup.findViewById(R.id.tab_main)).setCurrentTab(2);
		assertEquals(R.drawable.selector_list_1, shadowOf(camera.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.list_tap_1, shadowOf(recorder.getBackground()).getCreatedFromResId());
		// Each tab screen sets the group's title when it is set up.
		tab(TiveManageLayoutActivity.class);
		assertEquals("Add layout", text(mGroup, R.id.navigation_title));
		tab(TiveManageDeviceActivity.class);
		assertEquals("Add camera", text(mGroup, R.id.navigation_title));
		// The group's left button finishes it.
		mGroup.findViewById(R.id.navigation_button_left).performClick();
		assertTrue(mGroup.isFinishing());
	}
}
