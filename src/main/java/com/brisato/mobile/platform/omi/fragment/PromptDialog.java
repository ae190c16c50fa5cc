/*
 * Shows a message dialog whose text is chosen by an integer type supplied through newInstance.
 * onCreate reads the type and applies an untitled translucent style before the dialog is built.
 * onCreateView then inflates the layout, and initView picks one of four string resources for the
 * type.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;

/**
 * 提示对话框
 */
public class PromptDialog extends DialogFragment {
	private View rootView;
	private int type;
	private TextView tv_msg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_dialog_promt, container,
				false);
		initView();
		return rootView;
	}
	
	public static PromptDialog newInstance(int type) {
		PromptDialog f = new PromptDialog();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so type is ready when initView switches on it.
		// setStyle must be called before the dialog is created.
		type = getArguments().getInt("type");
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
	}

	private void initView() {
		tv_msg = (TextView) rootView.findViewById(R.id.tv_msg);
		// Types outside 0 to 3 match no case and leave tv_msg with the layout's own text.
		switch (type) {
		case 0:
			tv_msg.setText(getResources().getString(R.string.dialog_prompt_modify_pwd));
			break;
		case 1:
			tv_msg.setText(getResources().getString(R.string.dialog_prompt_clean_cache));
			break;
		case 2:
			tv_msg.setText(getResources().getString(R.string.dialog_prompt_custom_eamil));
			break;
		case 3:
			tv_msg.setText(getResources().getString(R.string.dialog_prompt_custom_eamil_no_choice));
			break;
		}
	}
}
