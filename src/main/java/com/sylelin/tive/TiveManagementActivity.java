/*
 * Hosts three management screens as tabs inside one activity group and forwards the shared
 * navigation bar's events to them. onCreate builds the bar and the tab host, attaching each child
 * activity by Intent. The Back button finishes this activity; the Save button calls save() on
 * whichever child is current. Tab switches swap indicator images, scene changes from children
 * retitle the bar, and a child's result is passed on before this activity finishes.
 */
package com.sylelin.tive;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.sylelin.mms.R;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

/*******************************************************************************
 * Tive management activity.
 *
 ******************************************************************************/
public class TiveManagementActivity extends ActivityGroup implements OnTabChangeListener, OnTiveNaviListener, OnTiveSceneListener
{
    /*-------------------------------------------------------------------------
     * Class variable
     *-----------------------------------------------------------------------*/
    private TiveNavigationBar   mNavigationBar = null;
    /**
     * Indicator views are kept so onTabChanged can swap their images; mDVRWidget is built even
     * when its tab is never added.
     */
    private TabImageView        mDeviceWidget = null;
    private TabImageView        mLayoutWidget = null;
    private TabImageView        mDVRWidget = null;
    
    /*-------------------------------------------------------------------------
     * Override
     *-----------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.management);
        initLayout();
    }
    
    /**
     * Releases the bar before dropping the references, so a later callback cannot reach a released
     * view through these fields.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(mNavigationBar != null)
        {
            mNavigationBar.release();
        }
        mNavigationBar = null;
        mDeviceWidget = null;
        mLayoutWidget = null;
        mDVRWidget = null;
    }
    
    /*-------------------------------------------------------------------------
     * Layout
     *-----------------------------------------------------------------------*/
    private void initLayout()
    {
        // navigation bar
        mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
        // The basic title is set first and then replaced when JNI_DIST_POWERTELECOM is 1.
        mNavigationBar.setTitle(R.string.management_title_camera_basic);
        if(TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1) {
        	mNavigationBar.setTitle(R.string.management_title_camera_default);
        }
        // 1 = left (back) button, 2 = right (save) button
        mNavigationBar.setButton(1, R.string.btn_back, 0);
        mNavigationBar.setButton(2, R.string.btn_save, 0);
        mNavigationBar.setClickListener(this);
        
        // tab menu
        TabHost tabhost = (TabHost)findViewById(R.id.tab_main);
        // Passing the local activity manager is what lets the tabs below use Intents as content;
        // the listener is attached before any tab exists.
        tabhost.setup(getLocalActivityManager());
        tabhost.setHorizontalFadingEdgeEnabled(false);
        tabhost.setVerticalFadingEdgeEnabled(false);
        tabhost.setOnTabChangedListener(this);
        
        // tab indicator
        mDeviceWidget = new TabImageView(this, R.string.tab_camera, R.drawable.list_tap_1);
        // All three indicators are created before the first addTab, so onTabChanged never meets a
        // null widget.
        mLayoutWidget = new TabImageView(this, R.string.tab_layout, R.drawable.selector_list_1);
        if(TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1) {
        	mDVRWidget = new TabImageView(this, R.string.tab_dvr, R.drawable.selector_list_1);
        }
        else {
        	mDVRWidget = new TabImageView(this, R.string.tab_recorder, R.drawable.selector_list_1);
        }
        
        // tab
        TabSpec spec = tabhost.newTabSpec(getResources().getString(R.string.tab_camera));
        spec.setIndicator(mDeviceWidget);
        spec.setContent(new Intent(this, TiveManageDeviceActivity.class));
        tabhost.addTab(spec);
        
        // Each tab's tag is its label string, and onTabChanged matches against these same strings.
        spec = tabhost.newTabSpec(getResources().getString(R.string.tab_layout));
        spec.setIndicator(mLayoutWidget);
        spec.setContent(new Intent(this, TiveManageLayoutActivity.class));
        tabhost.addTab(spec);

        // The tag stays tab_recorder even when the indicator shows tab_dvr, so onTabChanged still
        // matches it. The spec is built either way but only added when
        // TIVE_FUNC_DEVICE_EDIT_RECORDER_TAB is 1.
        spec = tabhost.newTabSpec(getResources().getString(R.string.tab_recorder));
        spec.setIndicator(mDVRWidget);
        spec.setContent(new Intent(this, TiveManageRecorderActivity.class));
        if(TiveFunctionConstant.TIVE_FUNC_DEVICE_EDIT_RECORDER_TAB == 1) {
        	tabhost.addTab(spec);
        }
    }
    
    /*-------------------------------------------------------------------------
     * Event
     *-----------------------------------------------------------------------*/
    @Override
    public void onTabChanged(String tabName)
    {
        // The selected tab gets list_tap_1 and the other two get selector_list_1; a tag matching
        // none of the three strings leaves all images unchanged.
        TiveLog.print(tabName);
        if(tabName.equals(this.getResources().getString(R.string.tab_camera)))
        {
            mDeviceWidget.setResource(R.drawable.list_tap_1);
            mLayoutWidget.setResource(R.drawable.selector_list_1);
            mDVRWidget.setResource(R.drawable.selector_list_1);
        }
        else if(tabName.equals(this.getResources().getString(R.string.tab_layout)))
        {
            mDeviceWidget.setResource(R.drawable.selector_list_1);
            mLayoutWidget.setResource(R.drawable.list_tap_1);
            mDVRWidget.setResource(R.drawable.selector_list_1);
        }
        else if(tabName.equals(this.getResources().getString(R.string.tab_recorder)))
        {
            mDeviceWidget.setResource(R.drawable.selector_list_1);
            mLayoutWidget.setResource(R.drawable.selector_list_1);
            mDVRWidget.setResource(R.drawable.list_tap_1);
        }
    }
    
    /**
     * Button numbers follow initLayout: 1 is back and 2 is save, and any other number does
     * nothing.
     */
    @Override
    public boolean onNaviButtonClick(int button)
    {
        if(button == 1)
        {
            finish();
        }
        else if(button == 2)
        {
            // The exact-class comparison with == means a subclass of these activities would not be
            // matched, so save() would not be called on it.
            if(getCurrentActivity().getClass() == TiveManageDeviceActivity.class)
            {
                ((TiveManageDeviceActivity)getCurrentActivity()).save();
            }
            else if(getCurrentActivity().getClass() == TiveManageLayoutActivity.class)
            {
                ((TiveManageLayoutActivity)getCurrentActivity()).save();
            }
            else if(getCurrentActivity().getClass() == TiveManageRecorderActivity.class)
            {
                ((TiveManageRecorderActivity)getCurrentActivity()).save();
            }
        }
        // Returns false for every button.
        return false;
    }
    
    /**
     * Scene ids map to titles: 0 basic, 1 advanced, 2 layout, 3 recorder. When
     * JNI_DIST_POWERTELECOM is 1, ids 0 and 1 end on the default title and id 3 on the dvr title.
     * Other ids leave the title as it is.
     */
    @Override
    public void onChangeScene(int id)
    {
        if(id == 0)
        {
            mNavigationBar.setTitle(R.string.management_title_camera_basic);
            if(TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1) {
            	mNavigationBar.setTitle(R.string.management_title_camera_default);
            }
        }
        else if(id == 1)
        {
            mNavigationBar.setTitle(R.string.management_title_camera_advanced);
            if(TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1) {
            	mNavigationBar.setTitle(R.string.management_title_camera_default);
            }
        }
        else if(id == 2)
        {
            mNavigationBar.setTitle(R.string.management_title_layout);
        }
        else if(id == 3)
        {
            mNavigationBar.setTitle(R.string.management_title_recorder);
            if(TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1) {
            	mNavigationBar.setTitle(R.string.management_title_dvr);
            }
        }
    }
    
    /**
     * Hands the child's result code and data to whoever started this activity, then closes the
     * whole group.
     */
    @Override
    public void onTiveActivityResult(int resultCode, Intent data)
    {
        setResult(resultCode, data);
        finish();
    }
}
