package jp.quatenex.lineplay.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.CallbackManager;
import com.veldemex.ArtsWebViewLayout;
import com.veldemex.message.PfHandler;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectActivity;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectUtil;
import jp.quatenex.lineplay.android.lan.LANUtil;
import jp.quatenex.lineplay.android.profile.ProfileImageActivity;
import jp.quatenex.lineplay.android.util.PreferencesUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity
 *
 */
public class LinePlay extends Cocos2dxActivity implements LinePlayConstants,
		NEditText.OnSoftKeyboardVisibleListener {

	public CallbackManager callbackManager;
	public boolean fShareMoreButton = false;
	public boolean fInviteMoreButton = false;

	/**
	 * This stays -1 until a camera or album action stores a type.
	 */
	public static int CameraCallbackType = -1;

	private boolean fOpenWebBrower = false;
	private boolean fRunMedia = false;

	private ArtsWebViewLayout m_webLayout;

	private boolean mReserveBandLoginFlag = false;
	private Intent mReserveBandLoginData = null;
	private int mReserveBandLoginResultCode = 0;
	private int mReserveBandLoginRequestCode = 0;
	private boolean mEmailChooserOpened = false;

//  InputBox 관련
	private boolean mIsShowMessageInputBox;
	private boolean mIsShowEditText;
	private EditText mInputBoxEditText;
	private Button mInputBoxSendButton;

	private int mInputBoxSenderId;
	private Message mMessage = null;

	public static Context mContext;
	public static Activity mActivity;

	static ArrayList<String> arrRecordingFile;

	ValueCallback<Uri[]> uploadMessage_and;

	public static final String TAG;

	//region InputBox 사용
	// subviews

	private LinearLayout mInputBoxRelativeLayout;
	// subviews (end)

	private void clearInputBox() {
		// Calling this again after the box is removed does nothing. The sender id goes back to -1
		// together with the views.
		if (mInputBoxRelativeLayout != null) {

	        m_webLayout.removeView(mInputBoxRelativeLayout);
			mInputBoxRelativeLayout = null;
			mInputBoxEditText = null;
			mInputBoxSendButton = null;

			mInputBoxSenderId = -1;
		}
	}

	public float getSoftKeyboardHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The keyboard height is estimated from the screen, not measured from the keyboard: half
		// the height minus a tenth, with integer division. For example, 1920 px gives 960 - 192 =
		// 768.
		float height = (metrics.heightPixels / 2) - (metrics.heightPixels / 10);
		return height;
	}

	@Override
	public void onSoftKeyboardShown() {

		if (mInputBoxRelativeLayout != null) {
			// The height is truncated to int for the native side, and nothing is sent while no
			// input box exists.
			PfQueueEvent.getInstance().CallOnSoftKeyboardShownJNI(mInputBoxSenderId, (int) getSoftKeyboardHeight());
		}

	}

	@Override
	public void onSoftKeyboardHidden() {
		if (mInputBoxRelativeLayout != null) {
			PfQueueEvent.getInstance().CallOnSoftKeyboardHiddenJNI(mInputBoxSenderId, 0);
		}
	}

	private void showSoftKeypad(final View v, boolean forceToShow) {
		if (v == null) {
			return;
		}

		// The keyboard is requested only if the view actually takes focus; otherwise nothing is
		// shown and no event is sent.
		if (v.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, forceToShow? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);

			if (v instanceof NEditText) {
				NEditText editText = (NEditText) v;
				// The NEditText flag keeps a second show call from sending a duplicate shown
				// event.
				if (editText.isSoftKeyShown() == false) {
					editText.setIsSoftKeyShown(true);
					onSoftKeyboardShown();
				}
			}
		}

	}

	private void hideSoftKeypad(View v) {
		if (v == null) {
			return;
		}

		// The hide request runs whether or not the view had focus. Only an NEditText whose flag
		// was set produces a hidden event.
		v.clearFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		if (v instanceof NEditText) {
			NEditText editText = (NEditText) v;
			if (editText.isSoftKeyShown() == true) {
				editText.setIsSoftKeyShown(false);
				onSoftKeyboardHidden();
			}
		}
	}

	private void updateEditTextState(boolean isShow, boolean typeLine) {

		mIsShowEditText = isShow;
		mIsShowMessageInputBox = typeLine;
	}

	//endregion

	//region NBP

	public void checkCommonNotice() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NoticeOption option = new NoticeOption();
				// The "RC" phase leaves out force-update notices; every other phase shows all
				// three types.
				if (getString(R.string.phase).equals("RC")) {
					option.addShowingType(NotificationType.update);
					option.addShowingType(NotificationType.system);
				} else {
					option.addShowingType(NotificationType.forceupdate);
					option.addShowingType(NotificationType.update);
					option.addShowingType(NotificationType.system);
				}
				LineNotice.showNotices(true, option, LANUtil.lineNoticeCallback);
			}
		});
	}

	public void getNoticeNewCnt(int cnt) {
		PfQueueEvent.getInstance().CallGetNoticeNewCntJNI(cnt);
	}

	//endregion

	//region Purchase
	public void purchase(final String productKey, final String paymentType,
                         final String strPrice, final double priceUSD,
                         final String priceJPY, final String productName, final String imageURL,
                         final String productCode, final int cnt) {

		String priceCurrency = Double.toString(priceUSD);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					CoinBillingManager.purchaseItem(productKey, imageURL,
							productName);
				}
			}
		});
	}

	public void purchaseSetup(final String setupData) {
		CoinBillingManager.setupBilling(setupData, new MyPurchaseListener());
	}
	//endregion

	//region Adjust 트래킹
	public void AJTrackPurchase(String eventToken, String currency, double amount)
	{
		AdjustEvent adjustEvent = new AdjustEvent(eventToken);
		// Revenue is attached as the given amount in the given currency code.
		adjustEvent.setRevenue(amount, currency);

		Adjust.trackEvent(adjustEvent);
	}

	public void AJTrackEvent(String eventID)
	{
		AdjustEvent adjustEvent = new AdjustEvent(eventID);
		Adjust.trackEvent(adjustEvent);
	}

	public void AJTrackEventParams(String eventID, String params)
	{
		try {
			JSONObject obj = new JSONObject(params);
			// The expected shape is {"params":[{"paramKey":...,"paramValue":...}]}. Malformed JSON
			// or a missing key is logged, and the event is not tracked at all.
			JSONArray paramsJsonArray = obj.getJSONArray("params");
			AdjustEvent adjustEvent = new AdjustEvent(eventID);
			int i;
			for ( i = 0; i < paramsJsonArray.length(); i++) {
				adjustEvent.addCallbackParameter(paramsJsonArray.getJSONObject(i).getString("paramKey"), paramsJsonArray.getJSONObject(i).getString("paramValue"));
			}
			Adjust.trackEvent(adjustEvent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void AJgdprForgetMe()
	{
		Adjust.gdprForgetMe(mContext);
	}

	public void AJEnabled(boolean isEnabled)
	{
		Adjust.setEnabled(isEnabled);
	}
	//endregion

	//region 카메라
	public void doTakePhotoAction(int nType) {
		// fRunMedia blocks a second camera or album request. It is set before the permission
		// checks, so a failed check leaves it set and the message kept in mMessage.
		// onActivityResult clears it for the media request codes.
		if (fRunMedia)
			return;

		fRunMedia = true;
		final int type = nType;
		Message msg = new Message();
		msg.what = 400;
		msg.obj = new PfHandler.MessageTypeInt(type);
		mMessage = msg;

		// The camera path needs both permission checks to pass, while the album path below needs
		// only the second one.
		if (!checkPermission(2,
				104))
			return;
		if (!checkPermission(4,
				104))
			return;

		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	public void doTakePhotoActionInGLThread(int nType) {
		// The type is stored in the static field so the result handler can pass it to
		// CallBackPicture.
		CameraCallbackType = nType;
		final int type = nType;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!DiaryImageSelectUtil.takePicture(LinePlay.this,
						type)) {
					LinePlay.toastMakeText(R.string.resource_copy);
				}
			}
		});
	}

	public void doTakeAlbumAction(int nType) {
		if (fRunMedia)
			return;

		fRunMedia = true;

		final int type = nType;
		Message msg = new Message();
		msg.what = 401;
		msg.obj = new PfHandler.MessageTypeInt(type);
		mMessage = msg;

		if (!checkPermission(4,
				105))
			return;

		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);

	}

	public void doTakeAlbumActionInGLThread(int nType) {

		CameraCallbackType = nType;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This reads the static field when the runnable runs, so it sees the value stored
				// by the latest call.
				DiaryImageSelectUtil.selectPhotoFromAlbum(LinePlay.this,
						CameraCallbackType);
			}
		});
	}
	//endregion


	//region 사진 저장

	@SuppressLint("InlinedApi")
	public boolean ImageSaveToPhotoLib(String strPath, String saveName,
			boolean fTemp) {
		boolean isSuccess = false;

		String strFileTitle = "lineplay_" + String
				.valueOf(System.currentTimeMillis()) + ".jpg";
		// An empty saveName keeps the timestamped default name. A null saveName throws before the
		// try block.
		if (saveName.length() > 0)
			strFileTitle = saveName;

		String strPathDirPath = fTemp ? FileUtils
				.getPhotoLibTempPath() : FileUtils
				.getPhotoLibPath();

		try {
			File destFile = null;
			destFile = new File(strPathDirPath, strFileTitle);

			FileInputStream fis = new FileInputStream(strPath);
			FileOutputStream fos = new FileOutputStream(destFile);

			int data = 0;
			byte[] buf = new byte[1024];
			while ((data = fis.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, data);
			}

			CustomLog.d(TAG, "Copy : " + destFile.getAbsolutePath());
			fos.close();
			fis.close();
			// Only copies into the permanent library are recorded in arrRecordingFile; temp copies
			// are not.
			if (!fTemp) {
				arrRecordingFile.add(destFile.getAbsolutePath());
			}
			// Success means the whole source was copied. Any exception, including a missing source
			// or directory, returns false.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;

	}

	@SuppressLint("InlinedApi")
	public boolean ImageDeleteToPhotoLib(String strPath, boolean fTemp) {
		boolean isSuccess = false;

		File destFile;
		try {
			// Temp files are deleted directly by path. Permanent files are removed through their
			// MediaStore row, matched on the DATA column.
			if (fTemp) {
				String strPathDirPath = FileUtils
						.getPhotoLibTempPath() + "/" + strPath;
				destFile = new File(strPathDirPath);
				if (destFile.exists()) {
					destFile.delete();
				}

			} else {
				String strPathDirPath = FileUtils.getPhotoLibPath()
						+ "/" + strPath;
				Uri fileUri = Uri.parse(strPathDirPath);

				String localPath = fileUri.getPath();
				Cursor cur = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Images.Media.DATA + " = ?",
						new String[] { localPath }, null);
				if (cur.moveToNext()) {
					int id = cur.getInt(0);
					Uri uri = ContentUris.withAppendedId(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

					// Delete the corresponding media content
					getContentResolver().delete(uri, null, null);
				}
			}
			// This still returns true when no file or MediaStore row matched and nothing was
			// deleted.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	//endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The file path is read before the intent extras are cleared; request codes 10 and 11 use
		// it below.
		String resultPath = "";
		if (data != null) {
			resultPath = data.getStringExtra("filepath");
		}
		removeIntentData();
		removeIntentExtrasAll();

		// Facebook exceptions are caught, so the request-code handling below still runs.
		if (FacebookUtil.getInstance(mActivity).isInitFBSDK() == true) {
			try {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		CustomLog.i("LinePlay", "onActivityResult....");

		if (requestCode == 140610) {
			if(uploadMessage_and == null){
				return;
			}

			if (uploadMessage_and != null) {

				// parseResult may give null on cancel. It is still delivered, and the callback is
				// then dropped so it is answered only once.
				Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
				uploadMessage_and.onReceiveValue(results);
				uploadMessage_and = null;
			}

		} else if (requestCode == 100) {
			ImageDeleteToPhotoLib("lineCamera_temp.png", true);
		} else if (requestCode == 101) {
			fRunMedia = false;

			if (resultCode == RESULT_OK) {

				// Result 101: the diary image is built from a fixed temp file. saveName stays
				// empty when writing fails.
				String
						path =
						FileUtils.getPhotoLibTempPath()
								+ "/" + "lineCamera_write.jpg";

				boolean
						isWriting =
						DiaryImageSelectUtil
								.saveImageFileForDiary(path,
										LinePlay.this);

				String saveName = "";
				if (isWriting) {
					saveName = getFilesDir().getPath() + "/image.jpg";
				}

				String dataJson = MakeOfflinePushJson("diarywrite", saveName, "", "");

				if (dataJson.length() > 0) {
					PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(dataJson);
				}

			} else if(resultCode == RESULT_CANCELED) {
				CustomLog.d(TAG, "REQUEST_LINE_CAMERA_RUN:RESULT_CANCELED");
			}

			// The temp file is deleted on every result, cancelled or not.
			ImageDeleteToPhotoLib("lineCamera_write.jpg", true);
		} else if(requestCode == 20000) {
			if (data == null) {
				return;
			}
			// The source tag is read before the result check so that both the success and cancel
			// branches can route by it.
			String from = (String) data.getExtras().get("from");

			if(resultCode == RESULT_OK) {
				CustomLog.d(TAG, "twitter from:" + from);
				try {
					String verifier =  (String) data.getExtras().get("oauth_verifier");
					final String oauthVerifier = verifier;
					// The token exchange makes a network request, so it runs on its own thread.
					// Both tokens are saved to preferences before any callback is sent.
					new Thread(){
						public void run(){
							try {
                                twitter4j.auth.AccessToken accessToken = TwitterUtil.mTwitter.getOAuthAccessToken(oauthVerifier);
								PreferencesUtil.setAppPreferences(mContext, "oauth_token", accessToken.getToken());
								PreferencesUtil.setAppPreferences(mContext, "oauth_token_secret", accessToken.getTokenSecret());

								if(from.equals("MAIN")) {

									JSONObject root = new JSONObject();
									root.put("strLineMID", "");
									root.put("strLineAccessToken", accessToken.getToken());
									root.put("strTwSecretToken", accessToken.getTokenSecret());
									root.put("strLineRefreshToken", "");
									root.put("strLineExpiresDate", "");
									root.put("strSocialType", "TW");

									PfQueueEvent.getInstance().CallOnSDKLoginNotify(false, false, root.toString());

								} else if(from.equals("DIARY")) {
									PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(true);
								} else if(from.equals("INVITE")) {
									TwitterUtil.getInstance(LinePlay.this).doInvite();
								} else if(from.equals("URLSHARE_MYROOM")) {
									TwitterUtil.getInstance(LinePlay.this).doURLShare(1);
								} else if(from.equals("URLSHARE_DIARY")) {
									TwitterUtil.getInstance(LinePlay.this).doURLShare(2);
								}

							} catch (Exception e) {
								// A failure inside the thread reports a login failure for MAIN.
								// Every other source gets a denied grant, including INVITE and the
								// URL shares.
								if(from != null && from.equals("MAIN")) {
									PfQueueEvent.getInstance().CallOnSDKLoginNotify(true, false, "");
								} else {
									PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
								}
								e.printStackTrace();
							}
						}
					}.start();
				} catch(Exception e) {
					// A failure before the thread starts has its own routing. INVITE gets an
					// invite-failed callback, and any other source gets no callback.
					if(from != null && from.equals("MAIN")) {
						PfQueueEvent.getInstance().CallOnSDKLoginNotify(true, false, "");
					} else if(from != null && from.equals("DIARY")) {
						PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
					} else if(from != null && from.equals("INVITE")) {
						PfQueueEvent.getInstance().CallFailedInviteTwitterJNI(true);
					}
					e.printStackTrace();
				}

			} else {
				Log.d("TWLOG", "TWITTER_LOGIN_CODE RESULT_CANCELED from == " + from);
				// Each source gets its own cancel callback. A null or unknown source falls back to
				// a denied grant.
				if(from != null && from.equals("MAIN")) {
					PfQueueEvent.getInstance().CallOnSDKLoginNotify(true, false, "");
				} else if(from != null && from.equals("DIARY")) {
					PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
				} else if(from != null && from.equals("INVITE")) {
					PfQueueEvent.getInstance().CallFailedInviteTwitterJNI(true);
				} else if(from != null && from.equals("URLSHARE_MYROOM")) {
					PfQueueEvent.getInstance().CallCancelledURLShareTwitterJNI(1, true);
				} else if(from != null && from.equals("URLSHARE_DIARY")) {
					PfQueueEvent.getInstance().CallCancelledURLShareTwitterJNI(2, true);
				} else {
					PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
				}
			}
		} else if ((requestCode == 1) || (requestCode == 5) || (requestCode == 3) || (requestCode == 7)) {
			// The flag must be cleared before doTakeAlbumAction below, or that call would return
			// at once.
			fRunMedia = false;
			if (resultCode == RESULT_OK) {

				Intent intent = new Intent(this,
						DiaryImageSelectActivity.class);
				// The picked item is passed on under the same request code, so that activity's
				// result comes back into this branch.
				intent.setData(data.getData());
				intent.putExtra("type",
						requestCode);
				startActivityForResult(intent,
						requestCode);
			} else if (resultCode == RESULT_CANCELED) {

				// The album is reopened only when the select screen set isCanceled. The flag is
				// reset first so that a single cancel reopens it only once.
				if(DiaryImageSelectUtil.isCanceled)
				{
					DiaryImageSelectUtil.isCanceled = false;
					doTakeAlbumAction(requestCode);
					CustomLog.d(TAG, "PICKERTYPE_PHOTOLIBRARY_PROFILE:RESULT_CANCELED");
				}
			}
		} else if (requestCode == 8) {
			fRunMedia = false;
			if (resultCode == RESULT_OK) {

				Intent intent = new Intent(this,
						ProfileImageActivity.class);
				intent.putExtra("type",
						8);
				startActivity(intent);
			} else if (resultCode == RESULT_CANCELED) {
				CustomLog.d(TAG,
						"PICKERTYPE_TAKEPHOTO_PROFILE:RESULT_CANCELED");
			}
		} else if (requestCode == 9) {
			fRunMedia = false;
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this,
						ProfileImageActivity.class);
				intent.setData(data.getData());
				intent.putExtra("type",
						requestCode);
				startActivity(intent);
			} else if (resultCode == RESULT_CANCELED) {

				if(DiaryImageSelectUtil.isCanceled)
				{
					DiaryImageSelectUtil.isCanceled = false;
					doTakeAlbumAction(requestCode);
					CustomLog.d(TAG,
							"PICKERTYPE_PHOTOLIBRARY_PROFILE:RESULT_CANCELED");
				}
			}
		} else if (requestCode == 9100) {

			// 결과를 보관해 두고 나중에 처리한다.
			mReserveBandLoginFlag = true;
			mReserveBandLoginData = data;
			mReserveBandLoginResultCode = resultCode;
			mReserveBandLoginRequestCode = requestCode;
		} else if (requestCode == 12345) {

			fOpenWebBrower = false;

		} else if (requestCode == 15001) {

			// The share and invite flags are cleared 500 ms after the result arrives, not right
			// away.
			Handler timer = new Handler();
			timer.postDelayed(new Runnable() {
				@Override
				public void run() {
					fShareMoreButton = false;
				}
			}, 500);
		} else if (requestCode == 15002) {

			Handler timer = new Handler();
			timer.postDelayed(new Runnable() {
				@Override
				public void run() {
					fInviteMoreButton = false;
				}
			}, 500);
		} else if (requestCode == 971902) {
			fRunMedia = false;
			if (resultCode == RESULT_OK) {

				PfQueueEvent.getInstance().CallBackPicture(
						requestCode, resultCode, data, CameraCallbackType);
			}
		} else if (requestCode == 10) {

			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallAvatarCameraFinish(
						resultPath);
			}
		} else if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallVideoCameraFinish(
						resultPath);
			}
		} else if (requestCode == 15003) {
			CustomLog.i(TAG, "REQUEST_CODE_INVITE_TO_MAIL_CHOOSER");
			mEmailChooserOpened = false;
		}
		else if (requestCode != 12345) {
			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallBackPicture(
						requestCode, resultCode, data, CameraCallbackType);
			}
		}
	}
}
