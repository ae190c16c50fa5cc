/*
 * Inflates its layout through the FBaseActivity onCreate overload and places a new
 * UserCenterFragment into the fgt_persion_center container. It also sets the title text and
 * exposes hideInput for closing the soft keyboard.
 */
package com.brisato.mobile.platform.omi.activity;

import android.os.Bundle;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.fragment.UserCenterFragment;
import com.brisato.mobile.platform.omi.utils.CommonUtil;

/**
 * 个人中心：标题栏加UserCenterFragment（个人信息、修改密码、文献申请记录、在线提问记录、修改个性化邮件）。
 * 由右侧菜单的个人信息按钮打开，只对已登录用户开放。
 */
public class UserCenterActivity extends FBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.mp_omi_persional_center);
		// The transaction is not added to the back stack, so Back leaves the activity instead of
		// removing the fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fgt_persion_center, new UserCenterFragment()).commit();
	}

	@Override
	protected void setTitle() {
		setTitleText(R.string.persional_center);
	}

	/**
	 * 切换页签时收起软键盘。
	 */
	public void hideInput() {
		// Uses the decor view's window token, so the keyboard closes whichever field in the window
		// has focus.
		CommonUtil.hideInputMethod(this, getWindow().getDecorView().getWindowToken());
	}
}
