/*
 * Builds a two-sided sliding menu around a BaseActivity and turns taps in its left panel into
 * section switches, logins and activity launches. initSlidingMenu creates and attaches the menu
 * and inflates both panels; initView then looks up the panel widgets and installs this object as
 * click listener, plus a radio-group listener that maps each checked id to a tab index from 0 to
 * 9. For a section tab, that listener writes the index to CommonUtil.selectedTab, has addMenu swap
 * the fragment or hand off to the main screen, repaints the buttons and marks the tab in
 * selectedTab's companion map, the static selectedStateMap that every DrawerView shares. A tab
 * already marked in that map toggles the menu instead of reloading. The overload that takes an
 * index pre-checks a radio button before the listener is attached.
 */
package com.brisato.mobile.platform.omi.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.BaseActivity;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MainActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.SearchActivity;
import com.brisato.mobile.platform.omi.activity.SettingActivity;
import com.brisato.mobile.platform.omi.activity.UserCenterActivity;
import com.brisato.mobile.platform.omi.fragment.AboutUsFragment;
import com.brisato.mobile.platform.omi.fragment.BreastCancerFragment;
import com.brisato.mobile.platform.omi.fragment.ChuitiliuFragment;
import com.brisato.mobile.platform.omi.fragment.DocumentApplyFragment;
import com.brisato.mobile.platform.omi.fragment.EpiloiaFragment;
import com.brisato.mobile.platform.omi.fragment.GusuiFragment;
import com.brisato.mobile.platform.omi.fragment.IndexFragment;
import com.brisato.mobile.platform.omi.fragment.KidneyCancerFragment;
import com.brisato.mobile.platform.omi.fragment.LeucemizFragment;
import com.brisato.mobile.platform.omi.fragment.OnLineAskFragment;
import com.brisato.mobile.platform.omi.slidingmenu.lib.SlidingMenu;
import com.brisato.mobile.platform.omi.utils.ActivityCollector;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 左slidingMenu SlidingMenu
 */

@SuppressLint("UseSparseArrays")
public class DrawerView implements View.OnClickListener {
	/**
	 * The host screen: every launch, transition override and fragment transaction goes through it,
	 * and addMenu branches on whether it is the MainActivity.
	 */
	private final BaseActivity activity;
	/**
	 * Replaced by each initSlidingMenu call; initView and both listeners find every widget through
	 * it, so it has to be set first. addMenu reaches the main screen's copy through
	 * CommonUtil.activity.getDrawerView().slidingMenu.
	 */
	SlidingMenu slidingMenu;
	/**
	 * Holds the section radio buttons; addMenu picks a child by CommonUtil.selectedTab when
	 * leaving a non-main screen, so child order has to match tab numbers 0 to 9.
	 */
	public RadioGroup radioGroup;
	public ImageButton quickLogin, outLogin;
	public TextView qucikLoginText;
	private ImageButton settingBackBtn, backMain, searchBtn, navBackBtn, settingBtn, personInfo;
	/**
	 * Set by the checked-change listener on every check to the button that was just checked.
	 */
	public RadioButton btn;

	/**
	 * Only stores the activity; no view exists until one of the initSlidingMenu overloads runs.
	 */
	public DrawerView(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each call builds a fresh SlidingMenu, rebinds every widget field to it and returns it fully
	 * wired.
	 */
	public SlidingMenu initSlidingMenu() {

		slidingMenu = new SlidingMenu(this.activity);
		// LEFT_RIGHT enables both the primary left panel and the secondary right one set below;
		// margin touch mode means a panel opens only from a drag at the screen edge.
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// Panel width is a fixed 390 pixels rather than a dimen resource like the shadow width;
		// 0.35 sets how strongly the content fades as a panel opens.
		slidingMenu.setBehindWidth(390);
		slidingMenu.setFadeDegree(0.35F);
		slidingMenu.attachToActivity(this.activity, SlidingMenu.SLIDING_CONTENT);
		// Both layouts must be set before initView, because each findViewById there searches these
		// inflated panels.
		slidingMenu.setMenu(R.layout.mp_omi_left_drawer_fragment);
		slidingMenu.setSecondaryMenu(R.layout.mp_omi_profile_drawer_right);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Repaints the radio buttons each time a panel finishes opening, so the highlight follows
		// CommonUtil.selectedTab even after another screen changed it; the isMenuShowing check
		// skips the repaint when the content is in front.
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				Log.d("test1", "open");
				if (slidingMenu.isMenuShowing()) {
					Log.d("test1", "open++++++");
					CommonUtil.setSelectedBackGround(activity, radioGroup);
				}
			}
		});
		// Must come after the menu layouts are set, since it looks up their widgets.
		initView();
		return slidingMenu;
	}

	/**
	 * Binds the panel widgets, paints the current selection and installs the listeners; unlike the
	 * overload it checks no button, so the group starts with whatever the layout marks.
	 */
	private void initView() {
		navBackBtn = (ImageButton) slidingMenu.findViewById(R.id.left_back);
		settingBackBtn = (ImageButton) slidingMenu.findViewById(R.id.setting_back);
		quickLogin = (ImageButton) slidingMenu.findViewById(R.id.quick_login);
		qucikLoginText = (TextView) slidingMenu.findViewById(R.id.quick_login_txt);
		personInfo = (ImageButton) slidingMenu.findViewById(R.id.person_info_btn);
		outLogin = (ImageButton) slidingMenu.findViewById(R.id.out_login_btn);

		// The log-out button is shown and wired only for users who are not insiders; for insiders
		// it is hidden and gets no listener.
		if (!MyApplication.getAppContext().isInsider) {
			outLogin.setVisibility(View.VISIBLE);
			outLogin.setOnClickListener(this);
		} else {
			outLogin.setVisibility(View.GONE);
		}

		searchBtn = (ImageButton) slidingMenu.findViewById(R.id.search_btn);
		settingBtn = (ImageButton) slidingMenu.findViewById(R.id.setting_btn);
		backMain = (ImageButton) slidingMenu.findViewById(R.id.back_main_btn);
		radioGroup = (RadioGroup) slidingMenu.findViewById(R.id.left_sideMenu_radiogroup);
		// Paints the highlight from the shared tab index before the listener is attached, so this
		// first draw triggers no section switch.
		CommonUtil.setSelectedBackGround(activity, radioGroup);

		personInfo.setOnClickListener(this);
		navBackBtn.setOnClickListener(this);
		settingBackBtn.setOnClickListener(this);
		quickLogin.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		qucikLoginText.setOnClickListener(this);
		backMain.setOnClickListener(this);
		// Most section branches follow one pattern: do nothing unless allowed; if selectedStateMap
		// already marks the tab, only toggle the menu; otherwise set selectedTab, load the
		// fragment with addMenu, log a StatService event, repaint and mark the tab. Example:
		// checking btn_Leucemiz on the main screen with tab 3 unmarked sets selectedTab to 3,
		// replaces the content with LeucemizFragment and leaves only key 3 true.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				btn = (RadioButton) group.findViewById(checkedId);
				// The panel closes first on every check, including branches that then do nothing
				// or go to login.
				slidingMenu.showContent();

				// Tabs 0 to 3 and 6 act only when CommonUtil.isMainActivity is true; elsewhere the
				// radio button changes but the content does not.
				if (checkedId == R.id.btn_index) {// 首页
					if (CommonUtil.isMainActivity) {
						// Unboxes the shared map entry for this tab; the static initializer puts
						// keys 0 to 9 and changeState only rewrites their values.
						if (!selectedStateMap.get(0)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 0;
							addMenu(IndexFragment.class);

							StatService.onEvent(activity.getApplicationContext(), "IndexFragment", "首页", 1);
							radioButtonBackgroundChange(btn, 0);
							changeState(0);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_BreastCancer) {// 乳腺癌
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(1)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 1;
							addMenu(BreastCancerFragment.class);

							StatService.onEvent(activity.getApplicationContext(), "BreastCancerFragment", "乳腺癌", 1);
							radioButtonBackgroundChange(btn, 1);
							changeState(1);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_KidneyCancer) {// 肾癌
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(2)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 2;
							addMenu(KidneyCancerFragment.class);

							StatService.onEvent(activity.getApplicationContext(), "KidneyCancerFragment", "肾癌", 1);
							radioButtonBackgroundChange(btn, 2);
							changeState(2);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_Leucemiz) {// 白血病
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(3)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 3;
							addMenu(LeucemizFragment.class);

							StatService.onEvent(activity.getApplicationContext(), "LeucemizFragment", "白血病", 1);
							radioButtonBackgroundChange(btn, 3);
							changeState(3);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_zengzhiliu) {// 骨髓增殖性肿瘤
					// Tabs 4 and 5 need a logged-in user: otherwise Loginintent opens the login
					// screen and the tab is neither loaded nor marked.
					if (!MyApplication.getAppContext().getUser().isLogin()) {
						Loginintent();
					} else {
						if (CommonUtil.isMainActivity) {
							if (!selectedStateMap.get(4)) {
								if (judgeActivity()) {
									SearchActivity.instance.finish();
								}
								CommonUtil.selectedTab = 4;
								addMenu(GusuiFragment.class);

								StatService.onEvent(activity.getApplicationContext(), "GusuiFragment", "骨髓增殖性肿瘤", 1);
								radioButtonBackgroundChange(btn, 4);
								changeState(4);
								// Gated sections also swap the title image and apply the slide
								// transition after addMenu has run.
								activity.findViewById(R.id.title_imageView)
										.setBackgroundResource(R.drawable.mp_omi_gusui_logo2);
								activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
										R.anim.mp_omi_slide_out_left);
							} else {
								slidingMenu.toggle();
							}
						}
					}

				} else if (checkedId == R.id.btn_chuitiliu) {// 垂体瘤
					if (!MyApplication.getAppContext().getUser().isLogin()) {
						Loginintent();
					} else {
						if (CommonUtil.isMainActivity) {
							if (!selectedStateMap.get(5)) {
								if (judgeActivity()) {
									SearchActivity.instance.finish();
								}
								CommonUtil.selectedTab = 5;
								addMenu(ChuitiliuFragment.class);

								StatService.onEvent(activity.getApplicationContext(), "ChuitiliuFragment", "垂体瘤", 1);
								radioButtonBackgroundChange(btn, 5);
								changeState(5);
								activity.findViewById(R.id.title_imageView)
										.setBackgroundResource(R.drawable.mp_omi_chuitiliu_logo);
								activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
										R.anim.mp_omi_slide_out_left);
							} else {
								slidingMenu.toggle();
							}
						}
					}

				} else if (checkedId == R.id.btn_Epiloia) {// 结节性硬化症
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(6)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 6;
							addMenu(EpiloiaFragment.class);

							StatService.onEvent(activity.getApplicationContext(), "EpiloiaFragment", "结节性硬化症", 1);
							radioButtonBackgroundChange(btn, 6);
							changeState(6);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_aboutUs) {// 关于我们
					// About-us skips the isMainActivity check, so from another screen it loads
					// through addMenu's non-main path.
					if (!selectedStateMap.get(7)) {
						if (judgeActivity()) {
							SearchActivity.instance.finish();
						}
						CommonUtil.selectedTab = 7;
						addMenu(AboutUsFragment.class);

						StatService.onEvent(activity.getApplicationContext(), "AboutUsFragment", "关于", 1);
						radioButtonBackgroundChange(btn, 7);
						changeState(7);
					} else {
						slidingMenu.toggle();
					}
				} else if (checkedId == R.id.document_apply) {// 申请论文

					// Document apply starts login with startActivityForResult and request code 1,
					// unlike the other gated tabs, which go through Loginintent with no result.
					if (!MyApplication.getAppContext().getUser().isLogin()) {
						activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
						activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
								R.anim.mp_omi_slide_out_left);
					} else {
						if (!selectedStateMap.get(8)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();

							}

							CommonUtil.selectedTab = 8;
							addMenu(DocumentApplyFragment.class);
							// Here changeState runs before the repaint, the reverse of the earlier
							// tabs; selectedTab is already set either way.
							changeState(8);
							radioButtonBackgroundChange(btn, 8);
							activity.findViewById(R.id.title_imageView)
									.setBackgroundResource(R.drawable.mp_omi_article_apply_logo);
							activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
									R.anim.mp_omi_slide_out_left);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.question_online) {// 在线问答

					// Online questions needs a logged-in user but not the main screen.
					if (!MyApplication.getAppContext().getUser().isLogin()) {
						Loginintent();

					} else {
						if (!selectedStateMap.get(9)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 9;
							addMenu(OnLineAskFragment.class);
							changeState(9);
							radioButtonBackgroundChange(btn, 9);
							activity.findViewById(R.id.title_imageView)
									.setBackgroundResource(R.drawable.mp_omi_online_ask_logo);
							activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
									R.anim.mp_omi_slide_out_left);
						} else {
							slidingMenu.toggle();
						}
					}

				}
				// Logs the tab index after any branch, including ones that left it unchanged.
				Log.d("test1", CommonUtil.selectedTab + "");

			}
		});

	}

	/**
	 * Static, so every DrawerView on every screen shares it: a true value at key i means tab i is
	 * the section now shown, and checking that tab again only toggles the menu.
	 */
	public static HashMap<Integer, Boolean> selectedStateMap = new HashMap<Integer, Boolean>();
	static {
		// Ten keys, one per tab index used by the listeners, all false at start so the first check
		// of any tab loads it.
		for (int i = 0; i < 10; i++) {
			selectedStateMap.put(i, false);
		}
	}

	// 只把指定的菜单项标记为选中
	public void changeState(int i) {
		// Marks key i true and every other key false; for example changeState(2) on {0 true, rest
		// false} leaves only key 2 true. An index of 10 or more matches no key, so all ten values
		// become false, while a negative one throws before the map is touched.
		if (i < 0) {
			throw new IllegalArgumentException("index < 0");
		}

		// setValue rewrites values in place and adds no keys, so writing during this iteration
		// raises no ConcurrentModificationException.
		for (Map.Entry<Integer, Boolean> integerBooleanEntry : selectedStateMap.entrySet()) {
			if (integerBooleanEntry.getKey().equals(i)) {
				integerBooleanEntry.setValue(true);

			} else {
				integerBooleanEntry.setValue(false);

			}

		}

	}

	// 按钮背景色切换方法
	public void radioButtonBackgroundChange(RadioButton btn, int tabId) {
		// Stores tabId as the shared tab index before asking CommonUtil to repaint this drawer's
		// radio group.
		CommonUtil.selectedTab = tabId;
		CommonUtil.setSelectedBackGround(activity, radioGroup);
	}

	/**
	 * Creates the section by reflection through newInstance, so each fragment class needs an
	 * accessible no-argument constructor; an InstantiationException or IllegalAccessException is
	 * printed and the shown content stays as it was.
	 */
	public void addMenu(Class<? extends Fragment> fragmentClass) {

		try {
			try {
				// Empties the activity's back stack through popBackAllStack first; any exception
				// there is printed and the switch still goes ahead.
				activity.popBackAllStack();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (activity instanceof MainActivity) {

				FragmentTransaction transaction = activity.getSupportFragmentManager()
						.beginTransaction();
				// Enter, exit and pop-enter have no animation; only popping this transaction fades
				// out.
				transaction.setCustomAnimations(0, 0, 0, R.anim.mp_omi_fade_out);

				Fragment content = fragmentClass.newInstance();
				// commitAllowingStateLoss lets the replace go through even after the activity has
				// saved its state, at the cost of the change not surviving a state restore.
				transaction.replace(R.id.fragmentContent, content)
						.commitAllowingStateLoss();
				// Closes the panel on the main screen's drawer, reached through
				// CommonUtil.activity rather than this instance.
				CommonUtil.activity.getDrawerView().slidingMenu.showContent();
			} else {
				activity.overridePendingTransition(0, R.anim.mp_omi_fade_out);
				// Outside MainActivity, this returns to the main screen first. Checking the main
				// screen's radio button lets its own listener replace the section there.
				ActivityCollector.backMainActivityExceptMain();
				// Repaints this drawer before leaving; the main drawer's child at selectedTab is
				// then checked, so tab 7 checks its eighth child and fires that drawer's own
				// listener.
				CommonUtil.setSelectedBackGround(activity, radioGroup);
				((RadioButton) CommonUtil.activity.getDrawerView().radioGroup
						.getChildAt(CommonUtil.selectedTab)).setChecked(true);
				CommonUtil.activity.getDrawerView().slidingMenu.showContent();
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		// Dispatches on the tapped view's id; the icon and text of quick login share one branch.
		int i = view.getId();

		if (i == R.id.left_back) {
			slidingMenu.showContent();
		} else if (i == R.id.setting_back) {
			slidingMenu.showContent();
		} else if (i == R.id.quick_login || i == R.id.quick_login_txt) {
			slidingMenu.showContent();
			if (!MyApplication.getAppContext().getUser().isLogin()) {
				Loginintent();
			}
		} else if (i == R.id.search_btn) {
			slidingMenu.showContent();
			activity.startActivity(new Intent(activity, SearchActivity.class));
			activity.overridePendingTransition(R.anim.mp_omi_slide_in_right, R.anim.mp_omi_slide_out_left);
		} else if (i == R.id.setting_btn) {
			slidingMenu.showContent();
			activity.startActivity(new Intent(activity, SettingActivity.class));
			activity.overridePendingTransition(R.anim.mp_omi_slide_in_right, R.anim.mp_omi_slide_out_left);
		} else if (i == R.id.back_main_btn) {
			// Resets to tab 0 and checks the home button, which fires the radio listener and may
			// load IndexFragment, then marks tab 0 before ActivityCollector.finishAll runs.
			CommonUtil.selectedTab = 0;
			((RadioButton) radioGroup.findViewById(R.id.btn_index)).setChecked(true);
			changeState(CommonUtil.selectedTab);

			ActivityCollector.finishAll();
		} else if (i == R.id.person_info_btn) {
			// When logged out, login opens while the panel stays open; only the logged-in path
			// closes it before showing the user center.
			if (!MyApplication.getAppContext().getUser().isLogin()) {
				Loginintent();
			} else {
				slidingMenu.showContent();
				activity.startActivity(new Intent(activity, UserCenterActivity.class));
				activity.overridePendingTransition(R.anim.mp_omi_slide_in_right, R.anim.mp_omi_slide_out_left);
			}
		} else if (i == R.id.out_login_btn) {
			// Clears the stored user, then starts MainActivity again with the slide transition.
			slidingMenu.showContent();
			MyApplication.getAppContext().clearUser();
			Intent outLogin = new Intent(activity, MainActivity.class);
			activity.startActivity(outLogin);
			activity.overridePendingTransition(R.anim.mp_omi_slide_in_right, R.anim.mp_omi_slide_out_left);
		}
	}

	/**
	 * Opens LoginActivity with the slide transition and asks for no result.
	 */
	public void Loginintent() {
		Intent loginIntent = new Intent(activity, LoginActivity.class);
		activity.startActivity(loginIntent);
		activity.overridePendingTransition(R.anim.mp_omi_slide_in_right, R.anim.mp_omi_slide_out_left);
	}

	private boolean judgeActivity() {
		return false;
	}

	/**
	 * Same setup as the no-argument overload, except that initView(index) pre-checks the radio
	 * button whose view id is index.
	 */
	public SlidingMenu initSlidingMenu(final int index) {

		slidingMenu = new SlidingMenu(this.activity);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindWidth(390);
		slidingMenu.setFadeDegree(0.35F);
		slidingMenu.attachToActivity(this.activity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.mp_omi_left_drawer_fragment);
		slidingMenu.setSecondaryMenu(R.layout.mp_omi_profile_drawer_right);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				Log.d("test1", "open");
				if (slidingMenu.isMenuShowing()) {
					Log.d("test1", "open++++++");
					CommonUtil.setSelectedBackGround(activity, radioGroup);
				}
			}
		});
		initView(index);
		return slidingMenu;
	}

	/**
	 * Same widget binding and listeners as initView(), with one radio button checked up front.
	 */
	private void initView(int index) {
		navBackBtn = (ImageButton) slidingMenu.findViewById(R.id.left_back);
		settingBackBtn = (ImageButton) slidingMenu.findViewById(R.id.setting_back);
		quickLogin = (ImageButton) slidingMenu.findViewById(R.id.quick_login);
		qucikLoginText = (TextView) slidingMenu.findViewById(R.id.quick_login_txt);
		personInfo = (ImageButton) slidingMenu.findViewById(R.id.person_info_btn);
		outLogin = (ImageButton) slidingMenu.findViewById(R.id.out_login_btn);

		if (!MyApplication.getAppContext().isInsider) {
			outLogin.setVisibility(View.VISIBLE);
			outLogin.setOnClickListener(this);
		} else {
			outLogin.setVisibility(View.GONE);
		}

		searchBtn = (ImageButton) slidingMenu.findViewById(R.id.search_btn);
		settingBtn = (ImageButton) slidingMenu.findViewById(R.id.setting_btn);
		// Binds the button that returns to the home tab and closes the other screens.
		backMain = (ImageButton) slidingMenu.findViewById(R.id.back_main_btn);// 回到主页
		radioGroup = (RadioGroup) slidingMenu.findViewById(R.id.left_sideMenu_radiogroup);
		CommonUtil.setSelectedBackGround(activity, radioGroup);

		personInfo.setOnClickListener(this);
		navBackBtn.setOnClickListener(this);
		settingBackBtn.setOnClickListener(this);
		quickLogin.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		qucikLoginText.setOnClickListener(this);
		backMain.setOnClickListener(this);

		// Checked before the listener is installed, so this initial selection only marks the
		// button and loads no fragment; index must be a radio button view id, not a tab number.
		radioGroup.check(index);

		// Same branch logic as the other overload's listener, except that no StatService events
		// are sent.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				btn = (RadioButton) group.findViewById(checkedId);
				slidingMenu.showContent();

				if (checkedId == R.id.btn_index) {// 首页
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(0)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 0;
							addMenu(IndexFragment.class);

							radioButtonBackgroundChange(btn, 0);
							changeState(0);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_BreastCancer) {// 乳腺癌
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(1)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 1;
							addMenu(BreastCancerFragment.class);

							radioButtonBackgroundChange(btn, 1);
							changeState(1);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_KidneyCancer) {// 肾癌
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(2)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 2;
							addMenu(KidneyCancerFragment.class);

							radioButtonBackgroundChange(btn, 2);
							changeState(2);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_Leucemiz) {// 白血病
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(3)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 3;
							addMenu(LeucemizFragment.class);

							radioButtonBackgroundChange(btn, 3);
							changeState(3);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_zengzhiliu) {// 骨髓增殖性肿瘤
					if (!MyApplication.getAppContext().getUser().isLogin()) {
						Loginintent();
					} else {
						if (CommonUtil.isMainActivity) {
							// Login is checked before the main-screen check, so a logged-out user
							// goes to login from any screen.
							if (!selectedStateMap.get(4)) {
								if (judgeActivity()) {
									SearchActivity.instance.finish();
								}
								CommonUtil.selectedTab = 4;
								addMenu(GusuiFragment.class);

								radioButtonBackgroundChange(btn, 4);
								changeState(4);
								activity.findViewById(R.id.title_imageView)
										.setBackgroundResource(R.drawable.mp_omi_gusui_logo2);
								activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
										R.anim.mp_omi_slide_out_left);
							} else {
								slidingMenu.toggle();
							}
						}
					}

				} else if (checkedId == R.id.btn_chuitiliu) {// 垂体瘤
					if (!MyApplication.getAppContext().getUser().isLogin()) {
						Loginintent();
					} else {
						if (CommonUtil.isMainActivity) {
							if (!selectedStateMap.get(5)) {
								if (judgeActivity()) {
									SearchActivity.instance.finish();
								}
								CommonUtil.selectedTab = 5;
								addMenu(ChuitiliuFragment.class);

								radioButtonBackgroundChange(btn, 5);
								changeState(5);
								activity.findViewById(R.id.title_imageView)
										.setBackgroundResource(R.drawable.mp_omi_chuitiliu_logo);
								activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
										R.anim.mp_omi_slide_out_left);
							} else {
								slidingMenu.toggle();
							}
						}
					}

				} else if (checkedId == R.id.btn_Epiloia) {// 结节性硬化症
					if (CommonUtil.isMainActivity) {
						if (!selectedStateMap.get(6)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 6;
							addMenu(EpiloiaFragment.class);

							radioButtonBackgroundChange(btn, 6);
							changeState(6);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.btn_aboutUs) {// 关于我们
					if (!selectedStateMap.get(7)) {
						if (judgeActivity()) {
							SearchActivity.instance.finish();
						}
						CommonUtil.selectedTab = 7;
						addMenu(AboutUsFragment.class);

						radioButtonBackgroundChange(btn, 7);
						changeState(7);
					} else {
						slidingMenu.toggle();
					}
				} else if (checkedId == R.id.document_apply) {// 申请论文

					if (!MyApplication.getAppContext().getUser().isLogin()) {
						activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
						activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
								R.anim.mp_omi_slide_out_left);
					} else {
						// Reached only when logged in; the main-screen check is skipped here as
						// well.
						if (!selectedStateMap.get(8)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();

							}

							CommonUtil.selectedTab = 8;
							addMenu(DocumentApplyFragment.class);
							changeState(8);
							radioButtonBackgroundChange(btn, 8);
							activity.findViewById(R.id.title_imageView)
									.setBackgroundResource(R.drawable.mp_omi_article_apply_logo);
							activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
									R.anim.mp_omi_slide_out_left);
						} else {
							slidingMenu.toggle();
						}
					}

				} else if (checkedId == R.id.question_online) {// 在线问答

					if (!MyApplication.getAppContext().getUser().isLogin()) {
						Loginintent();

					} else {
						if (!selectedStateMap.get(9)) {
							if (judgeActivity()) {
								SearchActivity.instance.finish();
							}
							CommonUtil.selectedTab = 9;
							addMenu(OnLineAskFragment.class);
							changeState(9);
							radioButtonBackgroundChange(btn, 9);
							activity.findViewById(R.id.title_imageView)
									.setBackgroundResource(R.drawable.mp_omi_online_ask_logo);
							activity.overridePendingTransition(R.anim.mp_omi_slide_in_right,
									R.anim.mp_omi_slide_out_left);
						} else {
							slidingMenu.toggle();
						}
					}

				}
				// Logs the tab index whichever branch ran.
				Log.d("test1", CommonUtil.selectedTab + "");

			}
		});

	}

}
