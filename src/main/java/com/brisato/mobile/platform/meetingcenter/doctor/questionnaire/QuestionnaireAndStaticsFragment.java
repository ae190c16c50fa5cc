/*
 * Sets up a tab host whose two tabs both host QuestionnaireFragment and differ only in the
 * isResult argument. Tabs are switched from a segmented radio group rather than from the tab
 * indicators.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.SegmentedRadioGroup;

/**
 * 问卷调查：两个标签页，“填写问卷”点击条目填写问卷，“统计结果”点击条目查看问卷统计（QuestionnaireFragment的isResult）。
 */
public class QuestionnaireAndStaticsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_mc_questionnaire_and_statics, container, false);
		final FragmentTabHost tabHost = (FragmentTabHost) view.findViewById(R.id.questionnaireTabHost);
		// Tab contents go into the questionnaire_frame container under the child fragment manager,
		// and setup must run before any addTab call.
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.questionnaire_frame);

		Bundle fillBundle = new Bundle();
		fillBundle.putBoolean("isResult", false);
		tabHost.addTab(tabHost.newTabSpec("questionnaire").setIndicator("填写问卷"), QuestionnaireFragment.class, fillBundle);

		Bundle staticsBundle = new Bundle();
		staticsBundle.putBoolean("isResult", true);
		tabHost.addTab(tabHost.newTabSpec("statics").setIndicator("统计结果"), QuestionnaireFragment.class, staticsBundle);

		// 标签页由分段按钮切换
		((SegmentedRadioGroup) view.findViewById(R.id.segment_text)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				((SegmentedRadioGroup) group).setButtonImage();
				// Any checked id other than button_one selects the statistics tab at index 1; the
				// indices follow the order of the addTab calls above.
				tabHost.setCurrentTab(checkedId == R.id.button_one ? 0 : 1);
			}
		});
		return view;
	}
}
