/*
 * Static helpers shared by the app's screens: one process-wide loading dialog, network checks,
 * Handler message posting, click-listener wiring, empty-text checks, storage folders and
 * timestamped file names for recordings and snapshots, first-run setup, checkbox-style views, and
 * camera snapshots fetched through jniRTSP. The storage helpers use external storage when it is
 * mounted and otherwise the data directory, creating the folder when it is missing.
 * getRecordFileName, getSnapShotFileName and getAvailableExternalStorageSize all go through
 * getStorageDirectory. Names written by getRecordFileName are the format that
 * getRecordFileNameMatchesString and getRecordFileNameDateString read back. setup creates the
 * database on first run and calls getInstance on the ImageFileCache, jniRTSP and TiveThumbnail
 * singletons on every run.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.EditText;

import com.sylelin.mms.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.LoadingDialog;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;

import exam.aview.jniRTSP;

import java.io.File;
import java.util.Calendar;

public class TiveUtil {

	public static final String SNAPSHOT_FILE_NAME_HEAD = "Tive_";
	public static final String SNAPSHOT_FILE_NAME_EXT = ".jpg";
	/**
	 * Record and snapshot names share the same prefix; the extension, and for records the
	 * url-port-channel part, tell them apart.
	 */
	public static final String RECORD_FILE_NAME_HEAD = "Tive_";
	public static final String RECORD_FILE_NAME_EXT = ".avi";

	/**
	 * Holds the loading dialog currently shown, or null. Only showLoadingDialog and
	 * hideLoadingDialog set it here, so at most one dialog opened through them is on screen at a
	 * time; volatile makes a write from one thread visible to the others.
	 */
	public static volatile LoadingDialog mLoadingDialog = null;

	public static void showLoadingDialog(Context context) {
		// Dismisses any dialog still open first, so repeated calls replace the dialog instead of
		// stacking them and leaving the old one unreachable.
		hideLoadingDialog();
		mLoadingDialog = new LoadingDialog(context);
		// Not cancelable, so the back key can't close it; only hideLoadingDialog does.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	public static void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Cleared so a second hide call does nothing.
			mLoadingDialog = null;
		}
	}

	/**
	 * Returns true when either the mobile or the Wi-Fi network is connected or connecting; any
	 * other network type counts as unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		NetworkInfo netInfoM = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netInfoW = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// The active network is looked up only for logging; both branches print the same line and
		// the result does not depend on it.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			String netname = ni.getTypeName();
			if (netname.equals("MOBILE")) {
				TiveLog.print("Network - > " + netname);
			}
			else {
				TiveLog.print("Network - > " + netname);
			}
		}

		if ((netInfoM != null && netInfoM.isConnectedOrConnecting()) || (netInfoW != null && netInfoW.isConnectedOrConnecting())) {
			TiveLog.print("isNetworkAvailable : true");
			return true;
		}

		TiveLog.print("isNetworkAvailable : false");
		return false;
	}

	/**
	 * Posts a message from the handler's pool with what and arg1 set; a null handler is logged and
	 * the message is dropped.
	 */
	public static void sendMessage(Handler handler, int what, int arg1) {
		if (handler == null) {
			TiveLog.error("Hander is null !");
			return;
		}

		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;

		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int what) {
		if (handler == null) {
			TiveLog.error("Hander is null !");
			return;
		}
		// Only what is set; arg1 keeps its default.
		handler.sendEmptyMessage(what);
	}

	/**
	 * Finds the view in the activity's content and attaches the listener. When the id isn't found,
	 * it logs the id and returns null, so callers must check the result.
	 */
	public static View setViewWithClickListener(Activity activity, View.OnClickListener listener, int resId) {
		View v = activity.findViewById(resId);
		if (v != null) {
			v.setOnClickListener(listener);
		} else {
			TiveLog.print("not found resId: " + resId);
		}
		return v;
	}

	/**
	 * Same as the Activity overload, but it searches only within the given view's subtree.
	 */
	public static View setViewWithClickListener(View view, View.OnClickListener listener, int resId) {
		View v = view.findViewById(resId);
		if (v != null) {
			v.setOnClickListener(listener);
		} else {
			TiveLog.print("not found resId: " + resId);
		}
		return v;
	}

	/**
	 * Same as the Activity overload, but it searches the dialog's window.
	 */
	public static View setViewWithClickListener(Dialog dialog, View.OnClickListener listener, int resId) {
		View v = dialog.findViewById(resId);
		if (v != null) {
			v.setOnClickListener(listener);
		} else {
			TiveLog.print("not found resId: " + resId);
		}
		return v;
	}

	/**
	 * Returns true only when the field holds non-whitespace text. For blank text such as "   ", it
	 * shows an OK dialog saying the text is empty and moves focus to the field. For a null field
	 * it returns false without any dialog.
	 */
	public static boolean checkEditText(Context context, EditText et) {
		if (et == null || et.getText() == null || et.getText().toString() == null) {
			return false;
		}

		if (et.getText().toString().trim().equals("")) {
			TiveDialog dlg = new TiveDialog(context);
			dlg.setTitle(context.getResources().getString(R.string.dialog_title_normal));
			dlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_text));
			dlg.setButton(0, context.getResources().getString(R.string.dialog_button_ok));
			dlg.setDialogListener(new OnTiveDialogListener() {
				@Override
				public boolean onDialogButtonClick(int dialogId, int buttonType) {
					return false;
				} // end; onDialogButtonClick()
			}); // end; setDialogListener()
			dlg.show();

			et.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Silent counterpart of checkEditText with the result inverted: true for a null field or
	 * whitespace-only text, with no dialog and no focus change. context is not used.
	 */
	public static boolean isEmptyEditText(Context context, EditText et) {
		if (et == null || et.getText() == null || et.getText().toString() == null) {
			return true;
		}

		if (et.getText().toString().trim().equals("")) {
			return true;
		}

		return false;
	}

	/**
	 * Builds a plain-text summary of the camera record (name, URL, port, ID, password and FPS) and
	 * opens the system share chooser. Returns false when activity or data is null, otherwise true
	 * once the chooser is started.
	 */
	public static boolean sendCameraInfo(Activity activity, TiveData data) {
		if (activity == null || data == null) {
			TiveLog.error("Activity or TiveData is null");
			return false;
		}
		String name = data.get("_name");
		String url = data.get("_url");
		String port = data.get("_port");
		String userId = data.get("_userid");
		String userPw = data.get("_userpw");
		String fps = data.get("_fps");

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "[ " + name + " ]" + //
				"\nURL: " + url + //
				"\nPort: " + port + //
				"\nID:" + userId + //
				"\nPW:" + userPw + //
				"\nFPS:" + fps);
		activity.startActivity(Intent.createChooser(intent, "보내기"));
		return true;
	}

	/**
	 * Returns the Tive folder on external storage when it is mounted, otherwise under the system
	 * data directory. mkdir creates only the last folder, and the File is returned whether or not
	 * it succeeded.
	 */
	public static File getStorageDirectory() {
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(), "Tive");
		} else {
			dir = new File(Environment.getDataDirectory(), "Tive");
		}

		if (!dir.exists()) {
			dir.mkdir();
		}

		return dir;
	}

	// Same as getStorageDirectory(), but with the given folder name under the storage root.
	public static File getStorageDirectory(String rootDirectory) {
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(), rootDirectory);
		} else {
			dir = new File(Environment.getDataDirectory(), rootDirectory);
		}

		if (!dir.exists()) {
			dir.mkdir();
		}

		return dir;
	}

	/**
	 * Same mounted test that the storage helpers use to choose between external storage and the
	 * data directory.
	 */
	public static boolean isExternalStorage() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. Example: url cam, port 554 and channel 1 at
	 * 09:05:07 give <dir>/Tive_cam-554-1_yyyymmdd_090507.avi.
	 */
	public static String getRecordFileName(String url, String port, int deviceChannel) {
		String path = getStorageDirectory().getAbsolutePath();

		Calendar cal = Calendar.getInstance();
		String dateToString = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), //
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		String timeToString = String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), //
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

		return path + "/" + RECORD_FILE_NAME_HEAD + url + "-" + port + "-" + deviceChannel + "_" + dateToString + "_" + timeToString + RECORD_FILE_NAME_EXT;
	}

	/**
	 * Regex matching any path that contains the url-port-channel part written by
	 * getRecordFileName, with at least one character on each side. url is inserted as is, so regex
	 * characters in it, such as dots, act as patterns.
	 */
	public static String getRecordFileNameMatchesString(String url, String port, int deviceChannel) {
		return ".+" + url + "-" + port + "-" + deviceChannel + ".+";
	}

	/**
	 * Cuts at successive underscores. Tive_cam-554-1_yyyymmdd_090507.avi leaves cam-554-1_...
	 * after the first cut, yyyymmdd_090507.avi (the date) after the second and 090507.avi (the
	 * time) after the third, giving "yyyy.mm.dd / 09:05:07". Expects no underscore before the
	 * prefix or inside url; otherwise wrong segments are read or substring throws.
	 */
	public static String getRecordFileNameDateString(String fileName) {

		int underbar = fileName.indexOf("_");
		underbar++;
		String strIP = fileName.substring(underbar);

		underbar = strIP.indexOf("_");
		underbar++;
		String strDate = strIP.substring(underbar);

		underbar = strDate.indexOf("_");
		underbar++;
		String strTime = strDate.substring(underbar);

		String year = strDate.substring(0, 4);
		String month = strDate.substring(4, 6);
		String day = strDate.substring(6, 8);
		String hour = strTime.substring(0, 2);
		String minute = strTime.substring(2, 4);
		String second = strTime.substring(4, 6);
		return year + "." + month + "." + day + " / " + hour + ":" + minute + ":" + second;
	}

	// 파일 이름을 넣을 StringBuffer, galleryview에 시간표시를 위한 StringBuffer
	// -> 파라미터로 넣어준 StringBuffer에 String을 추가해준다.
	public static void getSnapShotFileName(int _snapshotCount, StringBuffer getStringFileName, StringBuffer getStringGalleryTime) {
		String path = getStorageDirectory().getAbsolutePath();

		Calendar cal = Calendar.getInstance();
		// Read once so that the file name and the gallery time show the same moment.
		int HOUR_OF_DAY = cal.get(Calendar.HOUR_OF_DAY);
		int MINUTE = cal.get(Calendar.MINUTE);
		int SECOND = cal.get(Calendar.SECOND);
		String dateToString = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), //
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		String timeToString = String.format("%02d%02d%02d", HOUR_OF_DAY, MINUTE, SECOND);
		String countFile = String.format("%04d", _snapshotCount);

		getStringFileName.append(path);
		getStringFileName.append("/");
		getStringFileName.append(SNAPSHOT_FILE_NAME_HEAD);
		getStringFileName.append(dateToString);
		getStringFileName.append("_");
		getStringFileName.append(timeToString);
		getStringFileName.append("_");
		getStringFileName.append(countFile);
		getStringFileName.append(SNAPSHOT_FILE_NAME_EXT);
		TiveLog.print(getStringFileName.toString());

		String timeToStringGallery = String.format("%02d:%02d:%02d", HOUR_OF_DAY, MINUTE, SECOND);
		getStringGalleryTime.append(timeToStringGallery);
	}

	/**
	 * Free bytes on the volume holding the storage folder, computed as available blocks times
	 * block size. Both values are held as long before multiplying, so large volumes don't overflow
	 * int.
	 */
	public static long getAvailableExternalStorageSize() {
		File path = TiveUtil.getStorageDirectory();
           StatFs stat= new StatFs(path.getPath());
           long blockSize = stat.getBlockSize();
           long availableBlocks= stat.getAvailableBlocks();  
		return availableBlocks * blockSize;
	}

	/**
	 * Initialises the database only on the first run, marked by the keySetup flag in prefTive, and
	 * returns how long the whole call took in milliseconds.
	 */
	public static long setup(Context context) {
		long beginTime = System.currentTimeMillis();

		SharedPreferences pref = context.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		boolean isSetup = pref.getBoolean("keySetup", false);
		if (isSetup == false) {
		    DatabaseHandler dbHandler = DatabaseHandler.getInstance();
		    dbHandler.initialize(context);

		    SharedPreferences.Editor editor = pref.edit();
		    // The flag is written only after initialize returns, so if initialize throws, the next
		    // launch tries again.
		    editor.putBoolean("keySetup", true);
		    editor.commit();
		} else {
		    TiveLog.print("already setup!");
		}

		// These getInstance calls run on every launch, not only the first, regardless of the flag.
		ImageFileCache.getInstance(context);

		jniRTSP.getInstance();

		TiveThumbnail.getInstance();

		long elapsedTime = System.currentTimeMillis() - beginTime;

		return elapsedTime;
	}

    /**
     * The checked state lives in the view's tag as a Boolean, and the background is swapped to
     * match. A view without a tag counts as unchecked, so the first toggle checks it. Returns the
     * new state.
     */
    public static boolean toggleChecked(View view) {
        boolean checked = isChecked(view);

        setChecked(view, !checked);

        return !checked;
    }
    public static void setChecked(View view, boolean checked) {
        view.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
        view.setTag(Boolean.valueOf(checked));
    }
    public static boolean isChecked(View view) {
        // The tag must be null or a Boolean; any other tag makes this cast throw
        // ClassCastException.
        Boolean checked = (Boolean)view.getTag();
        return checked == null ? false : checked;
    }

	/**
	 * Fetches one frame from the camera through jniRTSP and returns it scaled to 320x240. Returns
	 * null when the record is null, the fetch returns nothing or the bytes don't decode. Every
	 * numeric field, _fps included, must hold an integer string, or parseInt throws
	 * NumberFormatException.
	 */
	public static Bitmap getSnapImage(TiveData tiveData) {
		if (tiveData == null) {
			return null;
		}

		String pic_path = null;

		int CameraBrand = Integer.parseInt(tiveData.get("_brand"));
		int CameraModelType = Integer.parseInt(tiveData.get("_model_type"));
		int CameraModel = Integer.parseInt(tiveData.get("_model"));
		int MediaType = Integer.parseInt(tiveData.get("_media"));
		Integer.parseInt(tiveData.get("_fps"));
		int rtp_channel = Integer.parseInt(tiveData.get("_channel"));

		// The brand picks the snapshot path passed to the native call: brand 1 uses
		// snapshot/1/snapshot.jpg, brand 2 uses jpg/image.jpg, and any other brand passes null.
		switch (CameraBrand) {
			case 1:
				pic_path = "snapshot/1/snapshot.jpg";
				switch (CameraModelType) {
					default:
					break;
				}
				break;
			case 2:
				pic_path = "jpg/image.jpg";
				switch (CameraModelType) {
				default:
					break;
				}
				break;
			default:
				break;
		}

		byte[] img_data = jniRTSP.getInstance().GetSnapshotImg(tiveData.get("_url"), //
				tiveData.get("_port"), //
				tiveData.get("_userid"), //
				tiveData.get("_userpw"), //
				CameraBrand, CameraModelType, CameraModel, MediaType, pic_path, rtp_channel); //

		if (img_data == null) {
			return null;
		}

		TiveLog.print("[TU] (getSnapImage) GetSnapshotImg  OK");
		// decode byte data to bitmap
		Bitmap bitmap = BitmapFactory.decodeByteArray(img_data, 0, img_data.length);
		// Bytes that are no image, such as an error page, decode to null.
		if (bitmap == null) {
			return null;
		}
		// Scaled with filtering to a fixed 320x240, whatever the source aspect ratio.
		Bitmap snap_bitmap = Bitmap.createScaledBitmap(bitmap, 320, 240, true);

		if (snap_bitmap == null) {
			return null;
		}

		return snap_bitmap;
	}

	/**
	 * Appends each record of addDataSet to destDataSet in order, passing the objects that getData
	 * returns. Returns false only for a null destination; a null source adds nothing and still
	 * returns true.
	 */
	public static boolean addTiveDataSet(TiveDataSet destDataSet, TiveDataSet addDataSet) {
		if (destDataSet == null) {
			return false;
		}

		if (addDataSet != null) {
			int count = addDataSet.getDataCount();
			for (int i = 0; i < count; i++) {
				destDataSet.addData(addDataSet.getData(i));
			}
		}
		return true;
	}
}
