/*
 * Drives the module's account screens end to end under Robolectric. Each test enters through the
 * splash screen, follows each started intent by building the activity it names, taps views and
 * types into fields. It then checks toasts, visibility, shared preferences and the user held by
 * the application. The helpers build on one another: enter() runs the splash and, when asked, the
 * terms screen before building the home controller kept in the field. openLogin and logIn then
 * reach and submit the login form, and enterAs chains them and resumes home.
 */
package com.brisato.mobile.platform.omi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.omi.activity.AuthorizeActivity;
import com.brisato.mobile.platform.omi.activity.ForgetPasswordActivity;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MainActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.NewsSkimActivity;
import com.brisato.mobile.platform.omi.activity.ProtocalActivity;
import com.brisato.mobile.platform.omi.activity.RegistActivity;
import com.brisato.mobile.platform.omi.activity.SplashActivity;
import com.brisato.mobile.platform.omi.activity.UserCenterActivity;
import com.brisato.mobile.platform.omi.fragment.AboutUsFragment;
import com.brisato.mobile.platform.omi.fragment.KidneyCancerFragment;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.view.DrawerView;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

/** Medical information: entry, terms, account (register, log in, passwords, personal info, log out), navigation. */
@RunWith(RobolectricTestRunner.class)
public class OmiAccountTest {

	/**
	 * Controller of the home activity built by enter(). It is kept so a test can pause and resume
	 * home after a login before reading the header text.
	 */
	private ActivityController<MainActivity> home;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The user lives on the application object, which outlives every activity, so it is reset
		// here and again in tearDown; no test starts logged in.
		MyApplication.getAppContext().setUser(null);
		// CommonUtil.selectedTab and DrawerView.selectedStateMap are static, so a section chosen
		// in one test would otherwise carry into the next.
		CommonUtil.selectedTab = 0;
		DrawerView.selectedStateMap.put(0, false);
		// a spinner's listener hears a selection once, when laid out (as on a device), not also from setSelection
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Cleared so the real-spinner setting does not reach other test classes run in the same
		// JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		MyApplication.getAppContext().setUser(null);
	}

	/** Lets the screen draw as a device does after a tap: a pager or tab bar scrolls on only when drawn. */
	private static void frame(Activity activity) {
		// Half a second of main-looper time lets posted layout and scroll work run first. The
		// decor view is then drawn into a throwaway bitmap the size of the window; only the draw
		// pass matters.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Scrolls the form until the view is on the screen, as a user would, and taps it. */
	private static void tapInForm(View view) {
		// Idling first lets layout finish so getWidth and getHeight are set. Passing true to
		// requestRectangleOnScreen asks the enclosing scroll view to bring the view in without
		// animation.
		shadowOf(Looper.getMainLooper()).idle();
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		TestSupport.tap(view);
	}

	/**
	 * Consumes the next intent the activity started and checks it names the expected class. It
	 * then runs that activity through create, start and resume with the same intent, so its extras
	 * arrive unchanged.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The home tile 001: omi SplashActivity with ModuleInvoker's extras. */
	private static Activity splash() {
		// Wi-Fi switch off in the extras; the entry test later reads wifi_status as false from the
		// omi_setting preferences.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		intent.putExtra("USER_USERTYPE", "002");
		intent.putExtra("SEETING_WIFISWITCH", false);
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/** Enters the module (accepting the terms if asked) and returns the omi home. */
	private MainActivity enter() {
		Activity from = splash();
		// Peeked, not taken, so the intent stays queued for next() below or for the consume step
		// after the if.
		Intent started = shadowOf(from).peekNextStartedActivity();
		// The terms screen appears only until they are accepted; afterwards the splash goes
		// straight to home, so both paths are handled.
		if (started.getComponent().getClassName().equals(AuthorizeActivity.class.getName())) {
			from = next(from, AuthorizeActivity.class);
			TestSupport.tap(from.findViewById(R.id.confirm_imagebutton));
			// After confirming, the home intent is the one the terms screen started, not the
			// splash's.
			started = shadowOf(from).peekNextStartedActivity();
		}
		// Consumes the home intent so that a later next(...) on this activity sees only intents
		// started afterwards.
		shadowOf(from).getNextStartedActivity();
		// Home is built from the started intent itself, so the extras passed along by splash or
		// terms reach MainActivity.
		home = Robolectric.buildActivity(MainActivity.class, started).setup();
		return home.get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void await(TestSupport.Condition condition) {
		// When the wait fails, the assertion message is the latest toast text, so the failure
		// shows what the app last reported.
		assertTrue(ShadowToast.getTextOfLatestToast(), TestSupport.waitUntil(condition));
	}

	private static void toast(Activity a, int id) {
		// The expected text is resolved through the activity's resources, so it follows whatever
		// locale the test runs in.
		assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private static User user() {
		return MyApplication.getAppContext().getUser();
	}

	/** Right drawer → quick login → LoginActivity. */
	private LoginActivity openLogin(MainActivity main) {
		// The logo opens the right drawer; its quick-login entry starts LoginActivity.
		TestSupport.tap(main.findViewById(R.id.empolyer_logo));
		TestSupport.tap(main.findViewById(R.id.quick_login));
		return next(main, LoginActivity.class);
	}

	private static void logIn(LoginActivity login, String port, String pwd, boolean remember) {
		type(login, R.id.user_name, port);
		type(login, R.id.password, pwd);
		CheckBox box = (CheckBox) login.findViewById(R.id.remeberPassword);
		// Tapped only when the state differs: a remembered login can reopen the form with the box
		// already checked.
		if (box.isChecked() != remember) {
			TestSupport.tap(box);
		}
		TestSupport.tap(login.findViewById(R.id.login_btn));
	}

	/** Enters the module and logs in through the right drawer; home is shown again afterwards. */
	private MainActivity enterAs(String port, String pwd) {
		MainActivity main = enter();
		LoginActivity login = openLogin(main);
		logIn(login, port, pwd, false);
		// A successful login finishes the login screen, so the wait ends only once the server has
		// accepted the credentials.
		await(() -> login.isFinishing());
		// Mirrors returning to home after login; tests then read the logged-in name from the
		// header.
		home.pause().resume();
		return main;
	}

	@Test
	public void entryAsksTermsOnceAndShowsHomeWithDrawers() {
		Activity first = splash();
		AuthorizeActivity terms = next(first, AuthorizeActivity.class);
		// Refusing finishes the terms screen and leaves isFirstIn at its default true, so the
		// enter() below still meets the terms and accepts them.
		TestSupport.tap(terms.findViewById(R.id.refuse_imagebutton));
		assertTrue(terms.isFinishing());
		assertTrue(terms.getSharedPreferences("OMILoginAuthorize", 0).getBoolean("isFirstIn", true));

		MainActivity main = enter();
		// Only accepting the terms turns isFirstIn false; the splash test at the end relies on
		// this to skip the terms.
		assertFalse(main.getSharedPreferences("OMILoginAuthorize", 0).getBoolean("isFirstIn", true));
		assertFalse(main.getSharedPreferences("omi_setting", 0).getBoolean("wifi_status", true));
		assertFalse(main.findViewById(R.id.btn_index).isShown());
		TestSupport.tap(main.findViewById(R.id.more_btn));
		assertTrue(main.findViewById(R.id.btn_index).isShown());
		TestSupport.tap(main.findViewById(R.id.left_back)); // the open left drawer pushes the right button off the screen
		TestSupport.tap(main.findViewById(R.id.empolyer_logo));
		assertTrue(main.findViewById(R.id.quick_login).isShown());
		// Opening the right drawer hides the left drawer's index button again.
		assertFalse(main.findViewById(R.id.btn_index).isShown());

		// second entry: straight to the home
		assertEquals(MainActivity.class.getName(), shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerAccount() {
		LoginActivity login = openLogin(enter());
		TestSupport.tap(login.findViewById(R.id.regiest_btn));
		RegistActivity reg = next(login, RegistActivity.class);
		// The suffix is the clock modulo one billion. For example, 1700000123456 ms gives
		// "reg123456", a name unlikely to be taken already; registerFormRefusesBadInput shows a
		// taken name is refused.
		String port = "reg" + (System.currentTimeMillis() % 1000000000L);
		type(reg, R.id.edit_username, port);
		type(reg, R.id.edit_password, "secret123");
		type(reg, R.id.edit_repassword, "secret123");
		TestSupport.tap(reg.findViewById(R.id.regist_next_page));
		Spinner province = (Spinner) reg.findViewById(R.id.province_spinner);
		Spinner city = (Spinner) reg.findViewById(R.id.city_spinner);
		Spinner dept = (Spinner) reg.findViewById(R.id.regist_department_spinner);
		// Page two's province and department lists load asynchronously, so the wait needs more
		// than one entry. Position 0 is not a real choice: the other register test gets an area
		// error before choosing.
		await(() -> province.getCount() > 1 && dept.getCount() > 1);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.regist_page_two).getVisibility());
		assertEquals("北京市", province.getItemAtPosition(1));
		// Choosing a province loads its cities, so the city count is awaited before a city is
		// picked.
		province.setSelection(1);
		await(() -> city.getCount() > 1);
		city.setSelection(2);
		dept.setSelection(1);
		type(reg, R.id.edit_chinese_name, "钱医生");
		type(reg, R.id.edit_email, "qian@hospital.example");
		type(reg, R.id.edit_hospital_name, "示例医院");
		type(reg, R.id.edit_regist_phone_no, "13811112222");
		tapInForm(reg.findViewById(R.id.regist_read));
		// Robolectric does not deliver activity results by itself. The intent is peeked before
		// next() consumes it, then the protocol screen's result code is fed back by hand with
		// receiveResult.
		Intent asked = shadowOf(reg).peekNextStartedActivity();
		ProtocalActivity protocol = next(reg, ProtocalActivity.class);
		TestSupport.tap(protocol.findViewById(R.id.accept_btn));
		shadowOf(reg).receiveResult(asked, shadowOf(protocol).getResultCode(), null);
		assertTrue(((CheckBox) reg.findViewById(R.id.regist_read_checkbox)).isChecked());

		tapInForm(reg.findViewById(R.id.regist_button));
		// Registering also logs the new account in, and the form then opens home.
		await(() -> user().isLogin());
		assertEquals(port, user().MemberPort);
		assertEquals("钱医生", user().getMemberName());
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerFormRefusesBadInput() {
		// Built with no intent, since only the form's own checks are exercised before the username
		// check reaches the server.
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		TestSupport.tap(reg.findViewById(R.id.regist_next_page));
		toast(reg, R.string.regist_username_empty);
		type(reg, R.id.edit_username, "doctor01");
		type(reg, R.id.edit_password, "secret123");
		type(reg, R.id.edit_repassword, "secret124");
		TestSupport.tap(reg.findViewById(R.id.regist_next_page));
		toast(reg, R.string.regist_input_twice);
		type(reg, R.id.edit_repassword, "secret123");
		TestSupport.tap(reg.findViewById(R.id.regist_next_page));
		// The taken-name refusal comes back from a request, so its toast is waited for, and page
		// two stays hidden.
		TestSupport.waitForToast("该用户名已被注册");
		assertEquals(View.GONE, reg.findViewById(R.id.regist_page_two).getVisibility());

		type(reg, R.id.edit_username, "newdoctor");
		TestSupport.tap(reg.findViewById(R.id.regist_next_page));
		Spinner province = (Spinner) reg.findViewById(R.id.province_spinner);
		Spinner dept = (Spinner) reg.findViewById(R.id.regist_department_spinner);
		await(() -> province.getCount() > 1 && dept.getCount() > 1);
		// With nothing chosen, the area check fails before any other field is looked at.
		tapInForm(reg.findViewById(R.id.regist_button));
		toast(reg, R.string.regist_area_err);
		province.setSelection(1);
		Spinner city = (Spinner) reg.findViewById(R.id.city_spinner);
		await(() -> city.getCount() > 1);
		city.setSelection(1);
		dept.setSelection(1);
		type(reg, R.id.edit_chinese_name, "钱医生");
		type(reg, R.id.edit_email, "qian-at-hospital");
		type(reg, R.id.edit_hospital_name, "示例医院");
		type(reg, R.id.edit_regist_phone_no, "12345");
		tapInForm(reg.findViewById(R.id.regist_button));
		// The checks run in this order: area, protocol read, e-mail, then phone. Each later submit
		// leaves just one of them failing, so each toast is seen in turn.
		toast(reg, R.string.regist_protocal_unread);
		tapInForm(reg.findViewById(R.id.regist_read));
		Intent asked = shadowOf(reg).peekNextStartedActivity();
		ProtocalActivity protocol = next(reg, ProtocalActivity.class);
		TestSupport.tap(protocol.findViewById(R.id.reject_btn));
		// A rejected protocol returns a result code that leaves the box unticked, so the next
		// submit is still refused. Ticking the box directly below is accepted instead.
		shadowOf(reg).receiveResult(asked, shadowOf(protocol).getResultCode(), null);
		tapInForm(reg.findViewById(R.id.regist_button));
		toast(reg, R.string.regist_protocal_unread);
		tapInForm(reg.findViewById(R.id.regist_read_checkbox));
		tapInForm(reg.findViewById(R.id.regist_button));
		toast(reg, R.string.regist_email_err);
		type(reg, R.id.edit_email, "qian@hospital.example");
		tapInForm(reg.findViewById(R.id.regist_button));
		toast(reg, R.string.regist_phone_err);
		assertFalse(user().isLogin());
	}

	@Test
	public void logInRemembersTheAccount() {
		MainActivity main = enter();
		LoginActivity login = openLogin(main);
		logIn(login, "doctor01", "omi12345", true);
		await(() -> login.isFinishing());
		assertTrue(user().isLogin());
		assertEquals(1001, user().getMemberId());
		home.pause().resume();
		assertEquals("张明", ((TextView) main.findViewById(R.id.quick_login_txt)).getText().toString());
		// With remember ticked, the password is stored under passWord in the OMILogin preferences.
		assertEquals("omi12345", login.getSharedPreferences("OMILogin", 0).getString("passWord", ""));

		// A fresh login screen fills both fields from those preferences and, because the account
		// is remembered, keeps the user logged in.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("doctor01", ((EditText) again.findViewById(R.id.user_name)).getText().toString());
		assertEquals("omi12345", ((EditText) again.findViewById(R.id.password)).getText().toString());
		assertTrue(user().isLogin());

		// logging in once more without remembering forgets the password
		logIn(again, "doctor01", "omi12345", false);
		await(() -> again.isFinishing());
		assertFalse(again.getSharedPreferences("OMILogin", 0).contains("passWord"));
	}

	@Test
	public void logInRefusesEmptyAndWrongPasswords() {
		// A logged-in user is installed first to show that opening the screen without a remembered
		// account logs that user out.
		User before = new User();
		before.setLogin(true);
		MyApplication.getAppContext().setUser(before);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(user().isLogin()); // not remembered: opening the screen logs out
		logIn(login, "", "omi12345", false);
		toast(login, R.string.username_empty);
		logIn(login, "doctor01", "", false);
		toast(login, R.string.password_empty);
		logIn(login, "doctor01", "wrong999", false);
		TestSupport.waitForToast("用户名或密码错误");
		// A wrong password empties the password field and keeps the screen open.
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		assertFalse(login.isFinishing());
		assertFalse(user().isLogin());
		assertFalse(login.getSharedPreferences("OMILogin", 0).getBoolean("isRemember", false));
	}

	@Test
	public void forgetPasswordMailsANewOne() {
		LoginActivity login = openLogin(enter());
		TestSupport.tap(login.findViewById(R.id.forget_password));
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		View send = forget.findViewById(R.id.find_password_btn);
		TestSupport.tap(send);
		toast(forget, R.string.email_empty);
		// Empty and malformed addresses are refused at once, so their toasts are compared
		// directly. The unknown and the registered address need a request, so those toasts are
		// waited for.
		type(forget, R.id.email_edit, "sunli.hospital");
		TestSupport.tap(send);
		toast(forget, R.string.email_error);
		type(forget, R.id.email_edit, "wangfang@corp.example");
		TestSupport.tap(send);
		toast(forget, R.string.email_check_successed);
		type(forget, R.id.email_edit, "nobody@hospital.example");
		TestSupport.tap(send);
		TestSupport.waitForToast("该邮箱未注册");
		assertFalse(forget.isFinishing());
		type(forget, R.id.email_edit, "sunli@hospital.example");
		TestSupport.tap(send);
		TestSupport.waitForToast(forget.getString(R.string.email_send_successed) + "sunli@hospital.example");
		// Only a successful send closes the screen.
		assertTrue(forget.isFinishing());
	}

	@Test
	public void logOutFromTheRightDrawer() {
		MainActivity main = enterAs("doctor01", "omi12345");
		TestSupport.tap(main.findViewById(R.id.empolyer_logo));
		assertTrue(main.findViewById(R.id.out_login_btn).isShown());
		// Logging out clears the user and starts a fresh MainActivity, whose header is back to the
		// quick-login label.
		TestSupport.tap(main.findViewById(R.id.out_login_btn));
		assertFalse(user().isLogin());
		MainActivity fresh = next(main, MainActivity.class);
		assertEquals(fresh.getString(R.string.quick_login), ((TextView) fresh.findViewById(R.id.quick_login_txt)).getText().toString());
	}

	private UserCenterActivity personalCentre(MainActivity main) {
		TestSupport.tap(main.findViewById(R.id.empolyer_logo));
		TestSupport.tap(main.findViewById(R.id.person_info_btn));
		UserCenterActivity centre = next(main, UserCenterActivity.class);
		// Gives posted main-looper work 200 ms before tests read the centre's views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return centre;
	}

	@Test
	public void personalCentreShowsMyInformation() {
		UserCenterActivity centre = personalCentre(enterAs("doctor01", "omi12345"));
		String shown = TestSupport.texts(centre);
		assertEquals("北京市 海淀区", ((TextView) centre.findViewById(R.id.center_area_out)).getText().toString());
		assertTrue(shown.contains("张明\n"));
		assertTrue(shown.contains("肿瘤科\n"));
		assertTrue(shown.contains("10次"));

		// a company employee (IsOwn 1): the inner card, and no change-password page
		MyApplication.getAppContext().setUser(null);
		centre = personalCentre(enterAs("emp001", "emp12345"));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.persion_inner).getVisibility());
		assertEquals("99次", ((TextView) centre.findViewById(R.id.center_current_last)).getText().toString());
		// For this account the change-password field is not in the view tree at all.
		assertEquals(null, centre.findViewById(R.id.old_password));
	}

	@Test
	public void modifyPasswordInPersonalCentre() {
		// A separate account is used because its password gets changed, while the other tests keep
		// logging in with doctor01's unchanged password.
		UserCenterActivity centre = personalCentre(enterAs("doctor03", "omi34567"));
		// Tab 1 of the centre's tab bar holds the change-password form; frame() lets the pager
		// scroll there before its fields are used.
		TestSupport.tap(((HorizontalScrollTabBar) centre.findViewById(R.id.tabBar)).getTabGroup().getChildAt(1).findViewById(R.id.btn_radio_1));
		frame(centre);
		View accept = centre.findViewById(R.id.modifypassword_accept_btn);
		type(centre, R.id.old_password, "omi34567");
		type(centre, R.id.new_password, "newpass88");
		type(centre, R.id.repeat_password, "newpass89");
		TestSupport.tap(accept);
		toast(centre, R.string.new_password_same_err);
		type(centre, R.id.old_password, "wrongold1");
		type(centre, R.id.repeat_password, "newpass88");
		TestSupport.tap(accept);
		// The old password is checked by a request, so this refusal is awaited, unlike the
		// mismatch toast before it.
		TestSupport.waitForToast("原密码错误");
		type(centre, R.id.old_password, "omi34567");
		TestSupport.tap(accept);
		TestSupport.waitForToast(centre.getString(R.string.dialog_prompt_modify_pwd));
		assertEquals("", ((EditText) centre.findViewById(R.id.new_password)).getText().toString());

		MyApplication.getAppContext().setUser(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logging in again with the new password shows the change was stored, not only
		// acknowledged.
		logIn(login, "doctor03", "newpass88", false);
		await(() -> login.isFinishing());
	}

	@Test
	public void drawersMoveBetweenSectionsAndBackToPlatform() {
		MainActivity main = enter();
		// from a news detail's drawer to another section: back on the home screen, which shows it
		ListView news = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
		// More than two entries are needed before tapping item 1, the first news row after the
		// list's leading entry.
		await(() -> news.getAdapter() != null && news.getAdapter().getCount() > 2);
		TestSupport.tapItem(news, 1);
		NewsSkimActivity detail = next(main, NewsSkimActivity.class);
		TestSupport.tap(detail.findViewById(R.id.more_btn));
		// Choosing a section in the detail's drawer finishes the detail and makes home show that
		// section's fragment.
		TestSupport.tap(detail.drawerView.radioGroup.findViewById(R.id.btn_KidneyCancer));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof KidneyCancerFragment);

		TestSupport.tap(main.findViewById(R.id.more_btn));
		TestSupport.tap(main.findViewById(R.id.btn_aboutUs));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof AboutUsFragment);
		assertEquals(7, CommonUtil.selectedTab);
		assertFalse(main.findViewById(R.id.btn_index).isShown());

		TestSupport.tap(main.findViewById(R.id.more_btn));
		// With nobody logged in, this section starts LoginActivity and leaves the selected tab at
		// 7.
		TestSupport.tap(main.findViewById(R.id.btn_zengzhiliu));
		LoginActivity login = next(main, LoginActivity.class);
		assertEquals(7, CommonUtil.selectedTab);

		// The back-to-platform button sits in the drawer, so the drawer is opened first when the
		// button is not showing.
		if (!main.findViewById(R.id.back_main_btn).isShown()) {
			TestSupport.tap(main.findViewById(R.id.more_btn));
		}
		// Leaving for the platform finishes home and the login screen over it and resets the
		// selected tab to 0.
		TestSupport.tap(main.findViewById(R.id.back_main_btn));
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(0, CommonUtil.selectedTab);
	}
}
