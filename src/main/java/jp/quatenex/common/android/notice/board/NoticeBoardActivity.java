/*
 * A thin Activity that hosts the notice board and hands nearly all of its work to
 * NoticeBoardActivityImpl. onCreate creates the impl, then fetches the board info and installs a
 * WebView client, then builds the root view, header and content, and finally calls the impl's own
 * onCreate. Lifecycle callbacks, back presses, WebView events and activity results are forwarded
 * to the impl.
 */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import jp.quatenex.common.android.notice.board.model.BoardInfo;

public class NoticeBoardActivity extends Activity {

	protected NoticeBoardActivityImpl nbi;

	protected BoardInfo boardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nbi = new NoticeBoardActivityImpl(this);
		// Board info and the WebView client are handed over before any view is built. The impl's
		// onCreate runs only after the view exists.
		setActivityData();
		makeView();
		if (nbi != null) {
			nbi.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nbi != null) {
			nbi.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nbi != null) {
			nbi.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (nbi != null) {
			nbi.onStop();
		}
	}

	@Override
	public void onBackPressed() {
        // A true result means the impl handled the back press, so the default behaviour, which
        // finishes the Activity, is skipped.
        if (nbi.onBackPressed() == true) {
        	return;
        }
        super.onBackPressed();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (nbi != null) {
			nbi.onDestroy();
		}
	}

	private void setActivityData() {
		boardInfo = nbi.initBoardInfo();
		if (nbi != null) {
			nbi.setWebViewClient(createWebViewClient());
		}
	}

	private void makeView() {
		LinearLayout rootLayout = nbi.makeRootView();
		addHeader(rootLayout);
		if (nbi != null) {
			nbi.makeContentView();
		}
	}

	/**
	 * Public, so subclasses can override it to supply a different header for the root layout.
	 */
	public void addHeader(LinearLayout rootLayout) {
		if (nbi != null) {
			nbi.addHeader(rootLayout);
		}
	}

	/**
	 * Subclasses can override this to return their own NoticeBoardWebViewClient subclass.
	 */
	public NoticeBoardWebViewClient createWebViewClient() {
		return new NoticeBoardWebViewClient();
	}

	/**
	 * Each event is passed to the impl, which is reached through the enclosing Activity's nbi
	 * field.
	 */
	public class NoticeBoardWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (nbi != null) {
				nbi.webViewOnPageStarted(view, url, favicon);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (nbi != null) {
				nbi.webViewOnPageFinished(view, url);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)  {
			super.shouldOverrideUrlLoading(view, url);
			// Under WebViewClient rules, true tells the WebView that the URL was handled here and
			// the page should not be loaded. The impl's answer decides which happens.
			return nbi.webViewShouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Unlike the page callbacks, the default handling runs here before the impl is
			// notified.
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (nbi != null) {
				nbi.webViewOnReceivedError(view, errorCode, description, failingUrl);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (nbi != null) {
			nbi.onActivityResult(requestCode, resultCode, data);
		}
	}
}
