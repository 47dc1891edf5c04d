/*
 * Handles browser-side callbacks for the game's WebView. Load progress is copied into the shared
 * static PfWebViewClient.PAGE_LOAD_PROGRESS, and once it reaches 90 percent the global loading
 * indicator is hidden. JS prompts are only logged before the default handling runs. Each
 * file-chooser entry point stores the page's callback in linePlay.uploadMessage_and and launches
 * an image-only picker under FILECHOOSER_RESULTCODE, so the activity's result handler completes
 * the upload through that one shared field.
 */
package jp.quatenex.lineplay.android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veldemex.PfWebViewClient;

import jp.quatenex.lineplay.android.common.util.CustomLog;

class ChromeClient_and extends WebChromeClient
{
	private final LinePlay linePlay;

	ChromeClient_and(LinePlay linePlay)
	{
		this.linePlay = linePlay;
	}

	public void onProgressChanged(WebView view, int progress)
	{
		PfWebViewClient.PAGE_LOAD_PROGRESS = progress;

        CustomLog.i("ChromeClient", "Progress....." + progress);
        
		// The indicator is hidden at 90 rather than 100, so a page reporting 85, 90, 100 hides it
		// on the 90 callback; the null check covers the case where no indicator has been set.
		if(progress >= 90)
		{
			if ( LinePlay.systemIndicator != null ) LinePlay.systemIndicator.hideIndicator();
		}

        super.onProgressChanged(view, progress);
		
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, JsPromptResult result) {
        CustomLog.i("ChromeClient", "onJsPrompt url:" + url
				+ ", message:" + message
				+ ", defaultValue:" + defaultValue
				+ ", result:" + result.toString());

		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	// For Android 3.0-
	public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
	    CustomLog.i("openFileChooser", "For Android 3.0-");
	    // The raw-type double cast stores this single-Uri callback in the same Uri[]-typed field
	    // the newer path uses, so one result handler serves every entry point.
	    linePlay.uploadMessage_and = (ValueCallback<Uri[]>)(ValueCallback)uploadMsg;
	    
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    i.addCategory(Intent.CATEGORY_OPENABLE);
	    i.setType("image/*");
	    // The activity's result handling must check the same request code, FILECHOOSER_RESULTCODE,
	    // to pass the picked image to uploadMessage_and.
	    linePlay.startActivityForResult(Intent.createChooser(i,"File Chooser"), LinePlayConstants.FILECHOOSER_RESULTCODE);
	}
	 
	// For Android 3.0+
	public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
	    CustomLog.i("openFileChooser", "For Android 3.0+");
	    linePlay.uploadMessage_and = (ValueCallback<Uri[]>)(ValueCallback)uploadMsg;
	    
	    // acceptType is not read, so only images are requested whatever the page asks for.
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    i.addCategory(Intent.CATEGORY_OPENABLE);
	    i.setType("image/*");
	    linePlay.startActivityForResult( Intent.createChooser( i, "File Browser" ), LinePlayConstants.FILECHOOSER_RESULTCODE );
	}
	
	@Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        CustomLog.i("onShowFileChooser", "For Android 5.0+");
        linePlay.uploadMessage_and = filePathCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("image/*");

        linePlay.startActivityForResult( Intent.createChooser(intent,"File Chooser"), LinePlayConstants.FILECHOOSER_RESULTCODE );

        // Returning true tells the WebView the chooser is being handled here, so filePathCallback
        // is left for the activity's result handling to invoke.
        return true;
    }

}
