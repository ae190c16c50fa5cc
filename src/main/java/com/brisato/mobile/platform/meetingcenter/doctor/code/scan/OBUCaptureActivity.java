/*
 * Scans codes from the camera and either hands the decoded text back to the caller or, in
 * "meeting" mode, stores a business-card QR code in the user's card holder. Scanning is a polling
 * loop on the main-thread Handler. onResume opens the camera and schedules decodeFrame, which
 * reposts itself every SCAN_DELAY ms until a frame decodes. onPause cancels the loop before
 * closing the camera, and the activity finishes after the first successful decode.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.code.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.Contact;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.OBUMeetingContactDaoImpl;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码/条码。
 * 入参position：signin、mealticket、contacts时把扫描结果放在"bundle"的"result"里返回；
 * meeting（不等待结果）时自己处理：扫到名片二维码就存入名片夹。
 */
public class OBUCaptureActivity extends Activity {
	/**
	 * 名片二维码的type值
	 */
	public static final int QRCODE_CONTACT = 1;
	/**
	 * 两次取帧的间隔
	 */
	private static final long SCAN_DELAY = 200L;

	private ViewfinderView viewfinderView;
	private String position;
	private MultiFormatReader multiFormatReader;
	private Handler handler = new Handler();
	private Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			decodeFrame();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume calls CameraManager.get(), so init must run here, before the first resume.
		CameraManager.init(getApplication());
		setContentView(R.layout.mp_mc_capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setOnCloseBtnClickListener(new ViewfinderView.OnCloseBtnClickListener() {
			@Override
			public void close() {
				finish();
			}
		});
		// A missing extra leaves position null, which takes the return-result branch in
		// handleDecode.
		position = getIntent().getStringExtra("position");

		// The hint makes the reader decode byte payloads as UTF-8, so Chinese text in a QR code
		// comes through as text.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraManager.get().openDriver();
		// Starts the loop after one delay. Each later run schedules the next only when nothing was
		// decoded.
		handler.postDelayed(scanTask, SCAN_DELAY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pending task is removed first, so no queued decodeFrame runs after the driver
		// closes.
		handler.removeCallbacks(scanTask);
		CameraManager.get().closeDriver();
	}

	/**
	 * 取一帧解码，解不出来就等下一帧。
	 */
	private void decodeFrame() {
		Bitmap frame = CameraManager.get().getFrame();
		// When no frame is available yet, it counts as a miss and falls through to rescheduling.
		if (frame != null) {
			int width = frame.getWidth();
			int height = frame.getHeight();
			int[] pixels = new int[width * height];
			frame.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			try {
				Result result = multiFormatReader.decodeWithState(bitmap);
				// On success the method returns without reposting, which ends the loop, and
				// handleDecode then finishes the activity.
				handleDecode(result.getText());
				return;
			} catch (NotFoundException e) {
				// 这一帧里没有码
			} finally {
				// Runs after every attempt, hit or miss, before the next frame is tried.
				multiFormatReader.reset();
			}
		}
		handler.postDelayed(scanTask, SCAN_DELAY);
	}

	private void handleDecode(String text) {
		// Putting the literal first sends a null position to the else branch. In meeting mode no
		// result is set, so a caller waiting for one receives RESULT_CANCELED.
		if ("meeting".equals(position)) {
			addContact(text);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			Intent intent = new Intent();
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 名片二维码存入当前用户的名片夹，已有的不重复添加。
	 */
	private void addContact(String text) {
		try {
			JSONObject info = new JSONObject(text);
			// The type is compared as text, so both a numeric 1 and the string "1" match. A
			// missing type yields an empty string and is rejected.
			if (!String.valueOf(QRCODE_CONTACT).equals(info.optString("type"))) {
				Toast.makeText(this, "不是名片二维码", Toast.LENGTH_SHORT).show();
				return;
			}
			// getString throws JSONException when a key is missing, which ends in the same
			// not-a-card message below.
			String userName = info.getString("userName");
			String userUnit = info.getString("userUnit");
			String userTel = info.getString("userTel");
			String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			OBUMeetingContactDaoImpl contactDao = new OBUMeetingContactDaoImpl(getApplicationContext());
			// Duplicates are judged on owner, name, phone and unit together, so a card that
			// differs in any one of them is added again.
			if (contactDao.isContactExist(userId, userName, userTel, userUnit)) {
				Toast.makeText(this, "该联系人已经存在，不能重复添加", Toast.LENGTH_SHORT).show();
			} else {
				// The card's unit goes into the hospital slot and the department is left empty,
				// following the Contact(name, phone, hospital, department) order.
				contactDao.addContact(new Contact(userName, userTel, userUnit, ""), userId);
				Toast.makeText(this, "已添加到名片夹", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "不是名片二维码", Toast.LENGTH_SHORT).show();
		}
	}
}
