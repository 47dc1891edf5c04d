/*
 * Fetches popup notices from a notice server on a background thread and shows them one at a time
 * as dialogs on the UI thread. doInBackground sends a GET with app, language, OS, API version and
 * format parameters to the host given as the first argument, parses the XML reply with
 * PopupNoticeXmlHandler and copies the parsed notices into outList. onPostExecute, only on
 * SUCCESS, filters and reorders that list into sNoticeList and shows its first entry. Each dialog
 * button or cancel records the notice as read through PopupNoticeUtil and calls showNoticesByOrder
 * again, which re-filters the list and shows whatever is now first. The dialog lives in a static
 * field, so a new dialog from any instance dismisses the one before it.
 */
package jp.quatenex.lineplay.android.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.android.commons.net.SimpleHttpClient;
import jp.quatenex.common.android.popupnotice.control.PopupNoticeXmlHandler;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;
import jp.quatenex.common.android.popupnotice.util.PopupNotiListSpliter;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Run with execute(host, appName, languageCode); the result code is SUCCESS, FAIL_NETWORK or
 * FAIL_SERVER_ERROR, and any other outcome than SUCCESS ends the task without a dialog.
 */
public class GetCommonNoticeTask extends AsyncTask<String,  Integer, PopupNoticeResult>{

	private ArrayList<PopupNoticeData> mNoticeList;
	/**
	 * Update notices the splitter took out of the shown list; they are never displayed, but the
	 * non-forced update dialog's buttons and cancel record them as read together with the notice
	 * on screen.
	 */
	private ArrayList<PopupNoticeData> mRemovedUpdateNotice;
	
	// 앱노티스 서버 URL	
	public static final String HOST_URL_REAL = "http://popup-svc.example/notice/list.nhn";
	/**
	 * None of these hosts is read in this class; the host actually requested is whatever arrives
	 * as params[0].
	 */
	public static final String HOST_URL_BETA = "http://popup-svc-beta.example/notice/list.nhn";
	public static final String HOST_URL_ALPHA = "http://popup-svc-dev.example:20093/notice/list.nhn";
	
	private static final String TAG = GetCommonNoticeTask.class.getSimpleName();
	
	// 앱 이름
	private static final String PARAM_APP = "app";
	// 사용 할 언어코드
	private static final String PARAM_LANGUAGE = "lng";
	public static final String INTENT_PARAM_LNG_CODE = "param_language_code";
	// OS: ANDROID
	private static final String PARAM_OS = "os";
	private static final String OS_NAME = "android";
	// api 버젼
	private static final String PARAM_API_VER = "api";
	// 리턴 타입 JSON , XML 등
	private static final String PARAM_FORMAT = "fmt";

	private static final String API_VER = "2.2";
	
	/**
	 * Shared by every instance, so at most one notice dialog is held at a time; initDialog and
	 * doInBackground dismiss it before anything new is shown.
	 */
	static Dialog dialog=null;
	
	// 등록된 공통 공지의 리스트 노트 : 업데이트 공지사항을 jvm 메모리 상에 캐쉬로 보유한다 
    private ArrayList<PopupNoticeData> sNoticeList = new ArrayList<PopupNoticeData>();
    private ArrayList<PopupNoticeData> sRemovedUpdateNoticeList = new ArrayList<PopupNoticeData>();	
    
    private static final String MARKET_PACKAGE_NAME = "com.android.vending";
    
    
    
    Context mContext = null;
    /**
     * Written in doInBackground and read in onPostExecute; it keeps its previous (initially empty)
     * contents when the request or parse yields no list, because it is only replaced when
     * resultList is non-null.
     */
    ArrayList<PopupNoticeData> outList = new ArrayList<PopupNoticeData>();
    /**
     * These views belong to the most recent dialog built by initDialog, so setButton and the text
     * setters must only run after initDialog has returned.
     */
    private TextView btn_left = null;
    private TextView btn_mid = null;
    private TextView btn_right = null;
    private TextView btn_center = null;
    private TextView txt_title = null;
    private TextView txt_contents = null;
    
    
    
    public GetCommonNoticeTask(Context context) {
    	mContext = context;
    }

    /**
     * Dismisses any earlier dialog, builds a fresh one from the common_notice layout and rebinds
     * the button and text fields to its views.
     */
    private Dialog initDialog() {
    	if(dialog!=null) 
    		dialog.dismiss();
    	

		dialog = new Dialog(mContext);
		
		// The no-title feature has to be requested before setContentView, and setContentView must
		// come before the findViewById lookups below or they find nothing.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_notice);

		btn_left = (TextView) dialog.findViewById(R.id.btn_left);
		btn_mid = (TextView) dialog.findViewById(R.id.btn_mid);
		btn_right = (TextView) dialog.findViewById(R.id.btn_right);
		btn_center = (TextView) dialog.findViewById(R.id.btn_center);
		txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_contents = (TextView) dialog.findViewById(R.id.txt_contents);
		
		return dialog;
		
    }
    
	public class NoticeData {
		String title;
		String contentsSnippet;
		String userNick;
	}


	// params[0] = 호스트 주소
	// params[1] = 앱 이름 
	// params[2] = 디비이스에 설정된 언어 정보 
	
	@Override
	protected PopupNoticeResult doInBackground(String... params) {
		
		// Runs off the UI thread: builds the query, performs the GET, parses the XML body and
		// stages the notices in outList for onPostExecute.
		SimpleHttpClient httpClient = new SimpleHttpClient();

		PopupNoticeResult result = new PopupNoticeResult();
		// The code starts as SUCCESS and later steps only downgrade it: a request exception gives
		// FAIL_NETWORK, while a handler error message or a parse exception gives
		// FAIL_SERVER_ERROR.
		result.code = PopupNoticeResult.ResultCode.SUCCESS;
		
		String sHost = params[0];
		String appName = params[1];
		String languageCode = params[2];
		
		NameValuePairList param = makeParams(appName, languageCode);
		
		HttpResponse response = null;
		
		if(dialog!=null)
			dialog.dismiss();
				
		try {
			if (AppConfig.isDebug()) {
				Log.v("PopupNotice","PopupNotice request: " + sHost +" "+params);
			}

			// request
			response = httpClient.get(sHost, param);
			
		} catch (Exception e) {
			e.printStackTrace();
			result.code = PopupNoticeResult.ResultCode.FAIL_NETWORK;
		}
		PopupNoticeXmlHandler parseHandler = new PopupNoticeXmlHandler();
		ArrayList<PopupNoticeData> resultList = null;
			
		// When the GET threw, response is still null, parsing is skipped and resultList stays
		// null, so outList is left untouched.
		if(response != null) {
			try {
				// 공지 XML 파싱
				
				SAXParserFactory spf = SAXParserFactory.newInstance();
				
				Log.e("", "HttpClient : "+response.toString());
				SAXParser parser = spf.newSAXParser();
				XMLReader xr = parser.getXMLReader();
				// 외부 엔티티는 해석하지 않는다
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				xr.setContentHandler(parseHandler);
				xr.setErrorHandler(parseHandler);
				HttpEntity httpEntity = response.getEntity();
				InputStream inputStream = httpEntity.getContent();
				InputSource inputSource = new InputSource(inputStream);

				xr.parse(inputSource); // http 로부터 받은 데이터로 실제 파싱을 시작하는 코드.
				
				resultList = parseHandler.getNoticeList();
				// A non-empty error message from the handler marks a server error even if a list
				// was parsed; that list is still copied into outList, but onPostExecute stops
				// before using it.
				result.message = parseHandler.getErrorMessage();
				if(!StringUtils.isEmpty(result.message)){
					result.code = PopupNoticeResult.ResultCode.FAIL_SERVER_ERROR;
				}
			} catch(Exception e){
				e.printStackTrace();
				result.code = PopupNoticeResult.ResultCode.FAIL_SERVER_ERROR;
				result.message = "XML parse error.";
			} finally {
				// The finally block releases the entity and closes the client whether parsing
				// succeeded or not; the null-response case below closes the client on the other
				// path.
				SimpleHttpClient.consumeContent(response);
				// http 연결 해제
				if(httpClient != null) {
					httpClient.close();
				}
			}
		}
		
		if(response == null) {
			httpClient.close();
		}
		if(outList != null && resultList != null) {
			outList.clear();
			outList.addAll(resultList);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(PopupNoticeResult result) {
		super.onPostExecute(result);
		try {
			CustomLog.d(TAG, "PopupNotice response: " + result.code + "  " + result.message);
			
			Log.i("PopupNotice", "ReceiveNoticeList result: " + result.code + ", Message: " + result.message);
			
			// Any non-success code returns here after logging, so a failed fetch never filters or
			// shows anything.
			if (result.code != PopupNoticeResult.ResultCode.SUCCESS) {
				return;
			}
			
			// 받은 공지 목록을 필터링한다.
			filterNoticeList(outList);
			// 내려온 노트를 필터링 한 후  _ 노트를 보여줄 것이 남아 있으면 화면에 표시 시작한다.
			if(sNoticeList != null && sNoticeList.size() > 0) {
				showNoticesByOrder();
			}  // end if     			
				
		} catch (Exception e) {
			e.printStackTrace();
		}			
		
		
		
	}
	
	
	
	
	
	

	
	/**
	 * Builds the query pairs; app and lng are added whenever non-null, including empty strings,
	 * while os, api and fmt are always added. Example: app "x" and lng null give app=x,
	 * os=android, api=2.2, fmt=XML.
	 */
	private static NameValuePairList makeParams(String app, String lng) {
		NameValuePairList nvp = new NameValuePairList(5);
			
		if (app != null && app.length() >= 0) {
			nvp.add(PARAM_APP, app);
		}
		if (lng != null && lng.length() >= 0) {
			nvp.add(PARAM_LANGUAGE, lng);
		}
		nvp.add(PARAM_OS, OS_NAME);
		nvp.add(PARAM_API_VER, API_VER);
		nvp.add(PARAM_FORMAT, ResponseFormat.XML.toString());
		return nvp;
	}

	/**
	 * Only XML is used in the request; its name is what goes into the fmt parameter.
	 */
	public enum ResponseFormat {
		JSON,
		XML,
	}
	
	
	/* -------------------------------------------
	 * 내려온 노트에 대해서 처리한다 *.중요: notice 이게 null 이면 안된다. 
	 --------------------------------------------- */
	private void filterNoticeList( ArrayList<PopupNoticeData> notice) {

		// Called with outList, which is created with the task and never set to null in this class.
		CustomLog.d("GetCommonNoticeTask", "filterNoticeList notice count: " + notice.size());

		synchronized (this) {

			// The list is first filtered by PopupNoticeUtil using the context, then the splitter
			// yields the ordered list to show and the update notices to drop.
			sNoticeList = PopupNoticeUtil.filterNoticeList(mContext, notice);
			
			// 보여주지 말아야 할 업데이트 캐싱 처리, 보여주어야 할 것에서 제거 처리
			PopupNotiListSpliter localSpliter = new PopupNotiListSpliter(sNoticeList);
			
			sNoticeList = localSpliter.getReOrderList(); // 정렬처리된 내역
			mRemovedUpdateNotice = localSpliter.getRemoveList(); // 보여주지 말아야할 내역들 
			
			CustomLog.d("GetCommonNoticeTask", "filterNoticeList filtered count: " + sNoticeList.size());
		} // end synchronized block
	}

	/* --------------------------------------------------------. 
	 *  하나씩 하나씩 공지를 보여주는 메서드.
	 * --------------------------------------------------------- */
	private synchronized void showNoticesByOrder() 
	{
		// Filtering again on every call means read records written by a listener just before
		// calling this are taken into account; when the result is empty no dialog is shown and the
		// chain ends.
		sNoticeList = PopupNoticeUtil.filterNoticeList(mContext, sNoticeList);
		if (!sNoticeList.isEmpty()) {
			PopupNoticeData n = null;
		
			try {
				// 첫번째 공지를 꺼낸다. 
				n = sNoticeList.get(0);
			} catch (Exception e) {
				e.printStackTrace();
				
				return;
			}
			
			showDialog(n);
		} 
	}

		
	private void showDialog(final PopupNoticeData notice) 
	{
		PopupNoticeType type = notice.getType();
		
		// A type with no case here shows no dialog and records nothing, so this call ends the
		// sequence.
		switch (type) {
		case NORMAL:
			showNomalNotice(notice);
			break;
		case UPDATE:
			showUpdateNotice(notice);
			break;
		case EVENT_POPUP:
			showEventPopupNotice(notice);
			break;
		}
	}

	/**
	 * With a non-empty link the user gets close and link buttons, otherwise a single confirm
	 * button; every path records the notice with its display interval and moves on.
	 */
	private void showNomalNotice(final PopupNoticeData notice) 
	{
		Dialog dialog = initDialog();

		dialog.setCancelable(true);

		String link = notice.getLinkURL();
		

		txt_title.setText(notice.getTitle());
		txt_contents.setText(notice.getContent());
		
		
		// A null or empty link both take the one-button branch.
		if (link != null && link.length() > 0) {
			setButton(2);
			
			btn_left.setText(mContext.getString(R.string.dialog_CLOSE));
			btn_left.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice));
			btn_right.setText(mContext.getString(R.string.dialog_NOTICE_LINK));
			btn_right.setOnClickListener(new NormalLinkButtonClickListener(dialog, notice));
       } else {
			setButton(1);
			btn_center.setText(mContext.getString(R.string.dialog_CONFIRM));
			
			btn_center.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice));
		}

		// cancel (back key),해당 noticeId를 설정 후 다음 noticeId가 있다면 보여준다 
		dialog.setOnCancelListener(new NormalCancelListener(notice));
		dialog.show();
	}
	

	/**
	 * Non-forced update notices can be cancelled and every action also marks the removed update
	 * notices as read; a display interval of 0 gives two buttons, anything else adds a
	 * do-not-show-again choice.
	 */
	private void showUpdateNotice(final PopupNoticeData notice) {

		Dialog dialog = initDialog();

		txt_title.setText(notice.getTitle());
		txt_contents.setText(notice.getContent());

		if (!notice.isForceUpdate()) { // 강제 업데이트 경우가 아닌 경우
			// cancelable
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new NormalCancelListener(notice, mRemovedUpdateNotice));

			// 빈도가 0 _ '닫기, 업데이트' 형태.	 
			if (notice.getDisplayInterval() == 0) { 
				setButton(2);

				btn_left.setText(mContext.getString(R.string.dialog_UPDATE_LINK));
				btn_left.setOnClickListener(new NormalLinkButtonClickListener(dialog, notice, mRemovedUpdateNotice));
				btn_right.setText(mContext.getString(R.string.dialog_CLOSE));
				btn_right.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice, mRemovedUpdateNotice));

			// 빈도가 있음. '다시보지않기, 나중에, 업뎃'
			} else {	 
				setButton(3);

				btn_left.setText(mContext.getString(R.string.dialog_DONT_SHOW_AGAIN));
				btn_left.setOnClickListener(new DontShowAgainButtonListener(dialog,notice, mRemovedUpdateNotice));
				btn_mid.setText(mContext.getString(R.string.dialog_LATER));
				btn_mid.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice, mRemovedUpdateNotice));
				btn_right.setText(mContext.getString(R.string.dialog_UPDATE_LINK));
				btn_right.setOnClickListener(new NormalLinkButtonClickListener(dialog, notice, mRemovedUpdateNotice));
			} 
		} else { // 강제 업데이트
			// A forced update cannot be cancelled by back key or outside touch, and its only
			// button launches the link without dismissing the dialog or recording the notice as
			// read.
			dialog.setCancelable(false);
			setButton(1);

			btn_center.setText(mContext.getString(R.string.dialog_UPDATE_LINK));
			btn_center.setOnClickListener(new ForceUpdateLinkButtonListener( notice));
		}
		dialog.show();
	}

	/**
	 * Same layout logic as the update dialog but keyed on whether a link exists, and never
	 * touching the removed update list; an interval of 0 omits the do-not-show-again button.
	 */
	private void showEventPopupNotice(final PopupNoticeData notice) {
		Dialog dialog = initDialog();

		txt_title.setText(notice.getTitle());
		txt_contents.setText(notice.getContent());

		dialog.setCancelable(true);

		String link = notice.getLinkURL();
		if (link != null && link.length() > 0) {
			if (notice.getDisplayInterval() == 0) {
				// cancelビュー(X)無:[닫기, 이벤트링크]
				setButton(2);

				btn_left.setText(mContext.getString(R.string.dialog_CLOSE));
				btn_left.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice));
				btn_right.setText(mContext.getString(R.string.dialog_EVENT_LINK));
				btn_right.setOnClickListener(new NormalLinkButtonClickListener(dialog, notice));
			} else {
				// cancelビュー(X)有:「다시보지않기, 나중에, 이벤트링크」
				setButton(3);

				btn_left.setText(mContext.getString(R.string.dialog_DONT_SHOW_AGAIN));
				btn_left.setOnClickListener(new DontShowAgainButtonListener(dialog, notice));
				btn_mid.setText(mContext.getString(R.string.dialog_LATER));
				btn_mid.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice));

				btn_right.setText(mContext.getString(R.string.dialog_EVENT_LINK));
				btn_right.setOnClickListener(new NormalLinkButtonClickListener(dialog, notice));
			}
		} else {
			if (notice.getDisplayInterval() == 0) {
				setButton(1);
				// 1버튼:「이벤트링크가 없으며 예약표시 없음」’닫기‘
				btn_center.setText(mContext.getString(R.string.dialog_CLOSE));
				btn_center.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice));
			} else {
				// 「이벤트링크가 없으며 예약표시 있음」‘다시보지않기, 나중에’
				setButton(2);
				btn_left.setText(mContext.getString(R.string.dialog_DONT_SHOW_AGAIN));
				btn_left.setOnClickListener(new DontShowAgainButtonListener(dialog, notice));
				btn_right.setText(mContext.getString(R.string.dialog_LATER));
				btn_right.setOnClickListener(new NormalCloseButtonClickListener(dialog, notice));
			}
		} 

		// cancel(key backを押した場合)noticeIdが存在すれば設定後表示
		dialog.setOnCancelListener(new NormalCancelListener(notice));
		dialog.show();
	}
	
	/**
	 * Opens the URI with ACTION_VIEW, preferring the market package when it is one of the matching
	 * activities; with no matching activity startActivity throws and the callers catch it.
	 */
	private static void startActivityWithUri(Context activity, Uri uri) throws Exception {
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager pm = activity.getPackageManager();

		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
		int size = resolveInfoList.size();
		for (int i = 0; i < size; i++) {
			ResolveInfo info = resolveInfoList.get(i);
			if (info.activityInfo.packageName != null
					&& info.activityInfo.packageName.equalsIgnoreCase(MARKET_PACKAGE_NAME)) {
				// Pinning the package makes the market app handle the link instead of showing a
				// chooser; if it is not among the matches the intent stays open to any handler.
				intent.setPackage(MARKET_PACKAGE_NAME);
				break;
			}
		}
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);
	}
	

	
	
	/**
	 * Counts other than 1, 2 or 3 change no visibility, leaving the layout's defaults.
	 */
	private void setButton(int count) 
	{
		switch(count) {
		case 1: {
			setButtonOneView();
			break;
		}
		case 2: {
			setButtonTwoView();
			break;
		}
		case 3: {
			setButtonThreeView();
			break;
		}
		
		
		}
		
		
	}

	//버튼익스 종류별 처리(TODO:나중에 좀 리팩토링해 주었으면)
	private void setButtonOneView() {
		btn_left.setVisibility(View.GONE);
		btn_mid.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		btn_center.setVisibility(View.VISIBLE);
	}

	private void setButtonTwoView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_mid.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		btn_center.setVisibility(View.GONE);
	}

	private void setButtonThreeView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_mid.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_center.setVisibility(View.GONE);
	}
	
	/**
	 * Runs when the dialog is cancelled by back key or outside touch; the dialog is already gone,
	 * so it only records reads and shows the next notice.
	 */
	private class NormalCancelListener implements DialogInterface.OnCancelListener {
		private PopupNoticeData mNotice;
		private ArrayList<PopupNoticeData> mAdditionalNoticeList;
		
		public NormalCancelListener(PopupNoticeData notice) {
			mNotice = notice;
		}
		
		public NormalCancelListener(PopupNoticeData notice, ArrayList<PopupNoticeData> additionalNoticeList) {
			mNotice = notice;
			mAdditionalNoticeList = additionalNoticeList;
		}
		
		public void onCancel (DialogInterface dialog) {
			PopupNoticeUtil.addReadNoticeSeq(mContext, mNotice.getSeq(), mNotice.getDisplayInterval());
			if(mAdditionalNoticeList != null) {
				int count = mAdditionalNoticeList.size();
				for(int i = 0; i < count; i++) {
					PopupNoticeData notice = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(mContext, notice.getSeq(), notice.getDisplayInterval());
				}
			}
			showNoticesByOrder();
		}
	}
	
	/**
	 * On success the forced update dialog stays on screen; when launching fails,
	 * showNoticesByOrder rebuilds a dialog from the first entry of the re-filtered list.
	 */
	private class ForceUpdateLinkButtonListener implements View.OnClickListener {
		private PopupNoticeData mNotice;
		
		public ForceUpdateLinkButtonListener(PopupNoticeData notice) {
			mNotice = notice;
		}
		
		public void onClick(View view) {
			Uri uri = Uri.parse(mNotice.getLinkURL());
			if(uri == null) {
				return;
			}
			
			try {
				startActivityWithUri(mContext, uri);
			} catch (Exception e) {
				e.printStackTrace();
				showNoticesByOrder();
			}
		}
	}
	
	/**
	 * Calling super first records the notice as read and dismisses the dialog before the link is
	 * tried, so a failed launch still counts the notice as handled.
	 */
	private class NormalLinkButtonClickListener extends NormalCloseButtonClickListener {
		public NormalLinkButtonClickListener(Dialog dialog, PopupNoticeData notice) {
			super(dialog, notice);
		}
		
		public NormalLinkButtonClickListener(Dialog dialog, PopupNoticeData notice, ArrayList<PopupNoticeData> additionalNoticeList) {
			super(dialog, notice, additionalNoticeList);
		}
		
		public void onClick(View view) {
			// super.onClick has already shown the next notice, so a failed link shows nothing more.
			super.onClick(view);
			
			Uri uri = Uri.parse(mNotice.getLinkURL());
        	if(uri == null) {
        		return;
        	}
			try {
				startActivityWithUri(mContext, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dismisses the dialog, records the notice and any additional notices with their own display
	 * intervals, then shows the next notice.
	 */
	private class NormalCloseButtonClickListener implements View.OnClickListener {
		protected PopupNoticeData mNotice;
		protected Dialog mDialog;
		protected ArrayList<PopupNoticeData> mAdditionalNoticeList;

		public NormalCloseButtonClickListener(Dialog dialog, PopupNoticeData notice) {
			mDialog = dialog;
			mNotice = notice;
		}

		public NormalCloseButtonClickListener(Dialog dialog, PopupNoticeData notice, ArrayList<PopupNoticeData> additionalNoticeList) {
			mDialog = dialog;
			mNotice = notice;
			mAdditionalNoticeList = additionalNoticeList;
		}
		 
		public void onClick(View view) {
			mDialog.dismiss();
			PopupNoticeUtil.addReadNoticeSeq(mContext, mNotice.getSeq(), mNotice.getDisplayInterval());
			
			if(mAdditionalNoticeList != null) {
				int count = mAdditionalNoticeList.size();
				for(int i = 0; i < count; i++) {
					PopupNoticeData notice = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(mContext, notice.getSeq(), notice.getDisplayInterval());
				}
			}
			showNoticesByOrder();
		}
	}
	
	private class DontShowAgainButtonListener implements View.OnClickListener {
		private PopupNoticeData mNotice;
		protected Dialog mDialog;
		private ArrayList<PopupNoticeData> mAdditionalNoticeList;
		
		public DontShowAgainButtonListener(Dialog dialog, PopupNoticeData notice) {
			mDialog = dialog;
			mNotice = notice;
		}
		
		public DontShowAgainButtonListener(Dialog dialog, PopupNoticeData notice, ArrayList<PopupNoticeData> additionalNoticeList) {
			mDialog = dialog;
			mNotice = notice;
			mAdditionalNoticeList = additionalNoticeList;
		}

		public void onClick(View view) {
			mDialog.dismiss();

			// Unlike the close listener, the notice and every additional notice are recorded with
			// -1f in place of their own display interval.
			PopupNoticeUtil.addReadNoticeSeq(mContext, mNotice.getSeq(), -1f);
			
			if(mAdditionalNoticeList != null) {
				int count = mAdditionalNoticeList.size();
				for(int i = 0; i < count; i++) {
					PopupNoticeData notice = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(mContext, notice.getSeq(), -1f);
				}
			}
			showNoticesByOrder();
		}
	}
	
	
}
