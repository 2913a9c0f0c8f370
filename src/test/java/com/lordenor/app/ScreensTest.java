/*
 * Drives TaskMain and Time under Robolectric by calling their WebView client and "Android"
 * JavaScript bridge directly, as the pages would, then checks dialogs, visibility, finishing and
 * started intents. Helpers find each WebView by activity type and read its client and bridge from
 * the shadow; exitStatus traps System.exit so exits can be tested without ending the JVM.
 */
package com.lordenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The screens past the launcher, driven through their bridges; the test plays the pages' part. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Shared page prefix: assertPageLoaded expects BASE plus a page name as the last loaded URL,
	 * and links that start with it stay inside the WebView.
	 */
	private static final String BASE = "https://webapp.example/rbd/wp-admin/feed/";

	@Test
	public void startEarnScreenLoadsTaskPage() {
		TaskMain a = Robolectric.buildActivity(TaskMain.class).setup().get();
		assertEquals("Start Earn", ((Toolbar) a.findViewById(R.id.toolbar_task_main)).getTitle());
		// The up-arrow flag must be set here and clear on Time; masking the display options with
		// it gives nonzero only when it is set.
		assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertPageLoaded(a, "task.php");
	}

	@Test
	public void timerScreenLoadsTimberPage() {
		Time a = Robolectric.buildActivity(Time.class).setup().get();
		assertEquals(" ", ((Toolbar) a.findViewById(R.id.toolbar_reg)).getTitle());
		assertEquals(0, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		assertPageLoaded(a, "timber.php");
	}

	@Test
	public void loadingDialogShowsWhileAPageLoads() {
		for (AppCompatActivity a : screens()) {
			client(a).onPageStarted(web(a), BASE, null);
			// getLatestDialog returns the most recently shown dialog, so onPageStarted must be the
			// last thing to show one before this read.
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			client(a).onPageFinished(web(a), BASE);
			assertFalse(loading.isShowing());
		}
	}

	@Test
	public void taskViewOpensTaskAndItsButtonOpensTime() {
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		((TaskMain.WebAppInterface) bridge(main)).taskView();
		// taskView, called on the bridge just above as a page script would, must have queued the
		// Task intent; getNextStartedActivity pops it.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Task.class.getName(), started.getComponent().getClassName());

		// Building Task from that intent and clicking the content frame's first child reaches
		// startTime only while the task layout's root is its button.
		Task task = Robolectric.buildActivity(Task.class, started).setup().get();
		((ViewGroup) task.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals(Time.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void successDialogConfirmReturnsToStart() {
		Time a = Robolectric.buildActivity(Time.class).setup().get();
		((Time.WebAppInterface) bridge(a)).task_suc();
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Successs", dialog.getTitleText());
		// Not cancelable, so neither back nor a touch outside can dismiss it.
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Runs main-looper work the click posted, including anything delayed up to one second,
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void jfinishClosesTimer() {
		Time a = Robolectric.buildActivity(Time.class).setup().get();
		((Time.WebAppInterface) bridge(a)).jfinish();
		assertTrue(a.isFinishing());
	}

	@Test
	public void jexitEndsTheProcess() {
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		Time time = Robolectric.buildActivity(Time.class).setup().get();
		// Status 1 means the bridge called System.exit(1); 0 would mean no exit was attempted.
		assertEquals(1, exitStatus(() -> ((TaskMain.WebAppInterface) bridge(main)).jexit()));
		assertEquals(1, exitStatus(() -> ((Time.WebAppInterface) bridge(time)).jexit()));
	}

	@Test
	public void linksOutsideBaseUrlOpenAnExternalApp() {
		for (AppCompatActivity a : screens()) {
			// false leaves a link under BASE to the WebView and starts nothing; true means the
			// screen took the link and fired ACTION_VIEW with it.
			assertFalse(client(a).shouldOverrideUrlLoading(web(a), BASE + "task.php?id=3"));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertTrue(client(a).shouldOverrideUrlLoading(web(a), "https://other.example/"));
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("https://other.example/", view.getDataString());
		}
	}

	@Test
	public void loadErrorShowsFailureAndCloseEndsTheProcess() {
		for (AppCompatActivity a : screens()) {
			// Error code and message go through the four-argument callback; the screen must hide
			// its WebView and show its own failure layout.
			client(a).onReceivedError(web(a), WebViewClient.ERROR_HOST_LOOKUP, "offline", BASE);
			assertEquals(View.GONE, web(a).getVisibility());
			int failed = a instanceof TaskMain ? R.id.lyt_failed_tm : R.id.lyt_failed_register;
			assertEquals(View.VISIBLE, a.findViewById(failed).getVisibility());
			AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Internet Connection Problem!",
					((TextView) alert.findViewById(android.R.id.message)).getText().toString());
			assertEquals(1, exitStatus(() -> {
				// The positive button's handler runs on click and idle flushes anything it posted,
				// so the exit lands inside exitStatus.
				alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}));
		}
	}

	@Test
	public void upClosesStartEarn() {
		TaskMain a = Robolectric.buildActivity(TaskMain.class).setup().get();
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.isFinishing());
	}

	/**
	 * Fresh, fully set up activities on every call, so no started intent carries over from an
	 * earlier loop.
	 */
	private static AppCompatActivity[] screens() {
		return new AppCompatActivity[] {
				Robolectric.buildActivity(TaskMain.class).setup().get(),
				Robolectric.buildActivity(Time.class).setup().get() };
	}

	private static WebView web(Activity a) {
		return a.findViewById(a instanceof TaskMain ? R.id.task_main_web : R.id.pro_web);
	}

	private static WebViewClient client(Activity a) {
		return shadowOf(web(a)).getWebViewClient();
	}

	private static Object bridge(Activity a) {
		return shadowOf(web(a)).getJavascriptInterface("Android");
	}

	private static void assertPageLoaded(Activity a, String page) {
		assertNotNull(a.findViewById(R.id.banana).getBackground());
		assertEquals(BASE + page, shadowOf(web(a)).getLastLoadedUrl());
		assertTrue(web(a).getSettings().getJavaScriptEnabled());
		assertNotNull(bridge(a));
	}

	// System.exit would end the test JVM: a SecurityManager refuses it and keeps the status.
	private static int exitStatus(Runnable run) {
		// A one-element array so the anonymous manager can write the status back.
		int[] status = {0};
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission lets the finally block remove this manager again; only
			// exits are refused.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			run.run();
		} catch (RuntimeException refused) {
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
