/*
 * Inflates whatever layout resource its creator passes as the "layoutId" argument, without
 * attaching it to the container.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 入场管理的一个标签页，显示参数layoutId指定的布局。
 */
public class AllSignItemFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments holding layoutId must be set before the fragment is shown; without them
		// getArguments() is null.
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}
}
