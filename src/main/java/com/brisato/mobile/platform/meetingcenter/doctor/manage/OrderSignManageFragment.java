/*
 * Shows a three-tab host in which every tab shows an AllSignItemFragment, and the tabs differ only
 * by the layoutId passed in each tab's arguments. The tab fragments are nested through the child
 * fragment manager and are shown in order_frame.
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

public class OrderSignManageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout parameters are not applied.
        View view = inflater.inflate(R.layout.mp_mc_order_manage_layout, null);

        FragmentTabHost tabHost = (FragmentTabHost) view.findViewById(R.id.orderTabHost);
        // setup must run before any addTab call, because it gives the host its fragment manager
        // and content container.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.order_frame);

        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("NestTab1");
        tabSpec1.setIndicator("Tab 1");
        Bundle bundle1 = new Bundle();
        bundle1.putInt("layoutId", R.layout.mp_mc_admission_tab1_indicator_layout);
        tabHost.addTab(tabSpec1, AllSignItemFragment.class, bundle1);

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("NestTab2");
        tabSpec2.setIndicator("Tab 2");
        Bundle bundle2 = new Bundle();
        bundle2.putInt("layoutId", R.layout.mp_mc_admission_tab2_indicator_layout);
        tabHost.addTab(tabSpec2, AllSignItemFragment.class, bundle2);

        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("NestTab3");
        tabSpec3.setIndicator("Tab 3");
        Bundle bundle3 = new Bundle();
        // The third tab passes the same indicator layout as the second tab.
        bundle3.putInt("layoutId", R.layout.mp_mc_admission_tab2_indicator_layout);
        tabHost.addTab(tabSpec3, AllSignItemFragment.class, bundle3);

        return view;
    }

}
