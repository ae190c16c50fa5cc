/*
 * Drives the meeting center's entry screens under Robolectric against the stub server:
 * SplashActivity routing from stored prefs, auth-code login online and offline, reminder
 * notifications, settings, the update prompt and leaving a meeting. Each test starts from setUp,
 * which starts the server, drops queued Volley requests, resets the static Util and LoginUserInfo
 * state and clears the CURRENT_USER_INFO prefs, so one test's login does not steer the next. The
 * helpers splash and login build a screen and return the class name of the activity it started
 * next, which the tests compare with the expected screen. Tests that edit the shared
 * MeetingEndpoints.db put the old values back in a finally block.
 */
package com.brisato.mobile.platform.meetingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.main.activity.BrisatoMainActivity;
import com.brisato.mobile.platform.main.utils.NotificationServiceDoctor;
import com.brisato.mobile.platform.meetingcenter.doctor.DoctorDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.DoctorLoginActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.InnerLoginActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MainActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionaryDao;
import com.brisato.mobile.platform.meetingcenter.doctor.service.OBUMeetingLogService;
import com.brisato.mobile.platform.meetingcenter.doctor.setting.SettingActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import stubserver.MeetingEndpoints;

/**
 * Meeting center entry: splash routing, auth-code login online and offline, reminders,
 * settings, upgrade check, leaving; the log service is started at login and stopped at logout;
 * its upload pass comes only after a 10-minute wait, too long for a test.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingEntryTest {

	/**
	 * The CURRENT_USER_INFO preferences the app keeps the logged-in user in; tests seed them to
	 * steer splash routing and read them to check what login and logout wrote.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// Run here as well as after each test, so the queue is already empty when this test builds
		// its first screen.
		dropRequests();
		// enterByWhich is static and some tests set it to 1 for the sales camp entry, so it is set
		// back to -1 for the ordinary entry before every test.
		Util.enterByWhich = -1;
		Util.todayMeetingNum = 0;
		// LoginUserInfo is a singleton that outlives a single test; clearing it keeps an earlier
		// login from deciding where the splash goes.
		LoginUserInfo.getLoginUserInfoInstance().clearUp();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER_INFO", 0);
		// commit writes synchronously, so the cleared prefs are on disk before the first screen of
		// the test reads them.
		prefs.edit().clear().commit();
	}

	/** Requests still under way belong to the screens of an earlier test: drop them. */
	@After
	public void dropRequests() {
		// A filter that accepts every request cancels all of them, and Volley delivers no response
		// for a cancelled request, so screens of an earlier test cannot write into this test's
		// state.
		UILApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 * Each call pops one started intent, so a second call returns the screen started after that
	 * one; null means the activity started nothing.
	 */
	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * waitUntil reports false when the condition is never met; asserting its result turns that
	 * into a failure at this point.
	 */
	private static void waitFor(TestSupport.Condition condition) {
		assertTrue(TestSupport.waitUntil(condition));
	}

	/** Taps 确定 on the shown confirm dialog (after the app's double-click guard of 500 ms). */
	private static void confirm() throws Exception {
		// Sleeping 600 ms is longer than the 500 ms guard, so the tap is not dropped as a double
		// click.
		Thread.sleep(600);
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
		// Idling the main looper runs what the tap posted, such as the dismissal and any screen
		// the confirmation starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String splash(Intent intent) {
		// setup takes the splash through create, start and resume, so by the time it returns the
		// routing decision has been made and can be read as the next started activity.
		return next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
	}

	/** Types the code on the login screen, taps 登录 and waits for the answer (a started screen or a toast). */
	private String login(String code) {
		// Reset first, or a toast left from an earlier login would end the wait below at once.
		ShadowToast.reset();
		// Emptying the department table means the wait further down only succeeds once this login
		// has stored departments again.
		GlobalVariable.sqLiteDatabase.execSQL("DELETE FROM STANDARDDEPARTMENT");
		final DoctorLoginActivity login = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_authcode)).setText(code);
		TestSupport.tap(login.findViewById(R.id.btn_login));
		// A one-element array lets the anonymous Condition hand the started class name back out.
		final String[] started = new String[1];
		// The wait's result is not asserted: a login refused with a toast is a valid outcome, and
		// on timeout started[0] stays null for the caller's assertion to judge.
		TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				started[0] = next(login);
				return started[0] != null || ShadowToast.getLatestToast() != null;
			}
		});
		if (started[0] != null && Util.isNetworkAvailable(login)) { // then the meeting dictionary (GetMeetingMaster) is stored
			waitFor(new TestSupport.Condition() {
				public boolean met() {
					return new MeetingDataDictionaryDao(login).findMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId())
							.getStandardDepartments().size() > 0;
				}
			});
		}
		// Null means no screen was started; for example login("000000") returns null and leaves
		// the error toast as the latest toast.
		return started[0];
	}

	@Test
	public void splashRoutesByStoredUser() {
		// No user in the prefs, so the splash opens the login screen.
		assertEquals(DoctorLoginActivity.class.getName(), splash(null));
		// A userId with userType 002 routes to MainActivity.
		prefs.edit().putString("userId", "1001").putString("userType", "002").commit();
		assertEquals(MainActivity.class.getName(), splash(null));
		// userType 003 with a meetingId goes straight into the meeting, and the splash loads that
		// meetingId into LoginUserInfo, as the last assertion checks.
		prefs.edit().putString("userId", "3001").putString("userType", "003").putString("meetingId", "101").commit();
		assertEquals(MeetingMainActivity2.class.getName(), splash(null));
		assertEquals("101", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
	}

	// a stored guest without a meeting gets the login screen, not a splash that never ends
	@Test
	public void splashSendsGuestWithoutMeetingToLogin() {
		prefs.edit().putString("userId", "3001").putString("userType", "003").commit();
		assertEquals(DoctorLoginActivity.class.getName(), splash(null));
	}

	@Test
	public void salesCampRoutesBySaleKeys() {
		// With enterByWhich at 1 the ordinary userId and userType keys do not count: the first
		// assertion shows the splash still opening the login screen.
		Util.enterByWhich = 1;
		prefs.edit().putString("userId", "1001").putString("userType", "002").commit();
		assertEquals(DoctorLoginActivity.class.getName(), splash(null));
		DoctorLoginActivity login = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
		assertEquals("世界之巅销售管理营", ((TextView) login.findViewById(R.id.titleTv)).getText().toString());
		// The sale keys are written with exactly the case the app reads (saleUserId, SaleuserType,
		// SalemeetingId); with them the splash enters meeting 201 as user 1003.
		prefs.edit().putString("saleUserId", "1003").putString("SaleuserType", "002").putString("SalemeetingId", "201").commit();
		assertEquals(MeetingMainActivity2.class.getName(), splash(null));
		assertEquals("1003", LoginUserInfo.getLoginUserInfoInstance().getUserId());
		assertEquals("201", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
	}

	@Test
	public void authCodeLoginSavesUserAndOpensCalendar() throws Exception {
		// 000000 is not a known code, so no screen starts and the error toast is shown.
		assertNull(login("000000"));
		assertEquals("授权码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// 123456 belongs to a 002 user, so login opens MainActivity, saves userId 1001 and stores
		// the code encrypted with DES.jiaMi rather than as typed.
		assertEquals(MainActivity.class.getName(), login("123456"));
		assertEquals("1001", prefs.getString("userId", ""));
		assertEquals(DES.jiaMi("123456"), prefs.getString("password", ""));
		assertEquals("王医生", new DoctorDaoImpl(RuntimeEnvironment.getApplication()).findDoctorByUserId("1001").getName());
		// Login starts OBUMeetingLogService, whose upload pass is not reached during the test, so
		// the log rows written at login are still uncommitted for user 1001.
		assertEquals(OBUMeetingLogService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(new OBUMeetingDaoImpl(RuntimeEnvironment.getApplication()).countAllUncommittedLogByUserId("1001") > 0);
		// 345678 leads straight into meeting 101 and stores its meetingId.
		assertEquals(MeetingMainActivity2.class.getName(), login("345678"));
		assertEquals("101", prefs.getString("meetingId", ""));
		// In sales camp mode the ordinary code 123456 is refused, while 888888 opens the camp and
		// stores meeting 201 under the Sale key.
		Util.enterByWhich = 1;
		assertNull(login("123456"));
		assertEquals(MeetingMainActivity2.class.getName(), login("888888"));
		assertEquals("201", prefs.getString("SalemeetingId", ""));
	}

	@Test
	public void offlineLoginWithCachedCodeSurvivesRestart() {
		// The first login is online, which keeps the user and the code locally for later offline
		// logins.
		assertEquals(MainActivity.class.getName(), login("123456"));
		UILApplication.getInstance().init(RuntimeEnvironment.getApplication()); // the app's start again
		// Clears the in-memory user, so the offline login has to rebuild it from local storage, as
		// the userId check below shows.
		LoginUserInfo.getLoginUserInfoInstance().clearUp();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app takes its offline login path, and the login helper skips
		// its wait for the dictionary.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(MainActivity.class.getName(), login("123456"));
		assertEquals("1001", LoginUserInfo.getLoginUserInfoInstance().getUserId());
		// A code never used online cannot log in offline; the toast says a first login needs the
		// network.
		assertNull(login("654321"));
		assertEquals("您是首次登录系统，必须联网登录", ShadowToast.getTextOfLatestToast());
		// Moving the stored last login time far into the past puts the cached login outside its
		// offline validity, so the same code that worked above is now refused.
		new DoctorDaoImpl(RuntimeEnvironment.getApplication()).undateLastLoginTime("1001", "2000-01-01 08:00:00");
		assertNull(login("123456"));
		assertEquals("您的离线登录有效期已经失效，请重新联网登录", ShadowToast.getTextOfLatestToast());
	}

	// the insider login's update prompt stays when the screen turns while it shows
	@Test
	public void insiderLoginOffersUpdate() throws Exception {
		// Setting the installed versionCode to 0 makes the version the server offers newer, so
		// InnerLoginActivity shows its Update prompt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		final ActivityController<InnerLoginActivity> login = Robolectric.buildActivity(InnerLoginActivity.class).setup();
		waitFor(new TestSupport.Condition() {
			public boolean met() {
				return login.get().getSupportFragmentManager().findFragmentByTag("Update") != null;
			}
		});
		// recreate destroys and rebuilds the activity the way a rotation does; finding the prompt
		// by tag in the new fragment manager shows the DialogFragment was restored with it.
		login.recreate();
		DialogFragment prompt = (DialogFragment) login.get().getSupportFragmentManager().findFragmentByTag("Update");
		assertEquals("有新的版本可以升级", ((TextView) prompt.getDialog().findViewById(R.id.confirm_msg)).getText().toString());
	}

	// the person's new auth code, used online once, is the one an offline login takes
	@Test
	public void offlineLoginTakesTheLatestOnlineCode() throws Exception {
		assertEquals(MainActivity.class.getName(), login("123456"));
		JSONObject code = null;
		// The stub record holding code 123456 is changed in place under the class lock; code keeps
		// a reference to that JSONObject so finally can put the old value back.
		synchronized (MeetingEndpoints.class) {
			for (int i = 0; i < MeetingEndpoints.db.getJSONArray("authCodes").length(); i++) {
				if ("123456".equals(MeetingEndpoints.db.getJSONArray("authCodes").getJSONObject(i).getString("CODE"))) {
					code = MeetingEndpoints.db.getJSONArray("authCodes").getJSONObject(i).put("CODE", "135790");
				}
			}
		}
		try {
			// An online login with the new code must succeed, which also replaces the code cached
			// for offline use.
			assertEquals(MainActivity.class.getName(), login("135790"));
		} finally {
			synchronized (MeetingEndpoints.class) {
				code.put("CODE", "123456");
			}
		}
		// Without a network, the offline login now accepts the new code.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(MainActivity.class.getName(), login("135790"));
	}

	@Test
	public void reminderNotificationOpensItsMeeting() throws Exception {
		prefs.edit().putBoolean("isFirstIn", false).commit();
		login("123456");
		Robolectric.buildActivity(BrisatoMainActivity.class).setup(); // asks Login/GetMeetingNoteList, hands the reminders to the service
		// Started services are popped until one carries idArray, because others, such as the log
		// service started at login, can be queued ahead of it.
		final Intent[] service = new Intent[1];
		waitFor(new TestSupport.Condition() {
			public boolean met() {
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				if (i != null && i.hasExtra("idArray")) {
					service[0] = i;
				}
				return service[0] != null;
			}
		});
		// The service is run by hand with the captured intent; Robolectric only records
		// startService calls and runs no service by itself.
		Robolectric.buildService(NotificationServiceDoctor.class, service[0]).create().startCommand(0, 1);
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new TestSupport.Condition() {
			public boolean met() {
				return shadowOf(nm).size() > 0;
			}
		});
		// getSavedIntent reads the Intent wrapped in the notification's PendingIntent, which is
		// what tapping the notification would start.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("101", tap.getStringExtra("meetingId"));
		// The home screen opened with that intent passes it on to SplashActivity, and the splash
		// routes into meeting 101 from it.
		BrisatoMainActivity reopened = Robolectric.buildActivity(BrisatoMainActivity.class, tap).setup().get();
		Intent toSplash = shadowOf(reopened).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		assertEquals(MeetingMainActivity2.class.getName(), splash(toSplash));
		assertEquals("101", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
	}

	@Test
	public void salesReminderOpensTheCamp() {
		prefs.edit().putBoolean("isFirstIn", false).commit();
		Util.enterByWhich = 1;
		assertEquals(MeetingMainActivity2.class.getName(), login("888888"));
		// Building the camp screen stores NoticeStartForSaleSystem, which the wait below watches
		// for.
		Robolectric.buildActivity(MeetingMainActivity2.class).setup();
		waitFor(new TestSupport.Condition() {
			public boolean met() {
				return !"".equals(prefs.getString("NoticeStartForSaleSystem", ""));
			}
		});
		// The home screen then uses that key: it starts the notification service with SaleMeeting
		// set and empties the key, as the assertions after the loop check.
		Robolectric.buildActivity(BrisatoMainActivity.class).setup();
		Intent service;
		// getNextStartedService returns null once the queue runs out, so if no intent carries
		// SaleMeeting the loop ends in an exception that fails the test.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getBooleanExtra("SaleMeeting", false));
		assertEquals("1003", service.getStringExtra("idSaleMeeting"));
		assertEquals("", prefs.getString("NoticeStartForSaleSystem", ""));
		Robolectric.buildService(NotificationServiceDoctor.class, service).create().startCommand(0, 1);
		// The service keeps the sale meeting id in its own doctorNotificationForSale prefs.
		assertEquals("1003", RuntimeEnvironment.getApplication().getSharedPreferences("doctorNotificationForSale", 0).getString("idSaleMeeting", ""));
		// Set back to -1 so the assertion below shows that opening the home screen with
		// toSaleMeeting sets enterByWhich to 1 again.
		Util.enterByWhich = -1;
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), BrisatoMainActivity.class).putExtra("toSaleMeeting", true);
		Intent toSplash = shadowOf(Robolectric.buildActivity(BrisatoMainActivity.class, tap).setup().get()).getNextStartedActivity();
		assertEquals(1, Util.enterByWhich);
		assertEquals(MeetingMainActivity2.class.getName(), splash(toSplash));
		assertEquals("201", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
	}

	@Test
	public void settingsSwitchWifiClearCacheAndLogOut() throws Exception {
		login("123456");
		MainActivity calendar = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The right title button opens a menu whose setting entry starts SettingActivity; the
		// intent is then used to build that screen.
		TestSupport.tap(calendar.findViewById(R.id.ivTitleBtnRight));
		TestSupport.tap(calendar.findViewById(R.id.settingBtnLayout));
		Intent toSetting = shadowOf(calendar).getNextStartedActivity();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, toSetting).setup();
		SettingActivity setting = settings.get();
		assertTrue(((TextView) setting.findViewById(R.id.btn_log_off)).getText().toString().contains("王医生"));
		// Tapping the checkbox stores WIFIStatus as true straight away.
		TestSupport.tap(setting.findViewById(R.id.wifi_checkbox));
		assertTrue(prefs.getBoolean("WIFIStatus", false));
		TestSupport.tap(setting.findViewById(R.id.btn_clear_cache));
		// Idling lets the confirmation dialog show before confirm taps it.
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(setting.findViewById(R.id.btn_log_off));
		shadowOf(Looper.getMainLooper()).idle();
		setting = settings.recreate().get(); // the screen turns while the confirmation shows
		confirm();
		// The default x tells an empty value from a missing key: logout has to leave userId stored
		// as empty text, clear LoginUserInfo, open login, stop the log service and finish
		// settings.
		assertEquals("", prefs.getString("userId", "x"));
		assertNull(LoginUserInfo.getLoginUserInfoInstance().getUserId());
		assertEquals(DoctorLoginActivity.class.getName(), next(setting));
		assertEquals(OBUMeetingLogService.class.getName(), shadowOf(setting).getNextStoppedService().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void forcedUpgradeClosesTheAppOnBack() throws Exception {
		// The version record is looked up by APP_NAME; its old number and flag are kept so finally
		// can restore them for later tests.
		JSONObject version = null;
		for (int i = 0; i < MeetingEndpoints.db.getJSONArray("versions").length(); i++) {
			if ("诺信".equals(MeetingEndpoints.db.getJSONArray("versions").getJSONObject(i).getString("APP_NAME"))) {
				version = MeetingEndpoints.db.getJSONArray("versions").getJSONObject(i);
			}
		}
		String num = version.getString("VERSION_NUM"), flag = version.getString("UPGRADE_FLG");
		// VERSION_NUM 99 with UPGRADE_FLG 0 makes the server offer a newer version that the home
		// screen treats as forced, as the test name says.
		version.put("VERSION_NUM", "99").put("UPGRADE_FLG", "0");
		try {
			prefs.edit().putBoolean("isFirstIn", false).commit();
			final BrisatoMainActivity home = Robolectric.buildActivity(BrisatoMainActivity.class).setup().get();
			waitFor(new TestSupport.Condition() {
				public boolean met() {
					return home.getSupportFragmentManager().findFragmentByTag("Update") != null;
				}
			});
			Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Update")).getDialog();
			// The dialog's ids come from the main module's R class, not the meeting center's; ok
			// opens DOWNLOAD_URL as the started intent's data, and back finishes the home screen.
			TestSupport.tap(dialog.findViewById(com.brisato.mobile.platform.main.doctor.R.id.btn_confirm_ok));
			assertEquals(version.getString("DOWNLOAD_URL"), shadowOf(home).getNextStartedActivity().getDataString());
			TestSupport.tap(dialog.findViewById(com.brisato.mobile.platform.main.doctor.R.id.btn_confirm_back));
			assertTrue(home.isFinishing());
		} finally {
			version.put("VERSION_NUM", num).put("UPGRADE_FLG", flag);
		}
	}

	@Test
	public void leavingTheCampOrMeetingClearsTheLogin() throws Exception {
		Util.enterByWhich = 1;
		login("888888");
		final MeetingMainActivity2 camp = Robolectric.buildActivity(MeetingMainActivity2.class).setup().get();
		// Waiting for the key means the camp has loaded before back is pressed.
		waitFor(new TestSupport.Condition() {
			public boolean met() {
				return !"".equals(prefs.getString("NoticeStartForSaleSystem", ""));
			}
		});
		// Back on the camp asks for confirmation first, with the sales camp's own message.
		camp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您是否确定退出销售管理营会议？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_msg)).getText().toString());
		confirm();
		// The default x shows that saleUserId is left stored as empty text, not removed.
		assertEquals("", prefs.getString("saleUserId", "x"));
		assertEquals(DoctorLoginActivity.class.getName(), next(camp));
		assertTrue(camp.isFinishing());

		Util.enterByWhich = -1;
		login("345678");
		MeetingMainActivity2 meeting = Robolectric.buildActivity(MeetingMainActivity2.class).setup().get();
		// The meeting's end date arriving means its detail has loaded before back is pressed.
		waitFor(new TestSupport.Condition() {
			public boolean met() {
				return !TextUtils.isEmpty(LoginUserInfo.getLoginUserInfoInstance().getEndDate());
			}
		});
		// Back on an ordinary meeting clears userId without any dialog and finishes the screen, so
		// a fresh splash then routes to the login screen.
		meeting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", prefs.getString("userId", "x"));
		assertTrue(meeting.isFinishing());
		assertEquals(DoctorLoginActivity.class.getName(), splash(null));
	}
}
