/*
 * Round-trips camera lists through TiveXMLManager. createXML builds a plain or encrypted document,
 * saveXML writes it to a folder, and parseXML reads it back from a file or content Uri with the
 * same field values. The tests also check that getCountWithCheckTiveXML and findXML recognise only
 * the manager's own exports and report how many records each holds.
 */
package com.sylelin.tive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.sylelin.tive.TiveRobolectric;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class TiveXMLManagerTest extends TiveRobolectric
{
	/**
	 * Holds one camera (_type 1) and one recorder (_type 3), built fresh on each call so the
	 * expected and exported sets are separate objects.
	 */
	private TiveDataSet cameras()
	{
		TiveDataSet set = new TiveDataSet();
		TiveData door = device("Door", "door.cam", 1, 0);
		door.set("_type", 1);
		set.addData(door);
		TiveData gate = device("Gate", "gate.nvr", 1, 5);
		gate.set("_type", 3);
		set.addData(gate);
		return set;
	}

	private static void assertSameRecords(TiveDataSet expected, TiveDataSet actual)
	{
		// Compares only the keys of expected, record by record in order, so extra keys in actual
		// still pass.
		assertEquals(expected.getDataCount(), actual.getDataCount());
		for (int i = 0; i < expected.getDataCount(); i++) {
			for (Object key : expected.getData(i).getKeySet()) {
				assertEquals(expected.getData(i).get(key.toString()), actual.getData(i).get(key.toString()));
			}
		}
	}

	private File export(File dir, boolean isCrypto)
	{
		TiveXMLManager manager = new TiveXMLManager();
		assertTrue(manager.saveXML(manager.createXML(cameras(), isCrypto), dir.getPath()));
		// The saved file is found through the manager's last export path, not by listing the
		// folder.
		return new File(manager.getLastestExportedPath());
	}

	@Test
	public void anExportReadsBackPlainAndEncryptedFromFileAndContentUris() throws Exception
	{
		File dir = Files.createTempDirectory("plain").toFile();
		File plain = export(dir, false);
		// The name carries the export time as eight date digits and six time digits.
		assertTrue(plain.getName().matches("tive_camera_list_\\d{8}_\\d{6}\\.xml"));
		assertSameRecords(cameras(), new TiveXMLManager().parseXML(mContext, Uri.fromFile(plain)));

		File encrypted = export(Files.createTempDirectory("crypto").toFile(), true);
		String text = new String(Files.readAllBytes(encrypted.toPath()), "UTF-8");
		// The encrypted export hides field values such as the url but keeps XML tags like <dvr> in
		// clear.
		assertFalse(text.contains("door.cam"));
		assertTrue(text.contains("<dvr>"));
		assertSameRecords(cameras(), new TiveXMLManager().parseXML(mContext, Uri.fromFile(encrypted)));

		Uri content = Uri.parse("content://com.sylelin.test/export.xml");
		// The shadow resolver serves these bytes for the content Uri, so parseXML must read
		// through the ContentResolver.
		shadowOf(mContext.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(Files.readAllBytes(encrypted.toPath())));
		assertSameRecords(cameras(), new TiveXMLManager().parseXML(mContext, content));
	}

	@Test
	public void findXmlListsOnlyTiveExportsWithTheirCounts() throws Exception
	{
		File dir = Files.createTempDirectory("exports").toFile();
		File export = export(dir, false);
		File other = new File(dir, "other.xml");
		try (FileWriter writer = new FileWriter(other)) {
			writer.write("<?xml version=\"1.0\"?><list><camera><_name>x</_name></camera></list>");
		}
		assertEquals(2, new TiveXMLManager().getCountWithCheckTiveXML(mContext, Uri.fromFile(export)));
		// A well-formed XML without the export's own structure gives null, not an empty set.
		assertNull(new TiveXMLManager().parseXML(mContext, Uri.fromFile(other)));
		TiveDataSet found = new TiveDataSet();
		new TiveXMLManager().findXML(mContext, dir, found);
		assertEquals(1, found.getDataCount());
		// Only the export is listed, and its record count comes back as the string "2".
		assertEquals(export.getName(), found.getData(0).get("_filename"));
		assertEquals("2", found.getData(0).get("_data_count"));
	}
}
