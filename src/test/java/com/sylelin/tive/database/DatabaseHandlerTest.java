/*
 * Exercises DatabaseHandler against a fresh database in each test. It covers deleting a camera and
 * the effect on layouts, listing rows of one type or of all types, and saving a new order.
 */
package com.sylelin.tive.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylelin.tive.TiveRobolectric;

import org.junit.Before;
import org.junit.Test;

public class DatabaseHandlerTest extends TiveRobolectric
{
	private DatabaseHandler mDb;

	@Before
	public void setUp() {mDb = DatabaseHandler.getInstance();}

	@Test
	public void deletingACameraRemovesItFromEveryLayoutAndAMissingRowFails()
	{
		String door = store(1, device("Door", "door.cam", 1, 0));
		String yard = store(1, device("Yard", "yard.cam", 1, 0));
		String hall = storeLayout("Hall", "," + door + "," + yard + ",");
		// deleteObject takes both the row's _index from the list and the _type_index that store
		// returned.
		TiveData doorRow = mDb.selectObjectList(mContext, 1).getData(0);
		assertTrue(mDb.deleteObject(mContext, 1, doorRow.get("_index"), door));
		assertNull(mDb.selectDeviceInfo(mContext, door));
		// Only Door's id and its comma leave the layout's list.
		assertEquals("," + yard + ",", mDb.selectLayoutInfo(mContext, hall).get("_cameras"));
		// The row is already gone, so a second delete reports false.
		assertFalse(mDb.deleteObject(mContext, 1, doorRow.get("_index"), door));
	}

	@Test
	public void theObjectListFiltersByTypeAndKeepsTheSavedOrder()
	{
		store(1, device("Door", "door.cam", 1, 0));
		storeLayout("Hall", "");
		store(3, device("Gate", "gate.nvr", 1, 5));
		// Type 0 lists rows of every type in saved order: Door, Hall, Gate.
		TiveDataSet all = mDb.selectObjectList(mContext, 0);
		// The camera's _info joins the url and port set by device() with a 0; the layout has no
		// such fields, so its _info is empty.
		assertEquals("door.cam:80:0", all.getData(0).get("_info"));
		assertEquals("", all.getData(1).get("_info"));
		TiveDataSet reordered = new TiveDataSet();
		reordered.addData(all.getData(2));
		reordered.addData(all.getData(0));
		reordered.addData(all.getData(1));
		// The new order comes from each row's position in the set passed: Gate, Door, Hall.
		assertTrue(mDb.updateOrder(mContext, reordered));
		assertEquals("Gate", mDb.selectObjectList(mContext, 0).getData(0).get("_name"));
		TiveDataSet recorders = mDb.selectObjectList(mContext, 3);
		assertEquals(1, recorders.getDataCount());
		assertEquals("gate.nvr", mDb.selectDVRInfo(mContext, recorders.getData(0).get("_type_index")).get("_url"));
	}
}
