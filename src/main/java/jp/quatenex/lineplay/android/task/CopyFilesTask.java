/*
 * Copies bundled asset directories into the app's private files directory on a background thread,
 * then on the UI thread tells LinePlay the copy is done and hides the splash. checkCopyFile first
 * sets LinePlay.TARGET_BASE_PATH, from which every later path is built, and deletes the copied
 * "string" and "asset" trees when the stored bundle version differs from the current one. Each
 * listed directory is copied only when its target does not yet exist, so that deletion is what
 * forces a fresh copy after a version change. mResourceCopyCount counts copied files and drives a
 * one-time toast.
 */
package jp.quatenex.lineplay.android.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.login.LoginAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CopyFilesTask extends AsyncTask<String, Void, String> {

	private final LinePlay linePlay;

	/**
	 * Incremented for each asset entry attempted and rolled back when its copy throws, so it
	 * counts files written. Once it exceeds 3, the next newly created directory shows the toast,
	 * and mIsToastResourceCopy limits that to one toast per task.
	 */
	private int mResourceCopyCount = 0;
	private boolean mIsToastResourceCopy = false;
	
	public CopyFilesTask( LinePlay linePlay )
	{
		this.linePlay = linePlay;
	}
	
	@Override
	protected String doInBackground(String... params) {
		checkCopyFile();
		return "";
	}

	/**
	 * Renderer state is logged only when the helper is loaded; eventResourceCopyComplete and then
	 * HideSplash run either way, after every directory has been checked.
	 */
	@Override
	protected void onPostExecute(String result) {
		CustomLog.d("CopyFilesTask", "onPostExecute...GLView change");
		
		if (linePlay.ismHelperLoaded())
		{
			CustomLog.d( "CopyFilesTask", "onPostExecute...Helper Loaded..true" );
			CustomLog.d( "CopyFilesTask", "LinePlay : " + this.toString() );
			CustomLog.d( "CopyFilesTask", "GLSurfaceView : " + linePlay.getGLSurfaceView().toString() );
			CustomLog.d( "CopyFilesTask", "Renderer nativeInit() : " + linePlay.getGLSurfaceView().getmCocos2dxRenderer().isM_bNativeInit() );
			CustomLog.d( "CopyFilesTask", "Renderer rendering() : " + linePlay.getGLSurfaceView().getmCocos2dxRenderer().isRendering() );
		}else {
			CustomLog.d( "CopyFilesTask", "onPostExecute...Helper Loaded..false" );
		}
		
		linePlay.eventResourceCopyComplete();
		
	    // Hide Splash Image
		linePlay.HideSplash();
	}

	
	/**
	 * Reports whether the current activity's Cocos2dx renderer is rendering, and false when the
	 * activity has no GL view yet. The cast assumes LinePlay.getJavaActivity() is a
	 * Cocos2dxActivity.
	 */
	public static boolean isForeGroundRender() 
	{
		Cocos2dxGLSurfaceView view = ((Cocos2dxActivity)LinePlay.getJavaActivity()).getGLSurfaceView();
		if( view != null )
		{
			return view.getmCocos2dxRenderer().isRendering();
		}else{
			return false;
		}
	}
	
	private void checkCopyFile()
	{
		try {
			// A failure here is only logged and leaves TARGET_BASE_PATH as it was, yet every path
			// below is built from it.
			LinePlay.TARGET_BASE_PATH = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/";

		} catch (Exception e) {
			CustomLog.e( "CopyFilesTask", "get TARGET_BASE_PATH fail:" + e.getMessage() );
		}

		SharedPreferences pref1=linePlay.getSharedPreferences("checkCopyRes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref1.edit(); 
		
		// On a first run the default "0" is read, so any non-null bundle version counts as
		// changed; a null version skips the check and keeps existing copies.
		String savedBundleVersion = pref1.getString("LP_VER", "0");
		String bundleVersion = LoginAdapter.InfoBundleVersion();
		if (bundleVersion != null)
		{
			if (!savedBundleVersion.equals(bundleVersion)) {
				checkDeleteRecursive(LinePlay.TARGET_BASE_PATH + "string");
				checkDeleteRecursive(LinePlay.TARGET_BASE_PATH + "asset");
				// The version is saved only after both deletes, so if the task stops before this
				// commit, the next run sees a mismatch and deletes again.
				editor.putString("LP_VER", bundleVersion);
				editor.commit();
			}
		}
		
		// Parents come before children, so "asset" is created and filled before "asset/awd" is
		// checked. An existing directory is skipped whatever it contains.
		checkCopyDir("asset");
		checkCopyDir("asset/awd");
		checkCopyDir("string");
		checkCopyDir("string/langstr");
		checkCopyDir("string/cn");
		checkCopyDir("string/en");
		checkCopyDir("string/ja");
		checkCopyDir("string/tw");
		checkCopyDir("string/ko");
    checkCopyDir("string/th");
	}
	
	private void checkCopyDir(final String path) {
		
		String newPath = LinePlay.TARGET_BASE_PATH + path;
		CustomLog.i("CopyFilesTask", "path=" + newPath);
		File dirs = new File(newPath);
		
		// Only a missing directory is created and filled; if mkdirs fails, nothing is copied and
		// the method just logs.
		if( !dirs.exists() ) {
			if(!dirs.mkdirs())
			{
				CustomLog.i("CopyFilesTask", "could not create dir : " + newPath );
			}else{

				CustomLog.i("CopyFilesTask", "COPY data : " + path );
				
				 // Checked before this directory's files are copied, so the toast marks the start
				 // of a later directory. Example: "asset" copies 5 files, the count becomes 5, and
				 // creating "asset/awd" shows the toast; later directories find the flag set. The
				 // toast is posted to the UI thread because this runs in the background.
				 if(mResourceCopyCount > 3 && !mIsToastResourceCopy) {
							mIsToastResourceCopy = true;
							linePlay.runOnUiThread(new Runnable() {
							    @Override
							    public void run() {
									LinePlay.toastMakeText(R.string.resource_copy);
							    }
						    });
					}

				CopyAssetsFileOnly(path);
			}
		}else{
			CustomLog.i("CopyFilesTask", "Skip copy data : " + newPath );
		}
	}

	@SuppressWarnings("unused")
	private void checkCopyDirFromList(final String path) {
		
		String newPath = LinePlay.TARGET_BASE_PATH + path;
		CustomLog.i("CopyFilesTask", "path=" + newPath);
		File dirs = new File(newPath);
		
		if( !dirs.exists() ) {
			if(!dirs.mkdirs())
			{
				CustomLog.i("CopyFilesTask", "could not create dir : " + newPath );
			}else{

				CustomLog.i("CopyFilesTask", "COPY data : " + path );
				
				 if(mResourceCopyCount > 3 && !mIsToastResourceCopy) {
							mIsToastResourceCopy = true;
							linePlay.runOnUiThread(new Runnable() {
							    @Override
							    public void run() {
									LinePlay.toastMakeText(R.string.resource_copy);
							    }
						    });
					}

				CopyAssetsFileOnlyFromList(path);
			}
		}else{
			CustomLog.i("CopyFilesTask", "Skip copy data : " + newPath );
		}
	}
	  
	/**
	 * AssetManager.list gives the names directly under baseDirName; each one is opened and written
	 * to the same relative path under the files directory, one at a time. An entry that cannot be
	 * opened or written throws, is logged, has its count rolled back, and the loop goes on to the
	 * next.
	 */
	private void CopyAssetsFileOnly(String baseDirName) {		
		InputStream inputstr = null;
		OutputStream outputstr = null;
 
		AssetManager assetManager = linePlay.getAssets();
 
		String[] files = null;
		try {
			files = assetManager.list(baseDirName);
			String midPath = baseDirName;
			// An empty base name maps to the asset root with no slash added; otherwise "string/en"
			// becomes the prefix "string/en/".
			if(!midPath.equals("")) {
				midPath += "/";
			}
 
			for(int i = 0; i < files.length; i++) {
				try {
					mResourceCopyCount++;
					inputstr = assetManager.open(midPath + files[i]);//文件
					// /data/user/0/com.example.xxx.xxx/files/
					String TARGET_BASE_PATH_OCP = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + midPath;
		            CustomLog.i("CopyFilesTask", "path = " + TARGET_BASE_PATH_OCP + files[i]);
					outputstr = new FileOutputStream(TARGET_BASE_PATH_OCP + files[i]);
		        
					copyFileStream(inputstr, outputstr);
					outputstr.flush();
				} catch(Exception e) {
					mResourceCopyCount--;
					CustomLog.e("CopyFilesTask", "wirte fail:" + e.getMessage());
				} finally {		
				      try {
				    	  inputstr.close();
				      } catch (Exception e) {
				    	  CustomLog.e("CopyFilesTask", "wirte in file close fail" + e.getMessage());
				      }
				      try {
				    	  outputstr.close();
				      } catch (Exception e) {
				    	  CustomLog.e("CopyFilesTask", "wirte out file close fail" + e.getMessage());
				      }
				}
			}
		}catch(IOException e) {
			CustomLog.e("CopyFilesTask", "io fail:" + e.getMessage());
		}
	}

	private void CopyAssetsFileOnlyFromList(String baseDirName) {
		InputStream inputstr = null;
		OutputStream outputstr = null;
 
		AssetManager assetManager = linePlay.getAssets();
 
		String[] files = null;
		try {
			files = getFileReadList(baseDirName);
			String midPath = baseDirName;
			if(!midPath.equals("")) {
				midPath += "/";
			}
 
			for(int i = 0; i < files.length; i++) {
				try {
					mResourceCopyCount++;
					inputstr = assetManager.open(midPath + files[i]);//文件
					String TARGET_BASE_PATH_OCP = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + midPath;
		            CustomLog.i("CopyFilesTask", "path = " + TARGET_BASE_PATH_OCP + files[i]);
					outputstr = new FileOutputStream(TARGET_BASE_PATH_OCP + files[i]);
		         
					copyFileStream(inputstr, outputstr);
					outputstr.flush();
				} catch(Exception e) {
					mResourceCopyCount--;
					CustomLog.e("CopyFilesTask", "wirte fail:" + e.getMessage());
				} finally {		
				      try {
				    	  inputstr.close();
				      } catch (Exception e) {
				    	  CustomLog.e("CopyFilesTask", "wirte in file close fail" + e.getMessage());
				      }
				      try {
				    	  outputstr.close();
				      } catch (Exception e) {
				    	  CustomLog.e("CopyFilesTask", "wirte out file close fail" + e.getMessage());
				      }
				}
			}
		}catch(Exception e) {
			CustomLog.e("CopyFilesTask", "io fail:" + e.getMessage());
		}	
	}
	
	private String[] getFileReadList(String baseDirName){
		AssetManager assetManager = this.linePlay.getAssets();
    	String[] fileList;
    	ArrayList<String> fileArr = new ArrayList<String>();
    	int cnt = 0;
    	InputStream istr;
    	BufferedReader bufReader;
    	
    	istr = null;
    	bufReader = null;
    	try {
    		istr = assetManager.open(baseDirName + "/filelist.ini");//文件
    		bufReader = new BufferedReader(new InputStreamReader(istr));
    		
    		String line;
    		while ((line = bufReader.readLine()) != null) {
    			fileArr.add(line);
    			cnt++;
    		}	
    		bufReader.close();
    	}catch (Exception e) {
            CustomLog.e("fileList", "wirte out file close fail" + e.getMessage());
          	try {
          		istr.close();
          	} catch (Exception e1) {
          		CustomLog.e("fileList", "wirte in file close fail" + e1.getMessage());
          	}
    	} 
    	CustomLog.d("fileList", "fileList count:" + cnt + ", listSize:" + fileArr.size());
    	
    	fileList = fileArr.toArray(new String[fileArr.size()]);
    	
    	return fileList;
    }

	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1, and leaves both streams open for the
	 * caller to close.
	 */
	private void copyFileStream(InputStream inputstr, OutputStream outputstr)
			throws IOException {
		byte[] buf = new byte[1024];
		int n;
		while((n = inputstr.read(buf,0,buf.length)) > 0)
		{
			outputstr.write(buf, 0, n);
		}
	}
	
	/**
	 * Deletes depth-first: files are removed and subdirectories recursed into before the directory
	 * itself, because File.delete removes only an empty directory. A failed delete returns false
	 * without logging, so a leftover child keeps its parent in place, and checkCopyDir later skips
	 * that existing directory.
	 */
	private void checkDeleteRecursive(final String path) {
		CustomLog.i("CopyFilesTask", "Delete path=" + path);
		if( path == null || TextUtils.isEmpty(path) ) return;
		
		File file = new File(path);
		
		if( file.exists() ) {
			if( true == file.isDirectory() ) {
				for( File child : file.listFiles() ) {
					if( null == child ) continue;
	                try {
	                    if(child.exists()) {
	                            	if(child.isDirectory()) {
		                            	this.checkDeleteRecursive(child.getAbsolutePath());
	                            	} else {
	                            		child.delete();
	                            	}
	                            }
	                }  catch (Exception e) {
	                       CustomLog.e("CopyFilesTask", "checkDeleteRecursive fail:" + e.toString() );
	               }
				}
			}
			
			file.delete();
		}else{
			CustomLog.i("CopyFilesTask", "Skip delete data : " + path );
		}
	}

}
