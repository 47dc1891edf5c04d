/*
 * Shows one push message as a popup dialog over an otherwise bare activity, waking the screen and
 * showing over the lock screen when the screen is off. The two makeStartIntent overloads put
 * either a PushData parcel or plain text into the start intent. onCreate and onNewIntent store the
 * latest intent, onResume renders it through showPushDialog, and onPause tears the dialog down.
 * Dismissing the dialog finishes the activity. The OK button launches LinePlay and keeps a copy of
 * that intent in mStartIntent, which onStop starts again if the screen is off by then.
 */
package jp.quatenex.lineplay.android.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;

public class OfflinePushShowingActivity extends Activity {

    public final static String TAG = OfflinePushShowingActivity.class.getSimpleName();

    /**
     * Latest intent to render. onCreate sets it, onNewIntent replaces it, and each onResume reads
     * it.
     */
    private Intent mPushIntent;
    /**
     * Set only by the OK button. onStop starts it again when the screen is off at that moment.
     */
    private Intent mStartIntent;

    /**
     * This key is a different string from PushController.INTENT_PARAM_PUSH_DATA, so the two extras
     * cannot be swapped.
     */
    private static final String INTENT_PARAM_PUSH_DATA = "pushShowingActivityPushData";

    /**
     * showPushDialog fills this from the parcel extra, and the OK button reuses it to build the
     * LinePlay intent.
     */
    private PushData pushData = null;

    private PowerManager pm = null;

    private TextView btn_left = null;
    private TextView btn_right = null;
    private TextView txt_contents = null;

    /**
     * Created only in onCreate when the screen is off and null otherwise, so onResume and onPause
     * check for null before using it.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Points at the most recently created instance and is assigned in onCreate.
     */
    public static OfflinePushShowingActivity instance;

    /**
     * showPushDialog later derives the popup text from this PushData's JSON through PushUtil.
     */
    public static Intent makeStartIntent(Context context, PushData data) {
        Intent intent = new Intent(context, OfflinePushShowingActivity.class);
        intent.putExtra(INTENT_PARAM_PUSH_DATA, data);
        return intent;
    }

    /**
     * Plain-text variant. The string is shown as is, and OK launches LinePlay without push data.
     */
    public static Intent makeStartIntent(Context context, String data) {
        Intent intent = new Intent(context, OfflinePushShowingActivity.class);
        intent.putExtra("text", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        instance = this;

        // The screen-off branch creates the wake lock without acquiring it; onResume does that. It
        // also lets the window appear over the lock screen, full screen on black.
        if (!pm.isScreenOn()) {
            mWakeLock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK,
                    "INFO");
            getWindow().setBackgroundDrawableResource(android.R.color.black);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        // The intent is stored rather than shown here, so the dialog is rebuilt from it on every
        // resume.
        mPushIntent = getIntent();
    }

    @Override
    protected void onResume() {
        CustomLog.d(TAG, "onResume");
        // Runs before showPushDialog reads any string resources for the buttons and content.
        LineplayApplication.applyGameLanguage();
        super.onResume();

        CustomLog.d(TAG, "pm.isScreenOn():" + pm.isScreenOn());
        // The lock is acquired only while the screen is still off, and onPause releases it.
        if (!pm.isScreenOn()) {
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }

        // If the intent carries neither extra, no dialog is shown and the activity stays open.
        showPushDialog(mPushIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is swapped here; the onResume that follows shows it.
        mPushIntent = intent;
    }

    @Override
    protected void onPause() {
        CustomLog.d(TAG, "onPause");
        super.onPause();

        // The isHeld check avoids releasing a lock that onResume never acquired.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        // dismissShowingDialog clears the dismiss listener first, so pausing does not finish the
        // activity.
        dismissShowingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!pm.isScreenOn()) {
            if (mStartIntent != null) {
                try {
                    startActivity(mStartIntent);
                } catch (Exception e) {
                    CustomLog.d(TAG, e.toString());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the window flags set in onCreate, but only when the screen is off at destroy
        // time.
        if (!pm.isScreenOn()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Static, so it is shared across instances. initDialog and dismissShowingDialog both reassign
     * it.
     */
    static Dialog dialog;

    private void dismissShowingDialog() {
        if (dialog != null) {
            // Detaching the listener first keeps onDismiss from calling finish().
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private Dialog initDialog() {
        // A dialog still held from earlier is dismissed before the field is replaced.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(this);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close the dialog, but the back key does because showPushDialog
        // calls setCancelable(true).
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.common_push_popup);
        // The three view fields are rebound to the new dialog's views each time it is built.
        btn_left = (TextView)dialog.findViewById(R.id.btn_left);
        btn_right = (TextView)dialog.findViewById(R.id.btn_right);
        txt_contents = (TextView)dialog.findViewById(R.id.txt_contents);

        return dialog;
    }

    private void showPushDialog(final Intent intent) {

        String popupContents = null;

        // The parcel extra wins over "text". Its popup text is picked from the push JSON by
        // PushUtil.
        if(intent != null && intent.hasExtra(INTENT_PARAM_PUSH_DATA)) {
            pushData= intent.getParcelableExtra(INTENT_PARAM_PUSH_DATA);
            popupContents = PushUtil.getPopupContentsAccordingApplangague(this, pushData.getJson());
        } else if(intent != null) {
            popupContents = intent.getStringExtra("text");
        }

        // A null result, for example an intent with no "text" extra, shows nothing.
        if(popupContents == null) return;

        dialog = initDialog();

        // Cancelling with back dismisses the dialog, and the dismiss listener then finishes the
        // activity.
        dialog.setCancelable(true);

        txt_contents.setText(popupContents);

        btn_left.setText(getString(R.string.push_cancel));
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing runs the dismiss listener, which finishes the activity.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        btn_right.setText(getString(R.string.push_ok));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent startIntent;
                // Tests the intent captured when this dialog was built, not a later one from
                // onNewIntent.
                if(intent.hasExtra(INTENT_PARAM_PUSH_DATA)) {
                    startIntent = LinePlay.makeStartIntent(OfflinePushShowingActivity.this, pushData);
                    // A second, separate intent is kept so that onStop can start LinePlay again.
                    mStartIntent = LinePlay.makeStartIntent(OfflinePushShowingActivity.this, pushData);
                    try {
                        // The dialog is not dismissed here. A pause caused by the launch removes
                        // it through dismissShowingDialog without finishing.
                        startActivity(startIntent);
                    } catch(Exception e) {
                        CustomLog.d(TAG, e.toString());
                    }
                } else {
                    startIntent = LinePlay.makeStartIntent(OfflinePushShowingActivity.this);
                    mStartIntent = LinePlay.makeStartIntent(OfflinePushShowingActivity.this);
                    try {
                        startActivity(startIntent);
                    } catch(Exception e) {
                        CustomLog.d(TAG, e.toString());
                    }
                }

            }
        });

        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal that still has this listener, whether by Cancel, back or
                // initDialog, ends the activity.
                finish();
            }
        });
        dialog.show();
    }
}
