package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Twitter sign-in page, started by TwitterUtil.login with the extras "URL" (the authentication
 * page) and "from" (who asked for the sign-in). When the page goes on to R.string.twitter_callback_url,
 * the result is RESULT_OK with that address's "oauth_verifier" if the user allowed the app, else
 * RESULT_CANCELED; BACK cancels too. Every result carries "from".
 */
public class TwitterLogin extends Activity {
	private WebView mWebView;
	private String mFrom;
	private String mCallbackUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrom = getIntent().getStringExtra("from");
		mCallbackUrl = getString(R.string.twitter_callback_url);

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}
		});
		setContentView(mWebView);

		String url = getIntent().getStringExtra("URL");
		if (url == null) {
			finishWith(RESULT_CANCELED, null);
		} else {
			mWebView.loadUrl(url);
		}
	}

	/** True when url is the callback, which ends this screen. */
	private boolean handleUrl(String url) {
		if (url == null || !url.startsWith(mCallbackUrl)) {
			return false;
		}
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		finishWith(verifier != null ? RESULT_OK : RESULT_CANCELED, verifier);
		return true;
	}

	@Override
	public void onBackPressed() {
		finishWith(RESULT_CANCELED, null);
	}

	private void finishWith(int resultCode, String verifier) {
		Intent data = new Intent();
		data.putExtra("from", mFrom);
		if (verifier != null) {
			data.putExtra("oauth_verifier", verifier);
		}
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
