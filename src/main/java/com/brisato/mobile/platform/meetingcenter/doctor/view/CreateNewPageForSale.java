/*
 * Builds the pages of entry icons for the sales home screen, six icons per page in two rows of
 * three. initView adds modules in a fixed order: schedule overview, one per schedule day, then
 * role-dependent entries and the always-present arrangements entry. addViewInPage places each one
 * and starts a newly inflated page once six are filled. The current page, its slot counter index
 * and the accumulated page list are the shared state. Each icon's click routes by its Module's
 * selectMenu to the activity, which must be a MeetingMainActivity2.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingSurvey;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage.SaleManagePersonalShedule;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.PersonalScheduleFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.IQuestionnaireDao;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.NoQuestionnaireActivityForSale;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.Questionnaire;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireForSaleActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.MeetingFunctionRoleHelper;

import java.util.ArrayList;
import java.util.List;

public class CreateNewPageForSale {

	/**
	 * Root of the page currently being filled; replaced by initViewPage each time a page is
	 * finished.
	 */
	private RelativeLayout rootView;
	private LinearLayout mMainView;
	/**
	 * Row that the next icon is added to, chosen by addViewInPage from index.
	 */
	private LinearLayout mCurrentLayout;
	private LayoutInflater mLayoutInflater;
	private MeetingFunctionRoleHelper meetingFunctionRoleHelper;
	private Activity activity;
	/**
	 * Finished pages in display order; initView returns this same list.
	 */
	List<View> mySaleViewList = new ArrayList<View>();
	/**
	 * Icons already placed on the current page, from 0 to 6.
	 */
	private int index = 0;

	public CreateNewPageForSale(Activity activity) {
		this.activity = activity;
		mLayoutInflater = LayoutInflater.from(this.activity);
		// Reads the static role string once; it must hold at least five characters by now or the
		// parser throws.
		meetingFunctionRoleHelper = new MeetingFunctionRoleHelper(MeetingMainActivity2.roleForMeeinting);

		// Inflates the first page so addViewInPage has slots to fill.
		initViewPage();
	}

	/**
	 * After initView this is the fresh empty page inflated at its end, not one of the returned
	 * pages.
	 */
	public LinearLayout getmMainView() {
		return mMainView;
	}

	public void setmMainView(LinearLayout mMainView) {
		this.mMainView = mMainView;
	}

	private void initViewPage() {
		// Each call inflates a new, unattached page; the third row is hidden so a page shows only
		// the two rows addViewInPage fills.
		rootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.mp_mc_sale_container, null, false);
		mMainView = (LinearLayout) rootView.findViewById(R.id.my_container_sale);
		mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_3);
		mCurrentLayout.setVisibility(android.view.View.GONE);
	}


	/**
	 * Example: two schedule days with every role set give eight modules; page one holds six, page
	 * two holds two plus a placeholder, so two pages are returned.
	 */
	public List<View> initView() {
		Module tempModule = new Module();
		tempModule.setSelectMenu(1);
        // While isOverday() is true, every entry uses its grey drawable variant.
        if(isOverday()){
            tempModule.setResId(R.drawable.icon_b1_gary);
        }else{
            tempModule.setResId(R.drawable.icon_b1);
        }
		tempModule.setShowTxt("日程概览");
		this.addViewInPage(tempModule);

		List<SaleManagePersonalShedule> saleManagePersonalShedules = MeetingDetail.getInstance().
				getSaleManagePersonalShedules();
		// One entry per schedule day; dayNum keeps the list position so a click can open that day,
		// and the label comes from the day part of getRoomDate.
		for (int i = 0; i < saleManagePersonalShedules.size(); i++) {
			Module tempModule2 = new Module();
			tempModule2.setSelectMenu(2);
			tempModule2.setDayNum(i);
            if(isOverday()){
                tempModule2.setResId(R.drawable.icon_b2_gary);
            }else{
                tempModule2.setResId(R.drawable.icon_b2);
            }
			tempModule2.setDayOfMeeting(getSimpleDay(saleManagePersonalShedules.get(i)
					.getRoomDate()));
			tempModule2.setShowTxt(getShowDayText(saleManagePersonalShedules, i));
			this.addViewInPage(tempModule2);
		}
        if (meetingFunctionRoleHelper.getIconRoleForMyInfo()) {
            Module tempModule6 = new Module();
            tempModule6.setSelectMenu(5);
            if(isOverday()){
                tempModule6.setResId(R.drawable.icon_b6_gary);
            }else{
                tempModule6.setResId(R.drawable.icon_b6);
            }
            tempModule6.setShowTxt("我的信息");
            this.addViewInPage(tempModule6);
        }
        // Always added whatever the roles; its selectMenu 3 goes straight to setTabSelection on
        // click.
        Module tempModule4 = new Module();
			tempModule4.setSelectMenu(3);
			if(isOverday()){
				tempModule4.setResId(R.drawable.icon_b4_gary);
			}else{
				tempModule4.setResId(R.drawable.icon_b4);
			}
			tempModule4.setShowTxt("会务安排");
			this.addViewInPage(tempModule4);
        if (meetingFunctionRoleHelper.getIconRoleForNotice()) {
            Module tempModule5 = new Module();
            tempModule5.setSelectMenu(4);
            if(isOverday()){
                tempModule5.setResId(R.drawable.icon_b5_gary);
            }else{
                tempModule5.setResId(R.drawable.icon_b5);
            }
            tempModule5.setShowTxt("问题/通知");
            this.addViewInPage(tempModule5);
        }
        // Position 4 of the role string decides this entry; selectMenu 11 is passed to
        // setTabSelection on click.
        if (meetingFunctionRoleHelper.getIconRoleForSound()) {
            Module tempModule6 = new Module();
            tempModule6.setSelectMenu(11);
            if(isOverday()){
                tempModule6.setResId(R.drawable.icon_b7_gary);
            }else{
                tempModule6.setResId(R.drawable.icon_b7);
            }
            tempModule6.setShowTxt("创客空间");
            this.addViewInPage(tempModule6);
        }
        // selectMenu -1 makes the click open the questionnaire flow instead of switching tabs.
        if (meetingFunctionRoleHelper.getIconRoleForQuestionnaire()) {
            Module tempModule3 = new Module();
            tempModule3.setSelectMenu(-1);
            if(isOverday()){
                tempModule3.setResId(R.drawable.icon_b3_gary);
            }else{
                tempModule3.setResId(R.drawable.icon_b3);
            }
            tempModule3.setShowTxt("问卷调查");
            this.addViewInPage(tempModule3);
        }
        // Every addViewInPage leaves index between 1 and 6, so after the adds above this branch
        // runs and saves the last page even when it is full.
        if (index != 0) {
			// A page with at most three icons has an empty second row; an invisible copy of the
			// overview icon goes into its first slot and the row is made visible, so the second
			// row still takes space.
			if (index <= 3) {
				mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_2_1);
				mCurrentLayout.setVisibility(android.view.View.VISIBLE);
				View newView = getIconView(tempModule);
				newView.setVisibility(android.view.View.INVISIBLE);
				mCurrentLayout.addView(newView);
				index++;
			}
			mySaleViewList.add(rootView);
			// Leaves a fresh page and index 0 so later addViewInPage calls start a new page
			// instead of writing into a returned one.
			initViewPage();
			index = 0;
		}
		return mySaleViewList;
	}
    /**
     * Casts the stored activity, so any other Activity type throws ClassCastException; the flag is
     * read on every call, not cached.
     */
    private boolean isOverday() {
        MeetingMainActivity2 activity = (MeetingMainActivity2) this.activity;
        return activity.isOverduredForSale;
    }

	private String getShowDayText(List<SaleManagePersonalShedule> personalShedules, int index) {
		String day = getSimpleDay(personalShedules.get(index).getRoomDate());
		return day+"日日程";
	}

	/**
	 * Takes the third dash-separated part as an integer, dropping leading zeros: a third part "08"
	 * yields "8". Fewer than three parts throw ArrayIndexOutOfBoundsException and a non-numeric
	 * part throws NumberFormatException.
	 */
	private String getSimpleDay(String day) {
		String[] temp = day.split("-");
		int tempToInt = Integer.parseInt(temp[2]);
		return Integer.toString(tempToInt);
	}

	/**
	 * Describes one icon: drawable, main label, optional day label and the selectMenu code that
	 * picks the click action. Defaults are -1 and empty strings, and a module left at selectMenu
	 * -1 would open the questionnaire.
	 */
	public class Module {
		private int selectMenu = -1;
		private int dayNum = -1;
		private int resId = -1;
		private String showTxt = "";
		private String dayOfMeeting = "";

		public String getDayOfMeeting() {
			return dayOfMeeting;
		}

		public void setDayOfMeeting(String dayOfMeeting) {
			this.dayOfMeeting = dayOfMeeting;
		}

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

		public int getDayNum() {
			return dayNum;
		}

		public void setDayNum(int dayNum) {
			this.dayNum = dayNum;
		}
	}

	/**
	 * The page is saved at the start of the next add, not right after the sixth icon: a seventh
	 * module saves the full page, inflates a new one and lands in slot 1_1.
	 */
	public void addViewInPage(final Module module) {

		if (index == 6) {
			mySaleViewList.add(rootView);
			initViewPage();
			index = 0;
		}
		switch (index) {
		case 0:
			mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_1_1);
			break;
		case 1:
			mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_1_2);
			break;
		case 2:
			mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_1_3);
			break;
		case 3:
			mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_2_1);
			// The second row is made visible only once a fourth icon needs it.
			mCurrentLayout.setVisibility(android.view.View.VISIBLE);
			break;
		case 4:
			mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_2_2);
			break;
		case 5:
			mCurrentLayout = (LinearLayout) mMainView.findViewById(R.id.pageLinearLayout_2_3);
			break;
		default:
			break;
		}
		View newView = getIconView(module);
        // Icons are disabled as well as greyed while isOverday() is true.
        if (isOverday()) {
            newView.setEnabled(false);
        }
		mCurrentLayout.addView(newView);
		index++;
	}

	@SuppressLint("InflateParams")
	private View getIconView(final Module module) {
		// Each icon is a fresh, unattached item view; the day label stays empty for modules
		// without dayOfMeeting.
		View viewItem = mLayoutInflater.inflate(R.layout.mp_mc_sale_item, null, false);

		ImageView tempImg = (ImageView) viewItem.findViewById(R.id.entryImageViewForSale);
		tempImg.setImageResource(module.getResId());
		
		 TextView tv = (TextView) viewItem.findViewById(R.id.entrySaleTvForSale);
         tv.setText(module.getShowTxt());
         if (isOverday()) {
             tv.setTextColor(Color.parseColor("#A9A9A9"));
         }
         TextView tv2 = (TextView) viewItem.findViewById(R.id.entrySaleDayTv);
         if (isOverday()) {
             tv2.setTextColor(Color.parseColor("#A9A9A9"));
         }
         tv2.setText(module.getDayOfMeeting());

		// Click routing: -1 opens the questionnaire, 2 shows that day's schedule, 5 shows the QR
		// code, and any other code goes to setTabSelection.
		viewItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(module.getSelectMenu() == -1 ){
					jumpToQuestionnaire();
				}else if(module.getSelectMenu() == 2){
					//首界面日程
					((MeetingMainActivity2) CreateNewPageForSale.this.activity).setCurrentSelectTabIndex(module.getSelectMenu());
					((MeetingMainActivity2)CreateNewPageForSale.this.activity).clearSelection();
					((MeetingMainActivity2)CreateNewPageForSale.this.activity).getMeeting_hyxq().setSelected(true);

					// The fragment gets the day's list position under "index" and replaces
					// whatever is in meetingDetailContent.
					PersonalScheduleFragment mFragment = new PersonalScheduleFragment();
					Bundle mBundle = new Bundle();
					mBundle.putInt("index", module.getDayNum());
					mFragment.setArguments(mBundle);
					FragmentTransaction transaction = ((MeetingMainActivity2)CreateNewPageForSale.this.activity).getSupportFragmentManager() .beginTransaction();

					transaction.replace(R.id.meetingDetailContent, mFragment).commit();
				}  else if(module.getSelectMenu() == 5){
                    ((MeetingMainActivity2)CreateNewPageForSale.this.activity).showQRcode(CreateNewPageForSale.this.activity);
                }else{
					((MeetingMainActivity2) CreateNewPageForSale.this.activity).setTabSelection(module.getSelectMenu());
				}
			}
		});

		return viewItem;
	}

	private void jumpToQuestionnaire() {
		// Only the first survey in the list is used.
		List<MeetingSurvey> MeetingSurveyList = MeetingDetail.getInstance().getMeetingSurvey();
		if (MeetingSurveyList.size() > 0) {
			MeetingSurvey meetingSurvey = MeetingSurveyList.get(0);
			Questionnaire questionnaire = new Questionnaire();
			questionnaire.setBeginDate(meetingSurvey.getPublish_date());
			questionnaire.setEndDate("");
			questionnaire.setQuestionnaireId(Integer.valueOf(meetingSurvey.getSurvey_id()));
			questionnaire.setTitle(meetingSurvey.getSurvey_name());
			questionnaire.setPublishDate(meetingSurvey.getPublish_date());
			IQuestionnaireDao dao = new QuestionnaireDaoImpl(activity);
			// Stores the survey for the logged-in user and meeting with room id "-1" before
			// opening it, and the same "-1" is passed as roomId below.
			dao.addQuestionnairesForSales(LoginUserInfo.getLoginUserInfoInstance()
					.getUserId(), LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId(), questionnaire,"-1");

			Intent intent = new Intent();
			intent.setClass(activity, QuestionnaireForSaleActivity.class);
			intent.putExtra("roomId", "-1");
			intent.putExtra("surveyId", meetingSurvey.getSurvey_id());
			intent.putExtra("surveyTitle", meetingSurvey.getSurvey_name());
			intent.putExtra("dateStr", "");
			intent.putExtra("speaker", "");
			activity.startActivity(intent);
		} else {
			// With no surveys, a separate empty-state screen opens instead.
			Intent intent = new Intent();
			intent.setClass(activity, NoQuestionnaireActivityForSale.class);
			activity.startActivity(intent);
		}
	}

}
