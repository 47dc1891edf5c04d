/*
 * Connects the game's native side to the Facebook Android SDK. It covers login, logout, posting a
 * photo or text, sharing links, publishing an Open Graph story and fetching the user's id, and
 * reports outcomes back through PfQueueEvent calls. getInstance stores the Activity in a static
 * field. Every flow casts that Activity to LinePlay, whose callbackManager and shareDialog fields
 * hold the SDK objects InitFBSDK creates, so getInstance must run before anything else. Actions
 * that need a signed-in user register a login callback that carries the action's arguments. With a
 * current token the action runs at once; otherwise the callback runs it once login succeeds. Graph
 * and share work is posted to the main looper, and its results arrive asynchronously.
 */
package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Timestamp;
import java.util.Arrays;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached as a singleton through getInstance. The public constructor still allows other instances,
 * but they all share the static activity and context fields.
 */
public class FacebookUtil implements LinePlayConstants {
    /**
     * Request code that startImagePicker passes to startActivityForResult. It lets the activity's
     * result handling tell the picked image apart from other results.
     */
    public final static int FACEBOOK_IMAGE_PICK_REQUEST = 1111;
    /**
     * Static, so every instance works against the Activity from the most recent getInstance call.
     * All flows cast it to LinePlay, so any other Activity type ends in a ClassCastException.
     */
    private static Activity mActivity = null;
    private static Context mContext = null;
    private final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    private boolean pendingPublishReauthorization = false;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static FacebookUtil instance =  null;

    public FacebookUtil(){

    }

    /**
     * Replaces the stored activity and context on every call, even when the instance already
     * exists, so callers should pass the activity currently in front. A null activity throws a
     * NullPointerException at getApplicationContext, before the instance is created.
     */
    public static FacebookUtil getInstance(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        if(instance == null){
            instance = new FacebookUtil();
        }
        return instance;
    }

    /**
     * Stores a new CallbackManager and a new ShareDialog on the LinePlay activity, then
     * initializes the SDK with the application context. A second call replaces both objects, so
     * callbacks registered on the earlier manager are no longer reachable through LinePlay's
     * field. doTimelineInvite and doURLShare call this again when either field is null.
     */
    public void InitFBSDK() {
        LinePlay act = (LinePlay)mActivity;
        act.callbackManager = CallbackManager.Factory.create();
        act.shareDialog = new ShareDialog(mActivity);
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
}

    public boolean isInitFBSDK() {
        return FacebookSdk.isInitialized();
    }

    /**
     * Reports true to the native side without checking whether the SDK is initialized.
     */
    public void isAvailable()
    {
        PfQueueEvent.getInstance().CallResultAvailableFacebookJNI(true);
    }


    /**
     * Returns without notifying the native side when the SDK isn't initialized. Otherwise it
     * registers LinePlayFacebookCallback and always starts a read-permission login, even when a
     * token is already present. The outcome reaches the native side only through that callback.
     */
    public void login() {
        if(!FacebookSdk.isInitialized()) return;

        CustomLog.d("FacebookUtil", "login()");

        try {

            LinePlay act = (LinePlay)mActivity;
            LoginManager.getInstance().registerCallback(act.callbackManager, new LinePlayFacebookCallback());

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            LoginManager.getInstance().logInWithReadPermissions(mActivity,
                    Arrays.asList("public_profile", "email", "user_friends"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike login, this skips the login screen when the current token already grants
     * public_profile and reports the grant at once. Otherwise LinePlayFacebookCallbackDiary
     * reports the grant after the login attempt.
     */
    public void loginDiary() {
        if(!FacebookSdk.isInitialized()) return;

        CustomLog.d("FacebookUtil", "loginDiary()");

        try {

            LinePlay act = (LinePlay) mActivity;
            LoginManager.getInstance().registerCallback(act.callbackManager, new LinePlayFacebookCallbackDiary());


            if(AccessToken.getCurrentAccessToken()!=null) {
                CustomLog.d("FacebookUtil", "AccessToken:" + AccessToken.getCurrentAccessToken().getPermissions());
            }

            // Both conditions must hold. A token holding only user_friends, for example, still
            // goes to the login branch.
            if(AccessToken.getCurrentAccessToken()!=null && AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile")) {
                PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(true);
            }else {
                LoginManager.getInstance().logInWithReadPermissions(mActivity,
                        Arrays.asList("public_profile", "email", "user_friends"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the SDK session and tells the native side that the grant is gone. doMeLogout does the
     * same but sends no notification.
     */
    public void logout() {
        if(!FacebookSdk.isInitialized()) return;

        LoginManager.getInstance().logOut();
        PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(false);
    }

    /**
     * Opens the gallery picker. The chosen image comes back to the activity's result handling
     * under FACEBOOK_IMAGE_PICK_REQUEST. There is no SDK check, so this works before
     * initialization.
     */
    public void startImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, FACEBOOK_IMAGE_PICK_REQUEST);
    }

    /**
     * loginUnlessSignedIn decides when the post happens. With a token, DoWriteOnSuccess runs now.
     * Without one, LinePlayFacebookCallbackDoWrite runs it after login, or reports a failed post
     * with code 0 on cancel or error.
     */
    public void doWrite(File file, String message) {
        if(!FacebookSdk.isInitialized()) return;

        if(loginUnlessSignedIn(new LinePlayFacebookCallbackDoWrite(file, message))) {
            DoWriteOnSuccess(file, message);
        }
    }

    /**
     * Same two paths as doWrite. A cancelled or failed login is reported as a failed invite by
     * LinePlayFacebookCallbackDoInvite.
     */
    public void doInvite(File file, String message) {
        if(!FacebookSdk.isInitialized()) return;

        if(loginUnlessSignedIn(new LinePlayFacebookCallbackDoInvite(file, message))) {
            DoInviteOnSuccess(file, message);
        }
    }

    /**
     * Same two paths as doWrite. All six arguments are kept in
     * LinePlayFacebookCallbackDoAchievement, so the story can be built after a deferred login.
     */
    public void doAchievement(String picture, String message,
                              String name, String description, String caption, String link) {
        if(!FacebookSdk.isInitialized()) return;

        if(loginUnlessSignedIn(new LinePlayFacebookCallbackDoAchievement(picture, message, name, description, caption, link))) {
            DoAchievementOnSuccess(picture, message, name, description, caption, link);
        }
    }

    /**
     * Registers the callback for the login result. With a current token this returns true and the
     * caller goes on at once; otherwise it logs in, and the callback goes on after the login.
     */
    private boolean loginUnlessSignedIn(FacebookCallback<LoginResult> callback) {
        LinePlay act = (LinePlay)mActivity;
        LoginManager.getInstance().registerCallback(act.callbackManager, callback);

        // Any non-null token counts here, whatever its permissions, unlike loginDiary and
        // doMeLink, which also require public_profile.
        if(AccessToken.getCurrentAccessToken()!=null) {
            return true;
        }
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email", "user_friends"));
        return false;
    }

    public void doMeLogout() {
        if(!FacebookSdk.isInitialized()) return;

        LoginManager.getInstance().logOut();
    }

    /**
     * Registers LinePlayFacebookCallbackDoMeLink first, so a login started below reaches
     * DoMeLinkOnSuccess. With a token that already grants public_profile, it skips login and
     * fetches the id at once.
     */
    public void doMeLink() {
        if(!FacebookSdk.isInitialized()) return;

        LinePlay act = (LinePlay)mActivity;
        LoginManager.getInstance().registerCallback(act.callbackManager, new LinePlayFacebookCallbackDoMeLink());

        if(AccessToken.getCurrentAccessToken()!=null) {
            CustomLog.d("FacebookUtil", "AccessToken:" + AccessToken.getCurrentAccessToken().getPermissions());
            CustomLog.d("FacebookUtil", "AccessToken.getCurrentAccessToken().getPermissions().contains(\"public_profile\"):" + AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile"));
        }

        if(AccessToken.getCurrentAccessToken()!=null && AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile")) {
            DoMeLinkOnSuccess();
        }else {
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email", "user_friends"));
        }

    }

    /**
     * Sets cookies for the mobile site on both http and https through LinePlay, then builds link
     * content from the four arguments. The content is shown in the activity's ShareDialog, and the
     * result goes to LinePlayFacebookCallbackInvite.
     */
    public void doTimelineInvite(String contentUrl, String imageUrl, String contentTitle, String contentDescription) {
        if(!FacebookSdk.isInitialized()) return;

        CustomLog.d("FacebookUtil", "doTimelineInvite()");

        ((LinePlay)mActivity).settingCookieFromUrl("http://m.facebook.com");
        ((LinePlay)mActivity).settingCookieFromUrl("https://m.facebook.com");


        // Uri.parse throws on a null string, and that happens outside the try block below.
        ShareLinkContent content =
                new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(contentUrl))
                        .setImageUrl(Uri.parse(imageUrl))
                        .setContentTitle(contentTitle)
                        .setContentDescription(contentDescription)
                        .build();

        // Recreates the dialog and callback manager if either is missing, because both are
        // dereferenced just below.
        if(((LinePlay)mActivity).shareDialog==null || ((LinePlay)mActivity).callbackManager==null) {
            InitFBSDK();
        }


        try{

            ((LinePlay)mActivity).shareDialog.registerCallback(((LinePlay)mActivity).callbackManager, new LinePlayFacebookCallbackInvite());

            // When the dialog can't show link content, nothing is displayed and no callback fires.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ((LinePlay)mActivity).shareDialog.show(content);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the app invite dialog only when the SDK says it can. No callback is registered, so the
     * native side gets no result from this path.
     */
    public void doAppInivte(String applinkUrl, String previewImageUrl) {
        if(!FacebookSdk.isInitialized()) return;

        CustomLog.d("FacebookUtil", "doTimelineInvite()");

        if(AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(applinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(((LinePlay)mActivity), content);
        }
    }

    /**
     * Only the URL goes into the share content. The type travels in
     * LinePlayFacebookCallbackURLShare, so the native side can tell which share finished.
     */
    public void doURLShare(int type, String url, String title, String description) {
        if(!FacebookSdk.isInitialized()) return;

        CustomLog.d("FacebookUtil", "doURLShare()");

        ((LinePlay)mActivity).settingCookieFromUrl("http://m.facebook.com");
        ((LinePlay)mActivity).settingCookieFromUrl("https://m.facebook.com");

        ShareLinkContent content =
                new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();

        // Same lazy recreation as in doTimelineInvite.
        if(((LinePlay)mActivity).shareDialog==null || ((LinePlay)mActivity).callbackManager==null) {
            InitFBSDK();
        }

        try{

            ((LinePlay)mActivity).shareDialog.registerCallback(((LinePlay)mActivity).callbackManager, new LinePlayFacebookCallbackURLShare(type));

            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ((LinePlay)mActivity).shareDialog.show(content);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to the main looper with zero delay runs the upload on a later pass of the main
     * thread's queue, whichever thread called this. The grant notification at the end is sent
     * right after scheduling, before the upload even starts.
     */
    private void DoWriteOnSuccess(final File file, final String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // An existing file is uploaded to me/photos together with the message. With no
                // file, or a missing one, only the message is posted to me/feed.
                if (file != null && file.exists()) {
                    GraphRequest request = GraphRequest.newPostRequest(
                            AccessToken.getCurrentAccessToken(),
                            "me/photos",
                            null,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    FacebookRequestError error = response.getError();
                                    if (error != null) {
                                        // The Graph error code and message are forwarded unchanged
                                        // to the native side.
                                        PfQueueEvent.getInstance().CallFailedPostFacebookJNI(error.getErrorCode(), error.getErrorMessage());
                                    }else {
                                        try {
                                            JSONObject graphResponse = response.getJSONObject();
                                            String postId = graphResponse.getString("id");
                                        } catch (JSONException e) {
                                            CustomLog.i("FacebookUtil", "JSON error " + e.getMessage());
                                        }
                                        // Success is always reported as 200 "OK". A response
                                        // without an id only logs the JSON error.
                                        PfQueueEvent.getInstance().CallSucceedPostFacebookJNI(200, "OK");
                                    }
                                }
                            });

                    ParcelFileDescriptor pfd;
                    Bundle bundle = new Bundle();
                    try {
                        // If the file can't be opened, neither the file nor the message is added
                        // to the bundle, yet the request is still sent.
                        pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        // The file is attached under its own name, as a read-only descriptor.
                        bundle.putParcelable(file.getName(), pfd);
                        bundle.putString("message", message);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    request.setParameters(bundle);
                    request.executeAsync();
                } else {
                    GraphRequest request = GraphRequest.newPostRequest(
                            AccessToken.getCurrentAccessToken(),
                            "me/feed",
                            null,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    FacebookRequestError error = response.getError();
                                    if (error != null) {
                                        PfQueueEvent.getInstance().CallFailedPostFacebookJNI(error.getErrorCode(), error.getErrorMessage());
                                    }else {
                                        try {
                                            JSONObject graphResponse = response.getJSONObject();
                                            String postId = graphResponse.getString("id");
                                        } catch (JSONException e) {
                                            CustomLog.i("FacebookUtil", "JSON error " + e.getMessage());
                                        }
                                        PfQueueEvent.getInstance().CallSucceedPostFacebookJNI(200, "OK");
                                    }
                                }
                            });

                    Bundle bundle = new Bundle();
                    bundle.putString("message", message);
                    request.setParameters(bundle);
                    request.executeAsync();
                }
            }
        }, 0);
        // Runs as soon as the upload is scheduled, so the native side sees this before any post
        // result.
        PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(true);
    }

    /**
     * Same upload choice as DoWriteOnSuccess, but outcomes are reported as invite success or
     * failure with true. Error details are dropped, and no grant notification is sent.
     */
    private void DoInviteOnSuccess(final File file, final String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (file != null && file.exists()) {
                    GraphRequest request = GraphRequest.newPostRequest(
                            AccessToken.getCurrentAccessToken(),
                            "me/photos",
                            null,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    if (response.getError() != null) {
                                        PfQueueEvent.getInstance().CallFailedInviteFacebookJNI(true);
                                    }else {
                                        try {
                                            JSONObject graphResponse = response.getJSONObject();
                                            String postId = graphResponse.getString("id");
                                        } catch (JSONException e) {
                                            CustomLog.i("FacebookUtil", "JSON error " + e.getMessage());
                                        }
                                        PfQueueEvent.getInstance().CallSucceedInviteFacebookJNI(true);
                                    }
                                }
                            });

                    ParcelFileDescriptor pfd;
                    Bundle bundle = new Bundle();
                    try {
                        pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        bundle.putParcelable(file.getName(), pfd);
                        bundle.putString("message", message);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    request.setParameters(bundle);
                    request.executeAsync();
                } else {
                    GraphRequest request = GraphRequest.newPostRequest(
                            AccessToken.getCurrentAccessToken(),
                            "me/feed",
                            null,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    if (response.getError() != null) {
                                        PfQueueEvent.getInstance().CallFailedInviteFacebookJNI(true);
                                    }else {
                                        try {
                                            JSONObject graphResponse = response.getJSONObject();
                                            String postId = graphResponse.getString("id");
                                        } catch (JSONException e) {
                                            CustomLog.i("FacebookUtil", "JSON error " + e.getMessage());
                                        }
                                        PfQueueEvent.getInstance().CallSucceedInviteFacebookJNI(true);
                                    }
                                }
                            });

                    Bundle bundle = new Bundle();
                    bundle.putString("message", message);
                    request.setParameters(bundle);
                    request.executeAsync();
                }
            }
        }, 0);
    }

    /**
     * Waits 500 ms on the main looper, then publishes through ShareApi directly, without showing a
     * dialog. The story uses the news.publishes action with an article object built from caption,
     * description, picture and link, and is marked as explicitly shared.
     */
    private void DoAchievementOnSuccess(final String picture, final String message,
                                        final String name, final String description, final String caption, final String link) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                        .putString("og:type", "article")
                        .putString("og:title", caption)
                        .putString("og:description", description)
                        .putString("og:image", picture)
                        .putString("og:url", link)
                        .build();

                ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                        .setActionType("news.publishes")
                        .putObject("article", object)
                        .putString("fb:explicitly_shared", "true")
                        .build();

                // The preview property name must match the key passed to putObject ("article"), so
                // the action's object is found.
                ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                        .setPreviewPropertyName("article")
                        .setAction(action)
                        .build();

                ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        PfQueueEvent.getInstance().CallSucceedPostFacebookJNI(200, "OK");
                    }

                    @Override
                    public void onCancel() {
                        // A cancel and an error look the same to the native side: code 0 with an
                        // empty message.
                        PfQueueEvent.getInstance().CallFailedPostFacebookJNI(0, "");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        PfQueueEvent.getInstance().CallFailedPostFacebookJNI(0, "");
                    }
                });

            }
        }, 500);
    }


    /**
     * Asks the Graph API for the current user's "id" field only, after a zero-delay post to the
     * main looper. The result goes to responseFacebookGraphAPIMeJNI.
     */
    private void DoMeLinkOnSuccess() {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject user,
                                    GraphResponse response) {

                                try{
                                    String id = "";
                                    // getString throws JSONException when "id" is missing. The
                                    // catch below then sends an empty string, as a null user does.
                                    if(user!=null && user.getString("id")!=null)
                                        id = user.getString("id");

                                    PfQueueEvent.getInstance().responseFacebookGraphAPIMeJNI(id);
                                }catch(Exception e)
                                {
                                    e.printStackTrace();

                                    PfQueueEvent.getInstance().responseFacebookGraphAPIMeJNI("");
                                }


                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id");
                request.setParameters(parameters);
                request.executeAsync();

            }
        }, 0);
    }

    /**
     * Login result handler used by login(). Success sends the token as JSON, while cancel and
     * error send an empty payload with the matching flag set.
     */
    public class LinePlayFacebookCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult loginResult) {
            CustomLog.d("FacebookUtil", "onSuccess");

            JSONObject root = new JSONObject();

            try {
                root.put("strLineMID", "");
                root.put("strLineAccessToken", loginResult.getAccessToken().getToken());
                root.put("strLineRefreshToken", "");
                // Wrapping the expiry in a Timestamp and reading getTime back gives the same epoch
                // milliseconds. An expiry of 5000 ms after the epoch is sent as "5000".
                root.put("strLineExpiresDate", String.valueOf(new Timestamp(loginResult.getAccessToken().getExpires().getTime()).getTime()));
                root.put("strSocialType", "FB");

                // The first flag is set on error and the second on cancel, as onError and onCancel
                // below show.
                PfQueueEvent.getInstance().CallOnSDKLoginNotify(false, false, root.toString());
            } catch (JSONException e) {
                // If JSON building fails, the exception is printed and no notification is sent.
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            CustomLog.d("FacebookUtil", "onCancel");
            PfQueueEvent.getInstance().CallOnSDKLoginNotify(false, true, "");
        }

        @Override
        public void onError(FacebookException exception) {
            CustomLog.d("FacebookUtil", "onError");
            PfQueueEvent.getInstance().CallOnSDKLoginNotify(true, false, "");
        }
    }

    /**
     * Only a successful login counts as granted. Cancel and error both report false.
     */
    public class LinePlayFacebookCallbackDiary implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult loginResult) {
            PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(true);
        }

        @Override
        public void onCancel() {
            PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(false);
        }

        @Override
        public void onError(FacebookException exception) {
            PfQueueEvent.getInstance().CallResultGrantedFacebookJNI(false);
        }
    }

    /**
     * A successful share without a post id is reported as cancelled. Only a result that carries a
     * post id counts as a successful invite.
     */
    public class LinePlayFacebookCallbackInvite implements FacebookCallback<Sharer.Result> {
        @Override
        public void onSuccess(Sharer.Result result) {
            if (result.getPostId() != null) {
                PfQueueEvent.getInstance().CallSucceedInviteFacebookJNI(true);
            } else {
                PfQueueEvent.getInstance().CallCancelledInviteFacebookJNI(true);
            }
        }

        @Override
        public void onCancel() {
            PfQueueEvent.getInstance().CallCancelledInviteFacebookJNI(true);
        }

        @Override
        public void onError(FacebookException exception) {
            PfQueueEvent.getInstance().CallCancelledInviteFacebookJNI(true);
        }
    }

    /**
     * Holds the caller's type, so each report names its share. Unlike the invite callback, any
     * success counts, whether or not a post id is present.
     */
    public class LinePlayFacebookCallbackURLShare implements FacebookCallback<Sharer.Result> {
        int mType = 0;
        LinePlayFacebookCallbackURLShare(int type) {mType = type;}

        @Override
        public void onSuccess(Sharer.Result result) {

            PfQueueEvent.getInstance().CallSucceedURLShareFacebookJNI(mType, true);
        }

        @Override
        public void onCancel() {
            PfQueueEvent.getInstance().CallCancelledURLShareFacebookJNI(mType, true);
        }

        @Override
        public void onError(FacebookException exception) {
            PfQueueEvent.getInstance().CallCancelledURLShareFacebookJNI(mType, true);
        }
    }


    /**
     * Keeps the file and message from doWrite, so the post can run after a deferred login.
     */
    public class LinePlayFacebookCallbackDoWrite implements FacebookCallback<LoginResult> {
        File file;
        String message;

        public LinePlayFacebookCallbackDoWrite(File file, String message) {
            this.file = file;
            this.message = message;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            CustomLog.d("FacebookUtil", "doWrite()");
            DoWriteOnSuccess(file, message);
        }

        @Override
        public void onCancel() {
            PfQueueEvent.getInstance().CallFailedPostFacebookJNI(0, "");
        }

        @Override
        public void onError(FacebookException exception) {
            PfQueueEvent.getInstance().CallFailedPostFacebookJNI(0, "");
        }
    }


    /**
     * Keeps doInvite's arguments for the post after login. A cancel or error is reported as a
     * failed invite.
     */
    public class LinePlayFacebookCallbackDoInvite implements FacebookCallback<LoginResult> {
        File file;
        String message;

        public LinePlayFacebookCallbackDoInvite(File file, String message) {
            this.file = file;
            this.message = message;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            CustomLog.d("FacebookUtil", "doInvite()");
            DoInviteOnSuccess(file, message);
        }

        @Override
        public void onCancel() {
            PfQueueEvent.getInstance().CallFailedInviteFacebookJNI(true);
        }

        @Override
        public void onError(FacebookException exception) {
            PfQueueEvent.getInstance().CallFailedInviteFacebookJNI(true);
        }
    }

    /**
     * Keeps all six doAchievement arguments until login finishes. A cancel or error is reported as
     * a failed post with code 0.
     */
    public class LinePlayFacebookCallbackDoAchievement implements FacebookCallback<LoginResult> {
        String picture;
        String message;
        String name;
        String description;
        String caption;
        String link;

        public LinePlayFacebookCallbackDoAchievement(String picture, String message,
                                                     String name, String description, String caption, String link) {
            this.picture = picture;
            this.message = message;
            this.name = name;
            this.description = description;
            this.caption = caption;
            this.link = link;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            CustomLog.d("FacebookUtil", "doAchievement()");
            DoAchievementOnSuccess(this.picture, this.message,
                    this.name, this.description, this.caption, this.link);
        }

        @Override
        public void onCancel() {
            PfQueueEvent.getInstance().CallFailedPostFacebookJNI(0, "");
        }

        @Override
        public void onError(FacebookException exception) {
            PfQueueEvent.getInstance().CallFailedPostFacebookJNI(0, "");
        }
    }

    /**
     * Used by doMeLink. Success fetches the user id, and a cancel or error sends the login-failure
     * notification instead.
     */
    public class LinePlayFacebookCallbackDoMeLink implements FacebookCallback<LoginResult> {
        public LinePlayFacebookCallbackDoMeLink() {
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            DoMeLinkOnSuccess();
        }

        @Override
        public void onCancel() {
            PfQueueEvent.getInstance().sendFacebookLoginFailJNI();
        }

        @Override
        public void onError(FacebookException exception) {
            PfQueueEvent.getInstance().sendFacebookLoginFailJNI();
        }
    }
}
