/*
 * Asks an external app for an authorization code through an intent bound to one package, and
 * passes a successful code to native code through PfQueueEvent. ReqBandCode starts that app for a
 * result under REQUEST_AUTH. ResBandCode then has to receive the result code and intent that came
 * back from that request.
 */
package jp.quatenex.lineplay.login.auth;

import android.app.Activity;
import android.content.Intent;

import com.veldemex.message.PfQueueEvent;

import jp.quatenex.lineplay.android.LinePlay;

public class LineplayBandAuth {

    public static final String BAND_PACKAGE_NAME = "com.nhn.android.band";
    public static final String BAND_APP_AUTH_ACTION_NAME = "com.nhn.android.band.THIRDPARTY_AUTH";

    public static final String PARAM_CLIENT_ID = "client_id";
    public static final String PARAM_RESPONSE_TYPE = "response_type";
    public static final String PARAM_SCOPE = "scope";
    public static final String PARAM_CODE = "code";

    public static final int REQUEST_AUTH = 9100;
    public static final int RESULT_AUTH_SUCCESS = 1000;
    public static final int RESULT_AUTH_CANCEL = 1001;
    public static final int RESULT_AUTH_FAIL = 1002;

    public static final String RESPONSE_TYPE_CODE = "code";
    public static final String RESPONSE_TYPE_TOKEN = "token";

    private static final String clientId = "10003";

    private static final String responseType = "";

    private static final String scope = "LINE_PLAY,READ_MY_PROFILE,READ_BAND_AND_USERS_LIST";
    private Activity mActivity = null;

    private static LineplayBandAuth lineplayBandAuth;

    /**
     * Creates the single shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static LineplayBandAuth getInstance() {
        if (lineplayBandAuth == null) {
            lineplayBandAuth = new LineplayBandAuth();
        }
        return lineplayBandAuth;
    }

    public void ReqBandCode() {

        // The activity is read from LinePlay.mActivity only on the first request and then kept.
        // Later requests reuse it even if LinePlay.mActivity has changed since.
        if (mActivity == null) {
            mActivity = LinePlay.mActivity;
        }

        Intent intent = new Intent(BAND_APP_AUTH_ACTION_NAME);
        // Setting the package limits resolution of the auth action to the handler in that one app.
        intent.setPackage(BAND_PACKAGE_NAME);

        intent.putExtra(PARAM_CLIENT_ID, clientId);
        intent.putExtra(PARAM_RESPONSE_TYPE, RESPONSE_TYPE_CODE); // or RESPONSE_TYPE_TOKEN
        intent.putExtra(PARAM_SCOPE, scope);
        mActivity.startActivityForResult(intent, REQUEST_AUTH);
    }

    public void ResBandCode(int requestCode, int result, Intent intent) {


        // Only RESULT_AUTH_SUCCESS is forwarded, with the result value 1000 and the code extra.
        // Cancel, fail and any other result return without doing anything, and requestCode is not
        // checked.
        switch (result) {
            case RESULT_AUTH_SUCCESS:
                String code = intent.getStringExtra(PARAM_CODE);
                PfQueueEvent.getInstance().CallBandLoginJNI(result, code);

                break;
            case RESULT_AUTH_CANCEL:
                break;
            case RESULT_AUTH_FAIL:
                break;
        }
    }
}
