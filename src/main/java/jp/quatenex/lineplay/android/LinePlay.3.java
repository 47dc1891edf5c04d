package jp.quatenex.lineplay.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.veldemex.ArtsDebugInfoLayout;
import com.veldemex.ArtsSystemIndicator;
import com.veldemex.ArtsTouchLayout;
import com.veldemex.ArtsWebViewLayout;
import com.veldemex.PfWebViewClient_and;
import com.veldemex.message.PfHandler;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LinePlay extends Cocos2dxActivity implements LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener{

	public static final String TAG;
	public static Activity mActivity;

	private ArtsWebViewLayout m_webLayout;
	private WebView m_webView_and;
	private PfWebViewClient_and mPfWebViewClient_and;

	private WebView m_subWebView_and;

	public static  ArtsSystemIndicator systemIndicator;
	public static  ArtsTouchLayout platformTouchLayout;
	public static  ArtsDebugInfoLayout debugInfoLayout;

	public static  Vector mWebViews;

	
	public void displayWebViewFromUiThread(int left, int top, int w, int h,
			int i) {
		CustomLog.d(TAG, "displayWebViewFromUiThread : " + i);
		switch (i) {
		case 0:
			showWebView(0, left, top, w, h, i);
			break;
		case 1:
		case 4:
		case 5:
			// Types 1, 4 and 5 get surface type 0 only on API 24 and up or exactly API 18; every
			// other level gets surface type 2.
			boolean sdkNwEnabled = Build.VERSION.SDK_INT >= 24;
			boolean sdkDicTest = Build.VERSION.SDK_INT == 18; //Android 4.3

			if(sdkNwEnabled || sdkDicTest)
				showWebView(0, left, top, w, h, i);
			else
				showWebView(2, left, top, w, h, i);
			break;			
		case 2:
			showWebView(0, left, top, w, h, i);
			break;
		case 3:
			showWebView(0, left, top, w, h, i);
			break;
		default: {
			showWebView(0, left, top, w, h, i);
		}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	void showWebView(int iSurfaceType, int left, int top, int w, int h, int i) {
		CustomLog.d(TAG, "showWebView : " + iSurfaceType + " " + i);
		int iLayerType = View.LAYER_TYPE_NONE;
		// Types 4 and 5 are shown as type 1 with a fixed layer type
		if (i == 4) {
			i = 1;
			iLayerType = View.LAYER_TYPE_HARDWARE;
		} else if (i == 5) {
			i = 1;
			iLayerType = View.LAYER_TYPE_SOFTWARE;
		}
		Context ctx = mActivity;
		// Below API 23 the view is built on the application context and iLayerType becomes 1,
		// which is View.LAYER_TYPE_SOFTWARE, so this overrides the hardware layer requested by
		// type 4.
		if(Build.VERSION.SDK_INT < 23)
		{
			ctx = getApplicationContext();
			iLayerType = 1;
		}
		try {
			setCookieManagerSetting();
			// Types 2 and up set the m.facebook.com cookies for both schemes before the view is
			// created, so the first load already carries them.
			if( i >= 2 ) {
				settingCookieFromUrl("http://m.facebook.com");
				settingCookieFromUrl("https://m.facebook.com");
			}
			
			CustomLog.e(TAG, "WebView Android!!");
			m_webView_and = new WebView(ctx);
			m_webView_and.resumeTimers();
			m_webLayout.addView(m_webView_and);
			// mWebViews tracks every main view created here, and removeWebViewFromUiThread removes
			// entries from it.
			mWebViews.add(m_webView_and);
			SetIsEnableWebView(true);
			// A new View has no layout params until it is added, so addView into m_webLayout must
			// come before this cast and the margin writes.
			RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) m_webView_and
					.getLayoutParams();
			webviewParams.leftMargin = left;
			webviewParams.topMargin = top;
			webviewParams.width = w;
			webviewParams.height = h;
			m_webView_and.setLayoutParams(webviewParams);
			m_webView_and.setBackgroundColor(0);

			if ( i >= 1 ) {
				m_webView_and.getSettings().setAppCacheEnabled(true);
			} else {
				m_webView_and.getSettings().setAppCacheEnabled(false);
			}

			m_webView_and.setWebChromeClient(new ChromeClient_and(this));

			if(systemIndicator != null) {
				systemIndicator.showIndicator(ArtsSystemIndicator.IndicatorType.LOADING, false, left, top, w, h, Cocos2dxActivity.getContext().getText(R.string.resource_copy).toString());
			}
			if(platformTouchLayout != null) {
				platformTouchLayout.setTouchLayoutSize(w, h);
			}
			m_webView_and.getSettings().getDatabasePath();
			// The first argument is 0 for the main view and 1 for the sub view.
			// removeWebViewFromUiThread branches on this client's getPfWebViewType().
			mPfWebViewClient_and = new PfWebViewClient_and(0, i);
			m_webView_and.setWebViewClient(mPfWebViewClient_and);
			m_webView_and.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			m_webView_and.setHorizontalScrollBarEnabled(false);
			// Types 1 and up read from the cache before the network and allow an app cache of
			// 1024*1024*8 = 8,388,608 bytes. Type 0 always bypasses the cache.
			if ( i >= 1 ) {
				m_webView_and.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				m_webView_and.getSettings().setAppCacheMaxSize(1024*1024*8);

			} else {
				m_webView_and.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}

			CookieManager.getInstance().setAcceptThirdPartyCookies(m_webView_and, true);
			m_webView_and.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			
			// LAYER_TYPE_NONE leaves the view's default layer untouched.
			if( iLayerType ==  View.LAYER_TYPE_HARDWARE) {
				m_webView_and.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else if( iLayerType == View.LAYER_TYPE_SOFTWARE ) {
				m_webView_and.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			
						
			m_webView_and.getSettings().setDomStorageEnabled(true);
			m_webView_and.getSettings().setJavaScriptEnabled(true);
			m_webView_and.getSettings().setAllowFileAccess(false);
			m_webView_and.setVerticalScrollbarOverlay(true);
			m_webView_and.requestFocus();
			m_webView_and.setFocusable(true);
			m_webView_and.setFocusableInTouchMode(true);

			// Returning false lets the WebView still handle the touch. Focus is taken on down and
			// up so page inputs can receive the keyboard.
			m_webView_and.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			m_webLayout.SetWebViewInfo(m_webView_and,mActivity);
			// A failed cookie sync is only logged and does not abort showing the view.
			try {
				CookieSyncManager.getInstance().sync();
			} catch (Exception e) {
				CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Queues the request as message 301 for the activity's message handler instead of touching the
	 * WebView from the calling thread. The other public methods follow the same pattern with their
	 * own codes.
	 */
	public void updateURL(String url) {

		Message msg = new android.os.Message();

		msg.what = 301;

		msg.obj= (new PfHandler.MessageTypeStr(url));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
	
	public void updateURLFromUiThread(final String url) {
		CustomLog.e("WebView", "updateURL - url: " + url);
		if(m_webView_and == null)
			return;
		if(url == null)
			return;
		
		Uri uri = Uri.parse(url);
		if( uri.isHierarchical() && "www.facebook.com".equals(uri.getHost())
				&& uri.getPath() != null && uri.getPath().length() > 1 ) {
			String fbPageId = uri.getPath().substring(1);
			try {
				// Only checks that the path is numeric. A path like "/name" or "/123/" throws, is
				// logged, and falls through to the normal load.
				Long.parseLong(fbPageId);
				String fbPageAppUrl = "fb://page/" + fbPageId;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(fbPageAppUrl));
				// The app intent is only started when some activity resolves it. Otherwise the URL
				// loads in the WebView.
				if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
					removeWebView();
					PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "closeWebview", 0);
					startActivity(intent);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
		String currentLocale = Locale.getDefault().getLanguage();
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// Only the language code is sent, e.g. "ja" rather than "ja-JP".
		extraHeaders.put("Accept-Language", currentLocale);
		m_webView_and.loadUrl(url, extraHeaders);

	}
	
	public void removeWebView() {

		CustomLog.e("WebView", "removeWebView Called");
		
		Message msg = new android.os.Message();

		msg.what = 302;

		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
	

	public void removeWebViewFromUiThread() {

		try {
			CustomLog.d("WebView", "removeWebViewFromUiThread");
			if(m_webView_and != null) {
				
				try {
					CookieSyncManager.getInstance().sync();
				} catch (Exception e) {
					CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
				}
				
				CustomLog.i("WebView", "Cookie present: " + (CookieManager.getInstance().getCookie("https://m.facebook.com") != null));

				// The m.facebook.com cookies are read back for both schemes before the
				// type-below-1 branch wipes every cookie.
				parseCookieFromUrl("http://m.facebook.com");
				parseCookieFromUrl("https://m.facebook.com");
				
				// The keyboard is hidden while the view is still attached; after removeView its
				// window token is null.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow( m_webView_and.getWindowToken(), 0);
				
				m_webLayout.ClearWebViewInfo();
				clearInputBox();
				// The view is detached before it is stopped and later destroyed.
				m_webLayout.removeView(m_webView_and);
				
				m_webView_and.stopLoading();
				if(systemIndicator != null) {
					systemIndicator.hideIndicator();
				}
				if(platformTouchLayout != null) {
					platformTouchLayout.hideTouchLayout();
				}
				if(debugInfoLayout != null) {
					debugInfoLayout.hideDebugInfo();
				}
				
				
				CustomLog.d(TAG, "mPfWebViewClient_and.getPfWebViewType();" + mPfWebViewClient_and.getPfWebViewType());
				// Only views whose client reports a type below 1 get their form data, page and
				// cookies cleared. Other types keep their cookies across close and reopen.
				if( mPfWebViewClient_and.getPfWebViewType() < 1 ) {
					m_webView_and.clearFormData();
					// Below API 18 clearView() blanks the page. From API 18 on, an empty document
					// is written through JavaScript instead.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						m_webView_and.clearView();
					}
					else{
						m_webView_and.loadUrl("javascript:document.open();document.close();");
					}
					if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
						m_webView_and.freeMemory();
					}
					try {
						if( m_webView_and != null) {
							// This is skipped when the view uses LOAD_NO_CACHE, which is how type
							// 0 views are set up.
							if( m_webView_and.getSettings().getCacheMode() != WebSettings.LOAD_NO_CACHE ){
								m_webView_and.clearCache(true);
								CustomLog.d(TAG, "m_webView_and.clearCache()");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					// Cookie removal runs on a separate thread, so it may finish after this method
					// returns.
					Runnable runnable = new Runnable() {

						public void run() {
							synchronized (this) {
								CookieManager.getInstance().removeAllCookie();
							}
						}
					};
					new Thread(runnable).start();
				}
				
				
				m_webView_and.removeAllViews();
				SetIsEnableWebView(false);
				mWebViews.remove(m_webView_and);
				
				if(m_webView_and != null){
					m_webView_and.destroy();
				}
				
				m_webView_and = null;
				System.gc();
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Each call destroys at most one leftover tracked view, the oldest one, so several stale
		// views take several calls to clear.
		if( mWebViews.size() > 0 ) {
			Log.e("", "~~~~ devtester LinePlay remained WebView try destroy");
			Object obj = null;
			obj = mWebViews.get(0);
			mWebViews.remove(obj);
			if( obj != null ) {
				Log.e("", "~~~~ devtester LinePlay remained WebView call destroy");
				if( obj instanceof WebView) {
					((WebView)obj).destroy();
				}
			}
		}
	}	

	
	public boolean isCanGoBack()
	{
		
		boolean bResult = false;
		
		if(m_webView_and != null){
			bResult = m_webView_and.canGoBack();
		}
		
		return bResult;
	}

	public boolean isCanGoForward()
	{
		boolean bResult = false;
		
		if(m_webView_and != null){
			bResult = m_webView_and.canGoForward();
		}
		
		return bResult;		
	}

	public void goBackPage()
	{
		Message msg = new android.os.Message();
		msg.what = 304;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
	
	public void goBackPageFromUiThread()
	{
		if(m_webView_and != null && m_webView_and.canGoBack()){
			m_webView_and.goBack();
		}
		else{
			// With no history left, a BACK key is sent instead. Instrumentation.sendKeyDownUpSync
			// throws on the main thread, so it has to run on a worker thread.
			new Thread(new Runnable() {
				
				public void run() {
					Instrumentation m_Instrumentation = new Instrumentation();
					m_Instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);					
				}
			}).start();
		}
	}
	
	public void setVisibleWebView(boolean bVisible)
	{
		Message msg = new android.os.Message();
		msg.what = 303;
		// The flag travels wrapped in a MessageTypeBool so the handler side can read it from
		// msg.obj.
		msg.obj = new PfHandler.MessageTypeBool(bVisible);
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	public void setVisibleWebViewFromUiThread(boolean bVisible)
	{	
		CustomLog.i("WebView", "setVisibleWebView bool:"+ bVisible);
		
		if(bVisible)
		{
			if(m_webView_and != null) {
				
				m_webView_and.setClickable(true);
				m_webView_and.setEnabled(true);
				// A view hidden by detaching is reattached. A view that is still attached is only
				// made visible again.
				if(m_webView_and.getParent() == null){
					m_webLayout.addView(m_webView_and);
				}
				else{		
					m_webView_and.setVisibility(View.VISIBLE);
				}
			}
		}
		else{
			if(m_webView_and != null) {
				m_webView_and.setClickable(false);
				m_webView_and.setEnabled(false);
				if(systemIndicator != null) {
					systemIndicator.hideIndicator();
				}
				// When m_webLayout is the parent, hiding detaches the view. Otherwise it is only
				// set to GONE.
				if(m_webView_and.getParent() == m_webLayout){
					m_webLayout.removeView(m_webView_and);
				}
				else{
					m_webView_and.setVisibility(View.GONE);
				}
			}
			
		}
	}

	
	public void goForwardPage()
	{
		if(m_webView_and.canGoForward()){
			m_webView_and.goForward();
		}
	}
	
	public void reload()
	{
		Message msg = new android.os.Message();
		msg.what = 305;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
	
	public void reloadFromUiThread()
	{
		CustomLog.i("WebView", "reload");
		
		if(m_webView_and != null)
		{
			m_webView_and.reload();
		}
	}
	
	/////////////////////////////////////////////// sub web view 
	

	public void displaySubWebView(int left, int top, int w, int h, int i) {

		Message msg = new android.os.Message();

		msg.what = 350;

		msg.obj= (new PfHandler.MessageTypeIntRectWithType(left, top, w, h, i));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void displaySubWebViewFromUiThread(int left, int top, int w, int h, final int i) {
		try {
			setCookieManagerSetting();
			m_subWebView_and = new WebView((Context)getJavaActivity());
			m_webLayout.addView(m_subWebView_and);
			RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) m_subWebView_and
					.getLayoutParams();
			webviewParams.leftMargin = left;
			webviewParams.topMargin = top;
			webviewParams.width = w;
			webviewParams.height = h;
			m_subWebView_and.setLayoutParams(webviewParams);
			m_subWebView_and.setBackgroundColor(0);

			m_subWebView_and.getSettings().setAppCacheEnabled(false);

			m_subWebView_and.setWebChromeClient(new ChromeClient_and(this));

			if(systemIndicator != null) {
				systemIndicator.showIndicator(ArtsSystemIndicator.IndicatorType.LOADING, false, left, top, w, h, Cocos2dxActivity.getContext().getText(R.string.resource_copy).toString());
			}
			if(platformTouchLayout != null) {
				platformTouchLayout.setTouchLayoutSize(w, h);
			}
			m_subWebView_and.setWebViewClient(new PfWebViewClient_and(1, i));
			
			m_subWebView_and.setVerticalScrollbarOverlay(true);
			m_subWebView_and.setHorizontalScrollBarEnabled(false);
			m_subWebView_and.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			m_subWebView_and.getSettings().setDomStorageEnabled(true);
			m_subWebView_and.getSettings().setJavaScriptEnabled(true);
			m_subWebView_and.getSettings().setAllowFileAccess(false);
			
			CookieManager.getInstance().setAcceptThirdPartyCookies(m_subWebView_and, true);
			m_subWebView_and.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			m_subWebView_and.requestFocus();
			m_subWebView_and.setFocusable(true);
			m_subWebView_and.setFocusableInTouchMode(true);
			
			
			m_subWebView_and.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			m_webLayout.SetSubWebViewInfo(m_subWebView_and,mActivity);		

			try {
				CookieSyncManager.getInstance().sync();
			} catch (Exception e) {
				CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
			}

		} catch (Exception e) {

		}
	}

	public void updateURLSubWebView(String url) {

		Message msg = new android.os.Message();

		msg.what = 351;

		msg.obj= (new PfHandler.MessageTypeStr(url));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
	
	public void updateURLSubWebViewFromUiThread(final String url) {
		CustomLog.e("SubWebView", "updateURL" + url);
		
		CustomLog.d("SubWebView", "CookieValue present:" + (CookieManager.getInstance().getCookie("http://api-beta.game.example") != null));

		// The load is posted again to the UI thread. The null check is repeated inside because the
		// sub view can be removed before the runnable runs.
		runOnUiThread(new Runnable() {
			
			public void run() {
				if( m_subWebView_and == null ) return;
				
				String currentLocale = Locale.getDefault().getLanguage();
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Accept-Language", currentLocale);
				if( m_subWebView_and != null )
					m_subWebView_and.loadUrl(url, extraHeaders);
			}
		});
	}
	
	public void removeSubWebView() {

		Message msg = new android.os.Message();

		msg.what = 352;

		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}
	

	public void removeSubWebViewFromUiThread() {
		CustomLog.e("SubWebView", "removeWebView");
		
		// Returns early when the sub view is already gone, so repeated removal requests do
		// nothing.
		if( m_subWebView_and == null) return;	
		
		try {
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
		}
		
		m_webLayout.ClearSubWebViewInfo();
		clearInputBox();
		if(systemIndicator != null) {
			systemIndicator.hideIndicator();
		}
		if(platformTouchLayout != null) {
			platformTouchLayout.hideTouchLayout();
		}
		if(debugInfoLayout != null) {
			debugInfoLayout.hideDebugInfo();
		}
		// The sub view is detached before it is cleared and destroyed.
		m_webLayout.removeView(m_subWebView_and);
		
		m_subWebView_and.stopLoading();
		m_subWebView_and.clearCache(true);
		m_subWebView_and.removeAllViews();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			m_subWebView_and.clearView();
		}
		else{
			m_subWebView_and.loadUrl("javascript:document.open();document.close();");
		}
		// Unlike the main view, freeMemory() runs here on every API level.
		m_subWebView_and.freeMemory();
		m_subWebView_and.destroy();
		m_subWebView_and = null;
		
		System.gc();
	}	

	
	public boolean isCanGoBackSubWebView()
	{
		
		return m_subWebView_and.canGoBack();
	}

	public boolean isCanGoForwardSubWebView()
	{
		return m_subWebView_and.canGoForward();
	}

	public void goBackPageSubWebView()
	{
		Message msg = new android.os.Message();
		msg.what = 354;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}
	
	public void goBackPageSubWebViewFromUiThread()
	{
		if(m_subWebView_and.canGoBack()){
			m_subWebView_and.goBack();
		}
	}
	
	public void setVisibleSubWebView(boolean bVisible)	{
		
		Message msg = new android.os.Message();
		msg.what = 353;
		msg.obj = (new PfHandler.MessageTypeBool(bVisible));
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}

	public void setVisibleSubWebViewFromUiThread(boolean bVisible) {
		if(true == bVisible) {
			m_subWebView_and.setClickable(true);
			m_subWebView_and.setEnabled(true);
			m_subWebView_and.setVisibility(View.VISIBLE);
		}
		else {
			m_subWebView_and.setClickable(false);
			m_subWebView_and.setEnabled(false);
			m_subWebView_and.setVisibility(View.GONE);
		}
	}
	
	public void goForwardPageSubWebView()
	{
		if(m_subWebView_and.canGoForward()){
			m_subWebView_and.goForward();
		}
	}
	
	public void reloadSubWebView()
	{
		Message msg = new android.os.Message();
		msg.what = 355;
		((Cocos2dxActivity)getJavaActivity()).getMessageHandler().sendMessage(msg);		
	}
	
	public void reloadSubWebViewFromUiThread()	{
		CustomLog.i("SubWebView", "reload" );

		runOnUiThread(new Runnable() {
			
			public void run() {
				m_subWebView_and.reload();
			}
		});

	}
	
}
