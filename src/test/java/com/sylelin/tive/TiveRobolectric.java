/*
 * Shared base for the Robolectric tests. Before each test it routes AsyncTask work to a paused
 * executor, drops the app's database and image-cache singletons, and calls TiveUtil.setup; after
 * each test it closes the database helper. Tests build rows with device() and storeLayout() and
 * save them with store(). They call runTasks() whenever the code under test has queued background
 * work.
 */
package com.sylelin.tive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.TiveUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up: AsyncTasks run when the test says, the app's database, stored rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class TiveRobolectric
{
	protected Context mContext;
	/**
	 * Holds submitted AsyncTask work until runTasks calls runAll, so each test decides when that
	 * work runs.
	 */
	private PausedExecutorService mExecutor;

	@Before
	public void setUpTive()
	{
		mContext = RuntimeEnvironment.getApplication();
		mExecutor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(mExecutor);
		// The app's singletons live as long as its process; each test is a new process.
		ReflectionHelpers.setStaticField(DatabaseHandler.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ImageFileCache.class, "mInstance", null);
		// The bitmap cache is a static field, so dropping the ImageFileCache instance alone would
		// leave pictures from an earlier test in it.
		ImageFileCache.bitmapCache.clear();
		TiveUtil.setup(mContext);
	}

	/**
	 * The handler's helper is private, so it is read by reflection and closed, ending this test's
	 * database connection.
	 */
	@After
	public void closeDatabase()
	{
		((SQLiteOpenHelper)ReflectionHelpers.getField(DatabaseHandler.getInstance(), "mHelper")).close();
	}

	/** Runs the waiting tasks and then their completions on the main thread. */
	protected void runTasks()
	{
		// Background bodies run first, on the test thread, and post their completions to the main
		// looper, which idle then drains. Tasks queued by those completions stay in the executor
		// until the next call.
		mExecutor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> activityClass)
	{
		// setup() drives create, start, resume and visible, then runTasks finishes any tasks the
		// activity queued meanwhile.
		T activity = Robolectric.buildActivity(activityClass).setup().get();
		runTasks();
		return activity;
	}

	/**
	 * Every field is set as a string except brand, model type, model and media; user and password
	 * are both admin and the port is 80.
	 */
	protected static TiveData device(String name, String url, int brand, int modelType)
	{
		TiveData data = new TiveData();
		data.set("_name", name);
		data.set("_url", url);
		data.set("_port", "80");
		data.set("_userid", "admin");
		data.set("_userpw", "admin");
		data.set("_fps", "15");
		data.set("_channel", "0");
		data.set("_brand", brand);
		data.set("_model_type", modelType);
		data.set("_model", 0);
		data.set("_media", 0);
		return data;
	}

	/** Stores a row of that _type; its _type_index. */
	protected String store(int type, TiveData data)
	{
		// The handler's long result is turned into the String the tests pass around. In the shown
		// tests, type 1 rows are read back by selectDeviceInfo, type 2 by selectLayoutInfo and
		// type 3 by selectDVRInfo.
		return Long.toString(DatabaseHandler.getInstance().insertObject(mContext, type, data));
	}

	protected String storeLayout(String name, String cameras)
	{
		TiveData data = new TiveData();
		data.set("_name", name);
		// The tests write _cameras as ids wrapped in commas, such as ",3,4,".
		data.set("_cameras", cameras);
		return store(2, data);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View root, Class<T> viewClass)
	{
		// Depth-first search that checks the root itself before its children and returns the first
		// match, or null when none is found.
		if (viewClass.isInstance(root)) {
			return (T)root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++) {
				T view = find(((ViewGroup)root).getChildAt(i), viewClass);
				if (view != null) {
					return view;
				}
			}
		}
		return null;
	}
}
