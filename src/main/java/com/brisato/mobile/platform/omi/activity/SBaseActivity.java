/*
 * Builds the shared screen frame for activities that pass a layout id: a title bar with a logo, a
 * menu button and a header button is stacked above the subclass content, and a sliding menu with a
 * primary and a secondary side is attached. Subclasses call onCreate(Bundle, int) and override
 * setTitle to pick the logo. They may also set CommonUtil.selectedTab there, because the menu is
 * built right afterwards from that value. The login state shown in the header and the menu is
 * refreshed on creation and on every resume, and requests under this class's tag are cancelled on
 * destroy.
 */
package com.brisato.mobile.platform.omi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.slidingmenu.lib.SlidingMenu;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.view.DrawerView;

public class SBaseActivity extends BaseActivity {

	/**
	 * Instance tag naming this class; onCancelHttpRequest cancels requests posted under it, while
	 * subclasses cancel their own tags on top.
	 */
	private final String TAG = SBaseActivity.class.getSimpleName();
	public DrawerView drawerView; 
	public SlidingMenu side_drawer;
	public ImageView titleImageView;
	private View titleView;
	private ImageButton  top_more, top_header;
/** onCreate()方法中初始化侧滑数据*/
	protected void onCreate(Bundle savedInstanceState, int resId) {
		super.onCreate(savedInstanceState);
		titleView = View.inflate(this, R.layout.mp_omi_index_title, null);
		titleImageView = (ImageView) titleView.findViewById(R.id.title_imageView);
		top_more = (ImageButton) titleView.findViewById(R.id.more_btn);
		top_header = (ImageButton) titleView.findViewById(R.id.empolyer_logo);
		View contentView = View.inflate(this, resId, null);
		LinearLayout llLayout=new LinearLayout(this);
		llLayout.setOrientation(LinearLayout.VERTICAL);
		llLayout.addView(titleView);
		// MATCH_PARENT lets the content take the whole area left below the title bar.
		llLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(llLayout);
		// Order matters: setTitle runs before initSlidingMenu so a subclass can set the selected
		// tab first, and showLoginChange needs side_drawer, so it must come after initSlidingMenu.
		setTitle();
		initSlidingMenu();
		initData();
		showLoginChange();
	}
	protected void onDestroy() {
		super.onDestroy();
		onCancelHttpRequest();
	}

	protected void setTitle() {}
	protected void setIconTitle(int resId){
		titleImageView.setImageResource(resId);
	}
	protected void onResume() {
		super.onResume();
		showLoginChange();
	}
	//设置登录侧滑状态显示
	public void showLoginChange() {
		// The flag comes from the application user; when logged in the menu shows the member name,
		// otherwise the quick-login text.
		boolean isLogin= MyApplication.getAppContext().getUser().isLogin();
		ImageButton quick_login=(ImageButton) side_drawer.findViewById(R.id.quick_login);
		TextView quick_login_txt=(TextView) side_drawer.findViewById(R.id.quick_login_txt);
		if (isLogin) {
			top_header.setBackgroundResource(R.drawable.mp_omi_doctor_login_logo);
			quick_login.setBackgroundResource(R.drawable.mp_omi_usericon_doctor);
			quick_login_txt.setText(MyApplication.getAppContext().getUser().getMemberName());
		}else{
			top_header.setBackgroundResource(R.drawable.mp_omi_employer_logo);
			quick_login.setBackgroundResource(R.drawable.mp_omi_quick_login);
			quick_login_txt.setText(R.string.quick_login);
		}
	}
	/** 初始化数据 */
	private void initData() {
		top_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showMenu();
				}
			}
		});
		top_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (side_drawer.isSecondaryMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showSecondaryMenu();
				}
			}
		});
	}
	/**初始化侧滑数据*/
	protected void initSlidingMenu() {
		drawerView = new DrawerView(this);
		side_drawer = drawerView.initSlidingMenu(CommonUtil.selectedTab);
	}
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
}
