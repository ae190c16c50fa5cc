/*
 * Drives the meeting center's calendar screens against the stub server: the day strip, the month
 * and week pager pages, opening a meeting and the right-hand menu. startCalendar stores a
 * logged-in user in preferences, lets SplashActivity route to MainActivity and waits for the day
 * strip to fill. Static fields, singletons and the SQLite table outlive a test in the same
 * process, so setUp resets Util's counters, the LoginUserInfo and MeetingDateListForMonth_Week
 * singletons and MEETING_DATA. Month and week pages are nested fragments found by their "PAGE"
 * argument, and day cells are collected by walking the view tree.
 */
package com.brisato.mobile.platform.meetingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MainActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.GuidePageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.DateWidgetDayCellView;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.day.FragmentDay;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.month.CreateCalendarMonth;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.month.FragmentMonth;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.week.CreateCalendarWeek;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.ContactManageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDateListForMonth_Week;
import com.brisato.mobile.platform.meetingcenter.doctor.setting.SettingActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import stubserver.MeetingEndpoints;

/** Meeting center calendars: day, month and week views, opening a meeting, the right menu. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Taken once per test instance, since JUnit makes a new instance for each test, and every
	 * expected date is derived from it through day().
	 */
	private final Calendar today = Calendar.getInstance();

	@Before
	public void setUp() {
		TestSupport.startServer();
		// -1 and 0 are the values a fresh process starts with; a test that routes or counts
		// meetings would otherwise leave its values behind.
		Util.enterByWhich = -1;
		Util.todayMeetingNum = 0;
		LoginUserInfo.getLoginUserInfoInstance().clearUp();
		MeetingDateListForMonth_Week.getInstance(null).clear();
		GlobalVariable.sqLiteDatabase.execSQL("DELETE FROM MEETING_DATA"); // 库文件在各测试间沿用
	}

	/** User 1001 (auth code 123456) saved as the login screen saves it; the splash routes to the calendar. */
	private MainActivity startCalendar() throws Exception {
		// commit() writes synchronously, so the splash sees a logged-in user and routes to the
		// calendar instead of the login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER_INFO", 0).edit().putString("userId", "1001")
				.putString("userType", "002").putString("password", DES.jiaMi("123456")).putString("userName", "王医生").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitForDays(main);
		return main;
	}

	private static void waitForDays(final MainActivity main) {
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// The strip may not be inflated yet and its day views arrive after the server
				// reply, so both the null check and a child count above zero are needed.
				ViewGroup strip = (ViewGroup) main.findViewById(R.id.horizontalLayout);
				return strip != null && strip.getChildCount() > 0;
			}
		}));
	}

	/** Dates shown in the day strip, as the server sent them. */
	private static List<String> days(MainActivity main) {
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.horizontalLayout);
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			// Each day view carries its date as the tag of textMeetDay, in the form the server
			// sent it.
			days.add((String) strip.getChildAt(i).findViewById(R.id.textMeetDay).getTag());
		}
		return days;
	}

	private String day(int offset) {
		// A clone is used so the shared today field is never changed. %tF gives ISO yyyy-MM-dd, so
		// an offset of 7 yields the date one week after today.
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DATE, offset);
		return String.format("%tF", c);
	}

	private static Fragment content(MainActivity main) {
		// Switching between day, month and week views replaces the fragment in content_frame, so
		// tests read its type to know which view is active.
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The view of the calendar page made for pager position number (500 = this month / week). */
	private static View page(MainActivity main, Class<?> type, int number) {
		// the pages are nested fragments of the month / week view
		List<Fragment> pages = content(main).getChildFragmentManager().getFragments();
		// getFragments may return null, and pages without a view are skipped. Only a page of the
		// given class whose "PAGE" argument matches the number is returned.
		for (Fragment f : pages == null ? new ArrayList<Fragment>() : pages) {
			if (type.isInstance(f) && f.getArguments().getInt("PAGE") == number && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	private static List<DateWidgetDayCellView> cells(View view, List<DateWidgetDayCellView> out) {
		// Cells are collected in view order, searching the whole subtree, because they sit at
		// varying depths inside the page layout.
		if (view instanceof DateWidgetDayCellView) {
			out.add((DateWidgetDayCellView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				cells(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static void touch(View view, float fromX, float toX) {
		// Builds a drag at y = 10 from four events 10 ms apart: a down at fromX, a move to the
		// midpoint, a move to toX and an up. For example, 5 to 400 moves through 202.5, while
		// equal values act as a tap on a cell.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void dayViewShowsMeetingDays() throws Exception {
		final MainActivity main = startCalendar();
		// The strip lists only the days that have meetings, here today and the days one, two and
		// seven days ahead.
		assertEquals(Arrays.asList(day(0), day(1), day(2), day(7)), days(main));
		String texts = TestSupport.texts(main);
		assertTrue(texts, texts.contains("肿瘤学术年会") && texts.contains("1个会议"));
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return "1".equals(((TextView) main.findViewById(R.id.tv_month_huiyiNum)).getText().toString()); // 今日会议数
			}
		}));
		assertTrue(((TextView) main.findViewById(R.id.tv_xingqi)).getText().toString().matches("\\S+\\s+星期.")); // 农历 + 星期
		// The first entry to the day view opens guide page "0". The month view opens guide page
		// "2" and the week view guide page "1".
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("0", guide.getStringExtra("guidePage"));

		// 向右拉：取更早的有会议的日子（会议 103）
		touch(main.findViewById(R.id.pull_refresh_horizontalscrollview), 5, 400);
		// Pulling right asks for earlier meeting days, so the strip grows from four to six with
		// the two new days at the front.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return days(main).size() == 6;
			}
		}));
		assertEquals(day(-10), days(main).get(0));
		assertEquals(day(-9), days(main).get(1));
	}

	// 无网络时从 MEETING_DATA 读出
	@Test
	public void dayViewOfflineReadsStoredMeetings() throws Exception {
		MainActivity main = startCalendar();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next day view must read MEETING_DATA, which the online load
		// filled.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Resetting the count means the "1" checked below has to come from the stored rows.
		Util.todayMeetingNum = 0;
		Fragment online = content(main);
		// Drains the guide intent so that the later null check proves the guide is not shown a
		// second time.
		shadowOf(main).getNextStartedActivity(); // 首次进入的引导页
		// Opening the right menu and choosing the day view builds a new day fragment, which is
		// then loaded offline.
		TestSupport.tap(main.findViewById(R.id.ivTitleBtnRight));
		TestSupport.tap(main.findViewById(R.id.dayBtnLayout));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(online, content(main));
		assertNull(shadowOf(main).getNextStartedActivity()); // 引导页只出现一次
		assertEquals(Arrays.asList(day(0), day(1), day(2), day(7)), days(main));
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_month_huiyiNum)).getText().toString());
	}

	@Test
	public void monthViewMarksMeetingDaysAndOpensDay() throws Exception {
		final MainActivity main = startCalendar();
		TestSupport.tap(main.findViewById(R.id.ivTitleBtnRight));
		TestSupport.tap(main.findViewById(R.id.monthBtnLayout));
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return page(main, CreateCalendarMonth.class, 500) != null;
			}
		}));
		assertTrue(content(main) instanceof FragmentMonth);
		DateWidgetDayCellView todayCell = null;
		DateWidgetDayCellView emptyCell = null;
		// Scans the current month page for the cell of today, where Calendar.MONTH counts from 0
		// so 1 is added, and keeps some other cell that has no meeting.
		for (DateWidgetDayCellView cell : cells(page(main, CreateCalendarMonth.class, 500), new ArrayList<DateWidgetDayCellView>())) {
			if (cell.getiDateYear() == today.get(Calendar.YEAR) && cell.getiDateMonth() == today.get(Calendar.MONTH) + 1
					&& cell.getiDateDay() == today.get(Calendar.DATE)) {
				todayCell = cell;
			} else if (!cell.isbHasRecord()) {
				emptyCell = cell;
			}
		}
		assertTrue(todayCell.isbHasRecord());
		assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("guidePage"));

		// Touching a cell without meetings leaves the month view in place, while touching today's
		// cell switches to FragmentDay and loads that day.
		touch(emptyCell, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof FragmentMonth);
		touch(todayCell, 1, 1);
		waitForDays(main);
		assertTrue(content(main) instanceof FragmentDay);
		assertTrue(TestSupport.texts(main).contains("肿瘤学术年会"));
	}

	// 主界面未载入的月份，由该月页自己取前月至后月的会议并标出
	@Test
	public void monthPageOutsideLoadedMonthsFetchesThem() throws Exception {
		final MainActivity main = startCalendar();
		// The 15th of the month two months ahead lies outside the months the main screen loaded.
		final Calendar later = (Calendar) today.clone();
		later.set(Calendar.DATE, 15);
		later.add(Calendar.MONTH, 2);
		JSONArray meetings = MeetingEndpoints.db.getJSONArray("meetings");
		// Meeting 109 is a copy of the second stub meeting moved to that day. Changes to the
		// shared stub data are made under a lock on MeetingEndpoints.class.
		JSONObject extra = new JSONObject(meetings.getJSONObject(1).toString()).put("MEETING_ID", "109")
				.put("BEGIN_DATE", String.format("%tF", later)).put("END_DATE", String.format("%tF", later));
		synchronized (MeetingEndpoints.class) {
			meetings.put(extra);
		}
		try {
			TestSupport.tap(main.findViewById(R.id.ivTitleBtnRight));
			TestSupport.tap(main.findViewById(R.id.monthBtnLayout));
			shadowOf(Looper.getMainLooper()).idle();
			// The next-month button on page 500 moves the pager to page 501.
			TestSupport.tap(page(main, CreateCalendarMonth.class, 500).findViewById(R.id.btn_next_month));
			ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
			// 30 frames of 20 ms advance the clock by 600 ms, letting the pager's scroll settle on
			// the new page.
			for (int i = 0; i < 30; i++) { // 下月页滑入：Robolectric 不画界面，这里按帧推进翻页的滚动
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				pager.computeScroll();
			}
			// A second tap brings page 502, two months ahead, which has to fetch its own range and
			// mark the 15th.
			TestSupport.tap(page(main, CreateCalendarMonth.class, 501).findViewById(R.id.btn_next_month));
			assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
				public boolean met() {
					for (DateWidgetDayCellView cell : cells(page(main, CreateCalendarMonth.class, 502), new ArrayList<DateWidgetDayCellView>())) {
						if (cell.getiDateMonth() == later.get(Calendar.MONTH) + 1 && cell.getiDateDay() == 15) {
							return cell.isbHasRecord();
						}
					}
					return false;
				}
			}));
		} finally {
			// The added meeting is removed in finally, so later tests see the original stub data
			// even if the wait fails.
			synchronized (MeetingEndpoints.class) {
				meetings.remove(meetings.length() - 1);
			}
		}
	}

	@Test
	public void weekViewShowsMeetingBars() throws Exception {
		final MainActivity main = startCalendar();
		TestSupport.tap(main.findViewById(R.id.ivTitleBtnRight));
		TestSupport.tap(main.findViewById(R.id.weekBtnLayout));
		// Week bars come from the server, so the test waits until the current week's page shows
		// meeting 101's title.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				View page = page(main, CreateCalendarWeek.class, 500);
				return page != null && TestSupport.texts(page).contains("肿瘤学术年会");
			}
		}));
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("guidePage"));
		View page = page(main, CreateCalendarWeek.class, 500);
		assertFalse(TestSupport.texts(page).contains("血液病诊疗研讨会")); // 会议 102 在下周
		ArrayList<View> bars = new ArrayList<View>();
		// Bars are found by their text, and tapping the first one opens MeetingMainActivity2 and
		// records meeting 101 in LoginUserInfo.
		page.findViewsWithText(bars, "肿瘤学术年会", View.FIND_VIEWS_WITH_TEXT);
		TestSupport.tap(bars.get(0));
		assertEquals(MeetingMainActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("101", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
	}

	@Test
	public void tappingMeetingOpensIt() throws Exception {
		MainActivity main = startCalendar();
		// Discards the guide intent, so the next started activity is the one the list tap causes.
		shadowOf(main).getNextStartedActivity();
		final ListView list = (ListView) main.findViewById(R.id.dayListView);
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return list.getChildCount() > 0;
			}
		}));
		// Tapping the first row stores the meeting id and end date in LoginUserInfo and the theme
		// in Util before MeetingMainActivity2 starts.
		TestSupport.tap(list.getChildAt(0));
		assertEquals(MeetingMainActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("101", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		assertEquals(day(2), LoginUserInfo.getLoginUserInfoInstance().getEndDate());
		assertEquals("肿瘤学术年会", Util.getMeetingTheme());
	}

	@Test
	public void rightMenuOpensContactsAndSettings() throws Exception {
		MainActivity main = startCalendar();
		shadowOf(main).getNextStartedActivity();
		// The contacts entry is hidden until the title button opens the right menu, and choosing
		// it closes the menu again.
		assertFalse(main.findViewById(R.id.addressBtnLayout).isShown());
		TestSupport.tap(main.findViewById(R.id.ivTitleBtnRight));
		assertTrue(main.findViewById(R.id.addressBtnLayout).isShown());

		TestSupport.tap(main.findViewById(R.id.addressBtnLayout));
		assertEquals(ContactManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(main.findViewById(R.id.addressBtnLayout).isShown());

		TestSupport.tap(main.findViewById(R.id.ivTitleBtnRight));
		TestSupport.tap(main.findViewById(R.id.settingBtnLayout));
		// Settings are opened with whereFrom set to true, and the calendar activity finishes
		// behind them.
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("whereFrom", false));
		assertTrue(main.isFinishing());
	}
}
