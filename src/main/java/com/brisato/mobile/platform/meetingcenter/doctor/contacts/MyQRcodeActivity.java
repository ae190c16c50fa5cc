/*
 * Shows a QR image handed over as encoded bytes, decoding them back into a Bitmap for the screen's
 * single ImageView.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.contacts;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

/**
 * 显示我的二维码，图片以PNG字节放在extra "bitmap"里传入。
 */
public class MyQRcodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_mc_my_qrcode);
		byte[] bitmapByte = getIntent().getByteArrayExtra("bitmap");
		ImageView qrcode = (ImageView) findViewById(R.id.iv_my_qrcode);
		// The "bitmap" extra must be present because its length is read directly. decodeByteArray
		// returns null for bytes it cannot decode, which leaves the view empty.
		qrcode.setImageBitmap(BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length));
	}
}
