/*
 * Shows the list of saved objects (rows of `_type` 1, 2 or 3) and launches viewers, editors,
 * replay and setup screens for them. A TiveTask created with a task id reports through
 * doInBackground and onCompleted, which branch on that id. TASK_LOADING reads the rows and
 * preloads their thumbnails, then setAdapter binds them to the list. A thumbnail tap builds a
 * per-row quick action menu whose stored list index is the row every later menu action, including
 * the delete task, works on. A long press starts drag reordering, which the adapter tracks until
 * OK saves it with TASK_UPDATE or Cancel reverts it. Child screens started with request code 1
 * that return result 1 or 2 cause a full reload.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.mms.R;
import com.sylelin.tive.adapter.TiveListAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLocalReplayThumbnailDelete;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveEditControlBar;
import com.sylelin.tive.view.TiveFunctionBar;
import com.sylelin.tive.view.TiveListView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;

import exam.aview.jniRTSP;

/**
 * Registers itself as the listener for the views, action items, dialogs and tasks it creates, so
 * all callbacks arrive here and share the fields below.
 */
public class MainActivity extends Activity
implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnTiveTaskListener, OnTiveDialogListener, OnTiveNaviListener, OnTiveFuncBarListener, View.OnClickListener, OnTiveThumbClickListener, TiveListView.RemoveListener, TiveListView.DropListener, OnTiveClickListener{
	/**
	 * doInBackground and onCompleted branch on these ids; loadingTask, onDialogButtonClick and
	 * onTiveClick pass them to TiveTask.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_DELETE = 2;
	private final int TASK_UPDATE = 3;
	
	/**
	 * Passed into TiveDialog and compared again in onDialogButtonClick; showTiveDialog shows
	 * nothing for any other id.
	 */
	private final int DIALOG_ASK_DELETE = 1;
	private final int DIALOG_FAILED_DELETE = 2;
	private final int DIALOG_EXISTS_FILTER = 3;

	/**
	 * Tag ids set on the six action items; onClick dispatches on the clicked view's tag, so each
	 * value must stay distinct.
	 */
	private final int QUICK_ACTION_LIVE = 1;
	private final int QUICK_ACTION_EDIT = 2;
	private final int QUICK_ACTION_DELETE = 3;
	private final int QUICK_ACTION_REMOTE = 4;
	private final int QUICK_ACTION_LOCAL = 5;
	private final int QUICK_ACTION_SETUP = 6;
	
	/**
	 * Set to the activity itself in onCreate and used as the context for database, cache, task and
	 * intent calls.
	 */
	private Context mContext = null;
	
	private TiveNavigationBar mNavigationBar = null;
	private TiveFunctionBar mFunctionBar = null;
	private TiveEditControlBar mEditControlBar = null;
	
	/**
	 * The drag-enabled list; its remove and drop callbacks come back to this activity.
	 */
	private TiveListView mListView = null;
	/**
	 * Created by the first setAdapter call that has a data set, so it stays null until a load
	 * returns rows; methods that read rows check it first.
	 */
	private TiveListAdapter mAdapter = null;
	/**
	 * Replaced by each load and by a successful order update, and edited in place when a delete
	 * succeeds.
	 */
	private TiveDataSet mTiveDataSet = null;

	/**
	 * Rebuilt on each thumbnail tap; the list index stored on it is the row that onClick and the
	 * delete task act on.
	 */
	private TiveQuickAction mCustomQuickAction = null;
	private TiveActionItem mLiveActionItem = null;
	private TiveActionItem mEditActionItem = null;
	private TiveActionItem mDelActionItem = null;
	private TiveActionItem mSetupActionItem = null;
	private TiveActionItem mRemoteActionItem = null;
	private TiveActionItem mLocalActionItem = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContext = this;
		TiveUtil.setup(this);
		
		initLayout();
		
		createQuickActionItem();
		loadingTask();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mNavigationBar = null;
		mFunctionBar = null;
		mEditControlBar = null;
		
		mListView = null;
		mAdapter = null;
		if(mTiveDataSet != null) {
			mTiveDataSet.clear();
			mTiveDataSet = null;
		}
		
		mLiveActionItem = null;
		mEditActionItem = null;
		mDelActionItem = null;
		mSetupActionItem = null;
		mRemoteActionItem = null;
		mLocalActionItem = null;
		
		mCustomQuickAction = null;
	}
	
	/**
	 * A plain tap opens the viewer for the tapped row.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startLiveViewer(position);
	}

	/**
	 * Reordering is refused while a filter is active, since the filtered positions would not match
	 * the full list; the dialog offers to clear the filter. Returning true consumes the long press
	 * so onItemClick does not also fire.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mFunctionBar.isFiltering()) {
			showTiveDialog(DIALOG_EXISTS_FILTER);
		} else {
			// Drag mode starts at the pressed row; remove and drop below then move the item inside
			// the adapter.
			mListView.setMoving(true);
			mListView.start(position);
			
			if (mEditControlBar != null) {	
				// MODE_SHOW shows the edit controls for reordering. MODE_HIDE, set on OK completion or
				// Cancel, leaves that mode.
				mEditControlBar.setMode(TiveEditControlBar.MODE_SHOW);
			}
		}
		return true;
	}

	/**
	 * Picks the viewer by `_type`: 1 opens TiveLiveViewerActivity, 2 LayoutViewerActivity, 3
	 * TiveRecorderViewLiveActivity, each given `_type_index` as `_index`. Any other type is logged
	 * and nothing starts.
	 */
	private void startLiveViewer(int position) {
		if (mAdapter == null) {
			TiveLog.error("mAdapter == null");
		} else {
			TiveData tiveData = mAdapter.getItem(position);
			if (tiveData == null) {
				TiveLog.error("TiveData == null");
			} else {
				Intent intent = new Intent();
				int type = tiveData.getInt("_type");
				if (type == 1) {
					intent.setClass(mContext, TiveLiveViewerActivity.class);
					intent.putExtra("_index", tiveData.get("_type_index"));
				} else if (type == 2) {
					intent.setClass(mContext, LayoutViewerActivity.class);
					intent.putExtra("_index", tiveData.get("_type_index"));
				} else if (type == 3) {
					intent.setClass(mContext, TiveRecorderViewLiveActivity.class);
					intent.putExtra("_index", tiveData.get("_type_index"));
				} else {
					TiveLog.error("Unknown type !!");
					return;
				}
				// Request code 1 means a result of 1 or 2 from the viewer reloads the list in
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Same type mapping as startLiveViewer but to the modify screens; an unknown type returns
	 * without logging or starting anything.
	 */
	private void startModifyCamera(int position) {
		if (mAdapter == null) {
			TiveLog.error("mAdapter == null");
		} else {
			TiveData tiveData = mAdapter.getItem(position);
			if (tiveData == null) {
				TiveLog.error("TiveData == null");
			} else {
				Intent intent = new Intent();
				int type = tiveData.getInt("_type");
				if (type == 1) {
					intent.setClass(mContext, ModifyDeviceActivity.class);
					intent.putExtra("_index", tiveData.get("_type_index"));
				} else if (type == 2) {
					intent.setClass(mContext, ModifyLayoutActivity.class);
					intent.putExtra("_index", tiveData.get("_type_index"));
				} else if (type == 3) {
					intent.setClass(mContext, ModifyRecorderActivity.class);
					intent.putExtra("_index", tiveData.get("_type_index"));
				} else {
					return;
				}
				// Request code 1, so an edit that returns result 2 reloads the list.
				startActivityForResult(intent, 1);
			}
		}
	}
	/**
	 * Looks up the stored connection row (type 1 from selectDeviceInfo, type 3 from selectDVRInfo)
	 * and asks jniRTSP whether replay is available; only a reply of 1 opens a replay screen. A
	 * missing row, a layout (type 2), any other type or any other reply shows the same invalid
	 * remote replay toast.
	 */
	private void startRemoteReplay(int position) {
		if (mAdapter == null) {
			TiveLog.error("mAdapter == null");
		} else {
			TiveData tiveData = mAdapter.getItem(position);
			if (tiveData == null) {
				TiveLog.error("TiveData == null");
			} else {
				int type = Integer.parseInt(tiveData.get("_type"));
				if (type == 1) {
					TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, tiveData.get("_type_index"));
					if (data == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
					} else if (data != null) {
						// The check receives address, port, user id, password, a 0 argument, then
						// brand, model type, model and media from the stored row.
						if (jniRTSP.getInstance().GetEnableFuncReplay(data.get("_url"), data.get("_port"), 
								data.get("_userid"), data.get("_userpw"), 0, data.getInt("_brand"), 
								data.getInt("_model_type"), data.getInt("_model"), data.getInt("_media")) == 1) {	
							Intent intent = new Intent(mContext, RemoteReplayActivity.class);
							intent.putExtra("_index", tiveData.get("_type_index"));
							// Request code 5 falls into the default branch of onActivityResult, so
							// returning from replay only logs and never reloads.
							startActivityForResult(intent, 5);
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
						}
					}
				} else if (type == 3) {
					TiveData data = DatabaseHandler.getInstance().selectDVRInfo(mContext, tiveData.get("_type_index"));
					if (data == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
					} else if (data != null) {
						if (jniRTSP.getInstance().GetEnableFuncReplay(data.get("_url"), data.get("_port"), 
								data.get("_userid"), data.get("_userpw"), 0, data.getInt("_brand"), 
						data.getInt("_model_type"), data.getInt("_model"), data.getInt("_media")) == 1) {
							Intent intent = new Intent(mContext, TiveRecorderViewRemoteReplayActivity.class);
							intent.putExtra("_index", tiveData.get("_type_index"));
							startActivityForResult(intent, 5);
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
						}
					}
				} else if(type == 2) {
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
				}

				
			}
		}
	}
	/**
	 * Types 1 and 3 look up their stored row and open remote setup only when jniRTSP reports setup
	 * support (reply 1); every other path shows the invalid remote setup toast.
	 */
	private void startRemoteSetup(int position) {
		if (mAdapter == null) {
			TiveLog.error("mAdapter == null");
		} else {
			TiveData tiveData = mAdapter.getItem(position);				
			
			if (tiveData == null) {
				TiveLog.error("TiveData == null");
			} else {
				Intent intent = new Intent();
				int type = tiveData.getInt("_type");
				
				if (type == 1 || type == 3) {
					TiveData data = type == 1 ? DatabaseHandler.getInstance().selectDeviceInfo(mContext, tiveData.get("_type_index"))
							: DatabaseHandler.getInstance().selectDVRInfo(mContext, tiveData.get("_type_index"));
					if (data == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
					} else if (data != null) {
						// Unlike the replay check, the setup check takes only the model fields
						// after a 0 argument, with no address or credentials.
						if (jniRTSP.getInstance().GetEnableFuncSetup(0, data.getInt("_brand"), 
								data.getInt("_model_type"), data.getInt("_model"), data.getInt("_media")) == 1) {
							intent.setClass(mContext, TiveRemoteSetupActivity.class);
							intent.putExtra("_index", tiveData.get("_type_index"));
							
							startActivityForResult(intent, 1);
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
						}
					}
				} else if (type == 2) {
					TiveLog.error("Don't Setup: layout !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
				} else {
					TiveLog.error("Unknown type !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Only a type 1 row with a stored device row opens the local replay list; type 3 falls into
	 * the unknown-type branch with the same toast as a layout.
	 */
	private void startLocalReplay(int position) {
		if (mAdapter == null) {
			TiveLog.error("mAdapter == null");
		} else {
			TiveData tiveData = mAdapter.getItem(position);				
			
			if (tiveData == null) {
				TiveLog.error("TiveData == null");
			} else {
				Intent intent = new Intent();
				int type = tiveData.getInt("_type");
				
				if (type == 1) {
					TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, tiveData.get("_type_index"));
					if (data == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
					} else if (data != null) {
						intent.setClass(mContext, TiveLocalReplayListActivity.class);
						intent.putExtra("_index", tiveData.get("_type_index"));
						// Started without a request code, so returning from local replay does not
						// reach onActivityResult and the list is not reloaded.
						startActivity(intent);
					}
				} else if (type == 2) {
					TiveLog.error("Don't Local replay: layout !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
				} else {
					TiveLog.error("Unknown type !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 is acted on. RESULT_CANCELED is only logged. Any other result
		// code falls through silently.
		switch(requestCode) {
			case 1:
				switch(resultCode) {
					case RESULT_CANCELED:
						TiveLog.print("MainActivity::onActivityResult, TiveConstant.RESULT_CODE_CANCEL");	
						break;

					// Results 1 and 2 both reload the whole list from the database rather than
					// patching one row.
					case 1:
						TiveLog.print("MainActivity::onActivityResult, TiveConstant.RESULT_CODE_INSERT");
						loadingTask();
						break;

					case 2:
						TiveLog.print("MainActivity::onActivityResult, TiveConstant.RESULT_CODE_UPDATE");
						loadingTask();
						break;
				}
				break;
			// Other request codes, such as 5 from remote replay, are only logged.
			default:
				TiveLog.error("MainActivity::onActivityResult, requestCode : "+requestCode);
		}
	}
	
	/**
	 * Navigation buttons 1 (back) and 2 (add) match the button types handled in onNaviButtonClick;
	 * the edit control bar's buttons arrive in onTiveClick.
	 */
	private void initLayout() {
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_add, 0);
		mNavigationBar.setClickListener(this);
		
		mFunctionBar = (TiveFunctionBar)findViewById(R.id.functionbar);
		mFunctionBar.setOnTiveFuncBarListener(this);
		
		mEditControlBar = (TiveEditControlBar)findViewById(R.id.editcontrolbar);
		mEditControlBar.setOnTiveClickListener(this);
		
		mListView = (TiveListView)findViewById(R.id.camera_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setRemoveListener(this);
		mListView.setDropListener(this);
	}
	
	/**
	 * Builds the six menu items once; initQuickAction reuses them in every menu it builds, and the
	 * tag id on each is what onClick dispatches on.
	 */
	private void createQuickActionItem()

	{
		TiveLog.print("[MA] (createQuickActionItem) START");
		
		mLiveActionItem = new TiveActionItem();
		mLiveActionItem.setTagId(QUICK_ACTION_LIVE);
		mLiveActionItem.setTitle(getResources().getString(R.string.text_action_item_title_live));
		mLiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mLiveActionItem.setOnClickListener(this);

		mEditActionItem = new TiveActionItem();
		mEditActionItem.setTagId(QUICK_ACTION_EDIT);
		mEditActionItem.setTitle(getResources().getString(R.string.text_action_item_title_edit));
		mEditActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon14));
		mEditActionItem.setOnClickListener(this);

		mDelActionItem = new TiveActionItem();
		mDelActionItem.setTagId(QUICK_ACTION_DELETE);
		mDelActionItem.setTitle(getResources().getString(R.string.text_action_item_title_delete));
		mDelActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11));
		mDelActionItem.setOnClickListener(this);
		
		mRemoteActionItem = new TiveActionItem();
		mRemoteActionItem.setTagId(QUICK_ACTION_REMOTE);
		mRemoteActionItem.setTitle(getResources().getString(R.string.text_action_item_title_remote_replay));
		mRemoteActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mRemoteActionItem.setOnClickListener(this);
		
		mLocalActionItem = new TiveActionItem();
		mLocalActionItem.setTagId(QUICK_ACTION_LOCAL);
		mLocalActionItem.setTitle(getResources().getString(R.string.text_action_item_title_local_replay));
		mLocalActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mLocalActionItem.setOnClickListener(this);
		
		mSetupActionItem = new TiveActionItem();
		mSetupActionItem.setTagId(QUICK_ACTION_SETUP);
		mSetupActionItem.setTitle(getResources().getString(R.string.text_action_item_title_remote_setup));
		mSetupActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mSetupActionItem.setOnClickListener(this);
		TiveLog.print("[MA] (createQuickActionItem) END");
	}

	/**
	 * Live, edit and delete are always added. Setup is added only when its feature flag is 1 and
	 * the row is type 1 or 3 with a stored row that jniRTSP reports as setup-capable. Remote
	 * replay is added whenever its flag is 1, whatever the type, and startRemoteReplay checks
	 * capability later. Local replay needs its flag and type 1. Example: with every flag 1, a type
	 * 2 layout row gets live, edit, delete and remote replay.
	 */
	private void initQuickAction(int position)
	{
		TiveLog.print("[MA] (initQuickAction) START");
		boolean bAddSetup = false;
		boolean bAddRemote = false;
		boolean bAddLocal = false;
		// Dropping the old menu first means that if the adapter or row is missing,
		// mCustomQuickAction stays null, which startQuickAction checks.
		destroyQuickAction();
		
		if (mAdapter == null) {			
			TiveLog.error("(initQuickAction) mAdapter == null");
		} else {
			TiveData tiveData = mAdapter.getItem(position);
			
			if (tiveData == null) {				
				TiveLog.error("(initQuickAction) TiveData == null");
			} else {
				mCustomQuickAction = new TiveQuickAction(this);
				mCustomQuickAction.addActionItem(mLiveActionItem);
				mCustomQuickAction.addActionItem(mEditActionItem);
				mCustomQuickAction.addActionItem(mDelActionItem);

				// Optional menu items depend on the enabled features and the device capabilities
				int type = tiveData.getInt("_type");
				if (TiveFunctionConstant.TIVE_FUNC_REMOTE_SETUP == 1) {
					TiveData data = null;
					if (type == 1) {
						data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, tiveData.get("_type_index"));
					} else if (type == 3) {
						data = DatabaseHandler.getInstance().selectDVRInfo(mContext, tiveData.get("_type_index"));
					}
					if (data != null) {
						if (jniRTSP.getInstance().GetEnableFuncSetup(0, data.getInt("_brand"), 
								data.getInt("_model_type"), data.getInt("_model"), data.getInt("_media")) == 1) {
							bAddSetup = true;
						}
					}
				}
				if (TiveFunctionConstant.TIVE_FUNC_REMOTE_REPLAY == 1) {
					bAddRemote = true;
				}
				if (TiveFunctionConstant.TIVE_FUNC_LOCAL_REPLAY == 1) {
					if (type == 1) {
						bAddLocal = true;
					}
				}

				// Optional items are appended in the order setup, remote replay, local replay.
				if (bAddSetup) {
					mCustomQuickAction.addActionItem(mSetupActionItem);
				}
				if (bAddRemote) {
					mCustomQuickAction.addActionItem(mRemoteActionItem);
				}
				if (bAddLocal) {
					mCustomQuickAction.addActionItem(mLocalActionItem);
				}
				
				// The list is created only after every item has been added.
				mCustomQuickAction.createActionList();
				mCustomQuickAction.setArrowPos(2);
				mCustomQuickAction.setAnimStyle(1);
				TiveLog.print("[MA] (initQuickAction) END");
			}
		}
	}

	/**
	 * Only drops the reference; the next initQuickAction builds a fresh menu.
	 */
	private void destroyQuickAction()
	{
		if(mCustomQuickAction != null)
		{
			mCustomQuickAction = null;
		}
	}

	/**
	 * Builds the menu if none exists and gives up if that fails, then records the row position on
	 * the menu before showing it, so the later onClick and delete task read the right row.
	 */
	private void startQuickAction(View v, int position) {
		if (mCustomQuickAction == null) {
			TiveLog.print("[MA] (startQuickAction) re-create QuickAction");
			initQuickAction(position);

			if (mCustomQuickAction == null) {
				TiveLog.print("[MA] (startQuickAction) create QuickAction failed !");
				return;
			}
		}

		mCustomQuickAction.setListIndex(position);
		mCustomQuickAction.show(v);
	}

	private void stopQuickAction(View v, int position) {
	}

	/**
	 * Each load uses a new TiveTask with this activity as its listener, reporting under
	 * TASK_LOADING.
	 */
	private void loadingTask() {
		TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
		task.execute();
	}
	
	/**
	 * Shows the empty text for a null or empty set; a null set returns before touching the
	 * adapter, while an empty set is still bound so old rows disappear. The first call creates and
	 * attaches the adapter; later calls pass the new set to notifyDataSetChanged.
	 */
	private void setAdapter() {
		TextView emptyText = (TextView)findViewById(R.id.list_empty_text);
		if(mTiveDataSet == null || mTiveDataSet.getDataCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			if(mTiveDataSet == null) {
				return;
			}
		} else {
			emptyText.setVisibility(View.GONE);
		}

		if (mAdapter == null) {
			mAdapter = new TiveListAdapter(mContext, mTiveDataSet, this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(mTiveDataSet);
		}
			
	}
	
	/**
	 * Returns null for the load task and for a failed or missing delete or update; a delete
	 * returns the value from Tive.SUCCEEDED and an update returns 1.
	 */
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			// Loads the full object list (argument 0) and replaces the current set.
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 0);
			if(mTiveDataSet == null) {
				return null;
			}
			
			ImageFileCache imageFileCache = ImageFileCache.getInstance(mContext);
			int count = mTiveDataSet.getDataCount();
			for (int i=0 ; i<count ; i++) {
				TiveData data = mTiveDataSet.getData(i);
				// Rows of type 2 have no thumbnail; for the others the stored image is loaded once
				// into the shared bitmapCache under the key from getKeyInfo, skipping keys already
				// cached and images that are not found.
				if(data.getInt("_type") != 2) {
					String key = getKeyInfo(data.get("_info"));
					if(!ImageFileCache.bitmapCache.containsKey(key)) {
						Bitmap bitmap = imageFileCache.getImage(key);
						if(bitmap != null) {
							ImageFileCache.bitmapCache.put(key, bitmap);
						}
					}
				}
			}
		} else if (taskId == TASK_DELETE) {
			// The row to delete is the adapter row whose list index was stored on the quick action
			// when it was shown. The quick action must still exist.
			TiveData data = mAdapter.getItem(mCustomQuickAction.getListIndex());
			if (data != null) {
				String primaryKey = data.get("_index");
				String foreignKey = data.get("_type_index");
				int objectType = Integer.parseInt(data.get("_type"));

				// For type 1 rows the local replay thumbnail directory and the cached thumbnail
				// are removed before the database row.
				if (objectType == 1) {
					TiveLocalReplayThumbnailDelete deleteDir = new TiveLocalReplayThumbnailDelete(mContext, data.get("_type_index"));
					deleteDir.deleteDir();
					// Remove the cached thumbnail of the deleted camera
					String key = getKeyInfo(data.get("_info"));
					ImageFileCache cache = ImageFileCache.getInstance(mContext);
					cache.deleteImage(key);

				}
				// deleteObject receives the type, the row's own `_index` and its `_type_index`.
				boolean result = DatabaseHandler.getInstance().deleteObject(mContext, objectType, primaryKey, foreignKey);
				return Tive.SUCCEEDED(result);
			} else {
				TiveLog.error("mDataSet.getData == null, mEventPosition:" + mCustomQuickAction.getListIndex());
			}
		} else if (taskId == TASK_UPDATE) {
			// Writes the adapter's changed order; only on success is the list re-read and 1
			// returned.
			boolean isUpdated = DatabaseHandler.getInstance().updateOrder(mContext, mAdapter.getChangedDataSet());
			if(isUpdated) {
				mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 0);
				return 1;
			}
		}
		
		return null;
	}

	/**
	 * Loading rebinds whatever set the task left. A delete removes the row locally only when the
	 * result passes Tive.SUCCEEDED, otherwise the failure dialog is shown. An update rebinds and
	 * leaves edit mode whether or not it was saved.
	 */
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			setAdapter();
		} else if (taskId == TASK_DELETE) {
			if(result != null && Tive.SUCCEEDED(result.intValue())) {
				// On success the deleted row is found in the in-memory set by its _index and removed
				// there, with no reload, so a filtered list removes the row that was tapped.
				mTiveDataSet.removeData(mTiveDataSet.find("_index", mAdapter.getItem(mCustomQuickAction.getListIndex()).get("_index")));
				setAdapter();
			} else {
				showTiveDialog(DIALOG_FAILED_DELETE);
			}
		} else if(taskId == TASK_UPDATE) {
			setAdapter();
			
			if (mEditControlBar != null) {
				mEditControlBar.setMode(TiveEditControlBar.MODE_HIDE);
			}
		}
	}
	
	/**
	 * Button 0 is the positive choice and -1 the negative one; onDialogButtonClick receives the
	 * chosen type because this activity is set as listener.
	 */
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if(dialogId == DIALOG_ASK_DELETE) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_ask_delete));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		} else if(dialogId == DIALOG_FAILED_DELETE) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_failed_delete));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		} else if(dialogId == DIALOG_EXISTS_FILTER) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_exists_filter));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		} else {
			return;
		}
		dlg.setDialogListener(this);
		dlg.show();
	}
	
	/**
	 * Only button 0 does anything: it starts the delete task or clears the active filter. A
	 * failed-delete dialog just closes. Always returns false.
	 */
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		if (dialogId == DIALOG_ASK_DELETE) {
			if(buttonType == 0) {
				TiveTask task = new TiveTask(TASK_DELETE, mContext, this);
				task.execute();
			}
		} else if (dialogId == DIALOG_FAILED_DELETE) {
			
		} else if (dialogId == DIALOG_EXISTS_FILTER) {
			if(buttonType == 0) {
				mFunctionBar.clearFilter();
			}
		}
		
		return false;
	}
	
	/**
	 * Button 1 finishes the screen; button 2 opens management with request code 1 so an insert
	 * (result 1) reloads the list.
	 */
	public boolean onNaviButtonClick(int buttonType) {
		if (1 == buttonType) {
			finish();
		} else if(2 == buttonType) {
			Intent intent = new Intent(this, TiveManagementActivity.class);
			startActivityForResult(intent, 1);
		}
		return false;
	}

	/**
	 * Filter changes are forwarded to the adapter and ignored before the first load has created
	 * it.
	 */
	public void onTiveFilterChanged(int filterType) {
		if(mAdapter != null) {
			mAdapter.setFilterType(filterType);
		}
	}
	
	public void onTiveTextChanged(String filterText) {
		if(mAdapter != null) {
			mAdapter.onTextChanged(filterText);
		}
	}
	
	public void onTiveClearFilter() {
		if(mAdapter != null) {
			mAdapter.clearFilter();
		}
	}

	/**
	 * The tag is unboxed as the action id set on each item. Every branch dismisses the menu first
	 * and then acts on the row index stored in startQuickAction; delete only asks, and the delete
	 * task reads that index afterwards.
	 */
	public void onClick(View v) {
		int tagId = (Integer) v.getTag();

		if (tagId == QUICK_ACTION_LIVE) {
			mCustomQuickAction.dismiss();
			startLiveViewer(mCustomQuickAction.getListIndex());
		} else if (tagId == QUICK_ACTION_EDIT) {
			mCustomQuickAction.dismiss();
			startModifyCamera(mCustomQuickAction.getListIndex());
		} else if (tagId == QUICK_ACTION_DELETE) {
			mCustomQuickAction.dismiss();
			showTiveDialog(DIALOG_ASK_DELETE);
		} else if (tagId == QUICK_ACTION_REMOTE) {
			mCustomQuickAction.dismiss();
			startRemoteReplay(mCustomQuickAction.getListIndex());
		} else if (tagId == QUICK_ACTION_LOCAL) {
			mCustomQuickAction.dismiss();
			startLocalReplay(mCustomQuickAction.getListIndex());
		} else if (tagId == QUICK_ACTION_SETUP) {
			mCustomQuickAction.dismiss();
			startRemoteSetup(mCustomQuickAction.getListIndex());
		}
	}

	/**
	 * Rebuilds the menu for every tap because the optional items depend on the tapped row;
	 * startQuickAction then only shows it.
	 */
	public void onThumbClick(final View v, final int position) {
		initQuickAction(position);
		startQuickAction(v, position);
	}

	/**
	 * Removes the dragged item from the adapter; nothing reaches the database until OK runs
	 * TASK_UPDATE with the adapter's changed set.
	 */
	public void remove(int which) {
		TiveLog.print("Drag and Drop : remove item("+which+")");
		mAdapter.remove(which);
	}

	/**
	 * Inserts the dragged item at the drop position in the adapter; Cancel undoes this with
	 * revert.
	 */
	public void drop(int position) {
		TiveLog.print("Drag and Drop : drop item("+position+")");
		mAdapter.insert(position);
	}

	/**
	 * buttonType is compared with the edit bar's view ids. OK saves the order and leaves edit mode
	 * only when the update task completes; Cancel leaves at once and restores the adapter's
	 * previous order. Always returns false.
	 */
	public boolean onTiveClick(int buttonType, int categoryId) {
		if(R.id.main_list_edit_button_ok == buttonType) {
			TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
			task.execute();
		} else if(R.id.main_list_edit_button_cancel == buttonType) {
			
			if (mEditControlBar != null) {
				mEditControlBar.setMode(TiveEditControlBar.MODE_HIDE);
			}
			
			if (mAdapter != null) {
				mAdapter.revert();
			}
		}
		return false;
	}

	/*........................................................................
	 * @Method Name : getKeyInfo
	 * @Description : builds the image cache key from the "_info" string
	 ........................................................................*/
	public static String getKeyInfo(String input_string){
		// Splits on ':'; with four or more tokens the key is tokens 1 to 3 joined by ':', dropping
		// token 0 and anything after token 3, otherwise the whole input is the key. Example:
		// "a:b:c:d:e" gives "b:c:d", and "a:b:c:" gives three tokens because split drops trailing
		// empty strings, so it is returned unchanged.
		String infoToken[] = input_string.split(":");
		StringBuilder info = new StringBuilder();
		if(infoToken.length < 4) {
			info.append(input_string);
		} else {
			info.append(infoToken[1]).append(":").append(infoToken[2]).append(":").append(infoToken[3]);
		}
		return info.toString();
	}
}
