package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

/**
 * 问卷调查：两个标签页，“填写问卷”点击条目填写问卷，“统计结果”点击条目查看问卷统计（QuestionnaireFragment的isResult）。
 */
public class QuestionnaireAndStaticsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_mc_questionnaire_and_statics, container, false);
		FragmentTabHost tabHost = (FragmentTabHost) view.findViewById(R.id.questionnaireTabHost);
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.questionnaire_frame);

		Bundle fillBundle = new Bundle();
		fillBundle.putBoolean("isResult", false);
		tabHost.addTab(tabHost.newTabSpec("questionnaire").setIndicator("填写问卷"), QuestionnaireFragment.class, fillBundle);

		Bundle staticsBundle = new Bundle();
		staticsBundle.putBoolean("isResult", true);
		tabHost.addTab(tabHost.newTabSpec("statics").setIndicator("统计结果"), QuestionnaireFragment.class, staticsBundle);
		return view;
	}
}
