/*
 * Subclasses set mType and mScene before calling onCreate, build their form and implement save,
 * which gathers the fields and calls store. An _index in the intent switches the screen from
 * adding to editing. Editing shows a Back/Save navigation bar and finishes with result 2. Adding
 * reports result 1 to the tab group and leaves the screen open.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sylelin.mms.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * A screen that adds (as a tab of TiveManagementActivity) or edits (opened with "_index", with
 * its own navigation bar) one stored object of mType.
 */
public abstract class TiveManageActivity extends Activity implements OnTiveNaviListener
{
	/**
	 * This is the table type of DatabaseHandler: 1 camera, 2 layout, 3 recorder.
	 */
	protected int mType = 1;
	protected int mScene = 0;
	/** The _type_index being edited; null while adding. */
	protected String mIndex = null;

	public abstract void save();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mIndex = getIntent().getStringExtra("_index");
	}

	/** Shows the navigation bar (Back, Save) of a screen that no tab group holds. */
	protected void initNavigationBar(int titleResId)
	{
		TiveNavigationBar navigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		navigationBar.setVisibility(View.VISIBLE);
		navigationBar.setTitle(titleResId);
		navigationBar.setButton(1, R.string.btn_back, 0);
		navigationBar.setButton(2, R.string.btn_save, 0);
		navigationBar.setClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reported on every resume so the tab group knows which tab is showing; it is skipped when
		// the screen runs on its own.
		if (getParent() instanceof OnTiveSceneListener) {
			((OnTiveSceneListener)getParent()).onChangeScene(mScene);
		}
	}

	/** Adds the object and tells the tab group (result 1), or updates it and returns result 2. */
	protected void store(TiveData data)
	{
		if (mIndex == null) {
			// Adding assumes the parent implements OnTiveSceneListener. A failed insert reports
			// nothing and leaves the form as it is.
			if (DatabaseHandler.getInstance().insertObject(this, mType, data) >= 0) {
				((OnTiveSceneListener)getParent()).onTiveActivityResult(1, null);
			}
		} else if (DatabaseHandler.getInstance().updateObject(this, mType, mIndex, data)) {
			// Reached only when exactly one row changed; otherwise the screen stays open with its
			// input.
			setResult(2);
			finish();
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType)
	{
		// 1 leaves without saving; 2 runs the subclass's save, which may stop at validation.
		if (buttonType == 1) {
			finish();
		} else if (buttonType == 2) {
			save();
		}
		return false;
	}
}
