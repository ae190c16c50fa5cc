/*
 * Hosts an attachment list fragment, chosen by the Intent's type, conference id and content URL,
 * inside the side-drawer layout of SBaseActivity. initView builds the fragment and puts it into
 * the container, then setTitle picks the header logo and updates the shared selected-tab value.
 */
package com.brisato.mobile.platform.omi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.fragment.NewDaHuiZhuanTiAttachmentFragment;
import com.brisato.mobile.platform.omi.utils.CommonUtil;

public class AttachmentActivity extends SBaseActivity {
	private static final String TAG = AttachmentActivity.class.getSimpleName();
	private Fragment attachmentFragment;
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private int type;
	private String conferenceId;
	private String contentUrl;
	RadioGroup group;
	private int screenWidth;
	private int screenHeight;
	boolean isIndex = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.mp_omi_activity_attachment);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		initView();
	}

	@Override
	protected void setTitle() {
		type = getIntent().getIntExtra("type", -1);
		// Type 0 gives selectedTab 5 and type 1 gives selectedTab 4. Any other type, including the
		// -1 default for a missing extra, shows the index logo and leaves CommonUtil.selectedTab
		// unchanged.
		switch (type) {
			case 0:
				setIconTitle(R.drawable.mp_omi_chuitiliu_logo);
				CommonUtil.selectedTab = 5;
				break;
			case 1:
				setIconTitle(R.drawable.mp_omi_gusui_logo2);
				CommonUtil.selectedTab = 4;
				break;
			default:
				setIconTitle(R.drawable.mp_omi_index_logo);
				break;
		}

	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
    private void initView() {
		group=(RadioGroup) side_drawer.findViewById(R.id.left_sideMenu_radiogroup);
		isIndex = getIntent().getBooleanExtra("isIndex", false);
		conferenceId = getIntent().getStringExtra("conferenceid");
		contentUrl = getIntent().getStringExtra("contentUrl");
		attachmentFragment= NewDaHuiZhuanTiAttachmentFragment.newInstance(type, conferenceId, contentUrl);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes any fragment already in fragment_replace_layout and adds this one under
		// the tag "attachment", so the fragment can be looked up by that tag later.
		fragmentTransaction.replace(R.id.fragment_replace_layout,
				attachmentFragment, "attachment");
		fragmentTransaction.commit();
		// The title icon and selectedTab are set only after the fragment transaction has been
		// committed.
		setTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
