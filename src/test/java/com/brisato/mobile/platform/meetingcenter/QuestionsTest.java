/*
 * Exercises the meeting features behind the 我的/管理 menu of MeetingMainActivity2 under Robolectric
 * against the stub server: question and notice lists, asking a question, filling questionnaires
 * and viewing their statistics, auditing questions, and sending, editing and deleting notices.
 * Each test logs in through openMeeting with an auth code; helpers then open a menu entry, find
 * list rows by their text and confirm dialogs, and tap clears Util's double-click timestamp so
 * clicks in quick succession are not dropped. Tests that need other stub data edit
 * MeetingEndpoints.db under its class lock and restore it in finally. Rows are matched by text, so
 * prefixes such as J33 keep one test's rows apart from another's.
 */
package com.brisato.mobile.platform.meetingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.meetingcenter.doctor.DoctorLoginActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.ShowAfterCommitActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.ShowQuestionnaireCollectionActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.TiWen;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.TzfsNewTZ;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.HTMLEventListener;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;

import stubserver.MeetingEndpoints;

/** Questions, notices, questionnaires, question audit and notifications of a meeting. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		// enterByWhich is static; -1 selects the ordinary meeting entry rather than the sales
		// camp.
		Util.enterByWhich = -1;
	}

	/** Logs in with the auth code on DoctorLoginActivity and opens the meeting it leads to. */
	private static MeetingMainActivity2 openMeeting(String code) {
		final DoctorLoginActivity login = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_authcode)).setText(code);
		TestSupport.tap(login.findViewById(R.id.btn_login));
		// The login screen finishing means it has started its next screen; next then checks that
		// this is MeetingMainActivity2 and builds it.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return login.isFinishing();
			}
		}));
		final MeetingMainActivity2 meeting = next(login, MeetingMainActivity2.class);
		// The detail fragment appearing in meetingDetailContent means the meeting has loaded, so
		// its menus can be used.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return meeting.getSupportFragmentManager().findFragmentById(R.id.meetingDetailContent) != null;
			}
		}));
		return meeting;
	}

	/** Opens the 我的/管理 menu and taps one of its entries. */
	private static void menu(MeetingMainActivity2 meeting, int entry) {
		TestSupport.tap(meeting.findViewById(R.id.meeting_wdgl));
		// The menu is a popup window, so its entries are looked up in the latest popup's content
		// view, not in the activity.
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view guarded by Util.isFastDoubleClick as a user would, half a second after the last tap. */
	private static void tap(View view) throws Exception {
		// Zeroing the static lastClickTime by reflection makes isFastDoubleClick see a long gap
		// since the last click, without the test having to sleep.
		Field last = Util.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		TestSupport.tap(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the form until the choice is on the screen and taps it. */
	private static void choose(Activity form, int id) throws Exception {
		View choice = form.findViewById(id);
		// requestRectangleOnScreen makes the enclosing scroll view bring the choice onto the
		// screen before it is tapped.
		choice.requestRectangleOnScreen(new Rect(0, 0, choice.getWidth(), choice.getHeight()), true);
		tap(choice);
	}

	private static void waitForDialog(final String text) {
		assertTrue(text, TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// The assertion message names the text that never appeared in the latest dialog.
				return TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
			}
		}));
	}

	/** The list shown under the id (a pull-to-refresh list's own ListView). */
	private static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A PullToRefreshListView wraps the real ListView, which getRefreshableView returns; any
		// other id must be a plain ListView.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** The row of the list that shows the text, scrolled into view; null when no row shows it. */
	private static View row(ListView list, String text) {
		// Only the visible rows exist as child views, so after checking them the list jumps to
		// position i and lays out again; with 30 items and 8 visible, a row at position 25 turns
		// up once setSelection has put position 18 or later at the top.
		for (int i = 0; i <= list.getCount(); i++) {
			for (int c = 0; c < list.getChildCount(); c++) {
				if (TestSupport.texts(list.getChildAt(c)).contains(text)) {
					return list.getChildAt(c);
				}
			}
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	private static View waitForRow(final Activity activity, final int id, final String text) {
		final View[] found = new View[1];
		assertTrue(text, TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// The assignment inside the condition keeps the last row found, which is returned
				// once the wait ends.
				return (found[0] = row(list(activity, id), text)) != null;
			}
		}));
		return found[0];
	}

	private static View confirm(int button) {
		// Looks in the latest dialog, so it must be called only after the dialog in question has
		// appeared.
		return ShadowDialog.getLatestDialog().findViewById(button);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The screen is built with the very intent that was started, so it receives the same
		// extras the app passed.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens TiWen with the 提问 button of 问题/通知. */
	private static TiWen openTiWen(MeetingMainActivity2 meeting) throws Exception {
		menu(meeting, R.id.lly_wode_wttz);
		// tv_addtional_function is the title's extra action; on the 问题/通知 page it starts TiWen.
		tap(meeting.findViewById(R.id.tv_addtional_function));
		return next(meeting, TiWen.class);
	}

	private static void ask(TiWen tiWen, String question) throws Exception {
		((EditText) tiWen.findViewById(R.id.edt_tiwen)).setText(question);
		tap(tiWen.findViewById(R.id.btn_qusetion));
		waitForDialog("问题提交成功，请等待审核通过");
		// Confirming the success dialog finishes TiWen, which the assertion checks.
		tap(confirm(R.id.btn_confirm_ok));
		assertTrue(tiWen.isFinishing());
	}

	/** Opens 线上调查 and the meeting's questionnaire of that name from the fill-in tab. */
	private static QuestionnaireActivity openQuestionnaire(MeetingMainActivity2 meeting, String name) {
		menu(meeting, R.id.lly_wode_wqdc);
		// The row is awaited because the list loads from the server; tapItem then clicks it by its
		// position.
		View survey = waitForRow(meeting, R.id.lv_questionnaire_list, name);
		ListView surveys = list(meeting, R.id.lv_questionnaire_list);
		TestSupport.tapItem(surveys, surveys.getPositionForView(survey));
		final QuestionnaireActivity form = next(meeting, QuestionnaireActivity.class);
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// 113 is an EditText the form builds from the questionnaire data; once it can be
				// found, the form is ready for answers.
				return form.findViewById(113) != null;
			}
		}));
		return form;
	}

	private static void commit(QuestionnaireActivity form) throws Exception {
		tap(form.findViewById(R.id.btn_commit_questionnaire));
		// Every commit goes through the confirmation dialog; its outcome then shows as a toast.
		tap(confirm(R.id.btn_confirm_ok));
	}

	/** Writes a notice to one attendee on TzfsNewTZ opened from the list of sent notices. */
	private static void sendNotice(MeetingMainActivity2 meeting, String text, String receiver) throws Exception {
		menu(meeting, R.id.lly_wode_ztfs);
		tap(meeting.findViewById(R.id.tv_addtional_function));
		TzfsNewTZ editor = next(meeting, TzfsNewTZ.class);
		// Waiting for the receiver's row shows the attendee list has loaded before the notice is
		// written.
		View row = waitForRow(editor, R.id.lv_tzfsnewtz, receiver);
		((EditText) editor.findViewById(R.id.et_notifification)).setText(text);
		tap(editor.findViewById(R.id.btn_tzfsnewtz_fs));
		// Sending with no receiver selected is refused with a toast, and the editor stays open.
		assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
		tap(row.findViewById(R.id.iv_to_select));
		// With the receiver selected the second send succeeds and finishes the editor.
		tap(editor.findViewById(R.id.btn_tzfsnewtz_fs));
		waitUntilFinished(editor);
		assertEquals("通知发送成功！", ShadowToast.getTextOfLatestToast());
	}

	private static void waitUntilFinished(final Activity activity) {
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		}));
	}

	@Test
	public void questionsAndNotices() throws Exception {
		MeetingMainActivity2 meeting = openMeeting("234567");
		// The network is removed at the end of the first pass, so the second pass checks that the
		// same rows are shown without a connection.
		for (int pass = 0; pass < 2; pass++) {
			menu(meeting, R.id.lly_wode_wttz);
			waitForRow(meeting, R.id.wt_List, "请各位参会者于9点前完成签到。");
			// wode_wt_layout switches to the user's own questions, which do not include another
			// attendee's question.
			tap(meeting.findViewById(R.id.wode_wt_layout));
			waitForRow(meeting, R.id.wt_List, "分会场资料会在会后提供吗？");
			assertNull(row(list(meeting, R.id.wt_List), "午餐在哪里领取？"));
			// 断网后从本地库显示
			shadowOf((ConnectivityManager) meeting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
	}

	@Test
	public void askQuestion() throws Exception {
		TiWen tiWen = openTiWen(openMeeting("234567"));
		tap(tiWen.findViewById(R.id.btn_qusetion));
		// Empty content is refused in a dialog, and its ok leaves TiWen open.
		waitForDialog("问题内容不能为空");
		tap(confirm(R.id.btn_confirm_ok));
		assertFalse(tiWen.isFinishing());
		ask(tiWen, "J25 提问：晚宴几点开始？");
	}

	// a question the server fails to save leaves the question screen open instead of crashing the app
	@Test
	public void askQuestionWhenServerFails() throws Exception {
		TiWen tiWen = openTiWen(openMeeting("234567"));
		JSONArray questions;
		synchronized (MeetingEndpoints.class) {
			questions = (JSONArray) MeetingEndpoints.db.remove("questions"); // OBUMeeting/SaveQuestion then answers 500
		}
		try {
			((EditText) tiWen.findViewById(R.id.edt_tiwen)).setText("提问：服务器出错时");
			tap(tiWen.findViewById(R.id.btn_qusetion));
			assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
				public boolean met() { // the request of TiWen has ended
					final boolean[] asking = new boolean[1];
					// The filter returns false, so nothing is cancelled; the scan only records
					// whether a request tagged TiWen is still in the queue.
					UILApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
						public boolean apply(Request<?> request) {
							asking[0] |= "TiWen".equals(request.getTag());
							return false;
						}
					});
					return !asking[0];
				}
			}));
			// After the failed save TiWen stays open.
			assertFalse(tiWen.isFinishing());
		} finally {
			synchronized (MeetingEndpoints.class) {
				// Putting the questions array back lets SaveQuestion succeed again for later
				// tests.
				MeetingEndpoints.db.put("questions", questions);
			}
		}
	}

	@Test
	public void fillQuestionnaire() throws Exception {
		MeetingMainActivity2 meeting = openMeeting("234567");
		QuestionnaireActivity form = openQuestionnaire(meeting, "乳腺癌分会场满意度调查");
		commit(form);
		assertEquals("请填写所有的必填问题(*)后再提交问卷", ShadowToast.getTextOfLatestToast());

		// Selecting these choices and typing into 113 meets every required question, so this
		// commit goes through.
		choose(form, 1111);
		choose(form, 1121);
		((EditText) form.findViewById(113)).setText("J26 希望多些病例");
		commit(form);
		waitUntilFinished(form);
		assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
		// A successful commit finishes the form and starts ShowAfterCommitActivity.
		assertNotNull(next(form, ShowAfterCommitActivity.class));
	}

	// a question and choices with five-digit ids still build the form and its required check
	@Test
	public void fillQuestionnaireWithLongIds() throws Exception {
		JSONArray surveys;
		JSONObject detail = null;
		JSONArray listed = null;
		synchronized (MeetingEndpoints.class) {
			// Survey 502 is added by copying the first survey, in meeting 101's listing as well as
			// in the surveys table; the copies are made through toString, so edits leave the
			// stored originals as they were.
			JSONArray meetings = MeetingEndpoints.db.getJSONArray("meetings");
			for (int i = 0; i < meetings.length(); i++) {
				if ("101".equals(meetings.getJSONObject(i).getString("MEETING_ID"))) {
					detail = meetings.getJSONObject(i).getJSONObject("DETAIL");
				}
			}
			listed = detail.getJSONArray("OBU_MEETING_SURVEY");
			detail.put("OBU_MEETING_SURVEY", new JSONArray(listed.toString())
					.put(new JSONObject(listed.getJSONObject(0).toString()).put("SURVEY_ID", "502").put("SURVEY_NAME", "长编号问卷")));
			surveys = MeetingEndpoints.db.getJSONArray("surveys");
			JSONObject survey = new JSONObject(surveys.getJSONObject(0).toString()).put("SURVEY_ID", "502").put("SURVEY_NAME", "长编号问卷");
			// The first question and each of its choices get five-digit ids: 54321, then 98761,
			// 98762 and on, one per choice.
			JSONObject question = survey.getJSONArray("QUESTION").getJSONObject(0).put("ID", 54321);
			JSONArray choices = question.getJSONArray("ROW_ANSWER_CHOICES");
			for (int i = 0; i < choices.length(); i++) {
				choices.getJSONObject(i).put("ID", 98761 + i).put("CHOICES_ID", 98761 + i);
			}
			MeetingEndpoints.db.put("surveys", new JSONArray(surveys.toString()).put(survey));
		}
		try {
			// Committing the untouched form must bring up the required-fields toast, which shows
			// the required check still finds the question by its long id.
			commit(openQuestionnaire(openMeeting("234567"), "长编号问卷"));
			assertEquals("请填写所有的必填问题(*)后再提交问卷", ShadowToast.getTextOfLatestToast());
		} finally {
			synchronized (MeetingEndpoints.class) {
				// surveys and listed still hold the untouched originals, since only copies were
				// edited, so putting them back undoes the change.
				MeetingEndpoints.db.put("surveys", surveys);
				detail.put("OBU_MEETING_SURVEY", listed);
			}
		}
	}

	@Test
	public void questionnaireStatistics() throws Exception {
		MeetingMainActivity2 meeting = openMeeting("345678");
		QuestionnaireActivity form = openQuestionnaire(meeting, "乳腺癌分会场满意度调查");
		// The answers carry J27 so the lines they add to the statistics page can be matched.
		choose(form, 1131);
		((EditText) form.findViewById(1132)).setText("J27 其他意见");
		((EditText) form.findViewById(113)).setText("J27 建议");
		commit(form);
		waitUntilFinished(form);
		ShowAfterCommitActivity after = next(form, ShowAfterCommitActivity.class);
		tap(after.findViewById(R.id.showResultTv));
		ShowQuestionnaireCollectionActivity statics = next(after, ShowQuestionnaireCollectionActivity.class);
		final ShadowWebView web = shadowOf((WebView) statics.findViewById(R.id.show_collections_webview));
		// 其他：1 on the summary page is the count that this answer adds.
		waitForPage(web, "其他：1");

		// The page's JavaScript interface is registered as android; calling onHTMLEvent directly
		// sends the same JSON event the page's script would.
		HTMLEventListener bridge = (HTMLEventListener) web.getJavascriptInterface("android");
		bridge.onHTMLEvent("{\"event\":\"commentChoice\",\"questionId\":\"11\"}");
		waitForPage(web, "孙嘉宾：J27 其他意见");
		// Back leaves the comment detail for the summary page, so the last loaded data contains
		// the count again.
		statics.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("其他：1"));
		bridge.onHTMLEvent("{\"event\":\"questionDetail\",\"questionId\":\"13\"}");
		waitForPage(web, "孙嘉宾：J27 建议");

		// the 统计结果 tab counts the answer in the survey's room too
		tap(meeting.findViewById(R.id.button_two));
		View survey = waitForRow(meeting, R.id.lv_questionnaire_list, "乳腺癌分会场满意度调查");
		// Clicking the survey row opens the statistics screen, which has to show the same count.
		list(meeting, R.id.lv_questionnaire_list).performItemClick(survey, 0, 0);
		waitForPage(shadowOf((WebView) next(meeting, ShowQuestionnaireCollectionActivity.class).findViewById(R.id.show_collections_webview)), "其他：1");
	}

	private static void waitForPage(final ShadowWebView web, final String text) {
		assertTrue(text, TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// getLastLoadDataWithBaseURL is null until the first load, hence the null check.
				return web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().data.contains(text);
			}
		}));
	}

	@Test
	public void auditQuestions() throws Exception {
		final MeetingMainActivity2 meeting = openMeeting("234567");
		// Two questions are asked; below, one is passed and the other rejected.
		ask(openTiWen(meeting), "J33 提问：会后有录像吗？");
		ask(openTiWen(meeting), "J33 提问：与会议无关");
		menu(meeting, R.id.lly_wode_audit_issue);
		waitForRow(meeting, R.id.audit_issue_listview, "J33 提问：与会议无关");
		audit(meeting, "J33 提问：会后有录像吗？", R.id.btn_audit_issue_ok);
		audit(meeting, "J33 提问：与会议无关", R.id.btn_audit_issue_no);
		tap(meeting.findViewById(R.id.button_three));
		// The tab under button_three lists other questions but neither J33 question.
		waitForRow(meeting, R.id.audit_issue_listview, "午餐在哪里领取？");
		assertNull(row(list(meeting, R.id.audit_issue_listview), "J33"));

		menu(meeting, R.id.lly_wode_wttz);
		tap(meeting.findViewById(R.id.wode_wt_layout));
		// Only the passed question reaches the user's own question list.
		waitForRow(meeting, R.id.wt_List, "J33 提问：会后有录像吗？");
		assertNull(row(list(meeting, R.id.wt_List), "J33 提问：与会议无关"));
	}

	/** Passes or rejects the question in its row and waits until the row shows the decision. */
	private static void audit(final Activity meeting, final String question, final int button) throws Exception {
		// row must find the question here; the dialog that follows warns that an audit cannot be
		// undone.
		tap(row(list(meeting, R.id.audit_issue_listview), question).findViewById(button));
		waitForDialog("一旦审核，将无法撤销");
		tap(confirm(R.id.btn_confirm_ok));
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// The button counts as selected only after the server's answer has updated the
				// row.
				return row(list(meeting, R.id.audit_issue_listview), question).findViewById(button).isSelected();
			}
		}));
	}

	@Test
	public void sendNotification() throws Exception {
		MeetingMainActivity2 meeting = openMeeting("234567");
		menu(meeting, R.id.lly_wode_ztfs);
		// The existing notice is listed before the new one is sent.
		waitForRow(meeting, R.id.lv_send_notification, "请各位参会者于9点前完成签到。");
		sendNotice(meeting, "J34 通知：下午会场改到三楼", "孙嘉宾");

		// Logging in with the guest's code shows the new notice in that attendee's own list.
		MeetingMainActivity2 guest = openMeeting("345678");
		menu(guest, R.id.lly_wode_wttz);
		waitForRow(guest, R.id.wt_List, "J34 通知：下午会场改到三楼");
	}

	@Test
	public void editAndDeleteNotification() throws Exception {
		final MeetingMainActivity2 meeting = openMeeting("234567");
		sendNotice(meeting, "J35 通知：原稿", "李主任");
		menu(meeting, R.id.lly_wode_ztfs);
		// Edit starts TzfsNewTZ later, with the notice's text filled in, so the test waits until
		// it has been started.
		tap(waitForRow(meeting, R.id.lv_send_notification, "J35 通知：原稿").findViewById(R.id.btn_edit_notification));
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return shadowOf(meeting).peekNextStartedActivity() != null;
			}
		}));
		TzfsNewTZ editor = next(meeting, TzfsNewTZ.class);
		EditText text = (EditText) editor.findViewById(R.id.et_notifification);
		assertEquals("J35 通知：原稿", text.getText().toString());
		text.setText("J35 通知：改稿");
		// Sending the edited text replaces the original; the list then shows only the new text.
		tap(editor.findViewById(R.id.btn_tzfsnewtz_fs));
		waitUntilFinished(editor);

		menu(meeting, R.id.lly_wode_ztfs);
		waitForRow(meeting, R.id.lv_send_notification, "J35 通知：改稿");
		assertNull(row(list(meeting, R.id.lv_send_notification), "J35 通知：原稿"));
		// Delete asks for confirmation; the row goes away once the server answers, while the older
		// notice stays.
		tap(row(list(meeting, R.id.lv_send_notification), "J35 通知：改稿").findViewById(R.id.btn_delete_notification));
		tap(confirm(R.id.btn_confirm_ok));
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return row(list(meeting, R.id.lv_send_notification), "J35") == null;
			}
		}));
		waitForRow(meeting, R.id.lv_send_notification, "请各位参会者于9点前完成签到。");
	}
}
