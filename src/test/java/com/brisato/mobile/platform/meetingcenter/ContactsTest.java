/*
 * Drives the meeting module's card holder, my QR card and meeting reset through Robolectric
 * against the stub server. setUp stores a manager login in shared preferences, builds
 * SplashActivity and replays the intent it starts into MeetingMainActivity2, waits for the detail
 * fragment, and empties the local CONTACTS table. The helpers open items of the popup menu, follow
 * started activities, render a card's QR code into the file named by CameraManager.FRAME_FILE,
 * read list rows as text and decode the shown QR code. The reset tests read and change the
 * server's in-memory JSON tables through MeetingEndpoints.db, and they drop the rows the reset
 * leaves behind so later tests see only the seeded data.
 */
package com.brisato.mobile.platform.meetingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.GuidePageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.code.create.CodeCreate;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.CameraManager;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.Contact;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.ContactManageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.MyQRcodeActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.OBUMeetingContactDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import stubserver.MeetingEndpoints;

/** Card holder, my QR card and meeting reset. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Kept so resetConfirmedAfterRotation can recreate the activity; meeting is reassigned to the
	 * new instance when that happens.
	 */
	private ActivityController<MeetingMainActivity2> controller;
	private MeetingMainActivity2 meeting;

	@Before
	public void setUp() throws Exception {
		// The server has to be up before any activity is built, because the splash and main
		// activities request data while they start.
		TestSupport.startServer();
		// Manager 1002 (auth code 234567) as the login screen leaves him; the module's entry opens meeting 101.
		Util.enterByWhich = -1;
		// commit() writes synchronously, so the values are stored before SplashActivity is built
		// on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER_INFO", 0).edit().putString("userId", "1002")
				.putString("userName", "李主任").putString("userType", "002").putString("password", DES.jiaMi("234567"))
				.putString("hospital", "第二人民医院").putString("telNo", "13800000002").putString("meetingId", "101").commit();
		// The splash gets meetingId 101 as an extra, and the intent it starts is handed unchanged
		// to MeetingMainActivity2, so the main activity sees whatever extras the splash added.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("meetingId", "101")).setup().get();
		controller = Robolectric.buildActivity(MeetingMainActivity2.class, shadowOf(splash).getNextStartedActivity()).setup();
		meeting = controller.get();
		// The detail fragment arrives only after a server answer. waitUntil polls until the
		// meetingDetailContent container holds a fragment, and a timeout returns false, which
		// fails setUp.
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return meeting.getSupportFragmentManager().findFragmentById(R.id.meetingDetailContent) != null;
			}
		}));
		GlobalVariable.sqLiteDatabase.execSQL("DELETE FROM CONTACTS"); // 库文件在各测试间沿用
	}

	/** Lets posted and delayed work run; the next tap comes as a user's would, not as a double click. */
	private static void settle() throws Exception {
		// Runs every main-looper task due within 600 ms of virtual time, including delayed posts
		// such as dialog dismissal or activity starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The field is static, so setLong takes a null target. Zeroing it puts the stored last
		// click far in the past, so Util's click throttle accepts the next tap.
		Field last = Util.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/**
	 * Taps meeting_wdgl to open the popup, then taps the item in the latest popup window's content
	 * view. The settle afterwards lets the chosen action start its activity or dialog and clears
	 * the throttle for the caller's next tap.
	 */
	private void menu(int item) throws Exception {
		TestSupport.tap(meeting.findViewById(R.id.meeting_wdgl));
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
		settle();
	}

	/**
	 * Takes the next started intent off the shadow's queue, checks that it targets type, and
	 * builds that activity from the same intent. If nothing was started, getNextStartedActivity
	 * returns null and the test errors on getComponent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds the JSON text that a scanned business card carries, with type fixed to "1".
	 */
	private static String card(String name, String unit, String tel) throws Exception {
		return new JSONObject().put("userName", name).put("userUnit", unit).put("userTel", tel).put("type", "1").toString();
	}

	/** 我的/管理 → 销售通讯录, past the guide page it opens the first time. */
	private ContactManageActivity openContacts() throws Exception {
		menu(R.id.lly_wode_mpj);
		// The activity gets window focus after setup, and the test then expects its next start to
		// be GuidePageActivity with guidePage "3". The guide is only checked and never built, so
		// contacts stays the foreground activity.
		ContactManageActivity contacts = Robolectric.buildActivity(ContactManageActivity.class,
				shadowOf(meeting).getNextStartedActivity()).setup().windowFocusChanged(true).get();
		Intent guide = shadowOf(contacts).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("3", guide.getStringExtra("guidePage"));
		return contacts;
	}

	/** Holds the card's QR code before the camera stand-in, taps 添加名片 and hands the scan result back. */
	private static void scan(ContactManageActivity contacts, String code) throws Exception {
		// The frame has to be on disk before the add-card tap, because the capture activity is
		// built from the started intent right after that tap.
		Bitmap frame = new CodeCreate().Create2DCode(code, contacts);
		FileOutputStream out = new FileOutputStream(new File(contacts.getFilesDir(), CameraManager.FRAME_FILE));
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		TestSupport.tap(contacts.findViewById(R.id.tv_add_card));
		// 添加名片 starts the capture activity for a result, and it passes position "contacts" as an
		// extra.
		ShadowActivity.IntentForResult started = shadowOf(contacts).getNextStartedActivityForResult();
		assertEquals("contacts", started.intent.getStringExtra("position"));
		OBUCaptureActivity capture = Robolectric.buildActivity(OBUCaptureActivity.class, started.intent).setup().get();
		// Lets the capture activity decode the frame and finish itself. It must be finishing
		// before its result is read.
		settle();
		assertTrue(capture.isFinishing());
		// Delivers the capture's result code and intent to the contacts activity the way Android
		// would, through onActivityResult. The settle that follows lets the list refresh.
		shadowOf(contacts).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		settle();
	}

	/** The rows of the card list, one line each ("name phone unit", or a letter for an index row). */
	private static String rows(ContactManageActivity contacts) {
		// Each row comes from getView(p, null, list), so it is inflated fresh with no recycled
		// view. Index rows count as positions too: two cards with initials L and Z give
		// "L|card|Z|card|".
		ListView list = (ListView) contacts.findViewById(R.id.contact_listview);
		StringBuilder rows = new StringBuilder();
		for (int p = 0; p < list.getCount(); p++) {
			rows.append(TestSupport.texts(list.getAdapter().getView(p, null, list)).trim().replace('\n', ' ')).append('|');
		}
		return rows.toString();
	}

	/** Swipes the row at the position to the left and taps the menu entry that shows. */
	private static void swipeAndTap(ContactManageActivity contacts, int position, String entry) throws Exception {
		ListView list = (ListView) contacts.findViewById(R.id.contact_listview);
		// Measuring and laying out the root at its current size gives the rows real coordinates,
		// which the touch events below depend on.
		View root = list.getRootView(); // the layout pass of the next frame
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		// getChildAt takes an index among the visible children, so the adapter position is shifted
		// by the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch stays on the row's vertical middle and moves leftward from 90% of the width
		// through half that to a ninth of it. For a 1000-pixel list the x values are 900, 450 and
		// 100.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x / 9, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x / 9, y, 0));
		// The entry label is searched only inside this row. It must be shown (the assertion
		// message is the entry), and its parent gets the tap because the label sits inside the
		// clickable menu item.
		ArrayList<View> found = new ArrayList<View>();
		row.findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(entry, found.get(0).isShown());
		TestSupport.tap((View) found.get(0).getParent());
		settle();
	}

	/** The text in the QR code the screen shows. */
	private static JSONObject qrShown(MyQRcodeActivity screen) throws Exception {
		// Copies the ImageView's bitmap pixels into an ARGB array, then binarizes and decodes them
		// with zxing. The UTF-8 hint keeps Chinese text intact, and the decoded text must be JSON
		// or the constructor throws.
		Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_my_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		return new JSONObject(reader.decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
	}

	/**
	 * Filters one server table by MEETING_ID. optString returns "" for rows without that key, so
	 * those rows never match.
	 */
	private static JSONArray rowsOf(String table, String meetingId) throws Exception {
		JSONArray rows = new JSONArray();
		JSONArray all = MeetingEndpoints.db.getJSONArray(table);
		for (int i = 0; i < all.length(); i++) {
			if (meetingId.equals(all.getJSONObject(i).optString("MEETING_ID"))) {
				rows.put(all.getJSONObject(i));
			}
		}
		return rows;
	}

	/**
	 * Walks backward so that removing an index does not shift the next candidate past the loop.
	 * Every row with the ID is removed, not only the first.
	 */
	private static void drop(String table, String id) throws Exception {
		JSONArray all = MeetingEndpoints.db.getJSONArray(table);
		for (int i = all.length() - 1; i >= 0; i--) {
			if (id.equals(all.getJSONObject(i).optString("ID"))) {
				all.remove(i);
			}
		}
	}

	@Test
	public void cardHolderScansIndexesDeletesAndSavesToPhone() throws Exception {
		final ContactManageActivity contacts = openContacts();
		scan(contacts, card("张伟", "中心医院", "13900000009"));
		scan(contacts, card("李娜", "第三医院", "13900000008"));
		// Cards are grouped by initial, with an index row before each group: L at 0, its card at
		// 1, Z at 2 and its card at 3.
		assertEquals("L|李娜 13900000008 第三医院|Z|张伟 13900000009 中心医院|", rows(contacts));

		// 拼音索引：按住右侧的Z显示Z
		View index = contacts.findViewById(R.id.layout_index);
		// The index strip has 26 equal letter slots, and 25.5/26 of the height is the middle of
		// the last one, Z. For a 520-pixel strip y is 510, inside the 500 to 520 slot.
		float z = index.getHeight() * 25.5f / 26;
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
		TextView shown = (TextView) contacts.findViewById(R.id.tv_show);
		assertTrue(shown.isShown());
		assertEquals("Z", shown.getText().toString());
		index.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, z, 0));
		assertFalse(shown.isShown());

		// Position 3 is the Z card. Insert 0 is not checked, and inserts 1 to 3 carry the name,
		// the company and the number.
		swipeAndTap(contacts, 3, "添加通讯录");
		assertEquals("已成功保存到通讯录中", ShadowToast.getTextOfLatestToast());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(contacts.getContentResolver()).getInsertStatements();
		assertEquals("张伟", inserts.get(1).getContentValues().getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
		assertEquals("中心医院", inserts.get(2).getContentValues().getAsString(ContactsContract.CommonDataKinds.Organization.COMPANY));
		assertEquals("13900000009", inserts.get(3).getContentValues().getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));

		// Position 1 is the L card. Deletion finishes asynchronously, so the rows are polled, and
		// the DAO then confirms that only one card remains stored for user 1002.
		swipeAndTap(contacts, 1, "删除");
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return rows(contacts).equals("Z|张伟 13900000009 中心医院|");
			}
		}));
		List<Contact> stored = new OBUMeetingContactDaoImpl(contacts).findAllContact("1002");
		assertEquals(1, stored.size());
		assertEquals("张伟", stored.get(0).getName());
	}

	// the same card is not stored twice; my card is checked before it is saved, and my QR shows it
	@Test
	public void duplicateCardRefusedAndMyCardEdited() throws Exception {
		ContactManageActivity contacts = openContacts();
		scan(contacts, card("张伟", "中心医院", "13900000009"));
		// A second scan of the same card is refused with a toast and leaves the list unchanged.
		scan(contacts, card("张伟", "中心医院", "13900000009"));
		assertEquals("该联系人已经存在，不能重复添加", ShadowToast.getTextOfLatestToast());
		assertEquals("Z|张伟 13900000009 中心医院|", rows(contacts));

		TestSupport.tap(contacts.findViewById(R.id.tv_edit_mycard));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is prefilled with the userName stored in setUp.
		assertEquals("李主任", ((EditText) dialog.findViewById(R.id.et_name)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_phonenumber)).setText("1380000x");
		TestSupport.tap(dialog.findViewById(R.id.btn_ok));
		assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
		// Clears the click throttle, otherwise the next btn_ok tap would be dropped as a double
		// click.
		settle();
		((EditText) dialog.findViewById(R.id.et_name)).setText("");
		((EditText) dialog.findViewById(R.id.et_phonenumber)).setText("13811112222");
		TestSupport.tap(dialog.findViewById(R.id.btn_ok));
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		settle();
		((EditText) dialog.findViewById(R.id.et_name)).setText("李明");
		TestSupport.tap(dialog.findViewById(R.id.btn_ok));
		// Only valid input closes the dialog, and the activity's getters then return the edited
		// values.
		assertFalse(dialog.isShowing());
		assertEquals("李明", contacts.getUserName());
		assertEquals("13811112222", contacts.getUserTelNo());

		TestSupport.tap(contacts.findViewById(R.id.tv_mycard));
		// The QR code is built from the edited card, so it shows the new name and phone.
		JSONObject mine = qrShown(next(contacts, MyQRcodeActivity.class));
		assertEquals("李明", mine.getString("userName"));
		assertEquals("13811112222", mine.getString("userTel"));
		assertEquals("brisato", mine.getString("brisato"));
	}

	@Test
	public void myQrCardShowsMyCard() throws Exception {
		menu(R.id.lly_wode_ewm);
		JSONObject mine = qrShown(next(meeting, MyQRcodeActivity.class));
		assertEquals("李主任", mine.getString("userName"));
		assertEquals("第二人民医院", mine.getString("userUnit"));
		assertEquals("13800000002", mine.getString("userTel"));
		assertEquals("1002", mine.getString("userId"));
		assertEquals("002", mine.getString("userType"));
		// The type field is written as the string form of OBUCaptureActivity.QRCODE_CONTACT.
		assertEquals(String.valueOf(OBUCaptureActivity.QRCODE_CONTACT), mine.getString("type"));
		assertEquals("examplepharma", mine.getString("brisato"));
	}

	@Test
	public void resetMeetingStartsItAnew() throws Exception {
		// Counts the questions seeded for meeting 101 so the test can check that the reset
		// restores exactly that many.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/meeting.json")), "UTF-8"));
		int seeded = 0;
		for (int i = 0; i < seed.getJSONArray("questions").length(); i++) {
			seeded += "101".equals(seed.getJSONArray("questions").getJSONObject(i).getString("MEETING_ID")) ? 1 : 0;
		}
		// Adds one question to meeting 101, which the reset must remove, and one to meeting 102,
		// which it must keep.
		MeetingEndpoints.db.getJSONArray("questions").put(new JSONObject().put("ID", "901").put("MEETING_ID", "101").put("QUESTION", "会后问题"));
		MeetingEndpoints.db.getJSONArray("questions").put(new JSONObject().put("ID", "902").put("MEETING_ID", "102").put("QUESTION", "别的会议"));
		menu(R.id.lly_wode_chongzhi);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("你确定将会议重置吗？", ((TextView) confirm.findViewById(R.id.confirm_msg)).getText().toString());
		TestSupport.tap(confirm.findViewById(R.id.btn_confirm_ok));
		TestSupport.waitForToast("会议重置成功");
		// A successful reset finishes the activity and starts a new MeetingMainActivity2.
		assertTrue(meeting.isFinishing());
		assertEquals(MeetingMainActivity2.class.getName(), shadowOf(meeting).getNextStartedActivity().getComponent().getClassName());
		assertEquals(seeded, rowsOf("questions", "101").length());
		assertFalse(rowsOf("questions", "101").toString().contains("会后问题"));
		assertTrue(rowsOf("questions", "102").toString().contains("别的会议"));
		// The reset does not touch 902, so it is dropped here to leave the table as seeded.
		drop("questions", "902");
	}

	// a rotation while the reset waits for its confirmation keeps the confirm dialog working
	@Test
	public void resetConfirmedAfterRotation() throws Exception {
		menu(R.id.lly_wode_chongzhi);
		// The activity is recreated while the confirm dialog is open. The dialog found afterwards
		// must still carry out the reset, and the new instance is the one that finishes.
		meeting = controller.recreate().get();
		settle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("你确定将会议重置吗？", ((TextView) confirm.findViewById(R.id.confirm_msg)).getText().toString());
		TestSupport.tap(confirm.findViewById(R.id.btn_confirm_ok));
		TestSupport.waitForToast("会议重置成功");
		assertTrue(meeting.isFinishing());
	}

	// a reset the server refuses leaves the meeting open and its data as they were
	@Test
	public void refusedResetKeepsMeeting() throws Exception {
		MeetingEndpoints.db.getJSONArray("questions").put(new JSONObject().put("ID", "903").put("MEETING_ID", "101").put("QUESTION", "会后问题"));
		// Replaces the engine id with one derived from another code. The test expects the server
		// to reject the reset with an authentication error.
		LoginUserInfo.getLoginUserInfoInstance().setEngineId(DES.jiaMi("000000"));
		menu(R.id.lly_wode_chongzhi);
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
		TestSupport.waitForToast("用户验证失败，请重新登录");
		assertFalse(meeting.isFinishing());
		assertTrue(rowsOf("questions", "101").toString().contains("会后问题"));
		// Row 903 survives the refused reset, so it is removed by hand.
		drop("questions", "903");
	}
}
