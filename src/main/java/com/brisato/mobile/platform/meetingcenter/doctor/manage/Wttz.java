/*
 * Hosts a two-tab header over one content area. Tapping a tab highlights it in the meeting's theme
 * colour and swaps a new Wt2 into R.id.detailContent, with "Type" 0 for questions or 1 for
 * messages. onCreateView inflates the layout, asks MeetingMainActivity2 to show its view flipper
 * and binds the tabs and the activity's extra-function button. It then opens tab 1. Every tab
 * selection also writes an OBUMeetingLog record through OBUMeetingDaoImpl before committing its
 * fragment transaction.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.TiWen;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("InflateParams")
public class Wttz extends Fragment implements View.OnClickListener {

	private View view;
	// 微提问页面的控件布局
	private View wodeWtLayout;
	// 问题通知页面的控件布局
	private View wodeTzLayout;
	// 微提问标签文字
	private TextView wodeWtText;
	// 问题通知标签文字
	private TextView wodeTzText;
	// Fragment管理器
	private FragmentManager fragmentManager;
	private TextView wodeWtTextBar;
	private TextView wodeTzTextBar;
	private Fragment wodeWtFragment;
	private Fragment wodeTzFragment;
	private String themeColor;
	private TextView mTextViewQuiz;
	private ImageView mImageViewQuiz;
	/**
	 * Formats the current time into the operDate field of each log record written by
	 * setTabSelection.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mp_mc_wode_wt_fragment, null);
		// The cast requires the host activity to be MeetingMainActivity2; any other host throws
		// ClassCastException here, outside the try block below.
		MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.showViewFlipper();
		// A failure during view setup or the first tab selection is printed and swallowed, so the
		// layout is still returned, possibly with tabs left unwired.
		try {
			initViews();
			// Must be set before setTabSelection runs, because that method begins its transaction
			// from this manager.
			fragmentManager = getActivity().getSupportFragmentManager();
			// Tab 1, the message list, is the tab shown when this fragment opens.
			setTabSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initViews() {
		themeColor = MeetingDetail.getInstance().getMeetingInfo()
				.getTheme_color();
		// An empty or missing theme colour falls back to a fixed default; a malformed non-empty
		// value makes Color.parseColor throw, which the caller's try block catches.
		if (TextUtils.isEmpty(themeColor)) {
			themeColor = "#D53233";
		}
		wodeWtText = (TextView) view.findViewById(R.id.wode_wt_text);
		wodeTzText = (TextView) view.findViewById(R.id.wode_tz_text);
		wodeWtTextBar = (TextView) view.findViewById(R.id.wode_wt_text_bar);
		wodeTzTextBar = (TextView) view.findViewById(R.id.wode_tz_text_bar);
		// Both labels start in the theme colour, but setTabSelection calls clearSelection straight
		// after, so only the selected tab keeps it.
		wodeWtText.setTextColor(Color.parseColor(themeColor));
		wodeTzText.setTextColor(Color.parseColor(themeColor));
		wodeWtTextBar.setBackgroundColor(Color.parseColor(themeColor));
		wodeTzTextBar.setBackgroundColor(Color.parseColor(themeColor));
		wodeWtLayout = view.findViewById(R.id.wode_wt_layout);
		wodeTzLayout = view.findViewById(R.id.wode_tz_layout);
		wodeWtLayout.setOnClickListener(this);
		wodeTzLayout.setOnClickListener(this);
		
		// 提问按钮
		mTextViewQuiz = (TextView) getActivity().findViewById(
				R.id.tv_addtional_function);
		mTextViewQuiz.setText("提问");
		mTextViewQuiz.setTextColor(Color.parseColor("#FFFFFF"));
		Drawable drawable = getResources().getDrawable(R.drawable.addcomment);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		mTextViewQuiz.setCompoundDrawables(drawable, null, null, null);
		mTextViewQuiz.setVisibility(View.VISIBLE);
		// Its clicks reach onClick, which starts the TiWen activity.
		mTextViewQuiz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab already shown still runs setTabSelection, which builds a fresh Wt2 that
		// reloads its data and writes another log record.
		int id = v.getId();
		if (id == R.id.wode_wt_layout) {
			// 选中第一个tab
			setTabSelection(0);
		} else if (id == R.id.wode_tz_layout) {
			// 选中第二个tab
			setTabSelection(1);
		} else if (id == R.id.tv_addtional_function) {
			Intent intent = new Intent(getActivity(), TiWen.class);
			startActivity(intent);
		}

	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示微提问，1表示问题通知。
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清除掉上次的选中状态
		clearSelection();
		// Fixed log fields; operType starts as "109" and is overwritten with "111" only when tab 1
		// is chosen.
		String operDate = df.format(new Date());
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "109";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		String version = "";
		String operComment = "";
		// 开启一个Fragment事务。
		android.support.v4.app.FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		hideFragments(transaction);
		// An index other than 0 or 1 leaves both tabs unhighlighted and replaces nothing, yet
		// still writes the log record and commits the empty transaction.
		switch (index) {
		case 0:
			// 当点击了微提问tab时，改变文字颜色并显示下划线。
			wodeWtText.setTextColor(Color.parseColor(themeColor));
			wodeWtTextBar.setVisibility(View.VISIBLE);
			// A new Wt2 on each selection, so its lists start empty and it loads again from the
			// network.
			wodeWtFragment = new Wt2();
			Bundle bund = new Bundle();
			bund.putInt("Type", 0);
			wodeWtFragment.setArguments(bund);
			transaction.replace(R.id.detailContent, wodeWtFragment);
			break;
		case 1:
			// 当点击了问题通知tab时，改变文字颜色并显示下划线。
			wodeTzText.setTextColor(Color.parseColor(themeColor));
			wodeTzTextBar.setVisibility(View.VISIBLE);
			operType = "111";
			wodeTzFragment = new Wt2();
			Bundle bund1 = new Bundle();
			bund1.putInt("Type", 1);
			wodeTzFragment.setArguments(bund1);
			transaction.replace(R.id.detailContent, wodeTzFragment);
			break;
		}
		// The current user id fills both the user field and the key field of the record.
		OBUMeetingLog log = new OBUMeetingLog(operDate, LoginUserInfo
				.getLoginUserInfoInstance().getUserId(), operFun, operKeyId,
				operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getActivity().getApplicationContext())
				.addLog(log);
		// The support library runs the commit later rather than inside this call, so the new Wt2's
		// view is created after this method returns.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Resets both tabs to the unselected look; setTabSelection then re-highlights only the
		// chosen one.
		wodeWtText.setTextColor(Color.parseColor("#111111"));
		wodeTzText.setTextColor(Color.parseColor("#111111"));
		wodeWtTextBar.setVisibility(View.INVISIBLE);
		wodeTzTextBar.setVisibility(View.INVISIBLE);
	}

	private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {

	}
}
