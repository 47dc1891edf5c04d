package jp.quatenex.lineplay.android;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.linecorp.air.sdk.Api;
import com.navercorp.nelo2.android.NeloLog;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;
import java.io.File;
import java.io.IOException;
import jp.quatenex.lineplay.android.admob.AdMobWrapper;
import jp.quatenex.lineplay.android.avatarcamera.VideoCameraActivity;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.util.FileUtil;
import jp.quatenex.lineplay.android.util.PreferencesUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Activity that native code calls into for sharing, permissions, ads and settings. Permission
 * requests use fixed request codes, and onRequestPermissionsResult resumes each flow by that code:
 * 100 phone state, 101 video camera, 102 avatar camera, 104 and 105 the pending mMessage, 107 and
 * 110 location, 108 and 109 camera and sticker, 111 save.
 */
public class LinePlay extends Cocos2dxActivity implements LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener
{
	public static final String TAG;
	
	private boolean fRunMedia = false;
	
	CustomAlertPop m_popView;
	
	private Message mMessage;
	
	private boolean mEmailChooserOpened = false;
	
	private String mAvatarJSON = "";
	
	public static Activity mActivity;
	public static Context mContext;
	private String mStrPath = "";

	private String[] mPermission;
	private String[] mStartPermission;
	
	private int mCurrentSavePermmisionListener;

	private boolean mPhoneSettingReturn;

	public void LaunchVideoCamera()
	{
		CustomLog.d(TAG, "LaunchVideoCamera");
		
		// Order matters: onRequestPermissionsResult code 101 expects index 2 to be asked before
		// index 3.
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
			// The result returns with request code 11.
			startActivityForResult(intent, 11);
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
					// Same single-popup guard as showPermissionPopup.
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
	
	public void inviteSMS(String a_path, String a_text)
	{
		// Unlike inviteMail, nothing is copied here. The share sends whatever invite_sms.jpg
		// currently holds on the storage path.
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

		
		// From API 19 the intent targets the default SMS app. If there is none, any app that
		// handles ACTION_SEND can take it.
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
		// with request code 15003.
		if( mEmailChooserOpened == true )
		{
			CustomLog.d(TAG, "inviteMail 2" );
			return;
		}
		CustomLog.d(TAG, "inviteMail 3" );
		mEmailChooserOpened = true;
		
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
			// The copy runs on the calling thread before the post. A failed copy is only logged,
			// and the mail still attaches the existing file.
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
				// The rfc822 type limits the chooser mostly to email apps.
				intent.setType("message/rfc822");
			
				startActivityForResult(Intent.createChooser(intent, chooserTitle), 15003);
			}
		});
	}
	
	public boolean isLocationServiceOn()
	{
		LocationManager lm = (LocationManager)getSystemService( Context.LOCATION_SERVICE );

		// Only the GPS provider counts, so network-only location reads as off.
		boolean k_gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		CustomLog.d(TAG, "isLocationServiceOn():" + k_gpsEnabled);
		return k_gpsEnabled;
	}
	
	public void AirSetUserIdJNI(String a_Id)
	{
		Api.AirSetUserId(a_Id);
	}

	public void setDisturbMode(boolean a_mode)
	{
		PreferencesUtil.setPrefBoolean(getApplicationContext(), "disturb", a_mode);
	}

	public void setDisturbStartTime(String a_time)
	{
		// A non-numeric string throws NumberFormatException, and nothing is stored.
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
	
	public void vungleInit(final String a_value, boolean a_voice)
	{
		String versionName = "";
		
		try {
			// If the lookup fails, versionName stays empty and init still runs.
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
	 * When the permission is already granted, the answer is immediate. Otherwise no answer is sent
	 * now, and it arrives later through request code 111.
	 */
	public void checkSavePermission(int a_callback)
	{
		mCurrentSavePermmisionListener = a_callback;
		if( checkPermission(4, 111) )
		{
			PfQueueEvent.getInstance().resultCheckSavePermissionJNI(a_callback, true);
		}
	}

	public void movePermissionSetting()
	{		
		// Below API 23 this does nothing, so the popup's settings button only closes it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
			mActivity.startActivity(intent);
		}
	}
	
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
	
	public void checkReadPhoneState()
	{
		// The flag is set before asking, so only the first call requests the whole
		// mStartPermission batch. Later calls check index 0 alone. Both routes resolve under code
		// 100.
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
	 * On API 23 and up this always returns false, and the result comes back through
	 * onRequestPermissionsResult code 100.
	 */
	private boolean checkStartPermission()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		
		ActivityCompat.requestPermissions(LinePlay.this, mStartPermission, 100);
		
		return false;
	}
	
	private boolean checkSettingPermission()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		
		boolean k_ret = Settings.System.canWrite( this );
	
		if(k_ret) return true;
		else
		{
			// Code 103 makes the popup's settings button open the write-settings screen instead of
			// app details.
			showPermissionPopup(10613, 103);
		}
		
		
		return false;
	}
	
	/**
	 * On API 23 and up, a denied permission is requested alone under resultId and false is
	 * returned. The caller must then stop, and the flow continues only in
	 * onRequestPermissionsResult. Below API 23 this is always true. permissionId indexes
	 * mPermission, so it must be in range.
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

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Single-permission requests from checkPermission return one entry, so most cases look
		// only at index 0.
		switch(requestCode)
		{
			case 100:
				// An empty result array skips the check and still reports true. Only a denial of
				// mPermission[0] blocks; other entries of the start batch may be denied.
				if(grantResults.length > 0)
				{
					for(int i = 0; i < grantResults.length; i++)
					{
						if(permissions[i].equals(mPermission[0]) && grantResults[i] != 0)
						{
							showPermissionPopup(277, requestCode);
							return;
						}
					}
				}
				PfQueueEvent.getInstance().resultCheckReadPhoneStateJNI(true);
				break;
			case 102:
				if(grantResults.length > 0)
				{
					// Index 2 is checked before index 4. Granting 2 goes on to check 4 under the
					// same code, so the camera launches only after both are granted.
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == 0)
					{
						if(checkPermission(4, requestCode)) LaunchAvatarCamera(mAvatarJSON);
					}
					else if(permissions[0].equals(mPermission[4]) && grantResults[0] == 0)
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
			case 101:
				if(grantResults.length > 0)
				{
					// Granting index 2 checks index 3. Granting 3 re-enters LaunchVideoCamera,
					// which checks 2 and 3 again before starting the camera.
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == 0)
					{	
						if( checkPermission(3, requestCode) )			
						{
							LaunchVideoCamera();
						}
					}
					else if(permissions[0].equals(mPermission[3]) && grantResults[0] == 0)
					{
						LaunchVideoCamera();
					}
					else
					{
						showPermissionPopup(10614, requestCode);
					}
				}
				break;
				
			case 104:
				if(grantResults.length > 0)
				{
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == 0)
					{
						// Sends the message held in mMessage once its permissions are granted.
						// fRunMedia is cleared on every denial path.
						if(checkPermission(4, requestCode)) ((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(mMessage);
					}
					else if(permissions[0].equals(mPermission[4]) && grantResults[0] == 0)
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
				
			case 105:
				if(grantResults.length > 0 && grantResults[0] == 0)
				{
					((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(mMessage);
				}
				else
				{
					fRunMedia = false;
					showPermissionPopup(10615, requestCode);
				}
				break;
				
			case 107:
			case 110: // Location
				if(grantResults.length > 0 && grantResults[0] == 0)
				{
					requestLocation();
				}
				else
				{
					// 107 and 110 both call requestLocation when granted. On denial, both report
					// it to native code, but only 107 shows the popup.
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
				
			case 108:
				if(grantResults.length > 0)
				{
					if(permissions[0].equals(mPermission[2]) && grantResults[0] == 0)
					{
						if(checkPermission(4, requestCode)) runLineCamera();
					}
					else if(permissions[0].equals(mPermission[4]) && grantResults[0] == 0)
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
				
			case 109:
				if(grantResults.length > 0 && grantResults[0] == 0)
				{
					sendLineCameraForSticker(mStrPath);
				}
				else
				{
					showPermissionPopup(10615, requestCode);
				}
				
				break;
				
				case 111:
					if(grantResults.length > 0 && grantResults[0] == 0)
					{
						// Answers the callback id saved by the latest checkSavePermission call. An
						// earlier pending id is overwritten.
						PfQueueEvent.getInstance().resultCheckSavePermissionJNI(mCurrentSavePermmisionListener, true);
					}
					else
					{
						PfQueueEvent.getInstance().resultCheckSavePermissionJNI(mCurrentSavePermmisionListener, false);
					}
					break;
		}
	}
	

	public void showPermissionPopup(final int resourceId, final int code)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// While b_SafeDialogDismiss is false, a new popup is dropped, not queued. It
					// is cleared only after show succeeds.
					if(CustomAlertPop.b_SafeDialogDismiss)
					{
						PopupType popArg = new PopupType();
						
						popArg.mTitle = "";
						popArg.mContents = PfQueueEvent.getInstance().CallGetLocaleText(resourceId);
						// Code 100 means the phone-state permission was refused. Its left and
						// close buttons finish the activity instead of dismissing.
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
								// Marks that the user went to settings from the phone-state popup.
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
	
	public static native boolean OnPictureNotifyJNI(String strPath, int entryMode);
		
	// Maps an entry mode to its category string; unknown modes give an empty string
	public String GetCategoryStrForEntryMode(int param)
	{
		String strRet = "";
		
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
				// Modes 3 and 10 map to the same category.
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
