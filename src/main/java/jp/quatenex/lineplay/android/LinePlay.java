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

/**
 * Main game activity around the cocos2d-x surface. It also fills static handles (mActivity,
 * mContext, the record views) that the static helpers in this class go through, so those helpers
 * need onCreate to have run first.
 */
public class LinePlay extends Cocos2dxActivity implements
        LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener {


    public static final String TAG = "LinePlay";

    private boolean fOpenWebBrower = false;

    public static int CameraCallbackType = -1;
    static String recordingFile;
    static ArrayList<String> arrRecordingFile = new ArrayList<>();


    private static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.lineplay.android.push.data";
    private static final String LINE = "jp.quatenex.line.android";
    private static final String LINE_CLASS = "jp.quatenex.line.android.activity.selectchat.SelectChatActivity";


    public final static String MAX_AGE = "3600";

    private static String WEB_COOKIE_DOMAIN = "gateway.game.example";
    private static String WEB_COOKIE_EVENT_DOMAIN = "promo.game.example";
    private static String WEB_COOKIE_CSFORM_DOMAIN = "support-form.game.example";
    private static String WEB_COOKIE_CSFORM2_DOMAIN = "helpdesk.game.example";

    public boolean fShareMoreButton = false;
    public boolean fInviteMoreButton = false;
    private boolean mIsOrientaionChange = false;
    private boolean mIsHiggsInit = false;
    private boolean fRunMedia = false;
    private boolean mEmailChooserOpened = false;
    private boolean bVideoPause = false;
    private String mAvatarJSON = "";
    private String mStrPath = "";

    // 권한 요청 코드
    private final int PM_PHONE;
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
    private boolean mPhoneSettingReturn;
    private int mCurrentSavePermmisionListener;
    private String[] mPermission;
    private String[] mStartPermission;
    private Api.OnAirCallbackListener mAirCallback;

    /**
     * Request codes 100 to 111, one per permission flow. Keep them distinct so that a returned
     * code maps back to a single flow.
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
        // Only the ordinal of the callback type reaches the native queue, so the order of
        // Api.AirCallbackType constants is the value contract. Reordering that enum changes what
        // the native side receives.
        mAirCallback = new Api.OnAirCallbackListener() {
            @Override
            public void onAirCallback(Api.AirCallbackType type, int value, String message) {
                CustomLog.d("AirArmor", "Air Callback:" + type + "," + type.ordinal() + "," + message);
                PfQueueEvent.getInstance().onAirCallbackJNI(type.ordinal());
            }
        };
    }

    /**
     * Any failure is only printed, so HTTPS keeps the platform default factory.
     */
    private void setSSLSocketFactory() {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private EditText mInputBoxEditText;
    private Button mInputBoxSendButton;
    private int mInputBoxSenderId;
    private LinearLayout mInputBoxRelativeLayout;
    private Map<Integer, ArtsEditTextLayout> m_mapEditText;
    private int mEditTextObjectId;

    private int mFocusedArtsEditTextTag;
    private boolean mIsShowMessageInputBox;
    private boolean mIsShowEditText;
    private boolean mIsBackKeyUp;

    public static Context mContext;
    private boolean mCreate;
    private RelativeLayout m_popLayout;
    CustomAlertPop m_popView;
    private RelativeLayout m_rlEditTextLayout;
    private RelativeLayout mAccessoryLayout;
    private Button mAccssoryButton;
    private ArtsWebViewLayout m_webLayout;
    private LinearLayout m_gameWebLayout;
    private WebView m_gameWebView;
    public static Activity mActivity;

    public static Point device_display_info;

    /**
     * Set in onCreate. Static, so it outlives the activity that owns the view.
     */
    public static FrameLayout main_splash;

    private EditText edtInvisible;
    private Timer heapMemoryCheckTimer;
    private Uri mImageCaptureUri;
    private PfWebViewClient mPfWebViewClient;
    private PfWebViewClient_and mPfWebViewClient_and;

    private Intent mReserveBandLoginData;
    private boolean mReserveBandLoginFlag;
    private int mReserveBandLoginRequestCode;
    private int mReserveBandLoginResultCode;

    /**
     * True while either the activity flag or the camera flag is set.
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
     * Returns null until the first onCreate that reaches the assignment of mActivity.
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

    public static String mstrPGCode = "GOOGLE";
    public static AccessToken lineAccessToken;

    public static Vector mWebViews = new Vector();
    private String mStrAvatarUserId = null;
    private int mILoginType = -1;

    /**
     * Hard-coded data directory path. WEB_ENGINE_PATH and getWebEngineDownloadPath derive from it
     * as that path plus "app_higgs".
     */
    public static String TARGET_BASE_PATH = "/data/data/jp.quatenex.lineplay.android/";

	public static String WEB_ENGINE_PATH = TARGET_BASE_PATH + "app_higgs";

    public static String LINE_CAMERA_PACKAGE_NAME = "jp.quatenex.linecamera.android";//라인 카메라 패키지 이름


    public static String FB_PACKAGE_NAME = "com.facebook.katana";


    public static String BAND_PACKAGE_NAME = "com.nhn.android.band";


    ValueCallback<Uri[]>
            uploadMessage_and;


    private WebView m_webView_and;
    private WebView m_subWebView_and;

    public CallbackManager callbackManager;
    public ShareDialog shareDialog;


    public static ArtsSystemIndicator systemIndicator = null;
    public static ArtsTouchLayout platformTouchLayout = null;
    public static ArtsDebugInfoLayout debugInfoLayout = null;

    public static boolean mRunning = false;
    public static boolean mCRunning = false;

    /**
     * 60 * 1000 * 5 = 300000 ms, five minutes.
     */
    public static long millisUntilFinished = (60 * 1000 * 5);// 5분

    private Button mButton;
    private Message mMessage;
    static LinePlayVideoView videoView1;
    public RelativeLayout rl_videoarea;
    private int stopPosition;

    public static void openSendSMS(String smsBody) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(smsBody));

        // Add the message.
        smsIntent.putExtra("sms_body", "");
        smsIntent.setType("vnd.android-dir/mms-sms");


        mActivity.startActivity(smsIntent);
    }


    /**
     * type is a string resource id for Toast.makeText(Context, int, int). It does nothing when
     * there is no activity or application context.
     */
    public static void toastMakeText(int type) {
        if (mActivity == null || mActivity.getApplicationContext() == null)
            return;

        Toast toast = Toast.makeText(mActivity.getApplicationContext(), type, Toast.LENGTH_SHORT);

        if (toast != null) {
            toast.show();
        }

    }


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
        long freeSize = 0;
        try {
            freeSize = Debug.getNativeHeapAllocatedSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return freeSize;
    }

    public static long GetHeapMemoryTotalSize() {
        long freeSize = 0;
        try {
            freeSize = Debug.getNativeHeapSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return freeSize;
    }

    public static String getPaymentGatewayType() {
        return mstrPGCode;
    }

    /**
     * With SINGLE_TOP, an instance already on top gets this intent through onNewIntent instead of
     * a fresh onCreate. The push payload travels under INTENT_PARAM_PUSH_DATA.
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

    public static void ShowRecordingBtn() {
        CustomLog.d(TAG, "ShowRecordingBtn");
        PfQueueEvent.getInstance().CallShowRecordingBtn();
    }


    public static void HideRecordingBtn() {
        CustomLog.d(TAG, "ShowRecordingBtn");
        PfQueueEvent.getInstance().CallHideRecordingBtn();
    }

    /**
     * Posted to the main looper, so it can be called from any thread. It needs onCreate to have
     * found both record layouts, or run() dereferences null.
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

    protected void onCreate(Bundle savedInstanceState) {
        CustomLog.d(TAG, "onCreate");
        LineplayApplication.applyGameLanguage();
        super.onCreate(savedInstanceState);

        // Applied before anything in this method opens an HTTPS connection, such as the log
        // collector set up in the delayed block.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setSSLSocketFactory();
        }
        // From Android 8.0, implicit broadcasts are not delivered to manifest-declared receivers,
        // so this action gets a receiver registered at runtime.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter("jp.quatenex.lineplay.minigame.MiniGameJni.SHOWNOTI");
            registerReceiver(new MiniGameJni(), intentFilter);
        }
        Api.AirSetCallback(mAirCallback);
        // A nonzero result is treated as failure. onCreate still continues after AirArmorFail
        // returns.
        int resultCode = Api.AirSetUserId(LoginAdapter.InfoDeviceUUID());
        if(resultCode != 0)
        {
            AirArmorFail();
        }

        // A second launcher start while a task already exists creates a non-root copy. It is
        // finished before setContentView, and mActivity and mContext are not reassigned on this
        // path, so the static handles keep pointing at the running instance.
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

        // From here on the static helpers see a live context and activity.
        mContext = this;
        edtInvisible = new EditText(mContext);

        mCreate = true;
        mActivity = this;

        CheckNetwork();
        setting_path();

        ImageDeleteToPhotoLib("lineCamera_temp.png", true);

        m_mapEditText = new HashMap<Integer, ArtsEditTextLayout>();
        mFocusedArtsEditTextTag = -1;

        m_webLayout = (ArtsWebViewLayout) findViewById(R.id.m_webLayout);
        m_gameWebLayout = (LinearLayout) findViewById(R.id.m_gameWebLayout);
        m_rlEditTextLayout = (RelativeLayout) findViewById(R.id.m_rlEditTextLayout);
        m_popLayout = (RelativeLayout) findViewById(R.id.m_popLayout);


        main_splash = (FrameLayout) findViewById(R.id.main_splash);

        // Returning true consumes every touch, so nothing under the splash reacts while startup is
        // still running.
        main_splash.setOnTouchListener(new View.OnTouchListener() {
                                           @Override
                                           public boolean onTouch(View v, MotionEvent event) {

                                               //메인화면을 뜰때 조작 할 수 없도록 TouchEventLock 을 걸었다


                                               return true;
                                           }
                                       }
        );

        CustomLog.d(TAG, "On Create...Done");

        // The rest of startup runs about 500 ms later on this thread's looper, after onCreate has
        // returned. Lifecycle callbacks that run in that window find the native library unloaded
        // and the delayed views still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = (LayoutInflater) LinePlay.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A null inflater skips the whole deferred setup, including the library load and
                // cocos init.
                if (inflater == null) {
                    return;
                }

                //키보드 엑서사리 넣기
                mAccessoryLayout = (RelativeLayout) inflater.inflate(R.layout.edittext_accessory, m_rlEditTextLayout, false);
                RelativeLayout.LayoutParams AccessoryParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                AccessoryParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                m_rlEditTextLayout.addView(mAccessoryLayout, AccessoryParam);
                mAccssoryButton = (Button) findViewById(R.id.btn_edittext_accview);
                mAccessoryLayout.setVisibility(View.GONE);

                RelativeLayout indicatorLayout = (RelativeLayout) findViewById(R.id.indicator);
                RelativeLayout touchLayer = (RelativeLayout) findViewById(R.id.touch_layout);
                RelativeLayout debugInfoLayer = (RelativeLayout) findViewById(R.id.layout);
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
                // versionName stays null if the package lookup fails, and it is passed to NeloLog
                // as is.
                String versionName = null;
                try {
                    PackageInfo packageInfo = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String uuid = LoginAdapter.InfoDeviceUUID();
                NeloLog.init(LineplayApplication.getInstance(), "https://nelo-collector.example/_store", new HTTPSFactory(), "YOUR_NELO_PROJECT_NAME", versionName, uuid);

                // 웹뷰 쿠키 초기화
                CookieSyncManager.createInstance(getApplicationContext());
                setCookieHostUrl();

                // 게임 라이브러리 로드: 앱 lib 폴더에서 먼저 찾고, 실패하면 시스템 경로에서 로드
                String librayName = "game";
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
                        // If both loads fail, the activity finishes and returns before
                        // cusCocosInit, so no native call is made without the library.
                        Toast.makeText(mContext, "library load failed", Toast.LENGTH_LONG).show();
                        mActivity.finish();
                        return;
                    }
                }

                // Must follow the library load. The intent is read only after native init exists,
                // so push data in the launching intent is handled here rather than in onCreate.
                cusCocosInit();
                readIntentData(getIntent());

                //파일 복사
                new CopyFilesTask((LinePlay)mActivity).execute("copy");


                // The GL surface resumes only after native init and the file copy have been
                // started.
                Cocos2dxHelper.onResume();
                mGLSurfaceView.onResume();
                RenderingCocos2dxRenderer();


                VisibleGLSurfaceView();

                // mCreate is true from onCreate until this line. If the inflater is missing, the
                // early return leaves it true and mIsBackKeyUp unset.
                mCreate = false;
                mIsBackKeyUp = true;
            }
        }, 500);

        // These three are looked up synchronously, so unlike the delayed views they exist as soon
        // as onCreate returns.
        btnSkip = (TextView) findViewById(R.id.btnSkip);
        videoView1 = (LinePlayVideoView) findViewById(R.id.videoView1);
        rl_videoarea = (RelativeLayout) findViewById(R.id.rl_videoarea);
    }


    static String hostIPAdress = "0.0.0.0";

}
