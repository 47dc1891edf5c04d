package jp.quatenex.lineplay.android.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: the photo library folders, byte copies and the app's external folders.
 */
public class FileUtils {

	/**
	 * Copies src to dst, making dst's missing parent folders; an existing dst is overwritten.
	 */
	public static void copyFile(String src, String dst) throws IOException {
		File dstFile = new File(dst);
		File parent = dstFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dstFile);
			try {
				copyStream(in, out);
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The folder name under the app's external files folder, created if needed. Null when external
	 * storage is not available.
	 */
	public static File getExternalFolder(Context context, String name) {
		return context.getExternalFilesDir(name);
	}

	public static String getPhotoLibPath() {
		
		File rootPath = null;
		
		//check external storage
		if (Build.VERSION.SDK_INT > 7) {
			rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		} else {
			rootPath = Environment.getExternalStorageDirectory();
			if (rootPath.exists()) {
				File result = new File(rootPath, Environment.DIRECTORY_DCIM + "/"); 
				if (result.exists()) {
					rootPath = result;
				} 
				else {
					rootPath = new File(rootPath, Environment.DIRECTORY_DCIM + "/");
					rootPath.mkdirs();
				}
			}
			else {
				rootPath = new File(rootPath, Environment.DIRECTORY_DCIM + "/"); 
				rootPath.mkdirs();
			}
			
		}
		
		//check camera media folders
		if (rootPath.exists()) {
			File result = new File(rootPath, "100MEDIA/"); 
			if (result.exists()) {
				rootPath = result;
			} else {
				result = new File(rootPath, "100ANDRO/");
				if (result.exists()) {
					rootPath = result;
				} else {
					result = new File(rootPath, "Camera/");
					if (result.exists() == false) {
						result.mkdirs();
					}
					rootPath = result;
				}
			}
		} else {
			// mkdirs here creates the missing root and Camera together.
			rootPath = new File(rootPath, "Camera/"); 
			rootPath.mkdirs();
		}
		
    	return rootPath.getAbsolutePath();
    }
    
    public static String getPhotoLibTempPath() {
    	String strPath = getPhotoLibPath();
    	File rootPath = new File(strPath, "lp_temp/");
    	
    	// .nomedia is created only when lp_temp itself is first made, keeping the media scanner
    	// out of it.
    	if (rootPath.exists() == false) {
			rootPath.mkdirs();
			
			File noMedia = new File(rootPath, ".nomedia");
			if (!noMedia.exists()) {
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
    	
    	return rootPath.getAbsolutePath();
    }
    
	/**
	 * Copies until end of stream in 4096-byte chunks; neither stream is flushed or closed here,
	 * which is left to the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[IO_BUFFER_SIZE];
		while (true) {
			int count = input.read(buffer);
			if (count == -1) {
				break;
			}
			output.write(buffer, 0, count);
		}
	}

	private static final int IO_BUFFER_SIZE = 4096;
}
