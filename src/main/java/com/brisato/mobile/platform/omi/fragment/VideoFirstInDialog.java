/*
 * A translucent dialog with no title, whose OK image stores isNotFirstPlay=true in preferences and
 * closes the dialog. The style is set in onCreate, before the dialog is built, and initView runs
 * inside onCreateView so the listener exists as soon as the view does.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.PreferencesUtils;

public class VideoFirstInDialog extends DialogFragment {
	private View rootView;
	private ImageView img_ok;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.mp_omi_dialog_video_first_in, container,false);
		initView();
		return rootView;
	}
	
	public static VideoFirstInDialog newInstance(){
		VideoFirstInDialog dialog = new VideoFirstInDialog();
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the dialog is created for the style to take effect, which is why it
		// is set in onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	private void initView() {
		img_ok = (ImageView) rootView.findViewById(R.id.img_ok);
		img_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is written before dismiss, while getActivity still returns the host
				// needed for preferences.
				PreferencesUtils.putBoolean(getActivity(), "isNotFirstPlay",true);
				VideoFirstInDialog.this.dismiss();
			}
		});
	}
}
