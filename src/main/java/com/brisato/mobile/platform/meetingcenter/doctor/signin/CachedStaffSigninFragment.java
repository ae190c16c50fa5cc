/*
 * Lists the sign-in records (when type is 0) or meal-ticket records (any other type) that are
 * stored locally for the logged-in user and the chosen meeting, and lets the user upload them.
 * sortIndex and sortList turn the raw records into a display list in which a one-letter header row
 * comes before the people filed under it. mSelector maps each letter to its header's position, so
 * touches on the A–Z bar can scroll the list. The upload button opens UploadDialog. It sends the
 * records from a background thread and deletes each one locally once the server reports success,
 * then calls update() on close. update(), the pull-to-refresh listener and onResume each run the
 * same load, sort and index steps, which need onCreateView to have created mAdapter first.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.db.CachedSigninStaffDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomLinearLayout;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 暂存人员签到版面
 */
public class CachedStaffSigninFragment extends Fragment {
	/**
	 * Also passed as the request tag on every upload request the dialog sends.
	 */
	private final String TAG = "CachedStaffSigninFragment";

	private PullToRefreshListView mListView;// 缓存人员的listview
	private TextView mCachedStaffNum;// 缓存人员的数量
	private TextView mUpload; // 上传
	/**
	 * Request code for the scanner activity started from the title-bar button.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Raw records in the order the DAO returns them; the count label and the upload button's empty
	 * check read this list, not the sorted one.
	 */
	private List<CachedSiginStaff> mCachedStaffList = new ArrayList<CachedSiginStaff>();
	/**
	 * Display list built by sortList: header rows mixed with copies of the records, so its size is
	 * the record count plus the number of distinct letters.
	 */
	private List<CachedSiginStaff> mOrderedCachedStaffList = new ArrayList<CachedSiginStaff>();
	private CachedStaffListAdapter mAdapter;// 缓存人员的listview的adapter
	private TextView mScanQRCode;

	/**
	 * 0 selects sign-in records, the "signin" scanner position and the batch sign-in upload; any
	 * other value selects meal tickets, sent one at a time.
	 */
	private int mType;
	
	private String mMeetingId;
	private String mSubMeetingId;
	
	/**
	 * Letter to list position of the row whose signin name equals that letter; letters with no
	 * such row are absent, and the index bar ignores touches on them.
	 */
	private HashMap<String, Integer> mSelector;
	/**
	 * The order here is both the top-to-bottom order of the index bar and the mapping from touch
	 * position to letter.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Bar height divided by 26; it stays 0 until the AsyncTask in onResume sees a measured bar.
	 */
	private int mHeight; // 每个索引字母的高度
	private CustomLinearLayout mLayoutIndex ;// 索引栏布局
	private TextView mIndexShowTextView;

	/**
	 * Only stores the ids; the list shows other meetings' data only after update() or onResume
	 * reloads it.
	 */
	public void setMeetingId(String mMeetingId, String mSubMeetingId) {
		this.mMeetingId = mMeetingId;
		this.mSubMeetingId = mSubMeetingId;
	}

	/**
	 * when update the fragment's view, use this method.
	 */
	public void update() {
		// The reload must come before sortIndex, because sortIndex writes each record's pinyin key
		// and sortList matches records by that key.
		mCachedStaffList=getCachedSigninStaff();
		String[] mOrderedPinyinNames = sortIndex(mCachedStaffList);
		sortList(mOrderedPinyinNames,mCachedStaffList);
		mSelector=new HashMap<String, Integer>();
		// If several rows match the same letter, the position of the last one is kept.
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedCachedStaffList.size(); i++) {
				if (mOrderedCachedStaffList.get(i).getSigninName()
						.equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
		mAdapter.setDataSource(mOrderedCachedStaffList);
		// Counts raw records, not header rows: 3 people under two letters make 5 rows but the
		// label reads 3.
		mCachedStaffNum.setText("未上传人数("
				+ (mCachedStaffList == null ? 0 : mCachedStaffList.size()) + "人)");
	}
	
	/**
	 * The ids and type go into the arguments bundle, so onCreate can read them again when the
	 * system re-creates the fragment.
	 */
	public static CachedStaffSigninFragment newInstance(String meetingId, String subMeetingId, int type) {
		CachedStaffSigninFragment csf = new CachedStaffSigninFragment();
		Bundle bundle = new Bundle();
		bundle.putString("meetingId", meetingId);
		bundle.putString("subMeetingId", subMeetingId);
		bundle.putInt("type", type);
		csf.setArguments(bundle);
		
		return csf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Argument values replace anything set through setMeetingId before onCreate.
		if (getArguments() != null) {
			mMeetingId = getArguments().getString("meetingId");
			mSubMeetingId = getArguments().getString("subMeetingId");
			mType = getArguments().getInt("type");
		}
		
		// The button belongs to the host activity's title bar, so the host layout must contain
		// tv_addtional_function; the null check keeps a second onCreate on the same instance from
		// setting it up again.
		if(mScanQRCode == null) {
		// 在宿主页面的标题栏上显示扫码按钮
		mScanQRCode = (TextView) getActivity().findViewById(
				R.id.tv_addtional_function);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// intrinsic size first.
		Drawable nav_up = getResources().getDrawable(
				R.drawable.mp_mc_scan_qrcode);
		nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(),
				nav_up.getIntrinsicHeight());
		mScanQRCode.setCompoundDrawables(nav_up, null, null, null);

		mScanQRCode.setText("     ");
		mScanQRCode.setVisibility(View.VISIBLE);
		mScanQRCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//需要判断是否选择了会议
				if(TextUtils.isEmpty(mMeetingId)) {
					Toast.makeText(getActivity(), "请选择您要签到的会议", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					// The scanner is told which kind of record it is capturing, along with the
					// current meeting ids.
					if(mType == 0) {
						intent.putExtra("position", "signin");
					} else {
						intent.putExtra("position", "mealticket");
					}
					intent.putExtra("meetingId", mMeetingId);
					intent.putExtra("subMeetingId", mSubMeetingId);
					intent.setClass(getActivity(),
							OBUCaptureActivity.class);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
			}
		});
	}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mp_mc_fragment_cached_staff_signin,
				container, false);
		mCachedStaffNum = (TextView) view.findViewById(R.id.tv_cached_staff_num);
		// 上传
		mUpload = (TextView) view.findViewById(R.id.tv_upload_cached_staff);
		mUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list is filled in onResume only when a meeting id is set, so without one
				// this shows the no-data toast.
				if(mCachedStaffList != null && mCachedStaffList.size() != 0) {
				// The dialog reads the unsorted cached records, without the letter header rows.
				UploadDialog uploadDialog = new UploadDialog();
				// The dialog finds this fragment later through getTargetFragment.
				uploadDialog.setTargetFragment(CachedStaffSigninFragment.this, 0);
				// Back and outside taps do not close it; only its own button does.
				uploadDialog.setCancelable(false);
				uploadDialog.show(getFragmentManager(), "");
				} else {
					Toast.makeText(getActivity(), "没有要上传的数据", Toast.LENGTH_SHORT).show();
				}
			}

			
		});

		// mListView实体
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.cached_staff_signin_listview);
		// 设置模式
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Repeats update()'s steps and then posts MSG_COMPLETE_REFRESH, so onRefreshComplete runs
		// in a later pass of the main thread's message queue.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 设置更新Label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				// PULL_FROM_START is the only mode set above, so this branch handles every
				// refresh.
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 处理下拉刷新事件
					mCachedStaffList=getCachedSigninStaff();
					String[] mOrderedPinyinNames = sortIndex(mCachedStaffList);
					sortList(mOrderedPinyinNames,mCachedStaffList);
					mSelector=new HashMap<String, Integer>();
					for (int j = 0; j < indexStr.length; j++) {
						for (int i = 0; i < mOrderedCachedStaffList.size(); i++) {
							if (mOrderedCachedStaffList.get(i).getSigninName()
									.equals(indexStr[j])) {
								mSelector.put(indexStr[j], i);
							}
						}
					}
					mAdapter.setDataSource(mOrderedCachedStaffList);
					mCachedStaffNum.setText("未上传人数("
							+ (mCachedStaffList == null ? 0 : mCachedStaffList.size()) + "人)");
					mHandler.sendEmptyMessage(MSG_COMPLETE_REFRESH);
				}
			}
		});

		mLayoutIndex = (CustomLinearLayout) view.findViewById(R.id.layout_index);
		// Alpha 0 makes the bar transparent; the touch handler darkens it on ACTION_DOWN and
		// restores this colour on ACTION_UP.
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		// 放大字母的显示布局
		mIndexShowTextView = (TextView) view.findViewById(R.id.tv_show);
		mIndexShowTextView.setVisibility(View.GONE);
		 // update(), onResume and the refresh listener all call setDataSource on this adapter, so
		 // it must exist before any of them runs.
		 mAdapter = new CachedStaffListAdapter(getActivity());

		mListView.setAdapter(mAdapter);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// On the first start mHeight is usually still 0; the task in onResume builds the letters
		// again once the height is known.
		getIndexView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("TAGG", "onResume");
		// Without a meeting id the previous list (initially empty) is sorted and shown again.
		if (!TextUtils.isEmpty(mMeetingId)) { //没有会议id则不显示
			mCachedStaffList = getCachedSigninStaff();
		}
		String[] mOrderedPinyinNames = sortIndex(mCachedStaffList);
		sortList(mOrderedPinyinNames, mCachedStaffList);
		mSelector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedCachedStaffList.size(); i++) {
				if (mOrderedCachedStaffList.get(i).getSigninName()
						.equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
		mAdapter.setDataSource(mOrderedCachedStaffList);
		mCachedStaffNum.setText("未上传人数("
				+ (mCachedStaffList == null ? 0 : mCachedStaffList.size()) + "人)");

		//统计索引条的高度，并设计加载获取索引条视图
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				
			}

			// Polls the bar's height until the division gives a non-zero value; for example, 520
			// px / 26 letters gives 20 px per letter.
			@Override
			protected Integer doInBackground(Void... arg0) {
				
				while (true) {
					mHeight = mLayoutIndex.getWidgetHeight()
							/ indexStr.length;
					if (mHeight != 0) {
						return mHeight;
					}
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Runs on the main thread, where the index views can be rebuilt with the new
				// mHeight.
				if (result.intValue() != 0) {
					getIndexView();
				}
			}

		}.execute();
	}

	/**
	 * 获取已缓存的签到人员数据
	 * 
	 * @return
	 */
	private List<CachedSiginStaff> getCachedSigninStaff() {
		// Assigns the field as well as returning it, so the dialog's call also replaces the
		// fragment's own mCachedStaffList. Both queries filter by the logged-in user id, the
		// meeting id and the sub-meeting id.
		if(mType == 0) {
			mCachedStaffList = new CachedSigninStaffDaoImpl(getActivity())
				.findAllSigninStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), 
						mMeetingId, mSubMeetingId);
		} else {
			mCachedStaffList = new CachedSigninStaffDaoImpl(getActivity())
			 	.findAllMealTicketStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), 
			 			mMeetingId, mSubMeetingId);
		}
		return mCachedStaffList;
	}

	/**
	 * to show the indexs
	 */
	public void getIndexView() {
		// Clearing first keeps repeated calls (from onStart and again after the height is
		// measured) from stacking a second set of letters.
		mLayoutIndex.removeAllViews();
		// Every letter shares this height, so letters built while mHeight is 0 have zero height
		// until the next rebuild.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				mHeight);
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// The listener is on the whole bar, not on each letter; each loop pass sets an
			// identical one, so the bar keeps one listener.
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// 计算处于那个位置
					int index = (int) (y / mHeight);

					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if (mSelector != null && mSelector.containsKey(key)) {
							int pos = mSelector.get(key);
							// Header views sit above the data rows in the ListView, so their count
							// is added: position 4 with one header view scrolls to row 5.
							if (mListView.getRefreshableView().getHeaderViewsCount() > 0) {// 防止ListView有标题栏
								mListView.getRefreshableView().setSelectionFromTop(
										pos+mListView.getRefreshableView().getHeaderViewsCount(),
										0);
							} else {
								mListView.getRefreshableView().setSelectionFromTop(pos, 0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}

					// The background changes on every down and up event, whether or not a letter
					// was hit.
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mLayoutIndex.setBackgroundColor(Color
								.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mLayoutIndex.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
						break;
					}
					// Consuming the event keeps ACTION_MOVE and ACTION_UP coming to this bar.
					return true;
				}
			});
		}
	}

	/**
	 * Returns one upper-case letter for each distinct first-character index, plus one key per
	 * record, sorted ignoring case so each letter comes just before keys that start with it. For
	 * example, "Z", "L", "zhangsan7" and "lisi3" sort to L, lisi3, Z, zhangsan7, because a shorter
	 * string that is a prefix sorts first.
	 */
	public String[] sortIndex(List<CachedSiginStaff> stafftList) {
		TreeSet<String> set = new TreeSet<String>();
		for (CachedSiginStaff ci : stafftList) {
			// Takes the first character of the name, so each record needs a non-empty signin name.
			set.add((PinyinUtils.getIndexCharacter(
					ci.getSigninName().substring(0, 1)) + "").toUpperCase());
		}
		// The letters fill the first set.size() slots and the record keys fill the rest, so every
		// slot is set before sorting.
		String[] names = new String[stafftList.size() + set.size()];
		int i = 0;
		for (String c : set) {
			names[i] = c;
			i++;
		}
		String[] pinyinNames = new String[stafftList.size()];
		for (int j = 0; j < stafftList.size(); j++) {
			// Appending the signin user id gives people with the same name different keys;
			// sortList matches a record when its stored key equals an array entry.
			stafftList
					.get(j)
					.setSigninPingyinName(
							PinyinUtils.convertName2Pinyin(stafftList.get(j)
									.getSigninName().toString())
									+ stafftList.get(j).getSigninUserId());
			pinyinNames[j] = PinyinUtils.convertName2Pinyin(stafftList.get(j)
					.getSigninPingyinName());
		}
		System.arraycopy(pinyinNames, 0, names, set.size(), pinyinNames.length);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}


	/**
	 * 按顺序排列list
	 * 
	 * @param allNames
	 *            所有人姓名
	 */
	private void sortList(String[] allNames,
				List<CachedSiginStaff> cachedStaffList) {
		// The field is reused on every reload, so it is cleared before rebuilding.
		mOrderedCachedStaffList.clear();
		for (int i = 0; i < allNames.length; i++) {
			// Entries of length 1 are treated as letter headers; longer ones are matched against
			// the records by pinyin key.
			if (allNames[i].length() != 1) {
				for (int j = 0; j < cachedStaffList.size(); j++) {
					if (allNames[i].equals(cachedStaffList.get(j)
							.getSigninPingyinName())) {
						// Each matched record is copied field by field, so the display list holds
						// its own objects rather than the instances in mCachedStaffList.
						CachedSiginStaff staffBean = new CachedSiginStaff(
								cachedStaffList.get(j).getId(),
								cachedStaffList.get(j).getUserId(),
								cachedStaffList.get(j).getSigninType(),
								cachedStaffList.get(j).getSigninUserId(),
								cachedStaffList.get(j).getSigninUserType(),
								cachedStaffList.get(j).getSigninName(),
								cachedStaffList.get(j)
										.getSigninPingyinName(),
								cachedStaffList.get(j).getMeetingId(),
								cachedStaffList.get(j).getSubMeetingId(),
								cachedStaffList.get(j).getDepartment(),
								cachedStaffList.get(j).getRecordTime()
								);
						mOrderedCachedStaffList.add(staffBean);
					}
				}
			} else {
				// Letter header row; mSelector finds these rows by comparing getSigninName() with
				// the letter.
				mOrderedCachedStaffList.add(new CachedSiginStaff(allNames[i]));
			}
		}
	}

	/**
	 * 上传缓存签到数据的对话框
	 */
	public static class UploadDialog extends DialogFragment {
		/**
		 * The only message the dialog's handler reacts to; it switches the dialog to its finished
		 * state.
		 */
		private static final int UPLOAD_WORK_DONE = 0x00;
		/**
		 * Supplies the type, meeting ids, request tag and, on close, the list refresh.
		 */
		private CachedStaffSigninFragment mOwner;
		private List<CachedSiginStaff> mCachedSiginStaffs;
		/**
		 * Fixed when the dialog is created; the final summary reports mTotal minus mUploadedSize
		 * as failures.
		 */
		private int mTotal;// 总进度
		private CustomProgressBar mProgressBar;
		private Button mCancelOrClose;
		private TextView mUploadDesc;
		/**
		 * Raised once for each record deleted after the server accepts it; it also drives the
		 * progress bar.
		 */
		private int mUploadedSize = 0;// 上传成功的数量
		/**
		 * Read at the top of each loop pass, so a request already sent still finishes and its
		 * callback still runs.
		 */
		private boolean mIsCancel = false;// 是否点击了Cancel
		/**
		 * Set by the handler once uploading ends; after that, the same button closes the dialog
		 * instead of cancelling.
		 */
		private boolean mIsColse = false;// 是否完成了上传;若mIsColse==true则点击的是关闭，否则是取消
		/**
		 * True while no request is outstanding; it starts true so the first request goes out at
		 * once.
		 */
		private boolean isDone = true;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The owner is the target fragment, and the records are those it has cached, so a
			// dialog made again after the screen turns uploads what is still cached.
			mOwner = (CachedStaffSigninFragment) getTargetFragment();
			// This call also overwrites the owner's mCachedStaffList with a fresh query.
			mCachedSiginStaffs = mOwner.getCachedSigninStaff();
			mTotal = mCachedSiginStaffs == null ? 0 : mCachedSiginStaffs.size();
			// 创建布局
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_upload_fragment, null);
			mProgressBar = (CustomProgressBar) view
					.findViewById(R.id.cpb_uploading_progress);
			// One progress step per record.
			mProgressBar.setMaxProgress(mTotal);
			mCancelOrClose = (Button) view.findViewById(R.id.btn_cancel_close);
			mCancelOrClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After the upload, update() reloads the owner's list so deleted records
					// disappear, and then the dialog closes.
					if (mIsColse) {
						if (mOwner != null)
							mOwner.update();
						dismiss();
					} else {
						// 发送取消消息
						mIsCancel = true;
						// After 300 ms the handler shows the counts reached so far and turns the
						// button into a close button.
						mUIHandler.sendEmptyMessageDelayed(UPLOAD_WORK_DONE, 300);
					}
				}

			});
			mUploadDesc = (TextView) view.findViewById(R.id.tv_upload_desc);
			builder.setView(view);
			return builder.create();
		}

		@Override
		public void onStart() {
			super.onStart();
			Log.e("TAGG", "dialog onStart");
			// onStart can run more than once for the same dialog; the null check keeps it to one
			// upload thread.
			if (uploadThread == null) {
				uploadThread = new Thread(new Runnable() {

					@Override
					public void run() {
						upload();
					}
				});
				uploadThread.start();
			}
		}

		Thread uploadThread = null;

		/**
		 * Sends sign-ins in slices of 100, and meal tickets one by one, one request at a time.
		 * isDone is cleared before each request and set again by its callback. For 250 sign-ins
		 * the slices are 0–99, 100–199 and 200–249.
		 */
		private void upload() {
			int n = 100;// 每段上传的条数

			int seg = 0;// 分段上传
			// Each pass that finds isDone true sends one request and moves seg forward; other
			// passes just loop again until the callback sets isDone.
			while (seg < mCachedSiginStaffs.size()) {
				if (mIsCancel)
					break;
				if (isDone) {
					isDone = false;
					if (mOwner.mType != 0) {
						// Meal tickets have no batch upload: each is sent alone as a meal ticket.
						CachedSiginStaff staff = mCachedSiginStaffs.get(seg++);
						signin(staff.getMeetingId(), staff.getSubMeetingId(), staff.getSigninUserId(),
								staff.getSigninUserType(), staff.getId());
					} else if (mCachedSiginStaffs.size() - seg >= n) {
						// The first argument is read before seg += n runs: with seg at 100 this
						// sends items 100–199 and leaves seg at 200.
						bulkUpload(mCachedSiginStaffs.subList(seg, seg += n));
					} else {
						bulkUpload(mCachedSiginStaffs.subList(seg,
								mCachedSiginStaffs.size()));
						// The last, shorter slice moves seg to the end so the loop exits after
						// this pass.
						seg = mCachedSiginStaffs.size();
					}
				}
				// Once seg reaches the end, the loop condition fails right after this, so the
				// message is sent once. A cancel breaks out before this point, and the cancel
				// click sends the message instead.
				if (seg == mCachedSiginStaffs.size())
					mUIHandler.sendEmptyMessageDelayed(UPLOAD_WORK_DONE, 300);
			}
		}

		/**
		 * Created with the dialog on the main thread, so handleMessage can update the dialog's
		 * views.
		 */
		private Handler mUIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case UPLOAD_WORK_DONE:
					mIsColse = true;
					// For example, 250 records with 240 accepted shows 240 succeeded and 10
					// failed.
					mUploadDesc.setText("数据上传成功" + mUploadedSize + "条,"
							+ "上传失败 " + (mTotal - mUploadedSize) + "条");
					mCancelOrClose.setText("确定");
					break;
				default:
					break;
				}
			}

		};

		/**
		 * 签到上传
		 * 
		 * @param meetingId
		 * @param subMeetingId
		 * @param signinUserId
		 * @param signinUserType
		 * @param id
		 */
		private void signin(String meetingId, String subMeetingId,
				String signinUserId, String signinUserType, final int id) {
			// Type 0 with no sub-meeting uses the meeting sign-in endpoint with meetingId. Type 0
			// with a sub-meeting sends the sub-meeting id as roomId. Any other type sends a meal
			// ticket, taking the meeting id from LoginUserInfo.
			if(mOwner.mType == 0) {
				if (TextUtils.isEmpty(subMeetingId)) {
					String url = "OBUMeeting/SaveMeetingSign";
					JSONObject jsonobject = new JSONObject();
					try {
						jsonobject.put("userId", LoginUserInfo
								.getLoginUserInfoInstance().getUserId());
						jsonobject.put("password",
								LoginUserInfo.getLoginUserInfoInstance()
										.getEngineId());
						jsonobject.put("userType",
								LoginUserInfo.getLoginUserInfoInstance()
										.getUserType());

						jsonobject.put("meetingId", meetingId);
						jsonobject.put("signUserId", signinUserId);
						jsonobject.put("signUserType", signinUserType);

					} catch (Exception exception) {
						exception.printStackTrace();
					}
					HttpRequest.getInstance().post(mOwner.getActivity(), url,
							jsonobject, false, mOwner.TAG,
							new HttpRequestCallback<JSONObject>() {
								@Override
								public void onResult(JSONObject result) {
									// Cleared before parsing, so the upload loop can move on even
									// if the response cannot be read.
									isDone = true;
									if (result == null) {
										Toast.makeText(getActivity(),
												"",
												Toast.LENGTH_SHORT).show();
									} else {
										try {
											// The server reports success as the string "1" under
											// SUCCESS; only then is the local record deleted by
											// its id.
											int isOK = Integer
													.parseInt(result
															.getString("SUCCESS"));
											if (isOK == 1) {
												CachedSigninStaffDaoImpl cssd = new CachedSigninStaffDaoImpl(
														getActivity());
												cssd.deleteSigninStaff(id);
												try {
													Thread.sleep(300);
													mUploadedSize += 1;
													// The bar only moves forward; it is never set lower
													// than its current progress.
													if (mUploadedSize >= mProgressBar
															.getProgress())
														mProgressBar
																.setProgress(mUploadedSize);
												} catch (Exception e) {
													e.printStackTrace();
												}
											
											}
										} catch (NumberFormatException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}

								@Override
								public void onErrorResponse(VolleyError arg0) {
									// On a network error the record stays cached and counts as a
									// failure in the summary.
									isDone = true;
								}
							});
				} else {
					String url = "OBUMeeting/SaveMeetingSubSign";
					JSONObject jsonobject = new JSONObject();
					try {
						jsonobject.put("userId", LoginUserInfo
								.getLoginUserInfoInstance().getUserId());
						jsonobject.put("password",
								LoginUserInfo.getLoginUserInfoInstance()
										.getEngineId());
						jsonobject.put("userType",
								LoginUserInfo.getLoginUserInfoInstance()
										.getUserType());

						jsonobject.put("roomId", subMeetingId);
						jsonobject.put("signUserId", signinUserId);
						jsonobject.put("signUserType", signinUserType);

					} catch (Exception exception) {
						exception.printStackTrace();
					}
					HttpRequest.getInstance().post(getActivity(), url,
							jsonobject, false, mOwner.TAG,
							new HttpRequestCallback<JSONObject>() {
								@Override
								public void onResult(JSONObject result) {
									isDone = true;
									if (result == null) {
										Toast.makeText(mOwner.getActivity(),
												"",
												Toast.LENGTH_SHORT).show();
									} else {
										try {
											int isOK = Integer
													.parseInt(result
															.getString("SUCCESS"));
											if (isOK == 1) {
												CachedSigninStaffDaoImpl cssd = new CachedSigninStaffDaoImpl(
														getActivity());
												cssd.deleteSigninStaff(id);
												try {
													Thread.sleep(300);
													mUploadedSize += 1;
													if (mUploadedSize >= mProgressBar
															.getProgress())
														mProgressBar
																.setProgress(mUploadedSize);
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}
										} catch (NumberFormatException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}

								@Override
								public void onErrorResponse(VolleyError arg0) {
									isDone = true;
								}
							});

				}
			} else {
				String url = "OBUMeeting/SaveMealTicketSign";
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("userId",
							LoginUserInfo.getLoginUserInfoInstance()
									.getUserId());
					jsonobject.put("password",
							LoginUserInfo.getLoginUserInfoInstance()
									.getEngineId());
					jsonobject.put("userType",
							LoginUserInfo.getLoginUserInfoInstance()
									.getUserType());
					jsonobject.put("meetingId",
							LoginUserInfo.getLoginUserInfoInstance()
									.getMeetingId());
					jsonobject.put("signUserId", signinUserId);
					jsonobject.put("signUserType", signinUserType);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				HttpRequest.getInstance().post(getActivity(), url, jsonobject, false, mOwner.TAG,
						new HttpRequestCallback<JSONObject>() {
							@Override
							public void onResult(JSONObject result) {
								isDone = true;
								if (result == null) {
									Toast.makeText(getActivity(),
											"",
											Toast.LENGTH_SHORT).show();
								} else {
									try {
										int isOK = Integer.parseInt(result
												.getString("SUCCESS"));
										if (isOK == 1) {
											CachedSigninStaffDaoImpl cssd = new CachedSigninStaffDaoImpl(
													getActivity());
											cssd.deleteSigninStaff(id);
											try {
												Thread.sleep(300);
												mUploadedSize += 1;
												if (mUploadedSize >= mProgressBar
														.getProgress())
													mProgressBar
															.setProgress(mUploadedSize);
											} catch (Exception e) {
												e.printStackTrace();
											}
											
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}

							@Override
							public void onErrorResponse(VolleyError arg0) {
								isDone = true;
							}
						});
			}

		}

		/**
		 * One (user id, user type) pair from the server's DATA array; together the two fields
		 * identify a record the server rejected.
		 */
		class UploadFailedStaff {
			String userId;
			String userType;

			public UploadFailedStaff(String userId, String userType) {
				this.userId = userId;
				this.userType = userType;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getUserType() {
				return userType;
			}

			public void setUserType(String userType) {
				this.userType = userType;
			}

		}

		/**
		 * 签到上传
		 * 
		 * @param cachedSiginStaffs
		 */
		private void bulkUpload(final List<CachedSiginStaff> cachedSiginStaffs) {
			// upload() only passes non-empty slices; an early return here would send nothing and
			// leave isDone false.
			if (cachedSiginStaffs == null || cachedSiginStaffs.size() == 0)
				return;
			// One request carries the whole slice, with the owner's meeting id and sub-meeting id,
			// and each entry gives only the user id and user type.
			String url = "OBUMeeting/SaveMeetingSignBatchObu";
			JSONObject jsonobject = new JSONObject();
			try {
				jsonobject.put("userId",
						LoginUserInfo.getLoginUserInfoInstance().getUserId());
				jsonobject.put("password",
						LoginUserInfo.getLoginUserInfoInstance().getEngineId());
				jsonobject.put("userType",
						LoginUserInfo.getLoginUserInfoInstance().getUserType());
				jsonobject.put("meetingId", mOwner.mMeetingId);
				jsonobject.put("roomId", mOwner.mSubMeetingId);

				JSONArray array1 = new JSONArray();
				for (int i = 0; i < cachedSiginStaffs.size(); i++) {
					JSONObject jsonobject1 = new JSONObject();
					jsonobject1.put("USER_ID", cachedSiginStaffs.get(i)
							.getSigninUserId());
					jsonobject1.put("USER_TYPE", cachedSiginStaffs.get(i)
							.getSigninUserType());
					array1.put(jsonobject1);
				}
				jsonobject.put("signRecordList", array1);

			} catch (Exception exception) {
				exception.printStackTrace();
			}
			HttpRequest.getInstance().post(getActivity(), url, jsonobject, false, mOwner.TAG,
					new HttpRequestCallback<JSONObject>() {
						@Override
						public void onResult(JSONObject result) {
							isDone = true;
							// With no response body, nothing is deleted, so the whole slice stays
							// cached and counts as failed.
							if (result == null) {
								return;
							} else {
								try {
									int isOK = Integer.parseInt(result
											.getString("SUCCESS"));
									// Every record in the slice was accepted, so each is deleted
									// locally and counted.
									if (isOK == 1) {// 全部上传成功

										for (int i = 0; i < cachedSiginStaffs
												.size(); i++) {
											CachedSigninStaffDaoImpl cssd = new CachedSigninStaffDaoImpl(
													getActivity());
											cssd.deleteSigninStaff(cachedSiginStaffs
													.get(i).getId());
											mUploadedSize += 1;
											if (mUploadedSize >= mProgressBar
													.getProgress())
												mProgressBar
														.setProgress(mUploadedSize);
										}
									} else {// 部分上传成功
										// Otherwise DATA lists the rejected pairs, and only
										// records not in that list are deleted: a slice of 100
										// with 3 distinct rejections deletes and counts 97.
										List<UploadFailedStaff> uploadFailedStaffs = new ArrayList<UploadFailedStaff>();

										JSONArray result1 = result
												.getJSONArray("DATA");

										// 保存每一个上传失败的用户
										for (int i = 0; i < result1.length(); i++) {
											JSONObject objectTemp = (JSONObject) result1
													.opt(i);

											UploadFailedStaff uploadFailedStaff = new UploadFailedStaff(
													objectTemp
															.getString("USER_ID"),
													objectTemp
															.getString("USER_TYPE"));
											uploadFailedStaffs
													.add(uploadFailedStaff);
										}

										// 判断上传成功的
										for (int i = 0; i < cachedSiginStaffs
												.size(); i++) {
											// A record counts as rejected only when both its user
											// id and its user type match a listed pair.
											boolean isDelete = true;
											for (int j = 0; j < uploadFailedStaffs
													.size(); j++) {
												if (cachedSiginStaffs
														.get(i)
														.getSigninUserId()
														.equals(uploadFailedStaffs
																.get(j)
																.getUserId())
														&& cachedSiginStaffs
																.get(i)
																.getSigninUserType()
																.equals(uploadFailedStaffs
																		.get(j)
																		.getUserType())) {
													isDelete = false;
													break;
												}
											}
											if (isDelete) {
												CachedSigninStaffDaoImpl cssd = new CachedSigninStaffDaoImpl(
														getActivity());
												cssd.deleteSigninStaff(cachedSiginStaffs
														.get(i).getId());
												mUploadedSize += 1;
												if (mUploadedSize >= mProgressBar
														.getProgress())
													mProgressBar
															.setProgress(mUploadedSize);
											}
										}
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							isDone = true;
						}
					});
		}

	}

	/**
	 * Posted by the pull-to-refresh listener once the list has been reloaded.
	 */
	public static final int MSG_COMPLETE_REFRESH = 0;

	/**
	 * Built with the fragment on the main thread, so the refresh ends on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 下拉刷新完成
			case MSG_COMPLETE_REFRESH:

				mListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

}
