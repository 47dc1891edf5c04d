/*
 * Runs the game's single activity: it hosts the Cocos2d-x GL surface and answers calls from native
 * game code for web views, native text fields, an input bar, sharing, cameras, permissions,
 * billing, analytics and video playback, and reports results back through PfQueueEvent. Most calls
 * from native code only build a Message with a PfMessageDefine code and send it to the
 * Cocos2dxActivity message handler; the matching methods ending in FromUiThread or InGLThread take
 * the same arguments and do the actual view work. Other classes reach this instance through static
 * fields such as mActivity, the layout helpers and the video view, or through getJavaActivity.
 * onCreate defers most setup, including loading the native library, by 500 ms, and onResume skips
 * the GL resume until that setup has cleared mCreate. Launch and push data go through
 * readIntentData, permission requests return by numeric request code to
 * onRequestPermissionsResult, and child activities report to onActivityResult.
 */
package jp.quatenex.lineplay.android;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.linecorp.air.sdk.Api;
import com.navercorp.nelo2.android.HTTPSFactory;
import com.navercorp.nelo2.android.NeloLog;
import com.veldemex.ArtsDebugInfoLayout;
import com.veldemex.ArtsEditTextLayout;
import com.veldemex.ArtsSystemIndicator;
import com.veldemex.ArtsTouchLayout;
import com.veldemex.ArtsWebViewLayout;
import com.veldemex.PfWebViewClient;
import com.veldemex.PfWebViewClient_and;
import com.veldemex.message.PfMessageDefine;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;
import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import com.linecorp.billing.google.api.LineBillingPurchaseResult;
import jp.line.android.sdk.model.AccessToken;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.push.OfflinePushManager;
import jp.quatenex.lineplay.android.push.PushData;
import jp.quatenex.lineplay.android.task.CopyFilesTask;
import jp.quatenex.lineplay.android.videoplayer.LinePlayVideoView;
import jp.quatenex.lineplay.login.LoginAdapter;
import jp.quatenex.lineplay.minigame.MiniGameJni;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import com.veldemex.message.PfHandler;
import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map.Entry;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.lineplay.android.push.OfflinePushShowingActivity;
import jp.quatenex.lineplay.android.push.SystemNotificationManager;
import jp.quatenex.lineplay.android.task.HeapMemoryCheckerTimerTask;
import jp.quatenex.lineplay.android.util.LinePlayUtil;
import jp.quatenex.lineplay.android.util.PreferencesUtil;
import jp.quatenex.lineplay.login.auth.LineplayBandAuth;
import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import java.util.Locale;
import android.annotation.TargetApi;
import android.graphics.RectF;
import android.view.WindowManager;
import com.veldemex.message.PfEditTextHandler;
import java.io.UnsupportedEncodingException;
import jp.quatenex.android.commons.util.Base64Utils;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectActivity;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectUtil;
import jp.quatenex.lineplay.android.lan.LANUtil;
import jp.quatenex.lineplay.android.profile.ProfileImageActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.webkit.WebViewClient;
import jp.quatenex.lineplay.android.common.receiver.NetworkConnectivityReceiver;
import jp.quatenex.lineplay.android.push.PushController;
import org.cocos2dx.lib.Cocos2dxHandler;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import java.util.List;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import com.linecorp.common.android.growthy.GrowthyManager;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;
import jp.co.yahoo.yconnect.YConnectImplicit;
import jp.quatenex.lineplay.android.avatarcamera.AvatarCameraActivity;
import jp.quatenex.lineplay.android.common.util.ImageUtils;
import android.location.LocationManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.Window;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import jp.quatenex.lineplay.android.admob.AdMobWrapper;
import jp.quatenex.lineplay.android.avatarcamera.VideoCameraActivity;
import jp.quatenex.lineplay.android.util.FileUtil;

/**
 * The unqualified request codes and limits used below, such as FILECHOOSER_RESULTCODE,
 * REQUEST_LINE_CAMERA_RUN, OPEN_WEB_BROWSER and TEXT_INPUT_BOX_LINE_MAX, resolve through
 * LinePlayConstants or the superclass. The soft keyboard listener interface is met by
 * onSoftKeyboardShown and onSoftKeyboardHidden, which the input bar's NEditText calls.
 */
public class LinePlay extends Cocos2dxActivity implements
        LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener {


    public static final String TAG = "LinePlay";

    /**
     * Guards openWebBrowser: while true, further open requests are dropped. onActivityResult
     * clears it when a result arrives with request code OPEN_WEB_BROWSER.
     */
    private boolean fOpenWebBrower = false;

    /**
     * Picture type last asked for by doTakePhotoActionInGLThread or doTakeAlbumActionInGLThread;
     * onActivityResult hands it back to native code with CallBackPicture. Stays -1 until the first
     * such call.
     */
    public static int CameraCallbackType = -1;
    static String recordingFile;
    /**
     * Paths of photos copied by ImageSaveToPhotoLib with fTemp false, waiting for the media scan
     * that onPause starts. Each path is removed when its scan completes, so a path whose scan has
     * not finished is scanned again at the next pause.
     */
    static ArrayList<String> arrRecordingFile = new ArrayList<>();


    /**
     * Extra key for a PushData object; makeStartIntent writes it and readIntentData reads the same
     * literal, so both must change together.
     */
    private static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.lineplay.android.push.data";
    private static final String LINE = "jp.quatenex.line.android";
    private static final String LINE_CLASS = "jp.quatenex.line.android.activity.selectchat.SelectChatActivity";


    public final static String MAX_AGE = "3600";

    /**
     * Default cookie domains. setCookieHostUrl replaces all four for the build phase during the
     * delayed startup, and setCookieManagerSetting writes every stored cookie to each of them over
     * both http and https.
     */
    private static String WEB_COOKIE_DOMAIN = "gateway.game.example";
    private static String WEB_COOKIE_EVENT_DOMAIN = "promo.game.example";
    private static String WEB_COOKIE_CSFORM_DOMAIN = "support-form.game.example";
    private static String WEB_COOKIE_CSFORM2_DOMAIN = "helpdesk.game.example";

    /**
     * Set when a share or invite chooser opens and cleared 500 ms after its result returns, so
     * repeated taps from native code in between are ignored.
     */
    public boolean fShareMoreButton = false;
    public boolean fInviteMoreButton = false;
    private boolean mIsOrientaionChange = false;
    private boolean mIsHiggsInit = false;
    private boolean fRunMedia = false;
    /**
     * Blocks a second mail chooser in inviteMail until onActivityResult sees
     * REQUEST_CODE_INVITE_TO_MAIL_CHOOSER.
     */
    private boolean mEmailChooserOpened = false;
    /**
     * True when onPause paused a playing video; onResume then seeks to stopPosition and restarts
     * it, and removeVideo resets it.
     */
    private boolean bVideoPause = false;
    /**
     * Avatar JSON kept so onRequestPermissionsResult can call LaunchAvatarCamera again after a
     * grant with request code 102.
     */
    private String mAvatarJSON = "";
    /**
     * Image path kept so sendLineCameraForSticker can be retried after the storage permission is
     * granted with request code 109.
     */
    private String mStrPath = "";

    // 권한 요청 코드
    private final int PM_PHONE;
    /**
     * Permission request codes 100 to 111. The calls below pass the same numbers as literals, for
     * example checkPermission(2, 104) and the case labels in onRequestPermissionsResult, so
     * changing a value here alone changes nothing.
     */
    private final int PM_VIDEO_CAMERA;
    private final int PM_AVATAR_CAMERA;
    private final int PM_SETTINGS;
    private final int PM_CAMERA;
    private final int PM_ALBUM;
    private final int PM_RECORD;
    private final int PM_LOCATION;
    private final int PM_LINE_CAMERA;
    private final int PM_LINE_STICKER;
    private final int PM_FIRST_LOCATION;
    private final int PM_WRITE_EXTERNAL_STORAGE;
    /**
     * Set when the user leaves for the settings screen from the phone-state popup (code 100);
     * onResume clears it and runs checkReadPhoneState again.
     */
    private boolean mPhoneSettingReturn;
    /**
     * Callback id given by native code to checkSavePermission; the result for request code 111 is
     * reported with this id. A second call before the first result replaces it.
     */
    private int mCurrentSavePermmisionListener;
    /**
     * Index table for checkPermission: 0 READ_PHONE_STATE, 1 ACCESS_FINE_LOCATION, 2 CAMERA, 3
     * RECORD_AUDIO, 4 WRITE_EXTERNAL_STORAGE. Callers and onRequestPermissionsResult depend on
     * this order.
     */
    private String[] mPermission;
    /**
     * Permissions requested as a group on the first run by checkStartPermission.
     */
    private String[] mStartPermission;
    private Api.OnAirCallbackListener mAirCallback;

    /**
     * Sets the request codes, the permission tables and the Air callback; the final fields must be
     * assigned here because they have no initializers.
     */
    public LinePlay() {
        PM_PHONE = 100;
        PM_VIDEO_CAMERA = 101;
        PM_AVATAR_CAMERA = 102;
        PM_SETTINGS = 103;
        PM_CAMERA = 104;
        PM_ALBUM = 105;
        PM_RECORD = 106;
        PM_LOCATION = 107;
        PM_LINE_CAMERA = 108;
        PM_LINE_STICKER = 109;
        PM_FIRST_LOCATION = 110;
        PM_WRITE_EXTERNAL_STORAGE = 111;
        mPhoneSettingReturn = false;
        mCurrentSavePermmisionListener = 0;
        mPermission = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        mStartPermission = new String[]{"android.permission.READ_PHONE_STATE"};
        // Forwards each Air callback to native code as the enum's ordinal, so native code depends
        // on the declaration order of Api.AirCallbackType.
        mAirCallback = new Api.OnAirCallbackListener() {
            @Override
            public void onAirCallback(Api.AirCallbackType type, int value, String message) {
                CustomLog.d("AirArmor", "Air Callback:" + type + "," + type.ordinal() + "," + message);
                PfQueueEvent.getInstance().onAirCallbackJNI(type.ordinal());
            }
        };
    }

    /**
     * Installs the TLS 1.1/1.2 factory as the process-wide default for HttpsURLConnection.
     * onCreate calls it only below API 21; if the factory cannot be built, the platform default
     * stays.
     */
    private void setSSLSocketFactory() {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The platform's TLS sockets with TLS 1.1 and 1.2 switched on, which devices before Android 5.0
     * support but leave off.
     */
    static class TLSSocketFactory extends SSLSocketFactory {
        /**
         * Platform TLS factory that does the real work; every override passes through it and only
         * adjusts the enabled protocols.
         */
        private final SSLSocketFactory delegate;

        TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, trust managers and random source.
            context.init(null, null, null);
            delegate = context.getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return enableTLS(delegate.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTLS(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTLS(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTLS(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTLS(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Replaces the socket's enabled protocol list with exactly TLSv1.1 and TLSv1.2, so older
         * protocols are off on these sockets. Sockets that are not SSLSocket are returned
         * unchanged.
         */
        private static Socket enableTLS(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });
            }
            return socket;
        }
    }

    /**
     * Views of the message input bar; they exist only while the bar is shown, and clearInputBox
     * sets them back to null.
     */
    private EditText mInputBoxEditText;
    private Button mInputBoxSendButton;
    /**
     * Native sender id of the shown input bar, reported with send clicks and keyboard events; -1
     * after clearInputBox.
     */
    private int mInputBoxSenderId;
    private LinearLayout mInputBoxLayout;
    /**
     * Native text fields keyed by the tag native code chose; created in onCreate, filled by
     * initEditText and emptied by removeEditText.
     */
    private Map<Integer, ArtsEditTextLayout> m_mapEditText;
    private int mEditTextObjectId;

    /**
     * Tag of the field last displayed or clipped, or -1; onPause turns focus off for that field.
     */
    private int mFocusedArtsEditTextTag;
    private boolean mIsShowMessageInputBox;
    private boolean mIsShowEditText;
    /**
     * Pairs back-key down and up events in dispatchKeyEvent. It starts false and is set true only
     * at the end of the delayed startup, so the back key is ignored until then.
     */
    private boolean mIsBackKeyUp;

    public static Context mContext;
    /**
     * True from onCreate until the delayed startup has resumed the GL view; while true, onResume
     * leaves the GL resume to that startup.
     */
    private boolean mCreate;
    private RelativeLayout m_popLayout;
    /**
     * Popup last created by showPermissionPopup or showAvatarCameraUnsupportPopup; its button
     * listeners dismiss whichever popup this field refers to when clicked.
     */
    CustomAlertPop m_popView;
    private RelativeLayout m_rlEditTextLayout;
    private RelativeLayout mAccessoryLayout;
    private Button mAccssoryButton;
    /**
     * Parent of the main web view, the sub web view and the message input bar.
     */
    private ArtsWebViewLayout m_webLayout;
    private LinearLayout m_gameWebLayout;
    private WebView m_gameWebView;
    /**
     * Set in onCreate only by the instance that keeps running (a non-root launcher copy finishes
     * first) and cleared in onDestroy; getJavaActivity and many static helpers read it.
     */
    public static Activity mActivity;

    /**
     * Size of the splash frame, refreshed on every onResume.
     */
    public static Point device_display_info;

    public static FrameLayout main_splash;

    private EditText edtInvisible;
    /**
     * Timer of the heap check task; onResume replaces it and onDestroy cancels it.
     */
    private Timer heapMemoryCheckTimer;
    private Uri mImageCaptureUri;
    private PfWebViewClient mPfWebViewClient;
    private PfWebViewClient_and mPfWebViewClient_and;

    /**
     * Result of the Band login activity, kept by onActivityResult and passed to
     * LineplayBandAuth.ResBandCode from onResume.
     */
    private Intent mReserveBandLoginData;
    private boolean mReserveBandLoginFlag;
    private int mReserveBandLoginRequestCode;
    private int mReserveBandLoginResultCode;

    /**
     * True from onResume until onStop or onDestroy, or while setCameraRunning(true) is in effect.
     */
    public static boolean isRunning() {
        
        return (mRunning || mCRunning) ? true : false;
    }

    public static void setCameraRunning(boolean flag) {
        mCRunning = flag;
    }

    public static void registerOffLinePushToNNI() {
        OfflinePushManager.register(LineplayApplication.getContext());
    }

    public static void unregisterOffLinePushToNNI() {
        OfflinePushManager.unregister(LineplayApplication.getContext());
    }

    /**
     * Returns the running activity or null; the many callers that cast the result and call
     * getMessageHandler throw NullPointerException when it is null.
     */
    public static synchronized Object getJavaActivity() {
        if (mActivity == null) {
            return null;
        }
        return mActivity;
    }

    public TextView btnSkip;
    public static RelativeLayout rl_record_prepare;
    public static RelativeLayout rl_record_doing;
    public static FrameLayout ll_record_status;
    public static LinearLayout ll_record_current;
    public static Button btnMyRoomRecordStart;
    public static Button btnMyRoomRecordStop;
    public static Button btnMyRoomRecordClose;
    public static TextView tv_record_current;
    public static ImageView iv_record_dot;

    /**
     * Payment gateway code, recomputed on every onResume from the payment preferences; only "AL"
     * and "GOOGLE" are set.
     */
    public static String mstrPGCode = "GOOGLE";
    public static AccessToken lineAccessToken;

    /**
     * Main web views created by showWebView and not yet removed; removeWebViewFromUiThread
     * destroys at most one leftover per call.
     */
    public static Vector mWebViews = new Vector();
    private String mStrAvatarUserId = null;
    private int mILoginType = -1;

    /**
     * Default base path; setting_path replaces it with the files directory path plus "/".
     */
    public static String TARGET_BASE_PATH = "/data/data/jp.quatenex.lineplay.android/";

	/**
	 * Computed once at class load from the default base path, without a trailing slash.
	 * setting_path replaces it with the path of getDir("higgs") plus "/", and getDir prefixes the
	 * name with "app_", so both forms point at an app_higgs directory.
	 */
	public static String WEB_ENGINE_PATH = TARGET_BASE_PATH + "app_higgs";

    public static String LINE_CAMERA_PACKAGE_NAME = "jp.quatenex.linecamera.android";//라인 카메라 패키지 이름


    public static String FB_PACKAGE_NAME = "com.facebook.katana";


    public static String BAND_PACKAGE_NAME = "com.nhn.android.band";


    /**
     * Pending file chooser callback; onActivityResult for FILECHOOSER_RESULTCODE passes it the
     * parsed result once and sets it to null.
     */
    ValueCallback<Uri[]>
            uploadMessage_and;


    /**
     * Main web view, or null when none is shown; most web view methods check it before use.
     */
    private WebView m_webView_and;
    private WebView m_subWebView_and;

    /**
     * The Facebook SDK callback manager; onActivityResult forwards results to it only when
     * FacebookUtil reports the SDK is initialized.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;


    /**
     * Layout helpers created by the delayed startup in onCreate; they are null until then, so
     * every user checks for null.
     */
    public static ArtsSystemIndicator systemIndicator = null;
    public static ArtsTouchLayout platformTouchLayout = null;
    public static ArtsDebugInfoLayout debugInfoLayout = null;

    public static boolean mRunning = false;
    public static boolean mCRunning = false;

    public static long millisUntilFinished = (60 * 1000 * 5);// 5분

    private Button mButton;
    private Message mMessage;
    /**
     * Static so removeVideo and the prepared listener can reach it; found in onCreate after the
     * delayed setup is posted.
     */
    static LinePlayVideoView videoView1;
    public RelativeLayout rl_videoarea;
    /**
     * Playback position in milliseconds saved by onPause; 0 means no saved position, and
     * removeVideo resets it. startVideo's prepared listener seeks to it.
     */
    private int stopPosition;

    /**
     * The argument is parsed as a URI, so it must be a URI string such as an sms: address, not
     * message text; the sms_body extra is always empty and the MIME type is set alongside the
     * parsed data.
     */
    public static void openSendSMS(String smsBody) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(smsBody));

        // Add the message.
        smsIntent.putExtra("sms_body", "");
        smsIntent.setDataAndType(smsIntent.getData(), "vnd.android-dir/mms-sms");


        mActivity.startActivity(smsIntent);
    }


    /**
     * The argument is a string resource id passed to Toast.makeText; nothing is shown before
     * onCreate has set mActivity.
     */
    public static void toastMakeText(int type) {
        if (mActivity == null || mActivity.getApplicationContext() == null)
            return;

        Toast toast = Toast.makeText(mActivity.getApplicationContext(), type, Toast.LENGTH_SHORT);

        if (toast != null) {
            toast.show();
        }

    }


    /**
     * Opens the store page through a view intent on the given context.
     */
    public static void gotoAndroidPlayForInstallLineApp(Context context) {
        String url = "https://play.google.com/store/apps/details?id=jp.quatenex.line.android";
        Intent intentUri = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intentUri);
    }

    public static void gotoGooglePlayStoreUrl(String redirectUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(redirectUrl);
        intent.setData(uri);

        mActivity.startActivity(intent);
    }

    public static String getWebEngineDownloadPath() {
        return WEB_ENGINE_PATH;
    }

    /**
     * Each of the three heap readers returns 0 when the Debug call throws.
     */
    public static long GetHeapMemoryFreeSize() {
        long freeSize = 0;
        try {
            freeSize = Debug.getNativeHeapFreeSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return freeSize;
    }

    public static long GetHeapMemoryAllocSize() {
        long allocSize = 0;
        try {
            allocSize = Debug.getNativeHeapAllocatedSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allocSize;
    }

    public static long GetHeapMemoryTotalSize() {
        long totalSize = 0;
        try {
            totalSize = Debug.getNativeHeapSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSize;
    }

    public static String getPaymentGatewayType() {
        return mstrPGCode;
    }

    /**
     * NEW_TASK lets a non-activity context start it; SINGLE_TOP delivers the intent to a running
     * instance on top through onNewIntent, which passes it to readIntentData.
     */
    public static Intent makeStartIntent(Context context, PushData pushData) {
        Intent intent = new Intent(context, LinePlay.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
        return intent;
    }

    public static Intent makeStartIntent(Context context) {
        Intent intent = new Intent(context, LinePlay.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    /**
     * Only forwards the request to native code through PfQueueEvent.
     */
    public static void ShowRecordingBtn() {
        CustomLog.d(TAG, "ShowRecordingBtn");
        PfQueueEvent.getInstance().CallShowRecordingBtn();
    }


    public static void HideRecordingBtn() {
        CustomLog.d(TAG, "ShowRecordingBtn");
        PfQueueEvent.getInstance().CallHideRecordingBtn();
    }

    /**
     * Posts to the main looper so native threads can call it; the recording views must already
     * have been found in onCreate.
     */
    public static void setReadyState() {
        CustomLog.d(TAG, "setReadyState");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                rl_record_prepare.setVisibility(View.VISIBLE);
                rl_record_doing.setVisibility(View.GONE);
            }
        });
    }
    public static void setRecordState() {
        CustomLog.d(TAG, "setReadyState");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                rl_record_prepare.setVisibility(View.GONE);
                rl_record_doing.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Startup: checks security and task state, inflates the layout, records static references,
     * then posts the rest of the setup 500 ms later. Code that needs the native library or the
     * layout helpers must run after that delayed block.
     */
    protected void onCreate(Bundle savedInstanceState) {
        CustomLog.d(TAG, "onCreate");
        LineplayApplication.applyGameLanguage();
        super.onCreate(savedInstanceState);

        // Below API 21 HTTPS connections get the TLS 1.1/1.2 socket factory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setSSLSocketFactory();
        }
        // From API 26 on, the mini game notification broadcast is received through this
        // runtime-registered receiver.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter("jp.quatenex.lineplay.minigame.MiniGameJni.SHOWNOTI");
            registerReceiver(new MiniGameJni(), intentFilter);
        }
        Api.AirSetCallback(mAirCallback);
        // Registers the device UUID as the Air user id; a non-zero result schedules the failure
        // report to native code.
        int resultCode = Api.AirSetUserId(LoginAdapter.InfoDeviceUUID());
        if(resultCode != 0)
        {
            AirArmorFail();
        }

        // A launcher start landing in a task whose root is another activity finishes at once,
        // leaving the running game untouched; onDestroy then skips its teardown because mActivity
        // was never set to this copy.
        if (!isTaskRoot()) {
            CustomLog.d(TAG, "!isTaskRoot");
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)){
                CustomLog.d(TAG, "onCreate finish");
                finish();
                return;
            }
        }

        setContentView(R.layout.lineplay);
        initGrowthy();

        ll_record_status = findViewById(R.id.ll_record_status);
        rl_record_prepare = findViewById(R.id.rl_record_prepare);
        rl_record_doing = findViewById(R.id.rl_record_doing);

        btnMyRoomRecordStart = findViewById(R.id.btnMyRoomRecordStart);
        btnMyRoomRecordStop = findViewById(R.id.btnMyRoomRecordStop);
        btnMyRoomRecordClose= findViewById(R.id.btnMyRoomRecordClose);

        tv_record_current = findViewById(R.id.tv_record_current);
        ll_record_current = findViewById(R.id.ll_record_current);

        iv_record_dot = findViewById(R.id.iv_record_dot);

        // KeyHashPrint
        try {
            // Logs the Base64 SHA-1 hash of each signing certificate of the package; any failure
            // is only printed.
            PackageInfo info = getPackageManager().getPackageInfo("jp.quatenex.lineplay.android", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String strHashKey = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash:", strHashKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mContext must be set before edtInvisible is built on it, and mActivity before
        // CheckNetwork reads it.
        mContext = this;
        edtInvisible = new EditText(mContext);
        // A measured field that takes new text reads its layout params, though it is never added.
        edtInvisible.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mCreate = true;
        mActivity = this;

        CheckNetwork();
        setting_path();

        // Removes a leftover sticker image from an earlier run; onActivityResult also removes it
        // after the sticker request returns.
        ImageDeleteToPhotoLib("lineCamera_temp.png", true);

        m_mapEditText = new HashMap<Integer, ArtsEditTextLayout>();
        mFocusedArtsEditTextTag = -1;

        m_webLayout = (ArtsWebViewLayout) findViewById(R.id.m_webLayout);
        m_gameWebLayout = (LinearLayout) findViewById(R.id.m_gameWebLayout);
        m_rlEditTextLayout = (RelativeLayout) findViewById(R.id.m_rlEditTextLayout);
        m_popLayout = (RelativeLayout) findViewById(R.id.m_popLayout);


        main_splash = (FrameLayout) findViewById(R.id.main_splash);

        main_splash.setOnTouchListener(new View.OnTouchListener() {
                                           @Override
                                           public boolean onTouch(View v, MotionEvent event) {

                                               //메인화면을 뜰때 조작 할 수 없도록 TouchEventLock 을 걸었다


                                               return true;
                                           }
                                       }
        );

        CustomLog.d(TAG, "On Create...Done");

        // Deferred setup, run on the main thread after 500 ms. The native library is loaded before
        // cusCocosInit and the GL resume, launch data is read after init, and mCreate and
        // mIsBackKeyUp change only at the end, so onResume and the back key wait for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = (LayoutInflater) LinePlay.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater == null) {
                    return;
                }

                //키보드 엑서사리 넣기
                mAccessoryLayout = (RelativeLayout) inflater.inflate(R.layout.edittext_accessory, m_rlEditTextLayout, false);
                RelativeLayout.LayoutParams AccessoryParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                AccessoryParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // The accessory bar is pinned to the bottom of the text field layer and stays
                // hidden until setAccView hands it to a field.
                m_rlEditTextLayout.addView(mAccessoryLayout, AccessoryParam);
                // Found through the activity only now, since the button lives in the accessory
                // layout just attached.
                mAccssoryButton = (Button) findViewById(R.id.btn_edittext_accview);
                mAccessoryLayout.setVisibility(View.GONE);

                RelativeLayout indicatorLayout = (RelativeLayout) findViewById(R.id.indicator);
                RelativeLayout touchLayer = (RelativeLayout) findViewById(R.id.touch_layout);
                RelativeLayout debugInfoLayer = (RelativeLayout) findViewById(R.id.layout);
                // The indicator, touch layer and debug layer start invisible; the indicator is
                // sized to the full screen from getScreenSize.
                systemIndicator = new ArtsSystemIndicator();
                indicatorLayout.setVisibility(View.INVISIBLE);
                systemIndicator.setIndicatorLayout(mActivity, indicatorLayout, LinePlay.this.getScreenSize());

                platformTouchLayout = new ArtsTouchLayout();
                touchLayer.setVisibility(View.INVISIBLE);
                platformTouchLayout.initializeLayout(mActivity, touchLayer);
                platformTouchLayout.setVisibility(View.INVISIBLE);

                debugInfoLayout = new ArtsDebugInfoLayout();
                debugInfoLayer.setVisibility(View.INVISIBLE);
                debugInfoLayout.initializeLayout(mActivity, debugInfoLayer);

                LineplayApplication.initAppConfig(Cocos2dxActivity.getContext());
                String versionName = null;
                try {
                    PackageInfo packageInfo = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String uuid = LoginAdapter.InfoDeviceUUID();
                // versionName stays null when the package lookup fails, and is then passed to
                // NeloLog as null.
                NeloLog.init(LineplayApplication.getInstance(), "https://nelo-collector.example/_store", new HTTPSFactory(), "YOUR_NELO_PROJECT_NAME", versionName, uuid);

                // 웹뷰 쿠키 초기화
                CookieSyncManager.createInstance(getApplicationContext());
                setCookieHostUrl();

                // 게임 라이브러리 로드: 앱 lib 폴더에서 먼저 찾고, 실패하면 시스템 경로에서 로드
                String librayName = "game";
                // System.mapLibraryName("game") gives "libgame.so" on Android, so the first try
                // loads dataDir + "/lib/libgame.so".
                String taretLibName = System.mapLibraryName(librayName);

                File javaLibrayPath = new File(getApplicationInfo().dataDir + "/lib/", taretLibName);
                try {
                    System.load(javaLibrayPath.getAbsolutePath());
                }catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();

                    try {
                        System.loadLibrary(librayName);
                    } catch (UnsatisfiedLinkError e2) {
                        e2.printStackTrace();
                        // If neither load works, the activity finishes and the rest of the setup
                        // is skipped, leaving mCreate true.
                        Toast.makeText(mContext, "library load failed", Toast.LENGTH_LONG).show();
                        mActivity.finish();
                        return;
                    }
                }

                // cusCocosInit runs after the library load; readIntentData then delivers any
                // launch push data to the initialized game.
                cusCocosInit();
                readIntentData(getIntent());

                //파일 복사
                new CopyFilesTask((LinePlay)mActivity).execute("copy");


                // The first GL resume happens here, since onResume skipped it while mCreate was
                // true.
                Cocos2dxHelper.onResume();
                mGLSurfaceView.onResume();
                RenderingCocos2dxRenderer();


                VisibleGLSurfaceView();

                mCreate = false;
                mIsBackKeyUp = true;
            }
        }, 500);

        btnSkip = (TextView) findViewById(R.id.btnSkip);
        videoView1 = (LinePlayVideoView) findViewById(R.id.videoView1);
        rl_videoarea = (RelativeLayout) findViewById(R.id.rl_videoarea);
    }


    static String hostIPAdress = "0.0.0.0";

	
	/**
	 * Replaces both static paths with the app's real directories; on failure the defaults stay and
	 * the error is logged.
	 */
	private void setting_path(){
		String str;
		try{
			str = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath();
			TARGET_BASE_PATH = str + "/";
		}catch(NullPointerException e){
			CustomLog.e("tag", "get TARGET_BASE_PATH fail:" + e.getMessage());
		}catch(Exception e){
			CustomLog.e("tag", "get TARGET_BASE_PATH fail:" + e.getMessage());
		}

		try{
			str = LineplayApplication.getContext().getApplicationContext().getDir("higgs", Context.MODE_PRIVATE).getAbsolutePath();
			WEB_ENGINE_PATH = str + "/";
		}catch(NullPointerException e){
			CustomLog.e("tag", "get WEB_ENGINE_PATH fail:" + e.getMessage());
		}catch(Exception e){
			CustomLog.e("tag", "get WEB_ENGINE_PATH fail:" + e.getMessage());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		CustomLog.i("LinePlay", "onLowMemory");
		System.gc();
	}

	/**
	 * Fixed landscape
	 */
	public void FixedLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	
	/**
	 * Fixed portrait
	 */
	public void FixedPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
	}

	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		CustomLog.d(TAG, "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		System.gc();
	}

	
	@Override
	protected void onRestart() {
		CustomLog.d(TAG, "onRestart");
		super.onRestart();
	}

	
	/**
	 * Notify the native side of an AirArmor failure after two seconds
	 */
	public void AirArmorFail() {
		// Posts failure code 1 to native code after 2 seconds on a handler bound to the calling
		// thread, so it must be called on a thread with a Looper, as the lifecycle methods are.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				PfQueueEvent.getInstance().onAirCallbackJNI(1);
			}
		}, 2000);
	}

		
	/**
	 * Start activity
	 */
	@Override
	protected void onStart() {
		// Each Air state call below (foreground, background, active, inactive) reports a non-zero
		// result through AirArmorFail.
		CustomLog.d(TAG, "onStart");
		super.onStart();
		int result = -1;
		result = Api.AirForeground();
	
		if(result != 0)
		{
			AirArmorFail();
		}
	}

	
	/**
	 * Stop activity
	 */
	@Override
	protected void onStop() {
		CustomLog.d(TAG, "onStop");
		super.onStop();
		
		int result = -1;		
		result = Api.AirBackground();
		
		if(result != 0)
		{
			AirArmorFail();
		}	
		// Cleared after the Air background call so isRunning turns false once the activity is no
		// longer visible.
		mRunning = false;
	}

	
	/**
	 * Pause activity
	 */
	@Override
    protected void onPause() {
		CustomLog.d(TAG, "onPause");	

		int result = -1;
		// The position is saved only if the video was playing, and bVideoPause marks that onResume
		// must restart it.
		if( videoView1.isPlaying() ){
			bVideoPause = true;
			stopPosition = videoView1.getCurrentPosition(); 

			if( videoView1.canPause() )
				videoView1.pause(); 
			btnSkip.setVisibility(View.GONE);
		}
		
		// Paired with startGrowthy in onResume, so each pause and resume stops and restarts the
		// session once a user id is known.
		stopGrowthy();
	
		// Scans the saved photos so they appear in the gallery; the list is converted to an array,
		// and each finished scan removes its path from the shared list.
		MediaScannerConnection.scanFile(LineplayApplication.getContext(), arrRecordingFile.toArray(new String[arrRecordingFile.size()]) , null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						arrRecordingFile.remove(path);
						Log.i(TAG, "Scanned " + path + ":");
						Log.i(TAG, "-> uri=" + uri);
					}
				});		
		 
		if(m_mapEditText.get(mFocusedArtsEditTextTag)!=null)
			m_mapEditText.get(mFocusedArtsEditTextTag).setIsFocusOn(false);
		// WebView
		if(m_webView_and!=null)
			m_webView_and.pauseTimers();
		
		if(LinePlay.debugInfoLayout!=null)
			LinePlay.debugInfoLayout.pauseTimer();

		// super.onPause runs after the app's own pause work, and the Air inactive call after it.
		super.onPause();
		
		result = Api.AirInactive();

		if(result != 0)
		{
			AirArmorFail();
		}
    }

	
	/**
	 * Resume activity
	 */
	@Override
	protected void onResume() {
		CustomLog.d(TAG, "onResume");
		
		super.onResume();
		
		int result = -1;
		result = Api.AirActive();

		if(result != 0)
		{
			AirArmorFail();
		}
		// Restarts the analytics session with the user id and login type remembered by
		// startGrowthy.
		if(mStrAvatarUserId !=null)
			startGrowthy(mStrAvatarUserId, mILoginType);
		// Keep the GL surface hidden while a paused video is pending
		if( stopPosition != 0 ){
			mGLSurfaceView.setVisibility(View.INVISIBLE);
		}
		
		// Removes the notification once the game is in front.
		SystemNotificationManager.removeNotification(mActivity);
		
		try { 
			// Read referrer data as "entryMode=...&pushTarget=..."
			File file = new File(LinePlayUtil.getAppFolderPath() + "referrer.txt");
			if(file.exists()){ 
				FileReader fr = new FileReader(file.getAbsolutePath());
				BufferedReader br = new BufferedReader(fr); 
				String str = br.readLine();
				
				String parm[] = str.split("&");
				
				// For the line "entryMode=4&pushTarget=abc" the split gives "4" and "abc", entry
				// mode 4 maps to "mvroomaid", and the push JSON carries "abc" as giftBoxId.
				String entryMode = parm[0].split("=")[1];
				String pushTarget = parm[1].split("=")[1];
				try{
					String category = GetCategoryStrForEntryMode(Integer.parseInt(entryMode));
					if(category.length() > 0 && pushTarget.length() > 0)
					{
						String jsonStr =  MakeOfflinePushJson(category, pushTarget, "", "");
						if(jsonStr.length() > 0)
							PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(jsonStr);	
					}
						 
				}catch(Exception e){
					e.printStackTrace();
				}
	
				// Deleted after reading so the referrer is delivered once.
				file.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}  
		
		mRunning = true; 
		
		try{
			// Closes the offline push screen if it is still open above the game.
			if(OfflinePushShowingActivity.instance != null){
				OfflinePushShowingActivity.instance.finish();
			}			
		}catch(Exception e){
			e.printStackTrace();
		}	
		// After the first start, each resume restarts the Cocos2d-x helper and GL view here.
		if(!mCreate)
		{
			Cocos2dxHelper.onResume();
			mGLSurfaceView.onResume();
	
			RenderingCocos2dxRenderer();
			VisibleGLSurfaceView();
			mCreate = false;			
		}
		// Runs on every resume; onActivityResult strips data and extras from the intent so a
		// return from a child activity does not replay the launch data.
		readIntentData(getIntent());
		// WebView
		if(m_webView_and !=null)
			m_webView_and.resumeTimers();
		
		if(LinePlay.debugInfoLayout!=null)
			LinePlay.debugInfoLayout.resumeTimer();
		
		//Reset payment setting
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("PGCode").commit();
		
		// The stored "PGCode" was just removed, so setDefaultValues rewrites it from the
		// payment_preference defaults; the gateway is "AL" only when that default is "AL",
		// otherwise "GOOGLE", which is also used when no default exists.
		PreferenceManager.setDefaultValues(this, R.xml.payment_preference, true);
		SharedPreferences prePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Set payment gateway
		if(prePreferences.getString("PGCode", "GOOGLE").compareTo("AL") ==0){
			mstrPGCode = "AL";
		}
		else{
			mstrPGCode = "GOOGLE";
		}
		
		// The splash frame has size 0 before its first layout pass, which is the case on the first
		// resume.
		device_display_info = new Point(main_splash.getWidth(), main_splash.getHeight());
		
		// Cancels the previous timer so resumes do not stack tasks; the new task first runs after
		// 10 seconds and then every second.
		if(heapMemoryCheckTimer != null)
			heapMemoryCheckTimer.cancel();
		heapMemoryCheckTimer = new Timer();
		HeapMemoryCheckerTimerTask task = new HeapMemoryCheckerTimerTask(10);
		heapMemoryCheckTimer.schedule(task, 10*1000, 1*1000);
		
		CustomLog.d(TAG, "heapMemoryCheckTimer start");

		// The Band login result kept by onActivityResult is handed over on the main looper once
		// the activity is resumed, then the flag is cleared.
		if(mReserveBandLoginFlag)
		{
			Handler esHandler = new Handler(Looper.getMainLooper());
			esHandler.post(new Runnable() {
			@Override
			public void run() {

				LineplayBandAuth.getInstance().ResBandCode(mReserveBandLoginRequestCode, mReserveBandLoginResultCode, mReserveBandLoginData);
				
			    mReserveBandLoginFlag = false;
			}
		}); 
			
		}
		// Restarts a video paused by onPause from its saved position.
		if (videoView1 != null && bVideoPause ){
			bVideoPause =false;
			videoView1.seekTo(stopPosition); 
			videoView1.start();
		}
		
		// Returning from the settings screen after refusing the phone-state permission checks it
		// again.
		if(mPhoneSettingReturn)
		{
			mPhoneSettingReturn = false;
			checkReadPhoneState();
		}
	}

    
	/**
	 * Cancel the heap memory check timer and kill the process
	 */	
	@Override
	protected void onDestroy() {
		CustomLog.d(TAG, "onDestroy");
		// The timer is cancelled for any instance, including a launcher copy finished in onCreate.
		if(heapMemoryCheckTimer!=null)
		{
			heapMemoryCheckTimer.cancel();
			CustomLog.d(TAG, "heapMemoryCheckTimer cancel");
		}
		
		super.onDestroy();
		// A non-root copy finished in onCreate never became mActivity; the running game stays.
		if (mActivity != this) {
			return;
		}
		mActivity = null;
		mRunning = false;
		
		// Saves the current phase name before the process is ended below.
		PreferencesUtil.setPhase(getContext(), AppConfig.getPhase().name());
		
		// Ends the whole process, native game state included, whenever the running instance is
		// destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
	@Override
	public void finish() {
		CustomLog.d(TAG, "finish");
		super.finish();
	}

	
	@Override
	protected void finalize() throws Throwable {
		CustomLog.d(TAG, "finalize");
		super.finalize();
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		CustomLog.d(TAG, "onNewIntent");	
		super.onNewIntent(intent);
		
		if(intent == null)
			return;

		readIntentData(intent);
	}

		
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		CustomLog.d(TAG, "onSaveInstanceState");
		// Always call the superclass so it can save the view hierarchy state

		super.onSaveInstanceState(savedInstanceState);
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		CustomLog.d(TAG, "onRestoreInstanceState");

		super.onRestoreInstanceState(savedInstanceState);
	}

	
	/**
	 * Back key: ignored while the video view is visible; on the first ACTION_DOWN it is passed to
	 * the GL view and the key is marked held; key repeats are dropped; ACTION_UP releases the hold
	 * and goes to the superclass. While the indicator is visible and does not use the back key,
	 * the down is swallowed and the hold is not released until the next up.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if( videoView1.getVisibility() == View.VISIBLE )
				return false;
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(mIsBackKeyUp)
				{
					mIsBackKeyUp = false;
					if(systemIndicator != null)
					{
						if(systemIndicator.getVisibility() == View.VISIBLE)
						{
							if(systemIndicator.getUseBackKey())
							{
								
							}else
							{
								return false;
							}
						}
					}
					if(systemIndicator != null)
						systemIndicator.setVisibility(View.INVISIBLE);
					if(getGLSurfaceView() !=null)
						getGLSurfaceView().onKeyDown(event.getKeyCode(), event);
					return true;
				}
			}
			else if (event.getAction() == KeyEvent.ACTION_UP)
			{
				if(!mIsBackKeyUp)
				{
					mIsBackKeyUp = true;
					return super.dispatchKeyEvent(event);
				}
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	
	/**
	 * Physical display size in pixels, system bars included where the API allows.
	 */
	public Point getScreenSize() {
		int width = 0;
		int height = 0;
		Point size = null;
		Display display = getWindowManager().getDefaultDisplay();
		// From API 17 getRealMetrics includes system decorations; older devices go through the
		// hidden raw size methods, and if reflection fails the usable size from getWidth and
		// getHeight is used.
		if(Build.VERSION.SDK_INT >=  17)
		{
			DisplayMetrics realMetrics = new DisplayMetrics();
			display.getRealMetrics(realMetrics);
			width = realMetrics.widthPixels;
			height = realMetrics.heightPixels;
		}
		else 
		{
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");

				width = (Integer) mGetRawW.invoke(display);
				height = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				width = display.getWidth();
				height = display.getHeight();
				Log.e("Display Info",
						"Couldn't use reflection to get the real display metrics.");
			}
		}
		size = new Point(width, height);
		return size;
	}

	
	/**
	 * Set the cookie domains for the current phase
	 */
	public void setCookieHostUrl() {
		// Phase comes from the phase string resource: "ALPHA", "BETA" and "RC" choose their own
		// hosts and any other value chooses the release hosts. ALPHA and BETA share the beta
		// support domains, RC and release share the release ones.
		String phase = getString(R.string.phase);
		
		if (phase.equals("ALPHA")) {
			WEB_COOKIE_DOMAIN = "api-alpha.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event-alpha.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs-beta.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact-beta.support.example";
		} else if (phase.equals("BETA")) {
			WEB_COOKIE_DOMAIN = "api-beta.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event-beta.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs-beta.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact-beta.support.example";
		} else if (phase.equals("RC"))	{			
			WEB_COOKIE_DOMAIN = "api-rc.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event-rc.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact.support.example";
        } else	{			
			WEB_COOKIE_DOMAIN = "api.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact.support.example";
		}
	}

	/**
	 * 웹 페이지 요청을 위해 필요한 쿠키를 세팅한다. 
	 * 내부적으로 HashMap을 두어 HashMap에 쿠키 정보를 보존한다.
	 * 
	 * @param strCookieName cookie name
	 * @param strCookieValue cookie value
	 * @param strCookieDomain cookie domain
	 */
	public void setCookieWithName(String strCookieName, String strCookieValue, String strCookieDomain) {
		CustomLog.d("Cookie", "setCookieWithName domain:" + strCookieDomain + ", name:" + strCookieName);
		// Removing before putting gives the same result as a plain put; the value replaces any
		// earlier one for the name.
		if (CookieSingleton.getInstance().getHashMap().get(strCookieName) == null) {
			CookieSingleton.getInstance().getHashMap().put(strCookieName, strCookieValue);
		} else {
			CookieSingleton.getInstance().getHashMap().remove(strCookieName);
			CookieSingleton.getInstance().getHashMap().put(strCookieName, strCookieValue);
		}

		// With no main web view the cookies are only stored; showWebView pushes them when it
		// builds the next one.
		if (m_webView_and != null)
			setCookieManagerSetting();
	}

	
	/**
	 * 웹 페이지 요청을 위해 필요한 쿠키를 초기화 한다. HashMap을 clear하고 모든 쿠키를 삭제한다.
	 */
	public void deleteCookies() {
		CookieSingleton.getInstance().getHashMap().clear();
		
		CookieManager cm = CookieManager.getInstance();
		// Cookies are accepted before removeAllCookie, so later setCookie calls still take effect.
		cm.setAcceptCookie(true);
		cm.removeAllCookie();
	}

	
	/**
	 * 페이스북 웹페이지 데이터를 강제로 삭제하기 위해, 현재메시지 핸들러에게 메시지를 전송한다. 
	 */
	public void deleteSocialCookies() {
		// Only queues the removal; the handler side is deleteSocialCookiesFromUiThread.
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_WEBVIEW_REMOVE_SOCIAL_COOKIES;
			
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	
	/**
	 * 핸들러로부터 페이스북 웹페이지 데이터를 강제로 삭제한다. 
	 */
	public void deleteSocialCookiesFromUiThread() {
		// Empties the saved social cookie strings; settingCookieFromUrl skips empty strings, so
		// nothing is restored afterwards.
		getSharedPreferences("cookiepref", Activity.MODE_PRIVATE).edit().putString("https://m.facebook.com", "").putString("http://m.facebook.com", "").commit();
		Runnable mRemoveCookieRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized(this) {
					CookieManager.getInstance().removeAllCookie();
				}
			}
		};
		// removeAllCookie is run on a new thread, so it may still be running when this method
		// returns.
		new Thread(mRemoveCookieRunnable).start();
		System.gc();
	}

	
	/**
	 * 웹 페이지 요청을 위해 필요한 쿠키를 기본적 쿠키 관리자 객체에 설정한다. 
	 * 필요한만큼 호스트 별로 Domain을 설정한다.
	 */
	public void setCookieManagerSetting() {
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);

		// Example: a map holding sid=abc and lang=ja gives "sid=abc" and "lang=ja", each set on
		// http and https for the four domains, so 8 setCookie calls per entry and 16 in all.
		String strTemp    = "";
		Iterator<Entry<String, String>> hashMapIter = CookieSingleton.getInstance().getHashMap().entrySet().iterator();
		while (hashMapIter.hasNext()) {
			Entry<String, String> entry = hashMapIter.next();
			strTemp = entry.getKey() + "=" + entry.getValue();
			cm.setCookie("http://" + WEB_COOKIE_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_DOMAIN, strTemp);
			
			cm.setCookie("http://" + WEB_COOKIE_EVENT_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_EVENT_DOMAIN, strTemp);
			
			cm.setCookie("http://" + WEB_COOKIE_CSFORM_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_CSFORM_DOMAIN, strTemp);
			
			cm.setCookie("http://" + WEB_COOKIE_CSFORM2_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_CSFORM2_DOMAIN, strTemp);
		}

		try {
			// Fails with an exception, which is logged, if CookieSyncManager.createInstance has
			// not run yet.
			CookieSyncManager.getInstance().sync();	
		} catch(Exception e) {
			CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
		}
	}

	
	/**
	 * URL의 쿠키에 datr 또는 c_user가 있으면 쿠키 전체를 저장한다. 
	 */
	public void parseCookieFromUrl(String url) {
		// Stores the whole cookie string for the URL only if one of its parts is named datr or
		// c_user. For "a=1; datr=xyz" the parts are "a=1" and " datr=xyz", the trimmed name "datr"
		// matches, and the full string is saved under the URL key in "cookiepref". Parts without
		// "=" are skipped.
		CookieManager cookieManager = CookieManager.getInstance();
		String strCookieData = cookieManager.getCookie(url);
		CustomLog.i("URLCookie", "Cookie parseCookieFromUrl:" + url);
		if (!TextUtils.isEmpty(strCookieData)) {
			String[] strTemp = strCookieData.split(";");
			SharedPreferences.Editor prefEddit = getSharedPreferences("cookiepref", Activity.MODE_PRIVATE).edit();
			for (int i = 0; i < strTemp.length; i++) {
				String[] strTemp2 = strTemp[i].split("=");
				if(strTemp2.length >=2)
				{
					strTemp2[0] = strTemp2[0].trim();
					if (strTemp2[0].equals("datr") || strTemp2[0].equals("c_user")) {
						CustomLog.d("URLCookie", "Save to pref:" + strTemp2[0] + ", length:" + strTemp2.length);
						prefEddit.putString(url, strCookieData);
					}
				}				
			}
			prefEddit.commit();
		}
	}

	
	/**
	 * 저장된 쿠키를 URL에 다시 세팅한다. 
	 */
	public void settingCookieFromUrl(String url) {
		// Replays each ";" part of the saved string as a cookie for the URL. A datr or c_user part
		// whose value (the text after the first "=") has more than 8 characters is set a second
		// time.
		SharedPreferences prefs = getSharedPreferences("cookiepref", Activity.MODE_PRIVATE);
		String strCookieData = prefs.getString(url,"");
		CustomLog.i("URLCookie", "Cookie settingCookieFromUrl:" + url);
		
		if (!TextUtils.isEmpty(strCookieData)) {
			CustomLog.i("URLCookie", "Cookie settingCookieFromUrl:" + url);
			CookieManager cookieManager = CookieManager.getInstance();
			String[] strTemp = strCookieData.split(";");
			int count = 0;
			for (count = 0; count < strTemp.length; count++) {
				cookieManager.setCookie(url, strTemp[count]);
				String[] strTemp2 = strTemp[count].split("=");
				CustomLog.i("URLCookie", "Cookie Data:" + strTemp2[0] + ", length:" + strTemp2.length);
				if(strTemp2.length>=2)
				{
					strTemp2[0] = strTemp2[0].trim();
					if (strTemp2[0].equals("datr") || strTemp2[0].equals("c_user")) {
						CustomLog.d("URLCookie", "Load from pref:" + strTemp2[0]);
						if(strTemp2[1].length() >8){
							cookieManager.setCookie(url, strTemp[count]);
						}
					}				
				}			
			}
			
			try {
				CookieSyncManager.getInstance().sync();	
			} catch(Exception e) {
				CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
			}
		}
	}

	
	/**
	 * 화이트리스트 갱신 요청을 로그로 남긴다.  
	 */
	public void UpdateHiggsWebViewWhitelist() {
		CustomLog.d("Higgs", "updateExceptionPatterns");
	}

	
	/**
	 * Higgs 하이브리드엔진의 웹을 설치하기 위해, 핸들러에게 메시지를 전달한다. 
	 */
	public void InstallHiggsWebView() {
		
		// Only queues the install; installHiggsWebViewFromUiThread reports the finish to native
		// code.
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_WEBVIEW_INSTALL;
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * Higgs 설치 완료를 네이티브에 알린다.  
	 */
	public void installHiggsWebViewFromUiThread() {

		CustomLog.i("Higgs", "higgs install finish.");
		PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("higgs", "finish", 0);
	}

	
	/**
	 * WebView를 표시하기 위한 프로시저를 시작한다.  
	 */
	public void displayWebView(int left, int top, int width, int height, int anchor) {

		// Queues the rectangle together with the anchor value, which displayWebViewFromUiThread
		// uses as the web view type.
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_WEBVIEW_DISPLAY;

		msg.obj = new PfHandler.MessageTypeIntRectWithType(left, top, width, height, anchor);

		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	
	/**
	 * Maps the type to a surface choice: types 1, 4 and 5 use surface 0 on API 24 and later or on
	 * API 18, and surface 2 otherwise; every other type uses surface 0. The type itself is passed
	 * on unchanged.
	 */
	public void displayWebViewFromUiThread(int left, int top, int w, int h,
			int i) {
		CustomLog.d(TAG, "displayWebViewFromUiThread : " + i);
		switch (i) {
		case 0:
			showWebView(0, left, top, w, h, i);
			break;
		case 1:
		case 4:
		case 5:
			boolean sdkNwEnabled = Build.VERSION.SDK_INT >= 24;
			boolean sdkDicTest = Build.VERSION.SDK_INT == 18; //Android 4.3

			if(sdkNwEnabled || sdkDicTest)
				showWebView(0, left, top, w, h, i);
			else
				showWebView(2, left, top, w, h, i);
			break;			
		case 2:
			showWebView(0, left, top, w, h, i);
			break;
		case 3:
			showWebView(0, left, top, w, h, i);
			break;
		default: {
			showWebView(0, left, top, w, h, i);
		}
		}
	}

	/**
	 * Builds the main web view. Types 4 and 5 become type 1 with a forced layer type; type 1 and
	 * above use the cache; type 2 and above also get the saved social cookies. Any exception
	 * during setup is swallowed, so nothing is reported to native code.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void showWebView(int iSurfaceType, int left, int top, int w, int h, int i) {
		CustomLog.d(TAG, "showWebView : " + iSurfaceType + " " + i);
		int iLayerType = View.LAYER_TYPE_NONE;
		// Types 4 and 5 are shown as type 1 with a fixed layer type
		if (i == 4) {
			i = 1;
			iLayerType = View.LAYER_TYPE_HARDWARE;
		} else if (i == 5) {
			i = 1;
			iLayerType = View.LAYER_TYPE_SOFTWARE;
		}
		Context ctx = mActivity;
		// Below API 23 the view is built on the application context and iLayerType becomes
		// View.LAYER_TYPE_SOFTWARE, which overrides the hardware layer requested by type 4.
		if(Build.VERSION.SDK_INT < 23)
		{
			ctx = getApplicationContext();
			iLayerType = View.LAYER_TYPE_SOFTWARE;
		}
		try {
			// Cookies go into CookieManager before the view exists so its first request already
			// carries them.
			setCookieManagerSetting();
			if( i >= 2 ) {
				settingCookieFromUrl("http://m.facebook.com");
				settingCookieFromUrl("https://m.facebook.com");
			}
			
			CustomLog.e(TAG, "WebView Android!!");
			// Timers are resumed because onPause's pauseTimers applies to every WebView.
			m_webView_and = new WebView(ctx);
			m_webView_and.resumeTimers();
			m_webLayout.addView(m_webView_and);
			// Tracked so removeWebViewFromUiThread can destroy a view that was left over.
			mWebViews.add(m_webView_and);
			SetIsEnableWebView(true);
			// The cast needs m_webLayout to hand out RelativeLayout.LayoutParams to added
			// children; margins place the view at (left, top) with the given size.
			RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) m_webView_and
					.getLayoutParams();
			webviewParams.leftMargin = left;
			webviewParams.topMargin = top;
			webviewParams.width = w;
			webviewParams.height = h;
			m_webView_and.setLayoutParams(webviewParams);
			m_webView_and.setBackgroundColor(0);

			if ( i >= 1 ) {
				m_webView_and.getSettings().setAppCacheEnabled(true);
			} else {
				m_webView_and.getSettings().setAppCacheEnabled(false);
			}

			m_webView_and.setWebChromeClient(new ChromeClient_and(this));

			// The loading indicator covers the web view's rectangle until it is hidden.
			if(systemIndicator != null) {
				systemIndicator.showIndicator(ArtsSystemIndicator.IndicatorType.LOADING, false, left, top, w, h, Cocos2dxActivity.getContext().getText(R.string.resource_copy).toString());
			}
			if(platformTouchLayout != null) {
				platformTouchLayout.setTouchLayoutSize(w, h);
			}
			m_webView_and.getSettings().getDatabasePath();
			// First argument 0 marks the main web view (the sub web view uses 1);
			// removeWebViewFromUiThread reads the client's type to choose how much to clear.
			mPfWebViewClient_and = new PfWebViewClient_and(0, i);
			m_webView_and.setWebViewClient(mPfWebViewClient_and);
			m_webView_and.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			m_webView_and.setHorizontalScrollBarEnabled(false);
			// Types 1 and above load from cache when possible, with an app cache of 1024*1024*8 =
			// 8388608 bytes; type 0 always loads from the network.
			if ( i >= 1 ) {
				m_webView_and.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				m_webView_and.getSettings().setAppCacheMaxSize(1024*1024*8);

			} else {
				m_webView_and.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}

			// Third-party cookies and mixed content are allowed for this view.
			CookieManager.getInstance().setAcceptThirdPartyCookies(m_webView_and, true);
			m_webView_and.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			
			if( iLayerType ==  View.LAYER_TYPE_HARDWARE) {
				m_webView_and.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else if( iLayerType == View.LAYER_TYPE_SOFTWARE ) {
				m_webView_and.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			
						
			m_webView_and.getSettings().setDomStorageEnabled(true);
			m_webView_and.getSettings().setJavaScriptEnabled(true);
			// JavaScript and DOM storage are on, file access is off.
			m_webView_and.getSettings().setAllowFileAccess(false);
			m_webView_and.setVerticalScrollbarOverlay(true);
			m_webView_and.requestFocus();
			m_webView_and.setFocusable(true);
			m_webView_and.setFocusableInTouchMode(true);

			// Requests focus on touch down and up so text inputs in the page can take the
			// keyboard; returning false leaves the touch to the WebView.
			m_webView_and.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			m_webLayout.SetWebViewInfo(m_webView_and,mActivity);
			try {
				CookieSyncManager.getInstance().sync();
			} catch (Exception e) {
				CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Only queues the URL; updateURLFromUiThread loads it.
	 */
	public void updateURL(String url) {

		Message msg = new android.os.Message();

		msg.what = PfMessageDefine.HANDLER_WEBVIEW_UPDATEURL;

		msg.obj= (new PfHandler.MessageTypeStr(url));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	
	/**
	 * Loads the URL with an Accept-Language header; nothing happens without a main web view or
	 * with a null URL.
	 */
	public void updateURLFromUiThread(final String url) {
		CustomLog.e("WebView", "updateURL - url: " + url);
		if(m_webView_and == null)
			return;
		if(url == null)
			return;
		
		Uri uri = Uri.parse(url);
		if( uri.isHierarchical() && "www.facebook.com".equals(uri.getHost())
				&& uri.getPath() != null && uri.getPath().length() > 1 ) {
			String fbPageId = uri.getPath().substring(1);
			try {
				Long.parseLong(fbPageId);
				String fbPageAppUrl = "fb://page/" + fbPageId;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(fbPageAppUrl));
				if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
					removeWebView();
					PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "closeWebview", 0);
					startActivity(intent);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
		// Example: with a Japanese default locale the header is "Accept-Language: ja". The load
		// still runs after the app hand-off above, because removeWebView only queues the removal.
		String currentLocale = Locale.getDefault().getLanguage();
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Language", currentLocale);
		m_webView_and.loadUrl(url, extraHeaders);

	}

	
	/**
	 * Only queues the removal; removeWebViewFromUiThread does it.
	 */
	public void removeWebView() {

		CustomLog.e("WebView", "removeWebView Called");
		
		Message msg = new android.os.Message();

		msg.what = PfMessageDefine.HANDLER_WEBVIEW_REMOVE;

		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	

	/**
	 * Tears down the main web view: syncs and saves social cookies, hides the keyboard and
	 * overlays, clears state for type 0 views, destroys the view, then destroys one leftover entry
	 * from mWebViews.
	 */
	public void removeWebViewFromUiThread() {

		try {
			CustomLog.d("WebView", "removeWebViewFromUiThread");
			if(m_webView_and != null) {
				
				try {
					CookieSyncManager.getInstance().sync();
				} catch (Exception e) {
					CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
				}
				
				CustomLog.i("WebView", "Cookie present: " + (CookieManager.getInstance().getCookie("https://m.facebook.com") != null));

				// Saved before the cookies are cleared below, so the next type 2 or higher web
				// view can restore them.
				parseCookieFromUrl("http://m.facebook.com");
				parseCookieFromUrl("https://m.facebook.com");
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow( m_webView_and.getWindowToken(), 0);
				
				// The input bar also lives in m_webLayout, so it is removed with the web view.
				m_webLayout.ClearWebViewInfo();
				clearInputBox();
				m_webLayout.removeView(m_webView_and);
				
				m_webView_and.stopLoading();
				if(systemIndicator != null) {
					systemIndicator.hideIndicator();
				}
				if(platformTouchLayout != null) {
					platformTouchLayout.hideTouchLayout();
				}
				if(debugInfoLayout != null) {
					debugInfoLayout.hideDebugInfo();
				}
				
				
				CustomLog.d(TAG, "mPfWebViewClient_and.getPfWebViewType();" + mPfWebViewClient_and.getPfWebViewType());
				// Type 0 views get their form data, page, cache and all cookies cleared; other
				// types keep them.
				if( mPfWebViewClient_and.getPfWebViewType() < 1 ) {
					m_webView_and.clearFormData();
					// Below API 18 clearView blanks the page; later versions write an empty
					// document through JavaScript.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						m_webView_and.clearView();
					}
					else{
						m_webView_and.loadUrl("javascript:document.open();document.close();");
					}
					if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
						m_webView_and.freeMemory();
					}
					try {
						if( m_webView_and != null) {
							if( m_webView_and.getSettings().getCacheMode() != WebSettings.LOAD_NO_CACHE ){
								m_webView_and.clearCache(true);
								CustomLog.d(TAG, "m_webView_and.clearCache()");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					Runnable runnable = new Runnable() {

						public void run() {
							synchronized (this) {
								CookieManager.getInstance().removeAllCookie();
							}
						}
					};
					// Cookie removal runs on a separate thread and may finish after this method
					// returns.
					new Thread(runnable).start();
				}
				
				
				m_webView_and.removeAllViews();
				SetIsEnableWebView(false);
				mWebViews.remove(m_webView_and);
				
				if(m_webView_and != null){
					m_webView_and.destroy();
				}
				
				m_webView_and = null;
				System.gc();
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Destroys at most one view left in mWebViews, the oldest one, per call.
		if( mWebViews.size() > 0 ) {
			Log.e("", "~~~~ devtester LinePlay remained WebView try destroy");
			Object obj = null;
			obj = mWebViews.get(0);
			mWebViews.remove(obj);
			if( obj != null ) {
				Log.e("", "~~~~ devtester LinePlay remained WebView call destroy");
				if( obj instanceof WebView) {
					((WebView)obj).destroy();
				}
			}
		}
	}	

	
	/**
	 * False when there is no main web view.
	 */
	public boolean isCanGoBack()
	{
		
		boolean bResult = false;
		
		if(m_webView_and != null){
			bResult = m_webView_and.canGoBack();
		}
		
		return bResult;
	}

	public boolean isCanGoForward()
	{
		boolean bResult = false;
		
		if(m_webView_and != null){
			bResult = m_webView_and.canGoForward();
		}
		
		return bResult;		
	}

	public void goBackPage()
	{
		Message msg = new android.os.Message();
		msg.what = PfMessageDefine.HANDLER_WEBVIEW_GOBACKPAGE;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	
	/**
	 * Goes back in the page history when it can; otherwise a back key is synthesized, which passes
	 * through dispatchKeyEvent.
	 */
	public void goBackPageFromUiThread()
	{
		if(m_webView_and != null && m_webView_and.canGoBack()){
			m_webView_and.goBack();
		}
		else{
			// Instrumentation's synchronous key methods must not run on the main thread, hence the
			// new thread.
			new Thread(new Runnable() {
				
				public void run() {
					Instrumentation m_Instrumentation = new Instrumentation();
					m_Instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);					
				}
			}).start();
		}
	}

	
	public void setVisibleWebView(boolean bVisible)
	{
		Message msg = new android.os.Message();
		msg.what = PfMessageDefine.HANDLER_WEBVIEW_VISIBLE;
		msg.obj = new PfHandler.MessageTypeBool(bVisible);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * Hiding detaches the web view from m_webLayout when that is its parent, otherwise sets it
	 * GONE; showing re-attaches a detached view, otherwise makes it visible.
	 */
	public void setVisibleWebViewFromUiThread(boolean bVisible)
	{	
		CustomLog.i("WebView", "setVisibleWebView bool:"+ bVisible);
		
		if(bVisible)
		{
			if(m_webView_and != null) {
				
				m_webView_and.setClickable(true);
				m_webView_and.setEnabled(true);
				if(m_webView_and.getParent() == null){
					m_webLayout.addView(m_webView_and);
				}
				else{		
					m_webView_and.setVisibility(View.VISIBLE);
				}
			}
		}
		else{
			if(m_webView_and != null) {
				m_webView_and.setClickable(false);
				m_webView_and.setEnabled(false);
				if(systemIndicator != null) {
					systemIndicator.hideIndicator();
				}
				if(m_webView_and.getParent() == m_webLayout){
					m_webLayout.removeView(m_webView_and);
				}
				else{
					m_webView_and.setVisibility(View.GONE);
				}
			}
			
		}
	}

	
	/**
	 * Runs directly on the calling thread, unlike the queued calls around it, and needs a main web
	 * view.
	 */
	public void goForwardPage()
	{
		if(m_webView_and.canGoForward()){
			m_webView_and.goForward();
		}
	}

	
	public void reload()
	{
		Message msg = new android.os.Message();
		msg.what = PfMessageDefine.HANDLER_WEBVIEW_RELOAD;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	
	/**
	 * Reloads only when a main web view exists.
	 */
	public void reloadFromUiThread()
	{
		CustomLog.i("WebView", "reload");
		
		if(m_webView_and != null)
		{
			m_webView_and.reload();
		}
	}

	
	/////////////////////////////////////////////// sub web view 
	

	public void displaySubWebView(int left, int top, int w, int h, int i) {

		Message msg = new android.os.Message();

		msg.what = PfMessageDefine.HANDLER_SUBWEBVIEW_DISPLAY;

		msg.obj= (new PfHandler.MessageTypeIntRectWithType(left, top, w, h, i));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}

	
	/**
	 * Builds the sub web view on top of the main one: never cached, client type 1, same cookies,
	 * JavaScript and focus handling as the main view. Any exception during setup is swallowed.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void displaySubWebViewFromUiThread(int left, int top, int w, int h, final int i) {
		try {
			setCookieManagerSetting();
			m_subWebView_and = new WebView((Context)getJavaActivity());
			m_webLayout.addView(m_subWebView_and);
			RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) m_subWebView_and
					.getLayoutParams();
			webviewParams.leftMargin = left;
			webviewParams.topMargin = top;
			webviewParams.width = w;
			webviewParams.height = h;
			m_subWebView_and.setLayoutParams(webviewParams);
			m_subWebView_and.setBackgroundColor(0);

			m_subWebView_and.getSettings().setAppCacheEnabled(false);

			m_subWebView_and.setWebChromeClient(new ChromeClient_and(this));

			if(systemIndicator != null) {
				systemIndicator.showIndicator(ArtsSystemIndicator.IndicatorType.LOADING, false, left, top, w, h, Cocos2dxActivity.getContext().getText(R.string.resource_copy).toString());
			}
			if(platformTouchLayout != null) {
				platformTouchLayout.setTouchLayoutSize(w, h);
			}
			m_subWebView_and.setWebViewClient(new PfWebViewClient_and(1, i));
			
			m_subWebView_and.setVerticalScrollbarOverlay(true);
			m_subWebView_and.setHorizontalScrollBarEnabled(false);
			m_subWebView_and.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			m_subWebView_and.getSettings().setDomStorageEnabled(true);
			m_subWebView_and.getSettings().setJavaScriptEnabled(true);
			m_subWebView_and.getSettings().setAllowFileAccess(false);
			
			CookieManager.getInstance().setAcceptThirdPartyCookies(m_subWebView_and, true);
			m_subWebView_and.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			m_subWebView_and.requestFocus();
			m_subWebView_and.setFocusable(true);
			m_subWebView_and.setFocusableInTouchMode(true);
			
			
			m_subWebView_and.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			m_webLayout.SetSubWebViewInfo(m_subWebView_and,mActivity);		

			try {
				CookieSyncManager.getInstance().sync();
			} catch (Exception e) {
				CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
			}

		} catch (Exception e) {

		}
	}

	public void updateURLSubWebView(String url) {

		Message msg = new android.os.Message();

		msg.what = PfMessageDefine.HANDLER_SUBWEBVIEW_UPDATEURL;

		msg.obj= (new PfHandler.MessageTypeStr(url));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	
	/**
	 * Posts the load to the UI thread; the view is checked again there because it may be removed
	 * before the runnable runs.
	 */
	public void updateURLSubWebViewFromUiThread(final String url) {
		CustomLog.e("SubWebView", "updateURL" + url);
		
		CustomLog.d("SubWebView", "CookieValue present:" + (CookieManager.getInstance().getCookie("http://api-beta.game.example") != null));

		runOnUiThread(new Runnable() {
			
			public void run() {
				if( m_subWebView_and == null ) return;
				
				String currentLocale = Locale.getDefault().getLanguage();
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Accept-Language", currentLocale);
				if( m_subWebView_and != null )
					m_subWebView_and.loadUrl(url, extraHeaders);
			}
		});
	}

	
	public void removeSubWebView() {

		Message msg = new android.os.Message();

		msg.what = PfMessageDefine.HANDLER_SUBWEBVIEW_REMOVE;

		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}

	

	/**
	 * Tears down the sub web view and its overlays; nothing happens when none exists. Unlike the
	 * main view, its cache is always cleared and cookies are kept.
	 */
	public void removeSubWebViewFromUiThread() {
		CustomLog.e("SubWebView", "removeWebView");
		
		if( m_subWebView_and == null) return;	
		
		try {
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
		}
		
		m_webLayout.ClearSubWebViewInfo();
		clearInputBox();
		if(systemIndicator != null) {
			systemIndicator.hideIndicator();
		}
		if(platformTouchLayout != null) {
			platformTouchLayout.hideTouchLayout();
		}
		if(debugInfoLayout != null) {
			debugInfoLayout.hideDebugInfo();
		}
		m_webLayout.removeView(m_subWebView_and);
		
		m_subWebView_and.stopLoading();
		m_subWebView_and.clearCache(true);
		m_subWebView_and.removeAllViews();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			m_subWebView_and.clearView();
		}
		else{
			m_subWebView_and.loadUrl("javascript:document.open();document.close();");
		}
		m_subWebView_and.freeMemory();
		m_subWebView_and.destroy();
		m_subWebView_and = null;
		
		System.gc();
	}	

	
	/**
	 * These sub web view queries and actions assume the sub web view exists.
	 */
	public boolean isCanGoBackSubWebView()
	{
		
		return m_subWebView_and.canGoBack();
	}

	public boolean isCanGoForwardSubWebView()
	{
		return m_subWebView_and.canGoForward();
	}

	public void goBackPageSubWebView()
	{
		Message msg = new android.os.Message();
		msg.what = PfMessageDefine.HANDLER_SUBWEBVIEW_GOBACKPAGE;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}

	
	public void goBackPageSubWebViewFromUiThread()
	{
		if(m_subWebView_and.canGoBack()){
			m_subWebView_and.goBack();
		}
	}

	
	public void setVisibleSubWebView(boolean bVisible)	{
		
		Message msg = new android.os.Message();
		msg.what = PfMessageDefine.HANDLER_SUBWEBVIEW_VISIBLE;
		msg.obj = (new PfHandler.MessageTypeBool(bVisible));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}

	/**
	 * Unlike the main web view, the sub web view stays attached and only changes visibility.
	 */
	public void setVisibleSubWebViewFromUiThread(boolean bVisible) {
		if(true == bVisible) {
			m_subWebView_and.setClickable(true);
			m_subWebView_and.setEnabled(true);
			m_subWebView_and.setVisibility(View.VISIBLE);
		}
		else {
			m_subWebView_and.setClickable(false);
			m_subWebView_and.setEnabled(false);
			m_subWebView_and.setVisibility(View.GONE);
		}
	}

	
	public void goForwardPageSubWebView()
	{
		if(m_subWebView_and.canGoForward()){
			m_subWebView_and.goForward();
		}
	}

	
	public void reloadSubWebView()
	{
		Message msg = new android.os.Message();
		msg.what = PfMessageDefine.HANDLER_SUBWEBVIEW_RELOAD;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}

	
	public void reloadSubWebViewFromUiThread()	{
		CustomLog.i("SubWebView", "reload" );

		runOnUiThread(new Runnable() {
			
			public void run() {
				m_subWebView_and.reload();
			}
		});

	}

    /**
     * Builds the client info string with tab-separated fields: profile JSON, OS release, device
     * model with tabs removed, app version, an empty field, API version, Base64 carrier name,
     * network type and IP address. The whole string is Base64 encoded and returned as UTF-8 bytes,
     * or null if encoding fails.
     */
    public final byte[] base64encodeLinePlayInfo(String userProfileToJson, String lineplayAPIVersion) {
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        String appVersion = null;
        try {
            PackageInfo packageInfo = LineplayApplication.getInstance().getPackageManager().getPackageInfo(LineplayApplication.getInstance().getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(userProfileToJson);
        sb.append("\t");
        sb.append(osVersion);
        sb.append("\t");
        // Tabs are stripped from the model so the field count stays fixed for whoever splits the
        // string.
        sb.append(deviceModel.replaceAll("\t", ""));
        sb.append("\t");
        sb.append(appVersion);
        sb.append("\t");
        // Two tabs in a row leave an empty field between app version and API version, giving 9
        // fields and 8 tabs.
        sb.append("\t");
        sb.append(lineplayAPIVersion);
        sb.append("\t");
        sb.append(Base64Utils.encodeUTF8(LinePlayUtil.getCarrier(getApplicationContext())));
        sb.append("\t");
        sb.append(LinePlayUtil.getNetworkType(getApplicationContext()));

        sb.append("\t");

        sb.append(LinePlayUtil.getIpAddress());

        CustomLog.d("SubWebView", "lineplay info => " + sb.toString());

        String baseStr = Base64Utils.encodeUTF8(sb.toString());

        byte[] result = null;
        try {
            result = baseStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * EDITTEXT
     */
    public void SendMsg_initEditText(int tag) {
        // Every SendMsg_ edit text call below puts the field's tag in arg1 and its payload in obj,
        // and only queues the message; the methods of the same names without the prefix apply it
        // to the ArtsEditTextLayout for that tag.
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_INIT;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(tag);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_displayEditText(int tag, int x, int y, int width, int height, int alignX, int alignY, int fontSize) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_DISPLAY;
        msg.arg1 = tag;
        msg.obj = new PfEditTextHandler.MessageTypeDisplayEditText(x, y, width, height, alignX, alignY, fontSize);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setClippingViewRect(int tag, int x, int y, int w, int h) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_CLIPPINGRECT;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeIntRect(x, y, w, h);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_removeEditText(int tag) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_REMOVE;
        msg.arg1 = tag;
        msg.obj = new PfHandler.EmptyMessage();

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    /**
     * Text from native code arrives as UTF-8 bytes and is decoded here before it is queued.
     */
    public void SendMsg_setPlaceholder(int tag, byte[] textBuffer) {
        String text = null;
        try {
            text = new String(textBuffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_PLACEHOLDER;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeStr(text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setText(int tag, byte[] textBuffer) {
        String text = null;
        try {
            text = new String(textBuffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_TEXT;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeStr(text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setTypeface(int tag, String type) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_TYPEFACE;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeStr(type);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setFontSize(int tag, int fontSize) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_FONTSIZE;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(fontSize);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_movePosition(int tag, int x, int y) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_MOVE_POS;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypePos(x, y);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setLimitCount(int tag, int maxCharacters) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_LIMITCOUNT;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(maxCharacters);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setLimitLines(int tag, int maxLines) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_LIMITLINES;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(maxLines);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setMaxLines(int tag, int maxLines) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_MAXLINES;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(maxLines);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setHorizontalAlign(int tag, int align) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_ALIGN_H;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(align);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setIsPasswordText(int tag, boolean isPasswordText) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_PASSWORD;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeBool(isPasswordText);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setIsFocusOn(int tag, boolean focus) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_FOCUS;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeBool(focus);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setEditTextObjectId(int tag) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_OBJ_ID;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(tag);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setReturnButtonType(int tag, int type) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_BTN_TYPE;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(type);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setKeyboardType(int tag, int type) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_KEYBOARD_TYPE;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(type);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setVerticalAlign(int tag, int align) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_ALIGN_V;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(align);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setAccView(int tag, boolean visible, byte[] accText) {
        String text = null;
        try {
            text = new String(accText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_ACCVIEW;
        msg.arg1 = tag;
        msg.obj = new PfEditTextHandler.MessageTypeHasAccView(visible, text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setTextColor(int tag, int r, int g, int b) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_TEXT_COLOR;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeColor3(r, g, b);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setSpaceHolderColor(int tag, int r, int g, int b) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_EDIT_SET_HOLDER_COLOR;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeColor3(r, g, b);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    /**
     * Creates the field for a tag, first removing any field already registered under that tag; the
     * new field stays hidden until displayEditText.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void initEditText(int tag) {
        if (m_mapEditText.get(tag) != null) {
            ArtsEditTextLayout artsLayout = m_mapEditText.remove(tag);
            artsLayout.removeEditText();
            m_rlEditTextLayout.removeView(artsLayout);

            System.gc();
        }
        ArtsEditTextLayout artsEditTextLayout = new ArtsEditTextLayout(this);
        artsEditTextLayout.SetActivity(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        m_rlEditTextLayout.addView(artsEditTextLayout, params);
        artsEditTextLayout.initEditText();
        artsEditTextLayout.setEditTextObjectId(tag);
        artsEditTextLayout.setVisibility(View.GONE);
        m_mapEditText.put(tag, artsEditTextLayout);

    }

    /**
     * Shows the field at the given position and size and makes it the focused tag; unknown tags
     * are ignored.
     */
    public void displayEditText(int tag, int x, int y, int width, int height, int fixedWidth, int fixedHeight, int fontSize) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).displayEditText(x, y, width, height, fixedWidth, fixedHeight, fontSize);
        mFocusedArtsEditTextTag = tag;
    }

    public void setClippingAreaRect(int tag, int x, int y, int w, int h) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setClippingRect(new RectF(x, y, w, h));
        mFocusedArtsEditTextTag = tag;
    }

    public void setEditTextObjectId(int tag) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setEditTextObjectId(tag);
    }

    public void setPlaceholder(int tag, String placeholder) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }
        m_mapEditText.get(tag).setPlaceholder(placeholder);
    }

    /**
     * Returns the field's text as UTF-8 bytes, or null when no field has this tag.
     */
    public final byte[] getEditTextString(int tag) {
        String text = null;
        if (m_mapEditText.get(tag) != null) {
            text = m_mapEditText.get(tag).getText();
            try {
                return text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns 0 for selection location and length when no field has the tag.
     */
    public int getEditTextSelectedLocation(int tag) {
        int selectedLocation = 0;
        if (m_mapEditText.get(tag) != null) {
            selectedLocation = m_mapEditText.get(tag).getSelectedTextLocation();
        }

        return selectedLocation;
    }

    public int getEditTextSelectedLength(int tag) {
        int selectedLength = 0;
        if (m_mapEditText.get(tag) != null) {
            selectedLength = m_mapEditText.get(tag).getSelectedTextLength();
        }

        return selectedLength;
    }

    /**
     * Also feeds the hidden measuring field, whose measured height getRealHeight returns.
     */
    public void setText(int tag, String value) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }
        m_mapEditText.get(tag).setText(value);

        // The hidden measuring field takes the text and the field's pixel text size, and is then
        // measured at no more than the layout's width with unbounded height.
        float textSize = m_mapEditText.get(tag).mEditText.getTextSize();
        int width = m_mapEditText.get(tag).getWidth();
        edtInvisible.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        edtInvisible.setText(value);
        int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        try {
            edtInvisible.measure(wSpec, hSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTypeface(int tag, String type) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setTypeface(type);
    }

    public void setFontSize(int tag, int fontSize) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setFontSize(fontSize);
    }

    /**
     * Removes the field from the map and the layer; mFocusedArtsEditTextTag is left as it was, so
     * onPause then finds no field for it.
     */
    public void removeEditText(int tag) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        ArtsEditTextLayout artsLayout = m_mapEditText.remove(tag);
        artsLayout.removeEditText();
        m_rlEditTextLayout.removeView(artsLayout);

        System.gc();

    }

    public void setLimitCount(int tag, int count) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setLimitCount(count);
    }

    public void setLimitLines(int tag, int lines) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setLimitLines(lines);
    }

    /**
     * 0 when no field has the tag.
     */
    public int getLines(int tag) {
        if (m_mapEditText.get(tag) == null) {
            return 0;
        }
        return m_mapEditText.get(tag).getLines();
    }

    public int getRealHeight(int tag) {
        // This returns the height from the most recent measure done in setText, whichever tag that
        // was for. The tag argument is not used.
        int height = 0;
        try {
            height = edtInvisible.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    public void setMaxLines(int tag, int lines) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setMaxLines(lines);
    }

    public void movePosition(int tag, int x, int y) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).movePosition(x, y);
    }

    public void setHorizontalAlign(int tag, int align) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setHorizontalAlign(align);
    }

    public void setVerticalAlign(int tag, int align) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setVerticalAlign(align);
    }

    public void setIsPasswordText(int tag, boolean isPassword) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setIsPasswordText(isPassword);
    }

    public void setIsFocusOn(int tag, boolean isFocus) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setIsFocusOn(isFocus);
    }

    public void clearEditText(int tag) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).clearEditText();
    }

    public void setReturnButtonType(int tag, int returnType) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setReturnButtonType(returnType);
    }

    public void setKeyboardType(int tag, int keyboardType) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setKeyboardType(keyboardType);
    }

    /**
     * All fields share one accessory bar and button; the button text is set before the bar is
     * handed to the field for this tag.
     */
    public void setAccView(int tag, boolean isVisible, String accText) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }
        mAccssoryButton.setText(accText);
        m_mapEditText.get(tag).setAccessoryView(mAccessoryLayout, mAccssoryButton, isVisible);
    }

    public void setEditTextColor(int tag, int r, int g, int b) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setEditTextColor(r, g, b);
    }

    public void setEditTextHolderColor(int tag, int r, int g, int b) {

        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setEditTextHolderColor(r, g, b);
    }

    /*
     * MessageInputBox
     */

    public void SendMsg_showMessageInputBox(int senderId, String text) {
        // The sender id travels in arg1 and obj, the initial text in the Bundle under "msg".
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_MSG_INPUT_SHOW;
        msg.arg1 = senderId;

        msg.obj = new PfHandler.MessageTypeInt(senderId);

        Bundle data = new Bundle();
        data.putString("msg", text);
        msg.setData(data);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_hideMessageInputBox() {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_MSG_INPUT_HIDE;

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }


    public void SendMsg_setMessageInputBoxSendButtonText(byte[] buffer) {

        String text = null;
        try {
            text = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_MSG_INPUT_SET_SEND_BTN;
        msg.obj = new PfHandler.MessageTypeStr(text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    /**
     * Replaces any shown input bar with a new one at the bottom of m_webLayout, fills it with the
     * text, and opens the keyboard.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void showMessageInputBox(final int senderId, final String text) {

        runOnUiThread(new Runnable() {
            public void run() {

                updateEditTextState(false, true);
                mInputBoxSenderId = senderId;
                clearInputBox();

                // The keyboard starts hidden and the window resizes when it opens, so the bar
                // stays above it.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater == null) {
                    return;
                }

                mInputBoxLayout = (LinearLayout) layoutInflater.inflate(R.layout.message_input_box, m_webLayout, false);
                mInputBoxEditText = (EditText) mInputBoxLayout.findViewById(R.id.et_message_input_box);
                ((NEditText) mInputBoxEditText).setOnSoftKeyboardVisibleListener(LinePlay.this);
                mInputBoxEditText.setMaxLines(TEXT_INPUT_BOX_LINE_MAX);
                mInputBoxEditText.setText(text);

                mInputBoxSendButton = (Button) mInputBoxLayout.findViewById(R.id.btn_message_input_box);
                mInputBoxSendButton.setOnClickListener(getSendButtonClickListener());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                m_webLayout.addView(mInputBoxLayout, params);

                // Implicit show; showSoftKeypad reports the keyboard as shown to native code right
                // away.
                showSoftKeypad(mInputBoxEditText, false);
            }
        });
    }

    /**
     * Reports the keyboard hidden (through hideSoftKeypad) before the bar is removed, since the
     * report needs mInputBoxLayout.
     */
    public void hideMessageInputBox() {

        runOnUiThread(new Runnable() {
            public void run() {
                hideSoftKeypad(mInputBoxEditText);
                clearInputBox();
            }
        });
    }

    public void setMessageInputBoxSendButtonText(final String text) {

        runOnUiThread(new Runnable() {
            public void run() {
                if (mInputBoxSendButton != null) {
                    mInputBoxSendButton.setText(text);
                }
            }
        });
    }

    /**
     * Returns the bar's text as UTF-8 bytes, or null when no bar is shown.
     */
    public final byte[] getMessageInputBoxText() {
        String text = null;
        if (mInputBoxEditText != null) {
            text = mInputBoxEditText.getText().toString();
            try {
                return text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The sender id is read at click time, so it is the id of the bar shown then.
     */
    private View.OnClickListener getSendButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfQueueEvent.onInputBoxSendButtonClickedJNI(mInputBoxSenderId);
            }
        };
    }

	// subviews (end)

	private void clearInputBox() {
		// Resets the sender id to -1 only when a bar existed.
		if (mInputBoxLayout != null) {

	        m_webLayout.removeView(mInputBoxLayout);
			mInputBoxLayout = null;
			mInputBoxEditText = null;
			mInputBoxSendButton = null;

			mInputBoxSenderId = -1;
		}
	}

	/**
	 * Estimated keyboard height: half the screen height minus a tenth, in integer pixels. For a
	 * 1920 pixel screen that is 960 - 192 = 768.
	 */
	public float getSoftKeyboardHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float height = (metrics.heightPixels / 2) - (metrics.heightPixels / 10);
		return height;
	}

	/**
	 * Reports the estimated keyboard height for the bar's sender; nothing is reported without a
	 * bar.
	 */
	@Override
	public void onSoftKeyboardShown() {

		if (mInputBoxLayout != null) {
			PfQueueEvent.getInstance().CallOnSoftKeyboardShownJNI(mInputBoxSenderId, (int) getSoftKeyboardHeight());
		}

	}

	@Override
	public void onSoftKeyboardHidden() {
		if (mInputBoxLayout != null) {
			PfQueueEvent.getInstance().CallOnSoftKeyboardHiddenJNI(mInputBoxSenderId, 0);
		}
	}

	/**
	 * Does nothing if the view cannot take focus. For an NEditText not yet marked as showing the
	 * keyboard, it marks it and reports the keyboard shown once.
	 */
	private void showSoftKeypad(final View v, boolean forceToShow) {
		if (v == null) {
			return;
		}

		if (v.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, forceToShow? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);

			if (v instanceof NEditText) {
				NEditText editText = (NEditText) v;
				if (editText.isSoftKeyShown() == false) {
					editText.setIsSoftKeyShown(true);
					onSoftKeyboardShown();
				}
			}
		}

	}

	/**
	 * Clears focus and hides the keyboard; for an NEditText marked as showing it, it clears the
	 * mark and reports hidden once.
	 */
	private void hideSoftKeypad(View v) {
		if (v == null) {
			return;
		}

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
		// RC builds show update and system notices; other builds also show forced update notices.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NoticeOption option = new NoticeOption();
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

		// Only the product key, image URL and product name are passed to CoinBillingManager, on
		// the UI thread.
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

	/**
	 * Results of later purchases reach native code through MyPurchaseListener.
	 */
	public void purchaseSetup(final String setupData) {
		CoinBillingManager.setupBilling(setupData, new MyPurchaseListener());
	}

	/**
	 * Hands each purchase result to the game: the command is the billing response status, e.g.
	 * "SUCCESS".
	 */
	class MyPurchaseListener implements CoinBillingManager.PurchaseListener {
		@Override
		public void onPurchaseResult(LineBillingPurchaseResult result) {
			CustomLog.d(TAG, "onPurchaseResult:" + result.getLineBillingResponseStatus());
			PfQueueEvent.getInstance().CallOnPurchaseNotifyJNI(result.getLineBillingResponseStatus().name(), "");
		}
	}

	//endregion

	//region Adjust 트래킹
	public void AJTrackPurchase(String eventToken, String currency, double amount)
	{
		// Revenue is recorded with the given amount and currency code.
		AdjustEvent adjustEvent = new AdjustEvent(eventToken);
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
		// Expects JSON like {"params":[{"paramKey":"k","paramValue":"v"}]}; each pair becomes a
		// callback parameter. Any JSON error, such as a missing key, drops the whole event.
		try {
			JSONObject obj = new JSONObject(params);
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
		// fRunMedia blocks a second request until a result or a denial clears it. The message is
		// kept in mMessage so onRequestPermissionsResult can send it after camera (index 2) and
		// storage (index 4) are granted under request code 104.
		if (fRunMedia)
			return;

		fRunMedia = true;
		final int type = nType;
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_TAKEN_CAMERA;
		msg.obj = new PfHandler.MessageTypeInt(type);
		mMessage = msg;

		// Each missing permission ends the call here, with the request pending; the permission
		// result handler continues the chain.
		if (!checkPermission(2,
				104))
			return;
		if (!checkPermission(4,
				104))
			return;

		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * Records the callback type for onActivityResult; if the picture cannot be started, a toast
	 * with the resource_copy string is shown.
	 */
	public void doTakePhotoActionInGLThread(int nType) {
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

	/**
	 * Needs only storage (index 4, request code 105); the kept message is resent from
	 * onRequestPermissionsResult once granted.
	 */
	public void doTakeAlbumAction(int nType) {
		if (fRunMedia)
			return;

		fRunMedia = true;

		final int type = nType;
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_TAKEN_IMAGE;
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
		// Copies strPath into the photo library folder, or its temp folder when fTemp is true, in
		// 1024-byte chunks. An empty saveName gives "lineplay_" plus the current milliseconds plus
		// ".jpg". Returns false on any exception.
		boolean isSuccess = false;

		String strFileTitle = "lineplay_" + String
				.valueOf(System.currentTimeMillis()) + ".jpg";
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
			// Non-temp copies are queued for the media scan run in onPause.
			if (!fTemp) {
				arrRecordingFile.add(destFile.getAbsolutePath());
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;

	}

	@SuppressLint("InlinedApi")
	public boolean ImageDeleteToPhotoLib(String strPath, boolean fTemp) {
		// Temp files are deleted directly. Library files are found in MediaStore by their data
		// path and deleted by the id from column 0 of the first matching row. Returns true even
		// when nothing matched.
		boolean isSuccess = false;

		File destFile;
		try {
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
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	//endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by request code. The "filepath" extra is read first, and the intent's data
		// and extras are cleared so onResume's readIntentData does not replay launch data.
		super.onActivityResult(requestCode, resultCode, data);

		String resultPath = "";
		if (data != null) {
			resultPath = data.getStringExtra("filepath");
		}
		removeIntentData();
		removeIntentExtrasAll();

		// Results go to the Facebook callback manager only when FacebookUtil says the SDK is
		// initialized; its errors are printed.
		if (FacebookUtil.getInstance(mActivity).isInitFBSDK() == true) {
			try {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		CustomLog.i("LinePlay", "onActivityResult....");

		// The chooser callback receives the parsed result, or null when canceled, exactly once.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if(uploadMessage_and == null){
				return;
			}

			if (uploadMessage_and != null) {

				Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
				uploadMessage_and.onReceiveValue(results);
				uploadMessage_and = null;
			}

		} else if (requestCode == REQUEST_LINE_CAMERA_STICKER) {
			ImageDeleteToPhotoLib("lineCamera_temp.png", true);
		} else if (requestCode == REQUEST_LINE_CAMERA_RUN) {
			// After the camera app returns OK, the photo is saved for the diary and native code
			// gets a "diarywrite" push whose params hold the saved image path, or an empty path if
			// saving failed.
			fRunMedia = false;

			if (resultCode == RESULT_OK) {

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

				// Example: a successful save sends
				// {"catg":"diarywrite","params":{"giftBoxId":"<filesDir>/image.jpg","game":"","gameId":""}}.
				String dataJson = MakeOfflinePushJson("diarywrite", saveName, "", "");

				if (dataJson.length() > 0) {
					PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(dataJson);
				}

			} else if(resultCode == RESULT_CANCELED) {
				CustomLog.d(TAG, "REQUEST_LINE_CAMERA_RUN:RESULT_CANCELED");
			}

			ImageDeleteToPhotoLib("lineCamera_write.jpg", true);
		} else if(requestCode == TwitterUtil.TWITTER_LOGIN_CODE) {
			if (data == null) {
				return;
			}
			// The "from" extra tells which flow started the login: MAIN, DIARY, INVITE,
			// URLSHARE_MYROOM or URLSHARE_DIARY.
			String from = (String) data.getExtras().get("from");

			if(resultCode == RESULT_OK) {
				CustomLog.d(TAG, "twitter from:" + from);
				try {
					final String oauthVerifier = (String) data.getExtras().get("oauth_verifier");
					// The access token is fetched over the network on a new thread; the tokens are
					// then stored in app preferences and the originating flow continues.
					new Thread(){
						public void run(){
							try {
                                twitter4j.auth.AccessToken accessToken = TwitterUtil.mTwitter.getOAuthAccessToken(oauthVerifier);
								PreferencesUtil.setAppPreferences(mContext, "oauth_token", accessToken.getToken());
								PreferencesUtil.setAppPreferences(mContext, "oauth_token_secret", accessToken.getTokenSecret());

								// MAIN reports a login JSON with strSocialType "TW" and the token
								// pair; the other flows report the grant, send the invite or share
								// page type 1 or 2.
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
								// A failure while getting the token reports a failed login for
								// MAIN and a refused grant for every other flow.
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
				// Canceled logins report failure to the matching flow; an unknown or missing
				// "from" reports a refused grant.
				Log.d("TWLOG", "TWITTER_LOGIN_CODE RESULT_CANCELED from == " + from);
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
		} else if ((requestCode == PICKERTYPE_PHOTOLIBRARY) || (requestCode == PICKERTYPE_PHOTOLIBRARY_CHATTING) || (requestCode == PICKERTYPE_PHOTOLIBRARY_AVATARMAKE) || (requestCode == PICKERTYPE_PHOTOLIBRARY_WEBVIEW)) {
			// A picked image is passed to DiaryImageSelectActivity with the same request code and
			// type. When canceled and DiaryImageSelectUtil.isCanceled is set, the flag is cleared
			// and the album picker reopens with the request code as its type.
			fRunMedia = false;
			if (resultCode == RESULT_OK) {

				Intent intent = new Intent(this,
						DiaryImageSelectActivity.class);
				intent.setData(data.getData());
				intent.putExtra("type",
						requestCode);
				startActivityForResult(intent,
						requestCode);
			} else if (resultCode == RESULT_CANCELED) {

				if(DiaryImageSelectUtil.isCanceled)
				{
					DiaryImageSelectUtil.isCanceled = false;
					doTakeAlbumAction(requestCode);
					CustomLog.d(TAG, "PICKERTYPE_PHOTOLIBRARY_PROFILE:RESULT_CANCELED");
				}
			}
		} else if (requestCode == PICKERTYPE_TAKEPHOTO_PROFILE) {
			// A taken profile photo opens ProfileImageActivity with the profile photo type.
			fRunMedia = false;
			if (resultCode == RESULT_OK) {

				Intent intent = new Intent(this,
						ProfileImageActivity.class);
				intent.putExtra("type",
						PICKERTYPE_TAKEPHOTO_PROFILE);
				startActivity(intent);
			} else if (resultCode == RESULT_CANCELED) {
				CustomLog.d(TAG,
						"PICKERTYPE_TAKEPHOTO_PROFILE:RESULT_CANCELED");
			}
		} else if (requestCode == PICKERTYPE_PHOTOLIBRARY_PROFILE) {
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
		} else if (requestCode == LineplayBandAuth.REQUEST_AUTH) {

			// 결과를 보관해 두고 나중에 처리한다.
			mReserveBandLoginFlag = true;
			// Consumed by onResume, which passes these values to LineplayBandAuth on the main
			// looper.
			mReserveBandLoginData = data;
			mReserveBandLoginResultCode = resultCode;
			mReserveBandLoginRequestCode = requestCode;
		} else if (requestCode == OPEN_WEB_BROWSER) {

			fOpenWebBrower = false;

		} else if (requestCode == REQUEST_CODE_SHARE_TO_MORE_BTN) {

			// The flag is cleared 500 ms later, so a share request from native code within that
			// window is still ignored.
			Handler timer = new Handler();
			timer.postDelayed(new Runnable() {
				@Override
				public void run() {
					fShareMoreButton = false;
				}
			}, 500);
		} else if (requestCode == REQUEST_CODE_INVITE_TO_MORE_BTN) {

			Handler timer = new Handler();
			timer.postDelayed(new Runnable() {
				@Override
				public void run() {
					fInviteMoreButton = false;
				}
			}, 500);
		} else if (requestCode == REQUEST_TAKE_PICTURE) {
			// The picture result goes to native code with the type recorded by the last take-photo
			// or album call.
			fRunMedia = false;
			if (resultCode == RESULT_OK) {

				PfQueueEvent.getInstance().CallBackPicture(
						requestCode, resultCode, data, CameraCallbackType);
			}
		} else if (requestCode == PICKERTYPE_AVATAR_CAMERA) {

			// The camera activities return their output path in the "filepath" extra read at the
			// top.
			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallAvatarCameraFinish(
						resultPath);
			}
		} else if (requestCode == PICKERTYPE_VIDEO_CAMERA) {
			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallVideoCameraFinish(
						resultPath);
			}
		} else if (requestCode == REQUEST_CODE_INVITE_TO_MAIL_CHOOSER) {
			CustomLog.i(TAG, "REQUEST_CODE_INVITE_TO_MAIL_CHOOSER");
			mEmailChooserOpened = false;
		}
		else if (requestCode != OPEN_WEB_BROWSER) {
			// Any other request code with RESULT_OK is passed to native code as a picture result.
			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallBackPicture(
						requestCode, resultCode, data, CameraCallbackType);
			}
		}
	}

	// ######## CustomAlert ########
	public void ShowCustomAlert(String strTitle, String strMessage, int nButton1, int nButton2, int nParam1, int nParam2, int nParam3) {
		// The numeric button ids are converted to strings for NativeCall.
		new NativeCall(this).ShowCustomAlert(strTitle, strMessage, String.valueOf(nButton1), String.valueOf(nButton2), nParam1, nParam2, nParam3);
	}

	public void ShowCustomAlertForString(String strTitle, String strMessage, String strButton1, String strButton2, int nParam1, int nParam2, int nParam3) {
		new NativeCall(this).ShowCustomAlert(strTitle, strMessage, strButton1, strButton2, nParam1, nParam2, nParam3);
	}

	/**
	 * Single-button form: the second button is empty and the first parameter is 0.
	 */
	public void ShowCustomAlertForString(String strTitle, String strMessage, String strButton1, int nParam2, int nParam3) {
		new NativeCall(this).ShowCustomAlert(strTitle, strMessage, strButton1, "", 0, nParam2, nParam3);
	}

	// ######## AppUpdate(15) ########
	// 1. AppUpdate message handle
	/**	 comment
    * AppUpdate Web
    **/
	public void openAppUpdateBrowser(String strWebUrl) {
		// Only queues the URL; openAppUpdateBrowserInGLThread opens it.
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_OPEN_APP_UPDATE_BROWSER;
		msg.obj = new PfHandler.MessageTypeStr(strWebUrl);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * Opens the store or update URL and finishes; for the running instance onDestroy then ends the
	 * process.
	 */
	public void openAppUpdateBrowserInGLThread(final String strWebUrl) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strWebUrl));
		startActivity(browserIntent);
		finish();
	}

	// ######## WebBrowser(16) ########
	// 1. WebBrowser message handle
	/**	 comment
    * Open inner Browser
    **/
	public void openWebBrowser(final String strUrl) {
		// Ignored while a browser opened earlier has not yet returned its result.
		if (fOpenWebBrower)
			return;

		fOpenWebBrower = true;
		CustomLog.d("Browser", "openWebBrowser url:" + strUrl);
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_OPEN_WEB_BROWSER;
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
						// The result comes back to onActivityResult with request code OPEN_WEB_BROWSER. A
						// missing browser throws, and the exception is only printed.
						mActivity.startActivityForResult(browserIntent, OPEN_WEB_BROWSER);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		});
	}

	/**
	 * Connection type constant from NetworkConnectivityReceiver, such as TYPE_NOT_CONNECTED.
	 */
	public int CheckNetwork(){
		return NetworkConnectivityReceiver.getTypeOfNetworkConnection(mActivity);
	}

	/**
	* @메소드명 : RegisterOffLinePush
	* @설명 : 푸시 등록
	*/
	public  void RegisterOffLinePush()    {
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_PUSH_REGISTER;
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * line release. Call state is logout
    **/
	public void ReleseLineAdapter() {
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_LOGIN_RELEASE;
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
		// The login adapter is initialized on the calling thread before the login message is
		// queued.
		LoginAdapter.InitLineAdapter(this);// Line sdk init
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_LOGIN_APPTOAPP;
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
		msg.what = PfMessageDefine.HANDLER_INSTALL_LINEAPP;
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
		msg.what = PfMessageDefine.HANDLER_LOGIN_BAND;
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
		msg.what = PfMessageDefine.HANDLER_UPDATE_LINEPLAY;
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
		msg.what = PfMessageDefine.HANDLER_LOGIN_NAVERID;
		msg.obj = new PfHandler.MessageTypeStrTwo(strEmail, strPassword);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * Line login. Line web to app
    **/
	public void LineLoginWeb() {
		LoginAdapter.InitLineAdapter(this);
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_LOGIN_WEB;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**	 comment
    * Show line appi install dialog
    * @param strMessage - Viewing message
    * @param strLeftBtn - CANCEL btn name
    * @param strRightBtn - OK btn name
    **/
	public void ExecuteShowLineInstallDialog(String strMessage, String strLeftBtn, String strRightBtn) {
		// Starts the app through its launch intent when installed; otherwise shows the install
		// dialog.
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
		// The positive button, labeled strLeftBtn, reports "lineInstall" to native code; the
		// negative button, labeled strRightBtn, opens the store page.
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
		// A null link falls back to the fixed store page. The dialog cannot be canceled, and its
		// only button queues openAppUpdateBrowser.
		final String strUrlLink;
		if ( strRightBtnUrlLink == null) {
			strUrlLink = "https://play.google.com/store/apps/details?id=jp.quatenex.lineplay.android" ;
		} else {
			strUrlLink = strRightBtnUrlLink;
		}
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
		// Native code passes UTF-8 bytes; they are decoded before queuing.
		String strStringToClipBoard = null;
		try {
			strStringToClipBoard = new String(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_CLIPBOARD_SET_TEXT;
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
		msg.what = PfMessageDefine.HANDLER_CLIPBOARD_GET_TEXT;
		msg.obj = new PfHandler.MessageTypeInt(iHashMasterId);
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * @usage	Take ClipBoard string
	 * @param	iHashMasterId - hash master id
	 */
	public void getStringFromClipBoard(int iHashMasterId) {
		// Only the first clip item is read. Nothing is reported to native code when the clipboard
		// is empty or the item has no text.
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null) {
			ClipData clip = clipboard.getPrimaryClip();
			if(clip != null) {
				ClipData.Item item = clip.getItemAt(0);

				if((item != null) && (item.getText() != null)) {
					StringBuilder strBuilder = new StringBuilder(item.getText().length());

					strBuilder.append(item.getText());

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
		// Returns silently when the activity has no message handler.
		Cocos2dxHandler messageHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();

		if(messageHandler == null)
			return;

		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_CHECK_MEMORY;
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
		msg.what = PfMessageDefine.HANDLER_CHECK_MEMORY_NATIVE_HEAP;
		msg.obj = new PfHandler.MessageTypeInt(nSize);
		messageHandler.sendMessage(msg);
	}

	/**
	 * @usage	Check native memory size at GL thread
	 * @param	nSize - minimum free percent
	 */
	public void CheckMemorySizeNativeHeapInGLThread(int nSize) {
		// Warns when free native heap as a percentage of heap size is below nSize. Example: heap
		// 200 MB with 15 MB free gives 7.5, which warns for nSize 10. A heap size of 0 gives a
		// non-number or infinite percentage, which never warns.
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
		// Logs Java and native heap figures, then warns always when bAlamAge is true, and
		// otherwise only when free native heap is below 2 * 1024 * 1024 = 2097152 bytes.
		long maxHeapSize = 0;
		long nativeHeapSize = 0;
		long nativeHeapAllocatedSize = 0;
		long nativeHeapFreeSize = 0;

		long nATotalMemory = 0;
		long nAFreeMemory1 = 0;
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

		// Integer percentage: 20 MB free of 64 MB total gives 2000 / 64 = 31.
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
		// Reads the badge count kept by PushController.
		return PushController.badgeCnt;
	}

	/**
	 * @param badgeCount - badgeCount
	 * @summary : set current badge state of the application
	 */
	public void setApplicationIconBadge(int badgeCount) {
		Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_BADGE_SET_COUNT;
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
		// Builds the game web view on the UI thread at the given position and size with no cache,
		// JavaScript on and file access off; no URL is loaded until updateGameWebURL.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_gameWebView = new WebView(mActivity);
				m_gameWebLayout.addView(m_gameWebView);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_gameWebView.getLayoutParams();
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

				// When a page finishes at any URL other than strUrl, for example after a redirect,
				// strUrl is loaded in its place.
				m_gameWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						CustomLog.e("GameWeb", "OnPageFinished");
						try {
							// Once the page itself has finished, it is not loaded again.
							if (!strUrl.equals(url))
								view.loadUrl(strUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Needs the game web view from displayGameWebView; both post to the UI thread, so calls from
	 * one thread run in order.
	 */
	public void updateGameWebURL(final String strUrl) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String strLang = "";

				strLang = Locale.getDefault().getLanguage();

				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Accept-Language", strLang);

				m_gameWebView.loadUrl(strUrl, extraHeaders);
			}
		});
	}

	/**
	 * Does nothing when no game web view exists.
	 */
	public void removeGameWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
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
		// Turns launch data into push JSON for native code. URI query parameters are read first;
		// if they yield JSON it is sent and extras are ignored. Otherwise a PushData extra is sent
		// as is, or single extras build the JSON. Exceptions are only printed.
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
                if (strUri.isHierarchical() == true) {
                    String strEntryMode = "0";
                    if (strUri.getQueryParameter("diaryInfo") != null) {
                        strCatg = "diaryhex";
                        strParams = strUri.getQueryParameter("diaryInfo");
                    }

					if (strUri.getQueryParameter("gotolink") != null) {
						strCatg = "gotolink";
						strParams = strUri.getQueryParameter("gotolink");
					}
					
					if (strUri.getQueryParameter("entrymode") != null) {
						strEntryMode = strUri.getQueryParameter("entrymode");

						try {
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

					strJson = MakeOfflinePushJson(strCatg, strParams, strLinkValue, strLinkId);

					// Only a URI that produced JSON returns here; a URI without a category falls
					// through to the extras, keeping the values read from it.
					if (strJson.length() > 0) {
						PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(strJson);
						return;
					}
				} else {
					// An opaque URI such as "mailto:x" is only logged.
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
					// A PushData extra carries its own JSON and takes precedence over every other
					// extra.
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

				// entrymode may come as a string or an int; a non-numeric string throws and is
				// caught by the outer handler, which stops the method.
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

				// Mode 2 with a JPEG is saved as the diary image and its path becomes the params;
				// mode 3 uses callback_url; mode 10 uses "band_startForResult", which
				// sendAppForProfileUrlInGLThread checks for.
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

			// Nothing is sent when no category was found.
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

	/**
	 * Example: ("gotolink", "p1", "v", "7") gives
	 * {"catg":"gotolink","params":{"giftBoxId":"p1","game":"v","gameId":"7"}}. An empty category
	 * returns an empty string, which callers treat as nothing to send.
	 */
	public String MakeOfflinePushJson(String strCatg, String strParams, String strLinkValue, String strLinkId) {
		String strJson = "";
		if (strCatg.length() > 0) {
			try {
				JSONObject json = new JSONObject();
				JSONObject contents = new JSONObject();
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
		// Queues an indicator covering the whole screen, using the display size without system
		// bars.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int DST_WIDTH = dm.widthPixels;
        int DST_HEIGHT = dm.heightPixels;
        
        Message msg = new Message();
		msg.what = PfMessageDefine.HANDLER_SHOW_SYSTEM_INDICATOR;
		msg.obj = new PfHandler.MessageTypeIntRect(0, 0, DST_WIDTH, DST_HEIGHT);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

    /**
     * Shows the loading indicator over the given rectangle with the resource_copy text when the
     * indicator exists.
     */
    public void showSystemIndicatorInGLThread(final int x, final int y, final int width, final int height)
    {
        runOnUiThread(new Runnable() {
            public void run() {

                if(systemIndicator !=null)
                    systemIndicator.showIndicator(ArtsSystemIndicator.IndicatorType.LOADING, false,x,y,width,height, Cocos2dxActivity.getContext().getText(R.string.resource_copy).toString());
            }
        });
    }

    public void SendMsg_hideSystemIndicator() {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_HIDE_SYSTEM_INDICATOR;

        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    public void hideSystemIndicator()
    {
        if(systemIndicator !=null)
            systemIndicator.hideIndicator();
    }

    /**
     * The type is carried in the rectangle message along with the position and size.
     */
    public void SendMsg_showPlatformTouchLayout(int type, int uvPosX, int uvPosY, int uvWidth, int uvHeight) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_SHOW_PLATFORM_TOUCH_LAYOUT;
        msg.obj = new PfHandler.MessageTypeIntRectWithType(uvPosX, uvPosY, uvWidth, uvHeight, type);
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    public void showPlatformTouchLayoutnGLThread(final int type, final int uvPosX, final int uvPosY, final int uvWidth, final int uvHeight)
    {
        runOnUiThread(new Runnable() {
            public void run() {

                if(platformTouchLayout !=null) {
                    WebView webView = null;

                    // The touch layout is attached to the main web view if one exists, otherwise
                    // to the sub web view, otherwise to none.
                    if(LinePlay.this.m_webView_and != null) {
                        webView = LinePlay.this.m_webView_and;
                    } else if(LinePlay.this.m_subWebView_and != null) {
                        webView = LinePlay.this.m_subWebView_and;
                    }
                    platformTouchLayout.showTouchLayout(webView, type, uvPosX, uvPosY, uvWidth, uvHeight);
                }
            }
        });
    }

    public void SendMsg_reSizePlatformTouchLayout(int width, int height) {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_RESIZE_PLATFORM_TOUCH_LAYOUT;
        msg.obj = new PfHandler.MessageTypePos(width, height);
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    public void reSizePlatformTouchLayoutnGLThread(final int width, final int height)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                if(null != platformTouchLayout && null != platformTouchLayout)
                {
                    platformTouchLayout.setTouchLayoutSize(width,height);
                }
            }
        });

    }

    public void SendMsg_hidePlatformTouchLayout() {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_HIDE_PLATFORM_TOUCH_LAYOUT;
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    public void hidePlatformTouchLayout()
    {
        if(platformTouchLayout !=null)
            platformTouchLayout.hideTouchLayout();


    }

    public void SendMsg_showDebugInfoLayout() {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_SHOW_DEBUG_INFO;
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    public void showDebugInfoLayoutnGLThread()
    {
        runOnUiThread(new Runnable() {
            public void run() {

                if(debugInfoLayout !=null)
                    debugInfoLayout.showDebugInfo();
            }
        });
    }

    public void SendMsg_hideDebugInfoLayout() {
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_HIDE_DEBUG_INFO;
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    public void hideDebugInfoLayout()
    {
        if(debugInfoLayout !=null)
            debugInfoLayout.hideDebugInfo();
    }

    public void refreshDebugInfoLayoutnGLThread()
    {
        runOnUiThread(new Runnable() {
            public void run() {

                if(debugInfoLayout !=null)
                    debugInfoLayout.refreshDebugInfo();
            }
        });
    }


    /**
     * File URI for the camera app's output in the temp photo folder; onActivityResult reads and
     * deletes the same file.
     */
    protected Uri createTempFileForLineCamera() {
        File tempFile = null;

        String camera_tempFile = FileUtils.getPhotoLibTempPath() + "/" + "lineCamera_write.jpg";
        tempFile = new File(camera_tempFile);
        Uri photoUri = Uri.fromFile(tempFile);
        return photoUri;
    }


    /**
     * Permissions are checked before fRunMedia is set, so a pending request leaves it clear; the
     * permission result for code 108 calls this method again.
     */
    public void runLineCamera() {
        boolean fPermission = checkPermission(2, 108);
        if (!fPermission) return;
        fPermission = checkPermission(4, 108);
        if (!fPermission) return;

        if (fRunMedia == true) {
            return;
        }

        fRunMedia = true;


        // The camera app writes to the temp file; the result comes back as
        // REQUEST_LINE_CAMERA_RUN.
        Intent i = new Intent("jp.quatenex.linecamera.android.IMAGE_CAPTURE");
        Uri mImageUri = createTempFileForLineCamera();
        i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(i, REQUEST_LINE_CAMERA_RUN);
    }

    /**
     * Keeps the path for a retry, copies the image into the temp folder as "lineCamera_temp.png",
     * and asks the camera app to register it; the temp file is deleted when the request returns.
     */
    public void sendLineCameraForSticker(String path) {

        mStrPath = path;
        boolean fPermission = checkPermission(4, 109);
        if (!fPermission) return;

        ImageSaveToPhotoLib(path, "lineCamera_temp.png", true);

        String stampImagePath = FileUtils.getPhotoLibTempPath() + "/lineCamera_temp.png";
        Intent i = new Intent("jp.quatenex.linecamera.android.REGISTER_PHOTO_STAMP");
        i.putExtra("imagePath", stampImagePath);
        i.putExtra("sectionTitle", "LINE PLAY");
        startActivityForResult(i, REQUEST_LINE_CAMERA_STICKER);
    }

    public void callLineCameraInstallLink() {
        callAppInstallLink(LINE_CAMERA_PACKAGE_NAME);
    }

    /**
     * Valid from version 8.6 on, by the rules of IsValidAppVersion.
     */
    public boolean IsValidLineCameraVersion() {
        return IsValidAppVersion(LINE_CAMERA_PACKAGE_NAME, 8, 6);
    }

    public boolean IsInstallLineCameraApp() {
        return IsInstallAppForPackageName(LINE_CAMERA_PACKAGE_NAME);
    }

    public boolean IsInstallFBApp() {
        return IsInstallAppForPackageName(FB_PACKAGE_NAME);
    }

    /**
     * Removes the web view (queued) only when an app can open the page URI, then starts that app.
     */
    public void LaunchFBApp() {
        String uri = "fb://page/305198343017575";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() != 0) {
            removeWebView();
            startActivity(intent);
        }
    }

    public void callBandInstallLink() {
        callAppInstallLink(BAND_PACKAGE_NAME);
    }

    /**
     * Valid from version 3.8 on.
     */
    public boolean IsValidBandVersion() {
        return IsValidAppVersion(BAND_PACKAGE_NAME, 3, 8);
    }

    public boolean IsInstallBandApp() {
        return IsInstallAppForPackageName(BAND_PACKAGE_NAME);
    }


    public boolean IsInstallExternalApp(String packageName) {
        return IsInstallAppForPackageName(packageName);
    }

    /**
     * True when the package named in the call has preferred activities registered; any failure
     * gives false.
     */
    public boolean isLineLauncherDefault() {
        try {
            ArrayList<IntentFilter> filter = new ArrayList<IntentFilter>();
            List<ComponentName> list = new ArrayList<ComponentName>();
            mContext.getPackageManager().getPreferredActivities(filter, list, "com.campmobile.launcher");
            return !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only queues the four strings; sendAppForProfileUrlInGLThread uses them.
     */
    public void sendAppForProfileUrl(String callbackURL , String iamge_url , String userID , String testScheme)
    {
        CustomLog.d(TAG, "sendAppForProfileUrl");
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_SEND_PROFILE_IMG_URL;
        msg.obj = new PfHandler.MessageTypeStrFour(callbackURL, iamge_url, userID, testScheme);
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    /**
     * Waits 500 ms on the calling thread after a GC request, then opens the callback with the
     * image URL added, or returns it as an activity result when the callback is
     * "band_startForResult".
     */
    public void sendAppForProfileUrlInGLThread(String callbackURL , String iamge_url , String userID , String testScheme)
    {
        CustomLog.d(TAG, "sendAppForProfileUrlInGLThread begin");
        System.gc();
        try {
            Thread.sleep(500);
        } catch(InterruptedException ex) {
            CustomLog.i("LinePlay", "thread sleep exception : " + ex.toString());
        }

        Uri callbackUri = Uri.parse(callbackURL);
        Uri.Builder builder = callbackUri.buildUpon();

        builder.appendQueryParameter("image_url", iamge_url);
        builder.appendQueryParameter("scheme_from","line_play");
        if(userID.length() > 0 )
            builder.appendQueryParameter("lineplay_userid", userID);

        if(testScheme.length() > 0 )
            builder.appendQueryParameter("test_scheme", testScheme);

        CustomLog.d(TAG, "callbackURL:" + callbackURL);
        if(callbackURL.equals("band_startForResult") == false)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            // CLEAR_TOP and NEW_TASK open the callback target as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("callbackURL",callbackURL);
            intent.putExtra("image_url",iamge_url);
            intent.putExtra("scheme_from","line_play");
            intent.putExtra("lineplay_userid", userID);
            intent.putExtra("test_scheme", testScheme);
            setResult(2162,intent);
            finish();//finishing activity
        }
        CustomLog.d(TAG, "sendAppForProfileUrlInGLThread end");

    }

    public void sendAppForProfileUrlResult(String callbackURL , String iamge_url , String userID, String testScheme)
    {
        CustomLog.d(TAG, "sendAppForProfileUrlResult");
        Message msg = new Message();
        msg.what = PfMessageDefine.HANDLER_SEND_PROFILE_IMG_URL_RESULT;
        msg.obj = new PfHandler.MessageTypeStrFour(callbackURL, iamge_url, userID, testScheme);
        ((Cocos2dxActivity)LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    /**
     * Always returns the values as an activity result with code 2162 and finishes.
     */
    public void sendAppForProfileUrlResultInGLThread(String callbackURL , String iamge_url , String userID, String testScheme)
    {
        CustomLog.d(TAG, "sendAppForProfileUrlResultInGLThread begin");
        System.gc();
        try {
            Thread.sleep(500);
        } catch(InterruptedException ex) {
            CustomLog.i("LinePlay", "thread sleep exception : " + ex.toString());
        }

        Uri callbackUri = Uri.parse(callbackURL);
        Uri.Builder builder = callbackUri.buildUpon();

        builder.appendQueryParameter("image_url", iamge_url);
        builder.appendQueryParameter("scheme_from", "line_play");
        if (userID.length() > 0)
            builder.appendQueryParameter("lineplay_userid", userID);
        if (testScheme.length() > 0)
            builder.appendQueryParameter("test_scheme", testScheme);

        Intent resultData = getIntent();
        resultData = new Intent();
        resultData.putExtra("callbackURL",callbackURL);
        resultData.putExtra("image_url",iamge_url);
        resultData.putExtra("scheme_from", "line_play");
        resultData.putExtra("lineplay_userid", userID);
        resultData.putExtra("test_scheme", testScheme);

        setResult(2162,resultData);
        finish();//finishing activity
        CustomLog.d(TAG, "sendAppForProfileUrlInGLThread end");
    }


    /**
     * Opens the store entry for the package through a market: URI; this throws if nothing can open
     * it.
     */
    public void callAppInstallLink(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }

    /**
     * Compares the first two dot-separated version numbers. For minimum 8.6: "8.5.0" is too low,
     * "8.6" and "8.10" pass, "9.0" passes because a higher major version ignores the minor one,
     * "7.9" fails. A missing package or a version with fewer than two parts gives false.
     */
    public boolean IsValidAppVersion(String packageName, int mainverionNo, int subveionNo) {
        boolean isValidVersion = false;
        String strVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                strVersion = packageInfo.versionName;

                String[] spiltVersion = strVersion.split("\\.");
                if (strVersion != null && spiltVersion.length >= 2) {
                    String strMainVersion = spiltVersion[0];
                    String strSubVesion = spiltVersion[1];

                    if (strMainVersion != null && strSubVesion != null) {
                        int MainVesionNo = Integer.parseInt(strMainVersion);
                        int SubVersionNo = Integer.parseInt(strSubVesion);

                        if (MainVesionNo <= mainverionNo) { //메인버전이 같거나 낮다.
                            if (MainVesionNo < mainverionNo || SubVersionNo < subveionNo) {
                                isValidVersion = false;
                                CustomLog.d("", "패키지 버전이 적합하지 않습니다. PackageName:" + packageName + "현재 패키지 버전:" + strVersion + " " + "mainversionNo:" + MainVesionNo + " " + "mainversionNo:" + SubVersionNo );
                            } else {
                                isValidVersion = true;
                            }
                        } else {
                            isValidVersion = true;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            isValidVersion = false;
            CustomLog.d("", "패키지 버전이 적합하지 않습니다. PackageName:" + packageName + "현재 패키지 버전:" + strVersion);
        }
        return isValidVersion;
    }

    /**
     * Installed means a package info can be read for the trimmed name.
     */
    public boolean IsInstallAppForPackageName(String packageName) {
        boolean isInstalled = false;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                CustomLog.d("", "packageName: " + packageName + " 패키지가 설치 되어 있습니다.");
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
            CustomLog.d("", "packageName: " + packageName + "패키지가 설치 되어 있지 않습니다.");
        }
        return isInstalled;
    }

    /**
     * Shows the splash on the UI thread; its touch listener blocks input to the game beneath.
     */
    public void ShowSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main_splash.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Sleeps 500 ms on the UI thread, sizes the GL view to the splash frame, then hides the
     * splash.
     */
    public void HideSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomLog.d(TAG, "HideSplash");
                try {
                    Thread.sleep(500);

                    int width = main_splash.getWidth();
                    int height = main_splash.getHeight();
                    CustomLog.d(TAG, "width,height:" + width + "," + height);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    mGLSurfaceView.setLayoutParams(params);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                main_splash.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Tells the game that the first-run asset copy (CopyFilesTask) has finished.
     */
    public void eventResourceCopyComplete() {
        PfQueueEvent.getInstance().CallResourceCopyComplete();
    }




    /**
     * A null type is ignored; otherwise the language is saved and applied, and the saved
     * "push_json" list is emptied.
     */
    public void setAppLanguageType(String strLanguageType) {
        CustomLog.d(TAG, "setAppLanguageType:" + strLanguageType);
        if (strLanguageType == null) return;
        LineplayApplication.setAppLanguageTypeToPref(strLanguageType);
        LineplayApplication.applyGameLanguage();

        PreferencesUtil pref = new PreferencesUtil(LinePlay.mActivity);
        ArrayList<String> list = pref.loadArray("push_json");
        list.clear();
        pref.saveArray("push_json", list);
    }

    /**
     * The four storage queries and FormatSize delegate to a new NativeCall each time.
     */
    public long GetTotalInternalMemorySize() {
        NativeCall call = new NativeCall(this);
        return call.GetTotalInternalMemorySize();
    }

    public long GetAvailableInternalMemorySize() {
        NativeCall call = new NativeCall(this);
        return call.GetAvailableInternalMemorySize();
    }

    public long GetTotalExternalMemorySize() {
        NativeCall call = new NativeCall(this);
        return call.GetTotalExternalMemorySize();
    }

    public long GetAvailableExternalMemorySize() {
        NativeCall call = new NativeCall(this);
        return call.GetAvailableExternalMemorySize();
    }

    public String FormatSize(long size) {
        NativeCall call = new NativeCall(this);
        return call.FormatSize(size);
    }


    /**
     * With no main web view, every process of this app whose name starts with the package name
     * plus ":sandboxed_process" is killed before true is returned.
     */
    public boolean isWebViewNull()
    {
        if(m_webView_and == null)
        {
            ActivityManager aManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List< ActivityManager.RunningAppProcessInfo > pids = aManager.getRunningAppProcesses() ;
            for( int i = 0 ; i < pids.size() ; i++ )
            {
                ActivityManager.RunningAppProcessInfo info = pids.get(i);
                Log.d(TAG, "Package Name : " + info.processName + "pid:" + info.pid);
                if( info.processName.startsWith( getPackageName() + ":sandboxed_process" ) )
                {
                    android.os.Process.killProcess(info.pid);
                }
            }

        }

        if(m_webView_and == null)
            return true;
        else
            return false;
    }

    /*twitter JNI*/
    public void availableTwitterJNI() {
        CustomLog.i("LinePlay", "availableTwitterJNI");
        TwitterUtil.getInstance(this.mActivity).isAvailable();
    }

    public void availableFacebookJNI() {
        CustomLog.i("LinePlay", "availableFacebookJNI");
        FacebookUtil.getInstance(mActivity).isAvailable();
    }

    public void availableLineJNI() {
        CustomLog.i("LinePlay", "availableLineJNI");
        LineUtil.getInstance(mActivity).availableLine();
    }

    /**
     * The tag given to login is the "from" value onActivityResult compares when the login returns.
     */
    public void grantedTwitterJNI() {
        CustomLog.i("LinePlay", "grantedTwitterJNI");
        TwitterUtil.getInstance(this.mActivity).login("MAIN");
    }

    public void grantedTwitterDiaryJNI() {
        CustomLog.i("LinePlay", "grantedTwitterJNI");
        TwitterUtil.getInstance(this.mActivity).login("DIARY");
    }

    public void grantedFacebookJNI() {
        CustomLog.i("LinePlay", "grantedFacebookJNI");
        FacebookUtil.getInstance(this.mActivity).login();
    }

    public void grantedFacebookDiaryJNI() {
        CustomLog.i("LinePlay", "grantedFacebookDiaryJNI");
        FacebookUtil.getInstance(this.mActivity).loginDiary();
    }

    public void grantedLineJNI() {
        CustomLog.i("LinePlay", "grantedLineJNI");
        LineUtil.getInstance(this.mActivity).grantedLine();
    }

    public void postTwitterJNI(String imagePath, String replyMsg, String text, String url) {
        CustomLog.i("LinePlay", "postTwitterJNI");
        TwitterUtil.getInstance(this).write(new File(imagePath), replyMsg, text, url);
    }

    public void postFacebookJNI(String imagePath, String text) {
        CustomLog.i("LinePlay", "postFacebookJNI");
        FacebookUtil.getInstance(this).doWrite(new File(imagePath), text);
    }

    public void achievementFacebookJNI(String buttonName, String link, String name, String caption, String description, String picture) {
        CustomLog.i("LinePlay", "achievementLineJNI");
        FacebookUtil.getInstance(this).doAchievement(buttonName, link, name, caption, description, picture);
    }

    public void postLineJNI(String imagePath, double imageWidth, double imageHeight, String postText) {
        CustomLog.i("LinePlay", "postLineJNI");
        LineUtil.getInstance(this).line_doWrite(imagePath, imageWidth, imageHeight, postText);
    }

    public void achievementLineJNI(String thumbnailURL, double thumbnailWidth, double thumbnailHeight, String postText, String titleText, String mainText, String subText, String androidURL, String iPhoneURL) {
        CustomLog.i("LinePlay", "achievementLineJNI");
        LineUtil.getInstance(this).line_doAchievement(thumbnailURL, thumbnailWidth, thumbnailHeight, postText, titleText, mainText, subText, androidURL, iPhoneURL);
    }


    /**
     * Ignored while a share chooser is open; the flag is cleared 500 ms after its result.
     */
    public void shareByIntentJNI(String strSendMsg)
    {

        if(fShareMoreButton)
            return;

        fShareMoreButton = true;

        CustomLog.i("LinePlay", "shareByIntentJNI");
        SengMsg_SHARE_BY_INTENT(strSendMsg);
    }

    public void SengMsg_SHARE_BY_INTENT(String strSendMsg) {
        Message msg = new Message();
        msg.what = PfMessageDefine.SHARE_BY_INTENT;
        msg.obj = new PfHandler.MessageTypeStr(strSendMsg);
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

	/**
	 * Copies the image to "diary_temp.jpg" in the external cache and shares it through a chooser
	 * whose result is REQUEST_CODE_SHARE_TO_MORE_BTN. A failed copy is printed and the share still
	 * starts.
	 */
	public void shareByIntent(final String srcpath) {
		Handler handler = new Handler(Looper.getMainLooper());
		final String outPath = mContext.getExternalCacheDir() + "/diary_temp.jpg";
		CustomLog.d(TAG, "srcpath:"+srcpath);
		CustomLog.d(TAG, "outpath:"+outPath);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					FileInputStream fis = new FileInputStream(srcpath);
					FileOutputStream fos = new FileOutputStream(outPath);
					FileChannel fcin =  fis.getChannel();
					FileChannel fcout = fos.getChannel();
					fcin.transferTo(0, fcin.size(), fcout);
					fcout.close(); fcin.close();
					fos.close(); fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				// content URI on API 24+ to avoid android.os.FileUriExposedException
				if(Build.VERSION.SDK_INT >= 24) {
					// Authority "jp.quatenex.lineplay.android.provider" must match the
					// FileProvider declared for the app, or getUriForFile throws.
					share.putExtra(Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), "jp.quatenex.lineplay.android.provider", new File(outPath)));
				} else {
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outPath)));
				}
				// Calling the chooser and launching the activity
				startActivityForResult(Intent.createChooser(share, getString(R.string.diary_share_etc)), REQUEST_CODE_SHARE_TO_MORE_BTN);
			}
		}, 0);
	}

	/**
	 * Ignored while an invite chooser is open; the flag is cleared 500 ms after its result.
	 */
	public void ShowMoreViewJNI(final String srcpath, final String body) {

		if(fInviteMoreButton)return;
		fInviteMoreButton = true;
		CustomLog.i("LinePlay", "ShowMoreViewJNI");
		SengMsg_SHOW_MORE_VIEW(srcpath, body);

	}

	public void SengMsg_SHOW_MORE_VIEW(final String path, final String body)
	{
		Message msg = new Message();
		msg.what = PfMessageDefine.SHOW_MORE_VIEW;
		msg.obj = new PfHandler.MessageTypeStrTwo(path, body);

		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);

		return ;
	}

	/**
	 * An empty source path shares text only; otherwise the image is copied to a file named with
	 * the current time, so each invite gets its own file, and shared with the text.
	 */
	public void ShowMoreView(final String srcpath, final String body) {
		Handler handler = new Handler(Looper.getMainLooper());
		final String outPath = mContext.getExternalCacheDir() + "/invite_temp_" + new Date().getTime() + ".jpg";
		CustomLog.d(TAG, "srcpath:"+srcpath);
		CustomLog.d(TAG, "outpath:"+outPath);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (srcpath.equals("")) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/*");
					share.putExtra(Intent.EXTRA_TEXT, body);

					// Calling the chooser and launching the activity
					startActivityForResult(Intent.createChooser(share, getString(R.string.diary_share_etc)), REQUEST_CODE_INVITE_TO_MORE_BTN);

				} else {
					try {
						FileInputStream fis = new FileInputStream(srcpath);
						FileOutputStream fos = new FileOutputStream(outPath);
						FileChannel fcin =  fis.getChannel();
						FileChannel fcout = fos.getChannel();
						fcin.transferTo(0, fcin.size(), fcout);
						fcout.close(); fcin.close();
						fos.close(); fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_TEXT, body);
					if(Build.VERSION.SDK_INT >= 24) {
						share.putExtra(Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), "jp.quatenex.lineplay.android.provider", new File(outPath)));
					} else {
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outPath)));
					}

					// Calling the chooser and launching the activity
					startActivityForResult(Intent.createChooser(share, getString(R.string.diary_share_etc)), REQUEST_CODE_INVITE_TO_MORE_BTN);
				}
			}
		}, 0);
	}

	/**
	 * Logs out of all three services and reports each grant as false to native code.
	 */
	public void unauthorizeAllJNI() {
		LineUtil.getInstance(mActivity).logout();
		FacebookUtil.getInstance(mActivity).logout();
		TwitterUtil.getInstance(mActivity).logout();
		PfQueueEvent.getInstance().CallResultGrantedLineJNI(false);
		PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
		PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(false);
	}

	public void inviteLineJNI(String imagePath, double imageWidth, double imageHeight, String postText) {
		CustomLog.i("LinePlay", "inviteLineJNI");
		LineUtil.getInstance(this).line_doInvite(imagePath, imageWidth, imageHeight, postText);
	}

	public void inviteLineMessageJNI(String message) {
		CustomLog.i("LinePlay", "inviteLineMessageJNI");
		LineUtil.getInstance(this).line_doInviteMessage(message);
	}

	public void inviteFacebookJNI(final String message, final String link, final String picture, final String sid) {
		CustomLog.i("LinePlay", "inviteFacebookNI");
		FacebookUtil.getInstance(this).doTimelineInvite(message, link, picture, sid);
	}

	public void appInviteFacebookJNI(final String message, final String image) {
		CustomLog.i("LinePlay", "appInviteFacebookJNI");
		FacebookUtil.getInstance(this).doInvite(new File(image), message);
	}

	/**
	 * Stores the invite, then logs in with tag INVITE; onActivityResult then sends the invite.
	 */
	public void inviteTwitterJNI(final String body, final String srcpath) {
		CustomLog.i("LinePlay", "inviteTwitterJNI");
		TwitterUtil.getInstance(this).setInvite(srcpath, body);
		TwitterUtil.getInstance(this).login("INVITE");
	}

	/**
	 * Copies the image like ShowMoreView and sends it with the text straight to the Band app's
	 * RedirectActivity, which throws if that app is absent.
	 */
	public void inviteBandJNI(final String srcpath, final String body) {
		CustomLog.i("LinePlay", "inviteBandJNI");
		Handler handler = new Handler(Looper.getMainLooper());
		final String outPath = mContext.getExternalCacheDir() + "/invite_temp_" + new Date().getTime() + ".jpg";
		CustomLog.d(TAG, "srcpath:"+srcpath);
		CustomLog.d(TAG, "outpath:"+outPath);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				try {
					FileInputStream fis = new FileInputStream(srcpath);
					FileOutputStream fos = new FileOutputStream(outPath);
					FileChannel fcin =  fis.getChannel();
					FileChannel fcout = fos.getChannel();
					fcin.transferTo(0, fcin.size(), fcout);
					fcout.close(); fcin.close();
					fos.close(); fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

		    	ComponentName comp = new ComponentName(BAND_PACKAGE_NAME, BAND_PACKAGE_NAME + ".RedirectActivity");
		    	Intent share = new Intent(Intent.ACTION_SEND);
				share.setComponent(comp);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_TEXT, body);
				// content URI on API 24+ to avoid android.os.FileUriExposedException
				if(Build.VERSION.SDK_INT >= 24) {
					share.putExtra(Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), "jp.quatenex.lineplay.android.provider", new File(outPath)));
				} else {
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outPath)));
				}
				startActivity(share);
			}
		}, 0);
	}

	/**
	 * Writes two JPEGs at quality 90 from the same source: "thumbnail.jpg" and "image.jpg" (1024
	 * by 1024 arguments) in the files directory. Each failed resize shows a toast, and native code
	 * is notified after both attempts either way.
	 */
	public void makeThumbnail(String imagePath) {
        CustomLog.i("LinePlay", "makeThumbnail");
		Bitmap resizeBitmap = ImageUtils.resizeImage(imagePath, 100, 250, 3000000, Bitmap.Config.RGB_565);
		if (resizeBitmap != null) {
			Context context = LineplayApplication.getContext();
			String filesDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
			File file = new File(filesDir, "thumbnail.jpg");
			try {
				ImageUtils.saveBitmap(file, resizeBitmap, 90);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			resizeBitmap.recycle();
			System.gc();
		} else
			Toast.makeText(((Activity) getJavaActivity()), "Fail taking picture.", Toast.LENGTH_SHORT).show();

		Bitmap bitmap = ImageUtils.resizeImage(imagePath, 1024, 1024, 3000000, Bitmap.Config.RGB_565);
		if (bitmap != null) {

			Context context = LineplayApplication.getContext();
			String filesDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
			File file = new File(filesDir, "image.jpg");
			try {
				ImageUtils.saveBitmap(file, bitmap, 90);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap.recycle();
			System.gc();
		}else
			Toast.makeText(((Activity) getJavaActivity()), "Fail taking picture.", Toast.LENGTH_SHORT).show();
	PfQueueEvent.getInstance().CallOnThumbnailNotifyJNI();

	}


	/**
	 * Hides the keyboard for whichever view has focus, if any.
	 */
	public void forceHideKeyboard() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = getCurrentFocus();
				if (view != null) {
					view.clearFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Plays a video over the GL view; nothing happens while the video area is already visible.
	 * Skip, completion and error all report completion to native code, and autoRemove removes the
	 * player after each.
	 */
	public void startVideo(final String url, final boolean autoRemove, final boolean isMute) {

		CustomLog.d(TAG, "startVideo:"+url);

		if(rl_videoarea.getVisibility()== View.VISIBLE) return;
		// Skip always reports completion; the player is removed when it is not playing or when
		// autoRemove is set.
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PfQueueEvent.getInstance().CallVideoPlayerComplete();
				if(!videoView1.isPlaying())
					removeVideo();
				if(autoRemove){
					removeVideo();
				}
			}
		});
		// Touching the area toggles the skip button; returning false passes the touch on.
		rl_videoarea.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
				if( btnSkip.getVisibility() == View.VISIBLE)
					btnSkip.setVisibility(View.GONE);
            	else
            		btnSkip.setVisibility(View.VISIBLE);

				return false;
			}
		});

		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The GL surface drops its media overlay order and the video view takes it, so the
				// video draws on top; completion, error and removeVideo give it back to the GL
				// view.
				mGLSurfaceView.setZOrderMediaOverlay(false);
				rl_videoarea.setVisibility(View.VISIBLE);
				videoView1.setVisibility(View.VISIBLE);
				videoView1.setZOrderMediaOverlay(true);
				videoView1.setVideoURI(Uri.parse(url));
				videoView1.requestFocus();
				videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						CustomLog.d(TAG, "onPrepared");
						// A fresh start seeks to 0; after a pause it resumes from the saved
						// position.
						LinePlay.videoView1.seekTo(stopPosition);
						if(isMute)
							mp.setVolume(0f, 0f);
						LinePlay.videoView1.start();
					}
				});

				// The video view consumes all touches; a release toggles the skip button, which is
				// shown only while playing.
				videoView1.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View view, MotionEvent event) {
			        if(event.getAction() == MotionEvent.ACTION_UP) {
						if( btnSkip.getVisibility() == View.VISIBLE)
							btnSkip.setVisibility(View.GONE);
						else if(videoView1.isPlaying())
							btnSkip.setVisibility(View.VISIBLE);

			        }
			        return true;
			    }
			  });

				videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						CustomLog.d(TAG, "onCompletion");
						mGLSurfaceView.setZOrderMediaOverlay(true);
						PfQueueEvent.getInstance().CallVideoPlayerComplete();
						if(autoRemove){
							removeVideo();
						}

						// 켜져있지만 wifi와 데이터 네트워크 둘다 연결 끊어져 있을때 비디오 끄기
						if(CheckNetwork() == NetworkConnectivityReceiver.TYPE_NOT_CONNECTED)
						    removeVideo();
					}
				});

				// Returning true marks the error as handled, so the completion listener is not
				// called for it.
				videoView1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						CustomLog.d(TAG, "onError");
						mGLSurfaceView.setZOrderMediaOverlay(true);
						PfQueueEvent.getInstance().CallVideoPlayerComplete();
						if(autoRemove){
							removeVideo();
						}

						// 켜져있지만 wifi와 데이터 네트워크 둘다 연결 끊어져 있을때 비디오 끄기
						if(CheckNetwork() == NetworkConnectivityReceiver.TYPE_NOT_CONNECTED)
							removeVideo();

						return true;
					}
				});
			}
		});
	}

	public void URLShareLineJNI(int pageType, String thumbnailURL, double thumbnailWidth, double thumbnailHeight, String postText,
			String title, String main, String sub) {
		CustomLog.i("LinePlay", "URLShareLineJNI");
		LineUtil.getInstance(this).URLShareLineJNI(pageType, thumbnailURL, thumbnailWidth, thumbnailHeight, postText, title, main, sub);
	}

	public void URLShareFacebookJNI(final int pageType, final String title, final String linkURL, final String body) {
		CustomLog.i("LinePlay", "URLFacebookJNI");
		FacebookUtil.getInstance(this).doURLShare(pageType, title, linkURL, body);
	}

	/**
	 * Page type 1 logs in with URLSHARE_MYROOM and 2 with URLSHARE_DIARY; other types only store
	 * the share.
	 */
	public void URLShareTwitterJNI(final int pageType, final String body) {
		CustomLog.i("LinePlay", "URLShareTwitterJNI");
		TwitterUtil.getInstance(this).setURLShare(pageType, body);
		if (pageType == 1) {
			TwitterUtil.getInstance(this).login("URLSHARE_MYROOM");
		} else if (pageType == 2) {
			TwitterUtil.getInstance(this).login("URLSHARE_DIARY");
		}
	}

	public void URLShareTwitterJNI(final int pageType, final String image, final String body) {
		CustomLog.i("LinePlay", "URLShareTwitterJNI");
		TwitterUtil.getInstance(this).setURLShare(pageType, body);
		if (pageType == 1) {
			TwitterUtil.getInstance(this).login("URLSHARE_MYROOM");
		} else if (pageType == 2) {
			TwitterUtil.getInstance(this).login("URLSHARE_DIARY");
		}
	}

	/**
	 * Sends the text to the Band app's RedirectActivity on the main looper.
	 */
	public void URLShareBandJNI(final String body) {
		CustomLog.i("LinePlay", "inviteBandJNI");
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

		    	ComponentName comp = new ComponentName(BAND_PACKAGE_NAME, BAND_PACKAGE_NAME + ".RedirectActivity");
		    	Intent share = new Intent(Intent.ACTION_SEND);
				share.setComponent(comp);
				share.setType("text/*");
				share.putExtra(Intent.EXTRA_TEXT, body);
				startActivity(share);
			}
		}, 0);
	}

	/**
	 * Stops playback, hides the skip button, video view and area, returns the overlay order to the
	 * GL view, and resets the saved position and pause flag on the main looper.
	 */
	public void removeVideo()
	{
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					LinePlay.videoView1.stopPlayback();
					btnSkip.setVisibility(View.GONE);
					videoView1.setVisibility(View.GONE);
					rl_videoarea.setVisibility(View.GONE);
					mGLSurfaceView.setZOrderMediaOverlay(true);
					stopPosition=0;
					bVideoPause = false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void InitFBSDK() {
		FacebookUtil.getInstance(mActivity).InitFBSDK();
	}

	public void removeIntentExtras(String strKey) {
		try{
			getIntent().removeExtra(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every extra from the launch intent; with no extras the NullPointerException is
	 * caught and printed.
	 */
	public void removeIntentExtrasAll() {
		try{
			Intent i = getIntent();
			for (String key : i.getExtras().keySet()) {
				i.removeExtra(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeIntentData() {
		try{
			getIntent().setData(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ALPHA and BETA use the alpha phase with debug logs, RC the sandbox phase with debug logs,
	 * and any other phase the real phase without logs.
	 */
	public void initGrowthy() {
		String phase = (getString(R.string.phase));
		if (phase.equals("ALPHA") || phase.equals("BETA")) {
			GrowthyManager.enableDebuggingLog(true);
			GrowthyManager.setPhase(GrowthyManager.GrowthyPhase.ALPHA);
		} else if (phase.equals("RC")) {
			GrowthyManager.enableDebuggingLog(true);
			GrowthyManager.setPhase(GrowthyManager.GrowthyPhase.SANDBOX);
		} else {
			GrowthyManager.enableDebuggingLog(false);
			GrowthyManager.setPhase(GrowthyManager.GrowthyPhase.REAL);
		}
		GrowthyManager.init(getApplicationContext(), "lineplay");
	}

	/**
	 * A login type of -1 becomes 0 and indexes GrowthyManager.LoginType.values(), so the value
	 * must stay below the enum's size. The id and type are kept for the restart in onResume.
	 */
	public void startGrowthy(final String strAvatarUserId, final int iLoginType) {
		int type = iLoginType;
		if (iLoginType == -1) {
			type = 0;
		}
		mStrAvatarUserId = strAvatarUserId;
		mILoginType = type;
		GrowthyManager.LoginType[] loginType = GrowthyManager.LoginType.values();
		CustomLog.d(TAG, "startGrowthy():strAvatarUserId:" + strAvatarUserId + "iLoginType:" + loginType[type]);
		GrowthyManager.setUserId(strAvatarUserId, loginType[type]);
		GrowthyManager.start();
	}

	public void stopGrowthy() {
		CustomLog.d(TAG, "stopGrowthy()");
		GrowthyManager.stop();
	}

	public void growthyTrackEvent(final String eventId, final String strValue) {
		GrowthyManager.trackCustomEvent(eventId, strValue);
	}

	public void growthySendProfile(final String nickname, final boolean has_story) {
		GrowthyManager.sendProfile(nickname, has_story);
	}

	public void growthyFlush() {
		GrowthyManager.flushCustomEvents();
	}

    /**
     * function name : getAuthURL <br>
     * Description : 요청 인증 URL 얻기 <br>
     * @return 요청 URL 문자열
     */
    public String getAuthURL() {

		// Builds an implicit authorization URI with client id, redirect URI, state and nonce from
		// string resources, display "touch", scopes openid and profile, and "1" and "3600" as the
		// last two arguments.
		String state = getContext().getString(R.string.yahoo_state);
		String nonce = getContext().getString(R.string.yahoo_nonce);
		final String bailCode = "";
		final String[] SCOPE = {"openid", "profile"};

        YConnectImplicit implicit = YConnectImplicit.getInstance();
        implicit.init( getContext().getString(R.string.yahoo_clientId), getContext().getString(R.string.yahoo_redirect_uri),
                state, "touch", new String[]{bailCode}, SCOPE, nonce, "1", "3600" );

        Uri authUri = implicit.generateAuthorizationUri();
        return authUri.toString();
    }

	/**
	 * Needs the write-settings permission, then camera and storage; each missing permission ends
	 * the call and the result handler retries. Devices without a camera get the unsupported popup.
	 */
	public void LaunchAvatarCamera(String avatarJSON) {
		CustomLog.d(TAG, "LaunchAvatarCamera:"+avatarJSON);
		mAvatarJSON = avatarJSON;
		if(!checkSettingPermission())
			return;
		if( checkPermission(2, 102) )
		   if( checkPermission(4, 102) )
			{
				PackageManager pm = mContext.getPackageManager();
				pm.getSystemAvailableFeatures();
				if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					showAvatarCameraUnsupportPopup();
					return;
				}
				Intent avatarCameraIntent = new Intent(LinePlay.this, AvatarCameraActivity.class);
				avatarCameraIntent.putExtra( "json", avatarJSON );
				startActivityForResult( avatarCameraIntent, PICKERTYPE_AVATAR_CAMERA );
			}
	}

	/**
	 * Needs camera and record audio (index 3) under request code 101; devices without a camera get
	 * the unsupported popup.
	 */
	public void LaunchVideoCamera()
	{
		CustomLog.d(TAG, "LaunchVideoCamera");
		
		if( !checkPermission(2, 101))
		{
			return;
		}
		
		if( !checkPermission(3, 101))
		{
			return;
		}
		
		PackageManager pm = mContext.getPackageManager();
		pm.getSystemAvailableFeatures();
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) == false)
		{
			showAvatarCameraUnsupportPopup();
		}
		else
		{
			Intent intent = new Intent( this, VideoCameraActivity.class);
			startActivityForResult(intent, PICKERTYPE_VIDEO_CAMERA);
		}
	}

	
	public void showAvatarCameraUnsupportPopup()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Shown only while CustomAlertPop.b_SafeDialogDismiss is true, which is set
					// false after showing, so two of these popups are never open at once.
					if(CustomAlertPop.b_SafeDialogDismiss)
					{
						PopupType popArg = new PopupType();
						
						popArg.mTitle = "";
						popArg.mContents = getResources().getString(R.string.ui_string_3304);
						popArg.mRightString = getResources().getString(R.string.ui_string_10025);
						popArg.m_nOkID = 1;
						
						m_popView = new CustomAlertPop(LinePlay.this, popArg, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								m_popView.dismiss();
							}
						},
						new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								m_popView.dismiss();
							}
						},new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{	
								m_popView.dismiss();
							}
						});
						
						m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						m_popView.show();
						
						CustomAlertPop.b_SafeDialogDismiss = false;
					}
				}
				catch (RuntimeException ex)
				{
					NeloLog.info(ex, "ShowCustomAlert", ex.getMessage());
					ex.printStackTrace();
				}
				catch (Exception ex)
				{
					NeloLog.info(ex, "ShowCustomAlert", ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Copies the image to "invite_sms.jpg" in the SD card path and sends it with the text. From
	 * API 19 the intent targets the default SMS app when there is one; older devices let the user
	 * choose.
	 */
	public void inviteSMS(String a_path, String a_text)
	{
		String CapturePath = "invite_sms.jpg";
		String FilePath = FileUtil.SDCARD_PATH + "/" + CapturePath;
		Uri fileUri = null; 
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			File pictureImageFile = new File(FilePath);
			fileUri = FileProvider.getUriForFile(getApplicationContext(), "jp.quatenex.lineplay.android.provider", pictureImageFile);
		}
		else
		{
			File pictureImageFile = new File(FilePath);
			fileUri = Uri.fromFile( pictureImageFile );
	
		}
	
		CustomLog.d(TAG, "fileUri:" + fileUri.toString());
		final Uri finalFileUri = fileUri;
		final String postText = a_text;

		try
		{
			FileUtils.copyFile(a_path, FilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The URI is built before the copy, so a failed copy still sends a URI for a missing or
		// old file.
		if( Build.VERSION.SDK_INT >= 19 ) // KITKAT
		{
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
				String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(LinePlay.this);
				Intent sendIntent;
				sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("image/png");
				sendIntent.putExtra(Intent.EXTRA_TEXT, postText);
				sendIntent.putExtra(Intent.EXTRA_STREAM, finalFileUri );
				if (defaultSmsPackageName != null)// Can be null in case that there is no default, then the user would be able to choose // any app that support this intent.
				{
				sendIntent.setPackage(defaultSmsPackageName);
				}
				startActivity(sendIntent);
				}
			});
	}
		else
		{
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
					try
					{
						Intent intent = new Intent( Intent.ACTION_SEND );
						intent.setType( "image/*" );
						intent.putExtra( Intent.EXTRA_TEXT, postText ); 
						intent.putExtra( Intent.EXTRA_STREAM, finalFileUri );
						startActivity(intent);
					}
					catch(Exception ee)
					{
						ee.printStackTrace();
					}
		
					
					}
				});
			
	}

	}

	
	public void inviteMail(String a_path, String a_subject, String a_text, String a_chooser)
	{
		CustomLog.d(TAG, "inviteMail 1" );
		// Blocks a second chooser until mEmailChooserOpened is cleared. The chooser reports back
		// with request code REQUEST_CODE_INVITE_TO_MAIL_CHOOSER.
		if( mEmailChooserOpened == true )
		{
			CustomLog.d(TAG, "inviteMail 2" );
			return;
		}
		CustomLog.d(TAG, "inviteMail 3" );
		mEmailChooserOpened = true;
		
		// Uses the same "invite_sms.jpg" file as inviteSMS, so one invite's image replaces the
		// other's.
		String CapturePath = "invite_sms.jpg";
		String FilePath = FileUtil.SDCARD_PATH + "/" + CapturePath;
		Uri fileUri = null; 
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			File pictureImageFile = new File(FilePath);
			fileUri = FileProvider.getUriForFile(getApplicationContext(), "jp.quatenex.lineplay.android.provider", pictureImageFile);
		}
		else
		{
			File pictureImageFile = new File(FilePath);
			fileUri = Uri.fromFile( pictureImageFile );
	
		}
	
		CustomLog.d(TAG, "fileUri:" + fileUri.toString());
		final Uri finalFileUri = fileUri;
		final String postText = a_text;
		final String postSubject = a_subject;
		final String chooserTitle = a_chooser;
		
		try
		{
			FileUtils.copyFile(a_path, FilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				
				intent.putExtra(Intent.EXTRA_TEXT, postText);
				intent.putExtra(Intent.EXTRA_SUBJECT, postSubject);
				intent.putExtra(Intent.EXTRA_STREAM, finalFileUri);
				intent.setType("message/rfc822");
			
				startActivityForResult(Intent.createChooser(intent, chooserTitle), REQUEST_CODE_INVITE_TO_MAIL_CHOOSER);
			}
		});
	}

	
	/**
	 * Checks the GPS provider only; network location does not count.
	 */
	public boolean isLocationServiceOn()
	{
		LocationManager lm = (LocationManager)getSystemService( Context.LOCATION_SERVICE );

		boolean k_gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		CustomLog.d(TAG, "isLocationServiceOn():" + k_gpsEnabled);
		return k_gpsEnabled;
	}

	
	public void AirSetUserIdJNI(String a_Id)
	{
		Api.AirSetUserId(a_Id);
	}

	/**
	 * Stored in preferences for the push code to read.
	 */
	public void setDisturbMode(boolean a_mode)
	{
		PreferencesUtil.setPrefBoolean(getApplicationContext(), "disturb", a_mode);
	}

	/**
	 * The time must be a decimal integer string, or parseInt throws NumberFormatException to the
	 * caller.
	 */
	public void setDisturbStartTime(String a_time)
	{
		int k_time = Integer.parseInt(a_time);
		
		PreferencesUtil.setPrefInt(getApplicationContext(), "disturb_start", k_time);
	}

	
	public void setDisturbEndTime(String a_time)
	{
		int k_time = Integer.parseInt(a_time);
		
		PreferencesUtil.setPrefInt(getApplicationContext(), "disturb_end", k_time);
	}

	
	public void OpenLineSchemeJNI(String a_Url)
	{
		
		CustomLog.i("LinePlay","OpenLineSchemeJNI" );
		
		LineUtil.getInstance(this).line_SchemeURL(a_Url);
		
	}

	
	public void requestFacebookGraphAPIMe()
	{
		FacebookUtil.getInstance(mActivity).doMeLink();
	}

	public void logoutFacebook()
	{
		FacebookUtil.getInstance(mActivity).doMeLogout();
	}

	
	/**
	 * The app version name is passed to the ad wrapper, or an empty string if the lookup fails.
	 */
	public void vungleInit(final String a_value, boolean a_voice)
	{
		String versionName = "";
		
		try {
			versionName = LineplayApplication.getInstance().getPackageManager().getPackageInfo(LineplayApplication.getInstance().getPackageName(), 0 ).versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		AdMobWrapper.getInstance(getApplicationContext()).init(getApplicationContext(), versionName, a_value, a_voice);
	}

	
	public String getVungleADId()
	{
		return AdMobWrapper.getInstance(getApplicationContext()).getVungleADId();
	}

	
	/**
	 * Only the ad type is passed to the wrapper.
	 */
	public void vunglePlayAd(int a_type, String a_param, String a_bg, String a_icon)
	{
		AdMobWrapper.getInstance(getApplicationContext()).playAd(this, a_type);
	}

	public void vungleLoadAd(int a_type) {
	}

	
	public int vungleIsAdPlayable(int a_type)
	{
		return AdMobWrapper.getInstance(getApplicationContext()).isAdPlayable(a_type);
	}

	public boolean vungleIsInitialized()
	{
		return AdMobWrapper.getInstance(getApplicationContext()).isInitialized();
	}

	public void admobTestSuite()
	{
		AdMobWrapper.getInstance(getApplicationContext()).testSuite(this);
	}

	
	/**
	 * Reports true at once when storage is granted; otherwise the answer comes from request code
	 * 111 with the stored callback id.
	 */
	public void checkSavePermission(int a_callback)
	{
		mCurrentSavePermmisionListener = a_callback;
		if( checkPermission(4, 111) )
		{
			PfQueueEvent.getInstance().resultCheckSavePermissionJNI(a_callback, true);
		}
	}

	/**
	 * Opens the app details settings screen from API 23 on; below that nothing happens.
	 */
	public void movePermissionSetting()
	{		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
			mActivity.startActivity(intent);
		}
	}

	
	/**
	 * Opens the write-settings screen for this package from API 23 on.
	 */
	private void moveSettingMenu()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		}
	}

	
	/**
	 * First run (pref "first_permission" false): marks it done and requests the phone state
	 * permission; below API 23 the grant is reported at once. Later runs check only phone state,
	 * and a pending request answers through request code 100.
	 */
	public void checkReadPhoneState()
	{
		if(!PreferencesUtil.getPrefBoolean(getApplicationContext(), "first_permission", false) )
		{
			PreferencesUtil.setPrefBoolean(getApplicationContext(), "first_permission", true);

			if(checkStartPermission()){
				PfQueueEvent.getInstance().resultCheckReadPhoneStateJNI(true);
			}
		}
		else
		{
			if(checkPermission(0, 100)) PfQueueEvent.getInstance().resultCheckReadPhoneStateJNI(true);
		}
	}

	
	/**
	 * Below API 23 permissions are granted at install, so true is returned; otherwise the request
	 * is made and false returned, with the result arriving at request code 100.
	 */
	private boolean checkStartPermission()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		
		ActivityCompat.requestPermissions(LinePlay.this, mStartPermission, 100);
		
		return false;
	}

	
	/**
	 * Below API 23 true; otherwise true only if the app may write system settings, else the popup
	 * with text id 10613 and code 103 offers the settings screen.
	 */
	private boolean checkSettingPermission()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		
		boolean k_ret = Settings.System.canWrite( this );
	
		if(k_ret) return true;
		else
		{
			showPermissionPopup(10613, 103);
		}
		
		
		return false;
	}

	
	/**
	 * Requests one permission, by index into mPermission, when it is denied and returns false; the
	 * answer then reaches onRequestPermissionsResult under resultId. Below API 23 always true.
	 */
	private boolean checkPermission(int permissionId, int resultId)
	{
		CustomLog.d("Permission", "checkPermission:" + mPermission[permissionId] + "  " + resultId);
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			int permissionResult = PackageManager.PERMISSION_GRANTED;
			
			permissionResult = ActivityCompat.checkSelfPermission(this, mPermission[permissionId]);

			if (permissionResult == PackageManager.PERMISSION_DENIED)
			{
				CustomLog.d("Permission", "checkPermission: false");
				
				String[] pList = new String[1];
				pList[0] = mPermission[permissionId];
				ActivityCompat.requestPermissions(LinePlay.this, pList, resultId);
				
				return false;
			}
			else
			{
				CustomLog.d("Permission", "checkPermission: true");
				
				return true;
			}			
		}
		else
		{
			return true;
		}
	}

	/**
	 * Continues or aborts the flow that asked: granted steps retry the original call, which checks
	 * the next permission; denials show a popup with a locale text id and clear fRunMedia where a
	 * media flow started.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch(requestCode)
		{
			// Any refused phone state permission shows the popup whose buttons for code 100 finish
			// the activity or open settings; otherwise native code is told it was granted.
			case 100:
				if(grantResults.length > 0)
				{
					for(int i = 0; i < grantResults.length; i++)
					{
						if(permissions[i].equals(mPermission[0]) && grantResults[i] != PackageManager.PERMISSION_GRANTED)
						{
							showPermissionPopup(277, requestCode);
							return;
						}
					}
				}
				PfQueueEvent.getInstance().resultCheckReadPhoneStateJNI(true);
				break;
			// Camera granted moves on to storage; storage granted restarts the avatar camera,
			// which checks again from the top. Denial shows text 10612 for camera and 10615 for
			// storage.
			case 102:
				if(grantResults.length > 0)
				{
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						if(checkPermission(4, requestCode)) LaunchAvatarCamera(mAvatarJSON);
					}
					else if(permissions[0].equals(mPermission[4]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						LaunchAvatarCamera(mAvatarJSON);
					}
					else
					{
						if (permissions[0].equals(mPermission[2]))
						{
							showPermissionPopup(10612, requestCode);
						}
						else
						{
							showPermissionPopup(10615, requestCode);
						}
					}
				}
				break;
			// Camera granted moves on to record audio; audio granted restarts the video camera.
			// Any denial shows text 10614.
			case 101:
				if(grantResults.length > 0)
				{
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{	
						if( checkPermission(3, requestCode) )			
						{
							LaunchVideoCamera();
						}
					}
					else if(permissions[0].equals(mPermission[3]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						LaunchVideoCamera();
					}
					else
					{
						showPermissionPopup(10614, requestCode);
					}
				}
				break;
				
			// Camera granted checks storage before sending the kept take-photo message; storage
			// granted sends it directly.
			case 104:
				if(grantResults.length > 0)
				{
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						if(checkPermission(4, requestCode)) ((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(mMessage);
					}
					else if(permissions[0].equals(mPermission[4]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(mMessage);
					}
					else
					{
						fRunMedia = false;
						if (permissions[0].equals(mPermission[2]))
						{
							showPermissionPopup(10612, requestCode);
						}
						else
						{
							showPermissionPopup(10615, requestCode);
						}
					}
				}
				break;
				
			// Album access needs storage only; a grant sends the kept message.
			case 105:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(mMessage);
				}
				else
				{
					fRunMedia = false;
					showPermissionPopup(10615, requestCode);
				}
				break;
				
			// A grant goes to requestLocation; both codes report a denial, and only code 107 also
			// shows the popup.
			case 107:
			case 110: // Location
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					requestLocation();
				}
				else
				{
					if (requestCode != 110)
					{
						PfQueueEvent.getInstance().resultLocationPermissionDeniedJNI();
						showPermissionPopup(10611, requestCode);
					}
					else
					{
						PfQueueEvent.getInstance().resultLocationPermissionDeniedJNI();
					}
				}
				break;
				
			// Same chain as the photo case, restarting runLineCamera.
			case 108:
				if(grantResults.length > 0)
				{
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						if(checkPermission(4, requestCode)) runLineCamera();
					}
					else if(permissions[0].equals(mPermission[4]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						runLineCamera();
					}
					else
					{
						fRunMedia = false;
						if (permissions[0].equals(mPermission[2]))
						{
							showPermissionPopup(10612, requestCode);
						}
						else
						{
							showPermissionPopup(10615, requestCode);
						}
					}
				}
				break;
				
			// A storage grant retries the sticker with the kept path.
			case 109:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					sendLineCameraForSticker(mStrPath);
				}
				else
				{
					showPermissionPopup(10615, requestCode);
				}
				
				break;
				
				// Reports the storage result for the callback id stored by checkSavePermission.
				case 111:
					if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						PfQueueEvent.getInstance().resultCheckSavePermissionJNI(mCurrentSavePermmisionListener, true);
					}
					else
					{
						PfQueueEvent.getInstance().resultCheckSavePermissionJNI(mCurrentSavePermmisionListener, false);
					}
					break;
		}
	}

	

	/**
	 * Shows a two-button popup with locale texts when no other popup is showing. For code 100 the
	 * cancel side closes the activity and the left text id is 169 instead of 160; the right button
	 * opens the write-settings screen for code 103 and the app details screen otherwise.
	 */
	public void showPermissionPopup(final int resourceId, final int code)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(CustomAlertPop.b_SafeDialogDismiss)
					{
						PopupType popArg = new PopupType();
						
						popArg.mTitle = "";
						popArg.mContents = PfQueueEvent.getInstance().CallGetLocaleText(resourceId);
						if(code == 100) popArg.mLeftString = PfQueueEvent.getInstance().CallGetLocaleText(169);
						else popArg.mLeftString = PfQueueEvent.getInstance().CallGetLocaleText(160);
						popArg.mRightString = PfQueueEvent.getInstance().CallGetLocaleText(276);
						popArg.m_nOkID = 1;
						
						m_popView = new CustomAlertPop(LinePlay.this, popArg, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if(code == 100) finish();
								else m_popView.dismiss();
							}
						},
						new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// Marks the phone-state flow so onResume checks the permission
								// again when the user comes back from settings.
								if(code == 100) mPhoneSettingReturn = true;
								m_popView.dismiss();

								if(code == 103) moveSettingMenu();
								else movePermissionSetting();
							}
						},new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{	
								if(code == 100) finish();
								else m_popView.dismiss();
							}
						});
						
						m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						m_popView.show();
						
						CustomAlertPop.b_SafeDialogDismiss = false;
					}
				}
				catch (RuntimeException ex)
				{
					NeloLog.info(ex, "ShowCustomAlert", ex.getMessage());
					ex.printStackTrace();
				}
				catch (Exception ex)
				{
					NeloLog.info(ex, "ShowCustomAlert", ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Implemented by the loaded native library; calling it before the delayed startup has loaded
	 * the library throws UnsatisfiedLinkError.
	 */
	public static native boolean OnPictureNotifyJNI(String strPath, int entryMode);

		
	// Maps an entry mode to its category string; unknown modes give an empty string
	public String GetCategoryStrForEntryMode(int param)
	{
		String strRet = "";
		
		// Entry modes 3 and 10 both map to "returnpfimgurl"; mode 1 and any mode outside 1 to 10
		// give an empty string, which readIntentData and onResume treat as no category.
		switch (param)
		{
			case 1:
				break;
			case 2:
				strRet = "diarywrite";
				break;
			case 3:
				strRet = "returnpfimgurl";
				break;
			case 4:
				strRet = "mvroomaid";
				break;
			case 5:
				strRet = "mvroomhex";
				break;
			case 6:
				strRet = "diaryprfaid";
				break;
			case 7:
				strRet = "diaryprfhex";
				break;
			case 8:
				strRet = "setngprfedit";
				break;
			case 9:
				strRet = "sqenterpopup";
				break;
			case 10:
				strRet = "returnpfimgurl";
				break;
		}
		
		return strRet;
	}

	
	
	

	private Runnable Runnable()
	{
		return null;
	}

	private void requestLocation()
	{
		
	}

	
	public static void openCalling(String a_param)
	{
	}

	
	public void updateLocation()
	{
	
	}


	public void firstLocation()
	{

	
	}

	public boolean isLocationPermission()
	{
		return false;
	}

	public boolean isUsingHiggsWebView()
	{
		return true;
	}

	public boolean isInstalledHiggsWebView()
	{
		return true;
	}

	void proxySetting(String a_line)
	{
	}
}
