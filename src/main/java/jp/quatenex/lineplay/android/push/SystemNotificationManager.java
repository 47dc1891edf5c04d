/*
 * Turns each incoming push message into the app's single notification. attatchNotification stores
 * the push's JSON in a preference list, fetches or picks an avatar and crops it to a circle, and
 * builds an expanded inbox view. That view's header counts the stored pushes, and its lines show
 * the newest five, each rendered by getSpannableLineFromJSON from a per-type string template. The
 * inbox style and the last context are kept in static fields, so updateNotification() relies on
 * attatchNotification having run first. Notifications are posted under one fixed id, which
 * removeNotification cancels while also emptying the stored list.
 */
package jp.quatenex.lineplay.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.AssetUtils;
import jp.quatenex.lineplay.android.common.util.BitmapUtils;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.lan.LANUtil;
import jp.quatenex.lineplay.android.util.DPUtils;
import jp.quatenex.lineplay.android.util.LinePlayUtil;
import jp.quatenex.lineplay.android.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotificationManager {

    /**
     * One id is shared by updateNotification and removeNotification, so each post replaces the
     * previous notification instead of stacking a new one.
     */
    public static final int LINEPLAY_NOTIFICATION_ID = 792345;
    /**
     * Request codes for the two action buttons. They differ from each other and from the 0 used
     * for the content intent, so the three PendingIntents created with FLAG_CANCEL_CURRENT do not
     * cancel one another.
     */
    public static final int LINEPLAY_ACTION_HOME = 12345;
    public static final int LINEPLAY_ACTION_DIARY = 12346;

    public static final String TAG = SystemNotificationManager.class.getName();
    /**
     * Avatar roots picked by getThumbnailRootURL from the stored app phase. The image name from
     * the push is appended to the chosen root.
     */
    public static final String RELEASE_AVATAR_THUMBNAIL_ROOT = "http://static-cdn.example/img/read/";
    public static final String BETA_AVATAR_THUMBNAIL_ROOT = "http://static-cdn-beta.example/img/read/";
    public static final String RC_AVATAR_THUMBNAIL_ROOT = "http://static-cdn.example/img/read/";
    /**
     * Written by attatchNotification and read by updateNotification(). It holds the inbox style
     * wrapping the most recently built builder.
     */
    public static Notification.InboxStyle big_notificationInboxStyle;
    /**
     * Last context seen by attatchNotification. updateNotification() reuses it to reach the
     * notification service.
     */
    private static Context mContext;


    /**
     * Builds the push notification and requests the notice board list. <br>
     * LANUtil.lanBoardNotificationCallback receives the request result. <br>
     */
    public static void attatchNotification(Context context, PushData pushData) {
        String notiTitle = null;
        String notiContent = null;
        Intent notifyIntent = null;
        PendingIntent pendingIntent = null;
        NotificationManager notificationManager = null;
        PendingIntent pendingHome = null;
        PendingIntent pendingDiary = null;
        Notification.Builder notificationBuilder = null;
        String senderImage = null;
        Spannable spannable = null;
        mContext = context;
        try {
            CustomLog.d(TAG, "attatchNotification" + pushData.toString());
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notiTitle = context.getString(R.string.app_name);
            notiContent = PushUtil.getPopupContentsAccordingApplangague(context, pushData.getJson());
            notifyIntent = LinePlay.makeStartIntent(context, pushData);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 keeps this tap intent apart from the action intents made with 12345
            // and 12346.
            pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Each action button reopens the app with a copy of this push whose "catg" is swapped
            // for "homemain" or "diarymain". makePushDataForAction does the swap.
            pendingHome = makePendingIntent(context, LINEPLAY_ACTION_HOME, makePushDataForAction(pushData, "homemain"));
            pendingDiary = makePendingIntent(context, LINEPLAY_ACTION_DIARY, makePushDataForAction(pushData, "diarymain"));
            PreferencesUtil mPreferencesUtil = new PreferencesUtil(context);
            // Every push that renders is appended and saved under "push_json" until
            // removeNotification clears the list; one that throws here is not stored. The list
            // feeds the inbox lines and the count in the first line.
            ArrayList<String> pushNotiList = mPreferencesUtil.loadArray("push_json");
            getSpannableLineFromJSON(context, pushData.getJson());
            pushNotiList.add(pushData.getJson());
            mPreferencesUtil.saveArray("push_json", pushNotiList);
            senderImage = getSenderImage(pushData);
            // With an empty sender image, this returns a bundled icon rather than a download. It
            // returns null if loading fails.
            Bitmap bm = getAvatarBitmap(context, getThumbnailRootURL(context), senderImage);
            // When a sender image exists and was downloaded, it is laid over the 64dp profile
            // background and then circle-cropped. Otherwise getAvatarBitmap is called again: that
            // yields the bundled icon for an empty name, or a second download attempt for a name
            // that failed.
            Bitmap bmCircle = !senderImage.equals("") && bm != null ? getCircleBitmap(
                    BitmapUtils.overlayMark(getBackgroundBitmapFromDrawable(context), bm)) :
                    getAvatarBitmap(context, getThumbnailRootURL(context), senderImage);
            // The two builders differ only in the custom sound, which is left out in disturb mode.
            if (!LinePlayUtil.isDisturbMode(context)) {
                notificationBuilder = new Notification.Builder(context)
                        .setLargeIcon(bmCircle)
                        .setContentTitle(notiTitle)
                        .setContentText(getSpannableLineFromJSON(context, pushData.getJson()))
                        .addAction(
                                R.drawable.push_home,
                                context.getString(R.string.notification_btn_home), pendingHome)
                        .addAction(
                                R.drawable.push_diary,
                                context.getString(R.string.notification_btn_diary), pendingDiary)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(Uri.parse("android.resource://jp.quatenex.lineplay.android/" + R.raw.notification_sound))
                        .setSmallIcon(R.drawable.push_big);
            } else {
                notificationBuilder = new Notification.Builder(context)
                        .setLargeIcon(bmCircle)
                        .setContentTitle(notiTitle)
                        .setContentText(getSpannableLineFromJSON(context, pushData.getJson()))
                        .addAction(
                                R.drawable.push_home,
                                context.getString(R.string.notification_btn_home), pendingHome)
                        .addAction(
                                R.drawable.push_diary,
                                context.getString(R.string.notification_btn_diary), pendingDiary)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.push_big);
            }

            // The inbox style wraps the builder, so building the style later produces the full
            // notification with these inbox lines.
            big_notificationInboxStyle = new Notification.InboxStyle(notificationBuilder);

            spannable = new SpannableString(context.getString(R.string.app_name));
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    context.getString(R.string.app_name).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            big_notificationInboxStyle.setBigContentTitle(spannable);

            // Runs before the reverse. The count is the whole stored list, including the push just
            // added, even though at most five lines follow.
            addFirstLine(context, pushNotiList, big_notificationInboxStyle);
            // newest first, at most 5 lines
            Collections.reverse(pushNotiList);
            // Example: with 7 stored pushes, the header reads the count 7, and the 5 newest are
            // added in newest-first order.
            int loopSize = 0;
            String notificationContent = null;
            for (String json : pushNotiList) {
                if (loopSize < 5) {
                    notificationContent = json;
                    big_notificationInboxStyle
                            .addLine(getSpannableLineFromJSON(context, notificationContent));
                    loopSize++;
                } else {
                    break;
                }
            }


            // The builder is not posted here. updateNotification posts the built inbox style under
            // LINEPLAY_NOTIFICATION_ID.
            notificationBuilder.setContentIntent(pendingIntent);
            // On Android O and later, this sets the channel id on the builder before anything is
            // built from it.
            createNotificationChanel(context, notificationManager, notificationBuilder);

            LineNotice.getBoardList("notice",
                    0L, LANUtil.lanBoardNotificationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LinePlayUtil.setObjectNull(notificationManager);
            LinePlayUtil.setObjectNull(notiTitle);
            LinePlayUtil.setObjectNull(notiContent);
            LinePlayUtil.setObjectNull(notifyIntent);
            LinePlayUtil.setObjectNull(pendingIntent);
            LinePlayUtil.setObjectNull(pendingHome);
            LinePlayUtil.setObjectNull(pendingDiary);
            LinePlayUtil.setObjectNull(notificationBuilder);
            LinePlayUtil.setObjectNull(big_notificationInboxStyle);
            LinePlayUtil.setObjectNull(senderImage);
            LinePlayUtil.setObjectNull(spannable);
        }
    }

    /**
     * Returns a new ARGB bitmap of the same size, holding only the pixels inside the inscribed
     * oval. The input bitmap is recycled, so callers must not use it afterwards.
     */
    private static Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The red colour acts only as an opaque mask. SRC_IN keeps the source bitmap's pixels
        // where the oval was drawn and leaves transparency elsewhere.
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return output;
    }

    /**
     * Loads the profile background from a fixed asset path with no scaling. attatchNotification
     * uses the drawable variant below instead.
     */
    private static Bitmap getBackgroundBitmapFromAsset(Context context) {
        return AssetUtils
                .getBitmapFromAsset(
                        context,
                        "en" + "/UIResource/UIImage_hd/" +
                                "settings_img_profile_bg.png");
    }

    /**
     * Decodes the profile background drawable and scales it to 64x64 dp. That matches the avatar
     * size from getAvatarBitmap, so the overlay lines up.
     */
    private static Bitmap getBackgroundBitmapFromDrawable(Context context) {
        Bitmap frameBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.settings_img_profile_bg, null);
        frameBitmap = Bitmap.createScaledBitmap(frameBitmap,
                DPUtils.dpToPixels(context, 64), DPUtils.dpToPixels(context, 64), true);
        return frameBitmap;
    }

    /**
     * get Image url , Bitmap
     *
     * @throws IOException
     */
    private static Bitmap getAvatarBitmap(
            Context pContext,
            String pRootUrlString,
            String pImageName) throws IOException {

        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            // A non-empty name means a download from root plus name, passed through
            // AppConfig.serverUrl. An empty name picks a bundled drawable instead.
            if (!pImageName.equals("")) {
                URL url = new URL(AppConfig.serverUrl(pRootUrlString + pImageName));
                URLConnection conn = url.openConnection();
                conn.connect();
                bis = new BufferedInputStream(conn.getInputStream());
                // If the stream cannot be decoded this gives null, the scaling call then throws,
                // and the method returns null.
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        DPUtils.dpToPixels(pContext, 64), DPUtils.dpToPixels(pContext, 64), true);
            } else {
                // API levels 21 through 23 use push_big. Every other level uses push_cherry.
                // Either is scaled to 64x64 dp.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                        && Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                    bitmap = BitmapFactory.decodeResource(pContext.getResources(),
                            R.drawable.push_big);
                } else {
                    bitmap = BitmapFactory.decodeResource(pContext.getResources(),
                            R.drawable.push_cherry);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        DPUtils.dpToPixels(pContext, 64), DPUtils.dpToPixels(pContext, 64), true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
        return bitmap;
    }

    /**
     * Phases ALPHA and BETA map to the beta root, RC to the RC root and RELEASE to the release
     * root. Any other phase returns null.
     */
    private static String getThumbnailRootURL(Context context) {
        String thumbnaiURL = null;
        String appPhase = PreferencesUtil.getPhase(context);
        if (appPhase.equals("ALPHA") || appPhase.equals("BETA")) {
            thumbnaiURL = BETA_AVATAR_THUMBNAIL_ROOT;
        } else if (appPhase.equals("RC")) {
            thumbnaiURL = RC_AVATAR_THUMBNAIL_ROOT;
        } else if (appPhase.equals("RELEASE")) {
            thumbnaiURL = RELEASE_AVATAR_THUMBNAIL_ROOT;
        }

        return thumbnaiURL;
    }

    /**
     * Chat pushes read "senderImage" from the "payload" object inside the params JSON. Other
     * pushes read it from the top level of params.
     */
    private static String getSenderImage(PushData pushData) {
        String senderImage;
        try {
            if (pushData.getCategory().name().equals("chat")) {
                JSONObject jsonObject = new JSONObject(pushData.getParams()).getJSONObject("payload");
                senderImage = jsonObject.getString("senderImage");
                if (senderImage == null) {
                    senderImage = "";
                }
                return senderImage;
            } else {
                if (pushData == null || pushData.getParams() == null) {
                    senderImage = null;
                } else {
                    senderImage = new JSONObject(pushData.getParams()).getString("senderImage");
                }
            }
            if (senderImage == null) {
                senderImage = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            senderImage = "";
        }
        return senderImage;
    }

    /**
     * Builds one notification line from a stored push JSON. Pushes with "promotion" or empty catg
     * show "content" as is. Chat pushes use "content" as the template. Offline-content pushes use
     * "content". Other pushes use the string resource "notification_line_format_" plus
     * params.pType and fill it from params.
     */
    public static Spannable getSpannableLineFromJSON(Context context, String json) throws JSONException {
        json = json.replaceAll("\\\"", "\"");
        Spannable lineToShow = null;

        String senderName = "";
        String Gamename = "";
        String Message = "";
        String pet_name = "";

        JSONObject obj = new JSONObject(json);
        CustomLog.i(TAG, json);

        // A missing "catg" throws JSONException to the caller. attatchNotification relies on this,
        // because its first call then aborts before the push is stored.
        String catg = obj.getString("catg");
        if (catg != null && !catg.equals("") && !catg.equals("promotion")) {
            if (catg.equals("chat")) {
                json = obj.getString("content");
            } else {
                json = null;
                try {
                    if (obj.has("offlineContentYn")
                            && obj.getBoolean("offlineContentYn")) {
                        json = obj.getString("content");
                    } else {
                        if (obj.has("params")) {
                            JSONObject param =
                                    new JSONObject(obj.getString("params"));

                            // Example: pType "gift" selects notification_line_format_gift. If that
                            // reads "{name} sent a gift" and sender is "Player1", the line becomes
                            // "Player1 sent a gift".
                            String patten = "notification_line_format_";
                            json =
                                    PushUtil
                                            .getStringResourceByName(context, patten
                                                    + param.getString("pType"));
                            senderName =
                                    param.has("sender") ? param.getString("sender")
                                            : "";
                            Message =
                                    param.has("message") ? param.getString("message")
                                            : "";
                            Gamename =
                                    param.has("game") ? param.getString("game") : "";
                            pet_name =
                                    param.has("pet_name") ? param.getString("pet_name")
                                            : "";
                        } else {
                            json = obj.getString("content");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    json = obj.optString("content");
                }
            }

            // values are inserted literally, not as regex replacement patterns
            json =
                    json.replaceAll("\\{name\\}", Matcher.quoteReplacement(senderName))
                            .replaceAll("\\{game\\}", Matcher.quoteReplacement(Gamename))
                            .replaceAll("\\{message\\}", Matcher.quoteReplacement(Message))
                            .replaceAll("\\{pet_name\\}", Matcher.quoteReplacement(pet_name));

            lineToShow = new SpannableString(json);
            // Only the first occurrence of the sender name is bolded. In the example above that is
            // characters 0 to 7. A name that does not appear after substitution leaves the line
            // unstyled.
            if (!senderName.equals("")) {
                // bold sender name
                int startIndex = json.indexOf(senderName);
                if (startIndex != -1) {
                    lineToShow.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex
                            + senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            String notiContent = obj.getString("content");
            lineToShow = new SpannableString(notiContent);
        }
        return lineToShow;
    }

    /**
     * Adds the count header as the first inbox line. The format string must contain "%1".
     * Otherwise the exception is caught and the inbox simply has no header.
     */
    private static void addFirstLine(Context context, ArrayList<String> list,
                                     Notification.InboxStyle notificationInboxStyle) {
        try {
            String eventCount = String.valueOf(list.size());
            Spannable firstLine = null;
            String firstLineFormat =
                    context.getString(R.string.notification_first_line_format);
            if (firstLineFormat.indexOf("%1") >= 0) {
                firstLineFormat =
                        context.getString(R.string.notification_first_line_format, eventCount);
                firstLine = new SpannableString(firstLineFormat);
            } else {
                throw new InvalidParameterException(
                        "Something's wrong with your string! LINT could have caught that.");
            }
            notificationInboxStyle.addLine(firstLine);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an activity intent for the given push with FLAG_CANCEL_CURRENT. Any earlier
     * PendingIntent with the same request code and matching intent is cancelled and replaced.
     */
    private static PendingIntent makePendingIntent(Context pContext, int requestCode,
                                                   PushData pushData) {
        Intent intent = LinePlay.makeStartIntent(pContext, pushData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(pContext, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Copies the push JSON with "catg" overwritten by the given category. If the JSON cannot be
     * parsed, the catch leaves an empty PushData to be returned.
     */
    private static PushData makePushDataForAction(PushData pushData, String category) {
        PushData pushDataForAction = new PushData();
        try {
            JSONObject jslocalNoti = new JSONObject(pushData.getJson());
            jslocalNoti.remove("catg");
            jslocalNoti.put("catg", category);
            pushDataForAction.setCatgoryString(category);
            pushDataForAction.setJson(jslocalNoti.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return pushDataForAction;
    }

    /**
     * Builds the inbox style kept from the last attatchNotification call and posts it with the
     * stored context. It throws if attatchNotification has never set the style.
     */
    public static void updateNotification() {
        updateNotification(mContext, big_notificationInboxStyle.build());
    }

    /**
     * Posts someNoti as the app's one notification, replacing the one shown.
     */
    public static void updateNotification(Context context, Notification someNoti) {
        if (!LinePlayUtil.isDisturbMode(context)) {
            // Outside disturb mode this vibrates: wait 100 ms, buzz 250 ms, pause 100 ms, buzz 300
            // ms.
            someNoti.vibrate = new long[] { 100,250,100,300 };
        }
        someNoti.defaults |= Notification.DEFAULT_LIGHTS;
        // Auto-cancel removes the notification when the user taps it.
        someNoti.flags |= Notification.FLAG_AUTO_CANCEL;

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                LINEPLAY_NOTIFICATION_ID, someNoti);
    }

    /**
     * Cancels the shown notification and empties the stored push list. The next push then starts
     * the header count at 1.
     */
    public static void removeNotification(Context context) {
        CustomLog.d(TAG, "removeNotification");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(
                LINEPLAY_NOTIFICATION_ID);
        // The stored list is read and written through LinePlay.mActivity rather than the passed
        // context.
        PreferencesUtil mPreferencesUtil = new PreferencesUtil(LinePlay.mActivity);
        ArrayList<String> pushNotiList = mPreferencesUtil.loadArray("push_json");
        pushNotiList.clear();
        mPreferencesUtil.saveArray("push_json", pushNotiList);
    }

    public static void createNotificationChanel(Context context, NotificationManager notificationManager,
                                                Notification.Builder notificationBuilder) {
        // The id of the channel.
        //Oreo above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This fixed id ties every notification to one channel. Re-creating an existing
            // channel id updates only its name and description, so settings the user changed are
            // kept.
            String id = "LINEPLAY_01";
            //User visible name of the channel.
            CharSequence name = context.getString(R.string.app_name);

            // High importance lets the notification make sound and appear as a heads-up on Android
            // O and later, where the channel's importance takes the place of the builder's
            // priority.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            //User visible description of the channel.
            String description = null;
            mChannel.setDescription(description);

            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);

            // Without a channel id, Android O and later would not show the notification.
            notificationBuilder.setChannelId(id);
        }

    }
}
