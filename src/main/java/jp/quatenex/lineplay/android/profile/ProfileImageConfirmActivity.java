package jp.quatenex.lineplay.android.profile;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import jp.quatenex.lineplay.android.LinePlayConstants;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

/**
 * Shows the saved crop file and returns OK or CANCELED to ProfileImageActivity, which acts on that
 * result.
 */
public class ProfileImageConfirmActivity extends Activity  implements LinePlayConstants, View.OnClickListener{

	private ImageView btn_back;
	private TextView btn_next;
	private ImageView image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_image_confirm);
		
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_next = (TextView)findViewById(R.id.btn_next);
		
		image = (ImageView) findViewById(R.id.img);
		
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		File imgFile = new File(LinePlayUtil.getAppTempFolderPath()+"profile_gallary_crop.jpg");
	    // If the crop file was not written, the image view stays empty, but the user can still
	    // confirm.
	    if(imgFile.exists()){
	        image.setImageURI(Uri.fromFile(imgFile));             
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_next:
				// ProfileImageActivity treats OK as the go-ahead to send the crop path to the
				// native side.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case R.id.btn_back:
				setResult(Activity.RESULT_CANCELED);
				finish();		
				break;
		default:
			break;
		}
		
	}

	
}
