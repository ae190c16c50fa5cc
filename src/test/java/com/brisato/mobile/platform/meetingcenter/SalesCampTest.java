/*
 * Drives the sales user's camp screens end to end under Robolectric against the stub server
 * started before each test, and checks both the views shown and the records that reach
 * MeetingEndpoints.db. Every test starts from openCamp, which seeds the shared preferences the
 * splash screen reads, follows the splash's next started activity into MeetingMainActivity2 and
 * waits for its content fragment. The helpers find views by their shown text (withText, shown,
 * row) and tap them with the double-click guard reset (ready, click). They also wait for dialogs,
 * web content or stored rows that only appear after a server answer. After each test, requests
 * still queued are cancelled so that late answers cannot reach the next test's screens.
 */
package com.brisato.mobile.platform.meetingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.brisato.mobile.platform.meetingcenter.doctor.auditissue.AuditIssueFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HySy_SaleManage;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.Hyxq2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.Ppzx2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.Wttz;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.PersonalScheduleFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.RecordSoundFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.TzfsNewTZ;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.ReservationStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.NoQuestionnaireActivityForSale;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireForSaleActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;

import stubserver.MeetingEndpoints;

/** Sales management camp: home, schedule overview, personal schedule, voice upload, arrangements, questionnaire, sign-in, meal tickets, menu. */
@RunWith(RobolectricTestRunner.class)
public class SalesCampTest {

	@Before
	public void setUp() {
		// Runs before each test, so every test can rely on the stub server answering and on
		// MeetingEndpoints.db being there to inspect.
		TestSupport.startServer();
	}

	/** Requests still under way belong to the screens of an earlier test: drop them. */
	@After
	public void tearDown() {
		// The predicate accepts every request, so the whole queue is cancelled, whatever screen
		// queued each request.
		UILApplication.getInstance().getRequestQueue().cancelAll(request -> true);
	}

	/** The camp as tile 003 opens it for a sales user stored as DoctorLoginActivity stores him (Sale* keys). */
	private static MeetingMainActivity2 openCamp(String userId, String authCode) throws Exception {
		// These are static fields and survive between tests in the same run, so the entry mode and
		// the login singleton are reset on every open instead of carrying over from a previous
		// test or a previous openCamp call.
		Util.enterByWhich = 1;
		LoginUserInfo.getLoginUserInfoInstance().clearUp();
		// clear() comes first so that a second openCamp in the same test (1003, then 1004) leaves
		// none of the first user's keys. The password goes in through DES.jiaMi because the app
		// expects it in that form. commit() writes synchronously, so the splash built on the next
		// line already sees the values.
		RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER_INFO", 0).edit().clear().putString("saleUserId", userId)
				.putString("SaleuserName", "1003".equals(userId) ? "赵销售" : "钱销售").putString("SaleuserType", "002")
				.putString("salePassword", DES.jiaMi(authCode)).putString("SalemeetingId", "201").commit();
		// Running the splash's lifecycle makes it start the next screen; that intent is then used
		// to build the camp so its extras reach it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final MeetingMainActivity2 camp = Robolectric.buildActivity(MeetingMainActivity2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// The content fragment is attached only after the server's answer, so building the
		// activity alone does not mean the home screen exists.
		assertTrue(TestSupport.waitUntil(() -> content(camp) != null));
		return camp;
	}

	/**
	 * Navigation replaces this fragment, so callers look it up again after each click instead of
	 * keeping a reference.
	 */
	private static Fragment content(MeetingMainActivity2 camp) {
		return camp.getSupportFragmentManager().findFragmentById(R.id.meetingDetailContent);
	}

	private static String title(MeetingMainActivity2 camp) {
		return ((TextView) camp.findViewById(R.id.meetingTitleNm)).getText().toString();
	}

	/** The next tap comes as a user's would, not as a double click (Util.isFastDoubleClick). */
	private static void ready() throws Exception {
		// Reflection into the private static timestamp: setting it to 0 makes the next tap look
		// far removed from the previous one, so isFastDoubleClick does not swallow it.
		Field last = Util.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** Taps and lets posted work run. */
	private static void click(View view) throws Exception {
		ready();
		TestSupport.tap(view);
		// Advancing the paused main looper by 600 ms runs the runnables posted or delayed within
		// that span, such as fragment switches and handlers started by the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The shown view under root whose text is the given one. */
	private static TextView withText(View root, String text) {
		// Hidden subtrees are skipped as a whole, so a label in a GONE page or view is never
		// returned. The search is depth-first and the first match in child order wins; null means
		// no match.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the home icon labelled text. */
	private static void icon(MeetingMainActivity2 camp, String text) throws Exception {
		// The label is a child of the clickable icon, so the tap goes to its parent. If no such
		// label is shown, withText returns null and the test fails with an exception here.
		click((View) withText(content(camp).getView(), text).getParent());
	}

	private static void menu(MeetingMainActivity2 camp, int entry) throws Exception {
		click(camp.findViewById(R.id.meeting_wdgl));
		// The menu opens as a PopupWindow, and the shadow application's latest popup gives the
		// content view where the entry id is looked up.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the class name before building makes a wrong navigation fail at this assertion
		// rather than later in an unrelated place.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView list(Activity activity, int id) {
		// The layout id names the PullToRefreshBase wrapper; the rows live in the ListView it
		// holds.
		return (ListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	/** List position of the row showing the name (-1 if none). */
	private static int shown(ListView list, String name) {
		for (int p = 0; p < list.getCount(); p++) {
			// Each row view is built fresh from the adapter, with no view to reuse. Matching name
			// + "\n" as a prefix requires the name to be the row's whole first text, so "赵" does
			// not match a row beginning "赵销售\n".
			if (TestSupport.texts(list.getAdapter().getView(p, null, list)).startsWith(name + "\n")) {
				return p;
			}
		}
		return -1;
	}

	/** List position of the row showing the name, once the server's answer has filled the list. */
	private static int row(final ListView list, final String name) {
		// waitUntil returns false when it gives up, and the assertion message is then the missing
		// name.
		assertTrue(name, TestSupport.waitUntil(() -> shown(list, name) >= 0));
		return shown(list, name);
	}

	private static void tapRow(ListView list, String name) throws Exception {
		int p = row(list, name);
		ready();
		// The guard is reset just before the item tap, so an earlier click in the same test cannot
		// make this tap count as a double click.
		TestSupport.tapItem(list, p);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The latest shown dialog holding the view (waiting for one that opens on a server answer). */
	private static Dialog dialogWith(final int viewId) {
		final Dialog[] found = { null };
		TestSupport.waitUntil(() -> {
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			// The search runs from newest to oldest, so the most recent matching dialog wins.
			// Dismissed dialogs stay in the shown list, so isShowing() filters them out, and the
			// loop stops at the first hit.
			for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
				if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
					found[0] = dialogs.get(i);
				}
			}
			return found[0] != null;
		});
		assertNotNull(found[0]);
		return found[0];
	}

	private static boolean stored(String table, String text) {
		// This is a substring test on the table's JSON text, so the fragments that callers expect
		// must match the stored key order and quoting exactly.
		return TestSupport.waitUntil(() -> MeetingEndpoints.db.optJSONArray(table).toString().contains(text));
	}

	/** What the shown WebViews have loaded. */
	private static String web(View root) {
		if (root instanceof WebView) {
			ShadowWebView w = shadowOf((WebView) root);
			// Returns the last loaded URL followed by the data of the last loadDataWithBaseURL
			// call. Either kind of load makes the expected text findable.
			return w.getLastLoadedUrl() + (w.getLastLoadDataWithBaseURL() == null ? "" : w.getLastLoadDataWithBaseURL().data);
		}
		StringBuilder out = new StringBuilder();
		// The instanceof test is part of the loop condition, so leaf views other than WebViews add
		// nothing to the result.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.append(web(((ViewGroup) root).getChildAt(i)));
		}
		return out.toString();
	}

	@Test
	public void salesHomeShowsIconsByMeetingFunction() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		assertTrue(content(camp) instanceof HySy_SaleManage);
		assertEquals("201", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		// The expected label is tomorrow's day of the month, so the expectation follows the date
		// of the run: on the 15th it looks for "16" and "16日日程".
		String day = String.valueOf(LocalDate.now().plusDays(1).getDayOfMonth());
		ViewPager pager = (ViewPager) content(camp).getView().findViewById(R.id.salePager);
		// The icons span two pager pages, and texts() collects the texts of both pages in order,
		// which is why the second page's icons appear in the same string.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("日程概览\n" + day + "\n" + day + "日日程\n我的信息\n会务安排\n问题/通知\n创客空间\n问卷调查\n", TestSupport.texts(pager));
		icon(camp, "会务安排");
		assertTrue(content(camp) instanceof Ppzx2);

		// 00110: no sign-in, meal-ticket or sound rights, so no 我的信息 or 创客空间; no personal schedule either
		camp = openCamp("1004", "999999");
		// User 1004 gets the same pager with only four icons.
		assertEquals("日程概览\n会务安排\n问题/通知\n问卷调查\n", TestSupport.texts(content(camp).getView().findViewById(R.id.salePager)));
	}

	@Test
	public void scheduleOverviewShowsIntroAndDays() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		icon(camp, "日程概览");
		assertTrue(content(camp) instanceof Hyxq2);
		assertEquals("日程概览", title(camp));
		View page = content(camp).getView();
		String tabs = TestSupport.texts(page.findViewById(R.id.moretab_indicator_hyxq));
		// Only the first two tab labels are fixed; the third tab is used later by its position.
		assertTrue(tabs, tabs.startsWith("会议简介\n营地须知\n"));
		String intro = TestSupport.texts(page);
		assertTrue(intro, intro.contains("世界之巅销售管理营年度集训") && intro.contains("杭州西湖国宾馆"));
		assertEquals(View.GONE, page.findViewById(R.id.speakerLine).getVisibility()); // the camp has no host
		click(page.findViewById(R.id.img_hyxq));
		// Tapping the image starts an intent whose data string ends with the guide document's
		// path.
		assertTrue(shadowOf(camp).getNextStartedActivity().getDataString().endsWith("/files/guide.pdf"));
		// The third tab is picked by its index in the label list, and its page shows the schedule
		// text in a WebView.
		click(withText(page.findViewById(R.id.moretab_indicator_hyxq), tabs.split("\n")[2]));
		assertTrue(web(content(camp).getView()).contains("08:30 报到"));
	}

	@Test
	public void personalScheduleShowsTheDaysSessions() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		String day = String.valueOf(LocalDate.now().plusDays(1).getDayOfMonth());
		icon(camp, day + "日日程");
		assertTrue(content(camp) instanceof PersonalScheduleFragment);
		// Once setup has finished, no further layout may be pending; a view that kept asking for
		// layout would fail here.
		assertFalse("the schedule keeps laying itself out", content(camp).getView().isLayoutRequested());
		click(camp.findViewById(R.id.meeting_hyxq));
		// An extra 100 ms lets the fragment switch started by the click finish before the title is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("个人日程", title(camp));
		View page = content(camp).getView();
		// The loop gives the day's page up to 30 × 20 ms = 600 ms of looper time to show its first
		// session heading.
		for (int k = 0; k < 30 && !TestSupport.texts(page).contains("上午"); k++) { // the day's page comes with the next frames
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		String texts = TestSupport.texts(page);
		assertTrue(texts, texts.contains("上午\n主会场\n西湖厅\n") && texts.contains("赵销售\n09:00-11:30\n销售管理实践\n"));
		click(page.findViewById(R.id.saleQuestionaireBtn2));
		Intent survey = shadowOf(camp).getNextStartedActivity();
		assertEquals(QuestionnaireForSaleActivity.class.getName(), survey.getComponent().getClassName());
		// The questionnaire intent carries the session's room, survey id and a title made of room
		// name and topic.
		assertEquals("2011", survey.getStringExtra("roomId"));
		assertEquals("601", survey.getStringExtra("surveyId"));
		assertEquals("主会场-销售管理实践", survey.getStringExtra("surveyTitle"));

		// User 1004 has no schedule days, so the personal schedule shows only its empty-state
		// text.
		camp = openCamp("1004", "999999"); // no schedule days
		click(camp.findViewById(R.id.meeting_hyxq));
		assertEquals("暂无日程\n", TestSupport.texts(content(camp).getView()));
	}

	private static String soundFile() {
		// This is the one fixed path that both recording tests use; they delete or truncate the
		// file to control what gets uploaded.
		return FileUtil.getMeetingSoundFolder() + "/myRecord.m4a";
	}

	@Test
	public void recordAndUploadVoice() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		// The file is deleted first, so the non-empty bytes read later can only come from this
		// recording.
		FileUtil.deleteFile(soundFile());
		menu(camp, R.id.lly_wode_record);
		assertEquals("创客空间", title(camp));
		TextView state = (TextView) camp.findViewById(R.id.stateForRecord);
		TextView timer = (TextView) camp.findViewById(R.id.timer_record);
		View commit = camp.findViewById(R.id.commitRecord);
		assertFalse(commit.isEnabled());
		ready();
		// The first tap starts recording. The looper is not advanced here, so nothing queued by
		// the tap runs before the wall-clock wait.
		TestSupport.tap(camp.findViewById(R.id.startRecord));
		// the microphone records (the stand-in writes the file) and the timer runs
		Thread.sleep(300); // the timer counts wall-clock time
		// The second tap on the same button stops the recording.
		click(camp.findViewById(R.id.startRecord));
		// The timer text has a fixed width, so comparing strings orders it like time: "00:00.29"
		// sorts after "00:00.10".
		assertTrue(timer.getText().toString(), timer.getText().toString().compareTo("00:00.10") > 0);
		assertEquals("未提交", state.getText().toString());
		assertTrue(commit.isEnabled());
		byte[] voice = Files.readAllBytes(Paths.get(soundFile()));
		assertTrue(voice.length > 0);

		click(camp.findViewById(R.id.startPlay));
		// mPlayer is private to RecordSoundFragment, so reflection is the only way to check that
		// playback really started.
		Field player = RecordSoundFragment.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertTrue(((MediaPlayer) player.get(content(camp))).isPlaying());

		click(commit);
		// Commit asks for confirmation first, and nothing is sent until the OK button is pressed.
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		TestSupport.waitForToast("提交成功!");
		assertEquals("已提交", state.getText().toString());
		assertFalse(commit.isEnabled());
		JSONArray audios = MeetingEndpoints.db.getJSONArray("audios");
		JSONObject last = audios.getJSONObject(audios.length() - 1);
		assertEquals("201", last.getString("MEETING_ID"));
		assertEquals("1003", last.getString("USER_ID"));
		// The stored content is the file's bytes, Base64-encoded with NO_WRAP, so this proves the
		// whole file was sent unchanged.
		assertEquals(Base64.encodeToString(voice, Base64.NO_WRAP), last.getString("AUDIO_CONTENT"));
	}

	@Test
	public void emptyRecordingRefusedThenDeleted() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		// The audio count before the attempt lets the test show, at the end, that nothing was
		// added.
		int uploaded = MeetingEndpoints.db.getJSONArray("audios").length();
		icon(camp, "创客空间");
		ready();
		TestSupport.tap(camp.findViewById(R.id.startRecord));
		// This truncates the recording file to zero bytes while recording is under way, so the
		// later commit finds it empty.
		new FileOutputStream(soundFile()).close();
		click(camp.findViewById(R.id.startRecord));
		click(camp.findViewById(R.id.commitRecord));
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		TestSupport.waitForToast("录音文件为空");
		TextView state = (TextView) camp.findViewById(R.id.stateForRecord);
		assertEquals("未提交", state.getText().toString());
		// An equal count means the refused commit sent nothing to the server.
		assertEquals(uploaded, MeetingEndpoints.db.getJSONArray("audios").length());

		click(camp.findViewById(R.id.deleteRecord));
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		assertFalse(new File(soundFile()).exists());
		// Deleting clears the state text to "" and disables commit again, as well as removing the
		// file.
		assertEquals("", state.getText().toString());
		assertFalse(camp.findViewById(R.id.commitRecord).isEnabled());
	}

	@Test
	public void arrangementsListTheCampsNews() throws Exception {
		final MeetingMainActivity2 camp = openCamp("1003", "888888");
		// The home screen shows the arrangements label before any navigation takes place.
		assertEquals("会务安排", ((TextView) camp.findViewById(R.id.tv_news_detail)).getText().toString());
		click(camp.findViewById(R.id.meeting_hyzx));
		assertEquals("会务安排", title(camp));
		final ListView list = ((PullToRefreshBase<ListView>) content(camp).getView().findViewById(R.id.ppzx_List)).getRefreshableView();
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3)); // one item between the refresh rows
		// Index 1 is the only real item, because positions 0 and 2 are refresh rows.
		assertTrue(TestSupport.texts(list.getAdapter().getView(1, null, list)).startsWith("住宿安排"));
		TestSupport.tapItem(list, 1);
		assertTrue(TestSupport.waitUntil(() -> web(content(camp).getView()).contains("凭身份证办理入住")));
	}

	@Test
	public void salesQuestionnaireIsFilledAndSent() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		((ViewPager) content(camp).getView().findViewById(R.id.salePager)).setCurrentItem(1, false); // the icon is on the second page
		icon(camp, "问卷调查");
		// The controller is kept, not just the activity, because the test recreates the activity
		// further down.
		ActivityController<QuestionnaireForSaleActivity> shown = Robolectric.buildActivity(QuestionnaireForSaleActivity.class,
				shadowOf(camp).getNextStartedActivity()).setup();
		// The form is built only after the server's answer, so the test waits for the view it will
		// later type into.
		assertTrue(TestSupport.waitUntil(() -> shown.get().findViewById(122) != null));
		assertEquals("销售管理实践课程反馈", ((TextView) shown.get().findViewById(R.id.tv_questionnaire_title)).getText().toString());
		click(shown.get().findViewById(R.id.btn_commit_questionnaire));
		dialogWith(R.id.btn_confirm_ok);
		// Recreating while the dialog shows checks that the confirmation still acts on the new
		// activity instance, which is why form is read after this line.
		shown.recreate(); // the screen turns while the confirmation shows
		final QuestionnaireForSaleActivity form = shown.get();
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		// Committing with nothing answered is refused with a toast, and the form stays open.
		assertEquals("请填写所有的必填问题(*)后再提交问卷", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.waitUntil(() -> form.findViewById(1211) != null));
		View choice = form.findViewById(1211);
		// The choice is scrolled into view before the tap so that it is laid out where the tap
		// lands.
		choice.requestRectangleOnScreen(new Rect(0, 0, choice.getWidth(), choice.getHeight()), true);
		click(choice);
		((EditText) form.findViewById(122)).setText("J46 多些案例");
		click(form.findViewById(R.id.btn_commit_questionnaire));
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		assertTrue(TestSupport.waitUntil(() -> form.isFinishing()));
		assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(stored("surveyAnswers", "J46 多些案例"));
		// The stored answer carries ROOM_ID -1 and the sales user's id next to each other in this
		// exact key order.
		assertTrue(MeetingEndpoints.db.optJSONArray("surveyAnswers").toString().contains("\"ROOM_ID\":\"-1\",\"PERSON_ID\":\"1003\""));

		// a camp without questionnaire
		JSONObject detail = null;
		// Finds meeting 201's DETAIL object in the shared server data; the last match wins.
		for (int i = 0; i < MeetingEndpoints.db.getJSONArray("meetings").length(); i++) {
			JSONObject m = MeetingEndpoints.db.getJSONArray("meetings").getJSONObject(i);
			detail = "201".equals(m.getString("MEETING_ID")) ? m.getJSONObject("DETAIL") : detail;
		}
		// The change goes straight into the server data, so the finally block puts the survey back
		// even when an assertion fails, keeping later tests unaffected.
		Object surveys = detail.remove("MEETING_SURVEY");
		try {
			camp = openCamp("1003", "888888");
			menu(camp, R.id.lly_wode_wqdc);
			// Without a survey, the menu entry opens the activity for the no-questionnaire case
			// instead of the form.
			assertEquals(NoQuestionnaireActivityForSale.class.getName(), shadowOf(camp).getNextStartedActivity().getComponent().getClassName());
		} finally {
			detail.put("MEETING_SURVEY", surveys);
		}
	}

	@Test
	public void onlineSignInOfAttendeesAndVisitors() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		menu(camp, R.id.lly_wode_sign);
		assertEquals("入场管理", title(camp));
		ListView list = list(camp, R.id.signin_reservation_listview);
		tapRow(list, "钱销售");
		assertTrue(TestSupport.texts(dialogWith(R.id.confirm_msg).getWindow().getDecorView()).contains("钱销售"));
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		// An online sign-in is stored at once with an empty ROOM_ID for the camp as a whole, and
		// the tapped row's user id is 1004.
		assertTrue(stored("signs", "{\"MEETING_ID\":\"201\",\"ROOM_ID\":\"\",\"USER_ID\":\"1004\""));
		// The row is looked up again by name because the list refreshes; its flag turns to "1"
		// once the sign-in is done.
		assertTrue(TestSupport.waitUntil(() -> "1".equals(((ReservationStaff) list.getItemAtPosition(shown(list, "钱销售"))).getSign_flag())));

		// a walk-in visitor: registered, looked up, deleted
		click(camp.findViewById(R.id.rl_temporary_staff));
		click(camp.findViewById(R.id.btn_add_temorary_staff));
		Dialog add = dialogWith(R.id.et_name);
		click(add.findViewById(R.id.btn_ok));
		// An empty name is refused before anything is sent.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_name)).setText("郑访客");
		((EditText) add.findViewById(R.id.et_phonenumber)).setText("13700000008");
		((EditText) add.findViewById(R.id.et_hospital)).setText("西湖医院");
		((EditText) add.findViewById(R.id.et_department)).setText("外科");
		click(add.findViewById(R.id.btn_ok));
		// After a successful registration, a second dialog shows the visitor's auth code, which is
		// then checked against the server's authCodes table.
		String authCode = ((TextView) dialogWith(R.id.tv_auth_code).findViewById(R.id.tv_auth_code)).getText().toString();
		assertTrue(stored("authCodes", "\"CODE\":\"" + authCode + "\",\"USER_ID\""));
		click(dialogWith(R.id.tv_auth_code).findViewById(R.id.btn_cancel));
		ListView visitors = list(camp, R.id.temporary_staff_signin_listview);
		tapRow(visitors, "郑访客");
		Dialog detail = dialogWith(R.id.tv_temporary_staff_auth_code);
		assertEquals(authCode, ((TextView) detail.findViewById(R.id.tv_temporary_staff_auth_code)).getText().toString());
		click(detail.findViewById(R.id.btn_ok));
		// swipe the row left and take 删除 from its menu
		int p = row(visitors, "郑访客");
		// Selecting the row and idling make sure the row has a laid-out child view to swipe.
		visitors.setSelection(p);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt works on visible children, so the list position is shifted by the first
		// visible position.
		ViewGroup swiped = (ViewGroup) visitors.getChildAt(p - visitors.getFirstVisiblePosition());
		long t = android.os.SystemClock.uptimeMillis();
		float y = swiped.getTop() + swiped.getHeight() / 2f;
		// A 150 px leftward drag from x 300 to x 150 within 100 ms, at the row's vertical centre,
		// opens the row's menu.
		visitors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		visitors.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		visitors.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y, 0));
		// The count is taken before deleting, because both the visitor's row and its letter header
		// disappear.
		final int rows = visitors.getCount();
		// The swiped row's second child is its menu, and the delete action is that menu's second
		// child.
		click(((ViewGroup) swiped.getChildAt(1)).getChildAt(1));
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		assertTrue(TestSupport.waitUntil(() -> !MeetingEndpoints.db.optJSONArray("visitors").toString().contains("13700000008")));
		// Only the matching visitor is removed; the other visitor stays on the server.
		assertTrue(MeetingEndpoints.db.optJSONArray("visitors").toString().contains("吴来宾"));
		assertTrue(TestSupport.waitUntil(() -> visitors.getCount() == rows - 2)); // the row and its letter
	}

	@Test
	public void onlineMealTicketsForAttendeesAndVisitors() throws Exception {
		MeetingMainActivity2 camp = openCamp("1003", "888888");
		menu(camp, R.id.lly_wode_mealticket);
		assertEquals("餐券管理", title(camp));
		ListView list = list(camp, R.id.mealticket_reservation_listview);
		tapRow(list, "赵销售");
		// The attendee list leaves visitors out, so a visitor's name is absent here while it is
		// present on the other tab.
		assertEquals(-1, shown(list, "吴来宾")); // visitors have their own tab
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		// Online meal tickets are stored at once, with an empty ROOM_ID and the chosen attendee's
		// id.
		assertTrue(stored("mealTickets", "{\"MEETING_ID\":\"201\",\"ROOM_ID\":\"\",\"USER_ID\":\"1003\""));
		click(camp.findViewById(R.id.rl_temporary_staff));
		ListView visitors = list(camp, R.id.mealticket_temportartstaff_listview);
		tapRow(visitors, "吴来宾");
		assertEquals(-1, shown(visitors, "钱销售"));
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		// A visitor's meal ticket is stored with the visitor's own user id.
		assertTrue(stored("mealTickets", "{\"MEETING_ID\":\"201\",\"ROOM_ID\":\"\",\"USER_ID\":\"3002\""));
	}

	@Test
	public void salesMenuOpensQuestionsAuditNoticesAndReset() throws Exception {
		// 00110: neither sign-in, meal tickets nor 创客空间 in the menu
		MeetingMainActivity2 camp = openCamp("1004", "999999");
		click(camp.findViewById(R.id.meeting_wdgl));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// User 1004's menu still contains these entries, but hides them as GONE rather than
		// leaving them out.
		assertEquals(View.GONE, popup.findViewById(R.id.lly_wode_sign).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.lly_wode_mealticket).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.lly_wode_record).getVisibility());

		camp = openCamp("1003", "888888");
		menu(camp, R.id.lly_wode_wttz);
		assertTrue(content(camp) instanceof Wttz);
		menu(camp, R.id.lly_wode_audit_issue);
		assertTrue(content(camp) instanceof AuditIssueFragment);
		menu(camp, R.id.lly_wode_ztfs);
		assertEquals("通知发送", title(camp));
		click(camp.findViewById(R.id.tv_addtional_function));
		// The editor opens as its own activity, which next() checks and builds.
		final TzfsNewTZ editor = next(camp, TzfsNewTZ.class);
		final ListView receivers = (ListView) editor.findViewById(R.id.lv_tzfsnewtz);
		int p = row(receivers, "钱销售");
		receivers.setSelection(p);
		// Selecting and idling bring the receiver's row into the laid-out children before its
		// select icon is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) editor.findViewById(R.id.et_notifification)).setText("J49 晚八点集合");
		// The tap on the row's select icon marks that person as a receiver before sending.
		click(receivers.getChildAt(p - receivers.getFirstVisiblePosition()).findViewById(R.id.iv_to_select));
		click(editor.findViewById(R.id.btn_tzfsnewtz_fs));
		assertTrue(stored("messages", "J49 晚八点集合"));

		menu(camp, R.id.lly_wode_chongzhi);
		// The reset needs confirmation. Afterwards the camp finishes, starts a new
		// MeetingMainActivity2, and the server has dropped the message sent above.
		click(dialogWith(R.id.btn_confirm_ok).findViewById(R.id.btn_confirm_ok));
		final MeetingMainActivity2 reset = camp;
		assertTrue(TestSupport.waitUntil(() -> reset.isFinishing()));
		assertEquals("会议重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MeetingMainActivity2.class.getName(), shadowOf(camp).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MeetingEndpoints.db.optJSONArray("messages").toString().contains("J49"));
	}
}
