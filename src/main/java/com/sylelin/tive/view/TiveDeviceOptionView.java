/*
 * Builds the device option form from the manage_device_option layout and fills it for a camera's
 * brand, model type, model and media type. initWithSet reads a stored record and passes its
 * numbers to setDeviceInfo. setDeviceInfo writes brand defaults and asks jniRTSP for an option
 * list that shows or hides the discovery button, the channel row and the path rows. initWithSet
 * then replaces ID, password and FPS with the stored values. In the JNI_DIST_POWERTELECOM build,
 * setHead, setNode and setTail restyle the ID, channel and FPS rows as a grouped list. The
 * show-password icon keeps its state in its view tag, other clicks go to mListener, and the
 * getters read the fields back, some with fallbacks.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.mms.R;
import com.sylelin.tive.TiveFunctionConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

public class TiveDeviceOptionView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Values for mOptionType; initWithSet copies stored channel and path text only under
	 * DEVICE_OPTION_TYPE_DEFAULT, the value mOptionType starts with.
	 */
	private final int DEVICE_OPTION_TYPE_DEFAULT = 1;
	private final int DEVICE_OPTION_TYPE_CHANNEL = 2;
	
	private Context mContext = null;
	/**
	 * Receives every click except the show-password icon's, as (view id, -1); it may stay null,
	 * and clicks are then dropped.
	 */
	private OnTiveClickListener mListener = null;
	
	private Button mButtonDiscovery = null;
	private EditText mEditTextId = null;
	private EditText mEditTextPw = null;
	private EditText mEditTextFps = null;
	private EditText mEditTextChannel = null;
	private EditText mEditTextVideoPath = null;
	private EditText mEditTextImagePath = null;
	/**
	 * Its tag holds a Boolean show-password state, read by isChecked_ShowPW; a missing tag counts
	 * as false.
	 */
	private ImageView mImageViewShowPW = null;
	private int mOptionType = DEVICE_OPTION_TYPE_DEFAULT;
	/**
	 * Restyled by setDeviceInfo in the JNI_DIST_POWERTELECOM build; only mTextViewInfo is
	 * null-checked before use.
	 */
	private TextView mTextViewInfo = null;
	private RelativeLayout mRelativeLayoutId = null;
	private RelativeLayout mRelativeLayoutChannel = null;  
	private RelativeLayout mRelativeLayoutFPS = null;

	public TiveDeviceOptionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach set to true adds the layout as children of this view, so the
		// findViewById calls below search those children.
		inflater.inflate(R.layout.manage_device_option, this, true);
		
		mEditTextId = (EditText)findViewById(R.id.device_option_edit_id);
		mEditTextPw = (EditText)findViewById(R.id.device_option_edit_pw);
		mEditTextFps = (EditText)findViewById(R.id.device_option_edit_fps);
		mEditTextChannel = (EditText)findViewById(R.id.device_option_edit_channel);
		mEditTextVideoPath = (EditText)findViewById(R.id.device_option_edit_video_path);
		mEditTextImagePath = (EditText)findViewById(R.id.device_option_edit_image_path);
		mImageViewShowPW = (ImageView)findViewById(R.id.device_option_checkbox_show_password);
		// Both views go through TiveUtil.setViewWithClickListener with this view as an argument;
		// onClick toggles the password for the icon's id and forwards the discovery button's id to
		// mListener.
		mImageViewShowPW = (ImageView)TiveUtil.setViewWithClickListener(this, this, R.id.device_option_checkbox_show_password);
		mButtonDiscovery = (Button)TiveUtil.setViewWithClickListener(this, this,
						R.id.device_option_btn_discovery);
		
		mTextViewInfo = (TextView) findViewById(R.id.device_option_head_text_info);
		mRelativeLayoutId	 		= (RelativeLayout) findViewById(R.id.device_option_node_layout_id);
		mRelativeLayoutChannel	= (RelativeLayout) findViewById(R.id.device_option_layout_channel);
		mRelativeLayoutFPS		= (RelativeLayout) findViewById(R.id.device_option_layout_fps);
		
		if( TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1 ) {
		}
	}
	
	/**
	 * Removes the inflated children and drops the field references. After this, initWithSet,
	 * setDeviceInfo and the getters dereference null fields, so they must not be called.
	 */
	public void release()
	{
		removeAllViews();
		mButtonDiscovery = null;
		mEditTextId = null;
		mEditTextPw = null;
		mEditTextFps = null;
		mEditTextChannel = null;
		mEditTextVideoPath = null;
		mEditTextImagePath = null;
		mImageViewShowPW = null;
	}
	
	/**
	 * Swaps the row background to list_1 and keeps its padding; setNode and setTail do the same
	 * with list_2 and list_3.
	 */
	public void setHead( RelativeLayout layer )
	{
		int bBottom 	= layer.getPaddingBottom();
		int bLeft 		= layer.getPaddingLeft();
		int bRight 		= layer.getPaddingRight();
		int bTop 		= layer.getPaddingTop();
		
		layer.setBackgroundResource(R.drawable.list_1);
		// Changing the background resets padding, so restore it
		layer.setPadding( bLeft, bTop, bRight, bBottom);
	}
	public void setNode( RelativeLayout layer )
	{
		int bBottom 	= layer.getPaddingBottom();
		int bLeft 		= layer.getPaddingLeft();
		int bRight 		= layer.getPaddingRight();
		int bTop 		= layer.getPaddingTop();
		
		layer.setBackgroundResource(R.drawable.list_2);
		layer.setPadding( bLeft, bTop, bRight, bBottom);
	}
	public void setTail( RelativeLayout layer )
	{
		int bBottom 	= layer.getPaddingBottom();
		int bLeft 		= layer.getPaddingLeft();
		int bRight 		= layer.getPaddingRight();
		int bTop 		= layer.getPaddingTop();
		
		layer.setBackgroundResource(R.drawable.list_3);
		layer.setPadding( bLeft, bTop, bRight, bBottom);
	}
	
	/**
	 * Order matters: setDeviceInfo writes brand defaults first, then the record's _userid, _userpw
	 * and _fps replace them. Example: for brand 2 the axis default ID is written, then overwritten
	 * by the stored _userid.
	 */
	public void initWithSet( TiveData data, boolean bDeviceAdd , boolean bDDVRLS)
	{
		// Tive.toInt converts the record's values; these four numbers pick the defaults and the
		// jniRTSP option list.
		int brand = Tive.toInt(data.get("_brand"));
		int modelType = Tive.toInt(data.get("_model_type"));
		int model = Tive.toInt(data.get("_model"));
		int mediaType = Tive.toInt(data.get("_media"));
		setDeviceInfo(brand, modelType, model, mediaType, bDeviceAdd, bDDVRLS);
		mEditTextId.setText(data.get("_userid"));
		mEditTextPw.setText(data.get("_userpw"));
		mEditTextFps.setText(data.get("_fps"));
		// Runs after setDeviceInfo, so stored values replace the defaults or blanks it wrote,
		// whether or not those rows are visible.
		if (mOptionType == DEVICE_OPTION_TYPE_DEFAULT)
		{
			mEditTextChannel.setText(Tive.validString(data.get("_channel")));
			mEditTextVideoPath.setText(Tive.validString(data.get("_video_path")));
			mEditTextImagePath.setText(Tive.validString(data.get("_image_path")));
		}
	}
	
	/**
	 * Brands other than 1 and 2 keep whatever ID, password and FPS text the fields already hold.
	 * In the POWERTELECOM build, the generic row layout is applied first so the brand 1 /
	 * model type 5 branch can override it.
	 */
	public void setDeviceInfo(int brand, int modelType, int model, int mediaType, boolean bDeviceAdd, boolean bDDVRLS)
	{
		// Resets the grouped layout first: info text shown, ID and channel as middle rows, FPS as
		// the last row and visible.
		if( TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1 ) {
			if( mTextViewInfo != null ) {
				mTextViewInfo.setVisibility(View.VISIBLE);
			}
			setNode(mRelativeLayoutId);
			setNode(mRelativeLayoutChannel);
			setTail(mRelativeLayoutFPS);
			mRelativeLayoutFPS.setVisibility(View.VISIBLE);
		}
			
		// Example: brand 1 with model type 5 gets the DVR ID and password; in the POWERTELECOM
		// build it also hides the info text and FPS row, with ID as the first row and channel as
		// the last.
		if (brand == 1)
		{
			if (modelType == 5)
			{	
				mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
				
				if( TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1 ) {
					if( mTextViewInfo != null ) {
						mTextViewInfo.setVisibility(View.GONE);
					}
					setHead(mRelativeLayoutId);
					setTail(mRelativeLayoutChannel);
					setTail(mRelativeLayoutFPS);
					mRelativeLayoutFPS.setVisibility(View.GONE);
				}
			} else {
				mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_defaultPW));
			}
			// The FPS default for brand 1 applies to every model type.
			mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
		}
		else if (brand == 2)
		{
			mEditTextId.setText(getResources().getString(R.string.text_camera_axis_defaultID));
			mEditTextPw.setText(getResources().getString(R.string.text_camera_axis_defaultPW));
			mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
		}
		
		// Flags: [0] discovery, [1] channel, [2] video/image path
		int[] optionFlags = jniRTSP.getInstance().GetOptionList(brand, modelType, model, mediaType);
		
		// A null list leaves the discovery, channel and path rows as they were. A shorter array
		// counts missing flags as off, so {1} can show only discovery.
		if(optionFlags != null)
		{
			// Example: flags {1,0,1} with bDeviceAdd false hide discovery, clear and hide the
			// channel row, and show the path rows filled with brand defaults.
			if (optionFlags.length < 1 || optionFlags[0] != 1 || !bDeviceAdd)
			{
				mButtonDiscovery.setVisibility(View.GONE);
			} else { 
				mButtonDiscovery.setVisibility(View.VISIBLE); 
			}
			if (optionFlags.length < 2 || optionFlags[1] != 1)
			{
				mEditTextChannel.setText("");
				// Same row as mRelativeLayoutChannel, looked up again by id.
				findViewById(R.id.device_option_layout_channel).setVisibility(View.GONE);
			} else { 
				mEditTextChannel.setText(getResources().getString(R.string.text_camera_defaultChannel)); 
				findViewById(R.id.device_option_layout_channel).setVisibility(View.VISIBLE); 
			}
			if (optionFlags.length < 3 || optionFlags[2] != 1)
			{
				mEditTextVideoPath.setText("");
				mEditTextImagePath.setText("");
				findViewById(R.id.device_option_layout_video_path).setVisibility(View.GONE);
				findViewById(R.id.device_option_layout_image_path).setVisibility(View.GONE);
			} else {
				// Brands other than 1 and 2 show the path rows but keep their current text.
				switch(brand)
				{
				case 1:
					mEditTextVideoPath.setText(getResources().getString(R.string.text_camera_sylelin_default_VideoPath));
					mEditTextImagePath.setText(getResources().getString(R.string.text_camera_sylelin_default_PicturePath));
					break;
				case 2:
					mEditTextVideoPath.setText(getResources().getString(R.string.text_camera_axis_default_VideoPath));
					mEditTextImagePath.setText(getResources().getString(R.string.text_camera_axis_default_PicturePath));
					break;
				}
				findViewById(R.id.device_option_layout_video_path).setVisibility(View.VISIBLE);
				findViewById(R.id.device_option_layout_image_path).setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {mListener = listener;}


	/**
	 * For the icon, the state is read before being flipped, so the first click, with no tag yet,
	 * unmasks the password and the next one masks it again.
	 */
	@Override
	public void onClick(View view)
	{
		TiveLog.print("TiveDeviceOptionView::onClick");
		switch(view.getId())
		{
		case R.id.device_option_checkbox_show_password:
		{
			if (isChecked_ShowPW())
			{
				TiveLog.print("false");
				setChecked_ShowPW(false);
				mEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			else
			{
				TiveLog.print("true");
				setChecked_ShowPW(true);
				mEditTextPw.setTransformationMethod(null);
			}
			break;
		}
		default:
		{
			// Any other view that reports here, such as the discovery button, is forwarded with -1
			// as the second argument.
			if (mListener != null)
				mListener.onTiveClick(view.getId(), -1);
			break;
		}
		}
	}
	
	/**
	 * Writes the FPS text only in the JNI_DIST_POWERTELECOM build; elsewhere the call changes
	 * nothing.
	 */
	public void setFpsText( String fps, boolean bDDVRLS)
	{
		if( TiveFunctionConstant.JNI_DIST_POWERTELECOM == 1 ) {
			TiveLog.print("[TiveDeviceOptionView] (setFpsText) fps="+ fps + ", bDDVRLS=" + bDDVRLS);
							
			mEditTextFps.setText(fps);
		}			
	}
	
	/**
	 * Return the live fields, so callers can read or edit them directly.
	 */
	public EditText getEditTextId() {return mEditTextId;}
	public EditText getEditTextPw() {return mEditTextPw;}
	public EditText getEditTextFps() {return mEditTextFps;}
	public EditText getEditTextChannel() {return mEditTextChannel;}
	public EditText getEditTextVideoPath() {return mEditTextVideoPath;}
	public EditText getEditTextImagePath() {return mEditTextImagePath;}
	
	/**
	 * Return the raw field text with no fallback, unlike getChannel and the path getters.
	 */
	public String getUserId() {return mEditTextId.getText().toString();}
	public String getUserPw() {return mEditTextPw.getText().toString();}
	public String getFps() {return mEditTextFps.getText().toString();}
	public String getChannel()
	{
		String channel = mEditTextChannel.getText().toString();
		// When Tive.ERROR flags the text, "0" is returned instead.
		if (Tive.ERROR(channel)) {channel = "0";}
		return channel;
	}
	
	public String getVideoPath()
	{
		String videoPath = mEditTextVideoPath.getText().toString();
		// Falls back to an empty string when Tive.ERROR flags the text; getImagePath does the
		// same.
		if (Tive.ERROR(videoPath)) {videoPath = "";}
		return videoPath;
	}
	
	public String getImagePath()
	{
		String imagePath = mEditTextImagePath.getText().toString();
		if (Tive.ERROR(imagePath)) {imagePath = "";}
		return imagePath;
	}
	
	private void setChecked_ShowPW(boolean checked) 
	{
		// The tag mirrors the drawn check image, so isChecked_ShowPW reads back the same state
		// that is shown.
		mImageViewShowPW.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
		mImageViewShowPW.setTag(checked);
	}
	private boolean isChecked_ShowPW()
	{
		Boolean checked = (Boolean)mImageViewShowPW.getTag();
		return ((checked == null) ? false : checked.booleanValue());
	}
}
