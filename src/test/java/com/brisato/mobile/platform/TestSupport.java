/*
 * Provides shared helpers for Robolectric tests. waitUntil is the core: it runs the paused main
 * looper in rounds until a condition holds or 20 s pass, and finishRequests and waitForToast are
 * built on it. tap and tapItem click only views that assertShown finds visible, after idling the
 * looper. texts gathers the visible text under a view.
 */
package com.brisato.mobile.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Set;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.brisato.mobile.platform.omi.activity.MyApplication;

import stubserver.StubServer;

/** Starts the stub server and lets the main looper run until the app's requests have answered. */
public final class TestSupport {

	public interface Condition {
		boolean met();
	}

	private TestSupport() {
	}

	/** Starts the stub server and drops the requests an earlier test left waiting. */
	public static void startServer() {
		StubServer.start();
		// The filter accepts every request, so cancelAll empties both application queues; either
		// queue could still hold pending requests.
		RequestQueue.RequestFilter all = new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				return true;
			}
		};
		UILApplication.getInstance().getRequestQueue().cancelAll(all);
		MyApplication.getAppContext().getRequestQueue().cancelAll(all);
	}

	/**
	 * Runs the main looper until the queue's requests in flight have ended (at most 20 s); returns whether they did.
	 * An answer still waiting for the main looper when a test ends is dropped, and Volley then keeps every later
	 * request for the same address waiting behind it.
	 */
	public static boolean finishRequests(RequestQueue queue) throws Exception {
		// Reflection reads Volley's private mCurrentRequests set, which holds each request from
		// add until it finishes; the field name must exist in the Volley on the class path.
		Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		final Set<?> current = (Set<?>) field.get(queue);
		return waitUntil(new Condition() {
			public boolean met() {
				// Volley changes this set from other threads while holding its lock, so the read
				// locks the same set.
				synchronized (current) {
					return current.isEmpty();
				}
			}
		});
	}

	/** Runs the main looper until the latest toast reads text (at most 20 s), failing otherwise. */
	public static void waitForToast(final String text) {
		// The failure message carries the latest toast text, showing what appeared instead.
		assertTrue(text + " (latest toast: " + ShadowToast.getTextOfLatestToast() + ")", waitUntil(new Condition() {
			public boolean met() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}

	/** Runs the main looper until the condition holds (at most 20 s); returns whether it did. */
	public static boolean waitUntil(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (System.currentTimeMillis() < end) {
			// idle runs every task due on the paused main looper, such as answers posted back by
			// Volley, before the condition is checked.
			looper.idle();
			if (condition.met()) {
				return true;
			}
			try {
				// The short sleep gives background threads, like network workers and the stub
				// server, time to post new work.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if time had run out.
				return false;
			}
		}
		return false;
	}

	/** Taps the view as a user would: only when it is laid out, shown and has a part with a size on the screen. */
	public static void tap(View view) {
		assertShown(view);
		view.performClick();
	}

	/** Taps the list's row at the position, which must be shown like any other view that a user taps. */
	public static void tapItem(AdapterView<?> list, int position) {
		// getChildAt counts only rows on screen, so the position is shifted by the first visible
		// one: position 12 with first visible 10 is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("row " + position + " is not on the screen", row != null);
		assertShown(row);
		// Calls the list's item click listener with the row and its adapter id, as a real tap
		// would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static void assertShown(View view) {
		// Idling first applies pending layout and visibility changes before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		// isShown needs the view and every ancestor visible; getGlobalVisibleRect is false when
		// the view is fully clipped, and the size check rejects an empty rectangle.
		assertTrue(view + " is not shown with a size on the screen",
				view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
	}

	/** Texts of the shown TextViews (buttons included) under the view, in order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder out) {
		// An INVISIBLE or GONE view is skipped with its whole subtree, since none of its children
		// are on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// One line per text, in depth-first child order, which follows the view tree rather
			// than position on screen; EditText is a TextView too, so typed text appears.
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
