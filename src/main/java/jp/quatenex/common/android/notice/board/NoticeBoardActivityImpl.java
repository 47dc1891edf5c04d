package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.R;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.BoardInfo;

/**
 * The board screen's work: a title bar over a WebView that shows the notice, help or terms pages.
 */
public class NoticeBoardActivityImpl {
	public static final String EXTRA_CATEGORY = "category";
	public static final String EXTRA_DOCUMENT_ID = "documentId";
	public static final String EXTRA_TIMESTAMP = "timestamp";

	private static final LogObject log = new LogObject("LAN-NoticeBoard");

	private final Activity activity;
	private BoardInfo boardInfo;
	private WebViewClient webViewClient;
	private LinearLayout rootView;
	private WebView webView;

	public NoticeBoardActivityImpl(Activity activity) {
		this.activity = activity;
	}

	public static void startActivityWithBoard(Context context, String category, long timestamp) {
		start(context, category, null, timestamp);
	}

	public static void startActivityWithContent(Context context, String category, String documentId) {
		start(context, category, documentId, 0);
	}

	public static void startActivityWithContentExpand(Context context, String category, String documentId, long timestamp) {
		start(context, category, documentId, timestamp);
	}

	private static void start(Context context, String category, String documentId, long timestamp) {
		Intent intent = new Intent(context, BoardConfig.getBoardActivity());
		intent.putExtra(EXTRA_CATEGORY, category);
		intent.putExtra(EXTRA_DOCUMENT_ID, documentId);
		intent.putExtra(EXTRA_TIMESTAMP, timestamp);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public BoardInfo initBoardInfo() {
		boardInfo = BoardManager.getBoardInfo(activity.getIntent().getStringExtra(EXTRA_CATEGORY));
		return boardInfo;
	}

	public void setWebViewClient(WebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	public LinearLayout makeRootView() {
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(rootView);
		return rootView;
	}

	/** Title bar: the app name and a close button. */
	public void addHeader(LinearLayout root) {
		LinearLayout header = new LinearLayout(activity);
		header.setBackgroundResource(R.drawable.v2_img_topbar_bg);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(activity);
		title.setText(R.string.app_name);
		title.setTextColor(Color.WHITE);
		title.setPadding(24, 0, 0, 0);
		header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button close = new Button(activity);
		close.setText(jp.quatenex.lineplay.android.R.string.notice_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		header.addView(close);
		root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** The WebView, loading the page of the category (a document's page when one is given). */
	public void makeContentView() {
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		if (webViewClient != null) {
			webView.setWebViewClient(webViewClient);
		}
		rootView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		webView.loadUrl(pageUrl());
	}

	String pageUrl() {
		Intent intent = activity.getIntent();
		String documentId = intent.getStringExtra(EXTRA_DOCUMENT_ID);
		long timestamp = intent.getLongExtra(EXTRA_TIMESTAMP, 0);
		String url;
		if (LineNoticeConsts.BOARD_CATEGORY_HELP.equals(boardInfo.category)) {
			url = ApiHelper.getBoardWebHelpUrl(true);
		} else if (LineNoticeConsts.BOARD_CATEGORY_TERMS.equals(boardInfo.category)) {
			url = ApiHelper.getBoardWebTermsUrl(documentId == null ? "" : documentId);
		} else {
			url = ApiHelper.getBoardWebUrl(documentId == null ? "" : documentId);
		}
		Uri.Builder builder = Uri.parse(AppConfig.serverUrl(url)).buildUpon()
				.appendQueryParameter(ApiHelper.PARAM_LANGUAGE, LineNoticeConfig.getLanguage())
				.appendQueryParameter(ApiHelper.PARAM_COUNTRY, LineNoticeConfig.getCountry())
				.appendQueryParameter(ApiHelper.PARAM_USERHASH, ApiHelper.makeUserHash());
		if (timestamp > 0) {
			builder.appendQueryParameter(ApiHelper.PARAM_TIMESTAMP, timestamp + "");
		}
		if (boardInfo.newMarkTerm > 0) {
			builder.appendQueryParameter(ApiHelper.PARAM_NEWTERM, boardInfo.newMarkTerm + "");
		}
		return builder.build().toString();
	}

	public void onCreate(Bundle savedInstanceState) {
		if (BoardConfig.getOrientation() != -1) {
			activity.setRequestedOrientation(BoardConfig.getOrientation());
		}
	}

	public void onResume() {
		webView.onResume();
	}

	public void onPause() {
		webView.onPause();
	}

	public void onStop() {
	}

	public void onDestroy() {
		webView.destroy();
	}

	/** True when the WebView went back a page. */
	public boolean onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {
		log.debug("page started " + url);
	}

	public void webViewOnPageFinished(WebView view, String url) {
		log.debug("page finished " + url);
	}

	/**
	 * Pages of the board hosts and of BoardConfig's valid user hosts load in place; other web
	 * pages open outside; any other scheme goes to the listener as an app link.
	 */
	public boolean webViewShouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			LineNoticeConfig.getListener().onReceiveAppLink(url);
			return true;
		}
		String host = uri.getHost();
		if (isHostOf(host, ApiHelper.getNoticeBoardHost()) || isHostOf(host, ApiHelper.getHelpHost())
				|| isHostOf(host, ApiHelper.getTermsHost()) || BoardConfig.getValidUserHosts().contains(host)) {
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}

	private static boolean isHostOf(String host, String origin) {
		return !StringUtils.isEmpty(host) && host.equalsIgnoreCase(Uri.parse(AppConfig.serverUrl(origin)).getHost());
	}

	public void webViewOnReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		log.error("page error " + errorCode + " " + description + " " + failingUrl);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
