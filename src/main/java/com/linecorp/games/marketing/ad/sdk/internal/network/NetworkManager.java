/*
 * Builds and sends the SDK's HTTP requests to the ad, analytics and log servers through one lazily
 * created NetworkManager. The request methods read the app ID and phase from
 * MarketingAdUserInfoManager and get a host from ServerInfo. They append path segments under a
 * fixed API prefix, build a NetworkTaskInfo with JSON headers and a map of string parameters, and
 * run it on a new NetworkTask. Response strings become domain objects such as AdRequestOptions,
 * AdUnitMeta or AdUserStatus, and JSON errors reach the caller's onError as JsonParseException.
 * Failed ad and analytics requests first go through handleNetworkException, which posts an error
 * record to the log host using the shared NeloLog set by setNeloInfo. Parameter maps are layered:
 * makePrimitiveBody supplies the user and device base, and makeCommonRequestBody and makeLoadParam
 * add ack or screen fields on top.
 */
package com.linecorp.games.marketing.ad.sdk.internal.network;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.linecorp.games.marketing.ad.core.domain.AcquiredItem;
import com.linecorp.games.marketing.ad.core.domain.AdRect;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdReward;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.domain.AdUserStatus;
import com.linecorp.games.marketing.ad.core.domain.AnalyticsConfig;
import com.linecorp.games.marketing.ad.sdk.internal.manager.MarketingAdUserInfoManager;
import com.linecorp.games.modules.LGNetworkModule.NetworkCallback;
import com.linecorp.games.modules.LGNetworkModule.NetworkTask;
import com.linecorp.games.modules.LGNetworkModule.exception.JsonParseException;
import com.linecorp.games.modules.LGNetworkModule.exception.NetworkException;
import com.linecorp.games.modules.LGNetworkModule.model.NeloLog;
import com.linecorp.games.modules.LGNetworkModule.model.NetworkTaskInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only mutable state is static: the singleton and the NeloLog whose fields fill every log
 * post. All requests run asynchronously on NetworkTask, so results arrive through NetworkCallback
 * rather than return values. Each handler that uses the caller's callback checks it for null
 * first.
 */
public class NetworkManager {

  /**
   * Connect and read limits shared by every ad and analytics request; log posts use the smaller
   * NELO values declared further down.
   */
  private final static int CONNECT_TIMEOUT = 10000;
  private final static int READ_TIMEOUT = 10000;
  /**
   * Platform path segment placed in every ad provider, supply and action URL; the analytics config
   * URL does not include it.
   */
  private final static String ANDROID = "ANDROID";
  private final static String APPLICATION_JSON = "application/json";
  private final static String HEADER_LINEGAME_APPID = "X-LINEGame-AppId";
  private final static String CONTENT_TYPE = "Content-Type";
  private final static String CONTENT_ACCEPT = "Accept";
  private static final String TAG = "LGMA_NetworkManager";

  // API
  private final static String AD_PROVIDER_URI = "/ad/v1.0/provider";
  private final static String AD_SUPPLY_URI = "/ad/v1.0/supply";
  private final static String AD_ACTION_URI = "/ad/v1.0/action";
  private final static String ANALYTICS_PROVIDER_URI = "/analytics/v1.0/provider";

  // Param
  private final static String PARAM_SCREEN_WIDTH = "screenWidth";
  private final static String PARAM_SCREEN_HEIGHT = "screenHeight";
  private final static String PARAM_ADVERTISING_ID = "advertisingId";
  private final static String PARAM_SAFE_SCREEN_WIDTH = "safeScreenWidth";
  private final static String PARAM_SAFE_SCREEN_HEIGHT = "safeScreenHeight";
  private final static String PARAM_SCREEN_METRIC_WIDTH = "metricScreenWidth";
  private final static String PARAM_SCREEN_METRIC_HEIGHT = "metricScreenHeight";
  private static final String PARAM_SAFE_TOP_OFFSET = "safeTopOffset";
  private final static String PARAM_CLIENT_CONFIG = "clientConfig";
  private final static String PARAM_TIMEZONE = "timezone";
  private final static String PARAM_DEVICE_TYPE = "deviceType";
  private final static String PARAM_PIXEL_DENSITY = "pixelDensity";
  private final static String PARAM_COUNTRY = "country";
  private final static String PARAM_LANGUAGE = "language";
  private final static String PARAM_OS = "os";
  private final static String PARAM_PROVIDER_TYPE = "providerType";
  private final static String PARAM_DURATION_TIME = "durationTime";
  private final static String PARAM_USER_KEY = "userKey";
  private final static String PARAM_APP_VERSION = "appVersion";
  private final static String PARAM_SDK_VERSION = "sdkVersion";
  private final static String PARAM_MODEL_NAME = "modelName";

  /**
   * Keys for the ad-event bodies: makeCommonRequestBody sets the unit, mediation, token and offset
   * keys, and paidAck, closeAck and rewardAck add the paid, abort and reward keys.
   */
  private final static String PARAM_PROVIDED_UNIT_ID = "providedUnitId";
  private final static String PARAM_PAID_TYPE = "paidType";
  private final static String PARAM_CURRENCY = "currency";
  private final static String PARAM_PAID_VALUE = "paidValue";
  private final static String PARAM_ABORT = "abort";
  private final static String PARAM_REWARD_PACKAGE_ID = "rewardPackageId";
  private final static String PARAM_AMOUNT = "amount";
  private final static String PARAM_RE_LOADED = "reload";
  private static final String PARAM_DEVICE_ID = "deviceId";
  private static final String PARAM_ORIGIN_DEVICE_ID = "originDeviceId";
  private final static String PARAM_MEDIATION_GROUP = "mediationGroup";
  private final static String PARAM_ACCESS_TOKEN = "accessToken";
  private final static String PARAM_TIMEZONE_OFFSET = "timeZoneOffset";
  private static final String PARAM_IDENTIFIER = "identifier";

  // Nelo Param
  private static final int NELO_CONNECT_TIIMEOUT = 3000;
  private static final int NELO_READ_TIIMEOUT = 3000;

  /**
   * Created by the first getInstance call and reused after that; the constructor is private, so
   * getInstance is the only way to obtain an instance.
   */
  private static NetworkManager instance;
  /**
   * Static, so all callers share it. Until setNeloInfo replaces it, log posts take their project,
   * version, log type and model fields from a NeloLog built with no builder settings.
   */
  private static NeloLog mNeloLog = NeloLog.builder().build();

  public static NetworkManager getInstance() {
    if (instance == null) {
      instance = new NetworkManager();
    }

    return instance;
  }

  private NetworkManager() {

  }

  /**
   * Replaces the shared NeloLog for all later log posts, including the error reports from
   * handleNetworkException. Posts whose parameter maps were already built keep the strings they
   * read.
   */
  public void setNeloInfo(NeloLog neloInfo) {
    mNeloLog = neloInfo;
  }

  /**
   * Builds a flat string map for one log record: app ID, phase and user key are read from
   * MarketingAdUserInfoManager at call time, and the other fields come from the shared NeloLog.
   * The platform field joins a fixed prefix and the platform version with a dash, so a platform
   * version of 13 gives 'Android-13'. errorCode is sent as decimal text, so 404 becomes '404'.
   */
  public void sendNeloLog(String errorLevel, int errorCode, String message,
      final NetworkCallback<String> listener) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();
    String userKey = MarketingAdUserInfoManager.sharedInstance().getUserKey();

    Map<String, String> params = new HashMap<>();
    params.put("projectName", mNeloLog.getProjectName());
    params.put("projectVersion", mNeloLog.getProjectVersion());
    params.put("appId", appId);
    params.put("appVersion", mNeloLog.getAppVersion());
    params.put("userKey", userKey);
    params.put("phase", phase);
    params.put("logType", mNeloLog.getLogType());
    params.put("platform", String.format("%s-%s", "Android", mNeloLog.getPlatformVersion()));
    params.put("model", mNeloLog.getModel());
    params.put("body", message);
    params.put("errorCode", Integer.toString(errorCode));
    params.put("logLevel", errorLevel);

    sendNeloLog(params, listener);
  }

  /**
   * Posts the map to the log host with only a Content-Type header (no Accept) and the shorter log
   * timeouts. The listener may be null, as it is when handleNetworkException calls in; then both
   * outcomes are dropped.
   */
  private void sendNeloLog(Map<String, String> params,
      final NetworkCallback<String> listener) {

    String host = ServerInfo.getInstance().getNeloHost();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(host)
        .requestParams(params)
        .headers(headers)
        .readTimeout(NELO_READ_TIIMEOUT)
        .connectionTimeout(NELO_CONNECT_TIIMEOUT)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
        if (listener != null) {
          listener.onResult(response);
        }
      }

      @Override
      public void onError(NetworkException networkException) {
        if (listener != null) {
          listener.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Sends the init call to provider/{appId}/ANDROID/init with the base body plus the advertising
   * ID and two forms of the device ID. The response string is parsed into AdRequestOptions. A
   * JSONException from that constructor becomes a JsonParseException delivered through onError, so
   * a non-null callback gets either onResult or onError, not both.
   */
  public void requestInit(Context context, final NetworkCallback<AdRequestOptions> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();
    String adId = MarketingAdUserInfoManager.sharedInstance().getAdid();
    // ANDROID_ID is read on each call. md5 turns it into 32 lowercase hex characters, which are
    // then upper-cased, so deviceId carries the hashed form and originDeviceId the raw one.
    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    String hashDeviceId = md5(deviceId).toUpperCase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);
    // Uri.Builder.appendPath encodes each segment, so an app ID containing '/' or spaces stays a
    // single segment. For example, app ID 'abc' yields host/ad/v1.0/provider/abc/ANDROID/init.
    Uri uri = Uri.parse(host + AD_PROVIDER_URI).buildUpon()
        .appendPath(appId)
        .appendPath(ANDROID)
        .appendPath("init")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    // makePrimitiveBody returns a fresh map on each call, so adding keys here does not affect any
    // other request.
    Map<String, String> params = makePrimitiveBody();
    params.put(PARAM_ADVERTISING_ID, adId);
    params.put(PARAM_DEVICE_ID, hashDeviceId);
    params.put(PARAM_ORIGIN_DEVICE_ID, deviceId);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .requestParams(params)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {

        Log.e(TAG, response);
        if (callback != null) {
          try {
            callback.onResult(new AdRequestOptions(response));
          } catch (JSONException e) {
            callback.onError(new JsonParseException(e, "request Init"));
          }
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        // The failure is reported to the log host and logcat before the caller is told, and this
        // happens even when no callback was given.
        handleNetworkException(networkException, "Init request failed");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Follows the same flow as requestInit, but the path ends in /login and the body is the base
   * body plus the advertising ID only, with no device identifiers. The response is parsed into
   * AdRequestOptions in the same way.
   */
  public void requestLogin(final NetworkCallback<AdRequestOptions> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();
    String adId = MarketingAdUserInfoManager.sharedInstance().getAdid();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);
    Uri uri = Uri.parse(host + AD_PROVIDER_URI).buildUpon()
        .appendPath(appId)
        .appendPath(ANDROID)
        .appendPath("login")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    Map<String, String> params = makePrimitiveBody();
    params.put(PARAM_ADVERTISING_ID, adId);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .requestParams(params)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {

        Log.e(TAG, response);
        if (callback != null) {
          try {
            callback.onResult(new AdRequestOptions(response));
          } catch (JSONException e) {
            callback.onError(new JsonParseException(e, "request Login"));
          }
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "Login request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Loads an ad for one supply slot at supply/{appId}/{supplyId}/ANDROID/load, with the body from
   * makeLoadParam. context must therefore be an Activity, because makeLoadParam casts it to read
   * the window. The response becomes an AdUnitMeta, which the ack methods later take as meta.
   */
  public void requestAd(Context context, String supplyId,
      final NetworkCallback<AdUnitMeta> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);
    Uri uri = Uri.parse(host + AD_SUPPLY_URI).buildUpon()
        .appendPath(appId)
        .appendPath(supplyId)
        .appendPath(ANDROID)
        .appendPath("load")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .requestParams(makeLoadParam(context))
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
        if (callback != null) {
          try {
            callback.onResult(new AdUnitMeta(response));
          } catch (JSONException e) {
            callback.onError(new JsonParseException(e, "request Ad"));
          }
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "Request ad request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  public void requestAdLoaded(String supplyId, AdUnitMeta meta, AdRequestOptions options,
      String identifier, boolean reloaded, Long durationTime, NetworkCallback<Void> callback) {
  }

  /**
   * Sends the same request as requestAd except that the last path segment is draw and the response
   * is parsed into an AdRect. The body also comes from makeLoadParam, so this call needs an
   * Activity context too.
   */
  public void requestDrawRect(Context context, String supplyId,
      final NetworkCallback<AdRect> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);
    Uri uri = Uri.parse(host + AD_SUPPLY_URI).buildUpon()
        .appendPath(appId)
        .appendPath(supplyId)
        .appendPath(ANDROID)
        .appendPath("draw")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .requestParams(makeLoadParam(context))
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
        if (callback != null) {
          try {
            callback.onResult(new AdRect(response));
          } catch (JSONException e) {
            callback.onError(new JsonParseException(e, "request Ad"));
          }
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "Request ad request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Reports that an ad was shown by posting the common ack body to
   * action/{appId}/{supplyId}/ANDROID/show. meta and durationTime must be non-null, because
   * makeCommonRequestBody calls meta's getters and durationTime.toString().
   */
  public void showAck(String supplyId, AdUnitMeta meta, Long durationTime,
      final NetworkCallback<Void> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);

    Map<String, String> params = makeCommonRequestBody(meta, durationTime);

    Uri uri = Uri.parse(host + AD_ACTION_URI).buildUpon()
        .appendPath(appId)
        .appendPath(supplyId)
        .appendPath(ANDROID)
        .appendPath("show")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .requestParams(params)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "ShowAck request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Reports a paid event under the supply prefix, supply/{appId}/{supplyId}/ANDROID/paid, while
   * show, close, click and reward use the action prefix. paidType is sent as decimal text and
   * paidValue through toString, so a paidValue of 1500 is sent as '1500'; paidValue must be
   * non-null.
   */
  public void paidAck(String supplyId, AdUnitMeta meta, int paidType, String currency,
      Long paidValue, Long durationTime,
      final NetworkCallback<Void> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);

    Map<String, String> params = makeCommonRequestBody(meta, durationTime);
    params.put(PARAM_PAID_TYPE, String.valueOf(paidType));
    params.put(PARAM_CURRENCY, currency);
    params.put(PARAM_PAID_VALUE, paidValue.toString());

    Uri uri = Uri.parse(host + AD_SUPPLY_URI).buildUpon()
        .appendPath(appId)
        .appendPath(supplyId)
        .appendPath(ANDROID)
        .appendPath("paid")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .requestParams(params)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {

      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "PaidAck request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Reports an ad close. abort is sent as 'true' or 'false' through Boolean.toString and must be
   * non-null. The response carries the user status and is parsed into AdUserStatus; parse failures
   * arrive as JsonParseException through onError.
   */
  public void closeAck(String supplyId, AdUnitMeta meta, Long durationTime, Boolean abort,
      final NetworkCallback<AdUserStatus> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);

    Map<String, String> params = makeCommonRequestBody(meta, durationTime);
    params.put(PARAM_ABORT, abort.toString());

    Uri uri = Uri.parse(host + AD_ACTION_URI).buildUpon()
        .appendPath(appId)
        .appendPath(supplyId)
        .appendPath(ANDROID)
        .appendPath("close")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .requestParams(params)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
        if (callback != null) {
          try {
            callback.onResult(new AdUserStatus(response));
          } catch (JSONException e) {
            callback
                .onError(new JsonParseException(e, "Invalid user status in closeAck"));
          }
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "closeAck request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Reports a click to action/{appId}/{supplyId}/ANDROID/click. The response body is not read: on
   * success the callback receives null, the only value a Void result can hold.
   */
  public void clickAck(String supplyId, AdUnitMeta meta, Long durationTime,
      final NetworkCallback<Void> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);

    Map<String, String> params = makeCommonRequestBody(meta, durationTime);

    Uri uri = Uri.parse(host + AD_ACTION_URI).buildUpon()
        .appendPath(appId)
        .appendPath(supplyId)
        .appendPath(ANDROID)
        .appendPath("click")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .requestParams(params)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
        if (callback != null) {
          callback.onResult(null);
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "clickAck request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Claims a reward by sending the common body plus the reward package ID and the amount as
   * decimal text. The answer is read as a JSON object with a 'result' array, and each element is
   * converted with AcquiredItem.convert in array order.
   */
  public void rewardAck(String supplyId, AdUnitMeta meta, AdReward reward, Long durationTime,
      final NetworkCallback<List<AcquiredItem>> callback) {

    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.AD, phase);

    Map<String, String> params = makeCommonRequestBody(meta, durationTime);
    params.put(PARAM_REWARD_PACKAGE_ID, reward.getRewardPackageId());
    params.put(PARAM_AMOUNT, String.valueOf(reward.getAmount()));

    Uri uri = Uri.parse(host + AD_ACTION_URI).buildUpon()
        .appendPath(appId)
        .appendPath(supplyId)
        .appendPath(ANDROID)
        .appendPath("reward")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .requestParams(params)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .method(NetworkTaskInfo.Method.POST)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
        if (callback != null) {
          try {
            // A missing 'result' key, a non-array value or a non-object element throws
            // JSONException, and the whole call then fails through onError with no partial list.
            // An empty array yields an empty list.
            JSONArray result = new JSONObject(response).getJSONArray("result");
            List<AcquiredItem> itemList = new LinkedList<>();
            for (int i = 0; i < result.length(); ++i) {
              itemList.add(AcquiredItem.convert(result.getJSONObject(i)));
            }

            callback.onResult(itemList);
          } catch (JSONException e) {
            callback.onError(new JsonParseException(e, "rewardAck"));
          }
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "rewardAck request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Fetches the analytics configuration with a GET to the analytics host at
   * analytics/v1.0/provider/{appId}/config, sending no body parameters and no platform segment.
   * The response must be a JSON object; it is wrapped in JSONObject before AnalyticsConfig reads
   * it.
   */
  public void requestAnalyticsConfig(final NetworkCallback<AnalyticsConfig> callback) {
    String appId = MarketingAdUserInfoManager.sharedInstance().getAppId();
    String phase = MarketingAdUserInfoManager.sharedInstance().getPhase();

    String host = ServerInfo.getInstance().getServerHost(ServerInfo.SERVER_TYPE.ANALYTICS, phase);
    Uri uri = Uri.parse(host + ANALYTICS_PROVIDER_URI).buildUpon()
        .appendPath(appId)
        .appendPath("config")
        .build();

    Map<String, String> headers = new HashMap<>();
    headers.put(CONTENT_TYPE, APPLICATION_JSON);
    headers.put(CONTENT_ACCEPT, APPLICATION_JSON);

    NetworkTaskInfo taskInfo = NetworkTaskInfo
        .builder()
        .url(uri.toString())
        .headers(headers)
        .connectionTimeout(CONNECT_TIMEOUT)
        .readTimeout(READ_TIMEOUT)
        .method(NetworkTaskInfo.Method.GET)
        .build();

    new NetworkTask(new NetworkCallback<String>() {
      @Override
      public void onResult(String response) {
        if (callback != null) {
          try {
            callback.onResult(new AnalyticsConfig(new JSONObject(response)));
          } catch (JSONException e) {
            callback.onError(new JsonParseException(e, "rewardAck"));
          }
        }
      }

      @Override
      public void onError(NetworkException networkException) {

        handleNetworkException(networkException, "rewardAck request error");
        if (callback != null) {
          callback.onError(networkException);
        }
      }
    }).execute(taskInfo);
  }

  /**
   * Error path shared by the request methods. It formats the note and the exception message, posts
   * the text at ERROR level with the exception's code to the log host without a listener, and
   * writes code plus text to logcat. For note 'closeAck request error', code 500 and message
   * 'timeout', the log body is '[closeAck request error]: timeout' and logcat shows '500,
   * [closeAck request error]: timeout'.
   */
  final void handleNetworkException(NetworkException e, String note) {
    String message = String.format("[%s]: %s", note, e.getMessage());
    sendNeloLog("ERROR", e.getCode(), message, null);
    Log.e(TAG, String.format("%d, %s", e.getCode(), message));
  }

  /**
   * Base body for the ack calls: the primitive fields plus meta's provider type, unit ID,
   * mediation group and access token, durationTime as decimal text, and the device's current UTC
   * offset, such as '+09:00'.
   */
  private Map<String, String> makeCommonRequestBody(AdUnitMeta meta, Long durationTime) {

    Map<String, String> params = makePrimitiveBody();
    params.put(PARAM_PROVIDER_TYPE, meta.getProviderType());
    params.put(PARAM_PROVIDED_UNIT_ID, meta.getUnitId());
    params.put(PARAM_DURATION_TIME, durationTime.toString());
    params.put(PARAM_MEDIATION_GROUP, meta.getMediationGroup());
    params.put(PARAM_ACCESS_TOKEN, meta.getAccessToken());
    params.put(PARAM_TIMEZONE_OFFSET, getCurrentTimezoneOffset());

    return params;
  }

  /**
   * Builds a new map on each call with the user key, language, country, app version and device
   * model. Each of these is added only when non-null, so missing data leaves out the key instead
   * of sending null. The SDK version entry is added unconditionally.
   */
  private Map<String, String> makePrimitiveBody() {
    String userKey = MarketingAdUserInfoManager.sharedInstance()
        .getUserKey();
    String language = MarketingAdUserInfoManager.sharedInstance().getLanguage();
    String country = MarketingAdUserInfoManager.sharedInstance().getCountry();
    String appVersion = MarketingAdUserInfoManager.sharedInstance().getAppVersion();
    String model = Build.MODEL;

    Map<String, String> params = new HashMap<>();
    if (userKey != null) {
      params.put(PARAM_USER_KEY, userKey);
    }
    if (language != null) {
      params.put(PARAM_LANGUAGE, language);
    }
    if (country != null) {
      params.put(PARAM_COUNTRY, country);
    }
    if (appVersion != null) {
      params.put(PARAM_APP_VERSION, appVersion);
    }

    params.put(PARAM_SDK_VERSION, "2.1.1");

    if (model != null) {
      params.put(PARAM_MODEL_NAME, model);
    }

    return params;
  }

  /**
   * Hashes the string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
   * characters. Returns null when the algorithm or the encoding is unavailable.
   */
  public String md5(String st) {
    MessageDigest messageDigest = null;
    byte[] digest = new byte[0];

    try {
      messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.reset();
      messageDigest.update(st.getBytes("UTF-8"));
      digest = messageDigest.digest();

    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
      return null;
    }

    StringBuffer hexString = new StringBuffer();
    for (int i = 0; i < digest.length; i++) {
      // Adding 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded pair. Byte
      // 0x0A gives 0x10A, text '10a', kept as '0a'. Byte 0xFF (-1 as a signed byte) is masked to
      // 255, giving '1ff' and then 'ff'.
      hexString.append(
          Integer.toHexString(0x0100 + (digest[i] & 0x00FF)).substring(1, 3));
    }

    return hexString.toString();
  }

  /**
   * Formats the default time zone's offset at this moment as a sign followed by two-digit hours
   * and minutes.
   */
  private String getCurrentTimezoneOffset() {
    String tz = "";

    TimeZone tz2 = TimeZone.getDefault();
    GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
    // getOffset at the current instant includes any daylight-saving shift, so the same zone can
    // produce different strings at different times of the year.
    int offset = tz2.getOffset(gc.getTimeInMillis());

    // Integer division truncates toward zero, so both parts carry the offset's sign; abs drops it,
    // and the sign is put back below. For -19,800,000 ms: minutes = abs(-330 % 60) = 30 and hours
    // = abs(-5) = 5, which gives '-05:30'.
    int minutes = Math.abs((offset / (60 * 1000)) % 60);
    int hours = Math.abs(offset / (60 * 60 * 1000));

    String offsetStr = String.format(Locale.US, "%02d:%02d", hours, minutes);
    // A zero offset counts as positive, so UTC becomes '+00:00'. Locale.US keeps the digits ASCII
    // whatever the device locale is.
    tz = (offset >= 0 ? "+" : "-") + offsetStr;

    return tz;
  }

  /**
   * Estimates the physical diagonal by dividing each pixel count by its axis dpi, and classifies
   * the device as a tablet at 7 inches or more. At 1200x1920 pixels and 240 dpi the sides are 5
   * and 8 inches, so the diagonal is about 9.43 (tablet). At 1080x2400 and 420 dpi the sides are
   * about 2.57 and 5.71, so the diagonal is about 6.27 (not a tablet).
   */
  private boolean isTablet(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float dens = context.getResources().getDisplayMetrics().density;
    float xdpi = metrics.xdpi;
    float ydpi = metrics.ydpi;

    float widthInches = metrics.widthPixels / xdpi;
    float heightInches = metrics.heightPixels / ydpi;
    double diagonalInches = Math
        .sqrt((widthInches * widthInches) + (heightInches * heightInches));
    if (diagonalInches >= 7.0) {
      return true;
    }
    return false;
  }

  /**
   * Builds the body for load and draw: the primitive fields plus screen size, safe area, density,
   * time zone ID, device type and device IDs. context is cast to Activity to read its window, so
   * any other Context throws ClassCastException. Sizes start from the display's real size and then
   * subtract the bars the window cannot use.
   */
  private Map<String, String> makeLoadParam(Context context) {
    String adId = MarketingAdUserInfoManager.sharedInstance().getAdid();
    String timezone = TimeZone.getDefault().getID();
    String pixelDensity = String.valueOf(context.getResources().getDisplayMetrics().density);

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    Point size = new Point();

    int navigationBarHeight = 0;
    // getRealSize fills size with the full panel in the current orientation, system bars included,
    // for example 1080x2400 in portrait.
    display.getRealSize(size);

    Rect rectangle = new Rect();
    Window window = ((Activity) context).getWindow();
    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
    // The top of the visible display frame is used as the status bar height in pixels; the same
    // value is sent as safeTopOffset.
    int statusBarHeight = rectangle.top;
    boolean fullscreen = (window.getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

    boolean hasNavigationBar = false;
    // In fullscreen mode no lookup is made and the navigation bar height stays 0. Otherwise the
    // system dimension is used when it exists; getIdentifier returns 0 for a missing resource,
    // which is why the check is > 0.
    if (!fullscreen) {
      Resources resources = context.getResources();
      int resourceId = resources
          .getIdentifier("navigation_bar_height", "dimen", "android");
      if (resourceId > 0) {
        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        hasNavigationBar = true;
      }
    }

    int width, height;

    // In landscape the navigation bar is subtracted from the width; in portrait it is subtracted
    // from the height. The status bar is subtracted from the height in both. For a 2400x1080
    // landscape panel with a 126px navigation bar and a 63px status bar, width is 2274 and height
    // is 1017.
    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      width = size.x - (hasNavigationBar ? navigationBarHeight : 0);
      height = size.y - statusBarHeight;
    } else {
      width = size.x;
      height = size.y - statusBarHeight - (hasNavigationBar ? navigationBarHeight : 0);
    }

    int usableHeight = width;
    float density = context.getResources().getDisplayMetrics().density;
    float statusBarHeightDp = statusBarHeight / density;

    // This compares the status bar height in dp against 24. If it is taller than 24dp, the status
    // bar is subtracted a second time for the safe height. For example, at density 2.625, a 63px
    // bar is exactly 24dp, so usable equals height. An 84px bar is 32dp, so portrait 1080x2400
    // with a 126px navigation bar gives height 2190 and usable height 2106.
    if (statusBarHeightDp > 24) {
      usableHeight = height - statusBarHeight;
    } else {
      usableHeight = height;
    }

    // Screen width and height are the adjusted values computed above, while the metric pair is
    // read separately from the system resources' display metrics. Safe width equals the adjusted
    // width, and only the safe height gets the extra status-bar adjustment.
    Map<String, String> map = makePrimitiveBody();
    map.put(PARAM_SCREEN_WIDTH, String.valueOf(width));
    map.put(PARAM_SCREEN_HEIGHT, String.valueOf(height));
    map.put(PARAM_SCREEN_METRIC_WIDTH,
        String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels));
    map.put(PARAM_SCREEN_METRIC_HEIGHT,
        String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels));
    map.put(PARAM_SAFE_SCREEN_WIDTH, String.valueOf(width));
    map.put(PARAM_SAFE_SCREEN_HEIGHT, String.valueOf(usableHeight));
    map.put(PARAM_SAFE_TOP_OFFSET, String.valueOf(statusBarHeight));
    map.put(PARAM_ADVERTISING_ID, adId);
    map.put(PARAM_TIMEZONE, timezone);
    map.put(PARAM_PIXEL_DENSITY, pixelDensity);
    // isTablet's diagonal test picks between the two device type strings.
    map.put(PARAM_DEVICE_TYPE, isTablet(context) ? "tablet" : "mobile");

    // Same device-ID pair as requestInit: the raw ANDROID_ID and its upper-cased MD5 hex.
    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    String hashDeviceId = md5(deviceId).toUpperCase();

    map.put(PARAM_DEVICE_ID, hashDeviceId);
    map.put(PARAM_ORIGIN_DEVICE_ID, deviceId);

    return map;
  }
}
