/*
 * Builds a sales cover screen from pages made by CreateNewPageForSale, shown in a ViewPager with a
 * row of dots marking the current page. When a cover image exists, the first one's path is passed
 * along with the root layout to FileUtil.saveBitmap. addAdapter must run initView before
 * initDotView, because the dots are created from mList.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingHomepageBi;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.view.CreateNewPageForSale;

import java.util.List;

public class HySy_SaleManage extends Fragment {

	/**
	 * Page views shown by the pager; their number also sets how many dots are drawn.
	 */
	private List<View> mList;
	private ViewPager mViewPager;
	private AutoALayoutAdapter mAutoALayoutAdapter;
	private RelativeLayout rootView;
	private LinearLayout dotLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.showViewFlipper();
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.mp_mc_hysy_sale, container, false);
		// Only the first cover image is used, and only when the list exists and is non-empty.
		if(MeetingDetail.getInstance().getMeetingHomepageBi() != null&&
				MeetingDetail.getInstance().getMeetingHomepageBi().size()>0){
			MeetingHomepageBi meetingHomePageBi = MeetingDetail.getInstance().getMeetingHomepageBi().get(0);
			FileUtil.saveBitmap(getActivity(), meetingHomePageBi.getImage_path(), rootView);
		}
		addAdapter();
		return rootView;
	}

	private void initView() {
		CreateNewPageForSale createNewPageForSale = new CreateNewPageForSale(
				getActivity());
		mList = createNewPageForSale.initView();
	}

	private void addAdapter() {
		initView();
		initDotView();
		mAutoALayoutAdapter = new AutoALayoutAdapter(mList);
		mViewPager = (ViewPager) rootView.findViewById(R.id.salePager);
		mViewPager.setAdapter(mAutoALayoutAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeDotColor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 添加页面指示点
	private void initDotView() {
		dotLayout = (LinearLayout) rootView
				.findViewById(R.id.dotLayout_domain_sale);
		// Dots are added only when there are two or more pages; the first starts as dot_1
		// (selected) and the rest as dot_2.
		if (mList.size() > 1) {
			for (int i = 0; i < mList.size(); i++) {
				ImageView dotsView = new ImageView(getActivity());
				dotsView.setPadding(10, 10, 10, 10);
				if (i == 0) {
					dotsView.setImageResource(R.drawable.dot_1);
				} else {
					dotsView.setImageResource(R.drawable.dot_2);
				}

				dotLayout.addView(dotsView);

			}
		}
	}

	/**
	 * Resets every dot to dot_2 and then marks the dot at position as dot_1, so one dot is
	 * highlighted after each page change.
	 */
	private void changeDotColor(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			ImageView tempImg = (ImageView) dotLayout.getChildAt(i);
			tempImg.setImageResource(R.drawable.dot_2);
		}
		ImageView tempImg = (ImageView) dotLayout.getChildAt(position);
		tempImg.setImageResource(R.drawable.dot_1);
	}
}
