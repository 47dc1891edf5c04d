package jp.quatenex.lineplay.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Message;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import com.navercorp.nelo2.android.NeloLog;
import com.veldemex.message.PfHandler;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import jp.quatenex.lineplay.android.common.receiver.NetworkConnectivityReceiver;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectUtil;
import jp.quatenex.lineplay.android.push.PushController;
import jp.quatenex.lineplay.android.push.PushData;
import jp.quatenex.lineplay.login.LoginAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class LinePlay extends Cocos2dxActivity implements LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener {

	public static final String TAG;
	public static Activity mActivity;

	private LinearLayout m_gameWebLayout;
	private WebView m_gameWebView;

	private boolean fOpenWebBrower = false;	//	중복 호출 방지

	// ######## CustomAlert ########
	public void ShowCustomAlert(String strTitle, String strMessage, int nButton1, int nButton2, int nParam1, int nParam2, int nParam3) {
		// Button codes travel as text, e.g. 1 becomes "1".
		new NativeCall(this).ShowCustomAlert(strTitle, strMessage, String.valueOf(nButton1), String.valueOf(nButton2), nParam1, nParam2, nParam3);
	}

	public void ShowCustomAlertForString(String strTitle, String strMessage, String strButton1, String strButton2, int nParam1, int nParam2, int nParam3) {
		new NativeCall(this).ShowCustomAlert(strTitle, strMessage, strButton1, strButton2, nParam1, nParam2, nParam3);
	}

	public void ShowCustomAlertForString(String strTitle, String strMessage, String strButton1, int nParam2, int nParam3) {
		// With a single button, the second label is "" and nParam1 is always 0.
		new NativeCall(this).ShowCustomAlert(strTitle, strMessage, strButton1, "", 0, nParam2, nParam3);
	}

	// ######## AppUpdate(15) ########
	// 1. AppUpdate message handle
	/**	 comment
    * AppUpdate Web
    **/
	public void openAppUpdateBrowser(String strWebUrl) {
		Message msg = new Message();
		msg.what = 502;
		msg.obj = new PfHandler.MessageTypeStr(strWebUrl);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	public void openAppUpdateBrowserInGLThread(final String strWebUrl) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strWebUrl));
		startActivity(browserIntent);
		// Closes this activity right after the update page is launched, so the game leaves the
		// foreground for good.
		finish();
	}

	// ######## WebBrowser(16) ########
	// 1. WebBrowser message handle
	/**	 comment
    * Open inner Browser
    **/
	public void openWebBrowser(final String strUrl) {
		// Once set by the first call, every later call returns here without posting a message.
		if (fOpenWebBrower)
			return;

		fOpenWebBrower = true;
		CustomLog.d("Browser", "openWebBrowser url:" + strUrl);
		Message msg = new Message();
		msg.what = 500;
		msg.obj = new PfHandler.MessageTypeStr(strUrl);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	public void openWebBrowserInGLThread(final String strUrl) {
		CustomLog.d("Browser", "openWebBrowserInGLThread new activity url:" + strUrl);

		LinePlay.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
						// The result comes back to onActivityResult with request code 12345. A
						// missing browser throws, and the exception is only printed.
						mActivity.startActivityForResult(browserIntent, 12345);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		});
	}

	public int CheckNetwork(){
		return NetworkConnectivityReceiver.getTypeOfNetworkConnection(mActivity);
	}

	/**
	* @메소드명 : RegisterOffLinePush
	* @설명 : 푸시 등록
	*/
	public  void RegisterOffLinePush()    {
		Message msg = new Message();
		msg.what = 110;
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * line release. Call state is logout
    **/
	public void ReleseLineAdapter() {
		Message msg = new Message();
		msg.what = 108;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	// ######## LineLogin(13) ########
	// 1. LineLogin message handle
	/**	 comment
    * Line app to app login
    * @param strHttpUrl - host
    * @param strCountry - country
    * @param strLang - language
    **/
	public void LineLoginAppToApp(String strHttpUrl, String strCountry, String strLang) {
		// Initializes the LINE adapter synchronously, before the login message is queued.
		LoginAdapter.InitLineAdapter(this);// Line sdk init
		Message msg = new Message();
		msg.what = 104;
		msg.obj = new PfHandler.MessageTypeStrArr(strHttpUrl, strCountry, strLang);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * Install Line app
    * @param strHttpUrl - host
    * @param strCountry - country
    * @param strLang - language
    **/
	public void InstallLineApp(String strHttpUrl, String strCountry, String strLang){
		Message msg = new Message();
		msg.what = 105;
		msg.obj = new PfHandler.MessageTypeStrArr(strHttpUrl, strCountry, strLang);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	* @메소드명 : BandLogin
	* @설명 : Band로그인
	*/
	public void BandLogin()
	{
		Message msg = new Message();
		msg.what = 1091;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * Update LinePlay app
    * @param strHttpUrl - host
    * @param strCountry - country
    * @param strLang - language
    **/
	public void UpdateLinePlayApp(String strHttpUrl, String strCountry, String strLang){
		Message msg = new Message();
		msg.what = 107;
		msg.obj = new PfHandler.MessageTypeStrArr(strHttpUrl, strCountry, strLang);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * Line web to app. (Line id use)
    * @param strEmail - email
    * @param strPassword - password
    **/
	public void LineLoginNaverId(String strEmail, String strPassword) {
		LoginAdapter.InitLineAdapter(this);
		Message msg = new Message();
		msg.what = 106;
		msg.obj = new PfHandler.MessageTypeStrTwo(strEmail, strPassword);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * Line login. Line web to app
    **/
	public void LineLoginWeb() {
		LoginAdapter.InitLineAdapter(this);
		Message msg = new Message();
		msg.what = 109;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * Show line appi install dialog
    * @param strMessage - Viewing message
    * @param strLeftBtn - CANCEL btn name
    * @param strRightBtn - OK btn name
    **/
	public void ExecuteShowLineInstallDialog(String strMessage, String strLeftBtn, String strRightBtn) {
		if ( LoginAdapter.IsLineInstalled()) {
			CustomLog.i("PfHandler", "Execute LineApp MESSAGE");
			startActivity(getPackageManager().getLaunchIntentForPackage("jp.quatenex.line.android"));
		} else {
			ShowLineInstallDialog(strMessage, strLeftBtn, strRightBtn);
		}
	}

	/**	 comment
    * Show line app install dialog
    **/
	@SuppressWarnings("unused")
	public void ShowLineInstallDialog() {
		ShowLineInstallDialog("Would you like to move to the App Store \nto download the LINE app?", "Cancel", "Ok");
	}

	/**
	 * @usage	Show line app install dialog
	 * @param	strMessage - Viewing message
	 * @param	strLeftBtn - CANCEL btn name
	 * @param	strRightBtn - OK btn name
	 */
	public void ShowLineInstallDialog(String strMessage, String strLeftBtn, String strRightBtn) {
		new AlertDialog.Builder(this)
		.setMessage(strMessage)
		.setInverseBackgroundForced(true)
		.setPositiveButton(strLeftBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				PfQueueEvent.getInstance().CallLineAdapterLoginNotifyJNI("lineInstall", "lineInstall");
			}
		})
		.setNegativeButton(strRightBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				gotoAndroidPlayForInstallLineApp(mActivity);
			}
		})
		.create()
		.show();
	}

	//////////////////////////////////////App update app///////////////////////////////////////////////////
	public void ShowLinePlayUpdataDialog(String strMessage, String strLeftBtn, String strRightBtnUrlLink) {
		final String strUrlLink;
		// A null link falls back to the store page. An empty string is passed through unchanged.
		if ( strRightBtnUrlLink == null) {
			strUrlLink = "https://play.google.com/store/apps/details?id=jp.quatenex.lineplay.android" ;
		} else {
			strUrlLink = strRightBtnUrlLink;
		}
		// Not cancelable, and the only button posts the update URL, so the user cannot dismiss
		// this dialog any other way.
		new AlertDialog.Builder(LinePlay.this)
		.setCancelable(false)
		.setMessage(strMessage)
		.setNegativeButton(strLeftBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				openAppUpdateBrowser(strUrlLink);
			}
		})
		.create()
		.show();
	}

	// ######## ClipBoard(## ) ########
	// 1. ClipBoard message handle
	/**
	 * @param str - string stored in ClipBoard
	 * @summary : Send a string to GL thread to store in ClipBoard.
	 */
	public void SendMsg_setStringToClipBoard(byte[] str) {
		String strStringToClipBoard = null;
		try {
			// UTF-8 is a charset every Java platform must support. The string stays null only if
			// this exception were thrown.
			strStringToClipBoard = new String(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.what = 150;
		msg.obj = new PfHandler.MessageTypeStr(strStringToClipBoard);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
	/**
	 * @usage	Store string in ClipBoard
	 * @param	strStringToClipBoard - string stored in ClipBoard
	 */
	public void setStringToClipBoard(String strStringToClipBoard) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", strStringToClipBoard);
		clipboard.setPrimaryClip(clip);
	}
	/**
	 * @param iHashMasterId - hashMasterId
	 * @summary : Send message to GL thread to take ClipBoard string.
	 */
	public void SendMsg_getStringToClipBoard(int iHashMasterId)	{
		Message msg = new Message();
		msg.what = 151;
		msg.obj = new PfHandler.MessageTypeInt(iHashMasterId);
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * @usage	Take ClipBoard string
	 * @param	iHashMasterId - hash master id
	 */
	public void getStringFromClipBoard(int iHashMasterId) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null) {
			ClipData clip = clipboard.getPrimaryClip();
			if(clip != null) {
				ClipData.Item item = clip.getItemAt(0);

				if((item != null) && (item.getText() != null)) {
					// Copies the CharSequence, which may carry styling, into a plain String for
					// native code.
					StringBuilder strBuilder = new StringBuilder(item.getText().length());

					strBuilder.append(item.getText());

					// When there is no clip or no text, native code never gets a reply for this
					// id.
					PfQueueEvent.GetClipBoardStringJNI(iHashMasterId, strBuilder.toString());
				}
			}
		}
	}
	//////////////////////////////////////////////////////////////////////
	// ######## Memory(## ) ########
	// 1. Memory message handle
	/**	 comment
    * Check java memory size
    * @param bAlamAge - Display warning message
    **/
	public void CheckMemorySize(boolean bAlamAge)	{
		Cocos2dxHandler messageHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();

		// Without a handler the check is silently skipped. The other senders in this class do not
		// guard this.
		if(messageHandler == null)
			return;

		Message msg = new Message();
		msg.what = 120;
		msg.obj = new PfHandler.MessageTypeBool(bAlamAge);
		messageHandler.sendMessage(msg);
	}

	/**	 comment
    * Check native heap memory size
    * @param nSize - minimum free percent
    **/
	public void CheckMemoryNativeHeapSize(int nSize)	{
		Cocos2dxHandler messageHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();

		if(messageHandler == null)
			return;

		Message msg = new Message();
		msg.what = 121;
		msg.obj = new PfHandler.MessageTypeInt(nSize);
		messageHandler.sendMessage(msg);
	}

	/**
	 * @usage	Check native memory size at GL thread
	 * @param	nSize - minimum free percent
	 */
	public void CheckMemorySizeNativeHeapInGLThread(int nSize) {
		long nativeHeapSize = 0;
		long nativeHeapAllocatedSize = 0;
		long nativeHeapFreeSize = 0;

		try {
			nativeHeapSize = Debug.getNativeHeapSize();
			nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
			nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

		String strMemoryCapacity = "native memHeap:" + nativeHeapSize +
								   ", allocated:" +	nativeHeapAllocatedSize +
								   ", free:" + nativeHeapFreeSize;


        // Example: 4 MB free of a 32 MB heap gives 12.5. If the Debug calls threw, both values are
        // 0 and 0/0 is NaN. NaN < nSize is false, so no warning is raised.
        float nPercent = (float)(nativeHeapFreeSize)/(float)nativeHeapSize * 100;
        CustomLog.i("MemoryCheck","Native percent:" + nPercent);
        CustomLog.i("MemoryCheck","Native " + strMemoryCapacity);

        CustomLog.i("MemoryCheck","Percent:" + nPercent + ", nPercent:" + (float) nSize);
		//	nPercent가 nSize보다 작을 경우 경고창을 보여준다
		if(nPercent < nSize) {
			CustomLog.e("MemoryCheck", "CallMemoryWarningNotify");
			PfQueueEvent.getInstance().CallMemoryWarningNotify();
		}
	}

	/**
	 * @usage	Check memeory size completely
	 * @param	bAlamAge - Display warning
	 */
	public void CheckMemorySizeInGLThread(boolean bAlamAge)	{
		long maxHeapSize = 0;
		long nativeHeapSize = 0;
		long nativeHeapAllocatedSize = 0;
		long nativeHeapFreeSize = 0;

		long nATotalMemory = 0;
		long nAFreeMemory1 = 0;
		// Stays -1 in the log if the Runtime calls threw before the subtraction.
		long nAUsedMemory = -1;
		long nFreePercentage = 0;

		try {
			Runtime info = Runtime.getRuntime();
			maxHeapSize = info.maxMemory();
			nAFreeMemory1 = info.freeMemory();
			nATotalMemory = info.totalMemory();
			nAUsedMemory = (nATotalMemory - nAFreeMemory1);

			nativeHeapSize = Debug.getNativeHeapSize();
			nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
			nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

		// Integer division truncates. For example, 9 MB free of 64 MB total gives 14, not 14.06.
		nFreePercentage = nAFreeMemory1 * 100 / nATotalMemory;

		String strMemoryCapacity = "maxMemory:" + maxHeapSize +
				", total:" + nATotalMemory +
				", usedSize:" + nAUsedMemory +
				", freeSize:" + nAFreeMemory1 +
				", Free percent:" + nFreePercentage;

		String strMemoryCapacityNative = "native memHeap:" + nativeHeapSize +
										 ", allocated:" + nativeHeapAllocatedSize +
										 ", free:" + nativeHeapFreeSize;

		CustomLog.i("MemoryCheck", strMemoryCapacity);
		CustomLog.i("MemoryCheck", strMemoryCapacityNative);

		if (bAlamAge)			//	bAlamAge가 true일 경우 무조건 경고창 표시
			PfQueueEvent.getInstance().CallMemoryWarningNotify();
		else {					//	nativeHeap의 여유 사이즈가 2MB 미만이면 경고창 표시
			// This threshold applies only when a warning was not already forced by bAlamAge.
			if (nativeHeapFreeSize < 2 * 1024 * 1024)
				PfQueueEvent.getInstance().CallMemoryWarningNotify();
		}
	}
	// ######## Badge(## ) ########
	// 1. Badge message handle
	/**
	 * @summary : Get current badge state of the application
	 * @return Return value is number of push messages.
	 */

	public int getApplicationIconBadge() {
		// Reads the counter directly, while setting it goes through message 600.
		return PushController.badgeCnt;
	}

	/**
	 * @param badgeCount - badgeCount
	 * @summary : set current badge state of the application
	 */
	public void setApplicationIconBadge(int badgeCount) {
		Message msg = new Message();
		msg.what = 600;
		msg.obj = new PfHandler.MessageTypeInt(badgeCount);
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * @usage	Set badge count
	 * @param	nCount - badge count
	 */
	public void setApplicationIconBadgeFromUiThread(int nCount) {
		CustomLog.d("BADGE_MSG", "SetBadgeCount:" + nCount);
		PushController.setBadgeCount(this, nCount);
	}

	//############ Game web screen ##########
	@SuppressLint("SetJavaScriptEnabled")
	public void displayGameWebView(final String strUrl, final int nX, final int nY, final int nW, final int nH) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_gameWebView = new WebView(mActivity);
				m_gameWebLayout.addView(m_gameWebView);
				// The cast relies on addView having run first. A LinearLayout parent gives the
				// child LinearLayout.LayoutParams, so reading them before addView would return
				// null.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_gameWebView.getLayoutParams();
				// Margins and size are in pixels relative to m_gameWebLayout.
				params.leftMargin = nX;
				params.topMargin = nY;
				params.width = nW;
				params.height = nH;

				m_gameWebView.setLayoutParams(params);
				m_gameWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_gameWebView.getSettings().setAppCacheEnabled(false);
				m_gameWebView.setHorizontalScrollBarEnabled(false);
				m_gameWebView.getSettings().setDomStorageEnabled(true);
				m_gameWebView.getSettings().setJavaScriptEnabled(true);
				m_gameWebView.setVerticalScrollbarOverlay(true);

				//Secure
				m_gameWebView.getSettings().setAllowFileAccess(false);

				m_gameWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						CustomLog.e("GameWeb", "OnPageFinished");
						try {
							view.loadUrl(strUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	public void updateGameWebURL(final String strUrl) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String strLang = "";

				strLang = Locale.getDefault().getLanguage();

				Map<String, String> extraHeaders = new HashMap<String, String>();
				// Sends only the language code, e.g. "ja", without a region.
				extraHeaders.put("Accept-Language", strLang);

				// Requires displayGameWebView to have run, or m_gameWebView is null. Both post to
				// the UI thread, so display followed by update runs in that order.
				m_gameWebView.loadUrl(strUrl, extraHeaders);
			}
		});
	}

	public void removeGameWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check makes repeated removal harmless, and clearing the field marks the
				// view as gone.
				if (m_gameWebView != null) {
					m_gameWebLayout.removeView(m_gameWebView);
					m_gameWebView.destroy();
					m_gameWebView = null;
				}
			}
		});
	}

	////########################################
	public void readIntentData(Intent intent) {
		if (intent == null)
			return;

		try {
			Uri strUri;
			Bundle extras = null;
			String strJson = "";
			String strCallbackUrl = "";
			int nEntryMode = 0;

			String strCatg = "";
			String strParams = "";
			String strLinkValue = "";
			String strLinkId = "";

			strUri = intent.getData();
			extras = intent.getExtras();

			String type = intent.getType();
			intent.getAction();

			if (strUri != null) {
				CustomLog.d(TAG, "uri:" + strUri.toString());
                // Opaque URIs such as "mailto:x" cannot be queried. getQueryParameter throws on
                // them, so they are only logged.
                if (strUri.isHierarchical() == true) {
                    String strEntryMode = "0";
                    if (strUri.getQueryParameter("diaryInfo") != null) {
                        strCatg = "diaryhex";
                        strParams = strUri.getQueryParameter("diaryInfo");
                    }

					// Later parameters win. gotolink overrides diaryInfo, a numeric entrymode
					// overrides both categories, and entryparam overrides either params value.
					if (strUri.getQueryParameter("gotolink") != null) {
						strCatg = "gotolink";
						strParams = strUri.getQueryParameter("gotolink");
					}
					
					if (strUri.getQueryParameter("entrymode") != null) {
						strEntryMode = strUri.getQueryParameter("entrymode");

						try {
							// A non-numeric entrymode is ignored. nEntryMode stays 0 and the
							// earlier category is kept.
							nEntryMode = Integer.parseInt(strEntryMode);
							strCatg = GetCategoryStrForEntryMode(nEntryMode);
						} catch (Exception e) {
							//	Nothing
						}
					}

					if (strUri.getQueryParameter("entryparam") != null) {
						strParams = strUri.getQueryParameter("entryparam");
					}

					if (strUri.getQueryParameter("link_value") != null) {
						strLinkValue = strUri.getQueryParameter("link_value");
					}

					if (strUri.getQueryParameter("link_id") != null) {
						strLinkId = strUri.getQueryParameter("link_id");
					}

					// Returns "" when no category was found. The code then falls through to the
					// extras, carrying over the params and link values taken from the URI.
					strJson = MakeOfflinePushJson(strCatg, strParams, strLinkValue, strLinkId);

					if (strJson.length() > 0) {
						PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(strJson);
						return;
					}
				} else {
					CustomLog.d(TAG, "URI ERROR uri:" + strUri.toString());
					NeloLog.debug("URI ERROR:", strUri.toString());
				}
			}

			if (extras != null)
			{
				CustomLog.d(TAG, "extras:" + extras.toString());
				// PushData 자체가 전달된 경우
				if (intent.hasExtra("jp.quatenex.lineplay.android.push.data"))
				{
					// A full PushData extra takes precedence. The individual extras below are read
					// only when it is absent or null.
					PushData pushData = (PushData) extras.get("jp.quatenex.lineplay.android.push.data");

					if (pushData != null) {
						PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(pushData.getJson());
						return;
					}
				}

				// JSON이 아닌 개별 extra
				if (intent.hasExtra("diaryInfo")) {
					strCatg = "diaryhex";
					strParams = extras.getString("diaryInfo");
				}

				if (intent.hasExtra("gotolink")) {
					strCatg = "gotolink";
					strParams = extras.getString("gotolink");
				}

				if (intent.hasExtra("entrymode")) {
					String strEntryMode = extras.getString("entrymode");
					if (strEntryMode == null) // string이 아니면 int로 넘어옴
						nEntryMode = extras.getInt("entrymode");
					else
						nEntryMode = Integer.parseInt(strEntryMode);

					strCatg = GetCategoryStrForEntryMode(nEntryMode);
				}

				if (intent.hasExtra("entryparam")) {
					strParams = extras.getString("entryparam");
				}

				if (intent.hasExtra("callback_url")) {
					strCallbackUrl = extras.getString("callback_url");
				}

				// Only mode 2 with a JPEG replaces params, and only if the copy succeeds.
				// Otherwise params keep the value from the extras.
				if ((nEntryMode == 2) && (type != null) && (type.compareTo("image/jpeg") == 0)) {
					if (DiaryImageSelectUtil.saveImageFileForDiary(intent, this)) {
						strParams = getFilesDir().getPath() + "/image.jpg";
						CustomLog.d(TAG, "strImagePath:" + strParams);
					}
				}
				else if ((nEntryMode == 3) && (strCallbackUrl.length() > 0)) {
					strParams = strCallbackUrl;
				}
				else if (nEntryMode == 10) {
					strParams = "band_startForResult";
				}

				if (intent.hasExtra("link_value")) {
					strLinkValue = extras.getString("link_value");
				}

				if (intent.hasExtra("link_id")) {
					strLinkId = extras.getString("link_id");
				}
			}

			// Nothing is sent unless some source set a category.
			if (strCatg.length() > 0) {
				strJson = MakeOfflinePushJson(strCatg, strParams, strLinkValue, strLinkId);
				if (strJson.length() > 0)
					PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(strJson);
			}

			CustomLog.d(TAG, strJson);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String MakeOfflinePushJson(String strCatg, String strParams, String strLinkValue, String strLinkId) {
		String strJson = "";
		// strCatg must be non-null. An empty category yields "", which callers treat as nothing to
		// send.
		if (strCatg.length() > 0) {
			try {
				JSONObject json = new JSONObject();
				JSONObject contents = new JSONObject();
				// org.json's put with a null value removes the key. A missing extra therefore
				// leaves that key out rather than storing null. Example: ("gotolink", "abc", "",
				// "") gives
				// {"catg":"gotolink","params":{"giftBoxId":"abc","game":"","gameId":""}}.
				contents.put("giftBoxId", strParams);
				contents.put("game", strLinkValue);
				contents.put("gameId", strLinkId);
				json.put("catg", strCatg);
				json.put("params", contents);
				strJson = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		CustomLog.d(TAG, "MakeOfflinePushJson:" + strJson);
		return strJson;
	}

	////
	public long getSystemCurrentTimeMillis()
	{
		return System.currentTimeMillis();
	}
	
	//system indicator
	public void SendMsg_showSystemIndicator() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int DST_WIDTH = dm.widthPixels;
        int DST_HEIGHT = dm.heightPixels;
        
        Message msg = new Message();
		msg.what = 700;
		// The rectangle covers the whole display in pixels, e.g. (0, 0, 1080, 1920).
		msg.obj = new PfHandler.MessageTypeIntRect(0, 0, DST_WIDTH, DST_HEIGHT);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
}
