package jp.quatenex.line.android.sdk.auth.bo;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.line.android.sdk.LineSdkConfig;
import jp.quatenex.line.android.sdk.auth.AuthException;
import jp.quatenex.line.android.sdk.auth.LineAuth;

/**
 * Asks the auth server (LineSdkConfig.getAuthServerUrl()) for the access token: a form POST of
 * channelId, otp and requestToken, answered by JSON {"mid", "accessToken", "expire",
 * "refreshToken"}. The listener hears the outcome on the main thread.
 */
public class RequestAccessTokenTask extends AsyncTask<Void, Void, Object> {

    public interface AccessTokenListener {
        void onFail(AuthException e);

        void onSuccess(LineAuth lineAuth);
    }

    private final String channelId;
    private final String otp;
    private final String requestToken;
    private final AccessTokenListener listener;

    public RequestAccessTokenTask(String channelId, String otp, String requestToken, AccessTokenListener listener) {
        this.channelId = channelId;
        this.otp = otp;
        this.requestToken = requestToken;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        String url = LineSdkConfig.getAuthServerUrl();
        if (url == null) {
            return new AuthException("no auth server is set");
        }
        HttpURLConnection connection = null;
        try {
            String body = "channelId=" + encode(channelId) + "&otp=" + encode(otp)
                    + "&requestToken=" + encode(requestToken);
            connection = (HttpURLConnection) new URL(AppConfig.serverUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new AuthException("auth server answered " + status);
            }
            JSONObject json = new JSONObject(read(connection.getInputStream()));
            LineAuth lineAuth = new LineAuth();
            lineAuth.setMid(json.getString("mid"));
            lineAuth.setAccessToken(json.getString("accessToken"));
            lineAuth.setExpire(json.optLong("expire"));
            lineAuth.setRefreshToken(json.getString("refreshToken"));
            return lineAuth;
        } catch (Exception e) {
            return new AuthException("access token request failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof LineAuth) {
            listener.onSuccess((LineAuth) result);
        } else {
            listener.onFail((AuthException) result);
        }
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
