/*
 * Starts the stub server, creates BrisatoMainActivity under Robolectric and runs the main looper
 * until the home frame holds a view tagged "002". It then prints the texts of dialogs still
 * showing and of the screen, lists which of the four module tags are present, and saves a PNG of
 * the decor view into target.
 */
package com.brisato.mobile.platform;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brisato.mobile.platform.main.activity.BrisatoMainActivity;

/**
 * The app's start (README): the stub server, then BrisatoMainActivity under Robolectric; prints what the
 * screen shows and writes target/screen.png. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		// setup() moves the activity through create, start, post-create, resume and visible, so
		// its views exist before the search.
		final Activity activity = Robolectric.buildActivity(BrisatoMainActivity.class).setup().get();
		final View home = activity.findViewById(com.brisato.mobile.platform.main.doctor.R.id.content_frame_doctor);
		// The wait's result is not checked; if the tag never appears within 20 s, the test still
		// prints whatever is on screen.
		TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return home.findViewWithTag("002") != null;
			}
		});
		// The shown-dialog list can include dialogs already dismissed, so only those still showing
		// are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog ==");
				System.out.println(TestSupport.texts(dialog.getWindow().getDecorView()));
			}
		}
		System.out.println("== screen ==");
		System.out.println(TestSupport.texts(activity));
		System.out.print("home tiles (module codes):");
		for (String code : new String[] { "001", "002", "003", "004" }) {
			if (home.findViewWithTag(code) != null) {
				System.out.print(" " + code);
			}
		}
		System.out.println();
		View root = activity.getWindow().getDecorView();
		// Both sides are at least 1 because createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Writes relative to the working directory, which must already contain a target folder.
		FileOutputStream out = new FileOutputStream(new File("target", "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen picture: target/screen.png");
	}
}
