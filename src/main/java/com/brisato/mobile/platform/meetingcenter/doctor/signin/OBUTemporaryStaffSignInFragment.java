/*
 * Shows the temporary visitors of the chosen sub-meeting as an alphabetised, swipe-to-delete list
 * with an A–Z side index. From this screen the user can add a visitor, view a visitor's details,
 * delete one, or start a QR scan for sign-in. Each list load starts in getTemporaryStaffs. A
 * server success goes through parseData, which saves the rows to the local visitor table; a
 * network error falls back to getLoadedData, which reads that table. Both paths then run sortIndex
 * and sortList to rebuild mOrderedTemporaryStaffs with single-letter rows, rebuild mSelector, and
 * reset the adapter. The adapter, the swipe menu and the click handlers all index into
 * mOrderedTemporaryStaffs, so it must be rebuilt before the adapter is notified.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.customdialog.CustomDialog;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.db.TemporaryStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.db.TemporyStaffDao;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionary;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionaryDao;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenu;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuCreator;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuItem;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuListView;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomLinearLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBUTemporaryStaffSignInFragment extends Fragment {
	/**
	 * Used both as the request tag for every HttpRequest post and as the fragment tag of the
	 * delete ConfirmDialog.
	 */
	private final String TAG="TemporaryStaffSignInFragment";
	private final static int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Element 0 of the department spinner, so spinner position 0 means no department was chosen;
	 * onClickOKButton and the text watcher both rely on that.
	 */
	private final static String SPINNERPROMT = "请选择科室";
	private TextView mAddTemporaryStaff, mScanQRCode;
	private PullToRefreshSwipeMenuListView mListView;
	private CustomLinearLayout mLayoutIndex;
	private TextView mIndexShowTextView;
	/**
	 * The side index draws one row per entry in this order, and the touch handler turns y /
	 * mHeight into an index here, so the order must match the rows.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H","I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T","U", "V", "W", "X", "Y", "Z" };
	/**
	 * Pixel height of one index row: the index bar height divided by the 26 letters. It is 0 until
	 * the onResume task has measured the bar.
	 */
	private int mHeight;
	/**
	 * Maps a letter to the position in mOrderedTemporaryStaffs of the row whose name equals that
	 * letter. It is rebuilt on every load and is null before the first one, which the touch
	 * handler checks.
	 */
	private HashMap<String, Integer> mSelector;
	private ListViewAdapter mAdapter=new ListViewAdapter();
	// 全局变量
	public static int deviceWidth;
	/**
	 * Unsorted rows from the latest server reply or the local table; sortIndex also writes each
	 * row's pinyin name into these objects.
	 */
	private List<TemporaryStaff> mTemporaryStaffs = new ArrayList<TemporaryStaff>();
	/**
	 * Display order, including the single-letter rows; getCount, getItemViewType, the swipe menu
	 * and the item click all read positions from this list.
	 */
	private List<TemporaryStaff> mOrderedTemporaryStaffs = new ArrayList<TemporaryStaff>();
	/**
	 * mSubMeetingId is sent to the server as roomId; mMeetingId guards the actions and is stamped
	 * onto locally stored rows.
	 */
	private String mMeetingId, mSubMeetingId;
	private Handler mHandler;
	/**
	 * The only message mHandler acts on; it ends the pull-to-refresh animation.
	 */
	private static final int COMPLETE_REFRESH = 0;
	/**
	 * Kept in a field so parseData can attach the same creator again after a reload.
	 */
	SwipeMenuCreator creator;
	/**
	 * Set from the last successful detail reply and read by that reply's log comment.
	 */
	String name;
	
	/**
	 * The Handler is built with no Looper argument, so it binds to the thread that constructs the
	 * fragment. The null check matters because update() can start a load before onCreateView has
	 * created the list.
	 */
	public OBUTemporaryStaffSignInFragment(){
		mHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        switch (msg.what) {
		        case COMPLETE_REFRESH:		
					    if(mListView!=null){
							mListView.onRefreshComplete();			
					    }
			     break;			
			default:
				break;
			}				
	    }
    };		
    }

	/**
	 * Only stores the ids and does not reload; call update() afterwards. If this runs before
	 * onCreate, onCreate overwrites both ids from the arguments set by newInstance.
	 */
	public void setMeetingId(String meetingId,String subMeetingId) {
		this.mMeetingId = meetingId;
		this.mSubMeetingId=subMeetingId;
	}

	/**
	 * Reloads through the same server path as pull-to-refresh, even when mMeetingId is empty.
	 */
	public void update() {
		getTemporaryStaffs();
	}

	/**
	 * Passes the ids through the arguments Bundle, so they are restored in onCreate when the
	 * system recreates the fragment.
	 */
	public static OBUTemporaryStaffSignInFragment newInstance(String meetingId,String subMeetingid) {
		OBUTemporaryStaffSignInFragment fragment = new OBUTemporaryStaffSignInFragment();
		Bundle bundle = new Bundle();
		bundle.putString("meetingId", meetingId);
		bundle.putString("subMeetingId",subMeetingid);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mMeetingId = getArguments().getString("meetingId");
			mSubMeetingId=getArguments().getString("subMeetingId");
		}
		//记录进入操作型工作台日志
		//操作时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDate = df.format(new Date());//当前时间
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId= LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType="091";
		String deviceCode="003";
		String deviceDetail=Util.acquireDeviceDetail();
		String version="";
		// If the version lookup fails, version stays "" and the log record is still written.
		try {
			version = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) {						
			e.printStackTrace();
		}
		String operComment="";
		OBUMeetingLog log=new OBUMeetingLog(operDate,userId,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
		// Uses the application context because the DAO is created here before any view exists.
		new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log); 
		// The scan button belongs to the host activity's layout, not to this fragment's, so the
		// activity's content must already contain tv_addtional_function. The listener reads
		// mMeetingId when clicked, not when it is set.
		if (mScanQRCode == null) {
			mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
			Drawable drawable = getResources().getDrawable(R.drawable.mp_mc_scan_qrcode);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());			
			mScanQRCode.setCompoundDrawables(drawable,null, null, null);
			// The text is only spaces, which leaves the left drawable as the visible content while
			// keeping some clickable width.
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(mMeetingId)){
						Toast.makeText(getActivity(),"请选择您要签到的会议",Toast.LENGTH_SHORT).show();
					}else{
					// 打开扫描界面扫描条形码或二维码
					Intent intent = new Intent();
					intent.putExtra("position", "signin");
					intent.putExtra("meetingId", mMeetingId);		
					intent.putExtra("subMeetingId", mSubMeetingId);	
					intent.setClass(getActivity(), OBUCaptureActivity.class);
					// The scan result comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.obu_mp_mc_temporarystaff_signin,container, false);
		mAddTemporaryStaff = (TextView) root.findViewById(R.id.btn_add_temorary_staff);
		mAddTemporaryStaff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(mMeetingId)){
					Toast.makeText(getActivity(),"请选择您要签到的会议",Toast.LENGTH_SHORT).show();
				}else{
				// createCustomeDialog must run before getCustomDialog() is used. The window is
				// then pinned to the top centre at full width, 120 px down, because with TOP
				// gravity lp.y acts as a top offset.
				AddTemporaryStaffDialog addTemporaryStaffDialog = new AddTemporaryStaffDialog(getActivity(), R.layout.obu_mp_mc_add_temporary_staff_dialog);
				addTemporaryStaffDialog.createCustomeDialog();
				addTemporaryStaffDialog.getCustomDialog().setCancelable(false);
				addTemporaryStaffDialog.getCustomDialog().setCanceledOnTouchOutside(false);	
				Window dialogWindow = addTemporaryStaffDialog.getCustomDialog().getWindow();   
		        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		        lp.y = 120;   
		        dialogWindow.setAttributes(lp);
				}
			}
		});
		mListView = (PullToRefreshSwipeMenuListView) root.findViewById(R.id.temporary_staff_signin_listview);
		// Only a pull from the top is allowed, so the onRefresh branch below is the only one that
		// can fire.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>(){
			@Override
			public void onRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);				

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				PullToRefreshBase.Mode mode=refreshView.getCurrentMode();
				// With no meeting chosen there is nothing to load, so the handler ends the refresh
				// at once; otherwise getTemporaryStaffs ends it when its reply arrives.
				if(mode==PullToRefreshBase.Mode.PULL_FROM_START){					
			       if(!TextUtils.isEmpty(mMeetingId)){
			    	getTemporaryStaffs();		//重新加载临时访客列表	
			       }else{
					 // 通知ListView刷新完成
					 mHandler.sendEmptyMessage(COMPLETE_REFRESH);		 			   
			       }
				}	
			}
	     });
		
		// Builds menu items only for view type 1, the visitor rows; letter rows (type 0) get an
		// empty menu and so cannot be swiped open. Both items are 45 dp wide: an icon item and a
		// text item.
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 1: {				
					// create delete icon item
					SwipeMenuItem openItem = new SwipeMenuItem(
							getActivity());
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(0x48,
							0x48, 0x48)));
					// set item width
					openItem.setWidth(dp2px(45));
					// set item icon
					openItem.setIcon(R.drawable.mp_mc_mycard_delete);
					// add to menu
					menu.addMenuItem(openItem);

					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getActivity());
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0x48,
							0x48, 0x48)));
					// set item width
					deleteItem.setWidth(dp2px(45));
					// set item title
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(16);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
					break;
				}
			}
		};
		
		// Attached before any data arrives; parseData attaches it again after each server load.
		mListView.getRefreshableView().setMenuCreator(creator);

		mListView.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() { 
		 @Override
		 public boolean onMenuItemClick(int position, SwipeMenu menu, int index) { //position与ListView的item位置一致，从0开始计数 
			 // Uses position directly on mOrderedTemporaryStaffs. Menu item 0 (icon) and item 1
			 // (text) both open the same delete confirmation.
			 final TemporaryStaff temporaryStaff=mOrderedTemporaryStaffs.get(position);
			 switch (index) {
                 case 0:
				case 1: {
					// Delete
					ConfirmDialog dialog = new ConfirmDialog(temporaryStaff);
					// The target fragment is how ConfirmDialog reaches deleteTemporaryStaff after
					// the user confirms.
					dialog.setTargetFragment(OBUTemporaryStaffSignInFragment.this, 0);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(), TAG);
					
					break;
				}
			 }          
	         return true; //true:代表消息被处理，false:没有被处理，抛给下层或者上层
        }
	   });
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//防止双击影响
				if(!Util.isFastDoubleClick()){
				   // The click position is shifted by one before indexing mOrderedTemporaryStaffs,
				   // unlike the swipe-menu callback. Letter rows never get here because the
				   // adapter reports them as disabled.
				   String temporaryStaffId=mOrderedTemporaryStaffs.get(position-1).getTemporyStaffId();
				   getTemporaryStaffDetail(temporaryStaffId);
				}
			}
		});
		mLayoutIndex=(CustomLinearLayout) root.findViewById(R.id.layout_index);
		// Starts fully transparent; the index touch handler darkens it while a finger is down.
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		mIndexShowTextView=(TextView) root.findViewById(R.id.tv_show);
		mIndexShowTextView.setVisibility(View.GONE);
		// The first load runs only when a meeting id is already known; otherwise the list stays
		// empty until a refresh or update().
		if(!TextUtils.isEmpty(mMeetingId)){
			getTemporaryStaffs();
		}
		return root;
	}

	@Override
	public void onStart(){
		super.onStart();
		// On the first start mHeight is usually still 0, so the letters are built with zero
		// height; the onResume task rebuilds them once the bar is measured.
		getIndexView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// Expects a "bundle" extra whose "result" string is JSON. getString throws
				// JSONException when userId or userType is missing, which skips the hand-off below
				// and only prints the trace.
				Bundle bundle = data.getBundleExtra("bundle");	
				String info=bundle.getString("result");
				try {
					JSONObject jsonObject=new JSONObject(info);				
					@SuppressWarnings("unused")
					String userId=jsonObject.getString("userId");
					@SuppressWarnings("unused")
					String userType=jsonObject.getString("userType");
					//进入后续流程
					MeetingMainActivity2 container=(MeetingMainActivity2)getActivity();
					container.setSigininBundle(bundle);
					container.setTabSelection(7);					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	@Override 
	public void onResume() { 
		super.onResume();
		// Waits on a background thread for the index bar to be laid out, then builds the letter
		// rows with the real height on the UI thread in onPostExecute.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Integer doInBackground(Void... params) {
				// 循环等待索引栏高度可用
				boolean isRun = true;
				// Spins without sleeping until the bar reports a height. For example, a 520 px bar
				// gives 520 / 26 = 20 px per letter. A bar shorter than 26 px still yields 0 by
				// integer division, so the loop keeps running.
				while (isRun) {
					mHeight = mLayoutIndex.getWidgetHeight()
							/ indexStr.length;
					if (mHeight != 0) {					
						isRun = false;
						return mHeight;
					}
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// onPostExecute runs on the UI thread, so rebuilding the views here is allowed.
				if(result!=0){
					getIndexView();
				}
			}

		}.execute();
	}

	/**
	 * Fetches one visitor by id and shows the detail dialog; it logs only on success.
	 */
	private void getTemporaryStaffDetail(String temporaryStaffId){
		//post请求	
		String url = "OBUMeeting/GetVisitorDetail";

		// 请求入参
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			// Every request in this class sends the login engine id in the password field.
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsonObject.put("id",temporaryStaffId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 发起网络请求
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG,
				new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				try {
					// The server marks success with the string "1" in SUCCESS; any other value
					// shows ERROR_MSG.
					if ("1".equals(result.getString("SUCCESS"))) {
						name=result.getString("NAME");
						String phoneNo=result.getString("PHONE_NO");
						String hsplNm=result.getString("HSPL_NM");
						String authNo=result.getString("Auth_No");
						showTemporaryStaffDetailDialog(name,phoneNo,hsplNm,authNo);					
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String operDate = df.format(new Date());//当前时间
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId= LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType="093";
						String deviceCode="003";
						String deviceDetail=Util.acquireDeviceDetail();
						String version="";
						
						String operComment = "";
						try {
							version = Util.getVersionName(getActivity());
							// The "人员：" comment is set only after the version lookup succeeds; if
							// the lookup fails, the record is written with an empty comment.
							operComment="人员："+name;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();										
						}
						//记录操作日志
						OBUMeetingLog log=new OBUMeetingLog(operDate,userId,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
						new OBUMeetingDaoImpl(getActivity()).addLog(log); 
					}else{
						Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {			
					e.printStackTrace();
				}
			}

			// Network errors are dropped: no toast, no dialog and no log record.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});	
	}	
	
	/**
	 * Same layout as the add dialog: not cancelable, pinned to the top centre, full width, 120 px
	 * down.
	 */
	private void showTemporaryStaffDetailDialog(String name,String phoneNo,String hsplName,String authNo) {
		ShowTemporaryStaffDetailDialog addTemporaryStaffSuccessDialog=new ShowTemporaryStaffDetailDialog(getActivity(), R.layout.mp_mc_show_temporary_staff_detail_dialog,name,phoneNo,hsplName,authNo);
		addTemporaryStaffSuccessDialog.createCustomeDialog();
		addTemporaryStaffSuccessDialog.getCustomDialog().setCancelable(false);
		addTemporaryStaffSuccessDialog.getCustomDialog().setCanceledOnTouchOutside(false);
		Window dialogWindow = addTemporaryStaffSuccessDialog.getCustomDialog().getWindow();   
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.y = 120;   
        dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Deletes one visitor from the sub-meeting given by mSubMeetingId. Only the reply callback
	 * reloads the list, so a failed request leaves the rows as they are.
	 */
	private void deleteTemporaryStaff(final TemporaryStaff temporaryStaff){
		//post请求	
		String url = "OBUMeeting/DeleteVisitorObu";

		// 请求入参
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsonObject.put("id",temporaryStaff.getTemporyStaffId());
			jsonObject.put("roomId", mSubMeetingId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
       
		// 发起网络请求
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG,
				new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				String operComment="";
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String operDate = df.format(new Date());//当前时间
				String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operFun = "003";
				String operKeyId= LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operType="094";
				String deviceCode="003";
				String deviceDetail=Util.acquireDeviceDetail();
				String version="";
				try {
					// A refusal shows the server message and returns before addLog, so no log
					// record is written for it.
					if(!"1".equals(result.getString("SUCCESS"))){
						operComment="人员："+temporaryStaff.getName()+"，操作失败，理由："+result.getString("ERROR_MSG");
						Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
						return;
					}else{
						//更新临时访客列表
						getTemporaryStaffs();
						//记录日志
						try{
							version = Util.getVersionName(getActivity());
							operComment="人员："+temporaryStaff.getName()+"，操作成功";
						}catch(PackageManager.NameNotFoundException e){
							e.printStackTrace();
							// The delete has already succeeded here, but the log comment records
							// the version lookup error instead.
							operComment="人员："+temporaryStaff.getName()+"，操作失败，理由："+e.getMessage();
						}
					}
				} catch (JSONException e) {			
					// Reached when SUCCESS or ERROR_MSG is missing from the reply; a record is
					// still written with the error text.
					e.printStackTrace();
					operComment="人员："+temporaryStaff.getName()+"，操作失败，理由："+e.getMessage();
				}
				// 记录操作日志
				OBUMeetingLog log=new OBUMeetingLog(operDate,userId,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
				new OBUMeetingDaoImpl(getActivity()).addLog(log); 
			}

			// Network errors are ignored, so the list and the log stay unchanged.
			@Override
			public void onErrorResponse(VolleyError error) {			
			}
		});	
	}

	/**
	 * Converts density-independent pixels with the screen's display metrics; for example, 45 dp at
	 * density 2.0 gives 90 px.
	 */
	private int dp2px(int dp) {
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Every path must end the pull-to-refresh: success calls onRefreshComplete directly after
	 * parsing, a refusal or bad JSON posts COMPLETE_REFRESH, and a network error loads the local
	 * copy first.
	 */
	private void getTemporaryStaffs() {
		// post请求
		String url = "OBUMeeting/GetVisitorListObu";

		// 请求入参
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			// The meeting id sent here comes from LoginUserInfo, not mMeetingId; mMeetingId is
			// only stamped onto the parsed rows and used by the guards.
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			jsonObject.put("roomId", mSubMeetingId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 发起网络请求
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG,
				new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				try {
					// A success ends the refresh after parsing. A refusal shows the server
					// message and ends the refresh through the handler.
					if ("1".equals(result.getString("SUCCESS"))) {
						parseData(result);
						mListView.onRefreshComplete(); 
					}else{
						mHandler.sendEmptyMessage(COMPLETE_REFRESH);
						Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {			
					e.printStackTrace();
					mHandler.sendEmptyMessage(COMPLETE_REFRESH);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// With no server reply, the list is rebuilt from the rows parseData last saved for
				// this user, meeting and sub-meeting.
				getLoadedData();
				mHandler.sendEmptyMessage(COMPLETE_REFRESH);
			}
		});	
	}	

	/**
	 * Clears both lists first. If any field is missing, getString throws, and the catch skips the
	 * save, sorting and adapter reset, leaving mOrderedTemporaryStaffs empty.
	 */
	public void parseData(JSONObject json){		
		mTemporaryStaffs.clear();
		mOrderedTemporaryStaffs.clear();
		try {
			JSONArray temporaryStaffJsonArray=json.getJSONArray("DATA");
			for(int i=0;i<temporaryStaffJsonArray.length();i++){
			    JSONObject temporaryStaffJsonObject=(JSONObject) temporaryStaffJsonArray.opt(i);	
			    TemporaryStaff temporaryStaff=new TemporaryStaff();	
			    temporaryStaff.setUserId(LoginUserInfo.getLoginUserInfoInstance().getUserId());
			    // Every field read below is required; a missing key ends the loop through
			    // JSONException.
			    temporaryStaff.setTemporyStaffId(temporaryStaffJsonObject.getString("ID"));
			    temporaryStaff.setName(temporaryStaffJsonObject.getString("NAME"));
			    // Left empty here; sortIndex fills it with pinyin plus id before sortList matches
			    // rows on it.
			    temporaryStaff.setPinyinName("");
			    temporaryStaff.setPhoneNo(temporaryStaffJsonObject.getString("PHONE_NO"));
			    temporaryStaff.setHosplName(temporaryStaffJsonObject.getString("HSPL_NM"));
			    temporaryStaff.setDeptCode(temporaryStaffJsonObject.getString("DEPT_CODE"));
			    temporaryStaff.setDeptName(temporaryStaffJsonObject.getString("DEPT_NM"));
			    // Stamping both ids lets getLoadedData find these rows again by user, meeting and
			    // sub-meeting.
			    temporaryStaff.setMeetingId(mMeetingId);
			    temporaryStaff.setSubMeetingId(mSubMeetingId);			    
			    mTemporaryStaffs.add(temporaryStaff);			  		  
			}
			
			//数据保存到本地，以便获取临时访客的签到状态
			try {
				// The rows are stored before sorting so that a later network error can fall back
				// to them; a database error is only printed and the display still updates.
				TemporyStaffDao.getInstance(getActivity()).updatSignStaffs(mTemporaryStaffs);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			String[] mOrderedPinyinNames=sortIndex(mTemporaryStaffs);
			sortList(mOrderedPinyinNames,mTemporaryStaffs);
			
			mSelector = new HashMap<String, Integer>();
		// For each letter, scans every row for one whose name equals that letter; the last match
		// wins. Only A to Z can become keys, so other index characters get no jump target.
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedTemporaryStaffs.size(); i++) {
				// 选取A所对应的字符首认字母出现的位置，put到hashmap中
				if (mOrderedTemporaryStaffs.get(i).getName().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
			// The creator is attached again and the adapter set anew, so the list reads the
			// rebuilt mOrderedTemporaryStaffs from position 0.
			mListView.getRefreshableView().setMenuCreator(creator);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
	}
	
	/**
	 * Backed directly by mOrderedTemporaryStaffs, so it reflects whatever that list holds at the
	 * moment getView is called.
	 */
	class ListViewAdapter extends BaseAdapter {
		
		@Override
		public int getViewTypeCount() {
			// Two types so recycling keeps letter rows and visitor rows apart, and so the swipe
			// menu creator can tell them apart through menu.getViewType().
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// An empty visitor id marks a single-letter row built by sortList; every row parsed
			// from the server carries an ID.
			TemporaryStaff temporaryStaff = mOrderedTemporaryStaffs.get(position);		
			if ("".equals(temporaryStaff.getTemporyStaffId())){
				return 0;
			}else{
				return 1;
			}
		}

		@Override
		public int getCount() {
			// The list is never null here, so this returns its size; an empty list shows no rows.
			return mOrderedTemporaryStaffs == null ? 0 : mOrderedTemporaryStaffs.size();
		}

		@Override
		public TemporaryStaff getItem(int position) {
			return mOrderedTemporaryStaffs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Letter rows are disabled, so they ignore taps and the item click handler never
			// receives them.
			TemporaryStaff temporaryStaff = mOrderedTemporaryStaffs.get(position);		
			if ("".equals(temporaryStaff.getTemporyStaffId())){
				return false;
			}else{
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int position,View convertView, ViewGroup parent) {			
			// A new row view creates a ViewHolder, which tags itself onto the view; recycled views
			// reuse that tag.
			if (convertView == null) {
				// 实例化Viewhodler
				convertView = View.inflate(getActivity(),R.layout.mp_mc_temporarystaff_siginin_litview_item, null);				
				new ViewHolder(convertView);
			}

			// 取出Viewhodler
		    ViewHolder holder = (ViewHolder) convertView.getTag();

		 // 根据 position 获取是哪个 TemporaryStaff
		    TemporaryStaff item = getItem(position);		
			    
		    // Each branch sets background, icon visibility and hospital visibility explicitly,
		    // because a recycled view keeps whatever the previous bind left on it.
		    if("".equals(item.getTemporyStaffId())){
		    	holder.temporaryStaffLinearLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
		    	holder.sigininIcon.setVisibility(View.GONE);
				holder.temporaryStaffName.setText(item.getName());
				holder.temporaryStaffHospital.setVisibility(View.GONE);
		    }else if(!"".equals(item.getTemporyStaffId())){
		    	holder.temporaryStaffLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    	holder.sigininIcon.setVisibility(View.VISIBLE);
			    holder.temporaryStaffName.setText(item.getName());
			    holder.temporaryStaffHospital.setVisibility(View.VISIBLE);
		    	holder.temporaryStaffHospital.setText(item.getHosplName());
		    }   
			return convertView;
		}
		
		class ViewHolder {
			// 列表项布局
			LinearLayout temporaryStaffLinearLayout;
			ImageView sigininIcon;
			// 访客名称
			TextView temporaryStaffName;
			// 访客所在单位
			TextView temporaryStaffHospital;
			
			/**
			 * Looks up the row's child views once and stores itself as the view's tag, which
			 * getView reads back.
			 */
			public ViewHolder(View view) {
				temporaryStaffLinearLayout=(LinearLayout) view.findViewById(R.id.lly_temporary_staff);
				sigininIcon=(ImageView) view.findViewById(R.id.iv_temporarystaff_siginin);
				temporaryStaffName = (TextView) view.findViewById(R.id.tv_temporary_staff_name);
				temporaryStaffHospital = (TextView) view.findViewById(R.id.tv_temporary_staff_hospital);
				view.setTag(this);
			}
		}
	}
	
	/**
	 * Collects name, phone, hospital, department and visitor type, validates them, and posts them
	 * to the server. A department is either picked from the dictionary spinner or typed in; the
	 * listeners in initDialog keep only one of the two filled.
	 */
	class AddTemporaryStaffDialog extends CustomDialog {
		private EditText mEditTextName, mEditTextTelNo, mEditHospital, mEditTextDepartmen;
		private LinearLayout mDialogTitle;
		private ArrayAdapter<String> mSpinnerAdapter;
		private Spinner mSpinnerDepartment;
		private RadioGroup mStaffType;

		protected AddTemporaryStaffDialog(Context context, int customDialogLayout) {
			super(context, customDialogLayout);
		}

		@Override
		protected void onClickOKButton() {
			//防止双击影响
			if(!Util.isFastDoubleClick()){
				String name=mEditTextName.getText().toString();
				String phoneNumber=mEditTextTelNo.getText().toString();
				String hospital=mEditHospital.getText().toString();
				String departmentCode="";
				String visitorUserType="";
				// The inner radio button sends code 001; any other choice, including none checked,
				// sends 002.
				if(mStaffType.getCheckedRadioButtonId()==R.id.rb_inner){
					visitorUserType="001";
				}else{
					visitorUserType="002";
				}
				String department;
				// Position 0 is SPINNERPROMT, so a real selection starts at 1.
				if(mSpinnerDepartment.getSelectedItemPosition()!=0){
					department=mSpinnerAdapter.getItem(mSpinnerDepartment.getSelectedItemPosition());
					List<MeetingDataDictionary.StandardDepartment> standardDepartments=new MeetingDataDictionaryDao(getActivity()).findMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId()).getStandardDepartments();
					// Re-reads the department dictionary on each click and takes the code of the
					// last entry whose name matches. departmentCode stays "" when nothing matches.
					for (int i=0;i<standardDepartments.size();i++) {
						if(department.equals(standardDepartments.get(i).getName())){
							departmentCode=standardDepartments.get(i).getCode();
						}
					}
				}else{
					department=mEditTextDepartmen.getText().toString();
				}				
				// The checks run in order and only the first failure is shown; the dialog stays
				// open so the user can correct the input.
				if(TextUtils.isEmpty(name)){
					Toast.makeText(getActivity(),"姓名不能为空",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(phoneNumber)){
					Toast.makeText(getActivity(),"手机号码不能为空",Toast.LENGTH_SHORT).show();
				}else if(!TextUtils.isDigitsOnly(phoneNumber)){
					Toast.makeText(getActivity(),"请输入正确的手机号码格式",Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(hospital)){
					Toast.makeText(getActivity(),"单位不能为空",Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(department)){
					Toast.makeText(getActivity(),"科室不能为空",Toast.LENGTH_SHORT).show();
				}else{
					//添加会议参与人员请求
					addTemporaryStaff(name,phoneNumber,hospital,departmentCode,department,visitorUserType);
					// The dialog closes as soon as the request is sent; the outcome appears later
					// as a success dialog or a toast.
					getCustomDialog().dismiss();
				}
			}
		}

		/**
		 * Posts the new visitor for the current sub-meeting. On success it shows the returned
		 * authorisation code, and on refusal it shows the message; both outcomes are logged under
		 * operType 092.
		 */
		private void addTemporaryStaff(String name,String phoneNumber,String hospital,String departmentCode,String department,String visitorUserType) {
			 //post请求	
			String url = "OBUMeeting/SaveVisitorObu";
			// 请求入参
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
						.getUserId());
				jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
						.getEngineId());
				jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
						.getUserType());
				jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
						.getMeetingId());
				jsonObject.put("roomId", mSubMeetingId);
				jsonObject.put("name", name);
				jsonObject.put("phoneNo", phoneNumber);
				jsonObject.put("hospitalName", hospital);
				jsonObject.put("deptCode", departmentCode);
				jsonObject.put("deptName",department);
				jsonObject.put("visitorUserType",visitorUserType);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
             // 发起网络请求
			HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG,
					new HttpRequestCallback<JSONObject>() {
				@Override
				public void onResult(JSONObject result) {
					try {
						// The list is not reloaded here; it reloads only when the user leaves the
						// success dialog with its cancel button.
						if ("1".equals(result.getString("SUCCESS"))) {
							String authNo=result.getString("Auth_No");
							//显示新添加人员的授权码
							AddTemporaryStaffSuccessDialog addTemporaryStaffSuccessDialog=new AddTemporaryStaffSuccessDialog(getActivity(), R.layout.mp_mc_add_temporary_staff_success_dialog,authNo);
							addTemporaryStaffSuccessDialog.createCustomeDialog();
							addTemporaryStaffSuccessDialog.getCustomDialog().setCancelable(false);
							addTemporaryStaffSuccessDialog.getCustomDialog().setCanceledOnTouchOutside(false);
							Window dialogWindow = addTemporaryStaffSuccessDialog.getCustomDialog().getWindow();   
					        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
					        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					        lp.y = 120;   
					        dialogWindow.setAttributes(lp);
							
							//记入日志
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String operDate = df.format(new Date());//当前时间
							String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operFun = "003";
							String operKeyId= LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operType="092";
							String deviceCode="003";
							String deviceDetail=Util.acquireDeviceDetail();
							String version="";
							try {
								version = Util.getVersionName(getActivity());
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String operComment="";
							//记录添加临时访客日志
							operComment="人员："+name+"，操作成功";
						    //记录日志
							OBUMeetingLog log=new OBUMeetingLog(operDate,userId,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
							// Uses the application context, as the entry log in onCreate does.
							new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log); 
						}else{
							
							Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
							//记入日志
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String operDate = df.format(new Date());//当前时间
							String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operFun = "003";
							String operKeyId= LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operType="092";
							String deviceCode="003";
							String deviceDetail=Util.acquireDeviceDetail();
							String version="";
							try {
								version = Util.getVersionName(getActivity());
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String operComment="";
							//记录添加临时访客失败日志
							operComment="人员："+name+"，操作失败,理由:"+result.getString("ERROR_MSG");
						    OBUMeetingLog log=new OBUMeetingLog(operDate,userId,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
							new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log); 
						}
					} catch (JSONException e) {			
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the user sees a toast and nothing is logged.
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
				}
			});	
		}

		@Override
		protected void onClickCancelButton() {			
			getCustomDialog().dismiss();
		}
		
		/**
		 * Must run after super.createCustomeDialog(), because every view is looked up in the
		 * dialog that call creates.
		 */
		private void initDialog() {
			mEditTextName = (EditText) getCustomDialog().findViewById(R.id.et_name);
			mEditTextTelNo = (EditText) getCustomDialog().findViewById(R.id.et_phonenumber);
			mEditHospital = (EditText) getCustomDialog().findViewById(R.id.et_hospital);
			mSpinnerDepartment = (Spinner) getCustomDialog().findViewById(R.id.spinner_department);
			mEditTextDepartmen= (EditText) getCustomDialog().findViewById(R.id.et_department);		
			mDialogTitle = (LinearLayout) getCustomDialog().findViewById(R.id.ll_add_temporarystaff_dialog_title);
			// Color.parseColor throws IllegalArgumentException for a malformed theme colour
			// string, which would abort the dialog setup.
			mDialogTitle.setBackgroundColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			List<MeetingDataDictionary.StandardDepartment> standardDepartments=new MeetingDataDictionaryDao(getActivity()).findMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId()).getStandardDepartments();
			// One extra slot holds the prompt at index 0. For example, 3 departments give 4
			// entries, with department i at index i+1.
			String[] mStringArray = new String[standardDepartments.size()+1];
			mStringArray[0]=SPINNERPROMT;
			for(int i=1;i<standardDepartments.size()+1;i++){
				mStringArray[i]=standardDepartments.get(i-1).getName();
			}
			mSpinnerAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, mStringArray);
			mSpinnerDepartment.setAdapter(mSpinnerAdapter);
			mSpinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Choosing a real department clears the typed text. Picking the prompt at
						// 0 leaves the text alone, which stops a loop with the text watcher below.
						if(mSpinnerDepartment.getSelectedItemPosition()!=0){
						mEditTextDepartmen.setText("");
					}
						parent.setVisibility(View.VISIBLE);   
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {					
				}
				
			});
			mEditTextDepartmen.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	
				@Override
				public void afterTextChanged(Editable s) {
				        // Typing any non-blank text resets the spinner to the prompt, so
				        // onClickOKButton falls back to the typed department.
				        if(!TextUtils.isEmpty(s.toString().trim())){
				        	mSpinnerDepartment.setSelection(0, true);
				        }				    
				}
			});	
			mStaffType=(RadioGroup) getCustomDialog().findViewById(R.id.rg_select_type);
		}

		@Override
		public void createCustomeDialog() {
			super.createCustomeDialog();
			initDialog();
		}	
	}
	
	/**
	 * Shows the authorisation code returned by the add request, stored at construction and written
	 * into the view once the dialog exists.
	 */
	class AddTemporaryStaffSuccessDialog extends CustomDialog {
		private String mAuthCode;
		private TextView mAuthCodeTextView;
		private LinearLayout mDialogTitle;

		protected AddTemporaryStaffSuccessDialog(Context context, int customDialogLayout,String authCode) {
			super(context, customDialogLayout);
			mAuthCode=authCode;
		}

		@Override
		protected void onClickOKButton() {
			// OK only closes the dialog; unlike cancel, it does not reload the list.
			if(!Util.isFastDoubleClick()){				
			   getCustomDialog().dismiss();
			}
		}
		

		@Override
		protected void onClickCancelButton() {
			// Cancel is the only path after a successful add that fetches the updated visitor
			// list.
			if(!Util.isFastDoubleClick()){
				getCustomDialog().dismiss();
			   //获取最新的临时访客信息
			   getTemporaryStaffs();
			}
		}
		
		private void initDialog() {
			mAuthCodeTextView=(TextView) getCustomDialog().findViewById(R.id.tv_auth_code);
		    mAuthCodeTextView.setText(mAuthCode);
		    mDialogTitle = (LinearLayout) getCustomDialog().findViewById(R.id.ll_add_temporarystaff_success_dialog_title);
			mDialogTitle.setBackgroundColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
		}
		
		@Override
		public void createCustomeDialog() {
			super.createCustomeDialog();
			initDialog();
		}
		
	}
	
	/**
	 * Read-only view of one visitor's details. The values are captured at construction and filled
	 * into the views after the dialog is created.
	 */
	class ShowTemporaryStaffDetailDialog extends CustomDialog {
		private String mName;
		private String mPhoneNo;
		private String mHospital;
		private String mAuthCode;
		private LinearLayout mDialogTitle;
		private TextView mNameTextView;
		private TextView mPhoneNoTextView;
		private TextView mHospitalTextView;
		private TextView mAuthCodeTextView;
		
		protected ShowTemporaryStaffDetailDialog(Context context, int customDialogLayout,String name,String phoneNo,String hospital,String authCode) {
			super(context, customDialogLayout);
		    mName=name;
		    mPhoneNo=phoneNo;
		    mHospital=hospital;
		    mAuthCode=authCode;
		}

		@Override
		protected void onClickOKButton() {
			if(!Util.isFastDoubleClick()){				
			   getCustomDialog().dismiss();
			}
		}		

		@Override
		protected void onClickCancelButton() {
			if(!Util.isFastDoubleClick()){
				// Both buttons simply close the dialog; nothing is reloaded.
				getCustomDialog().dismiss();
			}
		}
		
		private void initDialog() {
			mNameTextView=(TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_name);
			mNameTextView.setText(mName);
			mPhoneNoTextView=(TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_phone);
			mPhoneNoTextView.setText(mPhoneNo);
			mHospitalTextView=(TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_hospital);
			mHospitalTextView.setText(mHospital);
			mAuthCodeTextView=(TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_auth_code);
			mAuthCodeTextView.setText(mAuthCode);
		    mDialogTitle = (LinearLayout) getCustomDialog().findViewById(R.id.ll_show_temporarystaff_detail_title);
			mDialogTitle.setBackgroundColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
		}
		
		@Override
		public void createCustomeDialog() {
			super.createCustomeDialog();
			initDialog();
		}
		
	}
	
	/**
	 * Rebuilds the 26 letter rows, each mHeight tall. A single touch listener on the whole bar
	 * maps the finger's y position to a letter.
	 */
	public void getIndexView() {
		mLayoutIndex.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// The listener is set on the bar, not on each letter, and each pass of the loop
			// replaces the same listener.
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();				
					// For example, with mHeight = 20 a touch at y = 45 gives index 2, which is
					// "C".
					final int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						// Letters with no visitors have no mSelector key, so nothing scrolls and
						// the bubble is not shown for them.
						if (mSelector != null && mSelector.containsKey(key)) {
							int pos = mSelector.get(key);
							// Adds the header count so the jump lands on the data row rather than
							// the header.
							if (mListView.getRefreshableView().getHeaderViewsCount() > 0) {// 防止ListView有标题栏
								mListView.getRefreshableView().setSelectionFromTop(
										mListView.getRefreshableView().getHeaderViewsCount() + pos, 0);
							} else {
								mListView.getRefreshableView().setSelectionFromTop(pos, 0);// 滑动到对应项
							}
							
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}
					int action = event.getAction();
					// Down darkens the bar; up restores transparency and hides the letter bubble.
					// Move only scrolls, through the lookup above.
					if (action == MotionEvent.ACTION_DOWN) {
						mLayoutIndex.setBackgroundColor(Color.parseColor("#606060"));
					} else if (action == MotionEvent.ACTION_MOVE) {
						
					} else if (action == MotionEvent.ACTION_UP) {
						mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
						
					}
					// Returns true so the bar keeps receiving the rest of the gesture.
					return true;
				}
			});
		}
	}
	
	/**
	 * Returns the distinct index letters mixed with each visitor's pinyin key, sorted
	 * case-insensitively. For example, "li7" and "wang3" with letters L and W sort to L, li7, W,
	 * wang3, so each letter falls just before its own names.
	 */
	public String[] sortIndex(List<TemporaryStaff> temporaryStaffs) {
		TreeSet<String> set=new TreeSet<>();
		for(TemporaryStaff temporaryStaff:temporaryStaffs){
			// The TreeSet removes duplicates, so each index character appears once however many
			// names share it.
			set.add(new StringBuilder().append(PinyinUtils.getIndexCharacter(temporaryStaff.getName().substring(0, 1))).toString().toUpperCase());
		}
		// Sized for every visitor plus every distinct letter; the letters fill the first slots.
		String[] names=new String[temporaryStaffs.size()+set.size()];
		int i=0;
		for(String string:set){
			names[i]=string;
			i++;
		}
		
		String[] pinyinNames=new String[temporaryStaffs.size()];
		for(int j=0;j<temporaryStaffs.size();j++){
			// Appending the visitor id keeps the keys of two visitors with the same name distinct.
			// This writes pinyinName into the caller's objects, which sortList then matches on.
			temporaryStaffs.get(j).setPinyinName(new StringBuilder().append(PinyinUtils.convertName2Pinyin(temporaryStaffs.get(j).getName()).toString()).append(temporaryStaffs.get(j).getTemporyStaffId()).toString());
			pinyinNames[j]=PinyinUtils.convertName2Pinyin(temporaryStaffs.get(j).getPinyinName());
		}	
		// The pinyin keys go right after the letters, so the sort below sees both sets together.
		System.arraycopy(pinyinNames, 0, names, set.size(), pinyinNames.length);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}
	
	/**
	 * A one-character entry becomes a letter row. Every other entry adds a copy of each visitor
	 * whose pinyinName equals it, so a visitor appears only where its key matches exactly.
	 */
	private void sortList(String[] allNames,List<TemporaryStaff> temporaryStaffs){
		mOrderedTemporaryStaffs.clear();
		for(int i=0;i<allNames.length;i++){
			if(allNames[i].length()==1){
				mOrderedTemporaryStaffs.add(new TemporaryStaff(allNames[i]));
			}else{
				for(int j=0;j<temporaryStaffs.size();j++){
					if(allNames[i].equals(temporaryStaffs.get(j).getPinyinName())){
						// Copies every field into a new object, so rows in mOrderedTemporaryStaffs
						// are separate objects from those in the source list.
						TemporaryStaff temporaryStaff=new TemporaryStaff(temporaryStaffs.get(j).getId(),temporaryStaffs.get(j).getUserId(),temporaryStaffs.get(j).getTemporyStaffId(),temporaryStaffs.get(j).getName(),temporaryStaffs.get(j).getPinyinName(),temporaryStaffs.get(j).getPhoneNo(),temporaryStaffs.get(j).getHosplName(),temporaryStaffs.get(j).getDeptCode(),temporaryStaffs.get(j).getDeptName(),temporaryStaffs.get(j).getMeetingId(),temporaryStaffs.get(j).getSubMeetingId());
						mOrderedTemporaryStaffs.add(temporaryStaff);
					}	
				}			
			}
		}
	}
	
	/**
	 * Static with a no-argument constructor so the fragment manager can recreate it; the visitor
	 * travels in the arguments Bundle, which survives recreation.
	 */
	public static class ConfirmDialog extends DialogFragment{
		private TemporaryStaff mTemporaryStaff;
		public ConfirmDialog(){
		}

		public ConfirmDialog(TemporaryStaff temporaryStaff){
			Bundle args = new Bundle();
			args.putSerializable("temporaryStaff", temporaryStaff);
			setArguments(args);
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {		
			// Read back from the arguments rather than a field, so it is still there after the
			// dialog is recreated.
			mTemporaryStaff = (TemporaryStaff) getArguments().getSerializable("temporaryStaff");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,null);
			((TextView) view.findViewById(R.id.confirm_msg)).setText("你确认要删除掉该临时访客吗？");

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((OBUTemporaryStaffSignInFragment) getTargetFragment()).deleteTemporaryStaff(mTemporaryStaff);
							dismiss();
						}
					});
			builder.setView(view);
			return builder.create();
		}
	}

	/**
	 * Offline fallback: loads the rows parseData last stored for the current user, meeting and
	 * sub-meeting, then runs the same sort, index and adapter steps.
	 */
	private void getLoadedData() {
		mTemporaryStaffs.clear();
		mOrderedTemporaryStaffs.clear();
		List<TemporaryStaff> temporaryStaffs = null;
		try {
			// 查询本地保存的临时访客
			temporaryStaffs = TemporyStaffDao.getInstance(getActivity()).findAlTemporaryStaffs(LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId,mSubMeetingId);			
			if (temporaryStaffs != null) {
				// mTemporaryStaffs now refers to the list the DAO returned; the next parseData
				// clears that list.
				mTemporaryStaffs = temporaryStaffs;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		String[] mOrderedPinyinNames = sortIndex(mTemporaryStaffs);
		sortList(mOrderedPinyinNames, mTemporaryStaffs);
		// Same letter-to-position map as in parseData, built from the locally loaded rows.
		mSelector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedTemporaryStaffs.size(); i++) {
				// 选取A所对应的字符首认字母出现的位置，put到hashmap中
				if (mOrderedTemporaryStaffs.get(i).getName().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}

		// Unlike parseData, this does not attach the swipe menu creator again; it keeps the one
		// attached in onCreateView.
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
}
