/*
 * Routes Android Message objects by their what code to actions on the running LinePlay activity,
 * to login helpers, or to the separate edit-text and message-input-box handlers. Each case either
 * calls the activity directly or goes through a small method that casts msg.obj to one of the
 * nested payload classes and passes its fields on. The payload a sender puts in obj has to match
 * the class the chosen method casts to, or a ClassCastException is thrown. Codes with no case fall
 * to the default and are dropped. Calls on the activity always go through
 * LinePlay.getJavaActivity() cast to LinePlay.
 */
package com.veldemex.message;

import android.os.Message;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.login.LoginAdapter;
import jp.quatenex.lineplay.login.auth.LineplayBandAuth;

public class PfHandler {

    /**
     * Log tag for most handlers here; the login paths log under "LinePlayLogin" instead.
     */
    public static final String TAG = "PfHandler";
    
    /**
     * PfHandler extends nothing here, so this is a plain method that some receiver must call. The
     * switch reads only msg.what, and each selected method decides whether msg.obj is read at all.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
		case PfMessageDefine.HANDLER_CHECK_MEMORY:
			CheckMemoryUsage(msg);
			break;
			
		case PfMessageDefine.HANDLER_CHECK_MEMORY_NATIVE_HEAP:
			CheckMemoryUsageNativeHeap(msg);
			break;
			
		// WebView
		case PfMessageDefine.HANDLER_WEBVIEW_DISPLAY:
			DisplayWebView(msg);
			break;
			
		case PfMessageDefine.HANDLER_WEBVIEW_UPDATEURL:
			UpdateUrl(msg);
			break;
			
		// Cases like this one carry no payload: msg.obj is ignored and the activity method is
		// called directly.
		case PfMessageDefine.HANDLER_WEBVIEW_REMOVE:
			((LinePlay)LinePlay.getJavaActivity()).removeWebViewFromUiThread();
			break;
			
		case PfMessageDefine.HANDLER_WEBVIEW_VISIBLE:
			VisibleWebView(msg);
			break;
			
		case PfMessageDefine.HANDLER_WEBVIEW_GOBACKPAGE:
			((LinePlay)LinePlay.getJavaActivity()).goBackPageFromUiThread();
			break;
			
		case PfMessageDefine.HANDLER_WEBVIEW_RELOAD:
			((LinePlay)LinePlay.getJavaActivity()).reloadFromUiThread();
			break;
			
		case PfMessageDefine.HANDLER_WEBVIEW_INSTALL:
		{
			((LinePlay)LinePlay.getJavaActivity()).installHiggsWebViewFromUiThread();
		}
			break;
			
		case PfMessageDefine.HANDLER_WEBVIEW_REMOVE_SOCIAL_COOKIES:
			((LinePlay)LinePlay.getJavaActivity()).deleteSocialCookiesFromUiThread();
			break;
			
			
		// SubWebView
		case PfMessageDefine.HANDLER_SUBWEBVIEW_DISPLAY:
			DisplaySubWebView(msg);
			break;
			
		case PfMessageDefine.HANDLER_SUBWEBVIEW_UPDATEURL:
			UpdateUrlSubWebView(msg);
			break;
			
		case PfMessageDefine.HANDLER_SUBWEBVIEW_REMOVE:
			((LinePlay)LinePlay.getJavaActivity()).removeSubWebViewFromUiThread();
			break;
			
		case PfMessageDefine.HANDLER_SUBWEBVIEW_VISIBLE:
			VisibleSubWebView(msg);
			break;
			
		case PfMessageDefine.HANDLER_SUBWEBVIEW_GOBACKPAGE:
			((LinePlay)LinePlay.getJavaActivity()).goBackPageSubWebViewFromUiThread();
			break;
			
		case PfMessageDefine.HANDLER_SUBWEBVIEW_RELOAD:
			((LinePlay)LinePlay.getJavaActivity()).reloadSubWebViewFromUiThread();
			break;
			
        case PfMessageDefine.HANDLER_BADGE_SET_COUNT:
            SetApplicationBadgeCount(msg);
            break;
            
        case PfMessageDefine.HANDLER_OPEN_WEB_BROWSER:
        	OpenWebBrowser(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_OPEN_APP_UPDATE_BROWSER:
        	OpenAppUpdateBrowser(msg);
        	break;

        case PfMessageDefine.HANDLER_TAKEN_CAMERA:
            TakePhoto(msg);
            break;
            
        case PfMessageDefine.HANDLER_TAKEN_IMAGE:
        	TakeAlbum(msg);
        	break;
        	
        // Static call on LinePlay, so no activity instance is fetched and msg.obj is ignored.
        case PfMessageDefine.HANDLER_PUSH_REGISTER:
        	LinePlay.registerOffLinePushToNNI();
        	break;
        	
        case PfMessageDefine.HANDLER_LOGIN_APPTOAPP:
        	LoginAppToAppMessage(msg);
        	break;

        case PfMessageDefine.HANDLER_INSTALL_LINEAPP:
            InstallLineAppMessage(msg);
        	break;
            
        case PfMessageDefine.HANDLER_LOGIN_NAVERID:
        	LoginNaverId(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_LOGIN_WEB:
        	LoginWebMessage(msg);
        	break;

            case PfMessageDefine.HANDLER_LOGIN_BAND:
                LoginBandMessage(msg);
            break;
            
        case PfMessageDefine.HANDLER_UPDATE_LINEPLAY:
        	UpdateLinePlayAppMessage(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_LOGIN_RELEASE:
        	LoginAdapter.ReleaseLineAuth();
        	break;
        	
        case PfMessageDefine.HANDLER_CLIPBOARD_SET_TEXT:
        	ClipboardSetText(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_CLIPBOARD_GET_TEXT:
        	ClipboardGetText(msg);
        	break;
        	
        // EditText
        case PfMessageDefine.HANDLER_EDIT_INIT:
        case PfMessageDefine.HANDLER_EDIT_DISPLAY:
        case PfMessageDefine.HANDLER_EDIT_REMOVE:
        case PfMessageDefine.HANDLER_EDIT_SET_PLACEHOLDER:
        case PfMessageDefine.HANDLER_EDIT_SET_TEXT:
        case PfMessageDefine.HANDLER_EDIT_SET_TYPEFACE:
        case PfMessageDefine.HANDLER_EDIT_SET_FONTSIZE:
        case PfMessageDefine.HANDLER_EDIT_MOVE_POS:
        case PfMessageDefine.HANDLER_EDIT_SET_LIMITCOUNT:
        case PfMessageDefine.HANDLER_EDIT_SET_MAXLINES:
        case PfMessageDefine.HANDLER_EDIT_SET_ALIGN_H:
        case PfMessageDefine.HANDLER_EDIT_SET_PASSWORD:
        case PfMessageDefine.HANDLER_EDIT_SET_FOCUS:
        case PfMessageDefine.HANDLER_EDIT_SET_OBJ_ID:
        case PfMessageDefine.HANDLER_EDIT_SET_BTN_TYPE:
        case PfMessageDefine.HANDLER_EDIT_SET_KEYBOARD_TYPE:
        case PfMessageDefine.HANDLER_EDIT_SET_ALIGN_V:
        case PfMessageDefine.HANDLER_EDIT_SET_ACCVIEW:
        case PfMessageDefine.HANDLER_EDIT_SET_TEXT_COLOR:
        case PfMessageDefine.HANDLER_EDIT_SET_HOLDER_COLOR:
        case PfMessageDefine.HANDLER_EDIT_SET_LIMITLINES:
        case PfMessageDefine.HANDLER_EDIT_SET_CLIPPINGRECT:
        	// All 22 EditText codes listed above reach this one call, which gets the whole Message
        	// so the individual code can still be read from msg.what there.
        	PfEditTextHandler.Handler(msg);
        	break;
        	
        // MessageInputBox
        case PfMessageDefine.HANDLER_MSG_INPUT_SHOW:
        case PfMessageDefine.HANDLER_MSG_INPUT_HIDE:
        case PfMessageDefine.HANDLER_MSG_INPUT_SET_SEND_BTN:
        	// The three message-input-box codes share this call in the same way as the EditText
        	// group.
        	PfMessageInputBoxHandler.Handler(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_SHOW_PLATFORM_TOUCH_LAYOUT:
        	ShowPlatformTouchLayout(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_RESIZE_PLATFORM_TOUCH_LAYOUT:
        	ReSizePlatformTouchLayout(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_HIDE_PLATFORM_TOUCH_LAYOUT:
        	HidePlatformTouchLayout(msg);
        	break;
        	
        case PfMessageDefine.HANDLER_SHOW_SYSTEM_INDICATOR:
            ShowSystemIndicator(msg);
            break;

        case PfMessageDefine.HANDLER_HIDE_SYSTEM_INDICATOR:
            HideSystemIndicator(msg);
            break;
            
		case PfMessageDefine.HANDLER_SHOW_DEBUG_INFO:
			this.showDebugInfoLayout(msg);
			break;

		case PfMessageDefine.HANDLER_HIDE_DEBUG_INFO:
			this.hideDebugInfoLayout(msg);
			break;

		case PfMessageDefine.HANDLER_REFRASH_DEBUG_INFO:
			this.RefreshDebugInfoLayout(msg);
			break;

		case PfMessageDefine.HANDLER_TEST_MESSAGE:
			testMessage(msg);
			break;
			
		case PfMessageDefine.HANDLER_SEND_PROFILE_IMG_URL:
			SendProfileImageUrl(msg);
			break;
			
		case PfMessageDefine.HANDLER_SEND_PROFILE_IMG_URL_RESULT:
			SendProfileImageUrlResult(msg);
			break;
			
		case PfMessageDefine.SHARE_BY_INTENT:
			shareByIntent(msg);
			break;
			
        case PfMessageDefine.SHOW_MORE_VIEW:
            ShowMoreView(msg);
            break;
            
		// Unknown codes end here and are dropped silently, with no log line.
		default:break;
        }
    }
	
	
	/**
	 * 테스트용 메시지
	 */
    public static class TestMessage {
    	/**
    	 * Has no fields and carries no data.
    	 */
    	public TestMessage() {
    		
    	}
    }
    
    /**
     * Ignores msg entirely. Unlike LoginAppToAppMessage, the not-installed branch calls the
     * no-argument ShowLineInstallDialog, so no strings are needed.
     */
    public void testMessage(Message msg) {
		CustomLog.i(TAG, "TEST MESSAGE");
		if (LoginAdapter.IsLineInstalled()) {
			CustomLog.i("LinePlayLogin", "Line installed");
			LoginAdapter.LoginAppToApp();
		}
		else {
			CustomLog.i("LinePlayLogin", "Line does not installed");
			((LinePlay)LinePlay.getJavaActivity()).ShowLineInstallDialog();
		}
    }

    
    
    public static class EmptyMessage {
    	public EmptyMessage() {
    		
    	}
    }
    
	/**
	 * msg.obj is read only when LINE is not installed, so a sender must attach a MessageTypeStrArr
	 * for that branch. When LINE is installed, obj can be anything, including null.
	 */
	public void LoginAppToAppMessage(Message msg) {
		CustomLog.i(TAG, "AppToApp MESSAGE");
		if (LoginAdapter.IsLineInstalled()) {
			CustomLog.i("LinePlayLogin", "Line installed");
			LoginAdapter.LoginAppToApp();
		}
		else {
			CustomLog.i("LinePlayLogin", "Line does not installed");
			
			MessageTypeStrArr arr = (MessageTypeStrArr)msg.obj;
			((LinePlay)LinePlay.getJavaActivity()).ShowLineInstallDialog(arr.str0, arr.str1, arr.str2);
		}
	}
	
    /**
     * Three strings forwarded in order str0, str1, str2 to the LINE install dialog and the
     * LinePlay update dialog.
     */
    public static class MessageTypeStrArr {
    	public String str0;
    	public String str1;
    	public String str2;
    	public MessageTypeStrArr(String str0, String str1, String str2) {
    		this.str0 = str0;
    		this.str1 = str1;
    		this.str2 = str2;
    	}
    }
    
	/**
	 * Logs, then casts obj to MessageTypeStrTwo. A null obj passes the cast; any other type
	 * throws.
	 */
	public void LoginNaverId(Message msg) {
		CustomLog.i("LinePlayLogin", "Line id/pw login..");
		
		MessageTypeStrTwo arr = (MessageTypeStrTwo)msg.obj;

	}
	
	/**
	 * Takes no payload; web login starts through LoginAdapter.
	 */
	public void LoginWebMessage(Message msg) {
		CustomLog.i("LinePlayLogin", "Line web login..");
		LoginAdapter.LoginWeb();
	}

    /**
     * Takes no payload; the Band code request goes through the LineplayBandAuth singleton.
     */
    public void LoginBandMessage(Message msg) {
        CustomLog.i("LinePlayLogin", "Band login..");
        LineplayBandAuth.getInstance().ReqBandCode();
    }

	/**
	 * Shows the install dialog through ExecuteShowLineInstallDialog with no IsLineInstalled check,
	 * unlike LoginAppToAppMessage.
	 */
	public void InstallLineAppMessage(Message msg) {
		CustomLog.i(TAG, "Install LineApp MESSAGE");
		MessageTypeStrArr arr = (MessageTypeStrArr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).ExecuteShowLineInstallDialog(arr.str0, arr.str1, arr.str2);

	}
	
	/**
	 * Same three-string payload as the install dialog, passed in the same order to the update
	 * dialog.
	 */
	public void UpdateLinePlayAppMessage(Message msg){
		CustomLog.i(TAG, "Update LinePlay App MESSAGE");
		MessageTypeStrArr arr = (MessageTypeStrArr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).ShowLinePlayUpdataDialog(arr.str0, arr.str1, arr.str2);
	}

	/**
	 * Memory 체크하기.
	 */
    public static class MessageTypeBool {
    	/**
    	 * Single flag read by CheckMemoryUsage, VisibleWebView and VisibleSubWebView.
    	 */
    	public boolean bValue;

    	public MessageTypeBool(boolean b) {
    		bValue = b;
    	}
    }
	/**
	 * Passes the flag on to the activity's GL-thread memory check.
	 */
	public void CheckMemoryUsage(Message msg) {
		MessageTypeBool message = (MessageTypeBool)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).CheckMemorySizeInGLThread(message.bValue);
	}
	
    public static class MessageTypeInt {
    	/**
    	 * Single int read by the native-heap check, camera and album actions, the clipboard read
    	 * and the badge count.
    	 */
    	public int nValue;

    	public MessageTypeInt(int n) {
    		nValue = n;
    	}
    }	
	public void CheckMemoryUsageNativeHeap(Message msg) {
		// Same pattern as CheckMemoryUsage, but with an int payload and the native-heap variant.
		MessageTypeInt message = (MessageTypeInt)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).CheckMemorySizeNativeHeapInGLThread(message.nValue);
	}
	
	
    
	/**
	 * WebView 
	 */
    
    public static class MessageTypeStr{
    	/**
    	 * Single string used for web view URLs, browser URLs, clipboard text and share text.
    	 */
    	public String str;

    	public MessageTypeStr(String str) {
    		this.str = str;
    	}
    }
    public static class MessageTypeStrTwo{
    	/**
    	 * Read by ShowMoreView and cast in LoginNaverId.
    	 */
    	public String str0;
    	public String str1;

    	public MessageTypeStrTwo(String str0,String str1) {
    		this.str0 = str0;
    		this.str1 = str1;
    	}
    }
    public static class MessageTypeStrFour{
    	/**
    	 * Both profile-image handlers pass all four strings in order str0 to str3.
    	 */
    	public String str0;
    	public String str1;
    	public String str2;
    	public String str3;

    	public MessageTypeStrFour(String str0,String str1,String str2,String str3) {
    		this.str0 = str0;
    		this.str1 = str1;
    		this.str2 = str2;
    		this.str3 = str3;
    		
    	}
    }
    
    public static class MessageTypeBoolTwo {
    	/**
    	 * Holds two independent flags.
    	 */
    	public boolean bValue1;
    	public boolean bValue2;

    	
    	public MessageTypeBoolTwo(boolean b1, boolean b2) {
    		bValue1 = b1;
    		bValue2 = b2;
    	}
    }
    
    public static class MessageTypePos {
    	/**
    	 * Read by ReSizePlatformTouchLayout, which passes x and y as the two resize arguments.
    	 */
    	public int x;
    	public int y;
    	
    	public MessageTypePos(int x, int y) {
    		this.x = x;
    		this.y = y;
    	}
    }
    
	public static class MessageTypeIntRectWithType {
		/**
		 * The field order is x, y, width, height, type. DisplayWebView passes type last, but
		 * ShowPlatformTouchLayout passes it first, so the same object is laid out differently per
		 * call.
		 */
		public int x;
		public int y;
		public int width;
		public int height;
		public int type;

		public MessageTypeIntRectWithType(int x, int y, int nWidth, int nHeight, int moveType) {
			this.x = x;
			this.y = y;
			this.width = nWidth;
			this.height = nHeight;
			this.type = moveType;
		}
	}
	
	public void DisplayWebView(Message msg) {
		CustomLog.i(TAG, "WebView DisplayWebView MESSAGE");
		// Rectangle and type are forwarded unchanged to the main web view display call.
		MessageTypeIntRectWithType message = (MessageTypeIntRectWithType)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).displayWebViewFromUiThread(message.x, message.y, message.width, message.height, message.type);
	}
	
	public void UpdateUrl(Message msg) {
		CustomLog.i(TAG, "WebView UpdateUI MESSAGE");
		// Replaces the main web view's URL with message.str.
		MessageTypeStr message = (MessageTypeStr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).updateURLFromUiThread(message.str);
	}
	
	public void VisibleWebView(Message msg) {
		CustomLog.i(TAG, "WebView VisibleWebView MESSAGE");
		// Shows or hides the main web view depending on bValue.
		MessageTypeBool message = (MessageTypeBool)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).setVisibleWebViewFromUiThread(message.bValue);
	}
	
	
	/**
	 * SubWebView 
	 * @param msg
	 */
	public void DisplaySubWebView(Message msg) {
		CustomLog.i(TAG, "WebView DisplayWebView MESSAGE");
		// Logs the same text as DisplayWebView, so the log alone does not tell the main web view
		// from the sub web view.
		MessageTypeIntRectWithType message = (MessageTypeIntRectWithType)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).displaySubWebViewFromUiThread(message.x, message.y, message.width, message.height, message.type);
	}
	
	public void UpdateUrlSubWebView(Message msg) {
		CustomLog.i(TAG, "WebView UpdateUI MESSAGE");
		// Same as UpdateUrl, but for the sub web view.
		MessageTypeStr message = (MessageTypeStr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).updateURLSubWebViewFromUiThread(message.str);
	}
	
	public void VisibleSubWebView(Message msg) {
		CustomLog.i(TAG, "WebView VisibleWebView MESSAGE");
		// Same as VisibleWebView, but for the sub web view.
		MessageTypeBool message = (MessageTypeBool)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).setVisibleSubWebViewFromUiThread(message.bValue);
	}
	
	
    /**
     * 카메라, 앨범
     *
     */

	public void TakePhoto(Message msg) {
		// The int is passed on unchanged to the photo action.
		MessageTypeInt message = (MessageTypeInt)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).doTakePhotoActionInGLThread(message.nValue);
	}
	
	public void TakeAlbum(Message msg) {
		// Same int payload as TakePhoto, sent to the album action instead.
		MessageTypeInt message = (MessageTypeInt)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).doTakeAlbumActionInGLThread(message.nValue);
	}

	
	
	
	/**
	 * Open WebBrowser
	 * @param msg
	 */
	
	public void OpenWebBrowser(Message msg) {
		// Both browser handlers take a MessageTypeStr and pass str unchanged; they differ only in
		// which activity method receives it.
		MessageTypeStr message = (MessageTypeStr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).openWebBrowserInGLThread(message.str);
	}	
	
	public void OpenAppUpdateBrowser(Message msg) {
		MessageTypeStr message = (MessageTypeStr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).openAppUpdateBrowserInGLThread(message.str);
	}
	
	
	/**
	 * setStringToClipBoard
	 * @param msg
	 */
	public void ClipboardSetText(Message msg) {
		// Text to copy comes from message.str.
		MessageTypeStr message = (MessageTypeStr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).setStringToClipBoard(message.str);
	}
	public void ClipboardGetText(Message msg) {
		// This payload is an int, not text: the int is passed on unchanged, and
		// getStringFromClipBoard obtains the text itself.
		MessageTypeInt message = (MessageTypeInt)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).getStringFromClipBoard(message.nValue);
	}

	
	/**
	 * 앱 아이콘 표시 배지 갱신
	 * @param msg
	 */
	public void SetApplicationBadgeCount(Message msg) {
		// Badge count is forwarded unchanged to the UI-thread setter.
		MessageTypeInt message = (MessageTypeInt)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).setApplicationIconBadgeFromUiThread(message.nValue);
	}
		
	
	/**
	 * SystemIndicator Layout
	 */
	public static class MessageTypeIntRect {
		/**
		 * Read by ShowSystemIndicator, which uses only width and height.
		 */
		public int x;
		public int y;
		public int width;
		public int height;

		public MessageTypeIntRect(int x, int y, int nWidth, int nHeight) {
			this.x = x;
			this.y = y;
			this.width = nWidth;
			this.height = nHeight;
		}
	}
	
	public void ShowSystemIndicator(Message msg) {
		// x and y are ignored and 0, 0 is sent instead. For example, a rectangle (10, 20, 100, 50)
		// shows the indicator at (0, 0, 100, 50).
		MessageTypeIntRect message = (MessageTypeIntRect)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).showSystemIndicatorInGLThread(0, 0, message.width, message.height);
	}
	
	/**
	 * Takes no payload and calls hideSystemIndicator directly.
	 */
	public void HideSystemIndicator(Message msg) {
		((LinePlay)LinePlay.getJavaActivity()).hideSystemIndicator();
	}


	
	/**
	 * 터치 레이어	
	 */
	public void ShowPlatformTouchLayout(Message msg) {
		// Note the argument order: type comes first here, then x, y, width and height.
		MessageTypeIntRectWithType message = (MessageTypeIntRectWithType)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).showPlatformTouchLayoutnGLThread(message.type, message.x, message.y, message.width, message.height);
	}
	
	
	public void ReSizePlatformTouchLayout(Message msg){
		// The two ints go to the resize call as its two arguments, in order x then y.
		MessageTypePos message = (MessageTypePos)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).reSizePlatformTouchLayoutnGLThread(message.x, message.y);
	}
	/**
	 * Takes no payload.
	 */
	public void HidePlatformTouchLayout(Message msg){
		((LinePlay)LinePlay.getJavaActivity()).hidePlatformTouchLayout();
	}
	
	
	/*
	 *Debug Info Layout 
	 */


   public void showDebugInfoLayout(Message msg) {
       ((LinePlay) LinePlay.getJavaActivity()).showDebugInfoLayoutnGLThread();
   }

   /**
    * Takes no payload, like showDebugInfoLayout and RefreshDebugInfoLayout.
    */
   public void hideDebugInfoLayout(Message msg) {
       ((LinePlay) LinePlay.getJavaActivity()).hideDebugInfoLayout();
   }

   public void RefreshDebugInfoLayout(Message msg) {
       ((LinePlay) LinePlay.getJavaActivity()).refreshDebugInfoLayoutnGLThread();
   }
	
	
	/**
	 * Splash
	 * @param msg
	 */
	public void ShowSplash(Message msg){
		// ShowSplash and HideSplash have no case in handleMessage, so only direct callers reach
		// them.
		CustomLog.i(TAG, "ShowSplash");
		((LinePlay)LinePlay.getJavaActivity()).ShowSplash();
	}
	
	public void HideSplash(Message msg){
		CustomLog.i(TAG, "HideSplash");
		((LinePlay)LinePlay.getJavaActivity()).HideSplash();
	}

	
	/*
	 * 소셜
	 */
	public void SendProfileImageUrl(Message msg){
		CustomLog.i(TAG, "SendProfileImageUrl");
		// Four strings forwarded in order to the GL-thread profile URL sender.
		MessageTypeStrFour message = (MessageTypeStrFour)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).sendAppForProfileUrlInGLThread(message.str0, message.str1, message.str2, message.str3);
	}
	
	public void SendProfileImageUrlResult(Message msg){
		CustomLog.i(TAG, "SendProfileImageUrlResult");
		// Same payload and order as SendProfileImageUrl, sent to the result variant.
		MessageTypeStrFour message = (MessageTypeStrFour)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).sendAppForProfileUrlResultInGLThread(message.str0, message.str1, message.str2, message.str3);
	}
	
	
	public void shareByIntent(Message msg) {
		CustomLog.i(TAG, "SHARE_BY_INTENT");
		// Share text is taken from message.str.
		MessageTypeStr message = (MessageTypeStr)msg.obj;
		((LinePlay)LinePlay.getJavaActivity()).shareByIntent(message.str);
	}
    
    /**
     *  더보기 화면 보기
     */
    public void ShowMoreView(Message msg) {
        CustomLog.i(TAG, "ShowMoreView");
        // Both strings are passed in order str0, str1.
        MessageTypeStrTwo message = (MessageTypeStrTwo)msg.obj;
        ((LinePlay)LinePlay.getJavaActivity()).ShowMoreView(message.str0, message.str1);
    }


    /**
     * Color3 타입 메시지
     */
    public static class MessageTypeColor3 {
    	/**
    	 * Three ints stored as given, with no range check.
    	 */
    	public int r;
    	public int g;
    	public int b;

    	public MessageTypeColor3(int r, int g, int b) {
    		this.r = r;
    		this.g = g;
    		this.b = b;
    	}
    }
    
    public static class MessageTypeLong {
    	/**
    	 * Holds one long value, stored as given.
    	 */
    	public long lValue;

    	public MessageTypeLong(long l) {
    		lValue = l;
    	}
    }
}
