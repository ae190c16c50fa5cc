/*
 * A Fragment that lists a meeting's temporary staff and lets the user add, view and delete them.
 * getTemporaryStaffs posts to OBUMeeting/GetVisitorList, and parseData fills three shared fields:
 * mTemporaryStaffs in server order, mOrderedTemporaryStaffs with single-letter header rows placed
 * before the names they head, and mSelector, which maps each letter to its header row's position.
 * ListViewAdapter, the swipe-menu creator and the A–Z index bar all read that state. The add,
 * detail and delete flows post to their own endpoints and record an OBUMeetingLog entry through
 * OBUMeetingDaoImpl. A toolbar view in the host activity opens a code scanner, and a valid scan
 * result is handed back to MeetingMainActivity2.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionary;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionaryDao;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.TemporaryStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase.Mode;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenu;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuCreator;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuItem;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuListView;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临时人员签到
 */
public class TemporaryStaffSignInFragment extends Fragment {
	/**
	 * Passed as the request tag to each HttpRequest.post call in this class.
	 */
	private final String TAG = "TemporaryStaffSignInFragment";
	/**
	 * Placed at spinner position 0 in AddTemporaryStaffDialog. onClickOKButton treats position 0
	 * as "no standard department picked" and reads the free-text department field instead.
	 */
	private final static String SPINNERPROMT = "请选择科室";
	/**
	 * onActivityResult acts only on this request code when the result is also RESULT_OK.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private TextView mAddTemporaryStaff;
	private PullToRefreshSwipeMenuListView mListView;
	private CustomLinearLayout mLayoutIndex;
	private TextView mIndexShowTextView;
	/**
	 * The 26 letters drawn in the index bar. Their count divides the bar height into mHeight, and
	 * the touch handler maps y / mHeight back into this array. parseData also matches header row
	 * names against these letters to fill mSelector.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Pixel height of one index letter. It stays 0 until onResume's background task reads a
	 * non-zero layout height.
	 */
	private int mHeight;
	public static int deviceWidth;
	/**
	 * Written by the GetVisitorDetail callback with the name of the last staff member shown.
	 */
	String name;
	/**
	 * Reads mOrderedTemporaryStaffs and mSelector directly. It is attached to the list only inside
	 * parseData.
	 */
	private ListViewAdapter mAdapter = new ListViewAdapter();
	/**
	 * Staff parsed from the server in response order. sortIndex stores a sort key on each one
	 * through setPinyinName.
	 */
	private List<TemporaryStaff> mTemporaryStaffs = new ArrayList<TemporaryStaff>();
	/**
	 * The list shown on screen. It holds copies of the staff plus one single-letter header row per
	 * index character. The adapter treats a row whose id equals "" as a header.
	 */
	private List<TemporaryStaff> mOrderedTemporaryStaffs = new ArrayList<TemporaryStaff>();
	/**
	 * Maps an index letter to the position of its header row in mOrderedTemporaryStaffs. It is
	 * null until the first successful parseData.
	 */
	private HashMap<String, Integer> mSelector;
	/**
	 * Looked up in the host activity's layout rather than this fragment's view. The null check in
	 * onCreate sets it up only once per fragment instance.
	 */
	private TextView mScanQRCode;

	/**
	 * Writes an operation log entry with operType "091" on each creation, then turns the
	 * activity's additional-function view into a scan button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 操作历史记录
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The log fields below follow the same layout used by every other log write in this class.
		// Only operType and operComment differ between them.
		String operDate = df.format(new Date());
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "091";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		// If the version lookup throws NameNotFoundException, version stays "" and the log entry
		// is still written.
		String version = "";
		try {
			version = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
		if (mScanQRCode == null) {
			mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
			// 设置按钮左侧图标
			Drawable drawable = getResources().getDrawable(R.drawable.mp_mc_scan_qrcode);
			// setCompoundDrawables uses the drawable's current bounds, so they are set to the
			// intrinsic size first. With zero bounds the icon would not be drawn.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mScanQRCode.setCompoundDrawables(drawable, null, null, null);
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("position", "signin");
					intent.setClass(getActivity(), OBUCaptureActivity.class);
					// Started from the fragment, so the scanner's result comes back to this
					// fragment's onActivityResult with SCANNIN_GREQUEST_CODE.
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
			});
		}
	}

	/**
	 * Inflates the layout and wires up the add button, pull-to-refresh, swipe-to-delete menu, row
	 * clicks and the index bar. It then starts the first list fetch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mp_mc_temporarystaff_signin, container, false);
		mAddTemporaryStaff = (TextView) root.findViewById(R.id.btn_add_temorary_staff);
		mAddTemporaryStaff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCancelable(false) and setCanceledOnTouchOutside(false) mean the dialog's own
				// buttons are the only way to close it. The window is pinned to the top, full
				// width, and pushed 120 px down by lp.y, which TOP gravity uses as an offset.
				AddTemporaryStaffDialog addTemporaryStaffDialog = new AddTemporaryStaffDialog(getActivity(), R.layout.mp_mc_add_temporary_staff_dialog);
				addTemporaryStaffDialog.createCustomeDialog();
				addTemporaryStaffDialog.getCustomDialog().setCancelable(false);
				addTemporaryStaffDialog.getCustomDialog().setCanceledOnTouchOutside(false);
				Window dialogWindow = addTemporaryStaffDialog.getCustomDialog().getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.y = 120;
				dialogWindow.setAttributes(lp);
			}
		});
		mListView = (PullToRefreshSwipeMenuListView) root.findViewById(R.id.temporary_staff_signin_listview);
		// Only pulling down from the top is enabled. onRefresh checks the mode again before
		// reloading.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// 显示刷新的日期和时间
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				Mode mode = refreshView.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Reloads the list. Both callbacks of getTemporaryStaffs call
					// onRefreshComplete, which stops the spinner.
					getTemporaryStaffs();
				}
			}

		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// menu.getViewType() comes from ListViewAdapter.getItemViewType. Type 0 (a
				// position found in mSelector) gets no menu. Type 1 gets an icon item and a titled
				// item.
				switch (menu.getViewType()) {
				case 0:
					break;
				case 1:
					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(72, 72, 72)));
					// set item width
					deleteItem.setWidth(dp2px(45));
					// set a icon
					deleteItem.setIcon(R.drawable.mp_mc_mycard_delete);
					menu.addMenuItem(deleteItem);
					SwipeMenuItem deleteItem1 = new SwipeMenuItem(getActivity());
					// set item background
					deleteItem1.setBackground(new ColorDrawable(Color.rgb(72, 72, 72)));
					// set item width
					deleteItem1.setWidth(dp2px(45));
					// set item title
					deleteItem1.setTitle("删除");
					// set item title fontsize
					deleteItem1.setTitleSize(16);
					// set item title font color
					deleteItem1.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem1);

					break;
				default:
					break;
				}
			}
		};
		mListView.getRefreshableView().setMenuCreator(creator);
		// listener item click event
		mListView.getRefreshableView().setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Both menu indexes, 0 (icon) and 1 (title), fall through to the same delete
				// confirmation for this row.
				TemporaryStaff item = mOrderedTemporaryStaffs.get(position);
				switch (index) {
				case 0:
				case 1:// 删除
					// The staff row travels to ConfirmDialog through its arguments. The target
					// fragment lets its OK button call back into deleteTemporaryStaff.
					ConfirmDialog dialog = new ConfirmDialog(item);
					dialog.setTargetFragment(TemporaryStaffSignInFragment.this, 0);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(), "TemporaryStaffSignInFragment");
					break;
				}

				return true;
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Drops the click when Util.isFastDoubleClick reports a repeat, so one tap sends
				// one detail request.
				if (Util.isFastDoubleClick()) {
					return;
				}
				// The row position here is offset by one from the index into
				// mOrderedTemporaryStaffs.
				String temporaryStaffId = mOrderedTemporaryStaffs.get(position - 1).getId();
				getTemporaryStaffDetail(temporaryStaffId);

			}
		});
		mLayoutIndex = (CustomLinearLayout) root.findViewById(R.id.layout_index);

		// Alpha 00 makes the index bar transparent. The touch handler sets it grey on ACTION_DOWN
		// and back to this on ACTION_UP.
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));

		mIndexShowTextView = (TextView) root.findViewById(R.id.tv_show);
		// The overlay letter appears only while the index bar is being touched.
		mIndexShowTextView.setVisibility(View.GONE);
		getTemporaryStaffs();
		return root;
	}

	/**
	 * Builds the index letters with the current mHeight. This can still be 0 on first start, and
	 * onResume's task rebuilds them once a height is known.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getIndexView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫描二维码/条码回传
		if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The scanner returns a Bundle under "bundle" whose "result" entry is a JSON string.
			Bundle bundle = data.getBundleExtra("bundle");
			String info = bundle.getString("result");
			try {
				JSONObject jsonObject = new JSONObject(info);
				// The two getString calls only check that the keys exist. A missing key throws
				// JSONException, so the tab switch below never happens. The values themselves are
				// not used here.
				jsonObject.getString("userId");
				jsonObject.getString("userType");
				// Casts the host to MeetingMainActivity2, hands it the whole scan bundle, then
				// selects tab index 7.
				MeetingMainActivity2 container = (MeetingMainActivity2) getActivity();
				container.setSigininBundle(bundle);
				container.setTabSelection(7);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// doInBackground polls the index layout until one letter's share of its height is
		// non-zero. Example: a 520 px layout gives 520 / 26 = 20 px. Any height under 26 px
		// divides to 0 in integer division, so polling continues.
		AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... params) {
				while (true) {
					mHeight = mLayoutIndex.getWidgetHeight() / indexStr.length;
					if (mHeight != 0) {
						break;

					}
				}
				return mHeight;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != 0) {
					getIndexView();
				}

			}
		};
		asyncTask.execute();

	}

	/**
	 * 获取临时人员信息，并显示到屏幕上
	 * 
	 * @param temporaryStaffId
	 */
	private void getTemporaryStaffDetail(String temporaryStaffId) {
		// Posts the login user's id, engine id (sent as "password"), user type and the staff id.
		// On success it shows the detail dialog and logs operType "093" with the staff name.
		String url = "OBUMeeting/GetVisitorDetail";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("id", temporaryStaffId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				try {
					// SUCCESS is compared as the string "1". Any other value shows ERROR_MSG. A
					// missing key throws JSONException, which is caught below, so no dialog or log
					// is produced.
					if ("1".equals(result.getString("SUCCESS"))) {
						name = result.getString("NAME");
						String phoneNo = result.getString("PHONE_NO");
						String hsplNm = result.getString("HSPL_NM");
						String authNo = result.getString("Auth_No");
						showTemporaryStaffDetailDialog(name, phoneNo, hsplNm, authNo);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						String operDate = df.format(new Date());
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType = "093";
						String deviceCode = "003";
						String deviceDetail = Util.acquireDeviceDetail();
						String version = "";
						String operComment = "";
						// operComment is set after getVersionName inside the same try. If the
						// version lookup throws, the comment stays "" as well as the version.
						try {
							version = Util.getVersionName(getActivity());
							operComment = "人员：" + name;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
						new OBUMeetingDaoImpl(getActivity()).addLog(log);
					} else {
						Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network errors are ignored here, so nothing is shown to the user.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 显示临时人员信息对话框
	 * 
	 * @param name
	 *            姓名
	 * @param phoneNo
	 *            手机号
	 * @param hsplNm
	 *            所属机构
	 * @param authNo
	 *            临时代码
	 */
	private void showTemporaryStaffDetailDialog(String name, String phoneNo, String hsplNm, String authNo) {
		// Builds the read-only detail dialog and places it at the top with the same size, offset
		// and non-cancelable settings as the add dialog.
		ShowTemporaryStaffDetailDialog addTemporaryStaffSuccessDialog = new ShowTemporaryStaffDetailDialog(getActivity(), R.layout.mp_mc_show_temporary_staff_detail_dialog, name, phoneNo, hsplNm, authNo);
		addTemporaryStaffSuccessDialog.createCustomeDialog();
		addTemporaryStaffSuccessDialog.getCustomDialog().setCancelable(false);
		addTemporaryStaffSuccessDialog.getCustomDialog().setCanceledOnTouchOutside(false);
		Window dialogWindow = addTemporaryStaffSuccessDialog.getCustomDialog().getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.y = 120;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Shows the four fields passed to its constructor. Its OK and cancel buttons both only
	 * dismiss. createCustomeDialog calls super first, so the dialog exists before initDialog looks
	 * up its views.
	 */
	class ShowTemporaryStaffDetailDialog extends CustomDialog {
		private TextView mNameTextView;
		private TextView mPhoneNoTextView;
		private TextView mHospitalTextView;
		private TextView mAuthCodeTextView;
		private LinearLayout mDialogTitle;
		private String mName;
		private String mPhoneNo;
		private String mHospital;
		private String mAuthCode;

		/**
		 * @param context
		 *            该对话框所在的Context
		 * @param customDialogLayout
		 *            自定义对话框的layout
		 */
		protected ShowTemporaryStaffDetailDialog(Context context, int customDialogLayout, String name, String phoneNo, String hospital, String authCode) {
			super(context, customDialogLayout);
			mName = name;
			mPhoneNo = phoneNo;
			mHospital = hospital;
			mAuthCode = authCode;
		}

		/**
		 * 重写了父类的onClickOKButton方法。可以在该方法中定义确定按钮的点击事件</br>
		 */
		@Override
		protected void onClickOKButton() {
			if (!Util.isFastDoubleClick()) {
				getCustomDialog().dismiss();
			}
		}

		/**
		 * 重写了父类的onClickCancelButton方法。可以在该方法中定义取消按钮的点击事件</br>
		 * 需要注意的是：这里的取消按钮，指的是我们自定义的对话框里面的取消按钮
		 */
		@Override
		protected void onClickCancelButton() {
			if (!Util.isFastDoubleClick()) {
				getCustomDialog().dismiss();
			}
		}

		/**
		 * 初始化该对话框中的各个控件
		 */
		private void initDialog() {
			mNameTextView = (TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_name);
			mNameTextView.setText(mName);
			mPhoneNoTextView = (TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_phone);
			mPhoneNoTextView.setText(mPhoneNo);
			mHospitalTextView = (TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_hospital);
			mHospitalTextView.setText(mHospital);
			mAuthCodeTextView = (TextView) getCustomDialog().findViewById(R.id.tv_temporary_staff_auth_code);
			mAuthCodeTextView.setText(mAuthCode);
			mDialogTitle = (LinearLayout) getCustomDialog().findViewById(R.id.ll_show_temporarystaff_detail_title);
			// Colors the title bar with the meeting theme color. Color.parseColor throws
			// IllegalArgumentException for a string it cannot parse.
			mDialogTitle.setBackgroundColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
		}

		@Override
		public void createCustomeDialog() {
			super.createCustomeDialog();
			initDialog();
		}

	}

	/**
	 * Shows the auth number returned by SaveVisitor. Its cancel button dismisses the dialog and
	 * reloads the list through getTemporaryStaffs, while OK only dismisses.
	 */
	class AddTemporaryStaffSuccessDialog extends CustomDialog {
		private TextView mAuthCodeTextView;
		private LinearLayout mDialogTitle;
		private String mAuthCode;

		/**
		 * @param context
		 *            该对话框所在的Context
		 * @param customDialogLayout
		 *            自定义对话框的layout
		 */
		protected AddTemporaryStaffSuccessDialog(Context context, int customDialogLayout, String authCode) {
			super(context, customDialogLayout);
			mAuthCode = authCode;
		}

		/**
		 * 重写了父类的onClickOKButton方法。可以在该方法中定义确定按钮的点击事件</br>
		 */
		@Override
		protected void onClickOKButton() {
			if (!Util.isFastDoubleClick()) {
				getCustomDialog().dismiss();
			}
		}

		/**
		 * 重写了父类的onClickCancelButton方法。可以在该方法中定义取消按钮的点击事件</br>
		 * 需要注意的是：这里的取消按钮，指的是我们自定义的对话框里面的取消按钮
		 */
		@Override
		protected void onClickCancelButton() {
			if (!Util.isFastDoubleClick()) {
				getCustomDialog().dismiss();
				getTemporaryStaffs();
			}
		}

		/**
		 * 初始化该对话框中的各个控件
		 */
		private void initDialog() {
			mAuthCodeTextView = (TextView) getCustomDialog().findViewById(R.id.tv_auth_code);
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
	 * Form for a new staff member. The department comes either from a spinner of standard
	 * departments or from a free-text field, and listeners in initDialog keep the two mutually
	 * exclusive.
	 */
	class AddTemporaryStaffDialog extends CustomDialog {
		private ArrayAdapter<String> mSpinnerAdapter;
		private EditText mEditTextName;
		private EditText mEditTextTelNo;
		private EditText mEditHospital;
		private Spinner mSpinnerDepartment;
		private EditText mEditTextDepartmen;
		private LinearLayout mDialogTitle;

		/**
		 * @param context
		 *            该对话框所在的Context
		 * @param customDialogLayout
		 *            自定义对话框的layout
		 */
		protected AddTemporaryStaffDialog(Context context, int customDialogLayout) {
			super(context, customDialogLayout);
		}

		/**
		 * 重写了父类的onClickOKButton方法。可以在该方法中定义确定按钮的点击事件</br>
		 */
		@Override
		protected void onClickOKButton() {
			if (Util.isFastDoubleClick()) {
				return;
			}
			String name = mEditTextName.getText().toString();
			String phoneNumber = mEditTextTelNo.getText().toString();
			String hospital = mEditHospital.getText().toString();
			String departmentCode = "";
			String department;
			// Position 0 is the SPINNERPROMT entry, so the typed department is used and
			// departmentCode stays "".
			if (mSpinnerDepartment.getSelectedItemPosition() == 0) {
				department = mEditTextDepartmen.getText().toString();
			} else {
				// Looks up the code by matching the picked name against the stored departments. If
				// several share the name, the last match wins. If none match, the code stays "".
				department = mSpinnerAdapter.getItem(mSpinnerDepartment.getSelectedItemPosition());
				MeetingDataDictionaryDao dao = new MeetingDataDictionaryDao(getActivity());
				List<MeetingDataDictionary.StandardDepartment> standardDepartments = dao.findMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId()).getStandardDepartments();
				for (int i = 0; i < standardDepartments.size(); i++) {
					if (department.equals(standardDepartments.get(i).getName())) {
						departmentCode = standardDepartments.get(i).getCode();
					}
				}
			}
			// Checks run in this order, and the first failure shows a toast and leaves the dialog
			// open. The phone check requires digits only, with no length rule: "13800001111"
			// passes, while "138-0000" fails.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isDigitsOnly(phoneNumber)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(hospital)) {
				Toast.makeText(getActivity(), "单位不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(department)) {
				Toast.makeText(getActivity(), "科室不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog closes as soon as the request is sent, before any response arrives.
				// Success or failure is reported afterwards by the success dialog or a toast.
				addTemporaryStaff(name, phoneNumber, hospital, departmentCode, department);
				getCustomDialog().dismiss();
			}
		}

		/**
		 * 添加临时人员
		 */
		private void addTemporaryStaff(final String name, String phoneNumber, String hospital, String departmentCode, String department) {
			// Sends the login fields, meetingId and the form values. On success it shows the auth
			// number in AddTemporaryStaffSuccessDialog and logs operType "092" as a success.
			// Otherwise it shows ERROR_MSG and logs the same operType with the failure reason.
			// name is final so the callback can put it in the log text.
			String url = "OBUMeeting/SaveVisitor";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
				jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
				jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
				jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
				jsonObject.put("name", name);
				jsonObject.put("phoneNo", phoneNumber);
				jsonObject.put("hospitalName", hospital);
				jsonObject.put("deptCode", departmentCode);
				jsonObject.put("deptName", department);
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
				@Override
				public void onResult(JSONObject result) {
					try {
						if ("1".equals(result.getString("SUCCESS"))) {
							String authNo = result.getString("Auth_No");
							AddTemporaryStaffSuccessDialog addTemporaryStaffSuccessDialog = new AddTemporaryStaffSuccessDialog(getActivity(), R.layout.mp_mc_add_temporary_staff_success_dialog, authNo);
							addTemporaryStaffSuccessDialog.createCustomeDialog();
							addTemporaryStaffSuccessDialog.getCustomDialog().setCancelable(false);
							addTemporaryStaffSuccessDialog.getCustomDialog().setCanceledOnTouchOutside(false);
							Window dialogWindow = addTemporaryStaffSuccessDialog.getCustomDialog().getWindow();
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							lp.y = 120;
							dialogWindow.setAttributes(lp);

							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							String operDate = df.format(new Date());
							String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operFun = "003";
							String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operType = "092";
							String deviceCode = "003";
							String deviceDetail = Util.acquireDeviceDetail();
							String version = "";
							try {
								version = Util.getVersionName(getActivity());
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String operComment = "人员：" + name + "，操作成功";
							OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
							new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
						} else {
							Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String operDate = df.format(new Date());
							String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operFun = "003";
							String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
							String operType = "092";
							String deviceCode = "003";
							String deviceDetail = Util.acquireDeviceDetail();
							String version = "";
							try {
								version = Util.getVersionName(getActivity());
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							// ERROR_MSG is read again so the failure reason can be put into the
							// log comment.
							String ERROR_MSG = result.getString("ERROR_MSG");
							String operComment = "人员：" + name + "，操作失败,理由:" + ERROR_MSG;
							OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
							new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}

		/**
		 * 重写了父类的onClickCancelButton方法。可以在该方法中定义取消按钮的点击事件</br>
		 * 需要注意的是：这里的取消按钮，指的是我们自定义的对话框里面的取消按钮
		 */
		@Override
		protected void onClickCancelButton() {
			getCustomDialog().dismiss();
		}

		/**
		 * 初始化该对话框中的各个控件
		 */
		private void initDialog() {
			mEditTextName = (EditText) getCustomDialog().findViewById(R.id.et_name);
			mEditTextTelNo = (EditText) getCustomDialog().findViewById(R.id.et_phonenumber);
			mEditHospital = (EditText) getCustomDialog().findViewById(R.id.et_hospital);
			mSpinnerDepartment = (Spinner) getCustomDialog().findViewById(R.id.spinner_department);
			mEditTextDepartmen = (EditText) getCustomDialog().findViewById(R.id.et_department);
			mDialogTitle = (LinearLayout) getCustomDialog().findViewById(R.id.ll_add_temporarystaff_dialog_title);
			mDialogTitle.setBackgroundColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			// Builds the spinner entries with the prompt first. Example: with 3 stored departments
			// the array has 4 entries, [prompt, d0, d1, d2], so spinner position p maps to
			// standardDepartments[p - 1].
			MeetingDataDictionaryDao dao = new MeetingDataDictionaryDao(getActivity());
			List<MeetingDataDictionary.StandardDepartment> standardDepartments = dao.findMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId()).getStandardDepartments();
			String[] mStringArray = new String[standardDepartments.size() + 1];
			mStringArray[0] = SPINNERPROMT;
			for (int i = 1; i < standardDepartments.size() + 1; i++) {
				mStringArray[i] = standardDepartments.get(i - 1).getName();
			}
			mSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mStringArray);
			mSpinnerDepartment.setAdapter(mSpinnerAdapter);
			mSpinnerDepartment.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Picking a real department clears the free-text field. That clear fires
					// afterTextChanged with empty text, which does not reset the spinner, so the
					// two listeners do not loop.
					if (mSpinnerDepartment.getSelectedItemPosition() != 0) {
						mEditTextDepartmen.setText("");
					}
					parent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			mEditTextDepartmen.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Typing non-blank text moves the spinner back to the prompt, so
					// onClickOKButton reads the typed department.
					if (!TextUtils.isEmpty(s.toString().trim())) {
						mSpinnerDepartment.setSelection(0, true);
					}
				}
			});
		}

		@Override
		public void createCustomeDialog() {
			super.createCustomeDialog();
			initDialog();
		}
	}

	/**
	 * Replaces the index bar's children with 26 TextViews, each mHeight pixels tall. It installs
	 * the touch listener that scrolls the list to a letter's header.
	 */
	@SuppressWarnings("deprecation")
	public void getIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mHeight);
		mLayoutIndex.removeAllViews();
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);

			mLayoutIndex.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// Maps the touch y to a letter. Example: with mHeight 20, y = 65 gives index
					// 3, "D". A y between -20 and 0 truncates to 0, giving "A", and anything below
					// the last row gives 26 or more, which the range check ignores.
					int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) {
						String key = indexStr[index];
						// Letters that have no entry in mSelector neither scroll the list nor show
						// the overlay.
						if (mSelector != null && mSelector.containsKey(key)) {
							Integer pos = mSelector.get(key);
							// Adds the list's header view count, so the position from mSelector
							// lands on the data row rather than the header row.
							if (mListView.getRefreshableView().getHeaderViewsCount() > 0) {
								mListView.getRefreshableView().setSelectionFromTop(mListView.getRefreshableView().getHeaderViewsCount() + pos, 0);// 定位立即显示在开始标记处
							} else {
								mListView.getRefreshableView().setSelectionFromTop(pos, 0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}

					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						// 手指落下事件：整体背景改为灰色
						mLayoutIndex.setBackgroundColor(Color.parseColor("#606060"));
					} else if (action == MotionEvent.ACTION_MOVE) {
						// 手指移动事件
					} else if (action == MotionEvent.ACTION_UP) {
						// 手指离开事件：整体背景改为透明
						mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
					}
					// Returning true consumes every event, so the bar keeps receiving MOVE and UP
					// after DOWN.
					return true;
				}
			});

		}
	}

	/**
	 * 排序;
	 * 
	 * @param temporaryStaffs
	 */
	public String[] sortIndex(List<TemporaryStaff> temporaryStaffs) {
		// 名字去重,按照字母排序；
		TreeSet<String> set = new TreeSet<String>();
		// 名字索引去重
		for (TemporaryStaff temporaryStaff : temporaryStaffs) {
			// Takes the index character of the first character of each name, upper-cased, and the
			// TreeSet drops duplicates. An empty name throws StringIndexOutOfBoundsException.
			set.add((PinyinUtils.getIndexCharacter(temporaryStaff.getName().substring(0, 1)) + "").toUpperCase());
		}
		// 加入姓,并排序；
		String[] names = new String[temporaryStaffs.size() + set.size()];
		int i = 0;

		Iterator<String> iterator = set.iterator();// 有序：中文、A-Z
		while (iterator.hasNext()) {
			String name = iterator.next();
			names[i++] = name;
		}

		// 拼音名字排序
		String[] pinyinNames = new String[temporaryStaffs.size()];
		for (int j = 0; j < temporaryStaffs.size(); j++) {
			// The sort key is the pinyin of the name followed by the id, so two staff with the
			// same name get different keys. sortList later matches keys against getPinyinName by
			// equality.
			temporaryStaffs.get(j).setPinyinName(PinyinUtils.convertName2Pinyin(temporaryStaffs.get(j).getName()).toString() + temporaryStaffs.get(j).getId());
			pinyinNames[j] = PinyinUtils.convertName2Pinyin(temporaryStaffs.get(j).getPinyinName());
		}
		System.arraycopy(pinyinNames, 0, names, set.size(), pinyinNames.length);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

		return names;
	}

	/**
	 * Two view types that match the swipe menu creator. Type 0 is a position stored in mSelector,
	 * and type 1 is any other row.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mSelector.containsValue(position) ? 0 : 1;// 字母为0,人名为1
		}

		@Override
		public int getCount() {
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

			// Rows whose id equals "" are disabled, so header rows do not react to clicks.
			return "".equals(mOrderedTemporaryStaffs.get(position).getId()) ? false : super.isEnabled(position);
		}

		class ViewHolder {
			LinearLayout temporaryStaffLinearLayout;
			ImageView sigininIcon;
			TextView temporaryStaffName;
			TextView temporaryStaffHospital;

			public ViewHolder(View view) {
				temporaryStaffLinearLayout = (LinearLayout) view.findViewById(R.id.lly_temporary_staff);
				sigininIcon = (ImageView) view.findViewById(R.id.iv_temporarystaff_siginin);
				temporaryStaffName = (TextView) view.findViewById(R.id.tv_temporary_staff_name);
				temporaryStaffHospital = (TextView) view.findViewById(R.id.tv_temporary_staff_hospital);
				view.setTag(this);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.mp_mc_temporarystaff_siginin_litview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			TemporaryStaff item = getItem(position);

			// Both branches set every visibility explicitly, because a recycled convertView may
			// still carry the other row style.
			if ("".equals(item.getId())) {
				holder.temporaryStaffLinearLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
				holder.sigininIcon.setVisibility(View.GONE);
				holder.temporaryStaffName.setText(item.getName());
				holder.temporaryStaffHospital.setVisibility(View.GONE);
			} else if (!"".equals(item.getId())) {
				holder.temporaryStaffLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.sigininIcon.setVisibility(View.VISIBLE);
				holder.temporaryStaffName.setText(item.getName());
				holder.temporaryStaffHospital.setVisibility(View.VISIBLE);
				holder.temporaryStaffHospital.setText(item.getHsplName());
			}

			return convertView;
		}

	}

	/**
	 * Converts dp to whole pixels for the current display. Example: 45 dp at density 2.0 gives 90
	 * px, with any fraction truncated.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// 获取所有临时人员信息
	private void getTemporaryStaffs() {
		// Requests the visitor list for the login user's current meetingId. A SUCCESS of "1" goes
		// to parseData, and any other value shows ERROR_MSG.
		String url = "OBUMeeting/GetVisitorList";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				try {
					if ("1".equals(result.getString("SUCCESS"))) {
						parseData(result);
					} else {
						Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The pull-to-refresh indicator is closed whatever the outcome.
				mListView.onRefreshComplete();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure also ends the refresh, so the spinner does not stay on screen.
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Clears both lists, rebuilds mTemporaryStaffs from the DATA array, derives the ordered list
	 * and the letter map, then reattaches the adapter. If DATA or a field is missing,
	 * JSONException stops the work after the clear, and the adapter is not notified.
	 */
	public void parseData(JSONObject json) {
		mTemporaryStaffs.clear();
		mOrderedTemporaryStaffs.clear();
		try {
			JSONArray temporaryStaffJsonArray = json.getJSONArray("DATA");
			JSONObject temporaryStaffJsonObject;
			for (int i = 0; i < temporaryStaffJsonArray.length(); i++) {
				temporaryStaffJsonObject = (JSONObject) temporaryStaffJsonArray.opt(i);
				TemporaryStaff temporaryStaff = new TemporaryStaff();
				temporaryStaff.setId(temporaryStaffJsonObject.getString("ID"));
				temporaryStaff.setName(temporaryStaffJsonObject.getString("NAME"));
				temporaryStaff.setPhoneNo(temporaryStaffJsonObject.getString("PHONE_NO"));
				temporaryStaff.setHsplName(temporaryStaffJsonObject.getString("HSPL_NM"));
				temporaryStaff.setDeptCode(temporaryStaffJsonObject.getString("DEPT_CODE"));
				temporaryStaff.setDeptName(temporaryStaffJsonObject.getString("DEPT_NM"));
				mTemporaryStaffs.add(temporaryStaff);
			}
			String[] mOrderedPinyinNames = sortIndex(mTemporaryStaffs); // 排序，得到排序后字符串数组;
			sortList(mOrderedPinyinNames, mTemporaryStaffs); // 得到排序后的列表

			// 根据索引，确定每一个字母的起始位置
			mSelector = new HashMap<String, Integer>();
			// Records the row position of each letter whose row name equals it. If several rows
			// share a letter name, the last one wins. Continuing the sortIndex example, the result
			// is {L: 0, W: 2}.
			for (int j = 0; j < indexStr.length; j++) {
				for (int v = 0; v < mOrderedTemporaryStaffs.size(); v++) {
					if (mOrderedTemporaryStaffs.get(v).getName().equals(indexStr[j])) {
						mSelector.put(indexStr[j], v);
					}
				}
			}
			// mSelector is assigned before the adapter is attached, so getItemViewType never sees
			// it as null through this path.
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the sorted key array into display rows. Length-1 entries become header rows. Every
	 * other entry is matched against each staff member's pinyinName and copied in that order.
	 * Example: [L, lina3, W, wangwei7] becomes header L, staff 3, header W, staff 7.
	 */
	private void sortList(String[] allNames, List<TemporaryStaff> temporaryStaffs) {
		mOrderedTemporaryStaffs.clear();
		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() != 1) {
				for (int j = 0; j < temporaryStaffs.size(); j++) {
					if (allNames[i].equals(temporaryStaffs.get(j).getPinyinName())) {
						TemporaryStaff temporaryStaff = new TemporaryStaff(temporaryStaffs.get(j).getId(), temporaryStaffs.get(j).getName(), temporaryStaffs.get(j).getPinyinName(),
								temporaryStaffs.get(j).getPhoneNo(), temporaryStaffs.get(j).getHsplName(), temporaryStaffs.get(j).getDeptCode(), temporaryStaffs.get(j).getDeptName());
						mOrderedTemporaryStaffs.add(temporaryStaff);
					}
				}
			} else {
				mOrderedTemporaryStaffs.add(new TemporaryStaff(allNames[i]));
			}// end if

		}// end for
	}

	/**
	 * Static, with a public no-arg constructor, so the framework can recreate it. The staff member
	 * is kept in the arguments Bundle, which requires TemporaryStaff to be Serializable.
	 */
	public static class ConfirmDialog extends DialogFragment {
		private TemporaryStaff mTemporaryStaff;

		public ConfirmDialog() {
		}

		public ConfirmDialog(TemporaryStaff temporaryStaff) {
			Bundle args = new Bundle();
			args.putSerializable("temporaryStaff", temporaryStaff);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Read from the arguments on each dialog creation, so a recreated dialog still knows
			// which row to delete.
			mTemporaryStaff = (TemporaryStaff) getArguments().getSerializable("temporaryStaff");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
			TextView confirmMsg = (TextView) view.findViewById(R.id.confirm_msg);
			confirmMsg.setText("你确认要删除掉该临时访客吗？");
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog.this.dismiss();
				}
			});
			// Calls deleteTemporaryStaff on the target fragment set by the menu click listener,
			// then dismisses. The cast expects that target to be this fragment class.
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TemporaryStaffSignInFragment) getTargetFragment()).deleteTemporaryStaff(mTemporaryStaff);
					ConfirmDialog.this.dismiss();
				}
			});
			builder.setView(view);
			return builder.create();
		}
	}

	// 删除临时人员
	private void deleteTemporaryStaff(final TemporaryStaff temporaryStaff) {
		// Posts the staff id with the login fields. On success it reloads the list and logs
		// operType "094".
		String url = "OBUMeeting/DeleteVisitor";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("id", temporaryStaff.getId());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String operDate = df.format(new Date());
				String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operFun = "003";
				String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operType = "094";
				String deviceCode = "003";
				String deviceDetail = Util.acquireDeviceDetail();
				String version = "";
				String operComment = "";
				try {
					if ("1".equals(result.getString("SUCCESS"))) {
						// Starts the list reload before the log entry is written.
						getTemporaryStaffs();
						try {
							version = Util.getVersionName(getActivity());
							operComment = "人员：" + temporaryStaff.getName() + "，操作成功";
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							// If the version lookup throws, the log records a failure with that
							// message even though the server reported the delete as successful.
							operComment = "人员：" + temporaryStaff.getName() + "，操作失败，理由：" + e.getMessage();
						}
					} else {
						// 删除失败时只提示，不记录日志
						Toast.makeText(getActivity(), result.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing SUCCESS or ERROR_MSG key is logged as a failure carrying the JSON
					// error message. The Toast and early return are skipped in this case.
					operComment = "人员：" + temporaryStaff.getName() + "，操作失败，理由：" + e.getMessage();
				}
				OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
				new OBUMeetingDaoImpl(getActivity()).addLog(log);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

}
