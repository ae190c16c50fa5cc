/*
 * Shows the signed-in user's saved contacts as an A–Z list with letter header rows and a touchable
 * side index, and lets the user delete a contact or copy it into the phone's address book with a
 * swipe menu. New contacts arrive as JSON, either in the launching intent or from the scan
 * activity's result, and the user's own card can be shown as a QR code or edited in a dialog.
 * After every change to the contact table, the same three steps run in this order: sortIndex, then
 * sortList, then rebuilding mSelector, and then the adapter is notified. The adapter, the side
 * index and the swipe menu all read mOrderedContactsList and mSelector, so those must be rebuilt
 * before the list is redrawn. Several actions also write an operation log row to the local
 * database.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.mobile.platform.meetingcenter.doctor.LoggingOnUserInSPImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.GuidePageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.code.create.CodeCreate;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.customdialog.CustomDialog;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Resolution;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenu;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuCreator;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuItem;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuListView;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuListView.OnSwipeListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactManageActivity extends LoggingOnUserInSPImpl implements OnClickListener {

	private final String TAG = "ContactManageActivity";
	 /**
	  * Filled with one TextView per letter by getIndexView once its height is known, and carries
	  * the touch listener that scrolls the list.
	  */
	 private LinearLayout mLayoutIndex; // 显示索引A~Z的布局
	 private ListViewAdapter mAdapter;
	public static int deviceWidth;
	
    // 触摸索引时显示当前字母的文本
    private TextView mIndexShowTextView;

	// A~Z
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Contacts as read from the database for the current user; it holds no header rows, and
	 * sortIndex writes pinyin names into these objects.
	 */
	private List<Contact> mContactsList = null;
	/**
	 * The list the adapter displays: single-letter header entries followed by copies of the
	 * contacts filed under them; sortList only appends, so callers clear it before rebuilding.
	 */
	private List<Contact> mOrderedContactsList = new ArrayList<Contact>();
	private SwipeMenuListView mListView;
	// 每个索引字母的高度值
	private int mHeight;

	// 索引字母对应的列表位置
	private HashMap<String, Integer> mSelector;

	/**
	 * Set once the index letters have been laid out, so later focus changes do not add a second
	 * set of letter views.
	 */
	private boolean mFlag = false;

	/**
	 * Request code for the scan activity; onActivityResult handles only results that carry this
	 * code.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	
	/**
	 * Builds the views, loads and orders the contacts, applies any JSON contact passed in the
	 * intent, and opens the guide page the first time only.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_mc_activity_contact_manage);
		
		Resolution.getInstance().setActivity(this);
		
		/**
		 * 记录用户的操作到手机数据库
		 */
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The log row is written on every creation of this activity, with operation type "081".
		String operDate = df.format(new Date());
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "081";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		String version = "";
		try {
			version = Util.getVersionName(this);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getApplicationContext()).addLog(log);
		
		findViewById(R.id.tv_mycard).setOnClickListener(this);
		findViewById(R.id.iv_mycard).setOnClickListener(this);
		findViewById(R.id.tv_edit_mycard).setOnClickListener(this);
		findViewById(R.id.iv_edit_mycard).setOnClickListener(this);
		
		findViewById(R.id.tv_add_card).setOnClickListener(this);
		findViewById(R.id.iv_add_card).setOnClickListener(this);
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mLayoutIndex = (LinearLayout) this.findViewById(R.id.layout_index);
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		mListView = (SwipeMenuListView) this.findViewById(R.id.contact_listview);
		mIndexShowTextView = (TextView) this.findViewById(R.id.tv_show);
		mIndexShowTextView.setVisibility(View.GONE);
		 DisplayMetrics dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Swipe menus are built only for view type 1, which getItemViewType gives to contact rows,
		// so letter headers get no delete or add buttons.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 1:
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(
							0xC9, 0xC9, 0xCE)));
					// Both buttons are 90dp wide; on a screen with density 2.0, dp2px gives 180 px
					// each.
					deleteItem.setWidth(dp2px(90));
					deleteItem.setTitle("删除");
					deleteItem.setIcon(R.drawable.mp_mc_mycard_delete);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(
							0x55, 0x64, 0x77)));
					deleteItem.setTitleSize(14);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					
					SwipeMenuItem add2localItem = new SwipeMenuItem(
							getApplicationContext());
					add2localItem.setBackground(new ColorDrawable(Color.rgb(
							0xC9, 0xC9, 0xCE)));
					add2localItem.setWidth(dp2px(90));
					add2localItem.setTitle("添加通讯录");
					add2localItem.setIcon(R.drawable.mp_mc_mycard_add2local);
					add2localItem.setBackground(new ColorDrawable(Color.rgb(
							0x55, 0x64, 0x77)));
					add2localItem.setTitleSize(14);
					add2localItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(add2localItem);
					break;
				}

			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position is an index into mOrderedContactsList, the same list the adapter
				// shows; button index 0 is delete and 1 is add to phone contacts, in the order
				// they were added to the menu.
				Contact item = mOrderedContactsList.get(position);
				switch (index) {
				case 0:
					// delete
					delete(item);
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String operDate = df.format(new Date());
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFun = "003";
					String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operType = "083";
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String version = "";
					try {
						version = Util.getVersionName(ContactManageActivity.this);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					String operComment = "";
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
					new OBUMeetingDaoImpl(getApplicationContext()).addLog(log);
					
					
					return true;
				case 1:
					// add to local contact
					add2local(item);
					return false;
				}
				return true;
			}
		});
		
		// set SwipeListener
		mListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});



		// Loads the rows stored for the current user; sortIndex and sortList below depend on this
		// list being set first.
		mContactsList = new OBUMeetingContactDaoImpl(this).findAllContact(LoginUserInfo.getLoginUserInfoInstance().getUserId());

		String[] mOrderedPinyinNames = sortIndex(mContactsList);
		sortList(mOrderedPinyinNames);
		
		// For each letter A–Z, stores the position of the header row whose name equals it; later
		// matches overwrite earlier ones, and letters with no contacts get no entry, so touching
		// them does not scroll.
		mSelector = new HashMap<String, Integer>();

		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedContactsList.size(); i++) {
				if (mOrderedContactsList.get(i).getName().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}

		// The adapter reads mOrderedContactsList and mSelector directly, so both are ready before
		// it is attached.
		mAdapter = new ListViewAdapter();
		
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		
		
		
		
		
		
		Intent intent = getIntent();
		// A caller may pass the scanned JSON in a "result" string inside a "bundle" extra, and it
		// is added just like a scan result.
		if(intent.hasExtra("bundle")){
			Bundle extra = intent.getBundleExtra("bundle");
			if(extra.containsKey("result")){
				String info = extra.getString("result");
				addContact(info);
			}
		}
		
		// guide page function
		SharedPreferences settings = getSharedPreferences("CURRENT_USER_INFO", MODE_PRIVATE);
		// The flag is saved before the guide starts, so the guide page is shown only once for this
		// preferences file.
		if(!settings.getBoolean("hasInContact", false)){
			Intent intentTemp = new Intent(this, GuidePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("guidePage", "3");
			intentTemp.putExtras(bundle);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("hasInContact", true);
			editor.commit();
			startActivity(intentTemp);
		}
	}


	/**
	 * 按排序后的名字重建列表，单个字母的项作为索引标题
	 */
	private void sortList(String[] allNames) {
		
		// Entries of length 1 are the index letters from sortIndex and become header rows; every
		// other entry is matched against each contact's stored pinyin name, and each match is
		// copied into the display list in sorted order.
		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() != 1) {
					for (int j = 0; j < mContactsList.size(); j++) {
						if (allNames[i].equals(mContactsList.get(j).getPinyinName())) {
							Contact contact = new Contact(
									mContactsList.get(j).getId(), 
									mContactsList.get(j).getName(),
									mContactsList.get(j).getPinyinName(),
									mContactsList.get(j).getPhoneNumber(),
									mContactsList.get(j).getHospital(),
									mContactsList.get(j).getDepartment()
							);							
							mOrderedContactsList.add(contact);
						}else{
							continue;
						}
					}
			} else {
				mOrderedContactsList.add(new Contact(allNames[i]));;
			}
		}
	}
	 /**
	  * The index layout has no measured height until the window is laid out, so the height per
	  * letter is worked out here rather than in onCreate.
	  */
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	  // 获得适当的高度分离文本
	  if (mFlag == false) {
	   // Example: a measured height of 780 px divided among 26 letters gives 30 px per letter.
	   mHeight = mLayoutIndex.getMeasuredHeight() / indexStr.length;

	   // 设置均匀分布的文本
	   getIndexView();
	   mFlag = true;
	  }
	 }


	/**
	 * 分类列表并得到首字母排序名
	 * 
	 * @param contactList
	 * @return
	 */
	public String[] sortIndex(List<Contact> contactList) {
		// The TreeSet keeps each index letter once, in order; for example, two contacts filed
		// under L add a single "L".
		TreeSet<String> set = new TreeSet<String>();
		for (Contact contact : mContactsList) {
			set.add(String.valueOf(
					PinyinUtils.getIndexCharacter(contact.getName().substring(
							0, 1))).toUpperCase());
		}
		// The result holds one letter entry per distinct index letter plus one pinyin entry per
		// contact.
		String[] names = new String[mContactsList.size() + set.size()];
		int i = 0;
		int j;
		for (String string : set) {
			names[i] = string;
			i++;
		}
		String[] pinyinNames = new String[mContactsList.size()];
		for (j = 0; j < mContactsList.size(); j++) {
			// Each contact's pinyin name is its converted name with its id appended, so contacts
			// with the same name still get different strings.
			mContactsList.get(j).setPinyinName(PinyinUtils.convertName2Pinyin(mContactsList.get(j).getName().toString())
					+ mContactsList.get(j).getId());
			new OBUMeetingContactDaoImpl(getApplicationContext()).editContact(mContactsList.get(j).getId(), mContactsList.get(j).getPinyinName() + mContactsList.get(j).getId());
			pinyinNames[j] = PinyinUtils.convertName2Pinyin(mContactsList.get(j).getPinyinName());
		}
		System.arraycopy(pinyinNames, 0, names, set.size(),
				pinyinNames.length);
		// Sorting without case puts each letter right before the names that begin with it: "L",
		// "li3", "W", "wang7" stay in that order, because "L" compares as a prefix of "li3".
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * 设置右侧ABCDEFG.....的TextView
	 */
	public void getIndexView() {
		// Each letter gets the same height, mHeight, so a touch's y position divided by mHeight
		// gives the letter under the finger.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// The listener sits on the whole index layout, not on each letter, and every pass
			// through the loop sets an identical one.
			mLayoutIndex.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					float y = event.getY();
					// Example: with 30 px per letter, a touch at y = 95 gives index 3, which is
					// "D"; a y above or below the layout falls outside 0–25 and is ignored.
					int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) {
						String key = indexStr[index];
						if (mSelector.containsKey(key)) {
							int pos = mSelector.get(key);
							// ListView positions count header views first, so the target row is
							// shifted past them.
							if (mListView.getHeaderViewsCount() > 0) {

								mListView.setSelectionFromTop(
										pos + mListView.getHeaderViewsCount(),
										0);
							} else {

								mListView.setSelectionFromTop(
										pos,
										0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}
					// The layout turns grey while pressed and goes back to transparent on release,
					// which also hides the large letter display.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mLayoutIndex.setBackgroundColor(Color.parseColor("#606060"));
						break;

					case MotionEvent.ACTION_UP:
						mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
						break;
					}
					// Returning true keeps the move and up events coming to this listener after
					// the down event.
					return true;
				}
			});

		}

	}

	private void delete(Contact contact) {
		// The database delete runs on a worker thread, and the list is rebuilt in onPostExecute,
		// which runs on the UI thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = deleteContactInDatabase(contact);
				return result;
			}

			@Override
			protected void onPostExecute(String jsondata) {
				if ("ok".equals(jsondata)) {
					updateUI();
				} 
			}
		}.execute();
	}
	
	/**
	 * Recomputes the pinyin order and the header positions from mContactsList after a deletion;
	 * the clear is needed because sortList appends.
	 */
	private void updateUI() {
		mOrderedContactsList.clear();
		String[] mOrderedPinyinNames = sortIndex(mContactsList);
		sortList(mOrderedPinyinNames);
		
		mSelector = new HashMap<String, Integer>();

		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedContactsList.size(); i++) {
				if (mOrderedContactsList.get(i).getName().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除联系人
	 * 
	 * @return
	 */
	private String deleteContactInDatabase(Contact contact) {
		// Deletes the row by id and then drops the same contact from mContactsList, so the rebuild
		// that follows no longer shows it; it returns "ok" in every case.
		int id = contact.getId();
		new OBUMeetingContactDaoImpl(getApplicationContext()).deleteContactById(id);
		for (int i = 0; i < mContactsList.size(); i++) {
			if (mContactsList.get(i).getId() == id) {
				mContactsList.remove(i);
				break;
			}
		}
		return "ok";
	}

	/**
	 * 添加到本机通讯录里
	 * 
	 * @param contact
	 */
	private void add2local(Contact contact) {
		
		// Writes into the system contacts provider: first an empty raw contact, then name,
		// organization and phone rows linked to it by its id.
		Log.i(TAG, "add2local");
		String name = null;				//联系人姓名
		String phoneNumber = null;		// 手机号
		String hospital = null;			// 医院名字
		String department = null;		// 部门名字
		Uri nameUri = null;				//insert后返回的Uri
		Uri hospitalUri = null;			//insert后返回的Uri
		Uri telNoUri = null;				//insert后返回的Uri	

			name = contact.getName();
			phoneNumber = contact.getPhoneNumber();
			hospital = contact.getHospital();
			department = contact.getDepartment();

			// 第一步：生成rawcontact空联系人，获取id
			ContentValues values = new ContentValues();
			// Inserting empty values creates a raw contact whose id the data rows below must refer
			// to; values is cleared between inserts so that fields from one row do not carry into
			// the next.
			Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			values.clear(); // 继续使用values

			// 填充姓名
			values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
			// The MIME type tells the provider which kind of data row each insert creates.
			values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, name);
			nameUri = getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values);
			values.clear(); // 继续使用values

			// 填充组织结构信息，涉及域Company和department
			values.put(Organization.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					Organization.CONTENT_ITEM_TYPE);
			values.put(Organization.DEPARTMENT, department);
			values.put(Organization.COMPANY, hospital);
			values.put(Organization.TYPE, Organization.TYPE_WORK);
			hospitalUri = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			
			values.clear();
			// 填充电话号码信息，涉及域Phone.NUMBER
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phoneNumber);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			telNoUri = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			
			
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String operDate = df.format(new Date());
			String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			String operFun = "003";
			String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			// This log row, with operation type "084", is written after the inserts whether or not
			// they succeeded.
			String operType = "084";
			String deviceCode = "003";
			String deviceDetail = Util.acquireDeviceDetail();
			String version = "";
			try {
				version = Util.getVersionName(this);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			String operComment = "";
			OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
			new OBUMeetingDaoImpl(getApplicationContext()).addLog(log);
				
			// The success toast appears only when the text of all three returned URIs is
			// non-empty.
			if(!(TextUtils.isEmpty(nameUri.toString()) 
					|| TextUtils.isEmpty(hospitalUri.toString())
					|| TextUtils.isEmpty(telNoUri.toString()))){
				Toast.makeText(this, "已成功保存到通讯录中", Toast.LENGTH_SHORT).show();
			}
		}

	/**
	 * Serves mOrderedContactsList to the list view; rows with id 0 are drawn and treated as letter
	 * headers, and all other rows as contacts.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			// Two view types make the list view reuse header views only for headers and contact
			// views only for contacts.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions stored in mSelector are header rows (type 0); every other row is a contact
			// (type 1), which is the type the swipe menu creator checks.
			return mSelector.containsValue(position) ? 0 : 1;
		}

		@Override
		public int getCount() {
			return mOrderedContactsList.size();
		}

		@Override
		public Contact getItem(int position) {
			return mOrderedContactsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows with id 0 cannot be selected, so letter headers do not respond to clicks.
			return mOrderedContactsList.get(position).getId() == 0 ? false : super.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The ViewHolder constructor stores itself as the view's tag, so getTag below always
			// finds a holder on a newly inflated view.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.mp_mc_list_item, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Contact item = getItem(position);

			// A header shows only its letter in the name field; removing the right-hand layout's
			// children leaves the phone and hospital fields empty for it.
			if (item.getId() != 0) {
				holder.tv_name.setText(item.getName());
				holder.tv_hospital.setText(item.getHospital());
				holder.tv_phoneNumber.setText(item.getPhoneNumber());
			} else if (item.getId() == 0) {
				holder.ll_rightLayout.removeAllViewsInLayout();
				holder.tv_name.setText(item.getName());
			}

			return convertView;
		}

		/**
		 * Keeps the child views of one row so recycled rows skip findViewById.
		 */
		class ViewHolder {

			LinearLayout ll_rightLayout;
			TextView tv_name;
			TextView tv_phoneNumber;
			TextView tv_hospital;

			public ViewHolder(View view) {
				ll_rightLayout = (LinearLayout) view
						.findViewById(R.id.ll_right);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_phoneNumber = (TextView) view
						.findViewById(R.id.tv_phone_number);
				tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
				view.setTag(this);
			}
		
		}
	
	}	
	
	
	/**
	 * Turns a dp value into pixels at the current screen density, rounding down through the int
	 * cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Dialog for editing the user's own card: it fills its fields from the saved name, phone and
	 * hospital, and saves them only after they pass the checks.
	 */
	class EditMycardDialog extends CustomDialog{

		private EditText mEditTextName;
		private EditText mEditTextTelNo;
		private EditText mEditHospital;
		
		protected EditMycardDialog(Context context, int customDialogLayout) {
			super(context, customDialogLayout);
		}

		@Override
		protected void onClickOKButton() {
			// A second tap that comes too soon after the first is ignored, so one save is not run
			// twice.
			if(Util.isFastDoubleClick()){
				return;
			}
			String name = mEditTextName.getText().toString();
			String phoneNumber = mEditTextTelNo.getText().toString();
			String hospital = mEditHospital.getText().toString();
			
			// 判断用户信息合法性
			if(TextUtils.isEmpty(name)){
				Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(phoneNumber)){
				Toast.makeText(getApplicationContext(), "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!TextUtils.isDigitsOnly(phoneNumber)){
				Toast.makeText(getApplicationContext(), "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(hospital)){
				Toast.makeText(getApplicationContext(), "单位不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Saving happens only after every check has passed, and the dialog is dismissed after
			// that.
			updateUserName(name);
			updateUserTelNo(phoneNumber);
			updateHospital(hospital); 
			this.getCustomDialog().dismiss();
		}

		@Override
		protected void onClickCancelButton() {
			this.getCustomDialog().dismiss();
		}
		
		
		
		
		
	    /**
	     * 初始化弹出框控件
	     */
	    private void initDialog() {
	    	
	    	mEditTextName = (EditText) getCustomDialog().findViewById(R.id.et_name);
	    	mEditTextName.setText(getUserName());
	    	mEditTextTelNo = (EditText) getCustomDialog().findViewById(R.id.et_phonenumber);
	    	mEditTextTelNo.setText(getUserTelNo());
	    	mEditHospital = (EditText) getCustomDialog().findViewById(R.id.et_hospital);
	    	mEditHospital.setText(getHospital());
	    }
		
	    /**
	     * The parent builds the dialog view first; initDialog needs it to find and fill the
	     * fields.
	     */
	    @Override
	    public void createCustomeDialog(){
	    	super.createCustomeDialog();
	    	initDialog();
	    }

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Both the text and the icon of each action share one branch.
		if (i == R.id.tv_mycard || i == R.id.iv_mycard) {
			showQRcode(this);

		} else if (i == R.id.tv_edit_mycard || i == R.id.iv_edit_mycard) {
			EditMycardDialog editMycardDialog = new EditMycardDialog(this,
					R.layout.mp_mc_edit_mycard_dialog);
			editMycardDialog.createCustomeDialog();
			// The dialog can only be closed with its buttons, not with back or an outside tap.
			editMycardDialog.getCustomDialog().setCancelable(false);
			editMycardDialog.getCustomDialog().setCanceledOnTouchOutside(false);
	        Window dialogWindow = editMycardDialog.getCustomDialog().getWindow();
	        LayoutParams lp = dialogWindow.getAttributes();
	        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        // The dialog is pinned to the top and spans the full width, moved down by 120 px.
	        lp.y = 120;
	        dialogWindow.setAttributes(lp);

		} else if(i == R.id.tv_add_card || i == R.id.iv_add_card){
			Intent intent = new Intent();
            intent.setClass(ContactManageActivity.this, OBUCaptureActivity.class);

            // The "position" extra tells the scan activity it was opened from the contacts screen.
            intent.putExtra("position", "contacts");
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		}
	}

	/**
	 * The log row with operation type "082" is written for every result before the request code is
	 * checked, including cancelled scans.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDate = df.format(new Date());
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "082";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		String version = "";
		try {
			version = Util.getVersionName(this);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getApplicationContext()).addLog(log);
    	
    	
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// A successful scan returns the decoded text as "result" inside a "bundle" extra;
				// it is logged and then parsed as a contact.
				Bundle bundle = data.getBundleExtra("bundle");
				String info = bundle.getString("result");
				Log.e(TAG, "二维码信息：" + info);
				addContact(info);
			}
			break;
		}
	}
	
	/**
	 * 添加到数据库
	 * 数据库里不能添加重复联系人
	 * @param info
	 */
	private void addContact(String info){
		// Adds a contact parsed from scanned JSON unless the same user, name, phone and hospital
		// are already stored, then rebuilds the display.
		try {
			JSONObject contactInfo = new JSONObject(info);
			// getString throws JSONException when a key is missing, so input without all three
			// keys is printed and ignored, and nothing is added.
			String user_name = contactInfo.getString("userName");
			String hospital = contactInfo.getString("userUnit");
			String phone_num = contactInfo.getString("userTel");
			
			boolean isContactExist = new OBUMeetingContactDaoImpl(this).isContactExist(LoginUserInfo.getLoginUserInfoInstance().getUserId(), user_name, phone_num, hospital);
			
			if(!isContactExist){
				// Department is stored as empty because the scanned JSON does not carry one.
				Contact _contact = new Contact(user_name, phone_num, hospital, "");
				new OBUMeetingContactDaoImpl(getApplicationContext()).addContact(_contact, LoginUserInfo.getLoginUserInfoInstance().getUserId());
				// The list is reloaded from the database rather than extended in memory, so the
				// new contact appears with its stored id.
				mContactsList = new OBUMeetingContactDaoImpl(getApplicationContext()).findAllContact(LoginUserInfo.getLoginUserInfoInstance().getUserId());
				
				// Same rebuild as in updateUI: clear, sort, place the headers, rebuild the letter
				// map, notify.
				mOrderedContactsList.clear();
				String[] mOrderedPinyinNames = sortIndex(mContactsList);
				sortList(mOrderedPinyinNames);
				
				mSelector = new HashMap<String, Integer>();

				for (int j = 0; j < indexStr.length; j++) {
					for (int i = 0; i < mOrderedContactsList.size(); i++) {
						if (mOrderedContactsList.get(i).getName().equals(indexStr[j])) {
							mSelector.put(indexStr[j], i);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, "该联系人已经存在，不能重复添加", Toast.LENGTH_SHORT).show();
			}		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Encodes the user's card as JSON, renders it as a QR image, and opens MyQRcodeActivity with
	 * the image as PNG bytes.
	 */
	private void showQRcode(Context context) {
		String info_QRCode = null;
		Bitmap bitmap = null;
		String mQRcodeInfo = null;
		
		try {
			// The userName, userUnit and userTel keys are the ones addContact reads, so scanning
			// this code on another device adds this user as a contact there.
			JSONObject infoJsonObject = new JSONObject();
			infoJsonObject.put("userName", getUserName());
			infoJsonObject.put("userUnit", getHospital());
			infoJsonObject.put("userTel", getUserTelNo());
			infoJsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			infoJsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			infoJsonObject.put("type", OBUCaptureActivity.QRCODE_CONTACT + "");
			infoJsonObject.put("brisato", "brisato");
			info_QRCode = infoJsonObject.toString();
			mQRcodeInfo = new String(info_QRCode.getBytes("utf-8"));
			Resolution.getInstance().setActivity(this);
			// If any step above throws, the exception is printed and bitmap stays null.
			bitmap = new CodeCreate().Create2DCode(mQRcodeInfo, ContactManageActivity.this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// With a null bitmap, compress throws; the catch below prints it and no activity is
		// started.
		try {
			Intent in = new Intent(context, MyQRcodeActivity.class);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect; the image travels as a byte
			// array extra.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			in.putExtra("bitmap", bitmapByte);
			context.startActivity(in);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
}
