/*
 * Shared constants for the app. They cover image-picker types, activity request and result codes,
 * temporary file names, payment gateway codes, size and time limits, and analytics event
 * identifiers. Each field of an interface is implicitly public, static and final. A class that
 * implements it can use these names unqualified. All values except EXTERNAL_ROOT are literals or
 * constant expressions.
 */
package jp.quatenex.lineplay.android;

import android.os.Environment;

public interface LinePlayConstants {
    /**
     * Evaluated once, when the interface is first initialized, so a later change of the storage
     * directory is not reflected. The trailing "/" lets a file name be appended directly.
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory() + "/";
    /**
     * Codes 0 to 9 come in pairs, a camera value followed by a photo-library value, one pair per
     * destination. The pairs are plain, avatar make, chatting, webview and profile.
     */
    public static final int PICKERTYPE_TAKEPHOTO = 0;
    public static final int PICKERTYPE_PHOTOLIBRARY = 1;
    public static final int PICKERTYPE_TAKEPHOTO_AVATARMAKE = 2;
    public static final int PICKERTYPE_PHOTOLIBRARY_AVATARMAKE = 3;
    public static final int PICKERTYPE_TAKEPHOTO_CHATTING = 4;
    public static final int PICKERTYPE_PHOTOLIBRARY_CHATTING = 5;
    public static final int PICKERTYPE_TAKEPHOTO_WEBVIEW = 6;
    public static final int PICKERTYPE_PHOTOLIBRARY_WEBVIEW = 7;
    public static final int PICKERTYPE_TAKEPHOTO_PROFILE = 8;
    public static final int PICKERTYPE_PHOTOLIBRARY_PROFILE = 9;
    public static final int PICKERTYPE_AVATAR_CAMERA = 10;
    public static final int PICKERTYPE_VIDEO_CAMERA = 11;
    public static final int DIARY_SELECT = 10;

    public static final int TEXT_INPUT_BOX_LINE_MAX = 3;

    /**
     * This is a pixel count (area) of 640000, not a side length.
     */
    public static final int DEFAULT_MAX_PIXEL_SIZE_OF_USER_IMAGE = 800 * 800;

    public static final String TEMP_DIARY_GALLARY = "profile_diary_temp.jpg";
    public static final String TEMP_DIARY_CAMERA = "profile_diary_temp.jpg";

    public static final String TEMP_PROFILE_CROP = "profile_gallary_crop.jpg";
    public static final String TEMP_PROFILE_GALLARY = "profile_gallary_temp.jpg";
    public static final String TEMP_PROFILE_CAMERA = "profile_camera_temp.jpg";

    public static final String TEMP_DIRECTORY_NAME = "temp";
    public static final String AVATAR_CAMERA_CONBINE_IMGE_PATH1 = "AvatarCamera.png";
    public static final String AVATAR_CAMERA_CONBINE_IMGE_PATH2 = "thumbnail.jpg";
    public static final String AVATAR_CAMERA_CONBINE_IMGE_PATH3 = "image.jpg";

    public static final String PGCODE_GOOGLEPLAY = "GOOGLE";
    public static final String PGCODE_ALIPAY = "AL";
    public static final String PGCODE_PAYPAL = "PAYPAL";

    public static final String FIVEROCKS_APPID = "androidapp.lineplay";

    public static final String FILE_DELIMETER = "/";
    public static final int REQUEST_LINE_CAMERA_STICKER = 100;
    public static final int REQUEST_LINE_CAMERA_RUN = 101;

    public static final int OPEN_WEB_BROWSER = 12345;

    public static final int REQUEST_TAKE_PICTURE = 971902;
    public static final int REQUEST_SELECT_PHOTO = 971903;

    /**
     * Evaluates to 300000, which is five minutes counted in milliseconds.
     */
    public static final int RECODING_LIMIT_SECONDS = 5 * 60 * 1000;

    public static final int PICKER_RESULT_ERROR = 99;

    public static final int FILECHOOSER_RESULTCODE = 140610;
    public static final int REQ_CODE_PICK_IMAGE = 2;

    public static final int IMAGE_MAX_SIZE = 800;

    public static final String INSTALL_REFERRER_URL_FILENAME = "referrer.txt";

    /**
     * Four consecutive request codes, 15000 to 15003, for the share and invite flows.
     */
    public static final int REQUEST_CODE_SHARE_TO_MESSENGER = 15000;
    public static final int REQUEST_CODE_SHARE_TO_MORE_BTN = 15001;
    public static final int REQUEST_CODE_INVITE_TO_MORE_BTN = 15002;
    public static final int REQUEST_CODE_INVITE_TO_MAIL_CHOOSER = 15003;

    //For Analytics
    public static final String kLPAnalyticsCreateAvartarStart = "17509";
    public static final String kLPAnalyticsCreateAvatarComplete = "13524";
    public static final String kLPAnalyticsSquareTutorialComplete = "13525";
    public static final String kLPAnalyticsBeginnerTutorialComplete = "13526";
    public static final String kLPAnalyticsResourcePatch = "17508";
    public static final String kLPAnalyticsAttendanceCheck = "17510";
}
