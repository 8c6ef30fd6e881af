/*
 * One lazily created instance opens tive.db through an SQLiteOpenHelper whose create and upgrade
 * hooks do nothing, so initialize must run to create the tables before any query. tive_object is
 * the list: each row names a type, the row in that type's table and its position. Every value
 * travels as a string through TiveData, mapped to and from columns by key name. Inserts append to
 * the list, deletes remove both rows together, and reorders rewrite _order.
 */
package com.sylelin.tive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. tive_object keeps the list order of every camera (_type 1), layout (2) and
 * recorder (3); _type_index points at the row of that type's own table.
 */
public class DatabaseHandler
{
	private static final String DEVICE_COLUMNS = "(_index INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _url TEXT, _port TEXT, "
			+ "_userid TEXT, _userpw TEXT, _fps TEXT, _channel TEXT, _brand TEXT, _model_type TEXT, _model TEXT, _media TEXT, "
			+ "_video_path TEXT, _image_path TEXT)";
	/** The table of each _type. A layout's _cameras holds its cameras' indexes as ",1,2,". */
	private static final String[] TABLES = {null, "tive_camera", "tive_layout", "tive_recorder"};

	private static DatabaseHandler mInstance = null;
	private SQLiteOpenHelper mHelper = null;

	public static synchronized DatabaseHandler getInstance()
	{
		if (mInstance == null) {
			mInstance = new DatabaseHandler();
		}
		return mInstance;
	}

	private synchronized SQLiteDatabase db(Context context)
	{
		if (mHelper == null) {
			// Uses the application context, so the singleton holds no activity.
			mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "tive.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
			};
		}
		return mHelper.getWritableDatabase();
	}

	public void initialize(Context context)
	{
		SQLiteDatabase db = db(context);
		// IF NOT EXISTS makes repeated calls harmless, and existing tables keep their columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS tive_object (_index INTEGER PRIMARY KEY AUTOINCREMENT, _type INTEGER, _type_index INTEGER, _order INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS tive_camera " + DEVICE_COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS tive_recorder " + DEVICE_COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS tive_layout (_index INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _cameras TEXT)");
	}

	/**
	 * The rows of one _type (0 = all) in list order, with _index, _type, _type_index, _name and
	 * _info ("url:port:channel", the thumbnail key, for cameras and recorders).
	 */
	public TiveDataSet selectObjectList(Context context, int type)
	{
		String type_ = Integer.toString(type);
		// Each LEFT JOIN matches only for its own _type, so COALESCE takes the one matching name.
		// For a camera with url cam, port 80 and channel 2, _info is cam:80:2. If any part is NULL
		// the concatenation is NULL and _info falls back to ''. The type is bound twice, and ties
		// in _order fall back to _index.
		Cursor cursor = db(context).rawQuery("SELECT o._index, o._type, o._type_index, COALESCE(c._name, r._name, l._name) AS _name, "
				+ "COALESCE(c._url || ':' || c._port || ':' || c._channel, r._url || ':' || r._port || ':' || r._channel, '') AS _info "
				+ "FROM tive_object o LEFT JOIN tive_camera c ON o._type = 1 AND c._index = o._type_index "
				+ "LEFT JOIN tive_recorder r ON o._type = 3 AND r._index = o._type_index "
				+ "LEFT JOIN tive_layout l ON o._type = 2 AND l._index = o._type_index "
				+ "WHERE ? = '0' OR o._type = ? ORDER BY o._order, o._index", new String[] {type_, type_});
		TiveDataSet dataSet = new TiveDataSet();
		while (cursor.moveToNext()) {
			dataSet.addData(toData(cursor));
		}
		cursor.close();
		return dataSet;
	}

	public TiveData selectDeviceInfo(Context context, String index) {return selectRow(context, 1, index);}

	public TiveData selectLayoutInfo(Context context, String index) {return selectRow(context, 2, index);}

	public TiveData selectDVRInfo(Context context, String index) {return selectRow(context, 3, index);}

	/** Stores a row of that _type and appends it to the list order; its _type_index, or -1. */
	public long insertObject(Context context, int type, TiveData data)
	{
		SQLiteDatabase db = db(context);
		long typeIndex = db.insert(TABLES[type], null, toValues(data));
		// When the row insert fails, no list row is added.
		if (typeIndex < 0) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("_type", type);
		values.put("_type_index", typeIndex);
		// Appends to the end of the list: one more than the highest _order, or 1 on an empty list.
		values.put("_order", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_order), 0) + 1 FROM tive_object", null));
		db.insert("tive_object", null, values);
		return typeIndex;
	}

	public boolean updateObject(Context context, int type, String index, TiveData data)
	{
		// True only when exactly one row changed, so a missing index gives false.
		return db(context).update(TABLES[type], toValues(data), "_index = ?", new String[] {index}) == 1;
	}

	/** Removes the list row and its own row; a deleted camera also leaves every layout. */
	public boolean deleteObject(Context context, int type, String primaryKey, String foreignKey)
	{
		SQLiteDatabase db = db(context);
		db.beginTransaction();
		try {
			// primaryKey is the list row's _index, and foreignKey is the _index in the type's
			// table.
			int count = db.delete("tive_object", "_index = ?", new String[] {primaryKey});
			count += db.delete(TABLES[type], "_index = ?", new String[] {foreignKey});
			if (type == 1) {
				// Drops the camera from every layout's list, so deleting 5 turns ",3,5,7," into
				// ",3,7,".
				db.execSQL("UPDATE tive_layout SET _cameras = REPLACE(_cameras, ?, ',')", new Object[] {"," + foreignKey + ","});
			}
			// Commits whatever the count; the result is true only when both deletes removed one
			// row.
			db.setTransactionSuccessful();
			return count == 2;
		} finally {
			db.endTransaction();
		}
	}

	/** Saves the order of the given rows. */
	public boolean updateOrder(Context context, TiveDataSet dataSet)
	{
		SQLiteDatabase db = db(context);
		db.beginTransaction();
		try {
			for (int i = 0; i < dataSet.getDataCount(); i++) {
				// Positions start at 0, so three rows get 0, 1 and 2. Rows not in the set keep
				// their old _order.
				db.execSQL("UPDATE tive_object SET _order = ? WHERE _index = ?", new Object[] {i, dataSet.getData(i).get("_index")});
			}
			db.setTransactionSuccessful();
			// An exception skips setTransactionSuccessful, so endTransaction rolls every update
			// back and the exception propagates.
			return true;
		} finally {
			db.endTransaction();
		}
	}

	private TiveData selectRow(Context context, int type, String index)
	{
		// The table name comes from TABLES by type, and only the index is bound.
		Cursor cursor = db(context).rawQuery("SELECT * FROM " + TABLES[type] + " WHERE _index = ?", new String[] {index});
		// Returns null when no row has that index.
		TiveData data = cursor.moveToFirst() ? toData(cursor) : null;
		cursor.close();
		return data;
	}

	private TiveData toData(Cursor cursor)
	{
		TiveData data = new TiveData();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// Column names become keys, and every value, numbers included, is read as a string.
			data.set(cursor.getColumnName(i), cursor.getString(i));
		}
		return data;
	}

	private ContentValues toValues(TiveData data)
	{
		ContentValues values = new ContentValues();
		for (Object key : data.getKeySet()) {
			// Each key must name a column of the target table.
			values.put(key.toString(), data.get(key.toString()));
		}
		return values;
	}
}
