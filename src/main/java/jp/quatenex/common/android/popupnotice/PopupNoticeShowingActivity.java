/*
 * Shows pending popup notices one at a time as dialogs, using the list last fetched by
 * PopupNoticeCheckLoopThread and re-filtered through PopupNoticeUtil before each dialog. Each
 * button or cancel listener writes a read record for the notice at the head of mNoticeList and
 * then calls showNoticesByOrder, so the next head is shown until the filtered list is empty and
 * the activity finishes. An event page can instead be shown in a WebView with a bottom bar; the
 * root view's visibility serves as the "page is open" flag, and the static sIsNeedUpdate defers a
 * list reload until that page closes. The static sIsRunning and sInstance flags are shared with
 * other classes in the package, and onPause clearing sIsRunning stops further dialogs from
 * appearing. A subclass can supply its own WebView layout and a rotation code, which picks the
 * dialog builder and wraps the page in a RotatedFrameView.
 */
package jp.quatenex.common.android.popupnotice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;
import jp.quatenex.common.android.popupnotice.res.PopupNoticeResources;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;
import jp.quatenex.common.android.popupnotice.view.DialogBuilder;
import jp.quatenex.common.android.popupnotice.view.RotatedDialogBuilder;
import jp.quatenex.common.android.popupnotice.view.RotatedFrameView;
import jp.quatenex.common.android.popupnotice.view.SystemDialogBuilder;

/**
 * 업데이트, 일반, 이벤트,이벤트 페이지, 터미네이션 공지를 표시하기 위한  다이얼로그를 보여주는 
 * Activity 객체
 * 
 *
 */
public class PopupNoticeShowingActivity extends Activity{

	/**
	 * Rotation codes 0 to 3 that onInitializeRotation returns; they are passed unchanged to
	 * RotatedDialogBuilder and RotatedFrameView, and 0 selects the plain SystemDialogBuilder path.
	 */
	public static final int VIEW_ROTATION_0 = 0;
	public static final int VIEW_ROTATION_90 = 1;
	public static final int VIEW_ROTATION_180 = 2;
	public static final int VIEW_ROTATION_270 = 3;
	
	/**
	 * Intent extra with the language code used for every button and label string; onCreate falls
	 * back to "en" when it is absent.
	 */
	public static final String INTENT_PARAM_LNG_CODE = "param_language_code";
	/**
	 * startActivityWithUri pins the view intent to this package when it is among the apps that can
	 * resolve the URI.
	 */
	private static final String MARKET_PACKAGE_NAME = "com.android.vending";

	/**
	 * Sizes in dp, turned into pixels as (int)(dp * density + 0.5f); at density 1.5 the 38dp bar
	 * height gives (int)(57.5) = 57 px.
	 */
	private static final float CLOSE_BTN_SIDE_PADDING = 10f;
	private static final float CHECK_BOX_LEFT_MARGIN = 13.33f;
	private static final float CHECK_BOX_RIGHT_MARGIN = 6.67f;
	private static final float BOTTOM_BAR_HEIGHT = 38f;

	/** 현재 PopupNoticeShowingActivity가 보여지고 있는지 여부 */
	private static boolean sIsRunning = false;
	/**
	 * Set by onResume while the event page is open, so the list is reloaded when the page is
	 * closed instead of being replaced underneath the WebView.
	 */
	private static boolean sIsNeedUpdate = false;
	/**
	 * Assigned in onCreate and cleared in onDestroy, so getInstance returns null outside that
	 * span.
	 */
	private static PopupNoticeShowingActivity sInstance = null;
	/**
	 * True only when onResume found sIsRunning already false, as after onPause;
	 * syncNoticeWithServer wakes the loop thread only in that case.
	 */
	private boolean mIsShowingResumed = false;
	private static LogObject log = new LogObject("PopupNotice");
	private String mLngCode;
	/**
	 * The head element is the notice currently on screen; every listener records a read for it
	 * before moving on, and showNoticesByOrder replaces this field with the filtered list.
	 */
	private ArrayList<PopupNoticeData> mNoticeList;
	/**
	 * Update notices taken from the loop thread that are marked read together with the update
	 * notice being shown.
	 */
	private ArrayList<PopupNoticeData> mRemovedUpdateNotice;
	private Dialog mCurrentDialog;
	private boolean mEventWebDontShowAgainChecked = false;
	private Drawable mCheckBtnNormal;
	
	/**
	 * Read once in onCreate, so every builder and the rotated frame use the same rotation for the
	 * life of the activity.
	 */
	private int mPopupRotation;
	
	/**
	 * Filled by initEventWebViewIfNotDid, either looked up by the IDs in EventWebViewConfig or
	 * built in code.
	 */
	private ViewGroup mEventCheckLayout;
	private View mEventCheckBox;
	private TextView mEventCloseButton;
	private TextView mEventLabel;
	private WebView mEventWebView;
	private ViewGroup mRootView;
	
	protected static PopupNoticeShowingActivity getInstance() {
		return sInstance;
	}
	
	protected static boolean isRunning() {
		return sIsRunning;
	}
	
	/**
	 * Lets other classes clear the flag; the next onResume then sets it again and marks
	 * mIsShowingResumed.
	 */
	protected static void setRunning(boolean flag) {
		sIsRunning = flag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The static flags are set before anything else so the loop thread can see that the
		// activity is running.
		sInstance = this;
        sIsRunning = true;
        mLngCode = getIntent().getStringExtra(INTENT_PARAM_LNG_CODE);
        if(mLngCode == null) {
        	mLngCode = "en"; 
        }
		// Called during onCreate before any views exist, so an override must return a fixed code
		// and must not rely on views.
		mPopupRotation = onInitializeRotation();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// sIsRunning is only false here after onPause or an outside setRunning(false), so
		// mIsShowingResumed means "resumed a second time".
		if(!sIsRunning) {
			sIsRunning = true;
			mIsShowingResumed = true;
		}
		// While the event page is open the reload is deferred through sIsNeedUpdate; otherwise the
		// list is refreshed and the head dialog is rebuilt, which replaces the one onPause
		// dismissed.
		if(isWebViewVisible()) {
			sIsNeedUpdate = true;
		} else {
			updateNotice();
		}
	}
	
	private boolean isWebViewVisible() {
		// mRootView is null until the page views are built, so the method returns false before
		// that.
		if(mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}
	
	private void updateNotice() {
		// A null or empty list finishes the activity at once; otherwise the removed update notices
		// are fetched again so they match the new list.
		ArrayList<PopupNoticeData> noticeList = PopupNoticeCheckLoopThread.getLastNoticeList();
		if(noticeList != null && !noticeList.isEmpty()) {
			log.debug("updateNotice noticeList cnt:" + noticeList.size()); 
			mNoticeList = noticeList;
			mRemovedUpdateNotice = PopupNoticeCheckLoopThread.getRemovedUpdateNoticeList();
			showNoticesByOrder();
		} else {
			finish();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Clearing the flag makes any later showNoticesByOrder call finish instead of showing a
	    // dialog while the activity is paused.
	    sIsRunning = false;
		if(mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    sInstance = null;
	    //instance members
	    if(mEventWebView != null) {
	    	// Destroying the WebView releases its native resources before the reference is
	    	// dropped.
	    	mEventWebView.destroy();
	    }
	    mNoticeList = null;	
	    mCheckBtnNormal = null;
	    mRootView = null;
	    mEventWebView = null;
		mCurrentDialog = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so it never finishes the activity; while the event
		// page is open it closes the page, records the read using the notice's display interval,
		// and shows the next notice.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if(isWebViewVisible()) {
					closeEventWebView(true, false);
					showNoticesByOrder();
				} 
				break;
			}	
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	
	/**
	 * {@link WebView}구성시, 기본 layout 구성 / View ID를 지정하고자 할 
	 * 경우, 이 메소드를 override 하여 layout, view ID들을 명시하면 됨.
	 * @return 웹뷰 구성 정보 객체 {@link EventWebViewConfig}
	 */
	public EventWebViewConfig onRequestWebViewConfig() {
		// Returning a config switches initEventWebViewIfNotDid to inflating that layout; all six
		// IDs must exist in it, because setText and setOnClickListener are called on the looked-up
		// views without null checks.
		return null;
	}
	
	/**
	 * WebView를 회전시키고자 하는 경우,  회전 각도를 반환하도록 override한다.
	 * @see #VIEW_ROTATION_0
	 * @see #VIEW_ROTATION_90
	 * @see #VIEW_ROTATION_180
	 * @see #VIEW_ROTATION_270
	 * @return 회전 각도 
	 */
	public int onInitializeRotation() {
		// The default keeps dialogs unrotated and uses SystemDialogBuilder.
		return VIEW_ROTATION_0;
	}
	
	private void initEventWebViewIfNotDid() {
		EventWebViewConfig config = onRequestWebViewConfig();
		if(config != null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout's root layout params are not applied
			// until setContentView attaches it.
			mRootView = (ViewGroup)inflater.inflate(config.mLayoutID, null);
			setContentView(mRootView);
			mEventWebView = (WebView)findViewById(config.mWebViewID);
			mEventCheckLayout = (ViewGroup) findViewById(config.mCheckLayoutID);
			mEventCloseButton = (TextView) findViewById(config.mCloseBtnID);
			mEventLabel = (TextView) findViewById(config.mDontShowAgainLabelID);
			mEventCheckBox = findViewById(config.mCheckBoxID);
		}else {
		    // Display density turns the dp constants into pixels; see the rounding example at the
		    // constants.
		    float density = getResources().getDisplayMetrics().density;
		    
		    Drawable bottomBarBG = PopupNoticeResources.getDrawable(this, "images/popup_notice_bottom_bar_bg.9.png");
		    Drawable bottomBarDivider = PopupNoticeResources.getDrawable(this, "images/popup_notice_line_bar.png");
			Drawable closeBtnDrawable = PopupNoticeResources.getButtonDrawable(this);
			mCheckBtnNormal = PopupNoticeResources.getDrawable(this, "images/popup_notice_btn_check.png");
		    
		    // Builds a RelativeLayout with the bottom bar pinned to the bottom and the WebView
		    // filling the space above it; the bar holds the check box group, label, divider and
		    // close button from left to right.
		    mRootView = new RelativeLayout(this);
		    mEventCheckLayout =  new LinearLayout(this);
		    mEventWebView = new WebView(this);
			LinearLayout bottomBar = new LinearLayout(this);
			ImageView divider = new ImageView(this);
			mEventLabel = new TextView(this);
			mEventCloseButton = new Button(this);
			mEventCheckBox = new ImageView(this);
			
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParam.gravity = Gravity.CENTER_VERTICAL;
			bottomBar.addView(mEventCheckLayout, layoutParam);
			
			layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParam.gravity = Gravity.CENTER_VERTICAL;
			mEventCheckBox.setBackgroundDrawable(mCheckBtnNormal);
			// At density 2.0 the margins come to (int)(27.16) = 27 px on the left and (int)(13.84)
			// = 13 px on the right.
			layoutParam.setMargins((int)(CHECK_BOX_LEFT_MARGIN * density + 0.5f), 0, (int)(CHECK_BOX_RIGHT_MARGIN * density + 0.5f), 0);
			mEventCheckLayout.addView(mEventCheckBox, layoutParam);
			
			layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the label take the remaining width, pushing the divider and close
			// button to the right edge.
			layoutParam.weight = 1;
			bottomBar.addView(mEventLabel, layoutParam);
			
			divider.setImageDrawable(bottomBarDivider);
			bottomBar.addView(divider);
			
			layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			int sidePadding = (int)(CLOSE_BTN_SIDE_PADDING * density + 0.5f);
			mEventCloseButton.setBackgroundDrawable(closeBtnDrawable);
			mEventCloseButton.setPadding(sidePadding, 0, sidePadding, 0);
			layoutParam.gravity = Gravity.CENTER;
			bottomBar.addView(mEventCloseButton, layoutParam);
			
		    bottomBar.setBackgroundDrawable(bottomBarBG);
		    bottomBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    
		    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(BOTTOM_BAR_HEIGHT * density + 0.5f));
		    layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    mRootView.addView(bottomBar, layout);
		    bottomBar.setId(1);

		    layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    layout.addRule(RelativeLayout.ABOVE,bottomBar.getId());
		    mRootView.addView(mEventWebView, layout);
		    
		    ViewGroup.LayoutParams rootLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// When a rotation is set, the root goes inside a RotatedFrameView and mRootView is
			// repointed to that wrapper, so later visibility changes hide or show the whole
			// rotated frame.
			if(mPopupRotation == VIEW_ROTATION_0) {
				setContentView(mRootView, rootLayout);
			} else {
				RotatedFrameView rotatedView = new RotatedFrameView(this, mPopupRotation);
				rotatedView.addView(mRootView, rootLayout);
				rootLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				setContentView(rotatedView, rootLayout);
				mRootView = rotatedView;
			}
		  
		    
		}
		
		mEventCloseButton.setText(PopupNoticeResources.getCloseString(mLngCode));
		mEventLabel.setText(PopupNoticeResources.getDontShowAgainString(mLngCode));
		// The group and the check box share the same behavior: a tap on either marks "don't show
		// again" and closes the page at once.
		mEventCheckLayout.setOnClickListener(new DontShowAgainClickListener());
		mEventCheckBox.setOnClickListener(new DontShowAgainClickListener());
		mEventCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickWebviewCloseButton();
			}
		});
		
		
	    mEventWebView.getSettings().setJavaScriptEnabled(true);
	    mEventWebView.setWebChromeClient(new WebChromeClient());
	    mEventWebView.setWebViewClient(new WebViewClient() {
	    	// False while a page is loading, so redirects during a load stay in the WebView; once
	    	// loading has finished, taps on URLs longer than 3 characters open an external
	    	// ACTION_VIEW activity and shorter ones are dropped.
	    	private boolean mWebViewCouldUseExternalLink = true;
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		super.onPageStarted(view, url, favicon);
	    		mWebViewCouldUseExternalLink = false;
	    	}
	    	
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		super.onPageFinished(view, url);
	    		mWebViewCouldUseExternalLink = true;
	    	}
	    	
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		super.shouldOverrideUrlLoading(view, url);
	    		if(!mWebViewCouldUseExternalLink) {
	    			mEventWebView.loadUrl(url);
	    		} else {
		    		if(url != null && url.length() > 3){
		    			Uri uri = Uri.parse(url);
		    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    			view.getContext().startActivity(intent);
		    		} 	
	    		}
	    		// Returning true tells the WebView not to load the URL itself in either branch;
	    		// the in-page case loads it explicitly above.
	    		return true;
	    	}
	    });
	    mEventWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    // The page starts hidden; hiding mRootView is also what makes isWebViewVisible report
	    // false.
	    mRootView.setVisibility(View.GONE);
	}
	
	private class DontShowAgainClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			onClickCheckBoxLayout(v);
		}
	}
	
	/**
	 * Holds resource IDs for a subclass's own event-page layout; the fields are read directly by
	 * initEventWebViewIfNotDid.
	 */
	public static class EventWebViewConfig {
		private int mLayoutID;
		private int mWebViewID;
		private int mCheckLayoutID;
		private int mCheckBoxID;
		private int mCloseBtnID;
		private int mDontShowAgainLabelID;
		
		public EventWebViewConfig(int layoutID,
									int webViewID,
									int checkLayoutID,
									int checkBoxID,
									int closeBtnID,
									int dontShowAgainLabelID) {
			mLayoutID = layoutID;
			mWebViewID = webViewID;
			mCheckLayoutID = checkLayoutID;
			mCheckBoxID = checkBoxID;
			mCloseBtnID = closeBtnID;
			mDontShowAgainLabelID = dontShowAgainLabelID;
		}
	}
	
	/**
	 * Closes the page with the current check box state; if onResume deferred a refresh, the list
	 * is reloaded from the loop thread instead of continuing with the old one.
	 */
	private void onClickWebviewCloseButton() {
		closeEventWebView(true, mEventWebDontShowAgainChecked);
		if(sIsNeedUpdate) {
			sIsNeedUpdate = false;
			updateNotice();
		}else{
			showNoticesByOrder();
		}		
	}
	
	public void onClickCheckBoxLayout(View v) {
		// The flag is set before closing so closeEventWebView records the read with interval 0.
		mEventWebDontShowAgainChecked = true;
		onClickWebviewCloseButton();
	}
	
	private void showEventPageCheckBox() {
		mEventCheckBox.setVisibility(View.VISIBLE);
		mEventLabel.setVisibility(View.VISIBLE);
	}
	
	private void hideEventPageCheckBox() {
		mEventCheckBox.setVisibility(View.GONE);
		mEventLabel.setVisibility(View.GONE);
	}
	
	/**
	 * Synchronized on the activity together with closeEventWebView, which reads the same list
	 * head. The listeners write their read records before calling here, so re-filtering on each
	 * call is how a handled notice leaves the list.
	 */
	private synchronized void showNoticesByOrder() {
		mNoticeList = PopupNoticeUtil.filterNoticeList(this, mNoticeList);
		if(mNoticeList.isEmpty()) {
			finish();
		} else {
			PopupNoticeData notice;
			if(mRootView != null) {
				mRootView.setVisibility(View.GONE);
			}
			try {
				// A failure while reading the head finishes the activity rather than showing
				// nothing.
				notice = mNoticeList.get(0);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
			// Checked after filtering so a paused activity finishes instead of opening a window.
			if(!sIsRunning) {
				finish();
				return;
			}
			
			// makeDialog returns null for EVENT_PAGE and for unknown types, in which case no
			// dialog is shown and mCurrentDialog is null.
			mCurrentDialog = makeDialog(notice);
			if(mCurrentDialog != null) {
				mCurrentDialog.show();	
			}
		}
	}
	
	private DialogBuilder selectDialogBuilder() {
		DialogBuilder builder;
		// Any nonzero rotation code uses the rotated builder; 0 uses the system one.
		if(mPopupRotation != VIEW_ROTATION_0) {
			builder = new RotatedDialogBuilder(this, mPopupRotation);
		} else {
			builder = new SystemDialogBuilder(this);
		}
		return builder;
	}
	
	private Dialog makeDialog(PopupNoticeData notice) {
		PopupNoticeType type = notice.getType();
		Dialog result = null;
		switch (type) {
		case UPDATE:
			// Forced updates, and every maintenance notice, wake the loop thread first, but only
			// when mIsShowingResumed is set.
			if(notice.isForceUpdate()) {
				syncNoticeWithServer();
			}
			result = makeUpdateNotice(notice);
			break;
			
		case NORMAL:
			result = makeNomalNotice(notice);
			break;
			
		case EVENT_POPUP:
			result = makeEventPopupNotice(notice);
			break;
			
		case EVENT_PAGE:
			result = null;
			// An event-page entry opens no dialog; its head notice is recorded as read with
			// interval 0f and the page view is hidden.
			closeEventWebView(true, true);
			break;
			
		case MAINTENANCE:
			syncNoticeWithServer();
			result = makeMaintenanceNotice(notice);
			break;
			
		default:
			result = null;
			break;
		}
		
		return result;
	}
	
	/**
	 * With a link, both buttons record the read through the close listener and the positive one
	 * also opens the link; without a link, a single confirm button does the same as close. A
	 * cancel is recorded with the notice's own interval.
	 */
	private Dialog makeNomalNotice(PopupNoticeData notice) {
		DialogBuilder builder = selectDialogBuilder();
		
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		builder.setCancelable(true);
		
		String link = notice.getLinkURL();
		if(link != null && link.length() > 0) {
			//add setPositiveButton	(Goto Link), setNegativeButton(Close) 
			builder.setPositiveButton(PopupNoticeResources.getNormalLink(mLngCode), 
										new NormalLinkButtonClickListener(notice));
			builder.setNegativeButton(PopupNoticeResources.getCloseString(mLngCode), 
										new NormalCloseButtonClickListener(notice));
		} else {
			//add setPositiveButton (Confirm)
			builder.setPositiveButton(PopupNoticeResources.getConfirmString(mLngCode),
										new NormalCloseButtonClickListener(notice));
		} 
		builder.setOnCancelListener(new NormalCancelListener(notice));
		
		return builder.create();
	}
	
	/**
	 * A non-forced update also marks every entry in mRemovedUpdateNotice as read, whichever button
	 * or cancel is used. A forced update cannot be cancelled, and its only button opens the link
	 * without writing a read record.
	 */
	private Dialog makeUpdateNotice(PopupNoticeData notice) {
		DialogBuilder builder = selectDialogBuilder();
		
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		if(!notice.isForceUpdate()) {
			builder.setCancelable(true);
			builder.setPositiveButton(PopupNoticeResources.getUpdateLinkString(mLngCode), 
										new NormalLinkButtonClickListener(notice, 
												mRemovedUpdateNotice));
			// With a display interval of exactly 0, only a close button is offered; otherwise
			// "later" records the normal interval and "don't show again" records -1f.
			if(notice.getDisplayInterval() == 0) {
				//displayInterval가 0일때 보여지는 구성
				builder.setNeutralButton(PopupNoticeResources.getCloseString(mLngCode), 
											new NormalCloseButtonClickListener(notice,
													mRemovedUpdateNotice));
			} else {
				builder.setNeutralButton(PopupNoticeResources.getLaterString(mLngCode), 
											new NormalCloseButtonClickListener(notice,
													mRemovedUpdateNotice));
				builder.setNegativeButton(PopupNoticeResources.getDontShowAgainString(mLngCode), 
											new DontShowAgainButtonListener(notice, 
													mRemovedUpdateNotice));
			}
			builder.setOnCancelListener(new NormalCancelListener(notice, 
					mRemovedUpdateNotice));
		} else {
			builder.setCancelable(false);
			builder.setPositiveButton(PopupNoticeResources.getUpdateLinkString(mLngCode), 
									new ForceUpdateLinkButtonListener(notice));
		}

		return builder.create();
	}
	
	private Dialog makeEventPopupNotice(PopupNoticeData notice) {
		DialogBuilder builder = selectDialogBuilder();
		
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		builder.setCancelable(true);
		String link = notice.getLinkURL();
		if(link != null && link.length() > 0) {
			//add setPositiveButton(go link)
			notice.setLinkURL(PopupNoticeManager.transformUrl(notice.getLinkURL()));
			builder.setPositiveButton(PopupNoticeResources.getEventLinkString(mLngCode), 
										new NormalLinkButtonClickListener(notice));
		} 
		
		if(notice.getDisplayInterval() == 0) {
			//displayInterval이 0인 경우이므로 close만 제공한다.
			builder.setNeutralButton(PopupNoticeResources.getCloseString(mLngCode), 
										new NormalCloseButtonClickListener(notice));
		} else {
			builder.setNeutralButton(PopupNoticeResources.getLaterString(mLngCode), 
										new NormalCloseButtonClickListener(notice));
			builder.setNegativeButton(PopupNoticeResources.getDontShowAgainString(mLngCode), 
										new DontShowAgainButtonListener(notice));
		}
		builder.setOnCancelListener(new NormalCancelListener(notice));
		
		return builder.create();
	}
	
	/**
	 * Nothing here writes a read record, so the maintenance notice stays at the head; each exit
	 * path sends the task to the back. The link needs more than 3 characters, while other notice
	 * types accept any non-empty link.
	 */
	private Dialog makeMaintenanceNotice(PopupNoticeData notice) {
		DialogBuilder builder = selectDialogBuilder();
		
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		builder.setCancelable(true);
		
		String link = notice.getLinkURL();
		if(link != null && link.length() > 3) {
			builder.setPositiveButton(PopupNoticeResources.getMaintenanceLinkString(mLngCode), 
										new LinkAndTerminateButtonClickListener(notice));
		} 
		
		builder.setNegativeButton(PopupNoticeResources.getTerminateString(mLngCode), 
									new TerminateButtonListener());	
		builder.setOnCancelListener(new TerminateCancelListener(notice));
		return builder.create();
	}
	
	/********************************************************************
	 * Event Handle Classes
	 ********************************************************************/
	private class NormalCloseButtonClickListener implements DialogInterface.OnClickListener{

		/** 공지 정보*/
		protected PopupNoticeData mNotice;
		
		/** 동시에 업데이트된 공지 정보*/
		protected ArrayList<PopupNoticeData> mAdditionalNoticeList;
		
		
		/**
		 * Construct NormalCloseButtonClickListener
		 * 
		 * @param notice notice information 
		 */
		public NormalCloseButtonClickListener(PopupNoticeData notice) {
			super();
			mNotice = notice;
		}
		
		/**
		 * Construct NormalCloseButtonClickListener
		 * 
		 * @param notice notice information
		 * @param additionalNoticeList additional notice information
		 */
		public NormalCloseButtonClickListener(PopupNoticeData notice,
				ArrayList<PopupNoticeData> additionalNoticeList) {
			super();
			mNotice = notice;
			mAdditionalNoticeList = additionalNoticeList;
		}
		
		
		/*
		 (non-Javadoc)
		 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
		 */
		public void onClick(DialogInterface dialog, int which) {
			// Order matters: the read records must be written before showNoticesByOrder re-filters
			// the list, or the same notice would be shown again.
			dialog.dismiss();
			PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, 
					mNotice.getSeq(), mNotice.getDisplayInterval());
			addNoticeListReadSeq();
			showNoticesByOrder();
		}
		
		/** 
		 * marks each additional notice as read with its own display interval
		 */
		protected void addNoticeListReadSeq() {
			// Null when the single-argument constructor was used, in which case only the main
			// notice is recorded.
			if(mAdditionalNoticeList != null) {
				int size = mAdditionalNoticeList.size();
				for (int i = 0; i < size; i++) {
					PopupNoticeData additionalNotice = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, 
							additionalNotice.getSeq(), 
							additionalNotice.getDisplayInterval());
				}
			}
		}
		
	}
	
	/**
	 * Extends the close behavior, so pressing the link button also records the read and advances
	 * the list before the link opens.
	 */
	private class NormalLinkButtonClickListener 
		extends NormalCloseButtonClickListener {
			
		/**
		 * Construct NormalLinkButtonClickListener 
		 * @param notice notice information
		 */
		public NormalLinkButtonClickListener(PopupNoticeData notice) {
			super(notice);
		}
		
		/**
		 * Construct NormalLinkButtonClickListener 
		 * 
		 * @param notice notice information
		 * @param additionalNoticeList additional notice informaion
		 */
		public NormalLinkButtonClickListener(PopupNoticeData notice,
				ArrayList<PopupNoticeData> additionalNoticeList) {
			super(notice, additionalNoticeList);
		}
		
		public void onClick(DialogInterface dialog, int which) {
			// The read record and showNoticesByOrder in super.onClick run before the link is
			// opened. If launching fails and no dialog is showing, the list is shown again.
			super.onClick(dialog, which);
			
			Uri uri = Uri.parse(mNotice.getLinkURL());
			if(uri == null) {
				if(mCurrentDialog == null || !mCurrentDialog.isShowing()) {
					showNoticesByOrder();
				}
			} else {
				try {
					// If no activity can handle the URI, startActivity throws; the catch below
					// then shows the next notice unless a dialog is already up.
					startActivityWithUri(PopupNoticeShowingActivity.this, uri);
				} catch (Exception e) {
					e.printStackTrace();
					//show next notice
					if(mCurrentDialog == null || !mCurrentDialog.isShowing()) {
						showNoticesByOrder();
					}
				}
			}		
		}
		
	}
	
	/**
	 * Like the close listener, but it records -1f instead of each notice's display interval, for
	 * both the main notice and the additional ones.
	 */
	private class DontShowAgainButtonListener implements DialogInterface.OnClickListener {
		
		/** 공지 정보 */
		private PopupNoticeData mNotice;
		
		/** 연속된 공지 정보 */
		private ArrayList<PopupNoticeData> mAdditionalNoticeList;

		/**
		 * construct DontShowAgainButtonListener
		 * @param notice 공지 정보 
		 */
		public DontShowAgainButtonListener(PopupNoticeData notice) {
			super();
			mNotice = notice;
		}
		
		/** 
		 * construct DontShowAgainButtonListener
		 *  
		 * @param notice 공지 정보
		 * @param additionalNoticeList 연속된 공지 정보
		 */
		public DontShowAgainButtonListener(PopupNoticeData notice,
				ArrayList<PopupNoticeData> additionalNoticeList) {
			super();
			mNotice = notice;
			mAdditionalNoticeList = additionalNoticeList;
		}
		
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Written before showNoticesByOrder so the filter can drop this notice.
			PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, 
					mNotice.getSeq(), -1f);
			addNoticeListReadSeq();
			showNoticesByOrder();	
		}
		
		private void addNoticeListReadSeq() {
			if(mAdditionalNoticeList != null) {
				int size = mAdditionalNoticeList.size();
				for (int i = 0; i < size; i++) {
					PopupNoticeData additionalNotice = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, 
							additionalNotice.getSeq(), -1f);
				}
			}
		}
		
	}
	
	private class ForceUpdateLinkButtonListener implements DialogInterface.OnClickListener {
		
		private PopupNoticeData mNotice;
		
		public ForceUpdateLinkButtonListener(PopupNoticeData notice) {
			super();
			mNotice = notice;
		}
		public void onClick(DialogInterface dialog, int which) {
			// No read record and no explicit dismiss here; only a failed launch moves on through
			// showNoticesByOrder.
			Uri uri = Uri.parse(mNotice.getLinkURL());
			if(uri != null) {
				try {
					startActivityWithUri(PopupNoticeShowingActivity.this, uri);
				} catch (Exception e) {
					//show next notice
					e.printStackTrace();
					showNoticesByOrder();
				}
			}
		}
		
	}
	
	private class NormalCancelListener implements DialogInterface.OnCancelListener {
		
		private PopupNoticeData mNotice;
		private ArrayList<PopupNoticeData> mAdditionalNoticeList;

		public NormalCancelListener(PopupNoticeData notice) {
			super();
			mNotice = notice;
		}
		
		public NormalCancelListener(PopupNoticeData notice,
				ArrayList<PopupNoticeData> additionalNoticeList) {
			super();
			mNotice = notice;
			mAdditionalNoticeList = additionalNoticeList;
		}
		
		/*
		 (non-Javadoc)
		 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
		 */
		public void onCancel(DialogInterface dialog) {
			// A back press or outside tap is recorded the same way as the close button, with each
			// notice's own display interval.
			PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, 
					mNotice.getSeq(), mNotice.getDisplayInterval());
			if(mAdditionalNoticeList != null) {
				int size = mAdditionalNoticeList.size();
				for (int i = 0; i < size; i++) {
					PopupNoticeData additionalNotice = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, 
							additionalNotice.getSeq(), additionalNotice.getDisplayInterval());
				}
			}
			showNoticesByOrder();
		}
	}
	
	private class TerminateButtonListener implements DialogInterface.OnClickListener {

		/**
		 * Dismisses the dialog and then sends the task to the back without recording the notice as
		 * read.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			forceFinishApplication();
		}
		
	}
	
	private class TerminateCancelListener implements DialogInterface.OnCancelListener {
		
		/**
		 * The notice argument is accepted but not stored; cancelling only sends the task to the
		 * back.
		 */
		public TerminateCancelListener(PopupNoticeData notice) {
		}
		
		/*
		 (non-Javadoc)
		 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
		 */
		public void onCancel(DialogInterface dialog) {
			forceFinishApplication();
		}
	}
	
	private class LinkAndTerminateButtonClickListener implements DialogInterface.OnClickListener {
		
		private PopupNoticeData mNotice;
		
		public LinkAndTerminateButtonClickListener(PopupNoticeData notice) {
			mNotice = notice;
		}
		
		/**
		 * The task is sent to the back only after a successful launch; if the launch throws, the
		 * exception is printed and the dialog is left as it is.
		 */
		public void onClick(DialogInterface dialog, int which) {
			Uri uri = Uri.parse(mNotice.getLinkURL());
			if(uri == null) {
				forceFinishApplication();
			} else {
				try {
					startActivityWithUri(PopupNoticeShowingActivity.this, uri);
					forceFinishApplication();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
		
	}
	
	/********************************************************************
	 * WebView Event Page
	 ********************************************************************/
	private synchronized void closeEventWebView(boolean checkReadStatus, boolean dontShowAgain) {
		PopupNoticeData notice;
		// An empty or null list makes the lookup throw, and the activity finishes instead of
		// recording anything.
		try {
			notice = mNoticeList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		// With checkReadStatus false nothing is recorded and the page is only hidden; with "don't
		// show again" the interval passed is 0f, otherwise the notice's display interval.
		if(checkReadStatus) {
			if(dontShowAgain) {
				PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, notice.getSeq(), 0f);
			} else {
				PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this, notice.getSeq(), notice.getDisplayInterval());
			}
			
		} 
		if(mRootView != null){
			if(checkReadStatus) {
				// The page content is cleared only when the notice is recorded, before the page
				// view is hidden.
				mEventWebView.clearView();
			}
			mRootView.setVisibility(View.GONE);
		}
	}
	
	/********************************************************************
	 * force FinishApplication
	 ********************************************************************/
	private void forceFinishApplication() {
		// Moves the whole task to the background rather than finishing the activity, so its state
		// and the static flags stay as they are.
		moveTaskToBack(true);
	}
	
	/********************************************************************
	 * Sync Notice Immediately
	 ********************************************************************/
	private void syncNoticeWithServer() {
		// Only a resumed activity wakes the loop thread, so a first display does not trigger an
		// extra server check.
		if(mIsShowingResumed) {
			PopupNoticeCheckLoopThread.getInstance().justWakeUp();
		}
	}
	
	/********************************************************************
	 * Utility method
	 ********************************************************************/
	private static void startActivityWithUri(Context context, Uri uri) throws Exception {
		// The caller handles failures; startActivity throws when nothing can resolve the intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		int size = list.size();
		// If the market package is among the apps that resolve the URI, the intent is limited to
		// it, so the system does not ask the user to choose an app.
		for (int i = 0; i < size; i++) {
		    ResolveInfo info = list.get(i);
		    if(info.activityInfo.packageName != null 
		    		&& info.activityInfo.packageName.equalsIgnoreCase(MARKET_PACKAGE_NAME)) {
		    	intent.setPackage(MARKET_PACKAGE_NAME);
		    	break;
		    }
		}
		// Adds the new-task flag before launching.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
