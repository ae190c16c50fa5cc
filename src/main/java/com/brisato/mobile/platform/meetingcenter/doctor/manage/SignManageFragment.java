/*
 * Builds a screen of two nested tabs, showing OrderSignManageFragment and AllSignItemFragment. The
 * tabs run under a FragmentTabHost backed by this fragment's child fragment manager. Each tab
 * receives a "layoutId" argument naming an indicator layout, while the tab itself shows a plain
 * text label.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

public class SignManageFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mp_mc_admission_manage_layout, null);
		FragmentTabHost tabHost = (FragmentTabHost) root.findViewById(R.id.admissionTabHost);
		// setup must run before addTab. The child fragment manager makes the tab fragments belong
		// to this fragment, and admission_frame holds whichever tab is shown.
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.admission_frame);


		TabHost.TabSpec tab1 = tabHost.newTabSpec("NestTab1");
		tab1.setIndicator("Tab 1");
		Bundle bundle1 = new Bundle();
		// This Bundle becomes the arguments of the tab's fragment when the tab host creates it.
		bundle1.putInt("layoutId", R.layout.mp_mc_admission_tab1_indicator_layout);
		tabHost.addTab(tab1, OrderSignManageFragment.class, bundle1);

		TabHost.TabSpec tab2 = tabHost.newTabSpec("NestTab2");
		tab2.setIndicator("Tab 2");
		Bundle bundle2 = new Bundle();
		bundle2.putInt("layoutId", R.layout.mp_mc_admission_tab2_indicator_layout);
        tabHost.addTab(tab2,AllSignItemFragment.class, bundle2);
        return root;
    }
}
