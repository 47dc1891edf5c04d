/*
 * Entry screen chosen by API level. Below level 8 it shows a background image from the app's
 * assets and a dialog whose only button ends the process. On level 8 and later it starts the main
 * LinePlay activity with a fade and closes itself.
 */
package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.veldemex.common.ui.TopAlignedImageView;

import java.io.IOException;
import java.io.InputStream;

public class LinePlaySplash extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.lineplaysplash);
		// The branch is chosen once per creation. The old-OS path never reaches the main activity.
		if(Build.VERSION.SDK_INT < 8){
			TopAlignedImageView mImage = (TopAlignedImageView)findViewById(R.id.splash_bg_imageView);
	        try {
	        	// If the asset cannot be opened or read, the stack trace is printed and the view
	        	// keeps its layout image. The dialog is still shown.
	        	InputStream ims = getAssets().open("en/UIResource/UIImage/home_deco_bg.png");
	        	Drawable d = Drawable.createFromStream(ims,null);
	        	// The stream is closed only after the drawable has been decoded from it.
	        	ims.close();
	        	mImage.setImageDrawable(d);
			} catch (IOException e) {
				e.printStackTrace();
			}
	        runOnUiThread(new Runnable() {
	        	@Override
	        	public void run() {
	        		new AlertDialog.Builder(LinePlaySplash.this)
			        .setTitle(R.string.os_update)
			        .setMessage(R.string.os_update_contents)
			        .setInverseBackgroundForced(true)
			        .setPositiveButton(R.string.os_update_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface theDialog, int which) {
							// Ending the process is the only way out of this dialog, so the app
							// cannot continue on that API level.
							System.exit(0); 
						}
					})
			        .create()
			        .show();
	        	}
	        });
		}else {
			Intent mainIntent = new Intent(this, LinePlay.class);
			// CLEAR_TOP makes an existing LinePlay in the task come to the front with the
			// activities above it removed.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            // The transition override takes effect only because it is called right after
            // startActivity.
            overridePendingTransition(R.anim.activity_hold, R.anim.activity_fade);
			// Finishing means Back from the main screen does not return to the splash.
			finish();
		}
	}
}
