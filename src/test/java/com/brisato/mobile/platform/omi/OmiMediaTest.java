/*
 * Exercises the module's video, search, about-us and settings screens under Robolectric, with a
 * home activity started fresh in setUp and destroyed in tearDown. Static state that outlives a
 * test is reset before each one: leftover homes in the activity collector, CommonUtil flags,
 * drawer states and the download manager's queued ids. Helpers open a drawer section, scroll a tab
 * into view and tap it, then draw a frame so pagers move. Started activities are built from their
 * intents. Download tests switch the shadow connectivity manager to Wi-Fi at the point where
 * downloads should run.
 */
package com.brisato.mobile.platform.omi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brisato.mobile.platform.omi.OmiTestSupport.await;
import static com.brisato.mobile.platform.omi.OmiTestSupport.drawer;
import static com.brisato.mobile.platform.omi.OmiTestSupport.idle;
import static com.brisato.mobile.platform.omi.OmiTestSupport.login;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MainActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.NewsSkimActivity;
import com.brisato.mobile.platform.omi.activity.SearchActivity;
import com.brisato.mobile.platform.omi.activity.SearchSkimActivity;
import com.brisato.mobile.platform.omi.activity.SettingActivity;
import com.brisato.mobile.platform.omi.activity.VideoPlayActivity;
import com.brisato.mobile.platform.omi.fragment.AboutUsFragment;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.mozillaonline.providers.DownloadManager;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.ActivityCollector;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.view.DrawerView;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

/** Medical information: disease videos with downloads, search, about us, settings. */
@RunWith(RobolectricTestRunner.class)
public class OmiMediaTest {

	/**
	 * Home controller and its activity, rebuilt for each test by setUp.
	 */
	private ActivityController<MainActivity> home;
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// A copy is iterated so the loop does not depend on whether destroy changes the
		// collector's list.
		for (Activity left : new ArrayList<Activity>(ActivityCollector.getActivities())) {
			if (left instanceof MainActivity) {
				ActivityController.of(left).destroy();
			}
		}
		// A blank User, not null, so screens have a user object while nobody is logged in; tests
		// log in through login().
		MyApplication.getAppContext().setUser(new User());
		CommonUtil.selectedTab = 0;
		CommonUtil.isMainActivity = true;
		// Drawer entries 0 to 9 are all cleared.
		for (int i = 0; i < 10; i++) {
			DrawerView.selectedStateMap.put(i, false);
		}
		// 下载记录库每个测试都是新的，上一个测试留下的队列 id 不能算进"最多三个"
		DownloadManager.mQueuedDownloadIdSet.clear();
		home = OmiTestSupport.startHome();
		main = home.get();
	}

	@After
	public void tearDown() {
		// Takes home through the rest of its lifecycle so nothing of it stays live into the next
		// test.
		home.pause().stop().destroy();
	}




	/** 连上 Wi-Fi（Robolectric 默认是移动网络） */
	private static void wifi() {
		// Download tests call this at the point where queued downloads should be able to run.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}


	/**
	 * Index is the tab's position in the tab bar's radio group. The tab is scrolled into view as a
	 * user would, tapped, then a frame is drawn so the pager follows.
	 */
	private void tab(int index) {
		RadioGroup tabs = ((HorizontalScrollTabBar) main.findViewById(R.id.tabBar)).getTabGroup();
		View tab = tabs.getChildAt(index).findViewById(R.id.btn_radio_1);
		idle();
		tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()), true);
		TestSupport.tap(tab);
		frame(main);
	}

	/** 让屏幕画一帧，像设备在点击之后那样：翻页和标签栏只在画的时候滚动 */
	private static void frame(Activity activity) {
		// Idles before the draw so layout is done, and after it so work posted during the draw
		// also runs.
		idle();
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Skips the adapter's first and last positions. For 9 entries it returns positions 1 to 7,
		// the 7 rows that results() counts.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			out.add(TestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	// ---------------- 视频 ----------------

	/** 乳腺癌栏目的视频页（第 7 页），等四个视频的格子显示出来（前两个在屏幕上） */
	private GridView videos() {
		// Breast cancer section, video page at tab 7; the grid is used only once it exists and
		// holds all four videos.
		drawer(main, R.id.btn_BreastCancer);
		tab(7);
		await(() -> main.findViewById(R.id.gridView) != null && ((GridView) main.findViewById(R.id.gridView)).getCount() == 4);
		return (GridView) main.findViewById(R.id.gridView);
	}

	private static String status(GridView grid, int cell) {
		// cell is a child index of the grid, not an adapter position, so it counts only cells laid
		// out on screen.
		return text(grid.getChildAt(cell), R.id.tv_download_status);
	}

	/** 点格子的下载圈 */
	private static void ring(GridView grid, int cell) {
		TestSupport.tap(grid.getChildAt(cell).findViewById(R.id.layout_progress));
		idle();
	}

	/** 点下载圈并在提示框里确认下载 */
	private static void download(GridView grid, int cell) {
		ring(grid, cell);
		// The latest alert dialog is the confirmation the ring just opened; its positive button
		// queues the download.
		TestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** 下载的目标：外部存储公共目录"肿瘤医学信息-视频"下，以地址的最后一段为名 */
	private static File videoFile(String name) {
		return new File(Environment.getExternalStoragePublicDirectory("肿瘤医学信息-视频"), name);
	}

	private void toggleEdit() {
		// Toggles edit mode; in edit mode the button reads "完成" and each cell shows its overlap
		// layer.
		TestSupport.tap(main.findViewById(R.id.btn_delete));
		idle();
	}

	@Test
	public void diseaseVideosDownloadPlayAndDelete() throws Exception {
		login("doctor01", "omi12345");
		// Wi-Fi is on before the grid opens, so the download runs at once rather than waiting.
		wifi();
		GridView grid = videos();
		assertEquals("乳腺癌内分泌治疗专家讲座", text(grid.getChildAt(0), R.id.tv_title));
		assertEquals("HER2阳性乳腺癌病例讨论", text(grid.getChildAt(1), R.id.tv_title));
		String start = main.getString(R.string.video_item_donload_status_start);
		String play = main.getString(R.string.video_item_donload_status_play);
		assertEquals(start, status(grid, 0));

		// 下载：下完后格子变为"播放"，完成广播让它离开下载队列
		download(grid, 0);
		await(() -> play.equals(status(grid, 0)));
		File file = videoFile("breast_lecture1.mp4");
		// The finished file must be the full 1032 bytes the test expects.
		assertEquals(1032, file.length());
		// An empty queued-id set shows the completion handling removed the finished download; cell
		// 1 still offers start.
		await(() -> DownloadManager.mQueuedDownloadIdSet.isEmpty());
		assertEquals(start, status(grid, 1));

		// 播放
		ring(grid, 0);
		// Once a cell is downloaded, its ring starts the player instead of opening a dialog.
		ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		VideoPlayActivity player = screen.get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals(MyApplication.getServerUrl() + "/files/videos/breast_lecture1.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// 停在 5 秒离开再回来，从 5 秒接着播；播完离开再回来，不再从 5 秒播
		((VideoView) player.findViewById(R.id.videoView)).seekTo(5000);
		TestSupport.tap(player.findViewById(R.id.img_pause));
		screen.pause().resume();
		assertEquals(View.VISIBLE, player.findViewById(R.id.img_pause).getVisibility());
		// The shadow video view never plays, so completion is triggered by calling the listener
		// directly.
		video.getOnCompletionListener().onCompletion(null);
		screen.pause().resume();
		assertEquals(View.VISIBLE, player.findViewById(R.id.img_play).getVisibility());

		// 编辑：删掉下好的视频，下载记录和文件都没了
		toggleEdit();
		assertEquals("完成", text(main.getWindow().getDecorView(), R.id.btn_delete));
		View overlap = grid.getChildAt(0).findViewById(R.id.overlap_layout);
		assertEquals(View.VISIBLE, overlap.getVisibility());
		// On a downloaded cell the overlap asks for confirmation; tv_ok in that dialog deletes the
		// file and the record.
		TestSupport.tap(overlap);
		TestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok));
		idle();
		assertFalse(file.exists());
		// A first element of "-1" is what this check takes as no record left for that URL.
		assertEquals("-1", MyApplication.getAppContext().downloadManagerPro.getDownloadIdByUrl(
				MyApplication.getServerUrl() + "/files/videos/breast_lecture1.mp4", "1", "1301")[0]);
		toggleEdit();
		assertEquals(start, status(grid, 0));
	}

	@Test // 只在 Wi-Fi 下下载：移动网络下加入的下载暂停着，连上 Wi-Fi 后点一下继续；没下载的不能删；一个下完，等着的接着下
	public void videoDownloadWaitsForWifi() throws Exception {
		login("doctor01", "omi12345");
		GridView grid = videos();
		// The network is still mobile here, so this download is queued but stays stopped.
		download(grid, 1);
		// 编辑一下让格子按下载记录重新显示：暂停的可删，没下载的不可删
		toggleEdit();
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.overlap_layout).getVisibility());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		TestSupport.tap(grid.getChildAt(0).findViewById(R.id.overlap_layout));
		// The same latest dialog means tapping a cell that was never downloaded opened nothing.
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
		toggleEdit();
		assertEquals(main.getString(R.string.video_item_donload_status_stop), status(grid, 1));
		File file = videoFile("breast_case2.mp4");
		assertFalse(file.exists());
		// 再加三个，共四个下载（后两个格子要往下滚才看得到）
		download(grid, 0);
		// Cells 2 and 3 are off screen, so the grid is scrolled first. Their child index is the
		// position minus the first visible one: with 2 first visible, they are children 0 and 1.
		grid.setSelection(2);
		idle();
		download(grid, 2 - grid.getFirstVisiblePosition());
		download(grid, 3 - grid.getFirstVisiblePosition());
		grid.setSelection(0);
		idle();

		wifi();
		// On Wi-Fi, tapping the stopped cell's ring resumes its download.
		ring(grid, 1);
		await(() -> main.getString(R.string.video_item_donload_status_play).equals(status(grid, 1)));
		assertEquals(1032, file.length());
		// 四个下载里的一个下完，等着的第一个（格子 0）接着下
		await(() -> videoFile("breast_lecture1.mp4").length() == 1032);
		// 刚下完就换到另一种视频（骨髓增殖性肿瘤）：离开的视频页稍后更新计数也不出错
		drawer(main, R.id.btn_zengzhiliu);
		tab(8);
		// The other section's video page has two videos; the wait also shows the switch away from
		// a just-finished download goes through.
		await(() -> main.findViewById(R.id.gridView) != null && ((GridView) main.findViewById(R.id.gridView)).getCount() == 2);
	}

	// ---------------- 搜索 ----------------

	private SearchActivity openSearch() throws Exception {
		// Search is reached from the left drawer.
		TestSupport.tap(main.findViewById(R.id.more_btn));
		TestSupport.tap(main.findViewById(R.id.search_btn));
		return next(main);
	}

	/** 等结果列表有 n 行（含"没有更多"行），第一行以 first 开头 */
	private static ListView results(Activity search, int n, String first) {
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.search_listview)).getRefreshableView();
		// Waits for both count and first row, since a late reply can briefly show another list.
		// For n = 7 the adapter must hold 9 entries.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == n && rows(list).get(0).startsWith(first));
		return list;
	}

	/** 等 omi 的请求都答完（搜索时选中"新闻"页会再发一次同样的请求，晚到的答复会把列表换回新闻） */
	private static void quiet() throws Exception {
		idle();
		assertTrue(TestSupport.finishRequests(MyApplication.getAppContext().getRequestQueue()));
	}

	/** 滚到列表底部再向上拉过刷新距离后松手 */
	private static void pullUp(Activity search) {
		PullToRefreshListView view = (PullToRefreshListView) search.findViewById(R.id.search_listview);
		// Fifty scrolls of 200 px, 10,000 px in all, bring the list to its bottom.
		for (int i = 0; i < 50; i++) {
			view.getRefreshableView().scrollListBy(200);
		}
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() - 5;
		// The finger goes down 5 px above the bottom edge and moves up 80 px at a time to 320 px.
		// It lifts there 50 ms after going down, a pull past the refresh distance.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 20, y - step * 80, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y - 320, 0));
	}

	@Test
	public void searchNewsAndLiterature() throws Exception {
		login("doctor01", "omi12345");
		SearchActivity search = openSearch();
		// 标题搜索新闻：6 条加"没有更多"行，点一条打开新闻
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		edit.setText("乳腺癌");
		// Sends the keyboard's search action, as pressing search on the soft keyboard does.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = results(search, 7, "乳腺癌内分泌治疗新进展");
		assertTrue(rows(list).get(5).startsWith("三阴性乳腺癌免疫治疗进展"));
		quiet();
		TestSupport.tapItem(list, 1);
		Intent news = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsSkimActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(2001, news.getIntExtra("news_id", 0));
		quiet();

		// 搜索文献：20 篇先来 15 篇，上拉再来 5 篇和"没有更多"行，点一篇打开文献详情
		edit.setText("Endocrine");
		// The literature button searches with the term in the edit box.
		TestSupport.tap(search.findViewById(R.id.search_article));
		list = results(search, 15, "内分泌治疗基础实验研究（1）");
		pullUp(search);
		// The pull loads the remaining 5 articles and the closing row, 21 in all.
		list = results(search, 21, "内分泌治疗基础实验研究（1）");
		assertTrue(rows(list).get(19).startsWith("内分泌耐药研究（3）"));
		list.setSelection(18); // 像用户那样滚到这一篇
		idle();
		TestSupport.tapItem(list, 18);
		SearchSkimActivity article = next(search);
		assertEquals("Endocrine resistance in breast cancer: study 1", text(article.getWindow().getDecorView(), R.id.baxiang_article_skim_title));

		// 高级搜索：含"乳腺癌"、含"内分泌"或"免疫"、不含"骨"的新闻
		TestSupport.tap(search.findViewById(R.id.senior_search));
		// The advanced-search popup is taken from the application's shadow, as the latest popup
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View form = popup.getContentView();
		((EditText) form.findViewById(R.id.senior_search_first)).setText("乳腺癌");
		((EditText) form.findViewById(R.id.senior_search_second)).setText("内分泌 免疫");
		((EditText) form.findViewById(R.id.senior_search_three)).setText("骨");
		TestSupport.tap(form.findViewById(R.id.search_btn_pop));
		quiet();
		list = results(search, 3, "乳腺癌内分泌治疗新进展");
		assertTrue(rows(list).get(1).startsWith("三阴性乳腺癌免疫治疗进展"));
		// 切到文献页：同样的条件查文献
		((EditText) form.findViewById(R.id.senior_search_first)).setText("Tamoxifen");
		((EditText) form.findViewById(R.id.senior_search_second)).setText("");
		((EditText) form.findViewById(R.id.senior_search_three)).setText("（2）");
		// Switching to literature reruns the popup's conditions against articles.
		TestSupport.tap(search.findViewById(R.id.search_article));
		list = results(search, 3, "他莫昔芬研究（1）");
		assertTrue(rows(list).get(1).startsWith("他莫昔芬研究（3）"));
	}

	@Test // 未登录时搜索去登录；高级搜索什么都没填时不搜
	public void searchNeedsLoginAndCondition() throws Exception {
		// The blank user from setUp is not logged in, so searching starts LoginActivity instead.
		SearchActivity search = openSearch();
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		edit.setText("乳腺癌");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		login("doctor01", "omi12345");
		TestSupport.tap(search.findViewById(R.id.senior_search));
		// Every popup field is left empty.
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search_btn_pop));
		idle();
		assertEquals(search.getString(R.string.search_condition_empty), ShadowToast.getTextOfLatestToast());
		// No search ran, so the result tabs stay hidden.
		assertEquals(View.GONE, search.findViewById(R.id.radiogroup_layout).getVisibility());
	}

	// ---------------- 关于我们 ----------------

	/** 关于我们的页里载入了 url 的网页视图 */
	private static WebView web(ViewPager pager, String url) {
		// Returns the page whose web view last loaded url, or null when none has.
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.webview_manual);
			if (web != null && url.equals(shadowOf(web).getLastLoadedUrl())) {
				return web;
			}
		}
		return null;
	}

	@Test
	public void aboutUsPages() throws Exception {
		drawer(main, R.id.btn_aboutUs);
		ViewPager pager = ((AboutUsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent)).getViewPager();
		idle();
		assertEquals(main.getString(R.string.about_us_private), TestSupport.texts(pager).trim());

		// 法律声明：本地网页，页里的"隐私政策"经 JS 接口 demo 回到第一页
		tab(1);
		// Reads the whole asset, since the \A delimiter takes everything at once, to confirm the
		// page calls the demo bridge.
		String page = new Scanner(main.getAssets().open("userprivate.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("window.demo.clickOnAndroid()"));
		Object bridge = shadowOf(web(pager, "file:///android_asset/userprivate.html")).getJavascriptInterface("demo");
		Method click = bridge.getClass().getMethod("clickOnAndroid");
		// setAccessible lets the reflective call through whatever access the bridge's class has.
		click.setAccessible(true);
		click.invoke(bridge);
		idle();
		// The bridge call takes the pager back to its first page.
		assertEquals(0, pager.getCurrentItem());

		tab(3);
		assertTrue(TestSupport.texts(pager).contains(main.getString(R.string.about_us_contact)));

		// 使用说明：服务器上的网页
		tab(4);
		String url = MyApplication.getServerBaseUrl() + "/Html/OMI/manual/android/omi_instruction_index.html";
		assertTrue(web(pager, url) != null);
		// The manual URL is also fetched directly to check that the server really serves it.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertTrue(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("使用说明"));
	}

	// ---------------- 设置 ----------------

	@Test
	public void settingsShowAndClearCache() throws Exception {
		// A 3 MiB file placed in the image folder under APP_PATH, for the settings screen to count
		// as cache.
		File cache = new File(MyApplication.APP_PATH, "image/a.png");
		cache.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cache);
		out.write(new byte[3 * 1024 * 1024]);
		out.close();
		TestSupport.tap(main.findViewById(R.id.more_btn));
		TestSupport.tap(main.findViewById(R.id.setting_btn));
		SettingActivity setting = next(main);
		View screen = setting.getWindow().getDecorView();
		// Accepts "3M" or a decimal form such as "3.0M".
		assertTrue(text(screen, R.id.cache_size).matches("3(\\.\\d+)?M"));
		TestSupport.tap(setting.findViewById(R.id.setting_clean_cache_layout));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0M", text(screen, R.id.cache_size));
		assertFalse(cache.exists());
		// Clearing empties APP_PATH itself, not just the file.
		assertEquals(0, new File(MyApplication.APP_PATH).list().length);
		// 清除成功的提示两秒后自己关掉
		assertTrue(setting.getSupportFragmentManager().findFragmentByTag("clean_cache") != null);
		// 2100 ms runs just past the two seconds after which the success prompt closes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(null, setting.getSupportFragmentManager().findFragmentByTag("clean_cache"));
	}
}
