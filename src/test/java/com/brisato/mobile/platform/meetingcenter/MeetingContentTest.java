/*
 * Opens the meeting workspace activity under Robolectric and checks each content page against the
 * server's replies: home covers, the notice ticker, schedules, detail tabs, PDF pages, video
 * download and playback, images and news. setUp logs in user 1002 to meeting 101 through
 * LoginUserInfo, and openMeeting waits for the first fragment in meetingDetailContent before a
 * test taps the bottom buttons. Helpers collect the visible views of a given type and report what
 * WebViews loaded and how many bitmap rows the PDF lists hold. tearDown cancels both request
 * queues and waits for in-flight Volley requests to end, so no late reply reaches the next test.
 */
package com.brisato.mobile.platform.meetingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HttpErrorActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyRc2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.Wttz;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHycqMP4Activity;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCZxPDFFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;

/** Meeting workspace content: home, ticker, schedules, details, PDF, video, images, news. */
@RunWith(RobolectricTestRunner.class)
public class MeetingContentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// enterByWhich -1 matches what a tap on tile 002 leaves in ShellTest.
		login("1002", "234567", "101", -1);
	}

	/**
	 * 上一个测试未答复的请求不再送达。Volley 让同一网址的请求排队等进行中的那个结束，
	 * 而测试结束时还没送到主线程的答复会丢掉，所以等进行中的请求都结束再往下走。
	 */
	@After
	public void tearDown() throws Exception {
		cancelRequests();
		settleRequests(true);
	}

	/** 等 HttpRequest 队列里进行中的请求都结束（cancel 时先取消它们） */
	private static void settleRequests(boolean cancel) throws Exception {
		// requestQueue is a private field of the HttpRequest instance, so it is read by
		// reflection.
		Field queueField = HttpRequest.class.getDeclaredField("requestQueue");
		queueField.setAccessible(true);
		RequestQueue queue = (RequestQueue) queueField.get(HttpRequest.getInstance());
		if (cancel) {
			// A predicate that accepts every request cancels the whole queue.
			queue.cancelAll(request -> true);
		}
		TestSupport.finishRequests(queue);
	}

	private static void cancelRequests() {
		// Cancels whatever is queued on the application's RequestQueue; the HttpRequest queue is
		// handled separately by settleRequests.
		UILApplication.getInstance().getRequestQueue().cancelAll(request -> true);
	}

	/** 登录信息放进 LoginUserInfo，与 DoctorLoginActivity 联网登录成功时相同 */
	private static void login(String userId, String authCode, String meetingId, int enterByWhich) throws Exception {
		// Set before the activity is built; login is also called partway through a test to switch
		// to the sales account with the value 1.
		Util.enterByWhich = enterByWhich;
		LoginUserInfo user = LoginUserInfo.getLoginUserInfoInstance();
		// clearUp runs first, so no field from an earlier login carries over; the sales login
		// passes an empty meeting id.
		user.clearUp();
		user.setUserId(userId);
		user.setUserType("002");
		user.setEngineId(DES.jiaMi(authCode));
		user.setMeetingId(meetingId);
	}

	private static MeetingMainActivity2 openMeeting() {
		final MeetingMainActivity2 activity = Robolectric.buildActivity(MeetingMainActivity2.class).setup().get();
		// The page is ready once a fragment sits in meetingDetailContent, which happens only after
		// the home data arrives.
		assertTrue(TestSupport.waitUntil(() -> content(activity) != null));
		return activity;
	}

	private static Fragment content(MeetingMainActivity2 activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.meetingDetailContent);
	}

	private static void click(View view) {
		TestSupport.tap(view);
		// Running the main looper after the tap lets fragment transactions and posted work finish
		// before the next assertion.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 断网：进行中的请求不再有答复 */
	private static void offline() {
		// Queued requests are cancelled first so replies already on their way cannot make the page
		// look online.
		cancelRequests();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
		// Only visible views are collected, but the walk still descends into invisible groups, so
		// a visible child under an invisible parent is counted.
		if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
		return out;
	}

	/** 页面里各 WebView 载入的网址和内容 */
	private static String web(View root) {
		StringBuilder out = new StringBuilder();
		for (WebView w : find(root, WebView.class, new ArrayList<WebView>())) {
			ShadowWebView s = shadowOf(w);
			// For each WebView, appends the last loaded URL and then any data loaded with a base
			// URL. A null URL is appended by StringBuilder as the text "null".
			out.append(s.getLastLoadedUrl()).append(s.getLastLoadDataWithBaseURL() == null ? "" : s.getLastLoadDataWithBaseURL().data);
		}
		return out.toString();
	}

	/** 页面里 PDF 列表显示的页数（每行一页） */
	private static int pdfPages(View root) {
		int pages = 0;
		for (ListView l : find(root, ListView.class, new ArrayList<ListView>())) {
			// A list counts only when it has an adapter, at least one row, and a Bitmap as its
			// first item. For example, two such lists of 2 rows each give 4.
			if (l.getAdapter() != null && l.getAdapter().getCount() > 0 && l.getAdapter().getItem(0) instanceof android.graphics.Bitmap) {
				pages += l.getAdapter().getCount();
			}
		}
		return pages;
	}

	@Test
	public void homePageShowsCoversAndEntryIcons() {
		final MeetingMainActivity2 activity = openMeeting();
		View home = content(activity).getView();
		assertEquals("会议首页", ((TextView) activity.findViewById(R.id.meetingTitleNm)).getText().toString());
		assertTrue(TestSupport.texts(home).contains("MCC: MCC-101"));
		// Two cover pictures give two pager pages and two dots.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.meetingHompagePicsPager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.dotLayout_homePage)).getChildCount());
		ViewGroup icons = (ViewGroup) ((ViewPager) home.findViewById(R.id.meetingHompageViewPager)).getChildAt(0);
		// The first icon on the first icon page opens the schedule fragment HyRc2 and changes the
		// title.
		click(((ViewGroup) icons.findViewById(R.id.pageLinearLayout_home_1_1)).getChildAt(0));
		assertTrue(content(activity) instanceof HyRc2);
		assertEquals("会议日程", ((TextView) activity.findViewById(R.id.meetingTitleNm)).getText().toString());
	}

	@Test
	public void homePageOfflineReadsCacheOrShowsErrorScreen() {
		openMeeting();
		// The first open has already stored meeting 101's home data. After going offline, a second
		// activity reads it back, covers included.
		offline();
		MeetingMainActivity2 cached = openMeeting();
		assertTrue(TestSupport.texts(cached).contains("肿瘤学术年会"));
		assertEquals(2, ((ViewPager) content(cached).getView().findViewById(R.id.meetingHompagePicsPager)).getAdapter().getCount());

		// Meeting 102 was never opened, so there is no cache to read: the activity starts
		// HttpErrorActivity and finishes.
		LoginUserInfo.getLoginUserInfoInstance().setMeetingId("102");
		MeetingMainActivity2 none = Robolectric.buildActivity(MeetingMainActivity2.class).setup().get();
		assertEquals(HttpErrorActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		assertTrue(none.isFinishing());
	}

	@Test
	public void tickerShowsHeadMessagesAndOpensNotices() throws Exception {
		final MeetingMainActivity2 activity = openMeeting();
		final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.flipper);
		// 通知栏着色要用会议信息：等会议详情到了再像回到首页时那样刷新通知
		assertTrue(TestSupport.waitUntil(() -> com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail.getInstance().getMeetingInfo() != null));
		activity.showViewFlipper();
		if (!TestSupport.waitUntil(() -> flipper.findViewWithTag("1") != null)) {
			// 会议详情的联网答复晚到时会重建标题栏，像回到首页时那样再刷新一次
			activity.showViewFlipper();
			assertTrue(TestSupport.waitUntil(() -> flipper.findViewWithTag("1") != null));
		}
		assertEquals("肿瘤学术年会", ((TextView) flipper.getChildAt(0)).getText().toString());
		assertEquals("请各位参会者于9点前完成签到。", ((TextView) flipper.findViewWithTag("1")).getText().toString());
		// 通知都答复后，等通知栏滚到这条消息时再点
		settleRequests(false);
		View message = flipper.findViewWithTag("1");
		// Moves the flipper to the message so the click lands on the child being shown.
		flipper.setDisplayedChild(flipper.indexOfChild(message));
		click(message);
		assertTrue(content(activity) instanceof Wttz);
		assertEquals("问题/通知", ((TextView) activity.findViewById(R.id.meetingTitleNm)).getText().toString());
	}

	@Test
	public void scheduleShowsOneTabPerDay() {
		final MeetingMainActivity2 activity = openMeeting();
		click(activity.findViewById(R.id.meeting_hyrc));
		String tabs = TestSupport.texts(content(activity).getView().findViewById(R.id.moretab_indicator_hyrc));
		// The tabs span the meeting's days, and both today and the day two days later must appear.
		assertTrue(tabs, tabs.contains(java.time.LocalDate.now().toString()) && tabs.contains(java.time.LocalDate.now().plusDays(2).toString()));
		assertTrue(web(content(activity).getView()).contains("开幕式"));
		// 再次打开日程（中间看过分会议日程）时各页重新建立
		click(activity.findViewById(R.id.meeting_session));
		click(activity.findViewById(R.id.meeting_hyrc));
		assertTrue(web(content(activity).getView()).contains("开幕式"));
	}

	@Test
	public void subMeetingScheduleShowsOneTabPerSession() {
		final MeetingMainActivity2 activity = openMeeting();
		click(activity.findViewById(R.id.meeting_session));
		assertEquals("分会议日程", ((TextView) activity.findViewById(R.id.meetingTitleNm)).getText().toString());
		// One tab per session, read as the tab texts each followed by a newline.
		assertEquals("分会场资料\n分会场介绍\n", TestSupport.texts(content(activity).getView().findViewById(R.id.moretab_indicator_hyrc)));
		assertTrue(TestSupport.waitUntil(() -> pdfPages(content(activity).getView()) == 2));
		assertTrue(web(content(activity).getView()).contains("血液肿瘤最新进展"));
	}

	@Test
	public void detailsShowOneTabPerDocument() {
		final MeetingMainActivity2 activity = openMeeting();
		click(activity.findViewById(R.id.meeting_hyxq));
		View tabs = content(activity).getView().findViewById(R.id.moretab_indicator_hyxq);
		assertEquals("会议手册\n会议视频\n交通指南\n", TestSupport.texts(tabs));
		// Index 2 is the third tab; selecting it moves the pager to item 2.
		click(find(tabs, TextView.class, new ArrayList<TextView>()).get(2));
		assertEquals(2, ((ViewPager) content(activity).getView().findViewById(R.id.moretab_viewPager_hyxq)).getCurrentItem());
		assertTrue(web(content(activity).getView()).contains("陆家嘴"));
	}

	@Test
	public void meetingPdfShowsItsPages() throws Exception {
		final MeetingMainActivity2 activity = openMeeting();
		click(activity.findViewById(R.id.meeting_hyxq));
		assertTrue(TestSupport.waitUntil(() -> pdfPages(content(activity).getView()) == 2));

		// 销售管理营的日程概览用 newInstance(pdfUrl)
		login("1003", "888888", "", 1);
		final MeetingMainActivity2 sales = openMeeting();
		click(sales.findViewById(R.id.meeting_hyrc));
		View tabs = content(sales).getView().findViewById(R.id.moretab_indicator_hyxq);
		// The fourth tab (index 3) of the sales schedule is the PDF overview.
		click(find(tabs, TextView.class, new ArrayList<TextView>()).get(3));
		assertTrue(TestSupport.waitUntil(() -> pdfPages(content(sales).getView()) == 2));
	}

	/** 会议详情翻到视频页，翻页动画逐帧走完 */
	private static View videoPage(MeetingMainActivity2 activity) {
		click(activity.findViewById(R.id.meeting_hyxq));
		View page = content(activity).getView();
		click(find(page.findViewById(R.id.moretab_indicator_hyxq), TextView.class, new ArrayList<TextView>()).get(1));
		ViewPager pager = (ViewPager) page.findViewById(R.id.moretab_viewPager_hyxq);
		// Sixty frames of 16 ms, 960 ms in all, advance the looper clock and call computeScroll so
		// the pager's scroll animation completes and the video page is in place.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			pager.computeScroll();
		}
		return page;
	}

	@Test
	public void meetingVideoDownloadsThenPlaysAndGoesFullScreen() throws Exception {
		final MeetingMainActivity2 activity = openMeeting();
		View page = videoPage(activity);
		// jiazai starts the download, and the id DownloadManager returns is saved under introId.
		click(page.findViewById(R.id.jiazai));
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		assertEquals(1, sdm.getRequestCount());
		// The default shared preferences file is named after the package plus _preferences.
		long id = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getLong("introId", -1);
		ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(id));
		String url = request.getUri().toString();
		assertTrue(url.endsWith("/files/intro.mp4"));
		// The download's destination must be the local path FileUtil.getMp4Folder derives from the
		// URL.
		File file = new File(FileUtil.getMp4Folder(url));
		assertEquals(Uri.fromFile(file), request.getDestination());

		// 下载完成：DownloadManager 把文件写到目标位置并广播
		Files.copy(new File("stubs/server/data/files/intro.mp4").toPath(), file.toPath());
		// Marks the request successful and broadcasts completion with its id, as DownloadManager
		// would once the file is written.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		VideoView video = (VideoView) page.findViewById(R.id.videoView);
		assertEquals(View.VISIBLE, page.findViewById(R.id.video_layout).getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		click(page.findViewById(R.id.img_toFull));
		Intent full = shadowOf(activity).getNextStartedActivity();
		assertEquals(MPMCHycqMP4Activity.class.getName(), full.getComponent().getClassName());
		// The full-screen player receives the local file path, not the URL.
		assertEquals(file.getPath(), full.getStringExtra("mp4Path"));
		MPMCHycqMP4Activity player = Robolectric.buildActivity(MPMCHycqMP4Activity.class, full).setup().get();
		assertEquals(file.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
		click(player.findViewById(R.id.img_play));
		assertEquals(ShadowVideoView.START, shadowOf((VideoView) player.findViewById(R.id.videoView)).getCurrentVideoState());

		// the file is gone when full screen opens again: the video is downloaded again
		file.delete();
		Robolectric.buildActivity(MPMCHycqMP4Activity.class, full).setup();
		// A new introId whose request has the same URL shows the download was issued again.
		long again = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getLong("introId", -1);
		assertEquals(url, shadowOf(sdm.getRequest(again)).getUri().toString());
	}

	@Test
	public void failedVideoDownloadOffersTheDownloadAgain() throws Exception {
		final MeetingMainActivity2 activity = openMeeting();
		View page = videoPage(activity);
		click(page.findViewById(R.id.jiazai));
		long id = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getLong("introId", -1);
		ShadowDownloadManager sdm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		// A failed status with the completion broadcast must hide the mp4looding view, and tapping
		// jiazai again must save a new download id.
		shadowOf(sdm.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		assertEquals(View.GONE, page.findViewById(R.id.mp4looding).getVisibility());
		click(page.findViewById(R.id.jiazai));
		assertTrue(activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getLong("introId", -1) != id);
	}

	@Test
	public void homeCoversShowImageAndWebContent() {
		final MeetingMainActivity2 activity = openMeeting();
		final View covers = content(activity).getView().findViewById(R.id.meetingHompagePicsPager);
		// Covers load asynchronously, so this waits until an ImageView has a drawable before
		// checking a web cover's HTML.
		assertTrue(TestSupport.waitUntil(() -> {
			List<ImageView> images = find(covers, ImageView.class, new ArrayList<ImageView>());
			return !images.isEmpty() && images.get(0).getDrawable() != null;
		}));
		assertTrue(web(covers).contains("欢迎参加肿瘤学术年会"));
	}

	private static ListView newsList(final MeetingMainActivity2 activity) {
		click(activity.findViewById(R.id.meeting_hyzx));
		final ListView list = ((PullToRefreshListView) content(activity).getView().findViewById(R.id.ppzx_List)).getRefreshableView();
		// Four adapter rows: the refresh rows at top and bottom around two news items.
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4));
		return list;
	}

	/** 点标题为 title 的一条（第 0 行和最后一行是刷新提示） */
	private static void open(ListView list, String title) {
		// Rows 1 to count-2 are items. Each row view is built fresh from the adapter, and every
		// row whose text starts with title is tapped, since the loop does not stop at the first
		// match.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (TestSupport.texts(list.getAdapter().getView(i, null, list)).startsWith(title)) {
				TestSupport.tapItem(list, i);
			}
		}
	}

	@Test
	public void newsListOpensArticlesAndPdf() {
		final MeetingMainActivity2 activity = openMeeting();
		ListView list = newsList(activity);
		String texts = TestSupport.texts(list.getAdapter().getView(1, null, list)) + TestSupport.texts(list.getAdapter().getView(2, null, list));
		// Expired notices are left out of the list.
		assertTrue(texts, texts.startsWith("会议手册下载") && texts.contains("大会开幕") && !texts.contains("过期通告"));

		open(list, "大会开幕");
		assertTrue(TestSupport.waitUntil(() -> web(content(activity).getView()).contains("来自全国的专家")));
		// An open article hides the bottom bar, and the back key brings it back.
		assertEquals(View.GONE, activity.findViewById(R.id.meeting_bottom).getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.meeting_bottom).getVisibility());

		open(newsList(activity), "会议手册下载");
		// A PDF item opens MPMCZxPDFFragment and shows its 2 pages.
		assertTrue(TestSupport.waitUntil(() -> content(activity) instanceof MPMCZxPDFFragment && pdfPages(content(activity).getView()) == 2));
	}

	@Test
	public void newsOfflineComesFromCache() {
		final MeetingMainActivity2 activity = openMeeting();
		// Opening the article while online first leaves its content in the cache.
		open(newsList(activity), "大会开幕");
		assertTrue(TestSupport.waitUntil(() -> web(content(activity).getView()).contains("来自全国的专家")));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		offline();
		ListView list = newsList(activity);
		open(list, "大会开幕");
		// Offline, a single looper pass is enough for the cached article to load.
		idle();
		assertTrue(web(content(activity).getView()).contains("来自全国的专家"));
	}
}
