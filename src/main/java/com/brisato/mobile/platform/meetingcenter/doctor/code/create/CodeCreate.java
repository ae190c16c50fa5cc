/*
 * Turns a string into a square QR code Bitmap sized to the screen. ZXing encodes the string into a
 * module matrix, which is then copied pixel by pixel into an opaque black-and-white image.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.code.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成二维码图片
 */
public class CodeCreate {

	/**
	 * 把字符串编码成二维码，边长为屏幕较短边的3/4。
	 */
	public Bitmap Create2DCode(String str, Context context) throws WriterException {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The side is three quarters of the shorter screen edge, e.g. 810 for a 1080x1920 display.
		int size = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Uses a row-major index. Set modules become opaque black and all others opaque
				// white.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
