/*
 * Stands in for the native game library under Robolectric: the PfQueueEvent methods listed below
 * are routed here, and instead of reaching the game each one appends one line of text to the
 * shared calls list, so a test can check what the Java side sent. Tests read that list with named,
 * or with await, which keeps running the main looper until a matching line appears. Methods that
 * must return something give fixed answers (0, false or null), whatever was recorded before.
 * Nothing here clears calls, so lines from earlier calls stay in it until a caller clears the
 * list.
 */
package jp.quatenex.testing;

import com.veldemex.message.PfQueueEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test shadow of PfQueueEvent's native methods: records each call the game would receive, as
 * "Name(arg1, arg2, ...)", in place of the native game library.
 */
@Implements(PfQueueEvent.class)
public class RecordingPfQueueEvent {
	/**
	 * Shared by every shadow method and read by named and await. All access in this class holds
	 * the list's own lock, because an ArrayList has no locking of its own and calls may be
	 * recorded off the test thread, so code that reads or clears the list directly should lock on
	 * it too.
	 */
	public static final List<String> calls = new ArrayList<>();

	/**
	 * Formats one call as text: Arrays.deepToString turns the arguments into "[a, b]" and the
	 * substring drops the brackets. For record("onCloseAD", 3, true, false) the text is "[3, true,
	 * false]" and the line is "onCloseAD(3, true, false)"; with no arguments the text is "[]",
	 * giving "OnMemoryWarningNotify()". Null shows as "null", and arguments are only joined with
	 * ", ", so a string that itself holds ", " reads like two arguments.
	 */
	private static void record(String name, Object... args) {
		String text = Arrays.deepToString(args);
		synchronized (calls) {
			calls.add(name + "(" + text.substring(1, text.length() - 1) + ")");
		}
	}

	/** The recorded calls whose name starts with the prefix. */
	public static List<String> named(String prefix) {
		List<String> found = new ArrayList<>();
		synchronized (calls) {
			for (String call : calls) {
				if (call.startsWith(prefix)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	/**
	 * Runs the main looper until a call whose name starts with the prefix is recorded (at most 10
	 * s, as the game would wait for an answer from another thread), and returns those calls.
	 */
	public static List<String> await(String prefix) {
		// The deadline is 10000 ms past the start. The loop checks for a match before its first
		// pass, so a line already in calls returns at once, including one left by an earlier call
		// that was never cleared.
		long deadline = System.currentTimeMillis() + 10000;
		while (named(prefix).isEmpty() && System.currentTimeMillis() < deadline) {
			// idle runs the main-looper tasks already due, and that is where work the code under
			// test posted to the main thread gets to call the shadow methods; tasks posted with a
			// delay that has not yet been reached are left for later.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			try {
				// The 10 ms pause lets other threads reach record between checks, which bounds the
				// loop at roughly a thousand passes before the deadline.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Sets the interrupt status again so the caller can still see it; the wait itself
				// goes on until a match or the deadline.
				Thread.currentThread().interrupt();
			}
		}
		// One more idle after the loop runs what was posted to the main thread around the matching
		// call, or anything left when time ran out, before the list is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// On timeout this is an empty list, not an exception, so the test has to check it.
		return named(prefix);
	}

	@Implementation
	protected static void OnPlatformAlertNotifyJNI(int uiSbObjectId, int nPushType) {
		record("OnPlatformAlertNotifyJNI", uiSbObjectId, nPushType);
	}

	/**
	 * The answer is always 0, whatever the test has set up; the same holds for
	 * ExceptionSceneDepthJNI and GetRecordingStatus.
	 */
	@Implementation
	protected static int ExceptionSceneTypeJNI() {
		record("ExceptionSceneTypeJNI"); return 0;
	}

	@Implementation
	protected static int ExceptionSceneDepthJNI() {
		record("ExceptionSceneDepthJNI"); return 0;
	}

	@Implementation
	protected static void OnUncaughtExceptionJNI() {
		record("OnUncaughtExceptionJNI");
	}

	/**
	 * A null string is still wrapped as one argument, so it is recorded as
	 * "SetCurrentPushDataJNI(null)", not with empty brackets.
	 */
	@Implementation
	protected static void SetCurrentPushDataJNI(String strPushData) {
		record("SetCurrentPushDataJNI", strPushData);
	}

	@Implementation
	protected static void OnPushRegisteDeviceTokenJNI(final String strToken, final int nPushType) {
		record("OnPushRegisteDeviceTokenJNI", strToken, nPushType);
	}

	@Implementation
	protected static void OnPurchaseNotifyJNI(String strCmd, String strMsg) {
		record("OnPurchaseNotifyJNI", strCmd, strMsg);
	}

	@Implementation
	protected static void OnMemoryWarningNotify() {
		record("OnMemoryWarningNotify");
	}

	/**
	 * Two strings and an int, as in "OnWebViewNotifyJNI(open, {}, 2)". Strings appear without
	 * quotes, so an empty strMsg leaves nothing between its commas.
	 */
	@Implementation
	protected static void OnWebViewNotifyJNI(String strCmd, String strMsg, int nPage) {
		record("OnWebViewNotifyJNI", strCmd, strMsg, nPage);
	}

	@Implementation
	protected static void onEditTextChangedJNI(int uiObjectId) {
		record("onEditTextChangedJNI", uiObjectId);
	}

	@Implementation
	protected static void onInputBoxSendButtonClickedJNI(int uiObjectId) {
		record("onInputBoxSendButtonClickedJNI", uiObjectId);
	}

	@Implementation
	protected static void onEditTextHeightChangedJNI(int uiObjectId, int height) {
		record("onEditTextHeightChangedJNI", uiObjectId, height);
	}

	@Implementation
	protected static void onSoftKeyboardShownJNI(int nEditViewId, int nHeight) {
		record("onSoftKeyboardShownJNI", nEditViewId, nHeight);
	}

	@Implementation
	protected static void onSoftKeyboardHiddenJNI(int nEditViewId, int nHeight) {
		record("onSoftKeyboardHiddenJNI", nEditViewId, nHeight);
	}

	@Implementation
	protected static void onEditTextSendButtonTappedJNI(int uiObjectId) {
		record("onEditTextSendButtonTappedJNI", uiObjectId);
	}

	@Implementation
	protected static void onEditTextGetFocusJNI(int uiObjectId) {
		record("onEditTextGetFocusJNI", uiObjectId);
	}

	@Implementation
	protected static void onEditTextLostFocusJNI(int uiObjectId) {
		record("onEditTextLostFocusJNI", uiObjectId);
	}

	@Implementation
	protected static void onEditTextChangedCursorForceJNI(int uiObjectId) {
		record("onEditTextChangedCursorForceJNI", uiObjectId);
	}

	@Implementation
	protected static void OnLineAdapterLoginNotifyJNI(String strCmd, String strMsg) {
		record("OnLineAdapterLoginNotifyJNI", strCmd, strMsg);
	}

	@Implementation
	protected static void GetClipBoardStringJNI(int uiObjectId, String sztext) {
		record("GetClipBoardStringJNI", uiObjectId, sztext);
	}

	@Implementation
	protected static void OnPictureNotifyJNI(String strPath, int type) {
		record("OnPictureNotifyJNI", strPath, type);
	}

	@Implementation
	protected static void OnThumbnailNotifyJNI() {
		record("OnThumbnailNotifyJNI");
	}

	/**
	 * Always answers false to the caller, after recording.
	 */
	@Implementation
	protected static boolean TestQueueEventJNI(String strCmd, String strMsg) {
		record("TestQueueEventJNI", strCmd, strMsg); return false;
	}

	@Implementation
	protected static void eventResourceCopyCompleteJNI() {
		record("eventResourceCopyCompleteJNI");
	}

	@Implementation
	protected static void resultAvailableTwitter(final boolean isAvailable) {
		record("resultAvailableTwitter", isAvailable);
	}

	@Implementation
	protected static void resultAvailableFacebook(final boolean isAvailable) {
		record("resultAvailableFacebook", isAvailable);
	}

	@Implementation
	protected static void resultAvailableLine(final boolean isAvailable) {
		record("resultAvailableLine", isAvailable);
	}

	@Implementation
	protected static void resultGrantedTwitter(final boolean isGranted) {
		record("resultGrantedTwitter", isGranted);
	}

	@Implementation
	protected static void resultGrantedFacebook(final boolean isGranted) {
		record("resultGrantedFacebook", isGranted);
	}

	@Implementation
	protected static void resultGrantedLine(final boolean isGranted) {
		record("resultGrantedLine", isGranted);
	}

	/**
	 * Shares its name with the two-argument overload below, so named("resultFailedPostTwitter")
	 * returns both forms, while the prefix "resultFailedPostTwitter()" finds only this one.
	 */
	@Implementation
	protected static void resultFailedPostTwitter() {
		record("resultFailedPostTwitter");
	}

	@Implementation
	protected static void resultFailedPostFacebook() {
		record("resultFailedPostFacebook");
	}

	@Implementation
	protected static void resultFailedPostLine() {
		record("resultFailedPostLine");
	}

	@Implementation
	protected static void resultFailedPostTwitter(final int statusCode, final String receivedDataString) {
		record("resultFailedPostTwitter", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultFailedPostFacebook(final int statusCode, final String receivedDataString) {
		record("resultFailedPostFacebook", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultFailedPostLine(final int statusCode, final String receivedDataString) {
		record("resultFailedPostLine", statusCode, receivedDataString);
	}

	/**
	 * As with the post results, the no-argument and two-argument overloads record the same name
	 * and differ only inside the brackets.
	 */
	@Implementation
	protected static void resultFailedAchievementFacebook() {
		record("resultFailedAchievementFacebook");
	}

	@Implementation
	protected static void resultFailedAchievementFacebook(int statusCode, String receivedDataString) {
		record("resultFailedAchievementFacebook", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultSucceedAchievementFacebook(int statusCode, String receivedDataString) {
		record("resultSucceedAchievementFacebook", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultSucceedPostTwitter(final int statusCode, final String receivedDataString) {
		record("resultSucceedPostTwitter", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultSucceedPostFacebook(final int statusCode, final String receivedDataString) {
		record("resultSucceedPostFacebook", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultSucceedPostLine(final int statusCode, final String receivedDataString) {
		record("resultSucceedPostLine", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultFailedAchievementLine() {
		record("resultFailedAchievementLine");
	}

	@Implementation
	protected static void resultFailedAchievementLine(final int statusCode, final String receivedDataString) {
		record("resultFailedAchievementLine", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultSucceedAchievementLine(final int statusCode, final String receivedDataString) {
		record("resultSucceedAchievementLine", statusCode, receivedDataString);
	}

	@Implementation
	protected static void resultBandLogin(final int statusCode, final String receivedDataString) {
		record("resultBandLogin", statusCode, receivedDataString);
	}

	@Implementation
	protected static void responseFacebookGraphAPIMe(final String link) {
		record("responseFacebookGraphAPIMe", link);
	}

	@Implementation
	protected static void sendFacebookLoginFail() {
		record("sendFacebookLoginFail");
	}

	@Implementation
	protected static void succeedInviteLine(final boolean isShowPopup) {
		record("succeedInviteLine", isShowPopup);
	}

	@Implementation
	protected static void succeedInviteFacebook(final boolean isShowPopup) {
		record("succeedInviteFacebook", isShowPopup);
	}

	@Implementation
	protected static void succeedInviteTwitter(final boolean isShowPopup) {
		record("succeedInviteTwitter", isShowPopup);
	}

	@Implementation
	protected static void failedInviteLine(final boolean isShowPopup) {
		record("failedInviteLine", isShowPopup);
	}

	@Implementation
	protected static void failedInviteFacebook(final boolean isShowPopup) {
		record("failedInviteFacebook", isShowPopup);
	}

	@Implementation
	protected static void failedInviteTwitter(final boolean isShowPopup) {
		record("failedInviteTwitter", isShowPopup);
	}

	@Implementation
	protected static void cancelledInviteLine(final boolean isShowPopup) {
		record("cancelledInviteLine", isShowPopup);
	}

	@Implementation
	protected static void cancelledInviteFacebook(final boolean isShowPopup) {
		record("cancelledInviteFacebook", isShowPopup);
	}

	@Implementation
	protected static void cancelledInviteTwitter(final boolean isShowPopup) {
		record("cancelledInviteTwitter", isShowPopup);
	}

	@Implementation
	protected static void succeedURLShareLine(final int type, final boolean isShowPopup) {
		record("succeedURLShareLine", type, isShowPopup);
	}

	@Implementation
	protected static void succeedURLShareFacebook(final int type, final boolean isShowPopup) {
		record("succeedURLShareFacebook", type, isShowPopup);
	}

	@Implementation
	protected static void succeedURLShareTwitter(final int type, final boolean isShowPopup) {
		record("succeedURLShareTwitter", type, isShowPopup);
	}

	@Implementation
	protected static void failedURLShareLine(final int type, final boolean isShowPopup) {
		record("failedURLShareLine", type, isShowPopup);
	}

	@Implementation
	protected static void failedURLShareFacebook(final int type, final boolean isShowPopup) {
		record("failedURLShareFacebook", type, isShowPopup);
	}

	/**
	 * Unlike the other URL-share results, the second value is an int error code, so it is recorded
	 * as a number, such as "failedURLShareTwitter(1, 403)", not as true or false.
	 */
	@Implementation
	protected static void failedURLShareTwitter(final int type, final int errorCode) {
		record("failedURLShareTwitter", type, errorCode);
	}

	@Implementation
	protected static void cancelledURLShareLine(final int type, final boolean isShowPopup) {
		record("cancelledURLShareLine", type, isShowPopup);
	}

	@Implementation
	protected static void cancelledURLShareFacebook(final int type, final boolean isShowPopup) {
		record("cancelledURLShareFacebook", type, isShowPopup);
	}

	@Implementation
	protected static void cancelledURLShareTwitter(final int type, final boolean isShowPopup) {
		record("cancelledURLShareTwitter", type, isShowPopup);
	}

	@Implementation
	protected static void onInitVungle(final boolean isSuccess) {
		record("onInitVungle", isSuccess);
	}

	@Implementation
	protected static void onLoadVungle(final int placementId, final int resCode) {
		record("onLoadVungle", placementId, resCode);
	}

	@Implementation
	protected static void onShowAD(final int placementId, final int resCode) {
		record("onShowAD", placementId, resCode);
	}

	@Implementation
	protected static void onCloseAD(final int placementId, final boolean completed, final boolean clickedButton) {
		record("onCloseAD", placementId, completed, clickedButton);
	}

	@Implementation
	protected static void onWillCloseAD(final int placementId) {
		record("onWillCloseAD", placementId);
	}

	@Implementation
	protected static void onDidCloseAD(final int placementId) {
		record("onDidCloseAD", placementId);
	}

	@Implementation
	protected static void onReceiveReward(final int placementId) {
		record("onReceiveReward", placementId);
	}

	@Implementation
	protected static void resultCheckReadPhoneState(boolean isSuccess) {
		record("resultCheckReadPhoneState", isSuccess);
	}

	@Implementation
	protected static void resultLocationPermissionDenied() {
		record("resultLocationPermissionDenied");
	}

	@Implementation
	protected static void onAirCallback(final int airType) {
		record("onAirCallback", airType);
	}

	@Implementation
	protected static void resultCheckSavePermission(final int listener, final boolean isGranted) {
		record("resultCheckSavePermission", listener, isGranted);
	}

	@Implementation
	protected static void RecordingStarted() {
		record("RecordingStarted");
	}

	@Implementation
	protected static void StopRecordingBtnClick() {
		record("StopRecordingBtnClick");
	}

	@Implementation
	protected static void ShowRecordSharePopup(final String path) {
		record("ShowRecordSharePopup", path);
	}

	@Implementation
	protected static void SucceedRecording() {
		record("SucceedRecording");
	}

	@Implementation
	protected static void FailedRecording(final int errorCode) {
		record("FailedRecording", errorCode);
	}

	@Implementation
	protected static void SucceedExporting() {
		record("SucceedExporting");
	}

	@Implementation
	protected static void HideRecordSharePopup() {
		record("HideRecordSharePopup");
	}

	/**
	 * Returns 0 even after SetRecordingStatus, since the status passed there is only recorded,
	 * never kept.
	 */
	@Implementation
	protected static int GetRecordingStatus() {
		record("GetRecordingStatus"); return 0;
	}

	@Implementation
	protected static void SetRecordingStatus(final int status) {
		record("SetRecordingStatus", status);
	}

	@Implementation
	protected static void ShowRecordingBtn() {
		record("ShowRecordingBtn");
	}

	@Implementation
	protected static void HideRecordingBtn() {
		record("HideRecordingBtn");
	}

	/**
	 * The long is boxed to Long and printed in decimal with no suffix: sec 12 and fileSize 2048
	 * give "SetRecordedInfo(12, 2048)".
	 */
	@Implementation
	protected static void SetRecordedInfo(final int sec, final long fileSize) {
		record("SetRecordedInfo", sec, fileSize);
	}

	@Implementation
	protected static void GetNoticeNewCnt(final int type) {
		record("GetNoticeNewCnt", type);
	}

	@Implementation
	protected static void OnSDKLoginNotify(boolean isError, boolean isCancel, String szJson) {
		record("OnSDKLoginNotify", isError, isCancel, szJson);
	}

	/**
	 * Doubles print through Double.toString, so whole values keep a ".0": lat 35 and lon 139.5
	 * give "OnUpdateLocation(35.0, 139.5)".
	 */
	@Implementation
	protected static void OnUpdateLocation(final double lat, final double lon) {
		record("OnUpdateLocation", lat, lon);
	}

	@Implementation
	protected static void InfoSetAppInfo(final String marketAppLink, final String marketBrowserLink, final String marketShortUrl, final String version) {
		record("InfoSetAppInfo", marketAppLink, marketBrowserLink, marketShortUrl, version);
	}

	@Implementation
	protected static void VideoPlayerComplete() {
		record("VideoPlayerComplete");
	}

	/**
	 * Returns null to the caller after recording; GetLocaleText below does the same for every
	 * locale_id.
	 */
	@Implementation
	protected static String GetSkipLocaleText() {
		record("GetSkipLocaleText"); return null;
	}

	@Implementation
	protected static void SetVideoPath(final String path) {
		record("SetVideoPath", path);
	}

	@Implementation
	protected static void AvatarCameraFinish(String filepath) {
		record("AvatarCameraFinish", filepath);
	}

	@Implementation
	protected static void VideoCameraFinish(String filepath) {
		record("VideoCameraFinish", filepath);
	}

	@Implementation
	protected static void YahooLoginComplete(String data) {
		record("YahooLoginComplete", data);
	}

	@Implementation
	protected static void SetGuideValueForInviteFriend(String strClickLabel) {
		record("SetGuideValueForInviteFriend", strClickLabel);
	}

	@Implementation
	protected static String GetLocaleText(int locale_id) {
		record("GetLocaleText", locale_id); return null;
	}
}
