/*
 * Calls the host activity's device commands the way the game does and checks what each one leaves
 * behind. That covers started activities and their intents, result codes, clipboard contents,
 * preferences, file copies and permission requests. It also covers the events the host queues for
 * the game, which the recording shadow collects by name. Each test idles the looper after a
 * command so posted work has run before its effects are read. The answer helper plays back a
 * permission result through the dispatch path the framework uses, so both a grant and a denial can
 * be checked.
 */
package jp.quatenex.lineplay.android.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.veldemex.common.util.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.push.PushController;
import jp.quatenex.lineplay.android.util.FileUtil;
import jp.quatenex.lineplay.android.util.PreferencesUtil;
import jp.quatenex.testing.LinePlayCase;
import jp.quatenex.testing.RecordingPfQueueEvent;

/** What the game asks of the device: other apps, sharing, clipboard, memory, settings, links, info and permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class DeviceCommandTest extends LinePlayCase {

	@Test
	public void browserStoreAndOtherAppsOpen() throws Exception {
		ShadowActivity activity = shadowOf(linePlay);
		// Two calls in a row start only one browser, for the first URL, with request code 12345;
		// it appears in both the for-result list and the plain list, and the null afterwards shows
		// the second call started nothing.
		linePlay.openWebBrowser("https://event.service.example/news");
		linePlay.openWebBrowser("https://event.service.example/other");
		idle();
		ShadowActivity.IntentForResult browser = activity.getNextStartedActivityForResult();
		assertEquals(12345, browser.requestCode);
		assertEquals("https://event.service.example/news", browser.intent.getDataString());
		assertEquals(browser.intent, activity.getNextStartedActivity());
		assertNull(activity.getNextStartedActivity());

		// Opens the store page for the partner app's package.
		linePlay.callBandInstallLink();
		assertEquals("market://details?id=com.nhn.android.band", activity.getNextStartedActivity().getDataString());

		// While the package is absent, the open call falls back to the web URL given second. Once
		// the package is installed, version 3.7.2 fails the version check, and after a launcher
		// activity is declared the open intent targets that component.
		assertFalse(linePlay.IsInstallBandApp());
		IntentUtils.OpenAnotherApp("bandapp://open", "https://band.example/get", "com.nhn.android.band");
		assertEquals("https://band.example/get", activity.getNextStartedActivity().getDataString());
		PackageInfo band = new PackageInfo();
		band.packageName = "com.nhn.android.band";
		band.versionName = "3.7.2";
		shadowOf(linePlay.getPackageManager()).installPackage(band);
		assertTrue(linePlay.IsInstallBandApp());
		assertFalse(linePlay.IsValidBandVersion());
		ComponentName bandMain = new ComponentName("com.nhn.android.band", "com.nhn.android.band.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(linePlay.getPackageManager()).addActivityIfNotPresent(bandMain);
		shadowOf(linePlay.getPackageManager()).addIntentFilterForActivity(bandMain, launcher);
		IntentUtils.OpenIntent(linePlay, "com.nhn.android.band");
		assertEquals(bandMain, activity.getNextStartedActivity().getComponent());

		// The profile call opens the partner scheme with the image URL and user id as query
		// parameters; the result variant instead finishes the host with result code 2162 and the
		// image URL as an extra.
		linePlay.sendAppForProfileUrl("partner://profile", "https://img.service.example/1.png", "u1", "");
		idle();
		Uri callback = activity.getNextStartedActivity().getData();
		assertEquals("partner", callback.getScheme());
		assertEquals("https://img.service.example/1.png", callback.getQueryParameter("image_url"));
		assertEquals("u1", callback.getQueryParameter("lineplay_userid"));
		linePlay.sendAppForProfileUrlResult("band_startForResult", "https://img.service.example/1.png", "u1", "");
		idle();
		assertEquals(2162, activity.getResultCode());
		assertEquals("https://img.service.example/1.png", activity.getResultIntent().getStringExtra("image_url"));
		assertTrue(linePlay.isFinishing());
	}

	@Test
	public void shareSmsAndMailOpenTheirChoosers() throws Exception {
		// A 3-byte file, so each copy the commands make can be checked by its length.
		File picture = new File(linePlay.getFilesDir(), "diary.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] {1, 2, 3});
		}
		ShadowActivity activity = shadowOf(linePlay);
		linePlay.shareByIntentJNI(picture.getPath());
		idle();
		// Sharing goes through a chooser with request code 15001 whose inner intent streams a
		// content URI, after the picture is copied to the external cache as diary_temp.jpg.
		ShadowActivity.IntentForResult share = activity.getNextStartedActivityForResult();
		assertEquals(15001, share.requestCode);
		Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertEquals(3, new File(linePlay.getExternalCacheDir(), "diary_temp.jpg").length());

		linePlay.ShowMoreViewJNI("", "Join me");
		idle();
		ShadowActivity.IntentForResult more = activity.getNextStartedActivityForResult();
		assertEquals(15002, more.requestCode);
		assertEquals("Join me", ((Intent) more.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// The SMS invite starts ACTION_SEND directly, without a chooser, and copies the picture to
		// invite_sms.jpg under the SD card path; that file still holds 3 bytes after the mail
		// invite.
		linePlay.inviteSMS(picture.getPath(), "Play with me");
		idle();
		Intent sms = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals("Play with me", sms.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(3, new File(FileUtil.SDCARD_PATH, "invite_sms.jpg").length());

		// Static call that starts the given sms URI directly, with the MMS-SMS directory type.
		LinePlay.openSendSMS("sms:0123456789");
		Intent compose = activity.getNextStartedActivity();
		assertEquals("sms:0123456789", compose.getDataString());
		assertEquals("vnd.android-dir/mms-sms", compose.getType());

		// Mail goes through a chooser with request code 15003 and an RFC 822 inner intent carrying
		// the subject.
		linePlay.inviteMail(picture.getPath(), "Invitation", "Play with me", "Send by");
		idle();
		ShadowActivity.IntentForResult mail = activity.getNextStartedActivityForResult();
		assertEquals(15003, mail.requestCode);
		Intent letter = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", letter.getType());
		assertEquals("Invitation", letter.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(3, new File(FileUtil.SDCARD_PATH, "invite_sms.jpg").length());
	}

	@Test
	public void clipboardTakesAndGivesText() {
		// The text arrives as UTF-8 bytes and lands on the primary clip; a read with id 9 answers
		// the game with that id and the clip text.
		linePlay.SendMsg_setStringToClipBoard("gift code 42".getBytes(StandardCharsets.UTF_8));
		idle();
		ClipboardManager clipboard = (ClipboardManager) linePlay.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		linePlay.SendMsg_getStringToClipBoard(9);
		idle();
		assertEquals(Arrays.asList("GetClipBoardStringJNI(9, gift code 42)"), RecordingPfQueueEvent.named("GetClipBoardStringJNI"));
	}

	@Test
	public void memoryChecksWarnTheGameAndStorageIsMeasured() {
		// A check with true queues one warning after a single idle, even with the default memory
		// info.
		linePlay.CheckMemorySize(true);
		idle();
		assertEquals(1, RecordingPfQueueEvent.named("OnMemoryWarningNotify").size());

		// Available memory of 10 MiB under a 64 MiB threshold must raise another warning; it comes
		// later, so the loop keeps idling for up to 15 seconds of wall time.
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.availMem = 10 * 1024 * 1024;
		low.threshold = 64 * 1024 * 1024;
		shadowOf((ActivityManager) linePlay.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
		long deadline = System.currentTimeMillis() + 15000;
		while (RecordingPfQueueEvent.named("OnMemoryWarningNotify").size() < 2 && System.currentTimeMillis() < deadline) {
			idle();
		}
		assertTrue(RecordingPfQueueEvent.named("OnMemoryWarningNotify").size() >= 2);

		// With 4096-byte blocks, 1000 total blocks give 4,096,000 bytes and 300 available blocks
		// give 1,228,800; the 400 free blocks are not what the available size reports. 1536 bytes
		// format as 1536 / 1024 = 1.5 KB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
		assertEquals(1000L * 4096, linePlay.GetTotalInternalMemorySize());
		assertEquals(300L * 4096, linePlay.GetAvailableInternalMemorySize());
		assertEquals("1.5 KB", linePlay.FormatSize(1536));
	}

	@Test
	public void badgeAndQuietHoursAreKept() {
		// The badge count is kept both by the host and in the push controller's static field;
		// quiet hours given as strings are stored in preferences as a boolean and two ints.
		linePlay.setApplicationIconBadge(3);
		idle();
		assertEquals(3, linePlay.getApplicationIconBadge());
		assertEquals(3, PushController.badgeCnt);
		linePlay.setDisturbMode(true);
		linePlay.setDisturbStartTime("22");
		linePlay.setDisturbEndTime("7");
		assertTrue(PreferencesUtil.getPrefBoolean(linePlay, "disturb", false));
		assertEquals(22, PreferencesUtil.getPrefInt(linePlay, "disturb_start", 0));
		assertEquals(7, PreferencesUtil.getPrefInt(linePlay, "disturb_end", 0));
	}

	@Test
	public void linksAndIntentDataBecomeThePushTheGameReads() throws Exception {
		// The host must be exported, or no outside link could reach it.
		assertTrue("other apps can't start LinePlay", linePlay.getPackageManager().getActivityInfo(new ComponentName(linePlay, LinePlay.class), 0).exported);
		// A VIEW link's gotolink, link_value and link_id parameters become giftBoxId, game and
		// gameId under the gotolink category. An entrymode extra picks the category and its
		// callback_url becomes giftBoxId, with slashes escaped in the JSON and the other two
		// fields empty.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.service.example/open?gotolink=box7&link_value=g1&link_id=9")));
		idle();
		controller.newIntent(new Intent().putExtra("entrymode", "3").putExtra("callback_url", "partner://back"));
		idle();
		assertEquals(Arrays.asList(
				"SetCurrentPushDataJNI({\"catg\":\"gotolink\",\"params\":{\"giftBoxId\":\"box7\",\"game\":\"g1\",\"gameId\":\"9\"}})",
				"SetCurrentPushDataJNI({\"catg\":\"" + linePlay.GetCategoryStrForEntryMode(3) + "\",\"params\":{\"giftBoxId\":\"partner:\\/\\/back\",\"game\":\"\",\"gameId\":\"\"}})"),
				RecordingPfQueueEvent.named("SetCurrentPushDataJNI"));
	}

	@Test
	public void deviceAndAppInfoReachTheGame() throws Exception {
		// The info is Base64 of tab-separated fields; the split limit of -1 keeps trailing empty
		// fields, so the count of 9 holds even when the last fields are blank. Only fields 0, 1, 3
		// and 5 are checked.
		String[] fields = new String(Base64.decode(linePlay.base64encodeLinePlayInfo("{\"id\":1}", "v2"), Base64.DEFAULT), StandardCharsets.UTF_8).split("\t", -1);
		assertEquals("{\"id\":1}", fields[0]);
		assertEquals(android.os.Build.VERSION.RELEASE, fields[1]);
		assertEquals(linePlay.getPackageManager().getPackageInfo(linePlay.getPackageName(), 0).versionName, fields[3]);
		assertEquals("v2", fields[5]);
		assertEquals(9, fields.length);

		DisplayMetrics metrics = new DisplayMetrics();
		linePlay.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		// The screen size must match the display's real metrics.
		assertEquals(metrics.widthPixels, linePlay.getScreenSize().x);
		assertEquals(metrics.heightPixels, linePlay.getScreenSize().y);

		// A saved push list with one entry shows that changing the language empties it; the
		// language goes both to preferences and to the resources' locale.
		new PreferencesUtil(linePlay).saveArray("push_json", new java.util.ArrayList<>(Collections.singletonList("{}")));
		linePlay.setAppLanguageType("ja");
		assertEquals("ja", LineplayApplication.getAppLanguageTypeFromPref());
		assertEquals("ja", linePlay.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertTrue(new PreferencesUtil(linePlay).loadArray("push_json").isEmpty());
	}

	/** The user's answer to a permission request, delivered as the system delivers it. */
	private void answer(int requestCode, String[] permissions, int result) {
		// Every permission gets the same result, which is enough for the single-permission
		// requests made here.
		int[] results = new int[permissions.length];
		Arrays.fill(results, result);
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// The requestPermissions who-string routes the result to onRequestPermissionsResult, as
		// the framework does for a real request.
		shadowOf(linePlay).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
	}

	@Test
	public void permissionRequestsAndResultsReachTheGame() {
		// Both permissions start denied, so each check has to ask.
		shadowOf(linePlay.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		linePlay.checkSavePermission(5);
		ShadowActivity.PermissionsRequest save = shadowOf(linePlay).getLastRequestedPermission();
		// Storage is asked for with code 111 and granted, which later queues
		// resultCheckSavePermission carrying the 5 given to the check and true.
		assertEquals(111, save.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, save.requestedPermissions);
		answer(111, save.requestedPermissions, PackageManager.PERMISSION_GRANTED);

		linePlay.checkReadPhoneState();
		ShadowActivity.PermissionsRequest phone = shadowOf(linePlay).getLastRequestedPermission();
		// Phone state is asked for with code 100 and denied: no result event is queued, a popup
		// appears, and its close button finishes the host.
		assertEquals(100, phone.requestCode);
		answer(100, phone.requestedPermissions, PackageManager.PERMISSION_DENIED);
		idle();
		assertEquals(Arrays.asList("resultCheckSavePermission(5, true)"), RecordingPfQueueEvent.named("resultCheckSavePermission"));
		assertTrue(RecordingPfQueueEvent.named("resultCheckReadPhoneState").isEmpty());
		ShadowDialog.getLatestDialog().findViewById(jp.quatenex.lineplay.android.R.id.bt_x).performClick();
		assertTrue(linePlay.isFinishing());
		// The host asked the game for three locale texts, in this order.
		assertEquals(Arrays.asList("GetLocaleText(277)", "GetLocaleText(169)", "GetLocaleText(276)"), RecordingPfQueueEvent.named("GetLocaleText"));
	}
}
