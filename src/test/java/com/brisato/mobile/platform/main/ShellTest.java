/*
 * Checks the home activity's first start under Robolectric: the consent dialog and guide page, the
 * update prompt, the module list from the server and its cached copy, and which activity each tile
 * starts. startHome waits until tile 003 exists and EntryListJSON is stored, so the list has been
 * both shown and cached before a test looks. Robolectric gives each test fresh preferences, so
 * every test begins at a first start and sees the consent dialog.
 */
package com.brisato.mobile.platform.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.TestSupport;
import com.brisato.mobile.platform.main.activity.BrisatoMainActivity;
import com.brisato.mobile.platform.main.activity.GuidePageActivity;
import com.brisato.mobile.platform.main.data.ModuleChoice;
import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

/** The platform shell's start: consent, guide, update check, module list, home tiles, hand-over. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private BrisatoMainActivity startHome() {
		final BrisatoMainActivity activity = Robolectric.buildActivity(BrisatoMainActivity.class).setup().get();
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return activity.findViewById(R.id.content_frame_doctor).findViewWithTag("003") != null
						&& activity.getSharedPreferences("CURRENT_USER_INFO", 0).contains("EntryListJSON");
			}
		}));
		return activity;
	}

	private static Dialog consentDialog() {
		// Picks the consent dialog out of all shown dialogs as the one still showing that has a
		// disagree button; returns null if there is none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.disagreeButton) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void firstStartAsksConsentThenShowsGuide() {
		BrisatoMainActivity activity = startHome();
		// Agreeing clears isFirstIn and starts GuidePageActivity; tapping the guide's page image
		// finishes the guide.
		TestSupport.tap(consentDialog().findViewById(R.id.agreeButton));
		SharedPreferences prefs = activity.getSharedPreferences("CURRENT_USER_INFO", 0);
		assertTrue(!prefs.getBoolean("isFirstIn", true));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());

		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, next).setup().get();
		TestSupport.tap(guide.findViewById(R.id.pageImageView));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void decliningConsentClosesTheApp() {
		BrisatoMainActivity activity = startHome();
		// Declining finishes the home activity.
		TestSupport.tap(consentDialog().findViewById(R.id.disagreeButton));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newerServerVersionOffersUpdate() throws Exception {
		// Lowering the installed versionCode to 0 makes the server's version newer, so the update
		// prompt appears.
		PackageInfo info = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.brisato.mobile.platform.main.doctor");
		info.versionCode = 0;
		final ActivityController<BrisatoMainActivity> home = Robolectric.buildActivity(BrisatoMainActivity.class).setup();
		assertTrue(TestSupport.waitUntil(new TestSupport.Condition() {
			public boolean met() {
				return home.get().getSupportFragmentManager().findFragmentByTag("Update") != null;
			}
		}));
		home.recreate(); // the screen turns while the prompt shows
		// The prompt is a DialogFragment tagged Update. After recreate it is found again by that
		// tag in the new activity's fragment manager, with its message still set.
		DialogFragment prompt = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("Update");
		assertEquals("有新的版本可以升级", ((TextView) prompt.getDialog().findViewById(R.id.confirm_msg)).getText().toString());
	}

	@Test
	public void homeShowsServerModulesAndCachesThem() throws Exception {
		BrisatoMainActivity activity = startHome();
		View home = activity.findViewById(R.id.content_frame_doctor);
		assertNotNull(home.findViewWithTag("001"));
		assertNotNull(home.findViewWithTag("002"));
		String cached = activity.getSharedPreferences("CURRENT_USER_INFO", 0).getString("EntryListJSON", "");
		// The module list from the server is cached as JSON under EntryListJSON.
		assertTrue(cached.contains("\"002\""));
		TextView menuRow = (TextView) activity.findViewById(R.id.llRoot).findViewWithTag("002");
		assertEquals("会议中心", menuRow.getText().toString());

		// started again offline in a new process (no module chosen yet): the cached modules, each once
		Field choice = ModuleChoice.class.getDeclaredField("mModuleChoice");
		choice.setAccessible(true);
		choice.set(null, null);
		// With no active network, the tiles can only come from EntryListJSON.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BrisatoMainActivity offline = Robolectric.buildActivity(BrisatoMainActivity.class).setup().get();
		// Runs pending main-looper tasks so the cached tiles are built before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Each code appears exactly once and in order, so reading the cache must not add tiles
		// twice.
		assertEquals(" 001 002 003", tiles(offline.findViewById(R.id.content_frame_doctor)));
	}

	/** The module codes of the home tiles under the view, in order. */
	private static String tiles(View view) {
		// Walks the view tree depth first and appends a space plus the tag for every view whose
		// tag is a String; three tiles therefore give " 001 002 003".
		String out = view.getTag() instanceof String ? " " + view.getTag() : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out += tiles(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}

	@Test
	public void tappingTilesHandsOverToModules() {
		BrisatoMainActivity activity = startHome();
		View root = activity.findViewById(R.id.content_frame_doctor);

		// Tile 002 starts SplashActivity and leaves enterByWhich at -1, tile 003 starts it with 1,
		// and tile 001 starts the omi package's SplashActivity instead.
		TestSupport.tap(root.findViewWithTag("002"));
		Intent meeting = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), meeting.getComponent().getClassName());
		assertEquals(-1, Util.enterByWhich);

		TestSupport.tap(root.findViewWithTag("003"));
		assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Util.enterByWhich);

		TestSupport.tap(root.findViewWithTag("001"));
		assertEquals(com.brisato.mobile.platform.omi.activity.SplashActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
