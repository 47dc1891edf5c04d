/*
 * Hosts a ContentView for a native web contents inside a vertical layout, and relays native
 * callbacks (loading, JavaScript dialogs, auth, certificates, geolocation, navigation, window
 * creation) to an optional CallbackProxy that is null-checked at every use. It also keeps an
 * embedded title bar view above the content and moves or hides it as the fullscreen offsets
 * change. initFromNativeTabContents needs mWindow and mContentViewRenderView to be set first, and
 * setCallbackProxy needs mWindow. mNativeShell is the native peer pointer; destroy resets it to 0,
 * and the callbacks that answer native later check it before calling into native code.
 */
package org.chromium.content_shell;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import labs.naver.higgs.CallbackProxy;
import labs.naver.higgs.Configurations;
import labs.naver.higgs.GeolocationPermissions;
import labs.naver.higgs.GeolocationPermissionsPreferences;
import labs.naver.higgs.HttpAuthHandler;
import labs.naver.higgs.JsPromptResult;
import labs.naver.higgs.JsResult;
import labs.naver.higgs.R;
import labs.naver.higgs.ShellClient;
import labs.naver.higgs.SslErrorHandler;
import labs.naver.higgs.WebResourceResponse;
import labs.naver.higgs.annotation.HiggsWebEngine;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.base.ThreadUtils;
import org.chromium.components.navigation_interception.InterceptNavigationDelegate;
import org.chromium.components.navigation_interception.NavigationParams;
import org.chromium.content.browser.ActivityContentVideoViewClient;
import org.chromium.content.browser.ContentSettings;
import org.chromium.content.browser.ContentVideoViewClient;
import org.chromium.content.browser.ContentView;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.ContentViewDownloadDelegate;
import org.chromium.content.browser.ContentViewRenderView;
import org.chromium.content.browser.ContentsIoThreadClient;
import org.chromium.content.browser.DownloadInfo;
import org.chromium.content.browser.InterceptedRequestData;
import org.chromium.content.browser.ShellHttpAuthHandler;
import org.chromium.content.browser.SslUtil;
import org.chromium.ui.base.WindowAndroid;

@JNINamespace("content")
public class Shell extends LinearLayout {

	private static final String LOG_TAG = Shell.class.getSimpleName();
	/**
	 * With a threshold of 0 the title bar hides as soon as the content offset drops below the full
	 * bar height: with a 120 px bar, an offset of 119 hides it and 120 shows it.
	 */
	private static final float TITLE_BAR_SHOWING_THRESHOLD = 0;
	
    /**
     * Written only by native code through setIsLoading.
     */
    private boolean mLoading = false;
    private final Context mContext;
    protected ContentView mContentView;
    private CallbackProxy mCallbackProxy;
    private WindowAndroid mWindow;
    private InterceptNavigationDelegateImpl mInterceptNavigation;
    /**
     * 0 means there is no native peer; destroy resets it to 0 so that later posted callbacks skip
     * their native calls.
     */
    private long mNativeShell;
    private View mTitleBar;
    private float mCurrentTitleBarHeight;
    protected ContentViewRenderView mContentViewRenderView;
    private ContentSettings mContentSettings;
    private FrameLayout mContentViewHolder;
    /**
     * Toggled by onShow and onHide; the fullscreen offset handler moves the title bar only while
     * this is true.
     */
    private boolean mIsShellVisible;
    
	/**
	 * Only stored and returned by this class; starts as Initial.
	 */
	public enum FileDialogStatus { Initial, Open, PauseTimer, Close };
	protected FileDialogStatus mFileDialogStatus;

    @HiggsWebEngine
    public enum Behavior {
    	LikeNative,
    	LikeChrome
    };

    private ContentsIoThreadClient mIoThreadClient;
    /**
     * Button codes sent to native by onJsResultComplete: a true result maps to OK, anything else
     * to CANCEL.
     */
    private static final int JS_DIALOG_OK = 0;
    private static final int JS_DIALOG_CANCEL = 1;

    /**
     * The native pointer stays 0 until setNativeShell is called.
     */
    public Shell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNativeShell = 0;
        mContext = getContext();
        mContentSettings = null;
        mFileDialogStatus = FileDialogStatus.Initial;
        ShellResourceProvider.registerResources(context);
    }
    
    /**
     * A null argument first clears the title bar image on the current render view, which is still
     * stored at that point, and only then drops the reference.
     */
    public void setContentViewRenderView(ContentViewRenderView contentViewRenderView) {
    	if (contentViewRenderView == null){
    		clearTitleBarLayer();
    	}
         mContentViewRenderView = contentViewRenderView;
    }    
    
    public void setWindow(WindowAndroid window) {
        mWindow = window;
    }

    public boolean isLoading(){
        return mLoading; 
    }
    
	@HiggsWebEngine
    public void setActiveRenderView(ContentViewRenderView contentViewRenderView){
        mContentViewRenderView = contentViewRenderView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public static String sanitizeUrl(String url) {
        if (url == null) {
            return url;
        }
        if (url.startsWith("www.") || url.indexOf(":") == -1) {
            url = "http://" + url;
        }
        return url;
    }

    @CalledByNative
    private void onLoadProgressChanged(double progress) {
    	if (mCallbackProxy != null) {
    		mCallbackProxy.onProgressChanged((int) (progress * 100));
    	}
    }

    @CalledByNative
    private void setIsLoading(boolean loading){
        mLoading = loading;
    }
    
    /**
     * Creates the ContentView, attaches it to the holder, and wires in the client, download
     * delegate, IO thread client, navigation interceptor and access delegate. It reads mWindow and
     * mContentViewRenderView without null checks, so both must be set before native code calls
     * this. The title bar layer starts at height 0 and disabled until setEmbeddedTitleBar enables
     * it.
     */
    @CalledByNative
    private void initFromNativeTabContents(long nativeWebContents) {
        mContentViewHolder = (FrameLayout) findViewById(R.id.contentview_holder);
        mContentView = ContentView.newInstance(getContext(), nativeWebContents, mWindow);
        mContentViewHolder.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mContentView.setContentViewClient(new ShellClient(mCallbackProxy, mContentView.getContentViewCore()) {
			@Override
            public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix,
                    float contentOffsetYPix, float overdrawBottomHeightPix) {
				// Title bar motion happens only when the layer is enabled and the shell is
				// visible; otherwise the offsets are ignored.
				if (mContentView.isTitleBarLayerEnabled() && mIsShellVisible) {
					if (Configurations.isLogiEnabled()) {
						Log.i(LOG_TAG, "topControlsOffsetYPix="+topControlsOffsetYPix+", contentOffsetYPix="+contentOffsetYPix);
					}
					// Shifts touch coordinates by the negative content offset so that touches land
					// on the content, which has been pushed down.
					mContentView.setCurrentMotionEventOffsets(
							0
							, -contentOffsetYPix
					);
					if (contentOffsetYPix < getTitleBarHeight()-TITLE_BAR_SHOWING_THRESHOLD) {
						hideTitleBar();
					} else {
						showTitleBar();
					}
					// The bar follows the top controls offset after the show or hide decision.
					translateTitleBar(topControlsOffsetYPix);
				}
            }
			@Override
			public ContentVideoViewClient getContentVideoViewClient() {
				// A video view client is built only for an Activity context; any other context
				// gets null.
				if (getContext() instanceof Activity) {
					return new ActivityContentVideoViewClient(
							(Activity)getContext()
							, mCallbackProxy
					);
				}
				
				return null;
			}
		});
        mContentView.setDownloadDelegate(mContentViewDownloadDelegate);
        // With manual focus enabled, the render view is not pointed at this content view and
        // onShow is not called here, so the caller has to do both.
        if (!Configurations.isManualFocusEnabled()){
	        mContentViewRenderView.setCurrentContentView(mContentView);
	        mContentView.onShow();
        }
        // Both calls hand the current mNativeShell to native code, so that is the value native
        // code receives for this content view.
        setIoThreadClient(new IoThreadClientImpl());
        setInterceptNavigation(new InterceptNavigationDelegateImpl());
        // Until this runs, IoThreadClientImpl returns its defaults;
        // onGeolocationPermissionsShowPrompt dereferences this field without a check.
        mContentSettings = mContentView.getContentViewCore().getContentSettings();
        // Only the delegate stored at this moment is handed over; a later
        // setWebViewInternalAccessDelegate call updates the field only.
        mContentView.setWebViewInternalAccessDelegate(mWebViewInternalAccessDelegate);
        mContentViewRenderView.initializeTitleBarLayer(1.f);
        mContentView.updateTitleBarLayerHeight(0);
        mContentView.setTitleBarLayerEnabled(false);
    }
    
    public ContentView getContentView() {
        return mContentView;
    }
    
	@HiggsWebEngine
    public void setCallbackProxy(CallbackProxy callbackProxy) {
        mCallbackProxy = callbackProxy;
        mWindow.setCallbackProxy(mCallbackProxy);
    }
    
	@HiggsWebEngine
    public void destroy() {
    	if (mContentView != null) {
	        mContentView.destroy();
    	}
    	if (mNativeShell != 0) {
    		nativeDestroy(mNativeShell);
    		mNativeShell = 0;
    	}
    }

	@HiggsWebEngine
    public void setNativeShell(long nativeContentShell) {
    	mNativeShell = nativeContentShell;
    }
    
	@HiggsWebEngine    
    public void setIoThreadClient(ContentsIoThreadClient ioThreadClient) {
        ContentViewCore contentViewCore = mContentView.getContentViewCore();
        if (contentViewCore != null) {
            mIoThreadClient = ioThreadClient;
            nativeSetIoThreadClient(mNativeShell, contentViewCore.getNativeContentViewCore(), ioThreadClient);
        }
    }
    
	@HiggsWebEngine
    private void setInterceptNavigation(InterceptNavigationDelegateImpl interceptNavigation) {
        ContentViewCore contentViewCore = mContentView.getContentViewCore();
        if (contentViewCore != null) {
            mInterceptNavigation = interceptNavigation;
            nativeSetInterceptNavigation(mNativeShell, contentViewCore.getNativeContentViewCore(), interceptNavigation);
        }
    }
    
	@HiggsWebEngine
	public void onUrlLoadRequested(String url) {
		if (mInterceptNavigation != null) {
			mInterceptNavigation.onUrlLoadRequested(url);
		}
	}

	@HiggsWebEngine    
	@CalledByNative
    public void showRepostFormWarningDialog(final ContentViewCore viewCore) {
        // Message 1 continues the pending reload, message 2 cancels it
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        viewCore.continuePendingReload();
                        break;
                    case 2:
                        viewCore.cancelPendingReload();
                        break;
                    default:
                        // Any other message code is rejected by throwing.
                        throw new IllegalStateException(
                                "WebContentsDelegateAdapter: unhandled message " + msg.what);
                }
            }
        };

        // The proxy gets the cancel message first and the continue message second; with no proxy,
        // neither message is sent and the reload stays pending.
        Message yesMessage = handler.obtainMessage(1);
        Message noMessage = handler.obtainMessage(2);
        if (mCallbackProxy != null) {
        	mCallbackProxy.onFormResubmission(noMessage, yesMessage);
        }
    }
    
	@HiggsWebEngine
	@CalledByNative
    public boolean addNewContents(boolean isDialog, boolean isUserGesture) {
    	if (mCallbackProxy != null) {
    		return mCallbackProxy.onCreateWindow(isDialog, isUserGesture);
    	}
    	return false;
    }

	@HiggsWebEngine
	@CalledByNative
    public void onJsAlert(long jsDialogPtr, String url, String message) {
    	if (mCallbackProxy != null) {
    		mCallbackProxy.onJsAlert(jsDialogPtr, url, message);
    	}
    }
    
	@HiggsWebEngine
	@CalledByNative
    public void onJsConfirm(long jsDialogPtr, String url, String message) {
    	if (mCallbackProxy != null) {
    		mCallbackProxy.onJsConfirm(jsDialogPtr, url, message);
    	}
    }

	@HiggsWebEngine
	@CalledByNative
    public void onJsPrompt(long jsDialogPtr, String url, String message, String defaultValue) {
    	if (mCallbackProxy != null) {
    		mCallbackProxy.onJsPrompt(jsDialogPtr, url, message, defaultValue);
    	}
    }

	@HiggsWebEngine
	@CalledByNative
    public void onJsUnload(long jsDialogPtr, String url, String message) {
    	if (mCallbackProxy != null) {
    		mCallbackProxy.onJsUnload(jsDialogPtr, url, message);
    	}
    }
    
	@HiggsWebEngine
    public void onJsResultComplete(long jsDialogPtr, JsResult result) {
    	int buttonPressed = 
    			(result.getResult() == true ) ? JS_DIALOG_OK : JS_DIALOG_CANCEL;
    	String input = "";
		if (result instanceof JsPromptResult) {
			input = ((JsPromptResult)result).getStringResult(); 
		}
		nativeOnJSDialogResponse(jsDialogPtr, buttonPressed, input);
    }
    
	@HiggsWebEngine
    @CalledByNative
    public boolean onCreateWindow(boolean isDialog, boolean isUserGesture) {
    	if (mCallbackProxy != null) {
    		return mCallbackProxy.onCreateWindow(isDialog, isUserGesture);
    	}
    	return false;
    }
    
	@HiggsWebEngine
    @CalledByNative
    public void onCloseWindow(Shell window) {
    	if (mCallbackProxy != null) {
    		mCallbackProxy.onCloseWindow();
    	}
    }

	@HiggsWebEngine
    @CalledByNative
    public void onReceivedHttpAuthRequest(ShellHttpAuthHandler handler,
                                          String host,
                                          String realm) {
        if (mCallbackProxy != null) {
            HttpAuthHandler webViewHandler = new HttpAuthHandler();
            webViewHandler.setShellHttpAuthHandler(handler);
            mCallbackProxy.onReceivedHttpAuthRequest(webViewHandler, host, realm);
        }
    }

	@HiggsWebEngine
    @CalledByNative
    public void onFindResultReceived(
            int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (mCallbackProxy != null) {
            mCallbackProxy.onFindResultReceived(activeMatchOrdinal,
                                                numberOfMatches,
                                                isDoneCounting);
        }
    }

	@HiggsWebEngine
    @CalledByNative
    public boolean shouldOverrideUrlLoading(String url) {
		if (mInterceptNavigation == null) {
			return false;
		}
		// We should ignore when this is triggered by onUrlLoadRequested
		if (mInterceptNavigation.mLastLoadUrlAddress != null
			&& mInterceptNavigation.mLastLoadUrlAddress.equals(url) == true) {
			mInterceptNavigation.mLastLoadUrlAddress = null;
			return false;
		}
		if (mCallbackProxy != null) {
	        return mCallbackProxy.shouldOverrideUrlLoading(url);
        }
		return false;
    }
	
	@HiggsWebEngine
    @CalledByNative
    public void onGeolocationPermissionsShowPrompt(final String origin) {
        final GeolocationPermissionsPreferences preferences = GeolocationPermissionsPreferences.getInstance(getContext());
        if (preferences == null || mContentSettings.getGeolocationEnabled() == false) {
            nativeGeolocationPermissionsResponse(mNativeShell, origin, false);
        } else if (preferences.hasOrigin(origin)) {
            nativeGeolocationPermissionsResponse(mNativeShell, origin, preferences.isOriginAllowed(origin));
        } else if (mCallbackProxy != null){
            mCallbackProxy.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissions.Callback() {
                public void invoke(final String origin, final boolean allow, final boolean remember) {
                    // The user's answer is applied on the UI thread; remember persists it per
                    // origin, and the native response is skipped if the shell has been destroyed
                    // in the meantime.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            if (remember) {
                                if (allow) {
                                    preferences.allow(origin);
                                } else {
                                    preferences.deny(origin);
                                }
                            }
                            if (mNativeShell != 0) {
                                nativeGeolocationPermissionsResponse(mNativeShell, origin, allow);
                            }
                        }
                    });
                }
            });
        }
    }

	@HiggsWebEngine
    @CalledByNative
    public void onGeolocationPermissionsHidePrompt(final String origin) {
        if (mCallbackProxy != null) {
            mCallbackProxy.onGeolocationPermissionsHidePrompt();
        }
    }
	
	@HiggsWebEngine
    @CalledByNative
    public boolean allowCertificateError(
            int certError, byte[] derBytes, String url, final int callbackId) {
        final SslCertificate cert = SslUtil.getCertificateFromDerBytes(derBytes);
        if (cert == null) {
            return false;
        }

        SslError sslError = SslUtil.sslErrorFromNetErrorCode(certError, cert, url);

        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() {
                // View.post runs the native call on the UI thread, and the mNativeShell check
                // drops the answer if the shell was destroyed.
                post(new Runnable() {
                    public void run() {
                        if (mNativeShell != 0) {
                            nativeProceedSslError(mNativeShell, true, callbackId);
                        }
                    }
                });
            }

            public void cancel() {
                post(new Runnable() {
                    public void run() {
                        if (mNativeShell != 0) {
                            nativeProceedSslError(mNativeShell, false, callbackId);
                        }
                    }
                });
            }
        };
        if (mCallbackProxy != null) {
        	mCallbackProxy.onReceivedSslError(handler, sslError);
        }
        return true;
    }

	@HiggsWebEngine
	@CalledByNative
	public void WillStartNewWindow(String url) {
		if (mCallbackProxy != null) {
			mCallbackProxy.WillStartNewWindow(url);
		}
	}
	
	@CalledByNative
    private boolean isFullscreenForTabOrPending() {
        return false;
    }

	@CalledByNative
    private void toggleFullscreenModeForTab(boolean enterFullscreen) {
    }
	
	@CalledByNative
    private void onUpdateUrl(String url) {
    }
	

	@HiggsWebEngine
    public void setEmbeddedTitleBar(View view, Behavior behavior) {
		if (mContentView != null) {
			ContentViewCore contentCore = mContentView.getContentViewCore();
			if (contentCore == null) {
				return;
			}
			if (mTitleBar != null && view == null) {
				contentCore.topControlsInitScrollOffset(false);
				return;
			} else if (view != null) {
				contentCore.topControlsInitScrollOffset(true);
			}
		}
		if (mTitleBar == view) {
			return;
		}
		if (mTitleBar != null) {
			mContentViewHolder.removeView(mTitleBar);
		}
		if (view != null) {
			// Keeps the layer height in dip in step with the view's size on every layout change.
			view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					updateTitleBarLayerHeight();
				}
			});
			// Added after the content view, so it is drawn above it; its height wraps the bar's
			// content.
			mContentViewHolder.addView(
					view
					, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT
							, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		mTitleBar = view;
		// LikeChrome selects one layer mode and LikeNative the other; the layer stays enabled
		// while a bar view is set.
		mContentView.updateTitleBarLayerMode(behavior == Behavior.LikeChrome);
		mContentView.setTitleBarLayerEnabled(view != null);
		// At the start of each scroll, the bar is snapshotted into the layer so that the layer
		// shows its current look.
		mContentView.setEmbeddedTitleBarDelegate(new ContentViewCore.EmbeddedTitleBarDelegate() {
			@Override
			public void onScrollStart() {
				updateTitleBarLayer();
			}
			@Override
			public void onScrollEnd() {
			}
		});
	}
	
	@HiggsWebEngine
	protected void updateTitleBarLayerHeight() {
        mContentView.updateTitleBarLayerHeight(getTitleBarMeasuredHeightInDpi());
	}
	
	
	@HiggsWebEngine
	protected float getTitleBarHeight() {
		if (mTitleBar != null) {
			int titleBarHeight = mTitleBar.getHeight();
			return titleBarHeight == 0 ? getTitleBarMeasuredHeight() : titleBarHeight;
		}
		return 0;
	}
	
	@HiggsWebEngine
	protected float getTitleBarMeasuredHeight() {
		if (mTitleBar != null) {
			// Passing UNSPECIFIED as the whole spec lets the view report its natural size without
			// a parent limit.
			mTitleBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			return mTitleBar.getMeasuredHeight();
		}
		return 0;
	}
	
	@HiggsWebEngine
	protected float getTitleBarMeasuredHeightInDpi() {
		// Converts the measured pixel height to dip through the render coordinates, for example
		// 150 px at a scale of 3.0 gives 50.
		return mContentView.getContentViewCore().getRenderCoordinates().fromPixToDip(getTitleBarMeasuredHeight());
	}
	
	@HiggsWebEngine
	public float getVisibleTitleBarHeight() {
		if (isTitleBarVisible()) {
			return getTitleBarHeight();
		}
		return 0;
	}

	@HiggsWebEngine
	protected void updateTitleBarLayer() {
		if (mTitleBar != null) {
			mTitleBar.buildDrawingCache();
			if (mContentViewRenderView != null) {
				if (Configurations.isLogeEnabled()) {
					Log.i(LOG_TAG, "[updateTitleBarLayer] called.");
				}
				mContentViewRenderView.updateTitleBarLayerImage(mTitleBar.getDrawingCache());
			}
			mTitleBar.destroyDrawingCache();
		}
	}
	
	@HiggsWebEngine
	protected void clearTitleBarLayer() {
		if (mTitleBar != null) {
			if (mContentViewRenderView != null) {
			    if (Configurations.isLogeEnabled()) {
			        Log.i(LOG_TAG, "[clearTitleBarLayer] called.");
			    }
				mContentViewRenderView.updateTitleBarLayerImage(null);
			}
		}
	}
	
	@HiggsWebEngine
	protected void hideTitleBar() {
		if (mTitleBar != null && mTitleBar.getVisibility() == View.VISIBLE) {
            if (Configurations.isLogiEnabled()) {
                Log.i(LOG_TAG, "[hideTitleBar] called.");
            }
			mTitleBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@HiggsWebEngine
	protected void showTitleBar() {
		showTitleBar(false);
	}
	
	@HiggsWebEngine
	protected void showTitleBar(boolean ignoreVisibility) {
		if (mTitleBar != null && ((ignoreVisibility) || mTitleBar.getVisibility() != View.VISIBLE)) {
			if (Configurations.isLogiEnabled()) {
				Log.i(LOG_TAG, "[showTitleBar] called.");
			}
			mTitleBar.setVisibility(View.VISIBLE);
			mTitleBar.bringToFront();
		}
	}
	
	@HiggsWebEngine
	protected boolean isTitleBarVisible() {
		return mTitleBar != null && mTitleBar.getVisibility() == View.VISIBLE;
	}

	@HiggsWebEngine
	protected void translateTitleBar(float y) {
		if (mContentView.isTitleBarLayerEnabled() == false) {
			return;
		}
		if (mTitleBar != null && mTitleBar.getTranslationY() != y) {
		    if (Configurations.isLogiEnabled()) {
                Log.i(LOG_TAG, "[translateTitleBar] called.");
            }
			mTitleBar.setTranslationY(y);
		}
	}

	/**
	 * Held here until initFromNativeTabContents passes it to the ContentView.
	 */
	private ContentView.WebViewInternalAccessDelegate mWebViewInternalAccessDelegate;

	@HiggsWebEngine
	public void setWebViewInternalAccessDelegate(
			final ContentView.WebViewInternalAccessDelegate delegate) {
		mWebViewInternalAccessDelegate = delegate;
	}

	@HiggsWebEngine
	public void onShow() {
		mIsShellVisible = true;
	}

	@HiggsWebEngine
	public void onHide() {
		mIsShellVisible = false;
	}

	@HiggsWebEngine
	public void setFileDialogStatus(FileDialogStatus status) {
		mFileDialogStatus = status;
	}

	@HiggsWebEngine
	public FileDialogStatus getFileDialogStatus() {
		return mFileDialogStatus;
	}
	
    /**
     * Except nativeOnJSDialogResponse, which takes a dialog pointer, these take the native shell
     * pointer stored in mNativeShell.
     */
    private static native void nativeDestroy(long nativeShell);
    
    private native void nativeSetIoThreadClient(long nativeShell, long nativeContentViewCore,
            ContentsIoThreadClient client);
    private native void nativeSetInterceptNavigation(long nativeShell, long nativeContentViewCore,
            InterceptNavigationDelegate client);
    private static native void nativeGeolocationPermissionsResponse(long nativeShell, String origin, boolean allow);
    private static native void nativeOnJSDialogResponse(long nativeJSDialogPtr
    		, int button
    		, String input
    		);
    private static native void nativeProceedSslError(long nativeShell, boolean proceed, int id);
	
	// Client glue for this class
    private class IoThreadClientImpl implements ContentsIoThreadClient {

        @Override
        public int getCacheMode() {
        	if (mContentSettings != null) {
            	return mContentSettings.getCacheMode();
        	}
        	return 0;
        }

        @Override
        public InterceptedRequestData shouldInterceptRequest(String url, boolean isMainFrame) {
        	if (mCallbackProxy != null) {
	            WebResourceResponse response = mCallbackProxy.shouldInterceptRequest(url);
	            if (response != null) {
	                return new InterceptedRequestData(response.getMimeType(),
	                        response.getEncoding(), response.getData());
	            }
        	}
            return null;
        }

        @Override
        public boolean shouldBlockContentUrls() {
        	if (mContentSettings != null) {
            	return !mContentSettings.getAllowContentAccess();
        	}
        	return false;
        }

        @Override
        public boolean shouldBlockFileUrls() {
        	if (mContentSettings != null) {
            	return !mContentSettings.getAllowFileAccess();
        	}
        	return false;
        }

        @Override
        public boolean shouldBlockNetworkLoads() {
        	if (mContentSettings != null) {
            	return mContentSettings.getBlockNetworkLoads();
        	}
        	return false;
        }
        
        @Override
        public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        	if (mCallbackProxy != null) {
        		mCallbackProxy.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        	}
        }
    }

    private class InterceptNavigationDelegateImpl implements InterceptNavigationDelegate {
    	/**
    	 * Set by onUrlLoadRequested, and read and cleared by Shell.shouldOverrideUrlLoading.
    	 */
    	public String mLastLoadUrlAddress;

    	public void onUrlLoadRequested(String url) {
    		mLastLoadUrlAddress = url;
    	}

    	@Override
        public boolean shouldIgnoreNavigation(NavigationParams navigationParams) {
			String url = navigationParams.url;
            if (mCallbackProxy != null) {
            	mCallbackProxy.onPageStarted(url, null);
			}
        	ContentViewCore cvc = mContentView.getContentViewCore();
        	if (mContentView.isTitleBarLayerEnabled()) {
        		showTitleBar(true);
				cvc.setTitleBarInitByPageChange();
        	}
            return false;
    	}
    }

    /**
     * These callbacks do nothing; the shown download forwarding to the proxy happens in
     * IoThreadClientImpl.onDownloadStart.
     */
    private ContentViewDownloadDelegate mContentViewDownloadDelegate = new ContentViewDownloadDelegate() {
		@Override
		public void onDangerousDownload(String filename, int downloadId) {
		}

		@Override
		public void requestHttpGetDownload(DownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadStarted(String filename, String mimeType) {
		}
	};

}
