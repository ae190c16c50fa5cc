package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 会议日程各页的基类。子类重写onCreateView(Bundle)，在其中用setContentView设置页面内容，
 * 用findViewById查找控件。
 */
public class HyrcBaseFragment extends Fragment {
	private LayoutInflater inflater;
	private ViewGroup container;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		onCreateView(savedInstanceState);
		return contentView;
	}

	protected void onCreateView(Bundle savedInstanceState) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
		container = null;
		inflater = null;
	}

	public void setContentView(int layoutResID) {
		contentView = inflater.inflate(layoutResID, container, false);
	}

	public View findViewById(int id) {
		if (contentView != null) {
			return contentView.findViewById(id);
		}
		return null;
	}
}
