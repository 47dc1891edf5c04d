/*
 * Robolectric tests that drive the LinePlay activity through its screen commands: the system
 * indicator, touch pad, debug and splash overlays, custom and permission alerts, install and
 * update prompts, toasts and the video area. Each test calls a command on the linePlay instance
 * from LinePlayCase, usually calls idle() before checking, and then asserts on view visibility,
 * the latest dialog, the next started activity, or the game calls held by the
 * RecordingPfQueueEvent shadow. RecordingPfQueueEvent.named selects those recorded calls by name,
 * so a test can check both the order of the calls and how many were made.
 */
package jp.quatenex.lineplay.android.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.testing.LinePlayCase;
import jp.quatenex.testing.RecordingPfQueueEvent;

/** What the game puts on screen: overlays, the splash, alerts, toasts and videos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class ScreenCommandTest extends LinePlayCase {

	@Test
	public void overlaysShowAndHide() {
		// Hiding leaves the indicator INVISIBLE rather than GONE, so a check for GONE here would
		// fail.
		View indicator = linePlay.findViewById(R.id.indicator);
		linePlay.SendMsg_showSystemIndicator();
		idle();
		assertEquals(View.VISIBLE, indicator.getVisibility());
		linePlay.SendMsg_hideSystemIndicator();
		idle();
		assertEquals(View.INVISIBLE, indicator.getVisibility());

		// A main web view has to exist before the touch pad appears, because the pad reports a
		// press by loading a javascript: URL into that web view, as checked below.
		linePlay.displayWebView(0, 0, 400, 200, 0);
		idle();
		// The web view that displayWebView creates is the first child of m_webLayout.
		WebView web = (WebView) ((android.view.ViewGroup) linePlay.findViewById(R.id.m_webLayout)).getChildAt(0);
		linePlay.SendMsg_showPlatformTouchLayout(1, 10, 10, 20, 20);
		idle();
		View pad = linePlay.findViewById(R.id.touch_btn_red);
		assertEquals(View.VISIBLE, linePlay.findViewById(R.id.touch_layout).getVisibility());
		assertEquals(View.VISIBLE, pad.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A single DOWN at (4, 4) inside the red button is enough to produce a touchpadEvent call;
		// the assertion message prints the last loaded URL so that a failure shows what was
		// actually sent.
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, 4, 0));
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:LPS.response.touchpadEvent("));
		linePlay.SendMsg_hidePlatformTouchLayout();
		idle();
		assertEquals(View.INVISIBLE, linePlay.findViewById(R.id.touch_layout).getVisibility());

		TextView debugText = linePlay.findViewById(R.id.debug_info_text);
		linePlay.SendMsg_showDebugInfoLayout();
		// The debug text is not filled at once, so the loop idles until the text is non-empty or
		// ten seconds have passed; if it never arrives, the check on its length fails below.
		long deadline = System.currentTimeMillis() + 10000;
		while (debugText.getText().length() == 0 && System.currentTimeMillis() < deadline) {
			idle();
		}
		assertEquals(View.VISIBLE, linePlay.findViewById(R.id.layout).getVisibility());
		assertTrue(debugText.getText().length() > 0);
		linePlay.SendMsg_hideDebugInfoLayout();
		idle();
		assertEquals(View.INVISIBLE, linePlay.findViewById(R.id.layout).getVisibility());

		linePlay.ShowSplash();
		idle();
		// main_splash is a static field of LinePlay, so it is read from the class and not looked
		// up from the activity's views.
		assertEquals(View.VISIBLE, LinePlay.main_splash.getVisibility());
		linePlay.HideSplash();
		idle();
		assertEquals(View.INVISIBLE, LinePlay.main_splash.getVisibility());
	}

	@Test
	public void alertsShowAndTheTappedButtonReachesTheGame() {
		// Tapping the right button reports the alert id 42 together with the last argument 2,
		// giving OnPlatformAlertNotifyJNI(42, 2); the message text is shown in tv_content.
		linePlay.ShowCustomAlertForString("Title", "Leave the room?", "Stay", "Leave", 42, 1, 2);
		idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Leave the room?", ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
		alert.findViewById(R.id.bt_right).performClick();
		idle();
		assertEquals(Arrays.asList("OnPlatformAlertNotifyJNI(42, 2)"), RecordingPfQueueEvent.named("OnPlatformAlertNotifyJNI"));
		assertTrue(shadowOf(alert).hasBeenDismissed());

		// The popup asks the game for three texts in turn: the first argument, 10611, and then 160
		// and 276.
		linePlay.showPermissionPopup(10611, 107);
		idle();
		Dialog permission = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("GetLocaleText(10611)", "GetLocaleText(160)", "GetLocaleText(276)"), RecordingPfQueueEvent.named("GetLocaleText"));
		// Without the game the labels are null, so only the close button shows.
		permission.findViewById(R.id.bt_x).performClick();
		assertTrue(shadowOf(permission).hasBeenDismissed());
		// movePermissionSetting opens the app-details settings screen, with no dialog involved.
		linePlay.movePermissionSetting();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(linePlay).getNextStartedActivity().getAction());

		// This registers a launcher activity for the LINE package, so the package manager reports
		// it as installed and InstallLineApp opens it instead of asking the user.
		ResolveInfo lineLauncher = new ResolveInfo();
		lineLauncher.activityInfo = new ActivityInfo();
		lineLauncher.activityInfo.packageName = "jp.quatenex.line.android";
		lineLauncher.activityInfo.name = "jp.quatenex.line.android.Main";
		shadowOf(linePlay.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("jp.quatenex.line.android"), lineLauncher);
		linePlay.InstallLineApp("Install LINE?", "Later", "Install");
		idle();
		assertEquals("jp.quatenex.line.android", shadowOf(linePlay).getNextStartedActivity().getComponent().getPackageName());
		// The dialog is read without calling idle(), so it exists as soon as ShowLineInstallDialog
		// returns; its negative button opens the Play Store page for the package.
		linePlay.ShowLineInstallDialog("Install LINE?", "Later", "Install");
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install LINE?", shadowOf(install).getMessage().toString());
		install.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("https://play.google.com/store/apps/details?id=jp.quatenex.line.android",
				shadowOf(linePlay).getNextStartedActivity().getDataString());

		// The negative button opens the given store URL with ACTION_VIEW and also finishes the
		// activity, which is why this check comes after all the other dialog checks.
		linePlay.UpdateLinePlayApp("A new version is out", "Update", "https://store.example/app");
		idle();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent store = shadowOf(linePlay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://store.example/app", store.getDataString());
		assertTrue(linePlay.isFinishing());

		// toastMakeText is static and its toast is readable at once, even after the activity has
		// started finishing.
		LinePlay.toastMakeText(R.string.resource_copy);
		assertEquals(linePlay.getString(R.string.resource_copy), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPlaysAndSkipOrCompletionReachesTheGame() {
		View area = linePlay.findViewById(R.id.rl_videoarea);
		// Starting the video makes rl_videoarea visible and hands the URL to videoView1.
		linePlay.startVideo("https://media.service.example/intro.mp4", true, false);
		idle();
		ShadowVideoView video = shadowOf((android.widget.VideoView) linePlay.findViewById(R.id.videoView1));
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals("https://media.service.example/intro.mp4", video.getVideoURIString());
		// The prepared and completion listeners are called by hand on the shadow, because no real
		// media plays: preparing starts playback, and completion hides the area with GONE and
		// reports VideoPlayerComplete.
		video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		idle();
		assertEquals(View.GONE, area.getVisibility());
		assertEquals(Arrays.asList("VideoPlayerComplete()"), RecordingPfQueueEvent.named("VideoPlayerComplete"));

		// With the flags given the other way round, a tap on btnSkip ends the video the same way
		// as completion does, so the second run brings the count of VideoPlayerComplete calls to
		// two.
		linePlay.startVideo("https://media.service.example/intro.mp4", false, true);
		idle();
		linePlay.findViewById(R.id.btnSkip).performClick();
		idle();
		assertEquals(View.GONE, area.getVisibility());
		assertEquals(2, RecordingPfQueueEvent.named("VideoPlayerComplete").size());
	}
}
