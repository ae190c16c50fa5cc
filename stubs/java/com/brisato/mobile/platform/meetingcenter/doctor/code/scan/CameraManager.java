package com.brisato.mobile.platform.meetingcenter.doctor.code.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the QR scanner's camera driver (the camera is a device). Instead of preview frames
 * from the camera, each frame is read from the image file camera_frame.png in the app's files dir
 * (Context.getFilesDir()); no file means no frame yet.
 */
public final class CameraManager {
	public static final String FRAME_FILE = "camera_frame.png";

	private static CameraManager cameraManager;

	private final Context context;
	private File frameFile;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		cameraManager = new CameraManager(context.getApplicationContext());
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Unlike a real camera driver, opening starts no camera here. It only fixes the frame file's
	 * path, and that file may not exist yet.
	 */
	public void openDriver() {
		frameFile = new File(context.getFilesDir(), FRAME_FILE);
	}

	public void closeDriver() {
		frameFile = null;
	}

	/**
	 * The current frame, or null when the driver is closed or there is no frame. The file is read
	 * as bytes, which decodes in both of Robolectric's graphics modes (decodeFile fails under
	 * NATIVE on JDK 17, where it reaches into java.io.FileDescriptor).
	 */
	public Bitmap getFrame() {
		if (frameFile == null || !frameFile.exists()) {
			return null;
		}
		try {
			byte[] data = Files.readAllBytes(frameFile.toPath());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The centred square the user should hold the code in: 3/4 of the shorter screen side.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int size = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
			int left = (dm.widthPixels - size) / 2;
			int top = (dm.heightPixels - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}
}
