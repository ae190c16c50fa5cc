/*
 * Robolectric tests that drive the home activity through taps, list waits and started-activity
 * intents to check the medical-information features. They cover conference attachment lists and
 * detail pages, the online-question and document-request forms with their validation toasts, the
 * personal-centre record lists with cancelling and reply attachments, and e-mail topic choices.
 * Each test begins in setUp, which calls TestSupport.startServer, resets static state in
 * MyApplication, CommonUtil and DrawerView, and starts the home activity; tearDown destroys that
 * activity. Helpers move between screens by reading the next started intent from the current
 * activity and building its target with Robolectric. Many helpers call idle or draw a frame so
 * posted work and scrolling finish before the asserts.
 */
package com.brisato.mobile.platform.omi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brisato.mobile.platform.omi.OmiTestSupport.await;
import static com.brisato.mobile.platform.omi.OmiTestSupport.drawer;
import static com.brisato.mobile.platform.omi.OmiTestSupport.idle;
import static com.brisato.mobile.platform.omi.OmiTestSupport.login;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.omi.activity.AttachmentActivity;
import com.brisato.mobile.platform.omi.activity.MainActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.MyDialogActivity;
import com.brisato.mobile.platform.omi.activity.UserCenterActivity;
import com.brisato.mobile.platform.omi.fragment.NewDaHuiZhuanTiAttachmentDetailFragment;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.view.DrawerView;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

/** Medical information: conferences, online questions, document applications, my records, e-mail topics. */
@RunWith(RobolectricTestRunner.class)
public class OmiServicesTest {

	/**
	 * The controller is kept, not just the activity, so tearDown can drive the pause, stop and
	 * destroy lifecycle.
	 */
	private ActivityController<MainActivity> home;
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		MyApplication.getAppContext().setUser(new User());
		// These fields are static and outlive a single test, so they are reset before the home
		// activity is built.
		CommonUtil.selectedTab = 0;
		CommonUtil.isMainActivity = true;
		// Marks drawer entries 0 to 9 as unselected.
		for (int i = 0; i < 10; i++) {
			DrawerView.selectedStateMap.put(i, false);
		}
		home = OmiTestSupport.startHome();
		main = home.get();
	}

	@After
	public void tearDown() {
		// 销毁首页，各栏目的碎片（如共用的 VideoListFragment）随之退出
		home.pause().stop().destroy();
	}





	/**
	 * Takes the index-th child of the tab bar's radio group and its inner button. It scrolls the
	 * button onto the screen before tapping, then draws a frame so the tab bar's scroll takes
	 * effect.
	 */
	private static void tab(Activity activity, int index) {
		RadioGroup tabs = ((HorizontalScrollTabBar) activity.findViewById(R.id.tabBar)).getTabGroup();
		View tab = tabs.getChildAt(index).findViewById(R.id.btn_radio_1);
		scrollTo(tab);
		TestSupport.tap(tab);
		frame(activity);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static ListView list(Activity activity, int id) {
		// The list can be inflated after the screen appears, so this waits for the view before
		// unwrapping the pull-to-refresh wrapper.
		await(() -> activity.findViewById(id) != null);
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** 等列表（头尾两行为刷新提示）有 n 行（含末尾"没有更多"行） */
	private static ListView rows(Activity activity, int id, int n) {
		ListView list = list(activity, id);
		// Two adapter rows are the refresh header and footer, so n=4 needs an adapter count of 6.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == n);
		assertEquals(n, list.getAdapter().getCount() - 2);
		return list;
	}

	/** 第 i 行（从 1 起）显示的视图 */
	private static View row(ListView list, int i) {
		// Builds a fresh row with no convertView, so it shows the adapter's data even for rows
		// that are off the screen. The result is not attached to the list, so taps must go through
		// shown instead.
		return list.getAdapter().getView(i, null, list);
	}

	/** 第 i 行在屏幕上的视图 */
	private static View shown(ListView list, int i) {
		idle();
		// Child indexes are counted from the first visible row. With row 1 first visible, i=1 maps
		// to child 0; a row off the screen gives null.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** 让屏幕画一帧，像设备在点击之后那样：翻页和标签栏只在画的时候滚动 */
	private static void frame(Activity activity) {
		idle();
		View root = activity.getWindow().getDecorView();
		// Draws the whole decor view into a bitmap of the same size, which is enough to run the
		// draw pass.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		idle();
	}

	/** 像用户那样把视图滚到屏幕上 */
	private static void scrollTo(View view) {
		idle();
		// The true flag asks the parents to scroll at once, with no animation.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
	}

	/** 把表单滚到视图处再点 */
	private static void tapInForm(View view) {
		scrollTo(view);
		TestSupport.tap(view);
	}

	/** 显示的文字以 start 开头的行号，没有时为 -1 */
	private static int find(ListView list, String start) {
		// Starts at 1 and stops before the last index, which skips the header and the footer.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (TestSupport.texts(row(list, i)).startsWith(start)) {
				return i;
			}
		}
		return -1;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void confirm() {
		// Expects the latest dialog to be an AlertDialog; any other type fails the cast.
		TestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		idle();
	}

	/** 右侧菜单 → 个人信息 → 个人中心的第 index 页 */
	private UserCenterActivity centre(int index) throws Exception {
		// The logo opens the right-hand menu, which holds the personal-info button.
		TestSupport.tap(main.findViewById(R.id.empolyer_logo));
		TestSupport.tap(main.findViewById(R.id.person_info_btn));
		UserCenterActivity centre = next(main);
		idle();
		tab(centre, index);
		return centre;
	}

	/** 会议列表 → 点第一个会议的图片 → 附件列表 */
	private AttachmentActivity conference(int drawerButton, int tabIndex, String name, int attachments) throws Exception {
		drawer(main, drawerButton);
		tab(main, tabIndex);
		ListView conferences = list(main, R.id.dahui_listview);
		// A count above 2 means at least one conference row besides the header and footer.
		await(() -> conferences.getAdapter().getCount() > 2);
		View first = row(conferences, 1);
		assertEquals(name, ((TextView) first.findViewById(R.id.tv_new_dahui_title)).getText().toString());
		// The tap goes to the on-screen row, because the view from row is not attached.
		TestSupport.tap(shown(conferences, 1).findViewById(R.id.tv_new_dahui_image1));
		AttachmentActivity attachment = next(main);
		// One extra row is allowed for the trailing "no more" row.
		rows(attachment, R.id.dahuizhuanti_attchment_listView, attachments + 1);
		return attachment;
	}

	private static NewDaHuiZhuanTiAttachmentDetailFragment openAttachment(AttachmentActivity activity, int i) {
		TestSupport.tapItem(list(activity, R.id.dahuizhuanti_attchment_listView), i);
		idle();
		// The detail fragment is put into fragment_replace_layout, so it is looked up by that
		// container id.
		return (NewDaHuiZhuanTiAttachmentDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_replace_layout);
	}

	@Test
	public void conferencesAndTheirAttachments() throws Exception {
		login("doctor01", "omi12345");
		// Drawer button, tab 7, expected title of the first conference and three attachments.
		AttachmentActivity activity = conference(R.id.btn_zengzhiliu, 7, "2014 ASH 年会", 3);
		assertEquals(4, CommonUtil.selectedTab);
		ListView attachments = list(activity, R.id.dahuizhuanti_attchment_listView);
		assertTrue(TestSupport.texts(row(attachments, 2)).startsWith("真性红细胞增多症专场摘要"));

		NewDaHuiZhuanTiAttachmentDetailFragment detail = openAttachment(activity, 1);
		assertEquals("JAK抑制剂在骨髓纤维化中的最新数据", ((TextView) detail.getView().findViewById(R.id.attchement_title)).getText().toString());
		WebView content = (WebView) detail.getView().findViewById(R.id.attchement_content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("会议报告摘要：JAK抑制剂"));
		TestSupport.tap(detail.getView().findViewById(R.id.news_back));
		idle();
		View site = activity.findViewById(R.id.jinrihuiyi);
		TestSupport.tap(site);
		// The site link asks for confirmation before it starts the browser intent.
		confirm();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.hematology.org/", browser.getDataString());
	}

	@Test
	public void requestAConferenceAttachment() throws Exception {
		login("doctor05", "omi56789");
		AttachmentActivity activity = conference(R.id.btn_chuitiliu, 6, "2015 ENDO 年会", 2);
		// The expected value is the current count minus one; for example "5" gives "4".
		String left = String.valueOf(Integer.parseInt(MyApplication.getAppContext().getUser().getMemberSeracher()) - 1);
		TestSupport.tap(openAttachment(activity, 2).getView().findViewById(R.id.donwloadButton));
		// Waits because the user object is updated only once the request completes.
		await(() -> left.equals(MyApplication.getAppContext().getUser().getMemberSeracher()));
		assertEquals(MyDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void askAQuestionOnline() throws Exception {
		login("doctor01", "omi12345");
		drawer(main, R.id.question_online);
		View submit = main.findViewById(R.id.onlineasksubmit);
		// The first submit is made with an empty form. Each later step fills one more field and
		// checks the next toast, which shows the checks run in this order: content, user info,
		// purpose, then the read checkbox.
		tapInForm(submit);
		assertEquals(main.getString(R.string.emptycontent), ShadowToast.getTextOfLatestToast());
		type(main, R.id.onlineaskcontent, "依维莫司的常见不良反应有哪些？");
		tapInForm(submit);
		assertEquals(main.getString(R.string.emptyuserinfo), ShadowToast.getTextOfLatestToast());
		type(main, R.id.onlineaskuserinfo, "张明 13800138001");
		Spinner use = (Spinner) main.findViewById(R.id.onlineaskspinner);
		assertEquals(View.GONE, main.findViewById(R.id.qita).getVisibility());
		// Spinner position 2 shows the free-text purpose field, which then becomes required.
		use.setSelection(2);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.qita).getVisibility());
		tapInForm(submit);
		assertEquals(main.getString(R.string.emptyyongtu), ShadowToast.getTextOfLatestToast());
		type(main, R.id.qita, "教学");
		tapInForm(submit);
		assertEquals(main.getString(R.string.checkread), ShadowToast.getTextOfLatestToast());
		tapInForm(main.findViewById(R.id.onlineask_checkbox));
		tapInForm(submit);
		TestSupport.waitForToast("提问已提交，我们会尽快回复");
		// After a successful submit the content is cleared and the checkbox is unchecked.
		assertEquals("", text(main, R.id.onlineaskcontent));
		assertFalse(((CheckBox) main.findViewById(R.id.onlineask_checkbox)).isChecked());

		// Tab 3 of the personal centre holds the question records; the new question must appear
		// there.
		ListView records = list(centre(3), R.id.lv_ask_record);
		await(() -> find(records, "依维莫司的常见不良反应有哪些？") > 0);
	}

	@Test
	public void applyForADocument() throws Exception {
		login("doctor01", "omi12345");
		drawer(main, R.id.btn_KidneyCancer);
		// In this drawer section tab 6 is the document-request form.
		tab(main, 6);
		View submit = main.findViewById(R.id.wenxiansubmit);
		tapInForm(submit);
		assertEquals(main.getString(R.string.emptytitle), ShadowToast.getTextOfLatestToast());
		type(main, R.id.wenxiantitle, "Everolimus in advanced renal cell carcinoma");
		tapInForm(submit);
		assertEquals(main.getString(R.string.emptyotherinfo), ShadowToast.getTextOfLatestToast());
		// The other-info and user-info fields are both filled here, so the next toast can only be
		// about the read checkbox.
		type(main, R.id.wenxianotherinfo, "Lancet 2008");
		type(main, R.id.wenxianuserinfo, "张明 13800138001");
		tapInForm(submit);
		assertEquals(main.getString(R.string.checkread), ShadowToast.getTextOfLatestToast());
		tapInForm(main.findViewById(R.id.wenxianapply_checkbox));
		tapInForm(submit);
		TestSupport.waitForToast("文献申请已提交");
		assertEquals("", text(main, R.id.wenxiantitle));

		ListView records = list(centre(2), R.id.lv_apply_record);
		await(() -> find(records, "Everolimus in advanced renal cell carcinoma") > 0);
	}

	@Test
	public void documentApplicationRecordsAndCancelling() throws Exception {
		login("doctor01", "omi12345");
		UserCenterActivity centre = centre(2);
		ListView records = list(centre, R.id.lv_apply_record);
		await(() -> find(records, "Ruxolitinib") > 0);
		// A replied record shows its title, two dates and the replied status, and hides its cancel
		// button.
		View replied = row(records, find(records, "Ruxolitinib"));
		assertEquals("Ruxolitinib for myelofibrosis: 5-year follow-up\n2015-05-18\n2015-05-20\n" + centre.getString(R.string.t_replied) + "\n",
				TestSupport.texts(replied));
		assertEquals(View.GONE, replied.findViewById(R.id.doc_image_operation).getVisibility());

		int submitted = find(records, "Fulvestrant");
		// The cancel icon is tapped on the on-screen row of a record that can still be cancelled.
		TestSupport.tap(shown(records, submitted).findViewById(R.id.doc_image_operation));
		confirm();
		TestSupport.waitForToast("取消成功");
		assertEquals(-1, find(records, "Fulvestrant"));
		// 重新打开个人中心：服务器上已无此记录
		ListView again = list(centre(2), R.id.lv_apply_record);
		await(() -> find(again, "Ruxolitinib") > 0);
		assertEquals(-1, find(again, "Fulvestrant"));
	}

	/** 点回复的附件：文件下到个人中心目录后以查看方式打开 */
	private static void openReply(Activity detail, int button, String file) throws Exception {
		// Waits because the file is downloaded before the view intent is started.
		TestSupport.tap(detail.findViewById(button));
		await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File got = new File(view.getData().getPath());
		// The file must land in APP_PATH3 and match the server's stub file byte for byte.
		assertEquals(new File(MyApplication.APP_PATH3, file), got);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/omi-files/reply", file).toPath()), Files.readAllBytes(got.toPath()));
	}

	@Test
	public void documentReplyAndItsAttachment() throws Exception {
		login("doctor01", "omi12345");
		UserCenterActivity centre = centre(2);
		ListView records = list(centre, R.id.lv_apply_record);
		await(() -> find(records, "Ruxolitinib") > 0);
		TestSupport.tapItem(records, find(records, "Ruxolitinib"));
		Activity detail = next(centre);
		assertEquals("您申请的文献已发送，请查收附件。", text(detail, R.id.doc_detial_hfnr));
		// 下载时取消转圈：下载停下，不再打开文件（下载先按住，取消之后才跑）
		List<Runnable> held = new ArrayList<Runnable>();
		// Queues AsyncTask work in held instead of running it, so the spinner can be cancelled
		// before the download starts.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		TestSupport.tap(detail.findViewById(R.id.doc_detial_open));
		// Cancels the latest dialog, which is the progress spinner shown by the tap.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		// The executor is restored first, so later tasks in this test run normally.
		ShadowPausedAsyncTask.reset();
		// Runs the queued download after the cancel; this expects at least one task to have been
		// queued.
		held.get(0).run();
		idle();
		// Nothing may be started once the download has been cancelled.
		assertNull(shadowOf(detail).peekNextStartedActivity());
		// A second, uncancelled tap must download and open the file.
		openReply(detail, R.id.doc_detial_open, "doc1201.pdf");
	}

	@Test
	public void questionRecordsCancellingAndReply() throws Exception {
		login("doctor01", "omi12345");
		UserCenterActivity centre = centre(3);
		ListView records = list(centre, R.id.lv_ask_record);
		await(() -> find(records, "HER2阳性") > 0);
		// A pending question is cancelled through its row icon, just like a document request.
		int pending = find(records, "依维莫司治疗结节性硬化症");
		TestSupport.tap(shown(records, pending).findViewById(R.id.ask_image_operation));
		confirm();
		TestSupport.waitForToast("取消成功");
		assertEquals(-1, find(records, "依维莫司治疗结节性硬化症"));
		ListView again = list(centre(3), R.id.lv_ask_record);
		await(() -> find(again, "HER2阳性") > 0);
		assertEquals(-1, find(again, "依维莫司治疗结节性硬化症"));

		// The list from the first personal-centre instance is still used here to open the detail.
		TestSupport.tapItem(records, find(records, "HER2阳性"));
		Activity detail = next(centre);
		assertEquals("一般推荐曲妥珠单抗辅助治疗1年，详见附件。", text(detail, R.id.ask_detial_hfnr));
		openReply(detail, R.id.ask_detial_open, "answer1101.pdf");
	}

	@Test
	public void emailTopics() throws Exception {
		login("doctor01", "omi12345");
		UserCenterActivity centre = centre(4);
		// Waits for the address, which shows that the saved settings have loaded.
		await(() -> text(centre, R.id.email_address).length() > 0);
		assertEquals("zhangming@hospital.example", text(centre, R.id.email_address));
		CheckBox breast = (CheckBox) centre.findViewById(R.id.email_breast_cancer);
		CheckBox pituitary = (CheckBox) centre.findViewById(R.id.email_chuitiliu);
		// The saved settings start with breast cancer and leukaemia checked and the pituitary
		// topic unchecked.
		assertTrue(breast.isChecked());
		assertTrue(((CheckBox) centre.findViewById(R.id.email_leucemiz)).isChecked());
		assertFalse(pituitary.isChecked());

		// 全选、永不接收；什么都不选时不提交
		View all = centre.findViewById(R.id.email_select_all);
		View never = centre.findViewById(R.id.email_never_receive);
		TestSupport.tap(all);
		assertTrue(breast.isChecked() && pituitary.isChecked() && ((CheckBox) all).isChecked());
		TestSupport.tap(never);
		assertFalse(breast.isChecked() || pituitary.isChecked());
		// A second tap turns "never receive" off again and leaves no topic selected, so the next
		// submit has nothing to send.
		TestSupport.tap(never);
		TestSupport.tap(centre.findViewById(R.id.email_submit));
		idle();
		// An empty choice shows only the no-choice dialog and never the submit dialog.
		assertTrue(centre.getSupportFragmentManager().findFragmentByTag("custom_email_no_choice") != null);
		assertNull(centre.getSupportFragmentManager().findFragmentByTag("custom_email"));

		TestSupport.tap(pituitary);
		TestSupport.tap(centre.findViewById(R.id.email_submit));
		idle();
		assertTrue(centre.getSupportFragmentManager().findFragmentByTag("custom_email") != null);
		// Reopening the centre reloads the choice from the server, which now holds only the
		// pituitary topic.
		UserCenterActivity again = centre(4);
		CheckBox shown = (CheckBox) again.findViewById(R.id.email_chuitiliu);
		await(shown::isChecked);
		assertFalse(((CheckBox) again.findViewById(R.id.email_breast_cancer)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.email_leucemiz)).isChecked());
	}

	@Test // 提交后两秒内按返回离开个人中心：延时关闭的提示框不能让应用崩溃
	public void leavingRightAfterSubmittingEmailTopics() throws Exception {
		login("doctor01", "omi12345");
		TestSupport.tap(main.findViewById(R.id.empolyer_logo));
		TestSupport.tap(main.findViewById(R.id.person_info_btn));
		// Built here instead of through next so the test keeps the controller and can destroy the
		// activity.
		ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		UserCenterActivity centre = controller.get();
		idle();
		tab(centre, 4);
		await(() -> text(centre, R.id.email_address).length() > 0);
		// 什么都不选时提交：只弹提示，不改服务器上的选择
		TestSupport.tap(centre.findViewById(R.id.email_never_receive));
		TestSupport.tap(centre.findViewById(R.id.email_never_receive));
		TestSupport.tap(centre.findViewById(R.id.email_submit));
		idle();
		assertTrue(centre.getSupportFragmentManager().findFragmentByTag("custom_email_no_choice") != null);
		// Leaves at once, while the no-choice dialog is still shown.
		centre.onBackPressed();
		controller.pause().stop().destroy();
		// Moves the main looper two seconds forward so the delayed dismiss runs after the destroy;
		// the test passes if no exception is thrown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}
}
