/*
 * Builds a sliding control panel over the current Activity's screen in three variants: a camera
 * test panel, a debug panel and a plain recording panel, each set up by one of the static
 * initializer methods. Each initializer stores the caller's context in shared static fields and
 * inflates a layout resource found by name at runtime. It adds that layout on top of the
 * Activity's content, records it on the RecordManager singleton, then looks up child views by name
 * and wires click and animation listeners to them. The panel starts partly off screen by 80 dp and
 * slides with two loaded animations whose listeners receive the panel, the orientation and the
 * arrow drawables. The host context, the stream address and the stopped flag live in static
 * fields, so each call overwrites what an earlier call set.
 */
package com.naver.labs.record.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Holds only static state and methods, so every initializer call shares and overwrites the same
 * fields, and one panel configuration is current at a time.
 */
public class DefaultUi {

    /**
     * Uses RecordManager's simple name rather than this class's, so any log output tagged with it
     * appears under RecordManager.
     */
    static final String TAG = RecordManager.class.getSimpleName();
    /**
     * Set first by every initializer and then cast to Activity throughout, so a context that is
     * not an Activity fails with ClassCastException at the addContentView call that follows
     * inflation.
     */
    static Context hostContext;
    /**
     * Assigned only by the camera test and debug initializers; initializeRecordingUI leaves
     * whatever an earlier call stored, or null if neither of the others has run.
     */
    static String rtmpUrl;

    /**
     * Reset to false by all three initializers before any listener is attached.
     */
    static boolean isStopped = false;
    /**
     * Created once at class load and never replaced here, so camera shape and size written by one
     * initializer stay in effect for later calls.
     */
    static NLGRecordingInfo recordingInfo = new NLGRecordingInfo();
    /**
     * Reset only by initializeCameraTestUI; the other two initializers leave its previous value.
     */
    static boolean isCameraStarted = false;
    /**
     * Equals the value of android.os.Build.VERSION_CODES.JELLY_BEAN_MR1.
     */
    public static final int JELLY_BEAN_MR1 = 17;


    /**
     * Builds the camera test panel with a record quality group, a camera size group, three check
     * boxes and the record, stop, play, slide and exit buttons. When showExit is false the exit
     * button is disabled and removed from layout with GONE, but it still receives a click listener
     * further down. Must run on the UI thread with an Activity context whose package holds every
     * named resource; a missing name makes getIdentifier return 0 and the matching view lookup
     * return null.
     */
    public static void initializeCameraTestUI(Context context, boolean showExit) {
        hostContext = context;
        // Stored in the shared static field for other code to read; this method itself does not
        // use it.
        rtmpUrl = "rtmp://media.example/app/stream";
        isStopped = false;

        isCameraStarted = false;


        // Implicit view intent with no data or type set here; it is only handed to the play
        // listener.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Read once here, so the margin side and arrow drawables chosen below reflect the
        // orientation at the time of this call only.
        int orientation = context.getResources().getConfiguration().orientation;
        float scale = hostContext.getResources().getDisplayMetrics().density;
        // Converts 80 dp to pixels: density 2.0 gives 160 and density 1.5 gives 120. The same
        // value sets the hidden margin below and is passed to the exit animation listener.
        int pixels = Math.round(scale * 80.0f);

        // Resolved by name in the host package rather than through a generated R constant; if the
        // name is absent the id is 0 and getXml throws Resources.NotFoundException.
        int slideLayoutId = hostContext.getResources().getIdentifier("slide_layout_camera", "layout", hostContext.getPackageName());
        LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlResourceParser slideParser = hostContext.getResources().getXml(slideLayoutId);
        try {
            // Inflated with no parent, so the root has no layout params until addContentView
            // supplies MATCH_PARENT in both directions. Stored on the RecordManager singleton,
            // replacing any view an earlier initializer put there.
            RecordManager.getInstance().mUiView = inflater.inflate(slideParser, null);
        } finally {
            // Closing in finally releases the parser even when inflate throws.
            slideParser.close();
        }
        ((Activity) hostContext).addContentView(RecordManager.getInstance().mUiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Raises the added panel above the Activity's other content views in the same parent.
        RecordManager.getInstance().mUiView.bringToFront();

        // Each child lookup goes through the Activity, which finds these views only after
        // addContentView has attached the panel; moving the lookups above that call would yield
        // nulls.
        int slideResId = hostContext.getResources().getIdentifier("slideLayout", "id", hostContext.getPackageName());
        FrameLayout slideLayout = (FrameLayout) ((Activity) hostContext).findViewById(slideResId);
        int buttonResId1 = hostContext.getResources().getIdentifier("recordButton", "id", hostContext.getPackageName());
        ImageButton recordButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId1);
        int buttonResId2 = hostContext.getResources().getIdentifier("stopButton", "id", hostContext.getPackageName());
        ImageButton stopButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId2);
        int buttonResId3 = hostContext.getResources().getIdentifier("playButton", "id", hostContext.getPackageName());
        ImageButton playButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId3);
        int buttonResId4 = hostContext.getResources().getIdentifier("slideButton", "id", hostContext.getPackageName());
        ImageButton slideButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId4);
        int buttonResId5 = hostContext.getResources().getIdentifier("exitButton", "id", hostContext.getPackageName());
        ImageButton exitButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId5);
        int textResId = hostContext.getResources().getIdentifier("recText", "id", hostContext.getPackageName());
        TextView recText = (TextView) ((Activity) hostContext).findViewById(textResId);

        if (!showExit) {
            exitButton.setEnabled(false);
            exitButton.setVisibility(View.GONE);
        }


        // The five quality buttons below belong to this group, and the group itself is later
        // handed to both animation listeners.
        int RadioGroupResId = hostContext.getResources().getIdentifier("recordQuality", "id", hostContext.getPackageName());
        RadioGroup recordQuality = (RadioGroup) ((Activity) hostContext).findViewById(RadioGroupResId);

        int ButtonResId = hostContext.getResources().getIdentifier("button144p", "id", hostContext.getPackageName());
        RadioButton button144p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button360p", "id", hostContext.getPackageName());
        RadioButton button360p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button480p", "id", hostContext.getPackageName());
        RadioButton button480p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button720p", "id", hostContext.getPackageName());
        RadioButton button720p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button1080p", "id", hostContext.getPackageName());
        RadioButton button1080p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        RadioGroupResId = hostContext.getResources().getIdentifier("cameraSize", "id", hostContext.getPackageName());
        RadioGroup cameraSize = (RadioGroup) ((Activity) hostContext).findViewById(RadioGroupResId);

        ButtonResId = hostContext.getResources().getIdentifier("normal", "id", hostContext.getPackageName());
        RadioButton normal = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("large", "id", hostContext.getPackageName());
        RadioButton large = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);


        // Uses the same shape and size arguments as the debug initializer, written into the shared
        // static recordingInfo before any listener is attached.
        recordingInfo.CameraInfo.setSelfCameraShape(true);
        recordingInfo.CameraInfo.setSelfCameraSize(4, 3, 0.33f);

        CheckBox checkbox;
        int checkBoxResId;

        // One instance holds all five quality buttons and is registered on each, so a click on any
        // of them reaches the same object; likewise one size listener serves both normal and
        // large.
        QualityClickListener qualityClickListener = new QualityClickListener(button144p, button360p, button480p, button720p, button1080p);
        CameraSizeClickListener cameraSizeClickListener = new CameraSizeClickListener(normal, large);
        button144p.setOnClickListener(qualityClickListener);
        button360p.setOnClickListener(qualityClickListener);
        button480p.setOnClickListener(qualityClickListener);
        button720p.setOnClickListener(qualityClickListener);
        button1080p.setOnClickListener(qualityClickListener);
        normal.setOnClickListener(cameraSizeClickListener);
        large.setOnClickListener(cameraSizeClickListener);

        // Both groups start INVISIBLE, so they keep their space in the layout while hidden.
        recordQuality.setVisibility(View.INVISIBLE);
        cameraSize.setVisibility(View.INVISIBLE);


        checkBoxResId = hostContext.getResources().getIdentifier("cameraCheckBox", "id", hostContext.getPackageName());
        checkbox = (CheckBox) ((Activity) hostContext).findViewById(checkBoxResId);
        // The checkbox variable is reused for three views; each listener keeps the view passed at
        // its construction, so the later reassignments do not affect earlier listeners.
        checkbox.setOnClickListener(new CameraCheckClickListener(checkbox));

        checkBoxResId = hostContext.getResources().getIdentifier("cameraStart", "id", hostContext.getPackageName());
        checkbox = (CheckBox) ((Activity) hostContext).findViewById(checkBoxResId);
        checkbox.setOnClickListener(new CameraStartClickListener(checkbox));

        checkBoxResId = hostContext.getResources().getIdentifier("pauseImage", "id", hostContext.getPackageName());
        checkbox = (CheckBox) ((Activity) hostContext).findViewById(checkBoxResId);
        checkbox.setOnClickListener(new PauseImageClickListener(checkbox));


        // Both animations are resolved under the "layout" resource type; if a name is missing,
        // loadAnimation receives id 0 and throws Resources.NotFoundException.
        int animationResId1 = hostContext.getResources().getIdentifier("enterani", "layout", hostContext.getPackageName());
        Animation enterAnimation = AnimationUtils.loadAnimation(hostContext, animationResId1);

        int animationResId2 = hostContext.getResources().getIdentifier("exitani", "layout", hostContext.getPackageName());
        Animation exitAnimation = AnimationUtils.loadAnimation(hostContext, animationResId2);

        // Draws the entering panel above other content while it animates.
        enterAnimation.setZAdjustment(Animation.ZORDER_TOP);

        String orien = "";
        // In landscape the drawables looked up are up_landscape and down_landscape; otherwise they
        // are plain up and down.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            orien = "_landscape";


        // upResId goes to the exit animation listener and downResId to the enter one; either is 0
        // if the drawable name is absent.
        int upResId = hostContext.getResources().getIdentifier("up" + orien, "drawable", hostContext.getPackageName());
        int downResId = hostContext.getResources().getIdentifier("down" + orien, "drawable", hostContext.getPackageName());

        // Push the slide panel partly off screen (right edge in landscape, bottom edge in portrait)
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) slideLayout.getLayoutParams();
        // The cast above requires the panel's parent to give margin-capable params. With density
        // 2.0 the hidden strip is 160 px on the right in landscape or at the bottom in portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            params.setMargins(0, 0, 0 - pixels, 0);
        else
            params.setMargins(0, 0, 0, 0 - pixels);

        // Reassigning the params requests a new layout, which is how the new margin takes effect.
        slideLayout.setLayoutParams(params);

        // Keeps the exit animation's final transformation after it ends instead of snapping back
        // to the start position.
        exitAnimation.setFillAfter(true);
        // Starting state: only record and slide are usable until a listener changes the buttons.
        playButton.setEnabled(false);
        stopButton.setEnabled(false);
        slideButton.setEnabled(true);

        // recText starts GONE and takes no space; the record and stop listeners receive it.
        recText.setVisibility(View.GONE);

        // The exit listener gets the orientation and pixel offset computed above along with the up
        // arrow, while the enter listener gets the down arrow; both also receive the two radio
        // groups.
        exitAnimation.setAnimationListener(new CameraTestExitAnimationListener(slideLayout, slideButton, recordQuality, cameraSize, orientation, pixels, upResId));
        enterAnimation.setAnimationListener(new CameraTestEnterAnimationListener(slideLayout, slideButton, downResId, recordQuality, cameraSize));


        recordButton.setOnClickListener(new CameraTestRecordClickListener(recordButton, stopButton, playButton, recText));


        stopButton.setOnClickListener(new CameraTestStopClickListener(stopButton, recordButton, playButton, recText));

        // The play listener is the only one given the intent built at the start of this method.
        playButton.setOnClickListener(new CameraTestPlayClickListener(playButton, intent, stopButton));


        exitButton.setOnClickListener(new CameraTestExitClickListener());


        // Both loaded animations reach the slide listener; no other click listener in this method
        // receives them.
        slideButton.setOnClickListener(new CameraTestSlideClickListener(slideLayout, exitAnimation, enterAnimation));

    }

    /**
     * Debug variant of the same wiring pattern. It replaces the size group with a three-option
     * camera quality group and adds an initially hidden EditText, a plain check box and a mute
     * check box. Unlike initializeCameraTestUI it leaves isCameraStarted unchanged. The same
     * requirements on thread, context type and resource names apply.
     */
    public static void initializeRecordingDebugUI(Context context, boolean showExit) {

        hostContext = context;

        // Same address as the camera test initializer writes.
        rtmpUrl = "rtmp://media.example/app/stream";

        isStopped = false;


        int orientation = context.getResources().getConfiguration().orientation;
        float scale = hostContext.getResources().getDisplayMetrics().density;
        int pixels = Math.round(scale * 80.0f);

        int slideLayoutResId = hostContext.getResources().getIdentifier("slide_layout_debug", "layout", hostContext.getPackageName());
        LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlResourceParser slideParser = hostContext.getResources().getXml(slideLayoutResId);
        try {
            RecordManager.getInstance().mUiView = inflater.inflate(slideParser, null);
        } finally {
            slideParser.close();
        }
        ((Activity) hostContext).addContentView(RecordManager.getInstance().mUiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecordManager.getInstance().mUiView.bringToFront();

        int slideResId = hostContext.getResources().getIdentifier("slideLayout", "id", hostContext.getPackageName());
        FrameLayout slideLayout = (FrameLayout) ((Activity) hostContext).findViewById(slideResId);
        int buttonResId1 = hostContext.getResources().getIdentifier("recordButton", "id", hostContext.getPackageName());
        ImageButton recordButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId1);
        int buttonResId2 = hostContext.getResources().getIdentifier("stopButton", "id", hostContext.getPackageName());
        ImageButton stopButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId2);
        int buttonResId3 = hostContext.getResources().getIdentifier("playButton", "id", hostContext.getPackageName());
        ImageButton playButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId3);
        int buttonResId4 = hostContext.getResources().getIdentifier("slideButton", "id", hostContext.getPackageName());
        ImageButton slideButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId4);
        int buttonResId5 = hostContext.getResources().getIdentifier("exitButton", "id", hostContext.getPackageName());
        ImageButton exitButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId5);
        int textResId = hostContext.getResources().getIdentifier("recText", "id", hostContext.getPackageName());
        TextView recText = (TextView) ((Activity) hostContext).findViewById(textResId);

        if (!showExit) {
            exitButton.setEnabled(false);
            exitButton.setVisibility(View.GONE);
        }


        int RadioGroupResId = hostContext.getResources().getIdentifier("recordQuality", "id", hostContext.getPackageName());
        RadioGroup recordQuality = (RadioGroup) ((Activity) hostContext).findViewById(RadioGroupResId);

        int ButtonResId = hostContext.getResources().getIdentifier("button144p", "id", hostContext.getPackageName());
        RadioButton button144p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button360p", "id", hostContext.getPackageName());
        RadioButton button360p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button480p", "id", hostContext.getPackageName());
        RadioButton button480p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button720p", "id", hostContext.getPackageName());
        RadioButton button720p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);

        ButtonResId = hostContext.getResources().getIdentifier("button1080p", "id", hostContext.getPackageName());
        RadioButton button1080p = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId);


        // Separate id variables keep the camera quality lookups apart from the record quality ones
        // above; all three camera buttons share one listener below.
        int RadioGroupResId2 = hostContext.getResources().getIdentifier("cameraQuality", "id", hostContext.getPackageName());
        RadioGroup cameraQuality = (RadioGroup) ((Activity) hostContext).findViewById(RadioGroupResId2);

        int ButtonResId2 = hostContext.getResources().getIdentifier("cameraLow", "id", hostContext.getPackageName());
        RadioButton cameraLow = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId2);

        ButtonResId2 = hostContext.getResources().getIdentifier("cameraStandard", "id", hostContext.getPackageName());
        RadioButton cameraStandard = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId2);

        ButtonResId2 = hostContext.getResources().getIdentifier("cameraHigh", "id", hostContext.getPackageName());
        RadioButton cameraHigh = (RadioButton) ((Activity) hostContext).findViewById(ButtonResId2);


        recordingInfo.CameraInfo.setSelfCameraShape(true);
        recordingInfo.CameraInfo.setSelfCameraSize(4, 3, 0.33f);

        CheckBox checkbox;
        int checkBoxResId;

        DebugQualityClickListener qualityClickListener = new DebugQualityClickListener(button144p, button360p, button480p, button720p, button1080p);
        DebugCameraQualityClickListener cameraQualityClickListener = new DebugCameraQualityClickListener(cameraLow, cameraStandard, cameraHigh);
        button144p.setOnClickListener(qualityClickListener);
        button360p.setOnClickListener(qualityClickListener);
        button480p.setOnClickListener(qualityClickListener);
        button720p.setOnClickListener(qualityClickListener);
        button1080p.setOnClickListener(qualityClickListener);
        cameraLow.setOnClickListener(cameraQualityClickListener);
        cameraStandard.setOnClickListener(cameraQualityClickListener);
        cameraHigh.setOnClickListener(cameraQualityClickListener);

        recordQuality.setVisibility(View.INVISIBLE);
        cameraQuality.setVisibility(View.INVISIBLE);


        // The text field starts INVISIBLE and is passed to both animation listeners and to the
        // record listener.
        int editResId = hostContext.getResources().getIdentifier("editText", "id", hostContext.getPackageName());
        EditText editText = (EditText) ((Activity) hostContext).findViewById(editResId);
        editText.setVisibility(View.INVISIBLE);

        // Looked up by the id name "checkBox". Its listener gets no view reference, and the same
        // view reaches the record listener as checkbox2.
        int checkBoxResId2 = hostContext.getResources().getIdentifier("checkBox", "id", hostContext.getPackageName());
        CheckBox checkbox2 = (CheckBox) ((Activity) hostContext).findViewById(checkBoxResId2);
        checkbox2.setOnClickListener(new DebugCheckClickListener());


        // After these two blocks checkbox refers to cameraCheckBox; the mute listener was already
        // bound to muteCheckBox.
        checkBoxResId = hostContext.getResources().getIdentifier("muteCheckBox", "id", hostContext.getPackageName());
        checkbox = (CheckBox) ((Activity) hostContext).findViewById(checkBoxResId);
        checkbox.setOnClickListener(new MuteCheckClickListener(checkbox));

        checkBoxResId = hostContext.getResources().getIdentifier("cameraCheckBox", "id", hostContext.getPackageName());
        checkbox = (CheckBox) ((Activity) hostContext).findViewById(checkBoxResId);
        checkbox.setOnClickListener(new DebugCameraCheckClickListener(checkbox));


        int animationResId1 = hostContext.getResources().getIdentifier("enterani", "layout", hostContext.getPackageName());
        Animation enterAnimation = AnimationUtils.loadAnimation(hostContext, animationResId1);


        int animationResId2 = hostContext.getResources().getIdentifier("exitani", "layout", hostContext.getPackageName());
        Animation exitAnimation = AnimationUtils.loadAnimation(hostContext, animationResId2);

        enterAnimation.setZAdjustment(Animation.ZORDER_TOP);

        String orien = "";
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            orien = "_landscape";


        int upResId = hostContext.getResources().getIdentifier("up" + orien, "drawable", hostContext.getPackageName());
        int downResId = hostContext.getResources().getIdentifier("down" + orien, "drawable", hostContext.getPackageName());

        // Push the slide panel partly off screen (right edge in landscape, bottom edge in portrait)
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) slideLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            params.setMargins(0, 0, 0 - pixels, 0);
        else
            params.setMargins(0, 0, 0, 0 - pixels);

        slideLayout.setLayoutParams(params);

        exitAnimation.setFillAfter(true);
        playButton.setEnabled(false);
        stopButton.setEnabled(false);
        slideButton.setEnabled(true);

        recText.setVisibility(View.GONE);

        // Here the exit listener also gets editText, alongside the two radio groups, orientation,
        // offset and up arrow.
        exitAnimation.setAnimationListener(new DebugExitAnimationListener(slideLayout, slideButton, recordQuality, cameraQuality, editText, orientation, pixels, upResId));
        enterAnimation.setAnimationListener(new DebugEnterAnimationListener(slideLayout, slideButton, downResId, recordQuality, cameraQuality, editText));


        // Only in this variant does the record listener receive the slide panel, both animations,
        // editText and checkbox2, in addition to the buttons and recText.
        recordButton.setOnClickListener(new DebugRecordClickListener(editText, checkbox2, recordButton, stopButton, playButton, recText, slideLayout, exitAnimation, enterAnimation));


        stopButton.setOnClickListener(new DebugStopClickListener(stopButton, recordButton, playButton, recText));

        playButton.setOnClickListener(new DebugPlayClickListener(playButton, stopButton));


        exitButton.setOnClickListener(new DebugExitClickListener());


        slideButton.setOnClickListener(new DebugSlideClickListener(slideLayout, exitAnimation, enterAnimation));

    }

    /**
     * Plain recording variant with the same inflation, slide and button wiring, but with no radio
     * groups, check boxes or camera settings. It sets neither rtmpUrl nor isCameraStarted. It
     * loads the layout named "slide_layout", where the other two load "slide_layout_camera" and
     * "slide_layout_debug".
     */
    public static void initializeRecordingUI(Context context, boolean showExit) {

        hostContext = context;

        // Cleared before any listener is attached, as in the other two initializers.
        isStopped = false;


        int orientation = context.getResources().getConfiguration().orientation;
        float scale = hostContext.getResources().getDisplayMetrics().density;
        int pixels = Math.round(scale * 80.0f);

        int slideLayoutId = hostContext.getResources().getIdentifier("slide_layout", "layout", hostContext.getPackageName());
        LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlResourceParser slideParser = hostContext.getResources().getXml(slideLayoutId);
        try {
            RecordManager.getInstance().mUiView = inflater.inflate(slideParser, null);
        } finally {
            slideParser.close();
        }
        ((Activity) hostContext).addContentView(RecordManager.getInstance().mUiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecordManager.getInstance().mUiView.bringToFront();


        int slideResId = hostContext.getResources().getIdentifier("slideLayout", "id", hostContext.getPackageName());
        FrameLayout slideLayout = (FrameLayout) ((Activity) hostContext).findViewById(slideResId);
        int buttonResId1 = hostContext.getResources().getIdentifier("recordButton", "id", hostContext.getPackageName());
        ImageButton recordButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId1);
        int buttonResId2 = hostContext.getResources().getIdentifier("stopButton", "id", hostContext.getPackageName());
        ImageButton stopButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId2);
        int buttonResId3 = hostContext.getResources().getIdentifier("playButton", "id", hostContext.getPackageName());
        ImageButton playButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId3);
        int buttonResId4 = hostContext.getResources().getIdentifier("slideButton", "id", hostContext.getPackageName());
        ImageButton slideButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId4);
        int buttonResId5 = hostContext.getResources().getIdentifier("exitButton", "id", hostContext.getPackageName());
        ImageButton exitButton = (ImageButton) ((Activity) hostContext).findViewById(buttonResId5);
        int textResId = hostContext.getResources().getIdentifier("recText", "id", hostContext.getPackageName());
        TextView recText = (TextView) ((Activity) hostContext).findViewById(textResId);

        if (!showExit) {
            exitButton.setEnabled(false);
            exitButton.setVisibility(View.GONE);
        }


        int animationResId1 = hostContext.getResources().getIdentifier("enterani", "layout", hostContext.getPackageName());
        Animation enterAnimation = AnimationUtils.loadAnimation(hostContext, animationResId1);

        int animationResId2 = hostContext.getResources().getIdentifier("exitani", "layout", hostContext.getPackageName());
        Animation exitAnimation = AnimationUtils.loadAnimation(hostContext, animationResId2);

        enterAnimation.setZAdjustment(Animation.ZORDER_TOP);

        String orien = "";
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            orien = "_landscape";

        int upResId = hostContext.getResources().getIdentifier("up" + orien, "drawable", hostContext.getPackageName());
        int downResId = hostContext.getResources().getIdentifier("down" + orien, "drawable", hostContext.getPackageName());

        // Push the slide panel partly off screen (right edge in landscape, bottom edge in portrait)
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) slideLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            params.setMargins(0, 0, 0 - pixels, 0);
        else
            params.setMargins(0, 0, 0, 0 - pixels);

        slideLayout.setLayoutParams(params);

        exitAnimation.setFillAfter(true);
        playButton.setEnabled(false);
        stopButton.setEnabled(false);
        slideButton.setEnabled(true);

        recText.setVisibility(View.GONE);

        // These animation listeners receive only the panel, slide button, orientation, offset and
        // arrow ids, since this method looks up no option groups.
        exitAnimation.setAnimationListener(new RecordingExitAnimationListener(slideLayout, slideButton, orientation, pixels, upResId));
        enterAnimation.setAnimationListener(new RecordingEnterAnimationListener(slideLayout, slideButton, downResId));

        // Record, stop and play listeners get the same view references as in the camera test
        // panel, but play gets no intent.
        recordButton.setOnClickListener(new RecordingRecordClickListener(recordButton, stopButton, playButton, recText));


        stopButton.setOnClickListener(new RecordingStopClickListener(stopButton, recordButton, playButton, recText));

        playButton.setOnClickListener(new RecordingPlayClickListener(playButton, stopButton));


        // Attached even when showExit has hidden and disabled the button, as in the other
        // variants.
        exitButton.setOnClickListener(new RecordingExitClickListener());


        slideButton.setOnClickListener(new RecordingSlideClickListener(slideLayout, exitAnimation, enterAnimation));
    }
}
