/*
 * Drives the medical-information screens of the home activity end to end under Robolectric,
 * against the test server started in setUp. Each test picks a disease section through the drawer
 * and switches top and sub tabs. It then waits for pull-to-refresh lists to fill, opens detail
 * activities from the intent a tapped row started, and checks full-text downloads against the
 * member's remaining quota. Static CommonUtil flags, the stored User and leftover home activities
 * are reset before every test. tearDown asserts that all Volley requests were answered before
 * destroying the home, so a test must not leave requests pending.
 */
package com.brisato.mobile.platform.omi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brisato.mobile.platform.omi.OmiTestSupport.await;
import static com.brisato.mobile.platform.omi.OmiTestSupport.drawer;
import static com.brisato.mobile.platform.omi.OmiTestSupport.idle;
import static com.brisato.mobile.platform.omi.OmiTestSupport.login;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MainActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.MyDialogActivity;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.ActivityCollector;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;
import com.brisato.mobile.platform.omi.view.MySwitchView;
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;

/** Medical information: news, disease sections, literature lists and details, full-text requests, static pages. */
@RunWith(RobolectricTestRunner.class)
public class OmiContentTest {

	/** 下载会扣次数：用专门的种子会员，doctor01 的次数留给别的测试 */
	private static final String DOWNLOADER = "doctor05";

	/**
	 * Controller for the home activity built in setUp; tearDown drives it through pause, stop and
	 * destroy, and some tests pause and resume it to rerun the activity's lifecycle callbacks.
	 */
	private ActivityController<MainActivity> home;
	private MainActivity main;

	@Before
	public void setUp() {
		// Started first so that the requests the home screen sends while it is being built have a
		// server to answer them.
		TestSupport.startServer();
		// 以前的测试没有结束的首页：结束它们，VideoListFragment 的唯一实例才不再挂在那里
		for (Activity left : new ArrayList<Activity>(ActivityCollector.getActivities())) {
			if (left instanceof MainActivity) {
				// Only MainActivity instances are destroyed, and other leftover activities stay
				// registered. The loop runs over a copy of the collector's list, so destroying an
				// activity cannot disturb the iteration.
				ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(left);
			}
		}
		// A fresh User means no member carries over from the previous test; tests that need one
		// call login themselves.
		MyApplication.getAppContext().setUser(new User());
		// These static flags live for the whole JVM, so they are reset before the home is built;
		// newsItemOpensFromFeed and searchedArticleDetailAndFullText later read selectedTab to
		// check the drawer selection.
		CommonUtil.selectedTab = 0;
		CommonUtil.isMainActivity = true;
		CommonUtil.isBroast = false;
		home = OmiTestSupport.startHome();
		main = home.get();
	}

	@After
	public void tearDown() throws Exception {
		// 等发出的请求都答完：测试之间主线程上没送到的答复会被丢掉，Volley 就把同一地址的后续请求一直排在它后面
		// （支持治疗文献列表因此在整组测试里偶尔停在 0 行）
		assertTrue(TestSupport.finishRequests(MyApplication.getAppContext().getRequestQueue()));
		home.pause().stop().destroy();
	}





	/**
	 * index counts children of the top tab bar from 0; the tap goes to the btn_radio_1 view inside
	 * that child, not to the child itself.
	 */
	private void tab(int index) {
		RadioGroup tabs = ((HorizontalScrollTabBar) main.findViewById(R.id.tabBar)).getTabGroup();
		tapInBar(tabs.getChildAt(index).findViewById(R.id.btn_radio_1));
	}

	/**
	 * bar is the view id of the SecondHorizontalScrollBar on the current page; here the child
	 * itself is tapped.
	 */
	private void subTab(int bar, int index) {
		tapInBar(((SecondHorizontalScrollBar) main.findViewById(bar)).getTabGroup().getChildAt(index));
	}

	/** 横向滚动的标签栏里，像用户一样先把这一项滚进屏幕再点；翻页的动画在屏幕画出时走完 */
	private void tapInBar(View tab) {
		idle();
		// The true flag asks the scrolling bar to bring the tab into view immediately rather than
		// animating, so the tap lands on a visible view.
		tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()), true);
		TestSupport.tap(tab);
		// Advances the main looper by 700 ms of simulated time so delayed work posted by the tap
		// can run before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		View screen = main.getWindow().getDecorView();
		// Draws the whole window into an off-screen ARGB bitmap of the window's size; work that
		// only advances during a draw runs then, and the second pass repeats that for anything the
		// first draw scheduled.
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		screen.draw(frame);
		screen.draw(frame);
		idle();
	}

	private ListView list(int listId) {
		// Waits for the list view to exist, since a newly selected tab may create it after the tap
		// returns.
		await(() -> main.findViewById(listId) != null);
		return ((PullToRefreshListView) main.findViewById(listId)).getRefreshableView();
	}

	/** 等列表（头尾两行为刷新提示）有 n 行，返回各行显示的文字；末尾的"没有更多"行也算一行 */
	private List<String> rows(int listId, int n) {
		final ListView list = list(listId);
		idle();
		// The adapter count includes the header and footer refresh rows, so for n = 15 the wait is
		// for 17 entries; the assert then fails with the real count if the wait ended without
		// reaching it.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == n);
		assertEquals(n, list.getAdapter().getCount() - 2);
		List<String> out = new ArrayList<String>();
		// Data rows are adapter positions 1..n, position 0 being the header. Each row is built
		// with getView and a null convert view, so rows that are off screen are read too.
		for (int i = 1; i <= n; i++) {
			out.add(TestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** 滚到列表底部再向上拉过刷新距离后松手 */
	private void pullUp(int listId) {
		PullToRefreshListView view = (PullToRefreshListView) main.findViewById(listId);
		ListView list = view.getRefreshableView();
		// Fifty scrolls of 200 px, up to 10,000 px, bring the last row into view before the drag
		// starts.
		for (int i = 0; i < 50; i++) {
			list.scrollListBy(200);
		}
		long t = SystemClock.uptimeMillis();
		// The press starts 5 px above the bottom edge. Four 80 px moves follow 10 ms apart, and
		// the release is 320 px higher at 50 ms.
		float y = view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 20, y - step * 80, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y - 320, 0));
	}

	/** 在列表顶端向下拉过刷新距离后松手 */
	private void pullDown(int listId) {
		// Same gesture as pullUp in the opposite direction: press at y = 5, four 80 px moves,
		// release at y = 325. Nothing is scrolled first, so the list must already be at its top.
		View view = main.findViewById(listId);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 20, 5 + step * 80, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 325, 0));
	}

	/** 点数据行 row（从 1 起），打开它启动的页面 */
	private Activity openRow(int listId, int row) throws Exception {
		// The tap makes main start an activity; its intent is taken from main's shadow and built
		// into a running activity.
		TestSupport.tapItem(list(listId), row);
		return start(shadowOf(main).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// setup() runs create, start and resume with the started intent; the class is loaded by
		// the name in the intent's component, so an intent without an explicit component fails
		// here.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the class name of the next activity main started and consumes that intent, or null
	 * when nothing was started since the last check; tests use null to show a tab opened without
	 * the login gate.
	 */
	private String startedActivity() {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** 点详情页的下载按钮，等下载次数变为 left */
	private static void download(Activity detail, int button, int count, String left) {
		// Passes only when the count label shows left, the stored user's quota string equals it,
		// and the detail started MyDialogActivity.
		TestSupport.tap(detail.findViewById(button));
		await(() -> left.equals(text(detail, count)));
		assertEquals(left, MyApplication.getAppContext().getUser().getMemberSeracher());
		assertEquals(MyDialogActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	private static String seracherMinusOne() {
		// Expected quota after one download: a stored "5" gives "4". It throws
		// NumberFormatException if the stored value is not a whole number.
		return String.valueOf(Integer.parseInt(MyApplication.getAppContext().getUser().getMemberSeracher()) - 1);
	}

	@Test
	public void homeNewsFeedWithBanner() {
		// The first page holds 15 rows; pulling up loads five more, and the 20th is checked.
		List<String> news = rows(R.id.listView, 15);
		assertTrue(news.get(0).startsWith("乳腺癌内分泌治疗新进展"));
		pullUp(R.id.listView);
		assertTrue(rows(R.id.listView, 20).get(19).startsWith("三阴性乳腺癌免疫治疗进展"));

		MySwitchView banner = (MySwitchView) main.findViewById(R.id.image_switch_view);
		assertEquals(5, banner.getChildCount());
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.dots_layout)).getChildCount());
		int shown = banner.getCurrentIndex();
		// The banner must move on its own within 2.1 s of simulated time; only a change of index
		// is checked, not which page it shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(shown != banner.getCurrentIndex());
	}

	@Test
	public void newsItemOpensFromFeed() throws Exception {
		rows(R.id.listView, 15);
		// Opens data row 2; the news activity fills its title after a request, hence the wait
		// before comparing.
		Activity news = openRow(R.id.listView, 2);
		await(() -> text(news, R.id.news_skim_title).length() > 0);
		assertEquals("骨髓纤维化患者的JAK抑制剂长期随访结果公布", text(news, R.id.news_skim_title));
		assertEquals("2015-06-29", text(news, R.id.news_skim_date));
		// MPN 新闻：左侧菜单选中骨髓增殖性肿瘤
		assertEquals(4, CommonUtil.selectedTab);
	}

	@Test
	public void diseaseHotNews() {
		// No login here: the kidney section's hot-news list loads for a logged-out user.
		drawer(main, R.id.btn_KidneyCancer);
		List<String> news = rows(R.id.hotnews_listView, 4);
		assertTrue(news.get(0).startsWith("晚期肾细胞癌靶向治疗序贯策略探讨"));
		assertTrue(news.get(2).startsWith("mTOR通路与肾癌"));
	}

	@Test // 各疾病页的登录限制
	public void diseasePagersGateTabsBehindLogin() {
		drawer(main, R.id.btn_BreastCancer);
		tab(1);
		// Tab 1 of the breast page is gated and starts LoginActivity, while tab 4 opens without
		// starting anything.
		assertEquals(LoginActivity.class.getName(), startedActivity());
		tab(4);
		assertNull(startedActivity());
		drawer(main, R.id.btn_Leucemiz);
		tab(3);
		assertEquals(LoginActivity.class.getName(), startedActivity());
		drawer(main, R.id.btn_zengzhiliu);
		// For the MPN entry the gate applies to the drawer item itself, before any tab is chosen.
		assertEquals(LoginActivity.class.getName(), startedActivity());

		login("doctor01", "omi12345");
		drawer(main, R.id.btn_chuitiliu);
		// After login the pituitary entry starts no activity, and its hot-news list loads.
		assertNull(startedActivity());
		assertTrue(rows(R.id.hotnews_listView, 4).get(0).startsWith("肢端肥大症诊治中国专家共识解读"));
	}

	@Test
	public void endocrineLiteratureBySubType() throws Exception {
		login("doctor01", "omi12345");
		drawer(main, R.id.btn_BreastCancer);
		tab(1);
		assertTrue(rows(R.id.endocrinelistview, 15).get(0).startsWith("内分泌治疗基础实验研究（1）"));
		pullUp(R.id.endocrinelistview);
		// This sub-list gains three rows on pulling up, going from 15 to 18.
		rows(R.id.endocrinelistview, 18);
		// Sub-tab 2 narrows the list to four documents; rows() waits for the count to shrink
		// rather than reading the old rows.
		subTab(R.id.neifenmi_article_tabbar, 2);
		List<String> docs = rows(R.id.endocrinelistview, 4);
		assertTrue(docs.get(0).startsWith("他莫昔芬研究（1）"));

		Activity detail = openRow(R.id.endocrinelistview, 2);
		assertEquals("Tamoxifen in breast cancer: study 2", text(detail, R.id.neifenmi_article_skim_title));
		assertEquals("他莫昔芬研究（2）", text(detail, R.id.neifenmi_article_skim_trances));
		// The detail shows the quota stored on the user; nothing is downloaded, so doctor01's
		// count is unchanged.
		assertEquals(MyApplication.getAppContext().getUser().getMemberSeracher(), text(detail, R.id.neifenmi_article_skim_count));
	}

	@Test
	public void breastTargetedLiteratureAndFullText() throws Exception {
		// Uses the dedicated downloader account because download() below spends one from its
		// quota.
		login(DOWNLOADER, "omi56789");
		drawer(main, R.id.btn_BreastCancer);
		tab(2);
		assertTrue(rows(R.id.article_target_listView, 5).get(3).startsWith("依维莫司治疗激素受体阳性晚期乳腺癌"));
		Activity detail = openRow(R.id.article_target_listView, 1);
		assertEquals("曲妥珠单抗联合化疗治疗HER2阳性乳腺癌", text(detail, R.id.baxiang_article_skim_trances));
		// Java evaluates seracherMinusOne() before download() runs, so the expected value is taken
		// from the quota before the tap.
		download(detail, R.id.baxiang_article_skim_download, R.id.baxiang_article_skim_count, seracherMinusOne());
	}

	@Test // 次数用完时拒绝
	public void fullTextRefusedWithoutQuota() throws Exception {
		// doctor02's quota is expected to read "0", so the tap must give the refusal toast and
		// start no dialog activity.
		login("doctor02", "omi23456");
		drawer(main, R.id.btn_BreastCancer);
		tab(3);
		rows(R.id.support_cure_article, 4);
		Activity detail = openRow(R.id.support_cure_article, 1);
		TestSupport.tap(detail.findViewById(R.id.baxiang_article_skim_download));
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您的下载次数已用完", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(detail, R.id.baxiang_article_skim_count));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void supportiveAndKidneyLiterature() throws Exception {
		login(DOWNLOADER, "omi56789");
		drawer(main, R.id.btn_BreastCancer);
		tab(3);
		assertTrue(rows(R.id.support_cure_article, 4).get(0).startsWith("乳腺癌支持治疗（1）"));
		drawer(main, R.id.btn_KidneyCancer);
		tab(3);
		// The kidney section's tab 3 reuses the same list id, so rows() has to wait for the kidney
		// rows to replace the breast ones.
		assertTrue(rows(R.id.support_cure_article, 4).get(2).startsWith("肾癌靶向治疗（3）"));
		Activity detail = openRow(R.id.support_cure_article, 3);
		assertEquals("Renal cell carcinoma targeted therapy article 3", text(detail, R.id.baxiang_article_skim_title));
		download(detail, R.id.baxiang_article_skim_download, R.id.baxiang_article_skim_count, seracherMinusOne());
	}

	@Test // 登出后回到停在支持治疗文献的乳腺癌页：下拉刷新被拒、列表空了，再上拉也不崩溃
	public void pullUpOnListEmptiedAfterLogOut() {
		login("doctor01", "omi12345");
		// Pausing and resuming reruns the home's resume callbacks with the logged-in user.
		home.pause().resume();
		drawer(main, R.id.btn_BreastCancer);
		tab(3);
		rows(R.id.support_cure_article, 4);
		tab(2);
		rows(R.id.article_target_listView, 5);
		// The logo opens the member panel, where out_login_btn logs out.
		TestSupport.tap(main.findViewById(R.id.empolyer_logo));
		TestSupport.tap(main.findViewById(R.id.out_login_btn));
		// 从登出打开的新首页返回，页签退回支持治疗文献并打开登录页；再从登录页返回
		home.pause().resume();
		home.pause().resume();
		// Without a user the refresh is refused with a toast and the list is left with no data
		// rows; pulling up on that empty list must not throw.
		pullDown(R.id.support_cure_article);
		TestSupport.waitForToast("请先登录");
		rows(R.id.support_cure_article, 0);
		pullUp(R.id.support_cure_article);
		rows(R.id.support_cure_article, 0);
	}

	@Test
	public void conferenceTopicLinksOpenInBrowser() throws Exception {
		drawer(main, R.id.btn_Leucemiz);
		tab(2);
		ListView topics = (ListView) main.findViewById(R.id.listView);
		await(() -> topics.getAdapter().getCount() == 6);
		idle();
		// Converts adapter position 1 to a child index by subtracting the first visible position;
		// with the list at its top that is child 1.
		View row = topics.getChildAt(1 - topics.getFirstVisiblePosition());
		assertTrue(TestSupport.texts(row).startsWith("ASH"));
		TestSupport.tap(row);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog makes main start a VIEW intent whose address must lie on the test
		// server.
		TestSupport.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		idle();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(MyApplication.getServerBaseUrl()));
		// The address is fetched over HTTP to prove the page is served.
		HttpURLConnection site = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		assertEquals(200, site.getResponseCode());
	}

	@Test
	public void breastGuidelines() throws Exception {
		login(DOWNLOADER, "omi56789");
		drawer(main, R.id.btn_BreastCancer);
		tab(5);
		// Tab 5 of the breast page holds guidelines; the third row is checked.
		assertTrue(rows(R.id.guideandconse, 4).get(2).startsWith("乳腺癌诊疗指南研究（3）"));
		Activity detail = openRow(R.id.guideandconse, 1);
		assertEquals("Guideline-based therapy in breast cancer: study 1", text(detail, R.id.neifenmi_article_skim_title));
		download(detail, R.id.neifenmi_article_skim_download, R.id.neifenmi_article_skim_count, seracherMinusOne());
	}

	@Test
	public void leukemiaLiteratureAndGuidelines() throws Exception {
		login(DOWNLOADER, "omi56789");
		drawer(main, R.id.btn_Leucemiz);
		tab(1);
		rows(R.id.baixuebing_baxiangarticle_listview, 15);
		pullUp(R.id.baixuebing_baxiangarticle_listview);
		// This sub-list gains two rows on pulling up, from 15 to 17.
		rows(R.id.baixuebing_baxiangarticle_listview, 17);
		// Sub-tab 3 narrows the list to three documents.
		subTab(R.id.baixuebing_baxiangarticle_tabbar, 3);
		assertTrue(rows(R.id.baixuebing_baxiangarticle_listview, 3).get(0).startsWith("慢性髓性白血病耐药与突变研究（1）"));
		Activity detail = openRow(R.id.baixuebing_baxiangarticle_listview, 2);
		assertEquals("Resistance in chronic myeloid leukemia, report 2", text(detail, R.id.baixuebing_baxiang_article_skim_title));
		download(detail, R.id.baixuebing_baxiang_article_skim_download, R.id.baixuebing_baxiang_article_skim_count, seracherMinusOne());

		// Tab 3 of the leukemia page shows the guideandconse list id that the breast page uses on
		// tab 5.
		tab(3);
		assertTrue(rows(R.id.guideandconse, 3).get(1).startsWith("慢性髓性白血病白血病指南与共识研究（2）"));
	}

	@Test
	public void mpnAndPituitaryLiteratureAndGuidelines() throws Exception {
		login(DOWNLOADER, "omi56789");
		drawer(main, R.id.btn_zengzhiliu);
		tab(5);
		assertTrue(rows(R.id.endocrinelistview, 4).get(0).startsWith("芦可替尼治疗骨髓纤维化"));
		subTab(R.id.neifenmi_article_tabbar, 1);
		assertTrue(rows(R.id.endocrinelistview, 2).get(0).startsWith("干扰素治疗骨髓增殖性肿瘤"));
		Activity detail = openRow(R.id.endocrinelistview, 1);
		assertEquals("Interferon in MPN", text(detail, R.id.new_article_skim_title));
		download(detail, R.id.new_article_skim_download, R.id.new_article_skim_count, seracherMinusOne());

		drawer(main, R.id.btn_chuitiliu);
		tab(5);
		assertTrue(rows(R.id.article_target_listView, 3).get(1).startsWith("库欣病诊治共识"));
		Activity guide = openRow(R.id.article_target_listView, 2);
		assertEquals("Consensus on Cushing's disease", text(guide, R.id.baxiang_article_skim_title));
		download(guide, R.id.baxiang_article_skim_download, R.id.baxiang_article_skim_count, seracherMinusOne());
	}

	@Test // 检索到的白血病文献
	public void searchedArticleDetailAndFullText() throws Exception {
		login(DOWNLOADER, "omi56789");
		// Search is reached from the more menu; SearchActivity is built from the intent main
		// recorded.
		TestSupport.tap(main.findViewById(R.id.more_btn));
		TestSupport.tap(main.findViewById(R.id.search_btn));
		Activity search = start(shadowOf(main).getNextStartedActivity());
		EditText keyword = (EditText) search.findViewById(R.id.search_edit);
		keyword.setText("Resistance in chronic");
		// The IME search action submits the keyword as the keyboard would.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.search_listview)).getRefreshableView();
		// 像用户一样等新闻结果（这里只有"没有更多"一行）出来再点文献：两次新闻检索都答完，后到的才不会盖住文献结果
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
		// settled is a wall-clock deadline 500 ms ahead, and await polls until it passes.
		long settled = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > settled);
		TestSupport.tap(search.findViewById(R.id.search_article));
		await(() -> found.getAdapter().getCount() == 5);
		TestSupport.tapItem(found, 1);
		Activity detail = start(shadowOf(search).getNextStartedActivity());
		assertEquals("Resistance in chronic myeloid leukemia, report 1", text(detail, R.id.baxiang_article_skim_title));
		// Opening a leukemia article from search sets the drawer selection to index 3.
		assertEquals(3, CommonUtil.selectedTab);
		download(detail, R.id.baxiang_article_skim_download, R.id.baxiang_article_skim_count, seracherMinusOne());
	}

	@Test
	public void kidneyIntroductionPages() {
		drawer(main, R.id.btn_KidneyCancer);
		tab(1);
		// Introduction pages are text rather than lists, so the wait searches all the text on the
		// screen.
		await(() -> TestSupport.texts(main).contains("肾癌：定义的医学介绍内容。"));
		tab(2);
		await(() -> TestSupport.texts(main).contains("肾癌分期与治疗：分期的医学介绍内容。"));
		tab(4);
		// The guide summary replaces its content in place when another heading is tapped, with no
		// activity started.
		assertEquals("肾癌指南摘要：诊断与分期。", ((TextView) main.findViewById(R.id.shenaizhinan_content)).getText().toString());
		TestSupport.tap(main.findViewById(R.id.shenaizhinan_tv3));
		assertEquals("肾癌指南摘要：晚期肾癌的靶向治疗。", ((TextView) main.findViewById(R.id.shenaizhinan_content)).getText().toString());
	}

	@Test
	public void tscIntroductionAndClassicalArticles() throws Exception {
		login("doctor01", "omi12345");
		drawer(main, R.id.btn_Epiloia);
		tab(1);
		await(() -> TestSupport.texts(main).contains("结节性硬化症：定义的医学介绍内容。"));
		tab(2);
		await(() -> TestSupport.texts(main).contains("结节性硬化症诊断与治疗：诊断的医学介绍内容。"));
		subTab(R.id.epiloia_cure_tabbar, 4);
		assertTrue(rows(R.id.epiloia_listview, 4).get(0).startsWith("结节性硬化症经典文献（1）"));
		// The home is paused before the detail opens so that resume afterwards mirrors leaving and
		// returning to the screen.
		home.pause();
		Activity detail = openRow(R.id.epiloia_listview, 2);
		assertEquals("Tuberous sclerosis complex article 2", text(detail, R.id.baxiang_article_skim_title));
		// 从详情返回：仍停在经典文献列表
		TestSupport.tap(detail.findViewById(R.id.baxiang_article_back));
		home.resume();
		// After resuming, the classical-articles layout must be visible again and still hold its
		// four rows.
		await(() -> main.findViewById(R.id.epiloia_list_layout).getVisibility() == View.VISIBLE);
		rows(R.id.epiloia_listview, 4);
	}

	@Test
	public void mpnAndPituitaryIntroductions() {
		login("doctor01", "omi12345");
		drawer(main, R.id.btn_zengzhiliu);
		tab(2);
		await(() -> TestSupport.texts(main).contains("骨髓纤维化：定义的医学介绍内容。"));
		drawer(main, R.id.btn_chuitiliu);
		tab(2);
		await(() -> TestSupport.texts(main).contains("库欣病：定义的医学介绍内容。"));
	}
}
