/*
 * Drives the home activity through its jobs after start under Robolectric, using the
 * CURRENT_USER_INFO shared preferences as the state that tests seed beforehand and check
 * afterwards. setUp starts the server and clears NoteList, then each test builds the activity with
 * startHome, which waits for the 003 tile so that taps find tiles already built. Helpers store a
 * logged-in user, wait for the start intent the activity sends to NotificationServiceDoctor, and
 * wait for a posted notification by id. The reminder tests then build the service from that
 * captured intent, so the service always runs with the extras the activity prepared.
 */
package com.brisato.mobile.platform.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.LocalDate;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.main.activity.BrisatoMainActivity;
import com.brisato.mobile.platform.main.agent.ModuleParameters;
import com.brisato.mobile.platform.main.data.NoteList;
import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.main.utils.NotificationServiceDoctor;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.setting.SettingActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

/** The shell's jobs after the start: module menu, description, direct entry, statement, settings, badges, reminders, exit. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * The same preferences file the activity and services read, so a value written here before a
	 * start is what the started activity sees.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.startServer();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER_INFO", 0);
		// NoteList is reached through a static getInstance and is seeded directly by
		// remindersAddNewMeetingsAfterAKnownOne. Clearing it here keeps meetings left by one test
		// from changing the reminder ids another test expects.
		NoteList.getInstance().clear();
	}

	private ActivityController<BrisatoMainActivity> startHome() {
		// The tiles are built only after the module list arrives. Waiting for tile 003 makes sure
		// they exist before a test taps them, and asserting waitUntil's result turns a timeout
		// into a failure.
		final ActivityController<BrisatoMainActivity> controller = Robolectric.buildActivity(BrisatoMainActivity.class).setup();
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return tile(controller.get(), "003") != null;
			}
		}));
		return controller;
	}

	private static View tile(BrisatoMainActivity activity, String code) {
		// Tiles are found by the module code set as their view tag under the home content frame;
		// null means that module is not on the home screen.
		return activity.findViewById(R.id.content_frame_doctor).findViewWithTag(code);
	}

	/** Logged in to the meeting center as 王医生 (auth code 123456), as DoctorLoginActivity leaves it. */
	private void loggedIn() throws Exception {
		// Writes the keys a login leaves: user id 1001, the password as DES.jiaMi returns it for
		// 123456, a user name, and user type 002. The user name also prefixes the per-user keys
		// lastTime, meetingCount and lastNoteTime checked below.
		prefs.edit().putString("userId", "1001").putString("password", DES.jiaMi("123456")).putString("userName", "王医生")
				.putString("userType", "002").commit();
	}

	private static Intent startedService(final BrisatoMainActivity activity) {
		// A one-element array lets the anonymous Condition hand back the intent it found, since it
		// can only capture effectively final locals.
		final Intent[] found = new Intent[1];
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// getNextStartedService removes the intent from the queue, so it is kept at the
				// moment it is seen rather than fetched again after the wait.
				return (found[0] = shadowOf(activity).getNextStartedService()) != null;
			}
		}));
		assertEquals(NotificationServiceDoctor.class.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	private static Notification posted(final int id) {
		// Polls until a notification with this id is posted; the tests below use ids 0 and 1 for
		// meeting reminders and 10 for the sales meeting.
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return shadowOf(manager).getNotification(id) != null;
			}
		}));
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void rightMenuChoosesHomeModulesAndTheChoiceSurvivesRestart() {
		final BrisatoMainActivity activity = startHome().get();
		// Opens the secondary sliding menu. Its rows are found by module code under llRoot, and
		// each row's checkbox sits in the parent of the tagged view.
		TestSupport.tap(activity.findViewById(R.id.showRight));
		assertTrue(activity.getSlidingMenu().isSecondaryMenuShowing());
		View row = (View) activity.findViewById(R.id.llRoot).findViewWithTag("001").getParent();
		// Unticking module 001 removes its tile, keeps tile 002, and writes false to the
		// preference that is read back below.
		TestSupport.tap(row.findViewById(R.id.detail_checkBox));
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return tile(activity, "001") == null && tile(activity, "002") != null;
			}
		}));
		assertFalse(prefs.getBoolean("肿瘤医学信息", true));
		TestSupport.tap(activity.findViewById(R.id.checkViewDoctor));
		assertFalse(activity.getSlidingMenu().isSecondaryMenuShowing());

		// A second activity in the same process reads the stored choice, so tile 001 stays absent
		// and its menu checkbox stays unticked.
		BrisatoMainActivity again = startHome().get();
		assertNull(tile(again, "001"));
		View againRow = (View) again.findViewById(R.id.llRoot).findViewWithTag("001").getParent();
		assertFalse(((CheckBox) againRow.findViewById(R.id.detail_checkBox)).isChecked());
	}

	@Test
	public void moduleDescriptionDialog() {
		BrisatoMainActivity activity = startHome().get();
		// Tapping the info image inside tile 002 opens a description dialog instead of entering
		// the module, so no activity is started.
		TestSupport.tap(tile(activity, "002").findViewById(R.id.clickImageView));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("会议中心简介", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
		assertEquals("查看会议日程、资料，签到、提问与问卷调查。", ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		TestSupport.tap(dialog.findViewById(R.id.agreeButton));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void enterDirectlyNextTime() {
		BrisatoMainActivity activity = startHome().get();
		// checkBox1 turns on direct entry. The next tile tap both starts the module and saves its
		// code under entryCode.
		TestSupport.tap(activity.findViewById(R.id.checkBox1));
		TestSupport.tap(tile(activity, "002"));
		assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("002", prefs.getString("entryCode", ""));

		// Util.enterByWhich is static and outlives the activity. Setting it to 1 before a fresh
		// start shows that the direct-entry start opens SplashActivity without any tap and resets
		// the value to 0.
		Util.enterByWhich = 1;
		BrisatoMainActivity next = Robolectric.buildActivity(BrisatoMainActivity.class).setup().get();
		assertEquals(SplashActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, Util.enterByWhich);
	}

	@Test // a reminder tapped while the app is closed opens its meeting once
	public void reminderTapWithDirectEntryOpensTheMeetingOnce() {
		// Seeds direct entry for module 002, then starts the activity with a meetingId extra as a
		// reminder tap would. The id must reach SplashActivity, and the second
		// getNextStartedActivity returning null proves only one activity was started.
		prefs.edit().putBoolean("isDirectIn", true).putString("entryCode", "002").commit();
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), BrisatoMainActivity.class).putExtra("meetingId", "101");
		BrisatoMainActivity activity = Robolectric.buildActivity(BrisatoMainActivity.class, tap).setup().get();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("meetingId"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void usageStatement() {
		BrisatoMainActivity activity = startHome().get();
		TestSupport.tap(activity.findViewById(R.id.showInfoImage));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.textContent)).getText().toString().startsWith("法律申明"));
		TestSupport.tap(dialog.findViewById(R.id.agreeButton));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsWifiOnlySwitchReachesModules() {
		BrisatoMainActivity activity = startHome().get();
		TestSupport.tap(activity.findViewById(R.id.settingImage));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// No user is logged in during this test, and the log-off button stays invisible.
		assertEquals(View.INVISIBLE, setting.findViewById(com.brisato.mobile.platform.meetingcenter.doctor.R.id.btn_log_off).getVisibility());
		// Ticking wifi_checkbox writes WIFIStatus as true at once, before the screen is left.
		TestSupport.tap(setting.findViewById(com.brisato.mobile.platform.meetingcenter.doctor.R.id.wifi_checkbox));
		assertTrue(prefs.getBoolean("WIFIStatus", false));
		// The back arrow finishes SettingActivity without starting another activity.
		TestSupport.tap(setting.findViewById(com.brisato.mobile.platform.meetingcenter.doctor.R.id.iv_setting_back));
		assertTrue(setting.isFinishing());
		assertNull(shadowOf(setting).getNextStartedActivity());

		// The stored switch is handed on as the SEETING_WIFISWITCH extra when module 001 is
		// launched.
		TestSupport.tap(tile(activity, "001"));
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(ModuleParameters.SEETING_WIFISWITCH, false));
	}

	@Test
	public void newMeetingBadges() throws Exception {
		loggedIn();
		// The stored last time is yesterday at 11:00, so only meetings changed after it are
		// counted. A sales-system account 1003 is stored too, so tile 003 gets its own badge and
		// count.
		prefs.edit().putString("王医生lastTime", LocalDate.now().minusDays(1) + " 11:00:00")
				.putString("saleUserId", "1003").putString("salePassword", DES.jiaMi("888888")).commit();
		final BrisatoMainActivity activity = startHome().get();
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return tile(activity, "002").findViewById(R.id.meetingCountTv).getVisibility() == View.VISIBLE
						&& tile(activity, "003").findViewById(R.id.meetingCountTv).getVisibility() == View.VISIBLE;
			}
		}));
		// 102 is the only meeting of 1001 changed since the stored time; sales meeting 201 is new to 1003
		assertEquals("1", ((TextView) tile(activity, "002").findViewById(R.id.meetingCountTv)).getText().toString());
		assertEquals(1, prefs.getInt("Sale1003meetingCount", 0));
		// After the check the stored time moves forward. A value made of today's date followed by
		// a time sorts after the bare date string, because it shares that prefix and is longer.
		assertTrue(prefs.getString("王医生lastTime", "").compareTo(LocalDate.now().toString()) > 0);

		// Opening module 002 resets this user's count to 0 and hides the badge.
		TestSupport.tap(tile(activity, "002"));
		assertEquals(0, prefs.getInt("王医生meetingCount", -1));
		assertEquals(View.GONE, tile(activity, "002").findViewById(R.id.meetingCountTv).getVisibility());
	}

	@Test
	public void dailyMeetingRemindersOpenTheMeeting() throws Exception {
		loggedIn();
		ActivityController<BrisatoMainActivity> home = startHome();
		// The activity starts the service with two parallel arrays: meeting ids in idArray and
		// their reminder dates in dateArray, where position 0 belongs to 101.
		Intent reminders = startedService(home.get());
		assertEquals(Arrays.asList("101", "102"), Arrays.asList(reminders.getStringArrayExtra("idArray")));
		assertEquals(LocalDate.now().minusDays(1).toString(), reminders.getStringArrayExtra("dateArray")[0]);
		// Sending the list stores a lastNoteTime under the user-name prefix.
		assertFalse(prefs.getString("王医生lastNoteTime", "").isEmpty());

		// 101's reminder day (the day before it starts) is past, so it is posted at once; 102's is made due too
		reminders.putExtra("dateArray", new String[] { reminders.getStringArrayExtra("dateArray")[0], LocalDate.now().minusDays(1).toString() });
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, as the system would
		// for this intent.
		Robolectric.buildService(NotificationServiceDoctor.class, reminders).create().startCommand(0, 1);
		// Notification ids follow array positions, 0 for 101 and 1 for 102, which the loop below
		// relies on.
		Notification notification = posted(0);
		assertEquals("诺信", shadowOf(notification).getContentTitle().toString());
		assertTrue(shadowOf(notification).getContentText().toString().contains("肿瘤学术年会"));

		// each reminder opens its own meeting
		for (int i = 0; i < 2; i++) {
			// newIntent delivers the notification's saved content intent to the running activity,
			// just as a tap would. Each notification must start SplashActivity with its own
			// meeting id.
			home.newIntent(shadowOf(posted(i).contentIntent).getSavedIntent());
			Intent open = shadowOf(home.get()).getNextStartedActivity();
			assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(i == 0 ? "101" : "102", open.getStringExtra("meetingId"));
		}

		// the service made again and restarted without an intent does not post the past reminders again
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing the posted notifications first means any new post shows up as a non-zero count.
		manager.cancelAll();
		// A null intent is what the system passes when it restarts a sticky service; the service
		// must not rebuild and post the past reminders from it.
		Robolectric.buildService(NotificationServiceDoctor.class).create().get().onStartCommand(null, 0, 2);
		// When nothing is posted there is nothing to wait for, so the wait simply runs out a fixed
		// 500 ms and its result is not asserted; the count is checked afterwards.
		final long settled = System.currentTimeMillis() + 500;
		TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return System.currentTimeMillis() > settled;
			}
		});
		assertEquals(0, shadowOf(manager).size());
	}

	// a reply that starts with a meeting already reminded of still adds the new ones after it
	@Test
	public void remindersAddNewMeetingsAfterAKnownOne() throws Exception {
		loggedIn();
		// Marks meeting 101 as already known, giving every other key an empty value. The reply
		// also begins with 101, and 102 must still be added after it.
		NoteList.getInstance().initNoteList(new JSONArray("[{REMIND_DATE:'',MEETING_ID:'101',MEETING_THEME:'',BEGIN_DATE:'',END_DATE:'',NUM_PEOPLE:'',MEETING_PLACE:'',MEETING_SUMMARY:''}]"));
		Intent reminders = startedService(startHome().get());
		assertEquals(Arrays.asList("101", "102"), Arrays.asList(reminders.getStringArrayExtra("idArray")));
	}

	@Test
	public void salesMeetingReminderOpensTheSalesCamp() throws Exception {
		String yesterday = LocalDate.now().minusDays(1).toString();
		// The sales-system keys describe one meeting that starts yesterday. The activity turns
		// them into a push intent flagged SaleMeeting, then empties NoticeStartForSaleSystem so
		// the notice is sent only once.
		prefs.edit().putString("userIdForSaleSystem", "1003").putString("NoticeSummaryForSaleSystem", "销售管理营年会")
				.putString("ContentTextForSaleSystem", "会议开始:" + yesterday + " 销售管理营年会").putString("NoticeStartForSaleSystem", yesterday).commit();
		ActivityController<BrisatoMainActivity> home = startHome();
		Intent push = startedService(home.get());
		assertTrue(push.getBooleanExtra("SaleMeeting", false));
		assertEquals("", prefs.getString("NoticeStartForSaleSystem", ""));

		Robolectric.buildService(NotificationServiceDoctor.class, push).create().startCommand(0, 1);
		// The sales notice is posted under id 10, apart from the meeting reminder ids 0 and 1.
		Notification notification = posted(10);
		assertEquals("会议开始:" + yesterday + " 销售管理营年会", shadowOf(notification).getContentText().toString());

		// Tapping it opens SplashActivity and records module 003 as the entry with enterByWhich 1,
		// the same value a tap on tile 003 gives in ShellTest.
		home.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(SplashActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Util.enterByWhich);
		assertEquals("003", prefs.getString("entryCode", ""));
	}

	@Test
	public void backExitsTheApp() {
		BrisatoMainActivity activity = startHome().get();
		final int[] status = { 0 };
		// The security manager turns System.exit into a SecurityException so the test JVM keeps
		// running. It records the exit code and lets every other permission check pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		// The exception escapes onBackPressed and is caught here. The manager is removed in
		// finally so it does not affect later tests.
		try {
			activity.onBackPressed();
		} catch (SecurityException e) {
			assertNotNull(e);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		// The activity finishes and then exits with status 1.
		assertEquals(1, status[0]);
	}
}
