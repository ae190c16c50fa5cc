/*
 * Builds the meeting home page as a list of page views, each inflated from a container layout
 * holding five entry slots. initView describes five modules in fixed order and passes each to
 * addViewInPage, which picks the next free slot, fills it with a tile from getIconView, and starts
 * a new page once five slots are used. Each tile loads its icon through the shared ImageLoader and
 * falls back to a bundled drawable if that fails. Tapping a tile switches the host
 * MeetingMainActivity2 tab. When MeetingMainActivity2.isOverduredForSale is set, tiles are
 * disabled and drawn in grey, and the activity passed in must be a MeetingMainActivity2 because
 * several paths cast it.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingSurvey;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.IQuestionnaireDao;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.NoQuestionnaireActivityForSale;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.Questionnaire;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireForSaleActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MeetingHomePageCreatePage {
	private Activity activity;
	private LinearLayout mMainView;
	private LinearLayout mCurrentLayout;
	private LayoutInflater mLayoutInflater;
	/**
	 * Finished pages in fill order; the list is never cleared, so calling initView again appends
	 * more pages after the earlier ones.
	 */
	List<View> mySaleViewList = new ArrayList<View>();
	/**
	 * Slots used on the current page, from 0 to 5; it reaches 5 right after the fifth module and
	 * is reset only when the page is flushed.
	 */
	private int index = 0;
	private RelativeLayout rootView;

	public MeetingHomePageCreatePage(Activity activity) {
		this.activity = activity;
		mLayoutInflater = LayoutInflater.from(this.activity);
		initViewPage();
	}

	public LinearLayout getmMainView() {
		return mMainView;
	}

	public void setmMainView(LinearLayout mMainView) {
		this.mMainView = mMainView;
	}

	/**
	 * Inflates a fresh, empty page without a parent and makes it current; the page already in
	 * rootView is dropped unless it was first added to mySaleViewList.
	 */
	private void initViewPage() {
		rootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.meeting_home_page_container, null, false);
		mMainView = (LinearLayout) rootView.findViewById(R.id.my_container_home);
	}

	/**
	 * Five modules fill exactly one page. After the fifth add, index is 5, but no sixth add
	 * arrives to flush it, so the check below adds it and the list holds one view. The menu values
	 * 1, 10, 2, -1 and 3 are the tabs the tiles open.
	 */
	public List<View> initView() {
		ModuleForPage tempModule = new ModuleForPage();
		tempModule.selectMenu = 1;
		tempModule.imageUrl = MeetingDetail.getInstance().getHomePageIcons().getScheduleImagePathString();
		tempModule.showTxt = "会议日程";
		tempModule.resId = R.drawable.load_error_meeting_schedule;
		addViewInPage(tempModule);

		tempModule = new ModuleForPage();
		tempModule.selectMenu = 10;
		tempModule.imageUrl = MeetingDetail.getInstance().getHomePageIcons().getScheduleSubImagePathString();
		tempModule.showTxt = "分会议日程";
		tempModule.resId = R.drawable.load_error_sub_meeting_schedule;
		addViewInPage(tempModule);

		tempModule = new ModuleForPage();
		tempModule.selectMenu = 2;
		tempModule.imageUrl = MeetingDetail.getInstance().getHomePageIcons().getDetailImagePathString();
		tempModule.resId = R.drawable.load_error_meeting_detail;
		tempModule.showTxt = "会议详情";
		addViewInPage(tempModule);

		tempModule = new ModuleForPage();
		tempModule.selectMenu = -1;
		tempModule.imageUrl = MeetingDetail.getInstance().getHomePageIcons().getSurveyImagePathString();
		tempModule.showTxt = "问卷调查";
		tempModule.resId = R.drawable.load_error_questionnaires;
		addViewInPage(tempModule);

		tempModule = new ModuleForPage();
		tempModule.selectMenu = 3;
		tempModule.imageUrl = MeetingDetail.getInstance().getHomePageIcons().getInformationImagePathString();
		tempModule.showTxt = "资讯";
		tempModule.resId = R.drawable.load_error_news;
		addViewInPage(tempModule);
		// 如果数量小于5，则使用剩余的
		if (index != 0) {
			// Flushes the last page, full or partial, and leaves an empty current page for any
			// later addViewInPage call.
			mySaleViewList.add(rootView);
			initViewPage();
			index = 0;
		}
		return mySaleViewList;
	}

	private boolean isOverday() {
		MeetingMainActivity2 mMeetingMainActivity2 = (MeetingMainActivity2) activity;
		return MeetingMainActivity2.isOverduredForSale;
	}

	public void addViewInPage(ModuleForPage module) {
		// 五个模块占满，需要新开一页
		if (index == 5) {
			// A full page is flushed only when a sixth module arrives, not right after the fifth,
			// so the last page is left for initView to flush.
			mySaleViewList.add(rootView);
			initViewPage();
			index = 0;
		}
		// Index 0 to 4 maps to the five slot layouts; no case handles 5 because the check above
		// has already reset it.
		switch (index) {
			case 0:
				mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_home_1_1);
				break;
			case 1:
				mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_home_1_2);
				break;
			case 2:
				mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_home_1_3);
				break;
			case 3:
				mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_home_1_4);
				break;
			case 4:
				mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_home_1_5);
				break;
		}
		View newView = getIconView(module);
		// Disabling the tile keeps its click listener from firing while the meeting is overdue.
		if (isOverday()) {
			newView.setEnabled(false);
		}
		mCurrentLayout.addView(newView);
		// A module with no image URL hides its whole slot, but index still advances, so that slot
		// stays used and the next module goes into the following one.
		if (TextUtils.isEmpty(module.imageUrl)) {
			mCurrentLayout.setVisibility(View.GONE);
		}
		index++;

	}

	/**
	 * Inflates one tile, starts its icon load, and sets its label and click target; module is
	 * final because the loader and click listeners read it later.
	 */
	@SuppressLint("InflateParams")
	private View getIconView(final ModuleForPage module) {
		View viewItem = mLayoutInflater.inflate(R.layout.mp_mc_sale_item_new, null, false);
		final ImageView tempImg = (ImageView) viewItem.findViewById(R.id.entryImageViewForSale_new);
		// Clears the image before loading, caches on disk, and decodes as RGB_565 at exact size,
		// fading in over 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
		        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		        .displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoader.getInstance().displayImage(module.getImageUrl(), tempImg, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load shows the module's bundled error drawable instead.
				tempImg.setImageResource(module.getResId());
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The overdue state is checked again when the bitmap arrives, so the greyed icon
				// is built from the loaded image.
				if (isOverday()) {
					tempImg.setImageDrawable(Util.changeBitmapToGrey(loadedImage));
				}

			}
		});
		TextView tv = (TextView) viewItem.findViewById(R.id.entrySaleTvForSale_new);
		tv.setText(module.getShowTxt());
		// Applies the meeting theme colour only when meeting info and its colour string are
		// present; Color.parseColor throws IllegalArgumentException on a malformed string.
		if (MeetingDetail.getInstance().getMeetingInfo() != null && !TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getTheme_color())) {
			tv.setTextColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
		}
		// Runs after the theme colour, so the grey label takes precedence when the meeting is
		// overdue.
		if (isOverday()) {
			tv.setTextColor(Color.parseColor("#A9A9A9"));
		}

		viewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Menu -1, the survey module, maps to tab 5; every other value is passed through
				// as the tab number.
				if (module.getSelectMenu() == -1) {
					((MeetingMainActivity2) activity).setTabSelection(5);
				} else {
					((MeetingMainActivity2) activity).setTabSelection(module.getSelectMenu());
				}
			}
		});
		return viewItem;
	}

	/**
	 * Opens the survey screen for the first survey of the meeting, or a no-survey screen when the
	 * survey list is empty.
	 */
	private void jumpToQuestionnaire() {
		// 跳转到问卷调查界面
		List<MeetingSurvey> MeetingSurveyList = MeetingDetail.getInstance().getMeetingSurvey();
		if (MeetingSurveyList.size() > 0) {
			MeetingSurvey meetingSurvey = MeetingSurveyList.get(0);
			// 只处理第一个问卷
			Questionnaire questionnaire = new Questionnaire();
			questionnaire.setBeginDate(meetingSurvey.getPublish_date());
			questionnaire.setEndDate("");
			// Integer.valueOf throws NumberFormatException if the survey id is not numeric, before
			// anything is stored or started.
			questionnaire.setQuestionnaireId(Integer.valueOf(meetingSurvey.getSurvey_id()));
			questionnaire.setTitle(meetingSurvey.getSurvey_name());
			questionnaire.setPublishDate(meetingSurvey.getPublish_date());

			// Records the survey for the current user and meeting under room "-1" before the
			// activity starts; the activity receives the same room id and survey id.
			IQuestionnaireDao dao = new QuestionnaireDaoImpl(activity);
			dao.addQuestionnairesForSales(LoginUserInfo.getLoginUserInfoInstance().getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId(),
			        questionnaire, "-1");

			Intent intent = new Intent();
			intent.setClass(activity, QuestionnaireForSaleActivity.class);
			intent.putExtra("roomId", "-1");
			intent.putExtra("surveyId", meetingSurvey.getSurvey_id());
			intent.putExtra("surveyTitle", meetingSurvey.getSurvey_name());
			intent.putExtra("dateStr", "");
			intent.putExtra("speaker", "");
			activity.startActivity(intent);

		} else {
			Intent intent = new Intent();
			intent.setClass(activity, NoQuestionnaireActivityForSale.class);
			activity.startActivity(intent);
		}

	}

	/**
	 * Describes one tile: its icon URL, the tab it opens, the drawable shown when the icon fails,
	 * and its label; initView sets the fields directly.
	 */
	public class ModuleForPage {

		private String imageUrl;

		/**
		 * -1 is both the default and the value the click handler maps to tab 5.
		 */
		private int selectMenu = -1;

		private int resId = -1;

		private String showTxt = "";

		public String getShowTxt() {
			return showTxt;
		}

		public void setShowTxt(String showTxt) {
			this.showTxt = showTxt;
		}

		public int getResId() {
			return resId;
		}

		public void setResId(int resId) {
			this.resId = resId;
		}

		public int getSelectMenu() {
			return selectMenu;
		}

		public void setSelectMenu(int selectMenu) {
			this.selectMenu = selectMenu;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

	}

}
