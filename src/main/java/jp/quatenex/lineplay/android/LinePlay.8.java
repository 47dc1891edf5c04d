package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.linecorp.common.android.growthy.GrowthyManager;
import com.veldemex.message.PfHandler;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

import jp.co.yahoo.yconnect.YConnectImplicit;
import jp.quatenex.lineplay.android.avatarcamera.AvatarCameraActivity;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.ImageUtils;
import jp.quatenex.lineplay.android.videoplayer.LinePlayVideoView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LinePlay extends Cocos2dxActivity implements
		LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener {

	public static Activity mActivity;
	public static Context mContext;
	static LinePlayVideoView videoView1;
	public RelativeLayout rl_videoarea;
	public TextView btnSkip;
	public static String BAND_PACKAGE_NAME;
	public boolean fInviteMoreButton = false;

	private String mStrAvatarUserId = null;
	private int mILoginType = -1;
	private int stopPosition;
	private boolean bVideoPause = false;

	public static final String TAG;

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
					share.putExtra(Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), "jp.quatenex.lineplay.android.provider", new File(outPath)));
				} else {
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outPath)));
				}
				// Calling the chooser and launching the activity
				startActivityForResult(Intent.createChooser(share, getString(R.string.diary_share_etc)), 15001);
			}
		}, 0);
	}

	public void ShowMoreViewJNI(final String srcpath, final String body) {

		if(fInviteMoreButton)return;
		fInviteMoreButton = true;
		CustomLog.i("LinePlay", "ShowMoreViewJNI");
		SengMsg_SHOW_MORE_VIEW(srcpath, body);

	}
	public void SengMsg_SHOW_MORE_VIEW(final String path, final String body)
	{
		Message msg = new Message();
		msg.what = 903;
		PfHandler.MessageTypeStrTwo msgtype = new PfHandler.MessageTypeStrTwo(path, body);
		msg.obj = msgtype;

		Activity activity = (Cocos2dxActivity) getJavaActivity();
		((Cocos2dxActivity) activity).getMessageHandler().sendMessage(msg);

		return ;
	}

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
					startActivityForResult(Intent.createChooser(share, getString(R.string.diary_share_etc)), 15002);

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
					startActivityForResult(Intent.createChooser(share, getString(R.string.diary_share_etc)), 15002);
				}
			}
		}, 0);
	}

	public void unauthorizeAllJNI() {
		LineUtil.getInstance(mActivity).logout();
		FacebookUtil.getInstance(mActivity).logout();
		TwitterUtil.getInstance(mActivity).logout();
		PfQueueEvent.getInstance().CallResultGrantedLineJNI(false);
		PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
		PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(false);
	}

	public void inviteLineJNI(String message, double latitude, double longitude, String endpoint) {
		CustomLog.i("LinePlay", "inviteLineJNI");
		LineUtil.getInstance(this).line_doInvite(message, latitude, longitude, endpoint);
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

	public void inviteTwitterJNI(final String body, final String srcpath) {
		CustomLog.i("LinePlay", "inviteTwitterJNI");
		TwitterUtil.getInstance(this).setInvite(body, srcpath);
		TwitterUtil.getInstance(this).login("INVITE");
	}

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

	public void startVideo(final String url, final boolean autoRemove, final boolean isMute) {

		CustomLog.d(TAG, "startVideo:"+url);

		if(rl_videoarea.getVisibility()== View.VISIBLE) return;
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
						LinePlay.videoView1.seekTo(stopPosition);
						if(isMute)
							mp.setVolume(0f, 0f);
						LinePlay.videoView1.start();
					}
				});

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
						if(CheckNetwork() == 0)
						    removeVideo();
					}
				});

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
						if(CheckNetwork() == 0)
							removeVideo();

						return true;
					}
				});
			}
		});
	}

	public void URLShareLineJNI(int pageType, String title, double latitude, double longitude, String linkURL,
			String imageurl, String body, String sid) {
		CustomLog.i("LinePlay", "URLShareLineJNI");
		LineUtil.getInstance(this).URLShareLineJNI(pageType, title, latitude, longitude, linkURL, imageurl, body, sid);
	}

	public void URLShareFacebookJNI(final int pageType, final String title, final String linkURL, final String body) {
		CustomLog.i("LinePlay", "URLFacebookJNI");
		FacebookUtil.getInstance(this).doURLShare(pageType, title, linkURL, body);
	}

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
		if (pageType == 1) {
			TwitterUtil.getInstance(this).login("URLSHARE_MYROOM");
		} else if (pageType == 2) {
			TwitterUtil.getInstance(this).login("URLSHARE_DIARY");
		}
	}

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

	private String mAvatarJSON = "";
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
				startActivityForResult( avatarCameraIntent, 10 );
			}
	}

}
