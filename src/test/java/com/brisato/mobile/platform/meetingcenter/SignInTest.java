/*
 * Covers the manager's workspace for meeting 101: sign-in and meal-ticket lists, QR scanning,
 * walk-in visitors and the upload of cached records. setUp seeds a manager login in shared
 * preferences, starts the splash screen with a meetingId extra, follows it into
 * MeetingMainActivity2 and keeps that screen in the activity field that every helper uses.
 * Sign-ins and meal tickets taken here first land in a local cache, read back through
 * CachedSigninStaffDaoImpl. Only upload sends them to the stub server, whose MeetingEndpoints.db
 * the tests then inspect. settle combines idling the looper with clearing the double-click guard,
 * and is called after each tap.
 */
package com.brisato.mobile.platform.meetingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.code.create.CodeCreate;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.CameraManager;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.OBUMeetingContactDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.CachedSigninStaffDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.MealTicketStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.db.SigninStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.signin.CachedSiginStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomProgressBar;

import stubserver.MeetingEndpoints;

/** Meeting workspace: attendee sign-in, QR scan, walk-in visitors, meal tickets, upload. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Built again in every setUp, so each test starts from a fresh workspace screen.
	 */
	private MeetingMainActivity2 activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Manager 1002 (auth code 234567) as the login screen leaves him; the module's entry opens meeting 101.
		Util.enterByWhich = -1;
		RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER_INFO", 0).edit().putString("userId", "1002")
				.putString("userName", "李主任").putString("userType", "002").putString("password", DES.jiaMi("234567"))
				.putString("meetingId", "101").commit();
		// Besides the stored meetingId, the splash is given the meeting id as an extra.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("meetingId", "101")).setup().get();
		activity = Robolectric.buildActivity(MeetingMainActivity2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// The content fragment appears only after the server's answer, so setUp waits for it
		// before any test taps.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return activity.getSupportFragmentManager().findFragmentById(R.id.meetingDetailContent) != null;
			}
		}));
	}

	/** Lets posted and delayed work run; the next tap comes as a user's would, not as a double click (Util.isFastDoubleClick). */
	private static void settle() {
		// The looper runs first, so any clicks it triggers are done before the guard is reset for
		// the next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		try {
			Field last = Util.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void openMenu(int item) {
		TestSupport.tap(activity.findViewById(R.id.meeting_wdgl));
		// The first tap shows the popup at once, so its content can be read before settle.
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
		settle();
	}

	/** 入场管理 with a sub-meeting picked from the popup (0 = room 1011, 1 = room 1012). */
	private void openSignIn(int room) {
		openMenu(R.id.lly_wode_sign);
		// This opens a popup listing the sub-meetings; tapping an item by index picks the room
		// whose lists are loaded.
		TestSupport.tap(activity.findViewById(R.id.rl_meeting_desc));
		settle();
		ListView rooms = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_meeting_list);
		TestSupport.tapItem(rooms, room);
		settle();
	}

	private ListView list(int id) {
		return (ListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	/** List position of the row showing the name, or -1. */
	private static int position(ListView list, String name) {
		for (int p = 0; p < list.getCount(); p++) {
			if (TestSupport.texts(list.getAdapter().getView(p, null, list)).startsWith(name + "\n")) {
				return p;
			}
		}
		return -1;
	}

	/** The row's position once the server's answer has put it in the list. */
	private static int row(final ListView list, final String name) {
		// If the row never appears, this returns -1; tapRow asserts against that, and other
		// callers fail when reading the item.
		TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return position(list, name) >= 0;
			}
		});
		return position(list, name);
	}

	private static void tapRow(ListView list, String name) {
		settle();
		int p = row(list, name);
		assertTrue(name, p >= 0);
		TestSupport.tapItem(list, p);
		settle();
	}

	/** The showing dialog holding the view (waiting for one that opens on a server answer). */
	private static Dialog dialogWith(final int viewId) {
		final Dialog[] found = { null };
		TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				List<Dialog> dialogs = ShadowDialog.getShownDialogs();
				for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
					if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
						found[0] = dialogs.get(i);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static String text(Dialog dialog) {
		return TestSupport.texts(dialog.getWindow().getDecorView());
	}

	private static void click(Dialog dialog, int viewId) {
		TestSupport.tap(dialog.findViewById(viewId));
		settle();
	}

	/** Shows the code to the camera stand-in, taps the title scan icon and runs the scanner until it closes. */
	private OBUCaptureActivity scan(String code, int scanIcon) throws Exception {
		// CodeCreate renders the text as a 2D code, and the PNG is written where
		// CameraManager.FRAME_FILE names it in the files directory, so the scanner decodes this
		// image.
		Bitmap frame = new CodeCreate().Create2DCode(code, activity);
		FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), CameraManager.FRAME_FILE));
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		TestSupport.tap(activity.findViewById(scanIcon));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Some icons start the scanner for a result and others start it plainly, so both are
		// checked.
		Intent intent = started != null ? started.intent : shadowOf(activity).getNextStartedActivity();
		OBUCaptureActivity capture = Robolectric.buildActivity(OBUCaptureActivity.class, intent).setup().get();
		settle();
		// The scanner must have decoded the frame and closed during setup and settle; a running
		// scanner fails here.
		assertTrue(capture.isFinishing());
		if (started != null) {
			// The result is handed back only when the scanner was started for a result, and that
			// is how the sign-in screen gets the decoded code.
			shadowOf(activity).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		}
		return capture;
	}

	private List<CachedSiginStaff> cachedSignIns(String room) {
		// The cache is keyed by the manager (1002), meeting 101 and the room; meal tickets use an
		// empty room.
		return new CachedSigninStaffDaoImpl(activity).findAllSigninStaff("1002", "101", room);
	}

	private static boolean has(List<CachedSiginStaff> staffs, String userId) {
		for (CachedSiginStaff s : staffs) {
			if (userId.equals(s.getSigninUserId())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void signInReservedAttendee() {
		openSignIn(0);
		ListView list = list(R.id.signin_reservation_listview);
		tapRow(list, "王医生");
		assertEquals(-1, position(list, "孙嘉宾")); // user type 003 is not listed
		assertTrue(text(dialogWith(R.id.confirm_msg)).contains("王医生"));
		click(dialogWith(R.id.btn_confirm_ok), R.id.btn_confirm_ok);
		assertTrue(has(cachedSignIns("1011"), "1001"));
		// The list row reflects the local sign-in at once, with flag "1".
		assertEquals("1", ((SigninStaff) list.getItemAtPosition(row(list, "王医生"))).getSignFlag());
		// signed in locally only: the server still lists him as not signed in for the room
		assertFalse(MeetingEndpoints.db.optJSONArray("signs").toString().contains("\"ROOM_ID\":\"1011\",\"USER_ID\":\"1001\""));
	}

	@Test
	public void signInByScanningAttendeeCode() throws Exception {
		openSignIn(1);
		row(list(R.id.signin_reservation_listview), "张三");
		OBUCaptureActivity capture = scan("{\"userId\":\"2001\",\"userType\":\"001\",\"userName\":\"张三\",\"userUnit\":\"诺华\"}",
				R.id.tv_addtional_function);
		// The scanner is told through its "position" extra that it was opened from sign-in.
		assertEquals("signin", capture.getIntent().getStringExtra("position"));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Dialog confirm = dialogWith(R.id.btn_confirm_ok);
		assertTrue(text(confirm).contains("张三"));
		click(confirm, R.id.btn_confirm_ok);
		assertTrue(has(cachedSignIns("1012"), "2001"));
	}

	@Test
	public void homeScanIconAddsBusinessCard() throws Exception {
		OBUMeetingContactDaoImpl contacts = new OBUMeetingContactDaoImpl(activity);
		scan("{\"userName\":\"周经理\",\"userUnit\":\"华山医院\",\"userTel\":\"13600000009\",\"userId\":\"1009\",\"userType\":\"002\",\"type\":\"1\",\"brisato\":\"examplepharma\"}",
				R.id.iv_scan_qrcode_obu);
		// A scanned card is saved as a contact of the manager 1002.
		assertTrue(contacts.isContactExist("1002", "周经理", "13600000009", "华山医院"));
		// an attendee sign-in code is no business card
		int cards = contacts.findAllContact("1002").size();
		// An attendee sign-in code is rejected on the home screen with a toast, and the contact
		// count stays the same.
		scan("{\"userId\":\"2001\",\"userType\":\"001\",\"userName\":\"张三\",\"userUnit\":\"诺华\"}", R.id.iv_scan_qrcode_obu);
		assertEquals("不是名片二维码", ShadowToast.getTextOfLatestToast());
		assertEquals(cards, contacts.findAllContact("1002").size());
	}

	@Test
	public void registerViewAndDeleteWalkInVisitor() {
		openSignIn(0);
		TestSupport.tap(activity.findViewById(R.id.rl_temporary_staff));
		settle();
		TestSupport.tap(activity.findViewById(R.id.btn_add_temorary_staff));
		Dialog add = dialogWith(R.id.et_name);
		click(add, R.id.btn_ok);
		// Validation runs in order: the empty name is refused first, then a malformed phone
		// number.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_name)).setText("周访客");
		((EditText) add.findViewById(R.id.et_phonenumber)).setText("1370000x");
		click(add, R.id.btn_ok);
		assertEquals("请输入正确的手机号码格式", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_phonenumber)).setText("13700000001");
		((EditText) add.findViewById(R.id.et_hospital)).setText("市医院");
		((EditText) add.findViewById(R.id.et_department)).setText("外科");
		click(add, R.id.btn_ok);
		// A valid entry closes the form and opens a second dialog that shows the six-character
		// auth code.
		assertFalse(add.isShowing());
		Dialog added = dialogWith(R.id.tv_auth_code);
		String authCode = ((TextView) added.findViewById(R.id.tv_auth_code)).getText().toString();
		assertEquals(6, authCode.length());
		click(added, R.id.btn_cancel);

		ListView list = list(R.id.temporary_staff_signin_listview);
		tapRow(list, "周访客");
		Dialog detail = dialogWith(R.id.tv_temporary_staff_auth_code);
		assertEquals("13700000001", ((TextView) detail.findViewById(R.id.tv_temporary_staff_phone)).getText().toString());
		assertEquals(authCode, ((TextView) detail.findViewById(R.id.tv_temporary_staff_auth_code)).getText().toString());
		// Settling before the OK tap lets the detail dialog finish opening, so the tap is not
		// taken as a double click.
		settle();
		click(detail, R.id.btn_ok);

		// swipe the row left and take 删除 from its menu
		ViewGroup swiped = (ViewGroup) list.getChildAt(row(list, "周访客") - list.getFirstVisiblePosition());
		View menu = swiped.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		float y = swiped.getTop() + swiped.getHeight() / 2f;
		// A 150 px leftward drag at the row's vertical centre opens the row's menu, which must be
		// visible before its delete action is tapped.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y, 0));
		assertEquals(View.VISIBLE, menu.getVisibility());
		TestSupport.tap(((ViewGroup) menu).getChildAt(1));
		click(dialogWith(R.id.btn_confirm_ok), R.id.btn_confirm_ok);
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return !MeetingEndpoints.db.optJSONArray("visitors").toString().contains("13700000001");
			}
		}));
		final ListView visitors = list;
		// The row leaves the list only after the server has removed the visitor and the list has
		// reloaded.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return position(visitors, "周访客") < 0;
			}
		}));
	}

	@Test
	public void issueMealTicket() {
		openMenu(R.id.lly_wode_mealticket);
		ListView list = list(R.id.mealticket_reservation_listview);
		tapRow(list, "王医生");
		assertTrue(text(dialogWith(R.id.confirm_msg)).contains("王医生"));
		click(dialogWith(R.id.btn_confirm_ok), R.id.btn_confirm_ok);
		// The meal-ticket cache uses an empty room, and the tapped attendee 1001 lands in it.
		assertTrue(has(new CachedSigninStaffDaoImpl(activity).findAllMealTicketStaff("1002", "101", ""), "1001"));
		assertEquals("1", ((MealTicketStaff) list.getItemAtPosition(row(list, "王医生"))).getReceiveFlag());
	}

	/** The side index is built in onStart and again once its height is measured; it shows each letter once. */
	@Test
	public void mealTicketIndexShowsEachLetterOnce() {
		openMenu(R.id.lly_wode_mealticket);
		final ViewGroup index = (ViewGroup) activity.findViewById(R.id.ll_reservationstaff_sigin_index);
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return index.getChildCount() > 0 && index.getChildAt(index.getChildCount() - 1).getLayoutParams().height > 0;
			}
		}));
		// One child per letter, 26 in all, whether the index was built once or twice.
		assertEquals(26, index.getChildCount());
	}

	/** 上传 on the cached tab; the summary shows once the server has answered (the clock stands still until then). */
	private void upload() {
		TestSupport.tap(activity.findViewById(R.id.rl_cached_staff));
		settle();
		TestSupport.tap(activity.findViewById(R.id.tv_upload_cached_staff));
		final Dialog progress = dialogWith(R.id.tv_upload_desc);
		// Progress above zero shows the upload has started before the test waits for the summary.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return ((CustomProgressBar) progress.findViewById(R.id.cpb_uploading_progress)).getProgress() > 0;
			}
		}));
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				// Settling inside the condition moves the looper clock on each poll, so the
				// summary, which only shows once the clock advances, can appear.
				settle();
				return text(progress).contains("数据上传成功");
			}
		}));
		click(progress, R.id.btn_cancel_close);
	}

	@Test
	public void uploadCachedSignInsKeepsRefusedOnes() throws Exception {
		openSignIn(1);
		tapRow(list(R.id.signin_reservation_listview), "李主任");
		click(dialogWith(R.id.btn_confirm_ok), R.id.btn_confirm_ok);
		// someone not on the meeting's list, scanned in
		scan("{\"userId\":\"9001\",\"userType\":\"002\",\"userName\":\"吴某\",\"userUnit\":\"外院\"}", R.id.tv_addtional_function);
		click(dialogWith(R.id.btn_confirm_ok), R.id.btn_confirm_ok);
		upload();
		// One record stays cached: the server refuses the scanned-in 9001 because that user is not
		// on the meeting's list, while the 1002 sign-in is accepted and removed from the cache.
		assertTrue(TestSupport.texts(activity.findViewById(R.id.tv_cached_staff_num)).contains("未上传人数(1人)"));
		List<CachedSiginStaff> left = cachedSignIns("1012");
		assertTrue(has(left, "9001"));
		assertFalse(has(left, "1002"));
		// the next list comes from the server with the upload in it
		TestSupport.tap(activity.findViewById(R.id.rl_reservation_staff));
		settle();
		ListView list = list(R.id.signin_reservation_listview);
		// The list reloaded from the server now marks 1002 as signed in for room 1012, matching
		// the stored sign row.
		assertEquals("1", ((SigninStaff) list.getItemAtPosition(row(list, "李主任"))).getSignFlag());
		assertTrue(MeetingEndpoints.db.optJSONArray("signs").toString().contains("\"ROOM_ID\":\"1012\",\"USER_ID\":\"1002\""));
	}

	@Test
	public void uploadedMealTicketsShowInNextList() {
		openMenu(R.id.lly_wode_mealticket);
		tapRow(list(R.id.mealticket_reservation_listview), "张三");
		click(dialogWith(R.id.btn_confirm_ok), R.id.btn_confirm_ok);
		upload();
		// An accepted meal-ticket upload empties the cache for the meeting.
		assertTrue(new CachedSigninStaffDaoImpl(activity).findAllMealTicketStaff("1002", "101", "").isEmpty());
		assertTrue(MeetingEndpoints.db.optJSONArray("mealTickets").toString().contains("\"USER_ID\":\"2001\""));
		TestSupport.tap(activity.findViewById(R.id.rl_reservation_staff));
		settle();
		ListView list = list(R.id.mealticket_reservation_listview);
		// The list fetched after upload shows the ticket as received, with flag "1".
		assertEquals("1", ((MealTicketStaff) list.getItemAtPosition(row(list, "张三"))).getReceiveFlag());
	}
}
