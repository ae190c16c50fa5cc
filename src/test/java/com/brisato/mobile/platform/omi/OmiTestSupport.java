/*
 * Shared steps for the omi tests. startHome goes through the splash screen and builds the main
 * activity from the intent the splash starts. login drives a separate LoginActivity until it
 * finishes, and drawer opens the side menu only when needed. idle advances the main looper by 300
 * ms of simulated time, and await idles and then polls a condition, failing the test if it never
 * holds.
 */
package com.brisato.mobile.platform.omi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MainActivity;
import com.brisato.mobile.platform.omi.activity.SplashActivity;

/** What the omi tests share: the home as tile 001 opens it, logging in, the left drawer. */
final class OmiTestSupport {

	private OmiTestSupport() {
	}

	/** Opens the omi home as the platform's tile 001 does, with the terms already accepted. */
	static ActivityController<MainActivity> startHome() {
		RuntimeEnvironment.getApplication().getSharedPreferences("OMILoginAuthorize", 0).edit().putBoolean("isFirstIn", false).commit();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("USER_USERTYPE", "002");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
		// The splash activity is left alive; only the main activity's controller is returned to
		// the caller.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static void await(TestSupport.Condition condition) {
		idle();
		// Asserting the waitUntil result makes a condition that never holds fail the test instead
		// of letting it continue.
		assertTrue(TestSupport.waitUntil(condition));
	}

	static void login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		TestSupport.tap(login.findViewById(R.id.login_btn));
		// Login counts as done once the login screen finishes itself; no other result is checked.
		await(login::isFinishing);
	}

	/** Opens the left drawer (unless it is open) and taps one of its sections. */
	static void drawer(MainActivity main, int button) {
		RadioGroup sections = main.getDrawerView().radioGroup;
		// isShown is false while the drawer is closed, so the more button is tapped only then.
		if (!sections.isShown()) {
			TestSupport.tap(main.findViewById(R.id.more_btn));
		}
		TestSupport.tap(sections.findViewById(button));
		idle();
	}
}
