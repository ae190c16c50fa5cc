/*
 * Hosts the meeting screen: a title bar with a scrolling notice flipper, a content area whose
 * fragment is swapped by tab index, and a bottom bar whose 我的/管理 button opens a full-screen popup
 * menu. Util.enterByWhich picks sales-management mode (value 1) or ordinary meeting mode, which
 * changes the endpoints, the tab fragments, the labels and the popup layout. onCreate asks the
 * server for the meeting detail. On success it is parsed into the MeetingDetail singleton and
 * afterGetData runs; on failure the cached copy from MeetingDetailDao is loaded. Both paths then
 * build the views, select tab 0, apply branding and build the popup. initView has to run before
 * setTabSelection, because setTabSelection and clearSelection use the views it looks up.
 * LoginUserInfo, MeetingDetail and the two static fields carry the shared state, and
 * OBUMeetingDaoImpl records entry, exit and logout logs.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.auditissue.AuditIssueFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.code.create.CodeCreate;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.ContactManageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.MyQRcodeActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDateListForMonth_Week;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HttpErrorActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyRc2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HySy_SaleManage;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.Hyxq2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyxqOBU;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.MeetingHomePageFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.Ppzx2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.SendNotificationFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.Wttz;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionary;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionaryDao;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetailDao;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingSurvey;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingUser;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHycqMP4Activity;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHycqWebFragmentForSale;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.PersonalScheduleFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.RecordSoundFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.MealTicketFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.OBUMealTicketFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.IQuestionnaireDao;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.NoQuestionnaireActivityForSale;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.Questionnaire;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireAndStaticsFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireForSaleActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.signin.OBUSignInFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.signin.SignInFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.MeetingFunctionRoleHelper;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Resolution;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @功能描述:会议信息主界面
 * 
 * @see LoggingOnUserInSPImpl
 * @see View.OnClickListener
 */
@SuppressLint("NewApi")
public  class MeetingMainActivity2 extends LoggingOnUserInSPImpl implements View.OnClickListener {
	/**
	 * Static, so it outlives this instance within the process. onCreate resets it, initView sets
	 * it from the end-date check, and addToFliper reads it to keep the notice bar still once the
	 * meeting is overdue.
	 */
	public static boolean isOverduredForSale = false;
	/**
	 * Role string passed to MeetingFunctionRoleHelper in changeChildMenu. onCreate clears it to an
	 * empty string each time the screen is created.
	 */
	public static String roleForMeeinting = "";
	/**
	 * Scan button in the title bar. Every setTabSelection call hides it first, and only tab 0 in
	 * ordinary mode shows it again.
	 */
	private View qcodeView;
	private final String TAG = MeetingMainActivity2.class.getSimpleName();
	/**
	 * Assigned in onCreate before initMeetingDetail sends its request, so it is in place before
	 * any response callback calls setTabSelection.
	 */
	private FragmentManager fragmentManager;
	
	public Bundle getSigininBundle() {
		return mSigininBundle;
	}

	public void setSigininBundle(Bundle sigininBundle) {
		this.mSigininBundle = sigininBundle;
	}

	/**
	 * Notice bar. Child 0 is the meeting-theme TextView from the layout, which initUI fills; the
	 * children from index 1 on are server messages added by addToFliper.
	 */
	private ViewFlipper viewFlipper = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, or the
		// platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_mc_meeting_main_layout2);
		
		//二维码
		qcodeView=findViewById(R.id.iv_scan_qrcode_obu);
		// Opens the code scanner with position "meeting", the same intent the 名片添加 popup entry
		// sends.
		qcodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MeetingMainActivity2.this, OBUCaptureActivity.class);
				intent.putExtra("position", "meeting");
				startActivity(intent);
			}
		});
		// Both statics are reset here so that values left by an earlier instance in the same
		// process do not disable tabs or menu entries on this one.
		isOverduredForSale=false;
		roleForMeeinting="";
		try {
			//初始化视图
			if(!"003".equals(LoginUserInfo.getLoginUserInfoInstance().getUserType())){
				if(Util.enterByWhich != 1){
					initView();
				}
			}
			// 获取Fragment管理器
			fragmentManager = getSupportFragmentManager();
			// 获取会议详情数据
			initMeetingDetail();
			
			// Sales mode only: fetches the master data dictionary in the background, then writes
			// an entry log. onDestroy writes the matching exit record, which differs only in
			// operType and comment.
			if(1 == Util.enterByWhich){
				searchTask_hygq();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 设置日期格式
				String operDate = df.format(new Date());// new Date()为获取当前系统时间
				String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operFun = "017";
				String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operType = "125";
				String deviceCode = "003";
				String deviceDetail = Util.acquireDeviceDetail();
				String version = "";
				try {
				    version = Util.getVersionName(this);
				} catch (NameNotFoundException e) {
				    e.printStackTrace();
				}
				String operComment = LoginUserInfo.getLoginUserInfoInstance().getName() + "进入销售管理营";
				OBUMeetingLog log = new OBUMeetingLog(operDate, userId,
						operFun, operKeyId, operType, deviceCode, deviceDetail,
						version, operComment);
				OBUMeetingDaoImpl dao = new OBUMeetingDaoImpl(
						this.getApplicationContext());
				dao.addLog(log);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Finds the title bar, tab bar and notice flipper, and decides whether the meeting is overdue.
	 * When it is, the schedule, detail, management and session tabs are greyed out (plus the news
	 * tab in sales mode) and disabled. It then registers this activity as the click handler for
	 * the tabs. It can run twice in one session, once in onCreate and again after data arrives,
	 * because it only looks up views, sets state and reassigns listeners.
	 */
	private void initView(){
		boolean isOverdured=false;
		// Grace period, in days, read from the dictionary stored by searchTask_hygq under the
		// current user id. A value of -1 turns the overdue check off.
		int meetingOverDay=new MeetingDataDictionaryDao(this).findMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId()).getMeetingOverDay();
		String meetingEndDate=LoginUserInfo.getLoginUserInfoInstance().getEndDate();
		if(TextUtils.isEmpty(meetingEndDate)){
			isOverdured=false;
		}else if(meetingOverDay==-1){
			isOverdured=false;
		}else if(Integer.parseInt(getTwoDay(getStringToday(),meetingEndDate))>meetingOverDay){
			isOverdured=true;
		}
		isOverduredForSale=isOverdured;
		// 底部
		meeting_bottom = (LinearLayout) findViewById(R.id.meeting_bottom);
		// In sales mode the bar stays as the layout defines it here. It is made visible at the end
		// of this method, after changeUIForSaleManage has relabelled its tabs.
		if(1 == Util.enterByWhich){
		}else{
			meeting_bottom.setVisibility(View.VISIBLE);
		}
		
		// 返回
		imageback = (ImageView) findViewById(R.id.imageback);
		// 会议名称
		meetingTitleNm = (TextView) findViewById(R.id.meetingTitleNm);
		// 品牌LOGO
		brandLogo = (ImageView) findViewById(R.id.imageLogo);
		// 顶部背景
		meetingTitleBG = (RelativeLayout) findViewById(R.id.meetingTitle);
		// 会议首页
		meeting_hysy = (LinearLayout) findViewById(R.id.meeting_hysy);
		// 会议日程
		meeting_hyrc = (LinearLayout) findViewById(R.id.meeting_hyrc);
		// 会议详情
		meeting_hyxq = (LinearLayout) findViewById(R.id.meeting_hyxq);
		// 会议资讯
		meeting_hyzx = (LinearLayout) findViewById(R.id.meeting_hyzx);
		// 我的管理
		meeting_wdgl = (LinearLayout) findViewById(R.id.meeting_wdgl);
		meeting_session = (LinearLayout) findViewById(R.id.meeting_session);
		
		// Ordinary-mode overdue look: the icons switch to their grey drawables, the labels turn
		// #666666, and the tab containers are disabled so their clicks stop reaching onClick.
		if(isOverdured&&1 != Util.enterByWhich){
			isOverduredForSale=isOverdured;
			ImageView iv_schedule=(ImageView)findViewById(R.id.iv_meeting_schedule);
			iv_schedule.setImageResource(R.drawable.mainicon2_g);
			meeting_hyrc.setEnabled(false);

			ImageView iv_detail=(ImageView)findViewById(R.id.iv_meeting_detail);
			iv_detail.setImageResource(R.drawable.mainicon3_g);
			iv_detail.setEnabled(false);
			getMeeting_hyxq().setEnabled(false);

			ImageView iv_manager=(ImageView)findViewById(R.id.iv_manager);
			iv_manager.setImageResource(R.drawable.mainicon5_g);
			iv_manager.setEnabled(false);
			meeting_wdgl.setEnabled(false);

			ImageView iv_session=(ImageView)findViewById(R.id.iv_session_detail);
			iv_session.setImageResource(R.drawable.mainicon6_g);
			meeting_session.setEnabled(false);
			((TextView)findViewById(R.id.tv_meeting_schedule)).setTextColor(Color.parseColor("#666666"));
			((TextView)findViewById(R.id.tv_meeting_detail)).setTextColor(Color.parseColor("#666666"));
			((TextView)findViewById(R.id.tv_wode_guanli)).setTextColor(Color.parseColor("#666666"));
			((TextView)findViewById(R.id.tv_session_detail)).setTextColor(Color.parseColor("#666666"));
		}else if(isOverdured&&1 == Util.enterByWhich){
			// The sales variant also greys and disables the news tab (会务安排 in this mode) and uses
			// sales-specific grey icons.
			isOverduredForSale=isOverdured;
			ImageView iv_schedule=(ImageView)findViewById(R.id.iv_meeting_schedule);
			iv_schedule.setImageResource(R.drawable.mainicon2_g_sale);
			meeting_hyrc.setEnabled(false);

			ImageView iv_detail=(ImageView)findViewById(R.id.iv_meeting_detail);
			iv_detail.setImageResource(R.drawable.mainicon3_g_sale);
			iv_detail.setEnabled(false);
			getMeeting_hyxq().setEnabled(false);

			ImageView iv_news=(ImageView)findViewById(R.id.iv_news_detail);
			iv_news.setImageResource(R.drawable.mainicon4_g_sale);
			iv_news.setEnabled(false);
			meeting_hyzx.setEnabled(false);

			ImageView iv_manager=(ImageView)findViewById(R.id.iv_manager);
			iv_manager.setImageResource(R.drawable.mainicon5_g);
			iv_manager.setEnabled(false);
			meeting_wdgl.setEnabled(false);

			ImageView iv_session=(ImageView)findViewById(R.id.iv_session_detail);
			iv_session.setImageResource(R.drawable.mainicon3_g);
			meeting_session.setEnabled(false);
			

			((TextView)findViewById(R.id.tv_news_detail)).setTextColor(Color.parseColor("#666666"));
			((TextView)findViewById(R.id.tv_meeting_schedule)).setTextColor(Color.parseColor("#666666"));
			((TextView)findViewById(R.id.tv_meeting_detail)).setTextColor(Color.parseColor("#666666"));
			((TextView)findViewById(R.id.tv_wode_guanli)).setTextColor(Color.parseColor("#666666"));
			((TextView)findViewById(R.id.tv_session_detail)).setTextColor(Color.parseColor("#666666"));
		}
		// 添加事件
		imageback.setOnClickListener(this);
		// meeting_wdgl is not wired here. initPopView or initPopViewForSale gives it its own
		// listener, which toggles the popup.
		meeting_hysy.setOnClickListener(this);
		meeting_hyrc.setOnClickListener(this);
		getMeeting_hyxq().setOnClickListener(this);
		meeting_hyzx.setOnClickListener(this);
		meeting_session.setOnClickListener(this);
		
		viewFlipper = (ViewFlipper)  findViewById(R.id.flipper);
		
		
		// In sales mode the theme line in the notice bar is held to one line.
		if(1 == Util.enterByWhich){
			TextView tvTemp=(TextView) viewFlipper.findViewById(R.id.meetingTheme);
			tvTemp.setMaxLines(1);
		}
		
		// Each notice slides up in as the previous one slides up out whenever the flipper
		// advances.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.mp_mc_push_up_in));
		viewFlipper.setOutAnimation(
				AnimationUtils.loadAnimation(this, R.anim.mp_mc_push_up_out));

		addtionalTv = (TextView) findViewById(R.id.tv_addtional_function);
		
		tv_wode_guanli=(TextView)findViewById(R.id.tv_wode_guanli);
		
		
		// Sales mode relabels the tabs and hides the session tab, and only then shows the bottom
		// bar, so the old labels are never displayed.
		if(Util.enterByWhich == 1){
			changeUIForSaleManage();
			meeting_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Reuses the ordinary tab bar for sales mode: tab 1 becomes 日程概览, tab 2 becomes 个人日程, and the
	 * news tab becomes 会务安排, with sales icons set as backgrounds.
	 */
	private void changeUIForSaleManage(){
		TextView tv_schedule=(TextView)findViewById(R.id.tv_meeting_schedule);
		tv_schedule.setText("日程概览");
		ImageView img_schedule=(ImageView)findViewById(R.id.iv_meeting_schedule);
		img_schedule.setBackgroundResource(R.drawable.mp_mc_tab2_img_sale);
		TextView tv_personal=(TextView)findViewById(R.id.tv_meeting_detail);
		tv_personal.setText("个人日程");
		ImageView img_personal=(ImageView)findViewById(R.id.iv_meeting_detail);
		img_personal.setBackgroundResource(R.drawable.mp_mc_tab3_img_sale);
		TextView tv_session=(TextView)findViewById(R.id.tv_news_detail);
		tv_session.setText("会务安排");
		// GONE rather than INVISIBLE, so the remaining tabs take up the freed space.
		meeting_session.setVisibility(View.GONE);
	}
	
	
	/*
	 * 初始化弹出菜单窗口
	 */
	private void initPopView() {
		window = getWindow();
		LayoutInflater inflater  = LayoutInflater.from(this);
		// 我的管理弹出菜单点击事件
		meeting_wdgl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the popup. When opening, it is sized to the screen width and to the
				// screen height minus the bottom bar, and shown with BOTTOM gravity and a y offset
				// equal to the bar height. With a 1920 px screen and a 150 px bar, it is 1770 px
				// tall and sits right above the bar.
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					Display displayinstance = MeetingMainActivity2.this.getWindowManager().getDefaultDisplay();
					popupWindow.setWidth(Util.getWidth(MeetingMainActivity2.this));
					popupWindow.setHeight(Util.getHeight(MeetingMainActivity2.this)-meeting_bottom.getHeight());
					popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, meeting_bottom.getHeight());
				}
			}
		});
		
		// Ordinary-mode menu layout. The sales layout is built in initPopViewForSale instead.
		view_GuanLi = inflater.inflate(R.layout.mp_mc_wode,null);
		
		view_GuanLi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// Alpha 100 out of 255 lets the screen behind show through. A tap on this background
		// (outside any entry) dismisses the popup through the listener above.
		view_GuanLi.getBackground().setAlpha(100); // 设置背景透明度
		// 第二行
		tv_mp_mc_wode_xian=(TextView)view_GuanLi.findViewById(R.id.tv_mp_mc_wode_xian);
		// Each entry has a container, an icon and a label. All three send clicks to this activity,
		// so choiceByMenuOBU tests the three ids of an entry in one branch.
		lly_wode_wttz = (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_wttz);
		img_wode_wttz = (ImageView) view_GuanLi.findViewById(R.id.img_wode_wttz);
		tv_wode_wttz= (TextView) view_GuanLi.findViewById(R.id.tv_wode_wttz);
		lly_wode_wttz.setOnClickListener(this);
		img_wode_wttz.setOnClickListener(this);
		tv_wode_wttz.setOnClickListener(this);
		
		// 线上调查
		lly_wode_wqdc= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_wqdc);
		img_wode_wqdc= (ImageView) view_GuanLi.findViewById(R.id.img_wode_wqdc);
		tv_wode_wqdc= (TextView) view_GuanLi.findViewById(R.id.tv_wode_wqdc);
		lly_wode_wqdc.setOnClickListener(this);
		img_wode_wqdc.setOnClickListener(this);
		tv_wode_wqdc.setOnClickListener(this);
		
		// 餐券统计
		lly_wode_mealticket= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_mealticket);
		img_wode_mealticket= (ImageView) view_GuanLi.findViewById(R.id.img_wode_mealticket);
		tv_wode_mealticket= (TextView) view_GuanLi.findViewById(R.id.tv_wode_mealticket);
		lly_wode_mealticket.setOnClickListener(this);
		img_wode_mealticket.setOnClickListener(this);
		tv_wode_mealticket.setOnClickListener(this);
		
		
		// 会议签到
		lly_wode_sign= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_sign);
		img_wode_sign= (ImageView) view_GuanLi.findViewById(R.id.img_wode_sign);
		tv_wode_sign= (TextView) view_GuanLi.findViewById(R.id.tv_wode_sign);
		lly_wode_sign.setOnClickListener(this);
		img_wode_sign.setOnClickListener(this);
		tv_wode_sign.setOnClickListener(this);
		
		
		//销售通讯录
		lly_wode_mpj= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_mpj);
		img_wode_mpj= (ImageView) view_GuanLi.findViewById(R.id.img_wode_mpj);
		tv_wode_mpj= (TextView) view_GuanLi.findViewById(R.id.tv_wode_mpj);
		lly_wode_mpj.setOnClickListener(this);
		img_wode_mpj.setOnClickListener(this);
		tv_wode_mpj.setOnClickListener(this);
		
		//问题审核
		lly_wode_audit_issue= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_audit_issue);
		img_wode_audit_issue= (ImageView) view_GuanLi.findViewById(R.id.img_wode_audit_issue);
		tv_wode_audit_issue= (TextView) view_GuanLi.findViewById(R.id.tv_wode_audit_issue);
		lly_wode_audit_issue.setOnClickListener(this);
		img_wode_audit_issue.setOnClickListener(this);
		tv_wode_audit_issue.setOnClickListener(this);
		
		//通知发送
		lly_wode_ztfs= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_ztfs);
		img_wode_ztfs= (ImageView) view_GuanLi.findViewById(R.id.img_wode_ztfs);
		tv_wode_ztfs= (TextView) view_GuanLi.findViewById(R.id.tv_wode_ztfs);
		lly_wode_ztfs.setOnClickListener(this);
		img_wode_ztfs.setOnClickListener(this);
		tv_wode_ztfs.setOnClickListener(this);
		
		//名片添加
		lly_wode_mptj= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_mptj);
		img_wode_mptj= (ImageView) view_GuanLi.findViewById(R.id.img_wode_mptj);
		tv_wode_mptj= (TextView) view_GuanLi.findViewById(R.id.tv_wode_mptj);
		lly_wode_mptj.setOnClickListener(this);
		img_wode_mptj.setOnClickListener(this);
		tv_wode_mptj.setOnClickListener(this);
		
		//我的二维码
		lly_wode_ewm= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_ewm);
		img_wode_ewm= (ImageView) view_GuanLi.findViewById(R.id.img_wode_ewm);
		tv_wode_ewm= (TextView) view_GuanLi.findViewById(R.id.tv_wode_ewm);
		lly_wode_ewm.setOnClickListener(this);
		img_wode_ewm.setOnClickListener(this);
		tv_wode_ewm.setOnClickListener(this);
		
		//创客空间
		lly_wode_record= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_record);
		img_wode_record= (ImageView) view_GuanLi.findViewById(R.id.img_wode_record);
		tv_wode_record= (TextView) view_GuanLi.findViewById(R.id.tv_wode_record);
		lly_wode_record.setOnClickListener(this);
		img_wode_record.setOnClickListener(this);
		tv_wode_record.setOnClickListener(this);
		
		//会议重置
		lly_wode_chongzhi= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_chongzhi);
		img_wode_chongzhi= (ImageView) view_GuanLi.findViewById(R.id.img_wode_chongzhi);
		tv_wode_chongzhi= (TextView) view_GuanLi.findViewById(R.id.tv_wode_chongzhi);		
		// Placeholder that changeChildMenu shows when the reset entry is denied.
		lly_wode_zhanWeiZhi=(LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_zhanWeiZhi);
		lly_mp_mc_wode_yiSheng = (LinearLayout) view_GuanLi.findViewById(R.id.lly_mp_mc_wode_yiSheng);
		
		
		//事先全部不显示
		if(LoginUserInfo.getLoginUserInfoInstance().getUserType().equals("002")||LoginUserInfo.getLoginUserInfoInstance().getUserType().equals("003")){
			// User types "002" and "003" never see the doctor row or its divider. In sales mode
			// they also lose the contacts and card-add entries, get blanks in their place, and
			// have the role filter applied.
			lly_mp_mc_wode_yiSheng.setVisibility(View.GONE);
			tv_mp_mc_wode_xian.setVisibility(View.GONE);
			if(Util.enterByWhich == 1){
				lly_wode_mpj.setVisibility(View.GONE);
				view_GuanLi.findViewById(R.id.blankForAddress).setVisibility(View.VISIBLE);
				lly_wode_mptj.setVisibility(View.GONE);
				view_GuanLi.findViewById(R.id.blankForAdd).setVisibility(View.VISIBLE);
				changeChildMenu();
			}
		}else{
			lly_mp_mc_wode_yiSheng.setVisibility(View.GONE);
			tv_mp_mc_wode_xian.setVisibility(View.GONE);
			String userId=LoginUserInfo.getLoginUserInfoInstance().getUserId();
			// Other user types are matched by user id against the meeting's user list. If the user
			// is not in the list, the doctor row stays hidden and the 我的/管理 label keeps its layout
			// text.
			List<MeetingUser> meetingUsers=MeetingDetail.getInstance().getMeetingUser();
			for(MeetingUser meetingUser:meetingUsers){
				if(userId.equals(meetingUser.getUser_id())){
					// Role type "003" in this meeting shows the doctor row and labels the tab
					// 我的/管理. Outside sales mode it also hides the meal-ticket and reset entries,
					// leaving invisible blanks that hold their slots.
					if("003".equals(meetingUser.getRole_type())){
						lly_mp_mc_wode_yiSheng.setVisibility(View.VISIBLE);
						tv_mp_mc_wode_xian.setVisibility(View.VISIBLE);
						tv_wode_guanli.setText("我的/管理");
						
						if(Util.enterByWhich == 1){
							lly_wode_mpj.setVisibility(View.GONE);
							view_GuanLi.findViewById(R.id.blankForAddress).setVisibility(View.VISIBLE);
							lly_wode_mptj.setVisibility(View.GONE);
							view_GuanLi.findViewById(R.id.blankForAdd).setVisibility(View.VISIBLE);
							changeChildMenu();
						}else{
							lly_wode_mealticket.setVisibility(View.GONE);
							lly_wode_chongzhi.setVisibility(View.GONE);
							view_GuanLi.findViewById(R.id.blankForMealticket).setVisibility(View.INVISIBLE);
							view_GuanLi.findViewById(R.id.blankForSendNotice).setVisibility(View.INVISIBLE);							
						}
					}else{
						tv_wode_guanli.setText("我的");
						if(Util.enterByWhich == 1){
							lly_wode_mpj.setVisibility(View.GONE);
							view_GuanLi.findViewById(R.id.blankForAddress).setVisibility(View.VISIBLE);
							lly_wode_mptj.setVisibility(View.GONE);
							view_GuanLi.findViewById(R.id.blankForAdd).setVisibility(View.VISIBLE);
							changeChildMenu();
						}
					}
				}
			}
		}
		
		// Meeting type "1" hides the contacts entry. Sales mode also hides card-add and keeps both
		// slots (INVISIBLE). Ordinary mode removes contacts (GONE) and keeps the card-add blank as
		// an invisible spacer.
		final String  meetingType = MeetingDetail.getInstance().getMeetingInfo().getMeeting_type();
		if(Util.enterByWhich == 1){
			if("1".equals(meetingType)){
				lly_wode_mpj.setVisibility(View.INVISIBLE);
				lly_wode_mptj.setVisibility(View.INVISIBLE);
			}
		}else{
			if("1".equals(meetingType)){
				lly_wode_mpj.setVisibility(View.GONE);
				view_GuanLi.findViewById(R.id.blankForAdd).setVisibility(View.INVISIBLE);
			}
		}
		
		// The reset entry's listeners are set after all the visibility rules, so it stays
		// clickable whenever it is shown.
		lly_wode_chongzhi.setOnClickListener(this);
		img_wode_chongzhi.setOnClickListener(this);
		tv_wode_chongzhi.setOnClickListener(this);
	
		/**
		 * 第一个参数 弹出布局 第二个参数 宽度 第三个参数 高度
		 * 第四个参数 焦点
		 */
		popupWindow = new PopupWindow(view_GuanLi, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击方框外，popwindow消失

		popupWindow.setOutsideTouchable(true);
		// The popup is created non-focusable and then made focusable, so it takes input focus
		// while it is shown.
		popupWindow.setFocusable(true);
	}
	
	/**
	 * Applies the per-function permissions from MeetingFunctionRoleHelper to the popup built by
	 * initPopView. Each denied entry is set to GONE and its named blank is made visible in its
	 * place. The recording entry works the other way: it is shown only when permitted, and then
	 * the blankForAdd spacer is removed. It is called only after view_GuanLi and the entry fields
	 * have been assigned.
	 */
	private void changeChildMenu(){
		MeetingFunctionRoleHelper meetingFunctionRoleHelper = new MeetingFunctionRoleHelper(roleForMeeinting);
		if(!meetingFunctionRoleHelper.getMenuRoleForNotice()){
			lly_wode_wttz.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.blankForNotice).setVisibility(View.VISIBLE);
		}
		
		if(!meetingFunctionRoleHelper.getMenuRoleForQuesionnaire()){
			lly_wode_wqdc.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.blankForQuestion).setVisibility(View.VISIBLE);
		}
		
		
		if(!meetingFunctionRoleHelper.getMenuRoleForMyInfo()){
			lly_wode_ewm.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.blankForMyInfo).setVisibility(View.VISIBLE);
		}
		
		// The recording entry is shown, never hidden, here, so it keeps its layout visibility when
		// the role lacks it.
		if(meetingFunctionRoleHelper.getMenuRoleForSound()){
			view_GuanLi.findViewById(R.id.blankForAdd).setVisibility(View.GONE);
			lly_wode_record.setVisibility(View.VISIBLE);
		}
		
		
		if(!meetingFunctionRoleHelper.getMenuRoleEnterManage()){
			lly_wode_sign.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.blankForSign).setVisibility(View.VISIBLE);
		}
		
		
		if(!meetingFunctionRoleHelper.getMenuRoleMealticketManage()){
			lly_wode_mealticket.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.blankForMealticket).setVisibility(View.VISIBLE);
		}
		
		
		if(!meetingFunctionRoleHelper.getMenuRoleQuestionAudit()){
			lly_wode_audit_issue.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.blankForAudit).setVisibility(View.VISIBLE);
		}
		
		
		if(!meetingFunctionRoleHelper.getMenuRoleSendNotice()){
			lly_wode_ztfs.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.blankForSendNotice).setVisibility(View.VISIBLE);
		}
		
		if(!meetingFunctionRoleHelper.getMenuRoleReset()){
			lly_wode_chongzhi.setVisibility(View.GONE);
			view_GuanLi.findViewById(R.id.lly_wode_zhanWeiZhi).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 获取会议详细数据
	 */
	private void initMeetingDetail() {
		// Posts the credentials and device type. Ordinary mode calls GetMeetingDetail with the
		// current meetingId and the device name. Sales mode calls GetSalesMeetingDetail without a
		// meetingId and lets the server decide the meeting. All later screen setup happens inside
		// the callbacks below, so nothing in onCreate after this call can depend on the detail.
		String url = "OBUMeeting/GetMeetingDetail";
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			// The empty sales branch is deliberate: the sales request carries no meetingId.
			if(Util.enterByWhich == 1){
			}else{
				jsondata.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
			}
			jsondata.put("deviceType",Util.deviceType);
			if(Util.enterByWhich == 1){
				url = "OBUMeeting/GetSalesMeetingDetail";
			}else{
				jsondata.put("deviceName","Android");
			}
			
			// 设置Loading属性
			HttpRequest.getInstance().post(
					MeetingMainActivity2.this,
					url,
					jsondata, true, TAG, new HttpRequestCallback<JSONObject>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 网络失败时读取本地缓存的会议详情
							try {
								// Offline fallback. Sales mode first restores the meeting id saved
								// by afterGetData for this user, because the sales request never
								// sent one. The cached detail for that user and meeting is then
								// loaded into the MeetingDetail singleton.
								if(1 == Util.enterByWhich){
									LoginUserInfo.getLoginUserInfoInstance().setMeetingId(new MeetingDetailDao(MeetingMainActivity2.this)
									.getMeetingIDForSale(LoginUserInfo.getLoginUserInfoInstance().getUserId()));
								}
								MeetingDetail meetingDetail=new MeetingDetailDao(MeetingMainActivity2.this).findMeetingDetail(LoginUserInfo.getLoginUserInfoInstance().getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
								MeetingDetail.update(meetingDetail);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// With no cached meeting info either, the screen cannot be built, so
							// it hands off to HttpErrorActivity and closes.
							if(MeetingDetail.getInstance().getMeetingInfo()==null){
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), HttpErrorActivity.class);
								startActivity(intent);
								MeetingMainActivity2.this.finish();
							}else{
								// Mirrors afterGetData: a non-empty cached end date is copied into
								// LoginUserInfo before initView reads it, and initView runs only
								// for the cases onCreate skipped.
								if("003".equals(LoginUserInfo.getLoginUserInfoInstance().getUserType())||Util.enterByWhich == 1){
									String tempEndDate=MeetingDetail.getInstance().getMeetingInfo().getEnd_date();
									if(!TextUtils.isEmpty(tempEndDate)){
										LoginUserInfo.getLoginUserInfoInstance().setEndDate(MeetingDetail.getInstance().getMeetingInfo().getEnd_date());
									}
									initView();
								}
								
								// 初始化UI
								initUI(MeetingDetail.getInstance().getMeetingInfo());
								
								// This path builds the sales popup layout in sales mode. It sets
								// no notice prefs, fetches no head messages and writes nothing to
								// the cache.
								setTabSelection(0);
									if(1 == Util.enterByWhich){
										initPopViewForSale();
									}else{
										initPopView();
									}
							}
						}

						@Override
						public void onResult(JSONObject result) {
							// A missing SUCCESS key leaves this empty, so the response is handled
							// as a failure.
							String success="";
							try {
								success = result.getString("SUCCESS");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if ("1".equals(success)){
								// The singleton is cleared first, so lists from an earlier meeting
								// do not carry over. parserhome and then parser fill it from the
								// same response.
								MeetingDetail.reset();
								MeetingDetail.parserhome(result);
								MeetingDetail.parser(result);
								if(Util.enterByWhich == 1){
									// The notice prefs are written before afterGetData, while the
									// freshly parsed meeting info is in place.
									putSystemNoticeSharePreference();
								}
								afterGetData();
							} else {
								// In sales mode a failed response shows ERROR_MSG in ErrorDialog,
								// and its OK button finishes the activity. In other modes nothing
								// is shown. mErrorStr must be set before the dialog is built,
								// because its arguments carry the message.
								if(Util.enterByWhich == 1){
									try {
										mErrorStr=result.getString("ERROR_MSG");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									ErrorDialog dialog=new ErrorDialog();
									Bundle args=new Bundle();
									args.putString("msg", mErrorStr);
									dialog.setArguments(args);
									dialog.setCancelable(false);
									dialog.show(getSupportFragmentManager(), "MeetingMainActivity2");
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Stores the sales meeting's start notice in the CURRENT_USER_INFO preferences (mode 0,
	 * private): the sales user id, the theme as summary, "会议开始:" plus the begin date and theme as
	 * content text, and the begin date. commit writes it synchronously. It does nothing when no
	 * meeting info was parsed.
	 */
	protected void putSystemNoticeSharePreference() {
		MeetingInfo meeingDetail=MeetingDetail.getInstance().getMeetingInfo();
		if(meeingDetail==null){
			
		} else {
			SharedPreferences share = getSharedPreferences(
					"CURRENT_USER_INFO", 0);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("userIdForSaleSystem", getSaleUserId());
			editor.putString("NoticeSummaryForSaleSystem", meeingDetail.getMeeting_theme());
			editor.putString("ContentTextForSaleSystem", "会议开始:"+meeingDetail.getBegin_date()+" "+meeingDetail.getMeeting_theme());
			editor.putString("NoticeStartForSaleSystem", meeingDetail.getBegin_date());
			editor.commit();
		}
		
	}

	@Override
	public void onClick(View v) {
		// 任务分发
		choiceByMenuOBU(v.getId());
	}

	/**
	 * Routes clicks from the tabs, the back image and both popup layouts. The sales popup stores
	 * its views in the same fields and registers this activity as their listener, so a single
	 * branch covers an entry's ordinary and _sale ids. Popup entries dismiss the popup before they
	 * switch tabs or start activities.
	 */
	private void choiceByMenuOBU(int id) {
		if (id == R.id.imageback) { // 返回
				// 注销当前登录用户
				if(Util.enterByWhich == 1){
					// In sales mode, back from any tab other than 0 returns to tab 0 and stops.
					// From tab 0 it clears the login with flag 3 and finishes.
					if(getCurrentSelectTabIndex() != 0){
						setTabSelection(0);
						return;
					}else{
						clearLoginInfo(3);
						MeetingMainActivity2.this.finish();
					}
				}
				// User type "003" also clears its login, with flag 2, before the screen closes.
				if("003".equals(LoginUserInfo.getLoginUserInfoInstance().getUserType())){
					clearLoginInfo(2);
				}
				
				MeetingMainActivity2.this.finish();
		} else if (id == R.id.meeting_hysy) { // 会议首页
			setTabSelection(0);
		} else if (id == R.id.meeting_hyrc) { // 会议日程
			setTabSelection(1);
		} else if (id == R.id.meeting_hyxq) { // 会议详情/个人日程
			setTabSelection(2);
		}  else if (id == R.id.meeting_session) { // 分会日程/进入分会
			setTabSelection(10);
		} else if (id == R.id.meeting_hyzx) { // 会议资讯/会务安排
			setTabSelection(3);
		} else if (id == R.id.meeting_wdgl) { // 我的/管理
			// Same toggle and sizing as the listener installed in initPopView.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				Display displayinstance = MeetingMainActivity2.this.getWindowManager().getDefaultDisplay();
				popupWindow.setWidth(Util.getWidth(MeetingMainActivity2.this));
				popupWindow.setHeight(Util.getHeight(MeetingMainActivity2.this)-meeting_bottom.getHeight());
				popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, meeting_bottom.getHeight());
			}
		} else if (id == R.id.lly_wode_wttz||
				id == R.id.img_wode_wttz||
				id == R.id.tv_wode_wttz
				||id == R.id.lly_wode_wttz_sale
				||id == R.id.img_wode_wttz_sale
				||id == R.id.tv_wode_wttz_sale) {			
			// The notice tab can be reached from either popup layout as well as from a notice-bar
			// message.
			popupWindow.dismiss(); 
			setTabSelection(4);
		} else if (id == R.id.lly_wode_wqdc||
				id == R.id.img_wode_wqdc||
				id == R.id.tv_wode_wqdc) {
			popupWindow.dismiss();
			// In sales mode the questionnaire entry opens a separate activity rather than tab 5.
			if(1 == Util.enterByWhich){
				jumpToQuestionnaire();
			}else{
				setTabSelection(5);
			}
		} else if (id == R.id.lly_wode_wqdc_sale||
				id == R.id.img_wode_wqdc_sale||
				id == R.id.tv_wode_wqdc_sale) {
			popupWindow.dismiss();
			jumpToQuestionnaire();
		}else if (id == R.id.lly_wode_mealticket||
				id == R.id.img_wode_mealticket||
				id == R.id.tv_wode_mealticket) {
			popupWindow.dismiss();
			setTabSelection(6);
		}else if (id == R.id.lly_wode_sign||
				id == R.id.img_wode_sign||
				id == R.id.tv_wode_sign) {
			popupWindow.dismiss();
			setTabSelection(7);
		}else if (id == R.id.lly_wode_mpj||
				id == R.id.img_wode_mpj||
				id == R.id.tv_wode_mpj) {
			// Contacts opens as its own activity, so the current tab and its fragment stay as they
			// were.
			popupWindow.dismiss();
			Intent intent=new Intent();
			intent.setClass(this, ContactManageActivity.class);
			startActivity(intent);
		}else if (id == R.id.lly_wode_audit_issue||
				id == R.id.img_wode_audit_issue||
				id == R.id.tv_wode_audit_issue||
				id == R.id.lly_wode_audit_issue_sale||
				id == R.id.img_wode_audit_issue_sale||
				id == R.id.tv_wode_audit_issue_sale) {
			popupWindow.dismiss();
			setTabSelection(8);
		}else if (id == R.id.lly_wode_ztfs||
				id == R.id.img_wode_ztfs||
				id == R.id.tv_wode_ztfs||
				id == R.id.lly_wode_ztfs_sale||
				id == R.id.img_wode_ztfs_sale||
				id == R.id.tv_wode_ztfs_sale) {
			popupWindow.dismiss();
			setTabSelection(9);
		}else if(id == R.id.lly_wode_mptj||
				id == R.id.img_wode_mptj||
				id == R.id.tv_wode_mptj){
			popupWindow.dismiss();
			Intent intent=new Intent();
			intent.setClass(this, OBUCaptureActivity.class);
			intent.putExtra("position", "meeting");
			startActivity(intent);
		}else if(id == R.id.lly_wode_ewm||
				id == R.id.img_wode_ewm||
				id == R.id.tv_wode_ewm){
			popupWindow.dismiss();
			showQRcode(MeetingMainActivity2.this);
		}else if (id == R.id.lly_wode_chongzhi||
				id == R.id.img_wode_chongzhi||
				id == R.id.tv_wode_chongzhi||
				id == R.id.lly_wode_chongzhi_sale||
				id == R.id.img_wode_chongzhi_sale||
				id == R.id.tv_wode_chongzhi_sale) {
			// Reset is not sent right away. ConfirmDialog calls resetMeeting only when its OK
			// button is pressed, and the dialog can only be closed by its buttons.
			popupWindow.dismiss();
			ConfirmDialog dialog=new ConfirmDialog();
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), "MeetingMainActivity2");
		}else if(id == R.id.lly_wode_record||
				id == R.id.img_wode_record||
				id == R.id.tv_wode_record){
			popupWindow.dismiss();
			setTabSelection(11);
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页
	 */
	public void setTabSelection(int index) {
		// Switches the content area to the fragment for index (0–11). Each call creates a fresh
		// fragment and replaces the container, so a tab's fragment state is not kept across
		// switches. The index is stored first so that the back handling can read it. Depends on
		// initView having assigned the title and tab views.
		qcodeView.setVisibility(View.GONE);
		setCurrentSelectTabIndex(index);
		// 清除上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0: // 会议首页
			// Both modes title tab 0 the same. Only ordinary mode shows the scan button and uses
			// MeetingHomePageFragment.
			if(Util.enterByWhich == 1){
				meetingTitleNm.setText("会议首页");
				meeting_hysy.setSelected(true);
				hysyFramgment = new HySy_SaleManage();
			}else{
				meetingTitleNm.setText("会议首页");
				meeting_hysy.setSelected(true);
				qcodeView.setVisibility(View.VISIBLE);
				hysyFramgment = new MeetingHomePageFragment();
			}
			transaction.replace(R.id.meetingDetailContent, hysyFramgment);
			break;
		case 1: // 会议日程/日程概览
			if(Util.enterByWhich == 1){
				meetingTitleNm.setText("日程概览");
				meeting_hyrc.setSelected(true);
				hyrcFramgment = new Hyxq2();
			}else{
				meetingTitleNm.setText("会议日程");
				meeting_hyrc.setSelected(true);
				hyrcFramgment = new HyRc2();
			}
			transaction.replace(R.id.meetingDetailContent, hyrcFramgment);
			break;
		case 2: // 会议详情/个人日程
			if(Util.enterByWhich == 1){
				meetingTitleNm.setText("个人日程");
				getMeeting_hyxq().setSelected(true);
				hyxqFramgment = new PersonalScheduleFragment();
				Bundle mBundle = new Bundle();
				// PersonalScheduleFragment gets an "index" argument of 0.
				mBundle.putInt("index", 0);
				hyxqFramgment.setArguments(mBundle);
			}else{
				meetingTitleNm.setText("会议详情");
				getMeeting_hyxq().setSelected(true);
				hyxqFramgment = new HyxqOBU();
			}
			transaction.replace(R.id.meetingDetailContent, hyxqFramgment);
			break;
		case 3: // 资讯/会务安排
			if(Util.enterByWhich == 1){
				meetingTitleNm.setText("会务安排");
				meeting_hyzx.setSelected(true);
				hyzxFramgment = new Ppzx2();
			}else{
				meetingTitleNm.setText("资讯");
				meeting_hyzx.setSelected(true);
				hyzxFramgment = new Ppzx2();
			}
			transaction.replace(R.id.meetingDetailContent, hyzxFramgment);
			break;
		case 4: // 问题/通知
			meetingTitleNm.setText("问题/通知");
			meeting_wdgl.setSelected(true);
			wttz = new Wttz();
			transaction.replace(R.id.meetingDetailContent, wttz);
			break;
		case 5: // 问卷调查
			if(Util.enterByWhich == 1){
				meetingTitleNm.setText("问卷调查");
				meeting_wdgl.setSelected(true);
				// The sales web questionnaire hides the notice bar, and ordinary mode shows it.
				// Both refresh the messages through getHeadMessageTask.
				hideViewFlipper();
				mQuestionnaireFragment = new MPMCHycqWebFragmentForSale();
				Bundle bundle = new Bundle();
				bundle.putString("htmlPath", "");
				mQuestionnaireFragment.setArguments(bundle);
			}else{
				meetingTitleNm.setText("问卷调查");
				meeting_wdgl.setSelected(true);
				showViewFlipper();
				mQuestionnaireFragment = new QuestionnaireAndStaticsFragment();
			}
			transaction.replace(R.id.meetingDetailContent, mQuestionnaireFragment);
			break;
		case 6: // 餐券管理
			meetingTitleNm.setText("餐券管理");
			meeting_wdgl.setSelected(true);
			// Sales mode keeps the fragment in a field and breaks out early. Ordinary mode builds
			// one with the current meeting id through the factory.
			if(Util.enterByWhich == 1){
				mMealTicketFragment = new MealTicketFragment();
				transaction.replace(R.id.meetingDetailContent, mMealTicketFragment);
				break;
			}
			transaction.replace(R.id.meetingDetailContent,
					OBUMealTicketFragment.newInstance(LoginUserInfo.getLoginUserInfoInstance().getMeetingId(), ""));
			break;
		case 7: // 入场管理
			meetingTitleNm.setText("入场管理");
			meeting_wdgl.setSelected(true);
			if(Util.enterByWhich == 1){
				mSigninFragment = new SignInFragment();
				transaction.replace(R.id.meetingDetailContent, mSigninFragment);
				break;
			}
			transaction.replace(R.id.meetingDetailContent, OBUSignInFragment.newInstance("", ""));
			break;
		case 8: // 问题审核
			meetingTitleNm.setText("问题审核");
			meeting_wdgl.setSelected(true);
			mAuditIssueFragment = new AuditIssueFragment();
			transaction.replace(R.id.meetingDetailContent, mAuditIssueFragment);
			break;
		case 9: // 通知发送
			meetingTitleNm.setText("通知发送");
			meeting_wdgl.setSelected(true);
			mSendNotificationFragment = new SendNotificationFragment();
			transaction.replace(R.id.meetingDetailContent, mSendNotificationFragment);
			break;
		case 10: // 分会议日程
			meetingTitleNm.setText("分会议日程");
			meeting_session.setSelected(true);
			// Tab 10 reuses the schedule fragment, built with its session flag set to true.
			boolean isSession = true;
			sessionFramgment = new HyRc2(isSession);
			transaction.replace(R.id.meetingDetailContent, sessionFramgment);
			break;
		case 11: // 创客空间
			meetingTitleNm.setText("创客空间");
			meeting_wdgl.setSelected(true);
			mRecordSound = new RecordSoundFragment();
			transaction.replace(R.id.meetingDetailContent, mRecordSound);
			break;
		// An unknown index still clears the selection and stores the index, and commits an empty
		// transaction, so the previous fragment stays.
		default:
			break;
		}
		// Without commit none of the replace calls above take effect.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态
	 */
	public void clearSelection() {
		// Also hides the extra title-bar text. It clears every tab's selected state, so the case
		// in setTabSelection can then mark exactly one.
		addtionalTv.setVisibility(View.GONE);
		meeting_hysy.setSelected(false);
		meeting_hyrc.setSelected(false);
		getMeeting_hyxq().setSelected(false);
		meeting_hyzx.setSelected(false);
		meeting_wdgl.setSelected(false);
		meeting_session.setSelected(false);
	}

	private void hideFragments(FragmentTransaction transaction) {
	}

	/** 底部的TableLayout等控件 **/
	private ImageView imageback;// 返回按钮

	private Fragment mRecordSound;

	private TextView meetingTitleNm;

	private ImageView brandLogo;

	private RelativeLayout meetingTitleBG;

	private TextView addtionalTv;

	private LinearLayout meeting_hysy;// 会议首页

	private LinearLayout meeting_hyrc;// 会议日程

	private LinearLayout meeting_hyxq;// 会议详情
	
	private LinearLayout meeting_hyzx;// 会议资讯

	private LinearLayout meeting_wdgl;// 我的管理
	
	private LinearLayout lly_mp_mc_wode_yiSheng;
	private TextView tv_mp_mc_wode_xian;
	//问题/通知
	private LinearLayout lly_wode_wttz;
	private ImageView img_wode_wttz;
	private TextView tv_wode_wttz;
	//线上调查
	private LinearLayout lly_wode_wqdc;
	private ImageView img_wode_wqdc;
	private TextView tv_wode_wqdc;
	
	//餐券统计
	private LinearLayout lly_wode_mealticket;
	private ImageView img_wode_mealticket;
	private TextView tv_wode_mealticket;
	//会议签到
	private LinearLayout lly_wode_sign;
	private ImageView img_wode_sign;
	private TextView tv_wode_sign;
	
	//问题审核
	private LinearLayout lly_wode_audit_issue;
	private ImageView img_wode_audit_issue;
	private TextView tv_wode_audit_issue;
	
	//通知发送
	private LinearLayout lly_wode_ztfs;
	private ImageView img_wode_ztfs;
	private TextView tv_wode_ztfs;
	
	//名片收集
	private LinearLayout lly_wode_mptj;
	private ImageView img_wode_mptj;
	private TextView tv_wode_mptj;
	
	//我的二维码
	private LinearLayout lly_wode_ewm;
	private ImageView  img_wode_ewm;
	private TextView tv_wode_ewm;
	
	//创客空间
	private LinearLayout lly_wode_record;
	private ImageView  img_wode_record;
	private TextView tv_wode_record;
	
	
	//会议重置
	private LinearLayout lly_wode_chongzhi;
	private ImageView  img_wode_chongzhi;
	private TextView tv_wode_chongzhi;
	private LinearLayout lly_wode_zhanWeiZhi;
	
	//销售通讯
	private LinearLayout lly_wode_mpj;
	private ImageView  img_wode_mpj;
	private TextView tv_wode_mpj;

	private LinearLayout meeting_session;
	
	// fragment
	private Fragment hysyFramgment; // 会议首页
	private Fragment hyrcFramgment; // 会议日程
	private Fragment hyxqFramgment; // 会议详情
	private Fragment hyzxFramgment; // 会议资讯
	private Fragment wttz;			// 问题通知
	private Fragment mQuestionnaireFragment;
	private Fragment mMealTicketFragment;
	private Fragment mSigninFragment;
	private Fragment mAuditIssueFragment;
	private Fragment mSendNotificationFragment;
	private Fragment sessionFramgment;
	
	private Bundle mSigininBundle;

	private PopupWindow popupWindow;// 定义popWindow

	private Window window;// 定义窗口
	private LinearLayout meeting_bottom; // 底部按钮

	private View view;
	private View view_GuanLi;
	private TextView tv_wode_guanli;
	private String mErrorStr="";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(1 == Util.enterByWhich){
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");// 设置日期格式
			String operDate = df.format(new Date());// new Date()为获取当前系统时间
			String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			String operFun = "017";
			String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			String operType = "126";
			String deviceCode = "003";
			String deviceDetail = Util.acquireDeviceDetail();
			String version = "";
			try {
			    version = Util.getVersionName(this);
			} catch (NameNotFoundException e) {
			    e.printStackTrace();
			}
			String operComment = LoginUserInfo.getLoginUserInfoInstance().getName() + "离开销售管理营";
			OBUMeetingLog log = new OBUMeetingLog(operDate, userId,
					operFun, operKeyId, operType, deviceCode, deviceDetail,
					version, operComment);
			OBUMeetingDaoImpl dao = new OBUMeetingDaoImpl(
					this.getApplicationContext());
			dao.addLog(log);
		}
		
	}
	
	/**
	 * Public static so the framework can recreate it from its no-argument constructor. OK casts
	 * the host to MeetingMainActivity2 and calls resetMeeting, so it may only be shown from this
	 * activity.
	 */
	public static class ConfirmDialog extends DialogFragment{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view=inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
			((TextView)view.findViewById(R.id.confirm_msg)).setText("你确定将会议重置吗？");
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			// The reset request starts before the dialog is dismissed. Its result arrives later,
			// in resetMeeting's callback.
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((MeetingMainActivity2) getActivity()).resetMeeting();
					dismiss();
				}
			});
			builder.setView(view);
			return builder.create();
		}
	}
	
	

	/**
	 * Loads the notice-bar messages for the current meeting without the loading flag. Network
	 * errors are ignored, so the bar keeps what it shows. A SUCCESS of 1 passes DATA to
	 * addToFliper. A missing key or wrong type throws JSONException, which is caught and printed
	 * here.
	 */
	public void getHeadMessageTask(){
		String url = "OBUMeeting/GetHeadMessageList";
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(
				MeetingMainActivity2.this, // 当前的Activity.this
				url,
				jsonObject,
				false, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResult(JSONObject result) {

						if (result == null)
							System.out.println("没有数据");
						else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result.toString());
								if (jsonObject.getInt("SUCCESS") == 1) {

									JSONArray dateInfo = jsonObject.getJSONArray("DATA");
										addToFliper(dateInfo);
									
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject.getString("ERROR_MSG");

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				});
	}

	/**
	 * Rebuilds the notice bar. It stops flipping and removes every message child but keeps child
	 * 0, the theme text. For an empty or null array it stops there. Otherwise it adds one TextView
	 * per entry, with MESSAGE as its text and ID as its tag. A JSONException from a bad entry
	 * reaches the caller after the earlier entries have already been added, and flipping is not
	 * started.
	 */
	protected void addToFliper(JSONArray dateInfo) throws JSONException {
		if (dateInfo == null || dateInfo.length() == 0) {
			viewFlipper.stopFlipping();
			removeFromFliper();
		} else {

			// 停止播放
			viewFlipper.stopFlipping();
			// 清空首个元素以外的通知信息栏
			removeFromFliper();

			// 以下为滚动通知信息栏信息
			LayoutInflater inflater =LayoutInflater.from(this);
			// Each message uses the meeting's theme colour when one is set. Color.parseColor needs
			// a value such as "#RRGGBB".
			for (int i=0;i<dateInfo.length();i++) {
				JSONObject  json=dateInfo.getJSONObject(i);
				TextView tv = (TextView) inflater.inflate(R.layout.mp_mc_scroll_tv_meeting_item, null, false);
				if(!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getTheme_color())){
					tv.setTextColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
				}
				tv.setText(json.getString("MESSAGE"));
				tv.setTag(json.getString("ID"));
				// Tapping a message opens the notice tab (index 4) unless the title already
				// matches that tab's title.
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!("问题/通知".equals(meetingTitleNm.getText()))){
							setTabSelection(4);
						}
					}
				});
				// Deduplicates by ID against the children already added. If DATA holds three
				// entries and two share an ID, the bar ends up with the theme text and two
				// messages.
				if (!isMessageExist(tv)) {
					viewFlipper.addView(tv);
				}

			}
			// Flipping needs at least one message besides the theme text, and is skipped for an
			// overdue meeting.
			if (viewFlipper.getChildCount() > 1&&!isOverduredForSale) {
				// 开始播放
				viewFlipper.startFlipping();
			}

		}
	}

	/**
	 * Removes everything after child 0. With 4 children this is removeViews(1, 3), which leaves
	 * only the theme text.
	 */
	private void removeFromFliper() {
		if (viewFlipper.getChildCount() > 1) {
			viewFlipper.removeViews(1, viewFlipper.getChildCount() - 1);
		}
	}

	/**
	 * Scans from index 1 on, so child 0 (the theme text) is never compared.
	 */
	private boolean isMessageExist(TextView tv) {// 判断当前的是否存在相同的数据
		String tempStr = (String) tv.getTag();
		for (int i = 1; i < viewFlipper.getChildCount(); i++) {
			String compareStr = (String) (viewFlipper.getChildAt(i).getTag());
			if (compareStr.equals(tempStr))
				return true;
		}
		return false;
	}

	/**
	 * Follows a successful detail parse. For user type "003" or sales mode it updates the end date
	 * (cleared when no info was parsed, kept when the new one is empty) and runs initView, which
	 * onCreate skipped. It then selects tab 0, applies branding, builds the popup, loads notices
	 * and caches the detail so the offline path in initMeetingDetail can reload it.
	 */
	private void afterGetData() {
		if("003".equals(LoginUserInfo.getLoginUserInfoInstance().getUserType())||Util.enterByWhich == 1){
			if(MeetingDetail.getInstance().getMeetingInfo()==null){
				LoginUserInfo.getLoginUserInfoInstance().setEndDate("");
			}else{
				String tempEndDate=MeetingDetail.getInstance().getMeetingInfo().getEnd_date();
				if(!TextUtils.isEmpty(tempEndDate)){
					LoginUserInfo.getLoginUserInfoInstance().setEndDate(MeetingDetail.getInstance().getMeetingInfo().getEnd_date());
				}
			}
			initView();
		}
		// This runs after initView, so the tab views exist before setTabSelection touches them.
		setTabSelection(0);
		MeetingInfo  meetingInfo=MeetingDetail.getInstance().getMeetingInfo();
		// 初始化UI
		initUI(meetingInfo);
		if(1 == Util.enterByWhich){
			// On this path both modes build the ordinary popup layout.
			initPopView();
			// An empty role is stored as "0000". The meeting id saved here for the user is what
			// the offline path restores in sales mode.
			String Role=meetingInfo.getMeetingRole();
			if(TextUtils.isEmpty(Role)){
				Role="0000";
			}
			new MeetingDetailDao(this).addMeetingIDForSale(LoginUserInfo.getLoginUserInfoInstance().getUserId(),meetingInfo.getMeeting_id(),Role);
		}else{
			initPopView();
		}
		getHeadMessageTask();
		// Caches the whole singleton under the user and meeting ids. These are the same keys the
		// error path uses with findMeetingDetail.
		new MeetingDetailDao(this).addMeetingDetali(LoginUserInfo.getLoginUserInfoInstance()
				.getUserId(), LoginUserInfo.getLoginUserInfoInstance()
				.getMeetingId(), MeetingDetail.getInstance());
		// The sales person JSON is cached only when the response carried it.
		if(!TextUtils.isEmpty(MeetingDetail.getInstance().getSalePersonJSON())){
			 new MeetingDetailDao(this).addSalePersonal(LoginUserInfo.getLoginUserInfoInstance()
					.getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId(),MeetingDetail.getInstance().getSalePersonJSON());
		}
		
	}

	/**
	 * Asks the server to reset the current meeting with the full parameter set (including
	 * meetingId). A SUCCESS of 1 starts a new instance of this activity and finishes this one, so
	 * the screen reloads from the server from scratch. A SUCCESS of 0 shows ERROR_MSG as a toast.
	 * Network errors and other values show nothing.
	 */
	private void resetMeeting() {
		String url = "OBUMeeting/ResetMeeting";

		HttpRequest.getInstance().post(
				MeetingMainActivity2.this, // 当前的Activity.this
				url,
				packageParameter(),
				true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResult(JSONObject result) {

						if (result == null)
							System.out.println("没有数据");
						else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result.toString());
								// The new instance is started before this one finishes, so the
								// meeting screen stays in the task throughout.
								if (jsonObject.getInt("SUCCESS") == 1) {
									Intent intent = new Intent();
									intent.setClass(MeetingMainActivity2.this,MeetingMainActivity2.class);
									
									startActivity(intent);
									Toast.makeText(MeetingMainActivity2.this, "会议重置成功",
											Toast.LENGTH_SHORT).show();
									MeetingMainActivity2.this.finish();
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject
											.getString("ERROR_MSG");
									Toast.makeText(MeetingMainActivity2.this,
											errMsg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				});
	}

	/**
	 * Credentials plus the current meetingId. PackageParameter further down builds the same object
	 * without meetingId.
	 */
	private JSONObject packageParameter() {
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	
	/**
	 * 点击二维码弹出对话框
	 * @param context
	 */
	public void showQRcode(Context context) {

		// Builds a contact code from the user's name, unit, phone, id, type and the QRCODE_CONTACT
		// type, then opens MyQRcodeActivity with the image as PNG bytes. If building the bitmap
		// fails, it stays null, the compress call in the second try throws, and that is caught and
		// logged, so no activity opens.
		Bitmap bitmap = null;
		try {

			JSONObject infoJsonObject = new JSONObject();

			infoJsonObject.put("userName", getUserName());
			infoJsonObject.put("userUnit", getHospital());
			infoJsonObject.put("userTel", getUserTelNo());
			infoJsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			infoJsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			infoJsonObject.put("type",OBUCaptureActivity.QRCODE_CONTACT + "");
			infoJsonObject.put("brisato", "examplepharma");
			String info_QRCode = infoJsonObject.toString();
			// The round trip decodes with the platform default charset, which is UTF-8 on Android,
			// so the string is unchanged.
			String mQRcodeInfo = new String(info_QRCode.getBytes("utf-8"));

			// Resolution is given this activity before CodeCreate draws the code.
			Resolution.getInstance().setActivity(this);

			bitmap = new CodeCreate().Create2DCode(mQRcodeInfo, this);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "BITMAP WRONG");
		}

		try {
			Intent in = new Intent(context, MyQRcodeActivity.class);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the bytes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();

			in.putExtra("bitmap", bitmapByte);

			context.startActivity(in);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "BITMAP WRONG");
		}
	}
	

	/** 初始化会议界面数据信息 */
	private void initUI(MeetingInfo meetingInfo) {
		// 设置会议品牌Logo
		if(meetingInfo!=null && meetingInfo.getBrand_logo()!=null && !TextUtils.isEmpty(meetingInfo.getBrand_logo()))
		{
			
			// Logo options: the view is cleared before each load, the image is cached on disk,
			// scaled exactly to the view and decoded as RGB_565 (2 bytes per pixel), and fades in
			// over 300 ms. The listener callbacks are empty.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoader.getInstance().displayImage(meetingInfo.getBrand_logo(), brandLogo,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
		}
		
		
		
		// 设置会议标题栏背景
		if(meetingInfo!=null && !TextUtils.isEmpty(meetingInfo.getNavigation_bar_bg())){
			// Applies the downloaded navigation-bar background to the title bar.
			FileUtil.saveBitmap(this,meetingInfo.getNavigation_bar_bg(),meetingTitleBG);
		}
		
		
		if(meetingInfo!=null && !TextUtils.isEmpty(meetingInfo.getNotice_bar_bc())){
			// The notice-bar colour and the theme colour both go through Color.parseColor, so they
			// have to be colour strings it accepts.
			viewFlipper.setBackgroundColor(Color.parseColor(meetingInfo.getNotice_bar_bc()));
		}
		
		if(meetingInfo!=null && !TextUtils.isEmpty(meetingInfo.getTheme_color())){
			
			
		((TextView)viewFlipper.getChildAt(0)).setTextColor(Color.parseColor(meetingInfo.getTheme_color()));
		((TextView)viewFlipper.getChildAt(0)).setText(meetingInfo.getMeeting_theme());
		}
	}
	
	/**
	 * Starts MPMCHycqMP4Activity with the caller's bundle copied in as extras.
	 */
	public void intentactivity(Bundle bundle){
		Intent intent = new Intent(getApplicationContext(),MPMCHycqMP4Activity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Both visibility toggles also reload the notices, so the bar is current whenever it is shown
	 * again.
	 */
	public void hideViewFlipper(){
		viewFlipper.setVisibility(View.GONE);

		getHeadMessageTask();
	}
	
	public void showViewFlipper(){
		viewFlipper.setVisibility(View.VISIBLE);
		getHeadMessageTask();
	}
	

	/**
	 * Returns the whole days from sj2 to sj1 as a string, with both dates parsed as yyyy-MM-dd.
	 * sj1 three days after sj2 gives "3", and sj1 before sj2 gives a negative count. If either
	 * date fails to parse, it returns the empty string.
	 */
	private String getTwoDay(String sj1, String sj2) {

		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");

		long day = 0;

		String s="";

		try {

			Date date = myFormatter.parse(sj1);

			Date mydate = myFormatter.parse(sj2);

			// Integer division by 86,400,000 ms per day truncates toward zero.
			day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);

		} catch (Exception e) {

			return s;

		}

		s=day+"";
		
		return s;

	}
	
	/**
	 * Today's date in the same yyyy-MM-dd pattern that getTwoDay parses.
	 */
	private String getStringToday() {        
        Date currentTime = new Date();        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");        
        String dateString = formatter.format(currentTime);        
        return dateString;    
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so each press is handled once and not again on release.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
			// Reads the platform FragmentManager, not the support one that setTabSelection uses.
			// With entries on that back stack, the key goes to the default handling.
			if(getFragmentManager().getBackStackEntryCount() ==0){
				// An index of -1, set through setCurrentSelectTabIndex, means a sub-screen is
				// showing. Back switches to tab 3, shows the bottom bar and consumes the key.
				if(-1 == getCurrentSelectTabIndex()){
					setTabSelection(3);
					findViewById(R.id.meeting_bottom).setVisibility(View.VISIBLE);
					return true;
				}else{
					
				
				// Sales mode from any other tab returns to tab 0 without calling super. From tab 0
				// the next branch decides between the exit dialog and closing.
				if(Util.enterByWhich == 1){
					if(getCurrentSelectTabIndex() != 0){
						setTabSelection(0);
						return false;
					}else{
						

						String pkName = MeetingMainActivity2.this.getPackageName();
						// In the package named here, leaving sales mode asks for confirmation
						// first. In other packages the screen closes directly.
						if("com.brisato.mobile.platform.main.doctor".equals(pkName)){
					ExitDialog dialog=new ExitDialog();
					dialog.setCancelable(false);
					dialog.show(getSupportFragmentManager(), "MeetingMainActivity2");
					
						return false;
						}else{
							MeetingMainActivity2.this.finish();
						}
					}
				}
				// User type "003" clears its login with flag 2 before closing, as with the back
				// image.
				if("003".equals(LoginUserInfo.getLoginUserInfoInstance().getUserType())){
					clearLoginInfo(2);
				}
				MeetingMainActivity2.this.finish();
				}
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts at 0, which matches the first tab that both data paths select.
	 */
	private int currentSelectTabIndex = 0;
	public int getCurrentSelectTabIndex() {
		return currentSelectTabIndex;
	}

	public void setCurrentSelectTabIndex(int currentSelectTabIndex) {
		this.currentSelectTabIndex = currentSelectTabIndex;
	}
	
	/**
	 * Clears the stored login through clearAllLoggingOnUserInfo with the caller's flag (2 for user
	 * type "003", 3 when leaving sales mode). It also resets today's meeting count and empties the
	 * month/week meeting cache, then writes a logout log.
	 */
	private void clearLoginInfo(int flag){
		this.clearAllLoggingOnUserInfo(flag);
		// The count is reset along with the cache, so the next login does not start from this
		// session's figures.
		Util.todayMeetingNum = 0;
		MeetingDateListForMonth_Week.getInstance(
				this).clear();// 清空缓存
		
		//记录登出日志；
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String operDate = df.format(new Date());// new Date()为获取当前系统时间
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "001";
		String operKeyId = this.getUserId_2();
		String operType = "043";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		String version = "";
		try {
		    version = Util.getVersionName(this);
		} catch (NameNotFoundException e) {
		    e.printStackTrace();
		}
		String operComment = "";
		String userType = LoginUserInfo.getLoginUserInfoInstance().getUserType();
		// The comment records the doctor name for types "002" and "003" and the account name for
		// "001". Any other type is logged with an empty comment.
		if("002".equals(userType) || "003".equals(userType)){
			operComment = "注销医生名：" + LoginUserInfo.getLoginUserInfoInstance().getName() + "，注销成功";
		}else if("001".equals(userType)){
			String userName = LoginUserInfo.getLoginUserInfoInstance().getUserName();
			operComment = "注销域帐号：" + userName + "，注销成功";
		}
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId,
				operFun, operKeyId, operType, deviceCode, deviceDetail,
				version, operComment);
		OBUMeetingDaoImpl dao = new OBUMeetingDaoImpl(
				this.getApplicationContext());
		dao.addLog(log);
	}

	/**
	 * meeting_hyxq goes through this accessor throughout the class, and the setter lets other code
	 * replace it.
	 */
	public LinearLayout getMeeting_hyxq() {
		return meeting_hyxq;
	}

	public void setMeeting_hyxq(LinearLayout meeting_hyxq) {
		this.meeting_hyxq = meeting_hyxq;
	}
	
	/*
	 * 销售管理菜单
	 */
	
	private void initPopViewForSale() {
		// Sales-mode popup built from mp_mc_mine_sale. It stores the _sale views in the same
		// fields the ordinary popup uses, so choiceByMenuOBU handles both. Send-notice, audit and
		// reset keep their layout visibility unless the current user is role type "003" in this
		// meeting. For such a user they are shown and the three blanks are removed.
		// changeChildMenu is not applied to this layout.
		window = getWindow();
		LayoutInflater inflater  = LayoutInflater.from(this);
		// 我的管理弹出菜单点击事件
		meeting_wdgl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					Display displayinstance = MeetingMainActivity2.this.getWindowManager().getDefaultDisplay();
					popupWindow.setWidth(Util.getWidth(MeetingMainActivity2.this));
					popupWindow.setHeight(Util.getHeight(MeetingMainActivity2.this)-meeting_bottom.getHeight());
					popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, meeting_bottom.getHeight());
				}
			}
		});
		
		view_GuanLi = inflater.inflate(R.layout.mp_mc_mine_sale,null);
		view_GuanLi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		view_GuanLi.getBackground().setAlpha(100); // 设置背景透明度
		// 第二行
		
		//问题/通知
		lly_wode_wttz = (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_wttz_sale);
		// The popup background and the three views of each entry send clicks to the same places as
		// in initPopView.
		img_wode_wttz = (ImageView) view_GuanLi.findViewById(R.id.img_wode_wttz_sale);
		tv_wode_wttz= (TextView) view_GuanLi.findViewById(R.id.tv_wode_wttz_sale);
		lly_wode_wttz.setOnClickListener(this);
		img_wode_wttz.setOnClickListener(this);
		tv_wode_wttz.setOnClickListener(this);

		// 线上调查
		lly_wode_wqdc= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_wqdc_sale);
		img_wode_wqdc= (ImageView) view_GuanLi.findViewById(R.id.img_wode_wqdc_sale);
		tv_wode_wqdc= (TextView) view_GuanLi.findViewById(R.id.tv_wode_wqdc_sale);
		lly_wode_wqdc.setOnClickListener(this);
		img_wode_wqdc.setOnClickListener(this);
		tv_wode_wqdc.setOnClickListener(this);

		//通知发送
		lly_wode_ztfs= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_ztfs_sale);
		img_wode_ztfs= (ImageView) view_GuanLi.findViewById(R.id.img_wode_ztfs_sale);
		tv_wode_ztfs= (TextView) view_GuanLi.findViewById(R.id.tv_wode_ztfs_sale);
		lly_wode_ztfs.setOnClickListener(this);
		img_wode_ztfs.setOnClickListener(this);
		tv_wode_ztfs.setOnClickListener(this);

		//问题审核
		lly_wode_audit_issue= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_audit_issue_sale);
		img_wode_audit_issue= (ImageView) view_GuanLi.findViewById(R.id.img_wode_audit_issue_sale);
		tv_wode_audit_issue= (TextView) view_GuanLi.findViewById(R.id.tv_wode_audit_issue_sale);
		lly_wode_audit_issue.setOnClickListener(this);
		img_wode_audit_issue.setOnClickListener(this);
		tv_wode_audit_issue.setOnClickListener(this);


		//会议重置
		lly_wode_chongzhi= (LinearLayout) view_GuanLi.findViewById(R.id.lly_wode_chongzhi_sale);
		img_wode_chongzhi= (ImageView) view_GuanLi.findViewById(R.id.img_wode_chongzhi_sale);
		tv_wode_chongzhi= (TextView) view_GuanLi.findViewById(R.id.tv_wode_chongzhi_sale);
		lly_wode_zhanWeiZhi=(LinearLayout) view_GuanLi.findViewById(R.id.blank1_sale);
		LinearLayout blank2_sale_layout=(LinearLayout) view_GuanLi.findViewById(R.id.blank2_sale);
		LinearLayout blank3_sale_layout=(LinearLayout) view_GuanLi.findViewById(R.id.blank3_sale);
		// Matches the current user by id against the meeting's user list. Only role type "003"
		// unlocks the management entries.
		String userId=LoginUserInfo.getLoginUserInfoInstance().getUserId();
		List<MeetingUser> meetingUsers=MeetingDetail.getInstance().getMeetingUser();
		for(MeetingUser meetingUser:meetingUsers){
			if(userId.equals(meetingUser.getUser_id())){
				if("003".equals(meetingUser.getRole_type())){
					tv_wode_guanli.setText("我的/管理");
					
					lly_wode_ztfs.setVisibility(View.VISIBLE);
					lly_wode_audit_issue.setVisibility(View.VISIBLE);
					lly_wode_chongzhi.setVisibility(View.VISIBLE);
					lly_wode_zhanWeiZhi.setVisibility(View.GONE);
					blank2_sale_layout.setVisibility(View.GONE);
					blank3_sale_layout.setVisibility(View.GONE);
				}
			}
		}
		lly_wode_chongzhi.setOnClickListener(this);
		img_wode_chongzhi.setOnClickListener(this);
		tv_wode_chongzhi.setOnClickListener(this);
		
		/**
		 * 第一个参数 弹出布局 第二个参数 宽度 第三个参数 高度
		 * 第四个参数 焦点
		 */
		popupWindow = new PopupWindow(view_GuanLi, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false); 
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击方框外，popwindow消失
		
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
	
	/*
	 * 进入问卷调查
	 */
	private void jumpToQuestionnaire(){
		// Opens only the first survey in the meeting detail. It stores it locally for this user
		// and meeting with room "-1" and an empty end date, then starts the sales questionnaire
		// with the same room, id and title. The survey id has to be numeric, because
		// Integer.valueOf parses it.
		List<MeetingSurvey> MeetingSurveyList = MeetingDetail.getInstance().getMeetingSurvey();
		if (MeetingSurveyList.size() > 0) {// 收到问券
			MeetingSurvey meetingSurvey = MeetingSurveyList.get(0);
			Questionnaire questionnaire = new Questionnaire();
			questionnaire.setBeginDate(meetingSurvey.getPublish_date());
			questionnaire.setEndDate("");
			questionnaire.setQuestionnaireId(Integer.valueOf(meetingSurvey.getSurvey_id()));
			questionnaire.setTitle(meetingSurvey.getSurvey_name());
			questionnaire.setPublishDate(meetingSurvey.getPublish_date());
			IQuestionnaireDao dao=new QuestionnaireDaoImpl(this);
			dao.addQuestionnairesForSales(LoginUserInfo.getLoginUserInfoInstance().getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId(),
					questionnaire, "-1");
			Intent intent = new Intent();
			intent.setClass(this, QuestionnaireForSaleActivity.class);// 程序的切换
			intent.putExtra("roomId", "-1");
			intent.putExtra("surveyId", meetingSurvey.getSurvey_id());
			intent.putExtra("surveyTitle", meetingSurvey.getSurvey_name());
			intent.putExtra("dateStr", "");
			intent.putExtra("speaker", "");
			startActivity(intent);
		}else{
			// With no survey, a separate screen says so.
			Intent intent=new Intent();
			intent.setClass(this, NoQuestionnaireActivityForSale.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Confirms leaving sales mode. OK clears the login with flag 3 through the host activity,
	 * opens DoctorLoginActivity and finishes the host. Back only dismisses the dialog.
	 */
	public static class ExitDialog extends DialogFragment{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view=inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
			((TextView)view.findViewById(R.id.confirm_msg)).setText("您是否确定退出销售管理营会议？");
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((MeetingMainActivity2) getActivity()).clearLoginInfo(3);
					dismiss();
					startActivity(new Intent(getActivity(), DoctorLoginActivity.class));
					getActivity().finish();
				}
			});
			builder.setView(view);
			return builder.create();
		}
	}

	/**
	 * Shows the "msg" argument, or empty text when there are no arguments. The caller makes it
	 * non-cancelable, so its OK button is the only way out, and that button also finishes the host
	 * activity.
	 */
	public static class ErrorDialog extends DialogFragment{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view=inflater.inflate(R.layout.mp_mc_no_exist, null);
			TextView msgTextView=(TextView)view.findViewById(R.id.confirm_msg_sale);
			// The message comes from the arguments, which the framework keeps when it recreates
			// the dialog.
			msgTextView.setText(getArguments() != null ? getArguments().getString("msg") : "");
			view.findViewById(R.id.btn_confirm_ok_sale).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					getActivity().finish();
				}
			});
			builder.setView(view);
			return builder.create();
		}
	}
	/*
	 * 获取会议基础数据字典并保存到本地
	 */
	private void searchTask_hygq(){
		// Sales mode only. Fetches the master data dictionary without the loading flag and stores
		// it under the current user id. initView later reads the overdue grace period from it.
		// Network errors are ignored, so an earlier stored dictionary stays in use.
		String url = "OBUMeeting/GetMeetingMaster";
		HttpRequest.getInstance().post(
				MeetingMainActivity2.this, // 当前的Activity.this
				url,
				PackageParameter(), false, TAG, new HttpRequestCallback<JSONObject>() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResult(JSONObject result) {
					try {
						// Integer.parseInt throws NumberFormatException for a non-numeric SUCCESS,
						// and this catch handles only JSONException.
						int isOK = Integer.parseInt(result.getString("SUCCESS"));
						if(1 == isOK){
							MeetingDataDictionary meetingDataDictionary=MeetingDataDictionary.parser(result.toString());
							new MeetingDataDictionaryDao(MeetingMainActivity2.this).addMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId(), meetingDataDictionary);
						}
					}catch (JSONException e) {
						e.printStackTrace();
				}
				
			}});
	}

	/**
	 * 拼装JSON字符串
	 * @return
	 */
	private JSONObject PackageParameter() {

		// Credentials only, without meetingId. The master-data request needs no meeting, unlike
		// packageParameter above.
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;
	}
}
