/*
 * Fills the meeting introduction page from the shared meeting record. onCreateView inflates the
 * layout, initView binds the text and image views, and creatHyjj copies the record's fields into
 * them, so the views must be bound before the data is written. The host part of the page is shown
 * or hidden depending on the host text and an entry flag, and a link image appears only when the
 * meeting has a usable address.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyxqBaseFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

public class MPMCHyxqHyjjFragment2 extends HyxqBaseFragment{
	private ImageView img_hyxq;
	private TextView tv_hyxq_zt;
	private TextView tv_hyxq_sj;
	private TextView tv_hyxq_add;
	private TextView tv_hyxq_zy;
	private TextView tv_hyxq_zcr;
	private TextView tv_hyxq_rs;
	private TextView speakerLine;
	private View speakerLayout;
	
	MeetingMainActivity2 mActivity2;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.mp_mc_hyxq_hyjj);
		initView();
		creatHyjj();
	}
	/**
	 * 初始化界面ui
	 */
	private void initView() {
		// 标题
		tv_hyxq_zt = (TextView) findViewById(R.id.tv_hyxq_zt);
		// 时间
		tv_hyxq_sj = (TextView) findViewById(R.id.tv_hyxq_sj);
		// 地点
		tv_hyxq_add = (TextView) findViewById(R.id.tv_hyxq_add);
		// 会议摘要
		tv_hyxq_zy = (TextView) findViewById(R.id.tv_hyxq_zy);
		// 主持人
		tv_hyxq_zcr = (TextView) findViewById(R.id.tv_hyxq_zcr);

		// 人数
		tv_hyxq_rs = (TextView) findViewById(R.id.tv_hyxq_rs);

		img_hyxq = (ImageView) findViewById(R.id.img_hyxq);
		
		speakerLine = (TextView) findViewById(R.id.speakerLine);
		speakerLayout = findViewById(R.id.speakerLayout);
	}
	/**
	 * 加载会议数据
	 */
	private void creatHyjj() {
		// All displayed values come from the single MeetingDetail instance, so the meeting info
		// has to be set there before this view is created; a null info object would fail on the
		// first getter.
		final MeetingInfo meetingInfo = MeetingDetail.getInstance().getMeetingInfo();
		
		tv_hyxq_zt.setText(meetingInfo.getMeeting_theme());
		// Each hyphen in the begin and end dates becomes a slash, and the two dates are joined
		// with " - ", so "a-b-c" and "d-e-f" show as "a/b/c - d/e/f".
		tv_hyxq_sj.setText(meetingInfo.getBegin_date().replaceAll("-", "/")
				+ " - " + meetingInfo.getEnd_date().replaceAll("-", "/"));
		String hyrq = tv_hyxq_sj.getText().toString();
		tv_hyxq_add.setText(meetingInfo.getMeeting_place());
		FrameLayout.LayoutParams fs1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// 设置和页面上边的距离
		fs1.setMargins(0, 5, 0, 0);

		FrameLayout.LayoutParams fs2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// 设置和页面上边的距离
		fs2.setMargins(0, 15, 0, 0);

		// An address counts as usable only if it is non-null, not blank after trimming, and not
		// the literal text "null"; any other value hides the link image entirely.
		if (meetingInfo.getMeeting_link_address() != null && !"".equals(meetingInfo.getMeeting_link_address().trim())
				&& !"null".equals(meetingInfo.getMeeting_link_address().trim())) {
			img_hyxq.setVisibility(View.VISIBLE);
			// The click hands the raw address to ACTION_VIEW, so the system picks whichever app
			// handles that URI.
			img_hyxq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(meetingInfo.getMeeting_link_address());
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		} else {
			img_hyxq.setVisibility(View.GONE);
		}
		tv_hyxq_zy.setText(meetingInfo.getMeeting_summary());
		String spearkerStr = GlobalVariable.zhuchiren();
		// The host row is hidden only when the host text is empty and Util.enterByWhich equals 1;
		// in every other case the text, possibly empty, is written into the row.
		if(!TextUtils.isEmpty(spearkerStr) ||  (1 != Util.enterByWhich)){
			tv_hyxq_zcr.setText(spearkerStr);
		} else{
			speakerLine.setVisibility(TextView.GONE);
			speakerLayout.setVisibility(View.GONE);
		}
		// A missing or blank head count is shown as "0 人" rather than as an empty label.
		if(meetingInfo.getNum_people() != null && !"".equals(meetingInfo.getNum_people().trim())) {
			tv_hyxq_rs.setText(meetingInfo.getNum_people() + " 人");
		} else {
			tv_hyxq_rs.setText("0 人");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails with a ClassCastException if the fragment is attached to any other
		// activity type.
		mActivity2 = (MeetingMainActivity2) getActivity();
	}
}
