package jp.quatenex.lineplay.android;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.veldemex.ArtsDebugInfoLayout;
import com.veldemex.ArtsSystemIndicator;
import com.veldemex.ArtsTouchLayout;
import com.veldemex.message.PfHandler;
import com.veldemex.widget.NEditText;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.util.PreferencesUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LinePlay extends Cocos2dxActivity implements LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener{


    public static final String TAG;

    public static Activity mActivity;

    //System indicator view
    public static ArtsSystemIndicator systemIndicator;

    //Touch layout view.
    public static ArtsTouchLayout platformTouchLayout;

    //Debug info
    public static ArtsDebugInfoLayout debugInfoLayout;


    public static String LINE_CAMERA_PACKAGE_NAME;
    public static String FB_PACKAGE_NAME;
    public static String BAND_PACKAGE_NAME;

    public static Context mContext;

    /**
     * The InGLThread methods post their view work to the UI thread, because views may only be
     * touched there.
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

    /**
     * The msg.what codes here (701, 710, 711, 712, 720, 721, 800, 801, 902) must match the cases
     * in the activity's message handler. Changing one side alone drops the request silently.
     */
    public void SendMsg_hideSystemIndicator() {
        Message msg = new Message();
        msg.what = 701;

        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }
    /**
     * Touches the view directly, so it must already run on the UI thread.
     */
    public void hideSystemIndicator()
    {
        if(systemIndicator !=null)
            systemIndicator.hideIndicator();
    }

    public void SendMsg_showPlatformTouchLayout(int type, int uvPosX, int uvPosY, int uvWidth, int uvHeight) {
        Message msg = new Message();
        msg.what = 710;
        msg.obj = new PfHandler.MessageTypeIntRectWithType(uvPosX, uvPosY, uvWidth, uvHeight, type);
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    /**
     * Prefers the main web view and falls back to the sub web view. When neither exists, null is
     * passed to the touch layout.
     */
    public void showPlatformTouchLayoutnGLThread(final int type, final int uvPosX, final int uvPosY, final int uvWidth, final int uvHeight)
    {
        runOnUiThread(new Runnable() {
            public void run() {

                if(platformTouchLayout !=null) {
                    WebView webView = null;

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
        msg.what = 711;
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
        msg.what = 712;
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }
    /**
     * Touches the view directly, so it must already run on the UI thread.
     */
    public void hidePlatformTouchLayout()
    {
        if(platformTouchLayout !=null)
            platformTouchLayout.hideTouchLayout();


    }

    public void SendMsg_showDebugInfoLayout() {
        Message msg = new Message();
        msg.what = 720;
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
        msg.what = 721;
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }
    /**
     * Touches the view directly, so it must already run on the UI thread.
     */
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



    public boolean fShareMoreButton = false;
    private WebView m_subWebView_and;
    private WebView m_webView_and;


    /**
     * Only builds a file URI for the capture output. The file itself is not created here.
     */
    protected Uri createTempFileForLineCamera() {
        File tempFile = null;

        String camera_tempFile = FileUtils.getPhotoLibTempPath() + "/" + "lineCamera_write.jpg";
        tempFile = new File(camera_tempFile);
        Uri photoUri = Uri.fromFile(tempFile);
        return photoUri;
    }

    private boolean fRunMedia = false;


    /**
     * Both permission checks share request code 108 and return early when not granted, so no
     * capture starts until a later call.
     */
    public void runLineCamera() {
        boolean fPermission = checkPermission(2, 108);
        if (!fPermission) return;
        fPermission = checkPermission(4, 108);
        if (!fPermission) return;

        // While fRunMedia is set, further calls return without launching a second capture.
        if (fRunMedia == true) {
            return;
        }

        fRunMedia = true;


        Intent i = new Intent("jp.quatenex.linecamera.android.IMAGE_CAPTURE");
        Uri mImageUri = createTempFileForLineCamera();
        i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        // The result returns to onActivityResult with request code 101.
        startActivityForResult(i, 101);
    }

    private String mStrPath = "";

    public void sendLineCameraForSticker(String path) {

        // The path is stored before the permission check, so it is kept even when the check
        // returns early.
        mStrPath = path;
        boolean fPermission = checkPermission(4, 109);
        if (!fPermission) return;

        // The name written here must match the file name in stampImagePath below, or the stamp
        // intent points at a missing file.
        ImageSaveToPhotoLib(path, "lineCamera_temp.png", true);

        String stampImagePath = FileUtils.getPhotoLibTempPath() + "/lineCamera_temp.png";
        Intent i = new Intent("jp.quatenex.linecamera.android.REGISTER_PHOTO_STAMP");
        i.putExtra("imagePath", stampImagePath);
        i.putExtra("sectionTitle", "LINE PLAY");
        // The result returns with request code 100.
        startActivityForResult(i, 100);
    }

    public void callLineCameraInstallLink() {
        callAppInstallLink(LINE_CAMERA_PACKAGE_NAME);
    }

    public boolean IsValidLineCameraVersion() {
        // Requires Line Camera 8.6 or later.
        return IsValidAppVersion(LINE_CAMERA_PACKAGE_NAME, 8, 6);
    }

    public boolean IsInstallLineCameraApp() {
        return IsInstallAppForPackageName(LINE_CAMERA_PACKAGE_NAME);
    }

    public boolean IsInstallFBApp() {
        return IsInstallAppForPackageName(FB_PACKAGE_NAME);
    }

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

    public boolean IsValidBandVersion() {
        // Requires Band 3.8 or later.
        return IsValidAppVersion(BAND_PACKAGE_NAME, 3, 8);
    }

    public boolean IsInstallBandApp() {
        return IsInstallAppForPackageName(BAND_PACKAGE_NAME);
    }


    public boolean IsInstallExternalApp(String packageName) {
        return IsInstallAppForPackageName(packageName);
    }

    /**
     * True when the given package has at least one preferred activity set, for example as the
     * default home app. Any failure reads as false.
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
    public void sendAppForProfileUrl(String callbackURL , String iamge_url , String userID , String testScheme)
    {
        CustomLog.d(TAG, "sendAppForProfileUrl");
        Message msg = new Message();
        msg.what = 800;
        msg.obj = new PfHandler.MessageTypeStrFour(callbackURL, iamge_url, userID, testScheme);
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }
    /**
     * Runs on the thread that handles message 800. It collects garbage and then waits 500 ms
     * before leaving the app. An interrupt is only logged, and the method continues.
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
        // userID and testScheme are added only when non-empty. A null value throws
        // NullPointerException.
        if(userID.length() > 0 )
            builder.appendQueryParameter("lineplay_userid", userID);

        if(testScheme.length() > 0 )
            builder.appendQueryParameter("test_scheme", testScheme);

        CustomLog.d(TAG, "callbackURL:" + callbackURL);
        // The special value "band_startForResult" is not a URI to open. Instead the data goes back
        // to the caller as result 2162, and this activity finishes.
        if(callbackURL.equals("band_startForResult") == false)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            // CLEAR_TOP together with NEW_TASK opens the callback URI in its own task.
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
        msg.what = 801;
        msg.obj = new PfHandler.MessageTypeStrFour(callbackURL, iamge_url, userID, testScheme);
        ((Cocos2dxActivity)LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

    /**
     * Unlike the method above, this always returns result 2162 with the data as extras and
     * finishes, whatever the callback URL.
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


    public void callAppInstallLink(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }

    /**
     * Returns true when the installed version is at least mainverionNo.subveionNo. Only the first
     * two dot-separated parts are compared. For a required 8.6, "9.0" and "8.6.2" pass, while
     * "8.5" and "7.9" fail. A missing package, or a versionName with fewer than two parts, gives
     * false.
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
                        // A part that is not a plain integer, such as "8a", throws
                        // NumberFormatException, which is not caught here.
                        int MainVesionNo = Integer.parseInt(strMainVersion);
                        int SubVersionNo = Integer.parseInt(strSubVesion);

                        // If the installed main version is lower, the check fails. If it is equal,
                        // the sub version decides. If it is higher, the check passes whatever the
                        // sub version is.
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
     * A package counts as installed when the package manager knows its name. NameNotFoundException
     * maps to false. The name is trimmed before lookup.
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

    public static FrameLayout main_splash;

    public void ShowSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main_splash.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * The sleep happens on the UI thread and blocks it for 500 ms. The GL surface is then sized to
     * the splash's current size before the splash is hidden. If the thread is interrupted, the
     * resize is skipped but the splash is still hidden.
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
     * A null language is ignored. After a change, the stored "push_json" list is emptied.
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
     * When the main web view is null, this kills every process of this app whose name starts with
     * "<package>:sandboxed_process". The return value reflects only the web view, not the kills.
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
                    // killProcess only reaches processes this app is allowed to kill, which in
                    // practice means its own processes.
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

    public void grantedTwitterJNI() {
        CustomLog.i("LinePlay", "grantedTwitterJNI");
        TwitterUtil.getInstance(this.mActivity).login("MAIN");
    }

    /**
     * "DIARY" and "MAIN" tell the login which flow it serves.
     */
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

    public void postLineJNI(String imagePath, double latitude, double longitude, String replyMsg) {
        CustomLog.i("LinePlay", "postLineJNI");
        LineUtil.getInstance(this).line_doWrite(imagePath, latitude, longitude, replyMsg);
    }

    public void achievementLineJNI(String imagePath, double latitude, double longitude, String replyMsg, String link, String linkText, String linkImageURL, String linkDescription, String linkImageURL2) {
        CustomLog.i("LinePlay", "achievementLineJNI");
        LineUtil.getInstance(this).line_doAchievement(imagePath, latitude, longitude, replyMsg, link, linkText, linkImageURL, linkDescription, linkImageURL2);
    }


    /**
     * fShareMoreButton is set before the message is posted. Later calls are dropped until
     * something clears it.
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
        msg.what = 902;
        msg.obj = new PfHandler.MessageTypeStr(strSendMsg);
        ((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage(msg);
    }

}
