/*
 * Hosts the doctor app's main calendar screen: a day-view fragment in the centre and a right
 * sliding menu, plus title buttons that close the screen or open the menu. When the network is up,
 * onCreate sends two requests. One fetches the meeting dictionary and stores it per user. The
 * other fetches meetings for a three-month window around the selected calendar day. Before that
 * second request goes out, PackageParameterOnce records the window in saveStartStr and saveEndStr,
 * and the response callback reads them to delete the user's cached rows for that span. It then
 * records history entries and inserts the new meeting data.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.RightSlidingMenuFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.day.FragmentDay;
import com.brisato.mobile.platform.meetingcenter.doctor.code.create.CodeCreate;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.ContactManageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.MyQRcodeActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDateListForMonth_Week;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB_CiDian;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionary;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionaryDao;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.setting.SettingActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.QuanJu_HyRc_Hyxq;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.slidingmenu.lib.SlidingMenu;
import com.brisato.mobile.platform.meetingcenter.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener{

	private final String TAG = MainActivity.class.getSimpleName(); // 日志标志
	
	public static final String PREFS_NAME = "CURRENT_USER_INFO";//当前登录人信息
	
	
	/**
	 * Shared calendar colours. They are static so other classes can read them, and each onCreate
	 * reloads them from resources.
	 */
	public static int Calendar_WeekBgColor;// 日历周末背景色
	/** 非当前月日期文字颜色*/
	public static int unPresentMonth_FontColor;
	/** 当前月日期文字颜色*/
	public static int isPresentMonth_FontColor;
	/** 日历周末文字颜色*/
	public static int Calendar_WeekFontColor;
	/**日历文字颜色**/
	public static int Calendar_FontColor;
	
	public static int HasColorFontColor;// 标注日期文字颜色
	
	protected SlidingMenu RightSlidingMenu;//右侧滑菜单
	private ImageView scanImage;//右侧滑菜单中的二维码按钮
	private ImageView infoImage;//右侧滑菜单中的个人信息按钮
	private ImageButton ivTitleBtnLeft;// 左侧按钮
	private ImageButton ivTitleBtnRight;// 右侧按钮
	private Fragment mContent;//中心界面
	
	
	private String saveStartStr="" ;// 数据请求时的开始日期
	private String saveEndStr="" ;// 数据请求时的结束日期
	
	/**
	 * Set from the "whereFrom" extra, defaulting to true when the extra or the whole bundle is
	 * absent. showSettingActivity passes it on under the same key.
	 */
	private boolean from = true;;  // 判断是谁跳转到此代码
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化此布局
		initRightSlidingMenu();
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.mp_mc_main); // 设置布局文件
		

		initView(); // 初始化控件
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(null != bundle){
			from = bundle.getBoolean("whereFrom",true);
		}
		
		Calendar_WeekBgColor = getResources().getColor(R.color.abs__bright_foreground_holo_dark);
		unPresentMonth_FontColor = getResources().getColor(R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = getResources().getColor(R.color.isPresentMonth_FontColor);
		Calendar_WeekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);
		Calendar_FontColor = getResources().getColor(R.color.Calendar_font_color);
		 
		HasColorFontColor= getResources().getColor( R.color.HasColorFontColor);
		// Both requests are skipped entirely when offline, so the dictionary and meeting cache
		// keep whatever they held before.
		if(Util.isNetworkAvailable(this)){//请求网络之前先判断此时网络是否是连接状态
			 searchTask_hygq(); // 请求会议概要信息 （统一获取字典数据）
			 searchTaskOnce();
	 	 }
	}
	
	/**
	 * Description: 初始化ImageLoader 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Uses the library's default configuration. It is static so callers can run it before any
		// activity exists.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	private void initView(){
		ivTitleBtnLeft = (ImageButton) this.findViewById(R.id.ivTitleBtnLeft);// 左侧按钮 
		ivTitleBtnLeft.setOnClickListener(this); // 设置点击监听
		
		ivTitleBtnRight = (ImageButton) this.findViewById(R.id.ivTitleBtnRight);// 右侧按钮 
		ivTitleBtnRight.setOnClickListener(this);// 设置点击监听

		scanImage = (ImageView)findViewById(R.id.iv_mycard_main); //二维码图标
		scanImage.setOnClickListener(this); // 二维码监听
	    
		infoImage = (ImageView)findViewById(R.id.iv_add_card_main);
		infoImage.setOnClickListener(this); // 个人信息监听
		
		//隐藏控件
		scanImage.setVisibility(View.GONE); // 二维码图标
		infoImage.setVisibility(View.GONE); //个人信息图标
	}

	/**
	 * 初始化右滑动菜单
	 */
	private void initRightSlidingMenu() {
		mContent = new FragmentDay();// 初始化中心界面
		 
        // Builds an unpadded year-month-day string; MONTH is zero-based, hence the +1. For
        // example, the ninth day of the third month gives "year-3-9".
        Calendar tempCaledar = (Calendar) Calendar.getInstance().clone();
    	String strCal = tempCaledar.get(Calendar.YEAR)+"-"+(tempCaledar.get(Calendar.MONTH)+1) +"-"+tempCaledar.get(Calendar.DATE);	    	
    	Bundle bundle = new Bundle();
    	bundle.putString("startDate", strCal);
    	// The day fragment gets today's date and an isFirst flag through its arguments.
    	bundle.putBoolean("isFirst",true);
    	mContent.setArguments(bundle);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit(); // 添加fragment

        setBehindContentView(R.layout.mp_mc_left_menu_frame); // 设置菜单
        RightSlidingMenu = this.getSlidingMenu(); // 获取滑动菜单
        RightSlidingMenu.setMode(SlidingMenu.RIGHT); // 设置只有右边才会有菜单
        RightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 留出的部分的距离（空位距离）
        RightSlidingMenu.setFadeDegree(0.35f); // 设置划出时渐变颜色
        RightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // This is the last touch-mode call, so it is the one in effect: the menu opens only by
        // dragging from the screen edge.
        RightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN); // 边缘滑动拉出
        RightSlidingMenu.setShadowDrawable(R.drawable.mp_mc_shadow); // 设置菜单的图片效果（阴影）
        RightSlidingMenu.setFadeEnabled(true); //划出菜单时渐变效果
        RightSlidingMenu.setBehindScrollScale(0.333f); //左边界的渐变效果
        // The secondary menu holds the right-side panel, and RightSlidingMenuFragment fills its
        // main_right_fragment container below. The ivTitleBtnRight click opens this menu.
        RightSlidingMenu.setSecondaryMenu(R.layout.mp_mc_main_right_layout);
        
        FragmentTransaction rightFragementTransaction = this.getSupportFragmentManager().beginTransaction(); // 开启Fragment事务
        Fragment rightFrag = new RightSlidingMenuFragment(); // 初始化滑动菜单
        rightFragementTransaction.replace(R.id.main_right_fragment, rightFrag); // 界面添加到指定的framelayout位置
        rightFragementTransaction.commit(); // 提交
	}
	

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.ivTitleBtnLeft) {
			finish();
		} else if (viewId == R.id.ivTitleBtnRight) {
			// Opens the right-side menu (the secondary menu), animated.
			RightSlidingMenu.showSecondaryMenu(true);
		} else if (viewId == R.id.iv_mycard_main) {
			//二维码视图
			showQRcode(this);

		} else if (viewId == R.id.iv_add_card_main) {
			//右侧滑菜单中的个人信息按钮（无任何操作）
		}

	}

	// 交换界面
	public void switchContent(Fragment fragment) {
		getSlidingMenu().showContent(); // 隐藏菜单
		// A null fragment is the signal to open the contacts screen instead of swapping the centre
		// content.
		if (fragment == null) { // 加载通讯录界面
			startActivity(new Intent(this, ContactManageActivity.class)); // 转向通讯录页面
		} else {
			// Keeps the reference so mContent always names the fragment currently in
			// content_frame.
			mContent = fragment;
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}

	/***
	 * 显示设置界面
	 */
	public void showSettingActivity(){
		getSlidingMenu().showContent(); // 隐藏菜单
		
	         Intent jump = new Intent();  
	         jump.setClass(this, SettingActivity.class);  
            Bundle bundle = new Bundle();  
            bundle.putBoolean("whereFrom",from);  
            jump.putExtras(bundle);  
	         startActivity(jump);  
		// Finishes this screen after starting settings, so back from settings does not return
		// here.
		this.finish();// 销毁此Activity 
	}
	
	
	private void searchTaskOnce() {
		 	
		String url = "OBUMeeting/GetMeetingList";  // 会议信息请求
		// PackageParameterOnce() is evaluated before the request is sent, so saveStartStr and
		// saveEndStr already hold this request's range when onResult reads them.
		HttpRequest.getInstance().post(this, url, PackageParameterOnce(), true, TAG, new HttpRequestCallback<JSONObject>() {

			@Override  
			public void onResult(JSONObject result) {
				if (result == null) {
					System.out.println("没有数据");
				} else {
					System.out.println("申请结果---->" + result);
					try {
						JSONObject jsonObject = new JSONObject(result.toString());

						// Only SUCCESS 1 changes stored data. For SUCCESS 0 the error message is
						// read but not used, and any other value does nothing.
						if (jsonObject.getInt("SUCCESS") == 1) {// 1表示成功
							// 资料日历（Meeting_Calendar）和资料日历月份（CALENDAR_MONTH_WEEK）表数据更新
	
							DB tempDB = new DB(MainActivity.this);
							// Clears this user's cached month/week rows for exactly the span that
							// was requested, so the fresh DATA can replace them without
							// duplicates.
							tempDB.delete_Table_CALENDAR_MONTH_WEEK_zhudf(LoginUserInfo.getLoginUserInfoInstance().getUserId(),saveStartStr,saveEndStr);
							addTohistory();//添删除之后会造成数据不完整，以只能像历史记录里面在添加
							
							JSONArray dateInfo = jsonObject.getJSONArray("DATA");
							
							// An empty DATA array leaves the range cleared except for the history
							// entries just added.
							if (dateInfo.length() != 0) {
								MeetingDateListForMonth_Week.getInstance(MainActivity.this).addMeetingDateItem(dateInfo);
							} 
						} else if (jsonObject.getInt("SUCCESS") == 0) {  // 0表示未知的错误
							jsonObject.getString("ERROR_MSG"); // 错误信息
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Network failures are ignored, so the local cache stays as it was.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}
	 /**
	  * Description: 封装请求的参数
	  * @return
	  */
	 private  JSONObject PackageParameterOnce( ) {  
		 JSONObject  jsonObject=new JSONObject();
		  try {
			  jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId()); // 用户id
			  // The "password" field carries the engine id rather than a real password.
			  jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId()); // 密码，这里不用密码，用了推送号
			  jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType()); // 用户类型
				
				
					// Works on a clone so the arithmetic does not move the shared selected
					// calendar. Going back one month rolls over the year: a January selection
					// gives December of the previous year.
					Calendar 		tempStartCalendar = (Calendar) GlobalVariable.getSelectCalendar(500).clone(); 
					tempStartCalendar.add(Calendar.MONTH, -1);
					// The start is always the first of the previous month. The string uses "-01"
					// no matter what the cloned calendar's day is.
					String startStr = tempStartCalendar.get(Calendar.YEAR) + "-" + (tempStartCalendar.get(Calendar.MONTH) + 1)+ "-01"; ;
					jsonObject.put("startDate", startStr); // 开始时间 
		
					Calendar 		tempEndCalendar = (Calendar) GlobalVariable.getSelectCalendar(500).clone(); 
					// Last day of the next month: add two months, go to day 1, then step back one
					// day. A March selection gives May 1, then April 30, so the window runs from
					// February 1 to April 30.
					tempEndCalendar.add(Calendar.MONTH, 2);
					tempEndCalendar.set(Calendar.DATE, 1);
					tempEndCalendar.add(Calendar.DATE, -1);
					String endStr = tempEndCalendar.get(Calendar.YEAR) + "-" + (tempEndCalendar.get(Calendar.MONTH) + 1)+ "-" + tempEndCalendar.get(Calendar.DATE); ;
					jsonObject.put("endDate", endStr); // 结束时间 
					System.out.println(jsonObject.toString());
					//本地打印
					MeetingDateListForMonth_Week.getInstance(this).printf();


					// These are stored for the response callback, which deletes the cached rows
					// for this same range.
					saveStartStr=startStr;// 从服务器端获取数据的开始日期
					saveEndStr=endStr;// 从服务器端获取数据的结束日期
					
		 } catch (Exception e) {
			 e.printStackTrace();
			}
		return jsonObject;
	}
	 /**
	  * Description: 先把无操作历史添加到history表中
	  */
	 private  void addTohistory( ) {
		 //先进行添加操作
				Calendar 		tempStartCalendar = (Calendar) GlobalVariable.getSelectCalendar(500).clone(); 
				// Unlike PackageParameterOnce, this also sets the calendar's day to 1, giving an
				// actual first-of-previous-month date for the history entry.
				tempStartCalendar.add(Calendar.MONTH, -1);
				tempStartCalendar.set(Calendar.DATE, 1);
				
				Calendar 		tempEndCalendar = (Calendar) GlobalVariable.getSelectCalendar(500).clone(); 
				tempEndCalendar.add(Calendar.MONTH, 2);
				tempEndCalendar.set(Calendar.DATE, 1);
				tempEndCalendar.add(Calendar.DATE, -1);
				
				//先向history表传递一条数据
				MeetingDateListForMonth_Week.getInstance(this).addToHistory(tempStartCalendar);   //将上个月第一天添加到history表中
				MeetingDateListForMonth_Week.getInstance(this).addToHistory((Calendar) GlobalVariable.getSelectCalendar(500).clone());   //将当前时间添加到history表中
				MeetingDateListForMonth_Week.getInstance(this).addToHistory(tempEndCalendar);   //将下个月最后一天添加到history表中
	 }
	 
	/**
	 * Description: 请求会议概要数据  （数据字典）
	 */
	private void searchTask_hygq() {

		String url = "OBUMeeting/GetMeetingMaster";  // 会议概要请求
		HttpRequest.getInstance().post(this, url, PackageParameter(), false, TAG, new HttpRequestCallback<JSONObject>() {
			
			@Override  
			public void onResult(JSONObject result) {
				try {
					 // SUCCESS is read as a string and parsed. Any value other than 1 returns
					 // without touching the stored dictionary.
					 if(!(1==Integer.parseInt(result.getString("SUCCESS")))){//debugError 获取
				     	return ;
				      } 	

					// The whole response is handed to the parser, and the result is saved under
					// the current user's id.
					MeetingDataDictionary meetingDataDictionary = MeetingDataDictionary.parser(result.toString());
					MeetingDataDictionaryDao dictionaryDao = new MeetingDataDictionaryDao(MainActivity.this);
					
					dictionaryDao.addMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId(), meetingDataDictionary);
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
	  * Description: 添加请求的参数, 请求会议概要
	  * @return
	  */
	 private  JSONObject PackageParameter( ) {  
		 // Carries the same three credential fields as PackageParameterOnce but no date range.
		 JSONObject  jsondata=new JSONObject();
		     try {
	                jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId()); // 用户id
	                jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId()); // 密码，这里不用密码，用了推送号
	                jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType()); // 用户类型
                
	           } catch (Exception e) {
	              e.printStackTrace();
	           }  
		return jsondata;
	}
	 
	 
	 /**
	  * Created when the activity object is constructed, using the activity itself as the context.
	  */
	 private DB_CiDian db_CiDian= new  DB_CiDian(this);;
	 /**
	  * Returns a bundle holding only SUCCESS and ERROR_MSG. The department list and the two system
	  * values go into the QuanJu_HyRc_Hyxq globals and the dictionary table. Any exception stops
	  * processing and returns whatever was put so far.
	  */
	 private Bundle parseSearchDataList(String jsondata) {
		 Bundle bundle = new Bundle();  //接收填写信息进行信息的传递
		 
			if (jsondata == null) {
				 System.out.println( "没有返回数据");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsondata);
									
					bundle.putString("SUCCESS", jsonObject.getString("SUCCESS"));
					bundle.putString("ERROR_MSG", jsonObject.getString("ERROR_MSG"));
					if (jsonObject.has("DATA")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("DATA");
						String SYSTEM_DATE="";//缺省部分
						if(! jsonObject2.getString("SYSTEM_DATE").toString().equals("") &&null != jsonObject2.getString("SYSTEM_DATE") )
				 			SYSTEM_DATE = jsonObject2.getString("SYSTEM_DATE");
						
						String MEETING_OVER_DAY="";//缺省部分//此值没有显示数据时为null值
						if(! jsonObject2.getString("MEETING_OVER_DAY").toString().equals("") &&null != jsonObject2.getString("MEETING_OVER_DAY"))
							MEETING_OVER_DAY = jsonObject2.getString("MEETING_OVER_DAY");
						// 添加进系统非活动时间量
						if( null!=MEETING_OVER_DAY &&! MEETING_OVER_DAY.equals("") &&!MEETING_OVER_DAY.equals("null"))
							QuanJu_HyRc_Hyxq.MEETING_OVER_DAY = Integer.parseInt(MEETING_OVER_DAY);
						
						// 添加系统日期
						QuanJu_HyRc_Hyxq.SYSTEM_DATE = SYSTEM_DATE;
							
					    if (jsonObject2.has("STANDARD_DEPARTMENT")) {
							JSONArray jsonArray = jsonObject2.getJSONArray("STANDARD_DEPARTMENT");
							// An empty or missing department array leaves both the global list and
							// the stored rows untouched. A non-empty one replaces both entirely.
							if(jsonArray != null &&jsonArray.length()!=0){
								QuanJu_HyRc_Hyxq.list_hm_hygq.clear();
								db_CiDian.delete_hygq(LoginUserInfo.getLoginUserInfoInstance().getUserId());
							   for(int i=0;i<jsonArray.length();i++){
								   JSONObject json = jsonArray.getJSONObject(i);
								   HashMap<String,String> hm=new HashMap<String,String>();
									hm.put("NAME", !json.getString("NAME").toString().equals("") &&json.getString("NAME") !=null? json.getString("NAME") : "");
									hm.put("CODE", !json.getString("CODE").toString().equals("") &&json.getString("CODE") !=null? json.getString("CODE") : "");
									// Every department entry also carries the same
									// MEETING_OVER_DAY and SYSTEM_DATE values, so each saved row
									// is self-contained.
									hm.put("MEETING_OVER_DAY", !MEETING_OVER_DAY.toString().equals("")&& MEETING_OVER_DAY !=null ? MEETING_OVER_DAY : "");
									hm.put("SYSTEM_DATE", !SYSTEM_DATE.toString().equals("") &&SYSTEM_DATE !=null? SYSTEM_DATE : "");
									
									
								   QuanJu_HyRc_Hyxq.list_hm_hygq.add(hm);
								   
								   // 系统字典（dictionary表数据实时更新）
								   db_CiDian.save_hygq(hm,LoginUserInfo.getLoginUserInfoInstance().getUserId() );
									
								   }
							} else System.out.println("后台没有返回数据");
					    }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bundle;
	}
	 
	 /**
	  * Description: 二维码视图
	  * @param context
	  */
	 private void showQRcode(Context context) {
	 		Bitmap bitmap =null;
	 		try {
	 			 JSONObject infoJsonObject =new JSONObject();
	 			 // Profile fields come from the login preferences and default to empty strings
	 			 // when they have not been stored.
	 			 SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
	 			 infoJsonObject.put("userName", settings.getString("userName","") ); // 用户姓名
	 			 infoJsonObject.put("userUnit", settings.getString("hospital", "")); // 用户单位
	 			 infoJsonObject.put("userTel",settings.getString("telNo","")); // 用户电话
	 			 infoJsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId()); // 用户id
	 			 infoJsonObject.put("userType",LoginUserInfo.getLoginUserInfoInstance().getUserType()); // 用户类型
	 			String info_QRCode =infoJsonObject.toString();

	 			//重新编码
	 			String mQRcodeInfo = new String(info_QRCode.getBytes("utf-8"));
	 			bitmap =new CodeCreate().Create2DCode(mQRcodeInfo,this);
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}
	 		// Kept as a separate try from the code creation above, so a failure in either step is
	 		// printed rather than thrown.
	 		try {
	 			Intent in =new Intent(context,MyQRcodeActivity.class);
	 			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	 			// The bitmap is sent as PNG bytes in the intent extra; PNG is lossless, so the
	 			// quality value of 100 has no effect.
	 			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	 			byte[] bitmapByte = baos.toByteArray();
	 			in.putExtra("bitmap", bitmapByte);
	 			context.startActivity(in);
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}
	 	}
}
