/*
 * Integer codes for the what field of Android Message objects, grouped by feature into mostly
 * hundred-wide value ranges. Receivers switch on these values to choose an action;
 * PfMessageInputBoxHandler, for example, matches the 250 to 252 group. Every value declared here
 * is distinct, so a new code must be checked against all groups, not just its neighbours, or two
 * actions would share one value.
 */
package com.veldemex.message;

/**
 * Holds only constants and has no state or methods; the order of declarations does not matter,
 * only the values.
 */
public class PfMessageDefine {

	/**
	 * System indicator show and hide use 700 and 701.
	 */
	public static final int HANDLER_SHOW_SYSTEM_INDICATOR				= 700;
	public static final int HANDLER_HIDE_SYSTEM_INDICATOR				= 701;

	/**
	 * Platform touch layout codes take 710 to 712, between the 700 and 720 groups.
	 */
	public static final int HANDLER_SHOW_PLATFORM_TOUCH_LAYOUT			= 710;
	public static final int HANDLER_RESIZE_PLATFORM_TOUCH_LAYOUT		= 711;
	public static final int HANDLER_HIDE_PLATFORM_TOUCH_LAYOUT			= 712;

	/**
	 * Main web view codes are 300 to 305, plus 310 to 312, where 311 is declared ahead of 310.
	 */
	public static final int HANDLER_WEBVIEW_DISPLAY						= 300;
	public static final int HANDLER_WEBVIEW_UPDATEURL					= 301;
	public static final int HANDLER_WEBVIEW_REMOVE						= 302;
	public static final int HANDLER_WEBVIEW_VISIBLE						= 303;
	public static final int HANDLER_WEBVIEW_GOBACKPAGE					= 304;
	public static final int HANDLER_WEBVIEW_RELOAD						= 305;
	public static final int	HANDLER_WEBVIEW_UPDATE_WHITE_LIST			= 311;	//	화이트 리스트 업데이트

	public static final int HANDLER_WEBVIEW_INSTALL						= 310;
	public static final int HANDLER_WEBVIEW_REMOVE_SOCIAL_COOKIES		= 312;

	/**
	 * Recording codes sit in the 1000 range, well above every other group except the band login
	 * code 1091.
	 */
	public static final int HANDLER_MYROOM_START_RECORDING				= 1000;
	public static final int HANDLER_MYROOM_STOP_RECORDING				= 1001;
	public static final int HANDLER_EXPORT_RECORDING					= 1002;
	public static final int HANDLER_SHOW_RECORDING_BTN					= 1003;
	public static final int HANDLER_HIDE_RECORDING_BTN					= 1004;
	
	/**
	 * Each sub web view code is its web view counterpart plus 50, e.g. HANDLER_WEBVIEW_RELOAD 305
	 * becomes 355.
	 */
	public static final int HANDLER_SUBWEBVIEW_DISPLAY					= 350;
	public static final int HANDLER_SUBWEBVIEW_UPDATEURL				= 351;
	public static final int HANDLER_SUBWEBVIEW_REMOVE					= 352;
	public static final int HANDLER_SUBWEBVIEW_VISIBLE					= 353;
	public static final int HANDLER_SUBWEBVIEW_GOBACKPAGE				= 354;
	public static final int HANDLER_SUBWEBVIEW_RELOAD					= 355;

	/**
	 * This miscellaneous block mixes values from 100 to 121 with 600, so its declaration order
	 * does not follow the numbers.
	 */
	public static final int HANDLER_TEST_MESSAGE						= 100;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG					= 102;
	public static final int HANDLER_CHECK_MEMORY						= 120;
	public static final int HANDLER_CHECK_MEMORY_NATIVE_HEAP			= 121; // native heap memory
	public static final int HANDLER_CHECK_NETWORK						= 103;
	public static final int HANDLER_BADGE_SET_COUNT						= 600;
	public static final int HANDLER_LOGIN_APPTOAPP						= 104;
	public static final int HANDLER_INSTALL_LINEAPP						= 105;
	public static final int HANDLER_LOGIN_NAVERID						= 106;
	public static final int HANDLER_UPDATE_LINEPLAY						= 107;
	public static final int HANDLER_LOGIN_RELEASE						= 108;
	public static final int HANDLER_LOGIN_WEB							= 109;
	public static final int HANDLER_PUSH_REGISTER						= 110;
	// 밴드로그인
	public static final int HANDLER_LOGIN_BAND							= 1091;	

	/**
	 * Browser-opening codes occupy 500 to 502.
	 */
	public static final int HANDLER_OPEN_WEB_BROWSER					= 500;
	public static final int HANDLER_OPEN_SMS_BROWSER					= 501;
	public static final int HANDLER_OPEN_APP_UPDATE_BROWSER				= 502;

	/**
	 * These three values are the ones PfMessageInputBoxHandler switches on.
	 */
	public static final int HANDLER_MSG_INPUT_SHOW						= 250;
	public static final int HANDLER_MSG_INPUT_HIDE						= 251;
	public static final int HANDLER_MSG_INPUT_SET_SEND_BTN				= 252;

	/**
	 * Edit box codes run from 200 to 221 without gaps, though 202 is declared before 201.
	 */
	public static final int HANDLER_EDIT_INIT							= 200;
	public static final int HANDLER_EDIT_REMOVE							= 202;
	public static final int HANDLER_EDIT_DISPLAY						= 201;
	public static final int HANDLER_EDIT_SET_PLACEHOLDER				= 203;
	public static final int HANDLER_EDIT_SET_TEXT						= 204;
	public static final int HANDLER_EDIT_SET_TYPEFACE					= 205;
	public static final int HANDLER_EDIT_SET_FONTSIZE					= 206;
	public static final int HANDLER_EDIT_MOVE_POS						= 207;
	public static final int HANDLER_EDIT_SET_LIMITCOUNT					= 208;
	public static final int HANDLER_EDIT_SET_MAXLINES					= 209;
	public static final int HANDLER_EDIT_SET_ALIGN_H					= 210;
	public static final int HANDLER_EDIT_SET_PASSWORD					= 211;
	public static final int HANDLER_EDIT_SET_FOCUS						= 212;
	public static final int HANDLER_EDIT_SET_OBJ_ID						= 213;
	public static final int HANDLER_EDIT_SET_BTN_TYPE					= 214;
	public static final int HANDLER_EDIT_SET_KEYBOARD_TYPE				= 215;
	public static final int HANDLER_EDIT_SET_ALIGN_V					= 216;
	public static final int HANDLER_EDIT_SET_ACCVIEW					= 217;
	public static final int HANDLER_EDIT_SET_TEXT_COLOR					= 218;
	public static final int HANDLER_EDIT_SET_HOLDER_COLOR				= 219;
	public static final int HANDLER_EDIT_SET_LIMITLINES					= 220;
	public static final int HANDLER_EDIT_SET_CLIPPINGRECT				= 221;

	/**
	 * Camera and image results use 400 and 401.
	 */
	public static final int HANDLER_TAKEN_CAMERA						= 400;
	public static final int HANDLER_TAKEN_IMAGE							= 401;

	/**
	 * Clipboard set and get use 150 and 151.
	 */
	public static final int HANDLER_CLIPBOARD_SET_TEXT					= 150;
	public static final int HANDLER_CLIPBOARD_GET_TEXT					= 151;

	/**
	 * Debug info codes take 720 to 722, after the touch layout group.
	 */
	public static final int HANDLER_SHOW_DEBUG_INFO						= 720;
	public static final int HANDLER_HIDE_DEBUG_INFO						= 721;
	public static final int HANDLER_REFRASH_DEBUG_INFO					= 722;

	/**
	 * Profile image URL request and result are 800 and 801.
	 */
	public static final int HANDLER_SEND_PROFILE_IMG_URL				= 800;
	public static final int HANDLER_SEND_PROFILE_IMG_URL_RESULT			= 801;

	/**
	 * This code and the next drop the HANDLER_ prefix and are declared in descending order, 903
	 * then 902.
	 */
	public static final int SHOW_MORE_VIEW								= 903;

	public static final int SHARE_BY_INTENT								= 902;
}
