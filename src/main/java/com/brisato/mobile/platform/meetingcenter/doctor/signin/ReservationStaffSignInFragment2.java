/*
 * Shows a meeting's staff sign-in list, fetched from the server, grouped under letter headers and
 * filtered to signed, all or unsigned people by a three-button segmented group. Data flows from
 * searchTask or acceptMealTicket into parseSearchDataList, which rebuilds the shared staff lists;
 * sortIndex and sortList then produce mOrderedReservationStaffList, the one list the adapter
 * draws. Tapping an unsigned row, or scanning a code, opens a ConfirmDialog that calls back into
 * this fragment to submit a sign-in, and that reply is parsed the same way and refreshes the list.
 * A side letter index jumps the list through mSelector, and sign-in actions plus opening the
 * screen are written to a local log database.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.ReservationStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.SegmentedRadioGroup;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;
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
 * Implements the radio-group listener itself so the segmented buttons can switch the filter kept
 * in station and refetch.
 */
public class ReservationStaffSignInFragment2 extends Fragment implements RadioGroup.OnCheckedChangeListener{

	private final String TAG = "ReservationStaffSignInFragment";
	/**
	 * Request code matched in onActivityResult for the scanner activity started from the toolbar
	 * button.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;// 用于二维码扫描
	private SegmentedRadioGroup segmentText;
	private CustomLinearLayout mLayoutIndex;	//索引部分的控件
	private TextView mIndexShowTextView;		//索引选中的字母	
	private PullToRefreshListView mListView;	//存放item行的listView 	
	private ListViewAdapter mAdapter = new ListViewAdapter();
	/**
	 * Pixel height given to each letter in the side index; it stays 0 until the background task in
	 * onResume sees the index layout measured.
	 */
	private int mHeight;
	private TextView mScanQRCode;
    /**
     * Which list is displayed: 1 signed, 2 all, 3 unsigned, matching buttons one, two and three;
     * it starts at 2, so all staff show on first load.
     */
    private int station = 2;
    private TextView mBtnOne;
    private TextView mBtnTwo;
    private TextView mBtnThree;
	// 从网页获取到的预约会务人员列表
	private List<ReservationStaff> mReservationStaffList;//所有人
	private List<ReservationStaff> mReceivedReservationStaffList;//签到过的会议人
	private List<ReservationStaff> mUnreceivedReservationStaffList;//未签到过的会议人
	// 排序后的预约会务人员列表
	private List<ReservationStaff> mOrderedReservationStaffList = new ArrayList<ReservationStaff>();
	// 26个英文字母
 	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H","I", "J", "K", "L", "M", "N", "O", "P", "Q","R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	// 储存字母和其对应的位置
	private HashMap<String, Integer> mSelector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records one log entry for opening this screen before any data loads; the operator's own
		// id is used as both the user and the key of the entry.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String operDate = df.format(new Date());
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "085";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		String version = "";
		// If the package version cannot be read, version stays empty and the log entry is still
		// written.
		try { 
			version = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate,userId,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
		OBUMeetingDaoImpl meetingDaoImpl = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
		meetingDaoImpl.addLog(log);	
		
		// 预约会务人员列表初始化
		mReservationStaffList = new ArrayList<ReservationStaff>();
		mReceivedReservationStaffList =new ArrayList<ReservationStaff>();
		mUnreceivedReservationStaffList = new ArrayList<ReservationStaff>();
		
		// The scan button belongs to the host activity's layout, not this fragment's view, so it
		// is looked up through getActivity and set up only while the field is still empty.
		if (mScanQRCode == null) {
			mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
			Drawable drawable1 = getResources().getDrawable(R.drawable.mp_mc_scan_qrcode);
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),drawable1.getIntrinsicHeight());
			mScanQRCode.setCompoundDrawables(drawable1, null, null, null);
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View v) {
					// 调用二维码扫描
					Intent intent = new Intent();
					// The "signin" extra is passed to the scanner; its answer returns through
					// onActivityResult under SCANNIN_GREQUEST_CODE.
					intent.putExtra("position", "signin");
					intent.setClass(getActivity(), OBUCaptureActivity.class);
					startActivityForResult(intent,SCANNIN_GREQUEST_CODE);
				}
			});
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		Log.i(TAG,"onCreateView");	
		View root = inflater.inflate(R.layout.obu_mp_mc_reservationstaff_signin,container, false); 
		//三个按钮
        segmentText = (SegmentedRadioGroup) root.findViewById(R.id.segment_text);
        segmentText.setOnCheckedChangeListener(this);
		//listView区域
		mListView = (PullToRefreshListView) root.findViewById(R.id.signin_reservation_listview);
		// Only pull-from-start is enabled, so the mode check in onRefresh is the one path that
		// triggers a fetch.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);	
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {		
				if(Util.isFastDoubleClick()){	//防止重复点击
					return ;
				}
				// The clicked position is mapped to the data list by subtracting one row ahead of
				// the data. Only rows with a non-empty pinyin name, which sortIndex gives to staff
				// rows, and a sign flag other than "1" open the dialog, so someone already signed
				// cannot be signed again from the list.
				if(!"".equals(mOrderedReservationStaffList.get(position - 1).getPinyinName()) && !"1".equals(mOrderedReservationStaffList.get(position - 1).getSign_flag())){
					String name = mOrderedReservationStaffList.get(position - 1).getUser_nm();
					String user_id = mOrderedReservationStaffList.get(position - 1).getUser_id();
					String user_type = mOrderedReservationStaffList.get(position - 1).getUser_type();
					Spanned msg = Html.fromHtml(
							"您确认 <font color=\"red\">" + name + "</font> 已签到");
					ConfirmDialog dialog = new ConfirmDialog(msg,user_id,user_type);
					// The target fragment lets the dialog reach acceptMealTicket on this instance
					// when the user confirms.
					dialog.setTargetFragment(ReservationStaffSignInFragment2.this, 0);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(), "SigninConfirmDialogFragment");	
				}
			}});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The last-updated label is stamped with the current date and time before the
					// request is sent.
					String label = DateUtils.formatDateTime(getActivity(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);		
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
					if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {						
						searchTask();	//进行联网操作					
					}		
			}
		});	
		
		//索引部分
		mLayoutIndex = (CustomLinearLayout)root.findViewById(R.id.ll_reservationstaff_sigin_index);
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		mIndexShowTextView = (TextView)root.findViewById(R.id.tv_reservationstaff_sigin_show);
		mIndexShowTextView.setVisibility(View.GONE);
		
		//从网络获取数据
		searchTask();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();	
		getIndexView();    //传递索引表的字母
	}

	@Override
	public void onResume() {
		super.onResume();	
		//增加二维码识别完完成后，直接将结果显示在界面中
		MeetingMainActivity2 container = (MeetingMainActivity2)getActivity();
		// Scan results can also arrive through the host activity, which keeps the last scan's
		// bundle; it is cleared once userId and userType have been read so the same scan does not
		// reopen the dialog on the next resume.
		Bundle bundle = container.getSigininBundle();
		if(container.getSigininBundle() != null){
			String info = bundle.getString("result");
			try {
				JSONObject jsonObject = new JSONObject(info);
				String userId = jsonObject.getString("userId");
				String userType = jsonObject.getString("userType");
				((MeetingMainActivity2)getActivity()).setSigininBundle(null);
				String userName = jsonObject.getString("userName");
				Spanned msg = Html.fromHtml("您确认 <font color=\"red\">" + userName+ "</font> 已签到");
				ConfirmDialog dialog = new ConfirmDialog(msg,userId,userType);
				dialog.setTargetFragment(ReservationStaffSignInFragment2.this, 0);
				dialog.setCancelable(false);
				dialog.show(getFragmentManager(), "SigninConfirmDialogFragment");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Polls the index layout's height off the main thread until it is non-zero, then rebuilds
		// the letters on the main thread with the real per-letter height. Example: an index 520
		// pixels tall gives 520 / 26 = 20 pixels per letter.
		new AsyncTask<Void, Void, Integer>() {
			protected void onPreExecute() {
			};
			protected Integer doInBackground(Void... params) {
				while (true) {
					mHeight = mLayoutIndex.getWidgetHeight() / indexStr.length;
					if (mHeight != 0)//mHeight为0时继续等待
						break;
				}
				return mHeight;
			};
			@Override
			protected void onPostExecute(Integer result) {
				if (result != 0) {
					ReservationStaffSignInFragment2.this.getIndexView();
				}
			};
		}.execute();			
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Any other result code, such as a cancelled scan, does nothing.
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns its payload under "bundle"; its "result" string is JSON
				// carrying userId, userType and userName, all of which must be present for the
				// dialog to show.
				Bundle bundle = data.getBundleExtra("bundle");	//获取二维码的解析结果
				String info = bundle.getString("result");	
				try {
					JSONObject jsonObject = new JSONObject(info);
					String userId = jsonObject.getString("userId");
					String userType = jsonObject.getString("userType");
					String userName = jsonObject.getString("userName");
					Spanned msg = Html.fromHtml("确定将 <font color=\"red\">" + userName+ "</font> 已签到状态？");
					ConfirmDialog dialog = new ConfirmDialog(msg,userId,userType);
					dialog.setTargetFragment(ReservationStaffSignInFragment2.this, 0);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(), "SigninConfirmDialogFragment");
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			break;
		default:
			break;
		}
	}
	
	/** 获取索引 */
	public void getIndexView() {
		// mHeight is 0 when called from onStart before layout. Each call replaces the 26 letter
		// views in mLayoutIndex.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
		// Removing the old views first keeps the index at exactly 26 letters no matter how often
		// this runs.
		mLayoutIndex.removeAllViews();
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// 通过监听touch的位置，跳转到对应的listView列表中
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// Turns the touch height into a letter. Example: with mHeight 20 a touch at y
					// 95 gives index 4, letter "E"; a touch past the last letter gives 26 or more
					// and only changes the background.
					int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) { // 防止越界
						String key = indexStr[index];
						if (mSelector != null && mSelector.containsKey(key)) {
							int pos = mSelector.get(key);
							//存在头部时需加上头部数量的偏移
							if(mListView.getRefreshableView().getHeaderViewsCount() > 0){
								mListView.getRefreshableView().setSelectionFromTop(mListView.getRefreshableView().getHeaderViewsCount()+pos,0);
							}else{
								mListView.getRefreshableView().setSelectionFromTop(pos,0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);//显示TextView控件
							mIndexShowTextView.setText(indexStr[index]);
						}
					}
					int action = event.getAction();
					// The index darkens while pressed; on release it turns transparent again and
					// the floating letter is hidden.
					if (action == MotionEvent.ACTION_DOWN) {
						mLayoutIndex.setBackgroundColor(Color.parseColor("#606060"));							
					} else if (action == MotionEvent.ACTION_MOVE) {					
					} else if (action == MotionEvent.ACTION_UP) {		
						mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);					
					}
					// Returning true keeps the layout receiving MOVE and UP events for the rest of
					// the gesture.
					return true;
				}
			});
		}
	}
	
	/**按钮改变选中的状态*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == segmentText){	
			//更新按钮背景
			setButtonImage();
			//每次点击按钮过后都将数据清零
			mReservationStaffList.clear();
			mReceivedReservationStaffList.clear();
			mUnreceivedReservationStaffList.clear();
			mOrderedReservationStaffList.clear();
			// These loops run over the ordered list that was just cleared, so mSelector stays
			// empty until parseSearchDataList rebuilds it.
			mSelector = new HashMap<String, Integer>();
			for (int j = 0; j < indexStr.length; j++) {
				for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
					if (mOrderedReservationStaffList.get(i).getUser_nm().equals(indexStr[j])) {
						mSelector.put(indexStr[j], i);
					}
				}
			}
			mListView.setAdapter(mAdapter);		
			mAdapter.notifyDataSetChanged();
			//二次刷新联网		
			if(checkedId == R.id.button_one){
				station = 1;
				searchTask();
			}else if(checkedId == R.id.button_two){
				station = 2;
				searchTask();
			}else if(checkedId == R.id.button_three){
				station = 3;
				searchTask();
			}		
		}
	}

	/** 对预约订餐的人按姓名排序 */
	public  String[] sortIndex(List<ReservationStaff> mReservationStaffList2) {
		// 使用TreeSet把人员姓名的首字母排序，并且不重复
		TreeSet<String> indexSet = new TreeSet<String>();
		// Collects the upper-case first letter of each name; the TreeSet drops duplicate letters
		// and keeps them sorted. An empty name makes substring(0, 1) throw.
		for (ReservationStaff reservationStaff : mReservationStaffList2) {	
			indexSet.add(((PinyinUtils.getIndexCharacter(reservationStaff.getUser_nm().substring(0, 1)))+"").toUpperCase());  //排序（按26个字母）
		}
		// 此时array.length = 人员的条目数 + 首字母的条目数		
		String[] array = new String[mReservationStaffList2.size() + indexSet.size()];
		// 先放入首字母
		int k = 0;
		// Letters fill the front of the array and staff keys the rest; the final sort then
		// interleaves them.
		for (Iterator<String> iterator = indexSet.iterator(); iterator.hasNext();) {
			String t = iterator.next();
			array[k] = t;
			k++;
		}
	
		//将中文汉字转换成拼音串
		String[] userIndex = new String[mReservationStaffList2.size()];
		//在拼音的结尾加上userId,用以区分相同的名字
		for(int i = 0 ;i < mReservationStaffList2.size();i++){
			// The user id is appended to the pinyin so two people with the same name get distinct
			// keys that sortList can tell apart.
			mReservationStaffList2.get(i).setPinyinName(PinyinUtils.convertName2Pinyin(mReservationStaffList2.get(i).getUser_nm().toString())+mReservationStaffList2.get(i).getUser_id());//将转换后的字符串放入mReservationStaffList2中
			userIndex[i] = PinyinUtils.convertName2Pinyin(mReservationStaffList2.get(i).getPinyinName());		
		}	
		int j = 0;
		for (int i = indexSet.size(); i < array.length;i ++) {
			array[i] = userIndex[j];
			j++;
		}
		//排序显示
		Arrays.sort(array,String.CASE_INSENSITIVE_ORDER);
		//返回名字的拼音和首拼音
		return array;
	}
	
	/** 对消息ArrayList集合进行排序*/
	private void sortList(String[] array,List<ReservationStaff> mReservationStaffList3) {		
		// Cleared first so repeated calls rebuild the order instead of appending to it.
		mOrderedReservationStaffList.clear();
		for (int m = 0; m < array.length; m++) {
			// One-character entries become header rows; each longer entry adds a copy of every
			// staff member whose pinyin name equals it, in array order.
			if (array[m].length() != 1) {
				for (int n = 0; n < mReservationStaffList3.size(); n++) {
					if (array[m].equals(mReservationStaffList3.get(n).getPinyinName())) {
							// A new object is built for each match, so the ordered list holds
							// separate objects from the source lists.
							ReservationStaff info = new ReservationStaff(mReservationStaffList3.get(n).getId(), 
									                                             mReservationStaffList3.get(n).getUser_id(), 
									                                             mReservationStaffList3.get(n).getUser_nm(), 
									                                             mReservationStaffList3.get(n).getPinyinName(), 
									                                             mReservationStaffList3.get(n).getUser_type(), 
									                                             mReservationStaffList3.get(n).getSign_flag(), 
									                                             mReservationStaffList3.get(n).getRecord_date(), 
									                                             mReservationStaffList3.get(n).getCompany());
							mOrderedReservationStaffList.add(info);
					}
				}
			} else {
				mOrderedReservationStaffList.add(new ReservationStaff(array[m]));
			}
		}
	}
	
	// ListView的适配器
	class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list is reported as zero rows instead of failing.
			return mOrderedReservationStaffList == null? 0: mOrderedReservationStaffList.size();
		}

		@Override
		public ReservationStaff getItem(int position) {
			return mOrderedReservationStaffList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled view is passed in; the ViewHolder stores itself as
			// the view's tag so getTag finds it when the view is reused.
			if (convertView == null) {
				convertView = View.inflate(ReservationStaffSignInFragment2.this.getActivity(),R.layout.mp_mc_mealticket_list_item, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ReservationStaff item = getItem(position);
			String userId = item.getUser_id();		
			// Rows without a user id are letter headers: grey background, no icon or company, only
			// the letter text. Staff rows are white with an icon picked by sign flag, "0" unsigned
			// and "1" signed.
			if(TextUtils.isEmpty(userId)){
				//隐藏imageview,背景变成灰色	
				holder.iv_mealticket_icon.setVisibility(View.GONE);
				holder.tv_company.setVisibility(View.GONE);
				holder.tv_name.setText(item.getUser_nm());
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#F0F0F0"));
			}else{
				//显示imageview,设置icon
				holder.iv_mealticket_icon.setVisibility(View.VISIBLE);
				holder.tv_company.setVisibility(View.VISIBLE);
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#FFFFFF"));
			    if("0".equals(item.getSign_flag())){
				     holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_unsigned_in);
			    }else if("1".equals(item.getSign_flag())){
				     holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_signed_in);
			     }				
				holder.tv_name.setText(item.getUser_nm());
				holder.tv_company.setText(item.getCompany());
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_mealticket_listiem;
			ImageView iv_mealticket_icon;
			TextView tv_name;
			TextView tv_company;

			public ViewHolder(View view) {
				ll_mealticket_listiem = (LinearLayout) view.findViewById(R.id.mealticket_listitem);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_company = (TextView) view.findViewById(R.id.tv_company);
				iv_mealticket_icon = (ImageView) view.findViewById(R.id.iv_mealticket_icon);
				view.setTag(this);
			}
		}
	}
	
	/**
	 * Static with a no-argument constructor so the framework can recreate it; the message and ids
	 * travel in the arguments Bundle, and onCreateDialog reads them back rather than relying on
	 * fields set by the constructor.
	 */
	public static class ConfirmDialog extends DialogFragment {
		private Spanned mMessage;
		private String mUserId;
		private String mUserType;
		public ConfirmDialog() {
		}
		public ConfirmDialog(Spanned message,String user_id,String user_type) {
			Bundle args = new Bundle();
			args.putCharSequence("message", message);
			args.putString("userId", user_id);
			args.putString("userType", user_type);
			setArguments(args);
		}
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			// The message is copied into a SpannedString so the red name styling from
			// Html.fromHtml is kept when shown.
			mMessage = new SpannedString(args.getCharSequence("message"));
			mUserId = args.getString("userId");
			mUserType = args.getString("userType");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,null);
			TextView msgTextView = (TextView) view.findViewById(R.id.confirm_msg);
			msgTextView.setText(mMessage);
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog.this.dismiss();
				}
			});
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target fragment set by the caller receives the confirmation and submits
					// with SIGNIN_TYPE_MANUAL, whether the dialog came from a row tap or a scan.
					ReservationStaffSignInFragment2 fragment = (ReservationStaffSignInFragment2) getTargetFragment();
					fragment.acceptMealTicket(mUserId,mUserType,fragment.SIGNIN_TYPE_MANUAL);
					// This only redraws the current rows; the updated list arrives later, when the
					// save response is parsed.
					fragment.mAdapter.notifyDataSetChanged();
					ConfirmDialog.this.dismiss();
				}
			});	
			builder.setView(view);
			return builder.create();
		}
	}

	private void searchTask() {
		String url = "OBUMeeting/GetMeetingSignList";
		// Posts the operator's credentials and meeting id built by the no-argument
		// PackageParameter.
		HttpRequest.getInstance().post(getActivity(), url, PackageParameter(),
				true,TAG, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject data) {
						if (data == null) {
							System.out.println("没有返回数据");
						} else {
							// An empty user id and SIGNIN_TYPE_NONE tell parseSearchDataList to
							// skip writing a log entry.
							parseSearchDataList(data.toString(),"",SIGNIN_TYPE_NONE);
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Ends the pull-to-refresh animation on a network failure so the list can
						// be pulled again.
						mListView.onRefreshComplete();
					}
				});

	}
	
	private JSONObject PackageParameter() {
		// Request body for fetching the list; a failing put is printed and the object is returned
		// with whatever was added before it.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());		
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Same fields as the list request plus the person being signed in, sent to the save endpoint.
	 */
	private JSONObject PackageParameter(String userId,String userType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());		
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
			jsonObject.put("signUserId", userId);
			jsonObject.put("signUserType", userType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private void parseSearchDataList(String jsondata,String userId,int type) {
		try {
			final JSONObject jsonMealTicket = new JSONObject(jsondata);
			// SUCCESS arrives as a string: "1" rebuilds the list, "0" shows ERROR_MSG, and any
			// other value does nothing.
			int isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));
			if(isOK == 1){
				// A non-empty userId marks the reply to a sign-in, so a log entry records it; the
				// operation type differs between manual and scan submissions and stays empty for
				// any other type.
				if(!TextUtils.isEmpty(userId)){//表示增加日志
					String operType = "";
					if(SIGNIN_TYPE_MANUAL == type){
						operType = "087";
					}else if(type == SIGNIN_TYPE_SCAN){
						operType = "086";
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
					String operDate = df.format(new Date());
					String userId2 = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFun = "003";
					String operKeyId = userId;
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String version = "";
					try { 
						version = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e) { 
						e.printStackTrace();
					}
					String name = "";
					// The name is looked up before the lists are cleared below, so it comes from
					// the list as it was before this response; a person not found leaves the name
					// empty.
					for(ReservationStaff itator : mReservationStaffList){
						if(userId.equals(itator.getUser_id())){
							name = itator.getUser_nm();
							break;
						}
					}
					String operComment = "人员："+name+"，操作成功";				
					OBUMeetingLog log = new OBUMeetingLog(operDate,userId2,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
					OBUMeetingDaoImpl meetingDaoImpl = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
					meetingDaoImpl.addLog(log);		
				}
				//获取数据					
				mReservationStaffList.clear();
				mReceivedReservationStaffList.clear();
				mUnreceivedReservationStaffList.clear();
				mOrderedReservationStaffList.clear();
				//获取信息	
				JSONArray signJsonArray = jsonMealTicket.getJSONArray("DATA");			
				for (int i = 0; i < signJsonArray.length(); i++) {
					ReservationStaff info = new ReservationStaff();
					final JSONObject temp = (JSONObject) signJsonArray.opt(i);
					String id = temp.getString("ID");
					String user_id = temp.getString("USER_ID");
					String user_nm = temp.getString("USER_NM");
					String user_type = temp.getString("USER_TYPE");
					String sign_flag = temp.getString("SIGN_FLAG");
					String record_date = temp.getString("RECORD_DATE");
					String company = temp.getString("COMPANY");
					// Entries with USER_TYPE "003" are kept out of every list.
					if(!"003".equals(user_type)){//过滤掉类型为003的人员
						info.setId(id);
						info.setUser_id(user_id);
						info.setUser_nm(user_nm);
						info.setPinyinName("");
						info.setUser_type(user_type);
						info.setSign_flag(sign_flag);
						info.setRecord_date(record_date);
						info.setCompany(company);
						mReservationStaffList.add(info);
					}
				}
					
				// Flag "0" goes to the unsigned list and "1" to the signed list; any other flag
				// appears only under "all".
				for(int i = 0 ; i < mReservationStaffList.size() ; i++){
					if("0".equals(mReservationStaffList.get(i).getSign_flag())){
						mUnreceivedReservationStaffList.add(mReservationStaffList.get(i));
					}else if("1".equals(mReservationStaffList.get(i).getSign_flag())){
						mReceivedReservationStaffList.add(mReservationStaffList.get(i));
					}
				}	
					
				// station picks which list is sorted for display; sortIndex also writes each
				// person's pinyin name into that chosen source list.
				if(2 == station){
					String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
					sortList(mOrderedPinyinNames,mReservationStaffList);
				}else if(3 == station){
					String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
					sortList(mOrderedPinyinNames,mUnreceivedReservationStaffList);
				}else if(1 == station){
					String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
					sortList(mOrderedPinyinNames,mReceivedReservationStaffList);
				}					
				// Maps each letter to the row whose name equals it; the TreeSet gives one header
				// per letter, so each present letter gets one position and absent letters stay out
				// of the map.
				mSelector = new HashMap<String, Integer>();
				for (int j = 0; j < indexStr.length; j++) {
					for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
						if (mOrderedReservationStaffList.get(i).getUser_nm().equals(indexStr[j])) {
						 mSelector.put(indexStr[j], i);
						}
					}
				}	
				// Setting the adapter again and notifying redraws the list from the rebuilt
				// ordered list.
				mListView.setAdapter(mAdapter);				
				mAdapter.notifyDataSetChanged();
			}else if(isOK == 0){
				String error_msg = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
				// On a failed sign-in the log keeps the server's reason, and the displayed list is
				// left as it was.
				if(!TextUtils.isEmpty(userId)){
					//当表示签到失败的时候，将失败的理由存入日志
					String operType = "";
					if(SIGNIN_TYPE_MANUAL == type){
						operType = "087";
					}else if(type == SIGNIN_TYPE_SCAN){
						operType = "086";
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
					String operDate = df.format(new Date());
					String userId2 = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFun = "003";
					String operKeyId = userId;
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String version = "";
					try { 
						version = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e) { 
						e.printStackTrace();
					}
					String name = "";
					for(ReservationStaff itator : mReservationStaffList){
						if(userId.equals(itator.getUser_id())){
							name = itator.getUser_nm();
							break;
						}
					}
					String operComment = "人员："+name+"，操作失败，理由："+error_msg;				
					OBUMeetingLog log = new OBUMeetingLog(operDate,userId2,operFun,operKeyId,operType,deviceCode,deviceDetail,version,operComment);
					OBUMeetingDaoImpl meetingDaoImpl = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
					meetingDaoImpl.addLog(log);	
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 提交签到
	private void acceptMealTicket(final String userId,final String userType,final int type) {
		// The save response is parsed like a list response, so after a successful sign-in its DATA
		// replaces the displayed list.
		String url = "OBUMeeting/SaveMeetingSign";
		HttpRequest.getInstance().post(getActivity(), url,
				PackageParameter(userId,userType), true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject data) {
						if (data == null) {
							System.out.println("没有返回数据");
						} else {
							parseSearchDataList(data.toString(),userId,type);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	//改变按钮背景
	private void setButtonImage(){	
		// Colours the segment buttons: the checked one gets a black background and the others
		// white; children up to but not including the last are handled.
		int count = segmentText.getChildCount();
		if(count > 1){
			for(int i = 0 ; i < count - 1 ; i++){
				RadioButton radioButton = (RadioButton)segmentText.getChildAt(i);
				// The background resource is set first so the following cast reads a
				// GradientDrawable that can be tinted.
				radioButton.setBackgroundResource(R.drawable.mp_mc_segment_radio_selected);
			    if (radioButton.isChecked()) {  
				     GradientDrawable mGradientDrawable = (GradientDrawable) radioButton.getBackground();  
				     mGradientDrawable.setColor(getResources().getColor(R.color.black));  
			    } else {  
				     GradientDrawable mGradientDrawable = (GradientDrawable) radioButton.getBackground();  
				     mGradientDrawable.setColor(getResources().getColor(R.color.white));  
			      }  	 
			}
		}
	}
	
	/**
	 * Source of a submission passed through to parseSearchDataList: scan and manual choose
	 * different log operation types, and none skips logging.
	 */
	private final int SIGNIN_TYPE_SCAN = 0;
	private final int SIGNIN_TYPE_MANUAL = 1;
	private final int SIGNIN_TYPE_NONE = 2;
}
