/*
 * Overlays one ArtsEditText for a native layer. The control is built from the "artsedittext_attr"
 * layout resource, placed by margins and styled by setters, and it reports focus, keyboard, height
 * and text changes through PfQueueEvent JNI calls keyed by its object id. SetActivity must run
 * before measuring or initEditText, and initEditText must run before displayEditText, because most
 * setters return while mEditText is null. onMeasure infers the keyboard from how far the visible
 * frame falls short of the display height. Below API 28 a focus listener reports focus; from API
 * 28 setIsFocusOn and a delayed visible-frame check do. Children draw through a scaled clip path.
 */
package com.veldemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.navercorp.nelo2.android.NeloLog;
import com.veldemex.message.PfQueueEvent;

import java.util.Locale;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.xmlpull.v1.XmlPullParser;

/**
 * As a LinearLayout, this view positions its single edit text by the child's leftMargin and
 * topMargin, so coordinates passed to displayEditText and movePosition are pixels from this
 * layout's top-left corner.
 */
public class ArtsEditTextLayout extends LinearLayout{


    private int mLimitLines;			//줄수

    /**
     * Always this instance, set in init; the focus handlers show or hide the whole layout through
     * it, not only the edit text.
     */
    private ArtsEditTextLayout mCurrLayout;

    /**
     * Field type from displayEditText. Type 0 ignores setMaxLines, always gets the Done action
     * from setReturnButtonType and is the only type setKeyboardType changes; type 1 gets the
     * return-button choices and newline folding in getText.
     */
    private int mTextType;
    public ArtsEditText mEditText;
    /**
     * Reused buffer for the visible window frame in onMeasure; its right and bottom become this
     * layout's measured size.
     */
    private Rect mLayoutRect;
    private boolean mIsPassword;
    private boolean mHasAccessoryView;
    /**
     * True while the keyboard is meant to be up; it gates the keyboard-shown report in onMeasure
     * and the hidden check in isKeyBoardHidden.
     */
    private boolean mSetShowKeyboard;
    /**
     * Both axes are stored so that changing one alignment keeps the other when they are OR-ed into
     * the gravity.
     */
    private int mTextAlignHorizontal;
    private int mTextAlignVertical;
    /**
     * Accessory bar whose bottomMargin onMeasure sets to the keyboard height so it sits just above
     * the keyboard; its layout params must be RelativeLayout.LayoutParams because of the casts.
     */
    private RelativeLayout mEditAccView;
    private Button mEditAccBtn;

    private static final String TEXT_TYPEFACE_SYSTEM = "lp_system";
    private static final String TEXT_TYPEFACE_SYSTEM_B = "lp_system_b";

    private static final int TEXT_HORIZONTAL_ALIGN_LEFT = 0;
    private static final int TEXT_HORIZONTAL_ALIGN_CENTER = 1;
    private static final int TEXT_HORIZONTAL_ALIGN_RIGHT = 2;
    private static final int TEXT_LINE_LIMIT_DEFAULT = 1;
    private static final int TEXT_VERTICAL_ALIGN_TOP = 0;
    private static final int TEXT_VERTICAL_ALIGN_CENTER = 1;
    private static final int TEXT_VERTICAL_ALIGN_BOTTOM = 2;

    /**
     * Limit value meaning no length cap; displayEditText resets the cap to it, so setLimitCount
     * must be called after displayEditText.
     */
    private static final int TEXT_LENGTH_UNLIMITED = 0;

    /**
     * Last edit-text height sent by the global layout listener; zeroing it forces the next layout
     * pass to report the height again.
     */
    private int mTextPreHeight;
    private int mTextPreCount;
    private int mTextLimitCount;			//글자 수 제한
    /**
     * Max lines remembered by setMaxLines and reapplied when setReturnButtonType turns a type 1
     * field multi-line.
     */
    private int mTextMaxLineCount;
    private InputMethodManager imm;
    private int mDisplayWidth;

    private int mDisplayHeight;

    /**
     * Last applied margins; movePosition skips work when they are unchanged, and clearEditText
     * sets them to -1 so the next move applies.
     */
    private int mEditTextPrePosX;
    private int mEditTextPrePosY;
    /**
     * Static, so every instance shares it; onMeasure and initEditText dereference it, which is why
     * SetActivity must be called first.
     */
    public static Activity actInstance;
    /**
     * Last keyboard height difference sent, so onMeasure does not resend the same value on each
     * measure pass; reset to 0 when focus is lost so the next show reports again.
     */
    private int mPrevLayoutHeightDiff;
    /**
     * Static largest visible-frame height seen by any instance; onMeasure uses it as a baseline
     * for an extra offset added to the keyboard height.
     */
    private static int mMaxHeight;
    /**
     * Guards the one-second keyboard check on API 28 and up so only one is pending at a time; it
     * stays true after the check finds the keyboard gone, stopping further checks until
     * initEditText clears it.
     */
    private boolean mKeyBoardHidden = false;
    /**
     * Kept so displayEditText and removeEditText can detach it; without that, every
     * displayEditText call would stack another listener on the same observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public void SetActivity(Activity act) {
        actInstance = act;
    }

    public ArtsEditTextLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors set mLayoutRect, imm, mCurrLayout, the display size and the
     * clip. onMeasure and setIsFocusOn use those fields.
     */
    public ArtsEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Alignment defaults to left and vertically centred. The display size is read once here, and
     * the clip rect is computed from those cached values; the default clip is a top inset of 53
     * reference units.
     */
    private void init(Context context) {
        mLayoutRect = new Rect();
        mIsPassword = false;
        mHasAccessoryView = false;
        mTextAlignHorizontal = Gravity.LEFT;
        mTextAlignVertical = Gravity.CENTER_VERTICAL;
        mEditAccView = null;
        mEditAccBtn = null;
        mTextPreCount = 0;
        mLimitLines = 0;
        mCurrLayout = this;

        mDisplayWidth = getWindowWidth(context);
        mDisplayHeight = getWindowHeight(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A software layer makes dispatchDraw's clipPath run on a software canvas, which older
        // hardware-accelerated canvases do not support.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setClippingRect(new RectF(0, 53, 0, 0));
    }
    private Path mClip;

    /**
     * One Path is reused; reset clears the previous rectangle so only the latest clip rect
     * applies.
     */
    private void SetClipDrawRectPath(RectF clipRect){
        if(mClip != null) {
            mClip.reset();
            mClip.addRect(clipRect, Path.Direction.CW);
        }
        else {
            mClip = new Path();
            mClip.addRect(clipRect, Path.Direction.CW);
        }
    }

    private RectF mClippingRect;
    /**
     * The rect holds reference-unit insets, not pixels: left is taken off both sides, top off both
     * top and bottom, then right and bottom are taken off those edges again.
     */
    public void setClippingRect(RectF rect){
        mClippingRect = rect;
        SetClipDrawRectPath(getBaseClippingRect());
    }

    /**
     * Scales the insets by display width. Both branches give the same factor, width/320 per unit:
     * width 1080 gives (1080/640)*2 = 3.375, so the default top of 53 insets top and bottom by
     * 178.875 px each; width 480 gives 1.5, an inset of 79.5 px.
     */
    private RectF getBaseClippingRect(){
        RectF rect = new RectF(0,0,mDisplayWidth, mDisplayHeight);

        if(mDisplayWidth < 640){
            float calW = mDisplayWidth / 320.0f;
            rect.left += mClippingRect.left * calW;
            rect.right -= mClippingRect.left * calW;
            rect.top += mClippingRect.top * calW;
            rect.bottom -= mClippingRect.top * calW;
            rect.right -= mClippingRect.right * calW;
            rect.bottom -= mClippingRect.bottom * calW;
        }else{
            float calW = (mDisplayWidth/640.0f)*2;

            rect.left += mClippingRect.left * calW;
            rect.right -= mClippingRect.left * calW;
            rect.top += mClippingRect.top * calW;
            rect.bottom -= mClippingRect.top * calW;
            rect.right -= mClippingRect.right * calW;
            rect.bottom -= mClippingRect.bottom * calW;
        }

        return rect;
    }

    /**
     * Runs on every layout pass, including when ADJUST_RESIZE (set in initEditText) shrinks the
     * window for the keyboard. Example: display height 2000 and visible frame 1200 give a
     * heightDiff of 800, which is sent as the keyboard height when it exceeds 100 and differs from
     * the last value sent.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int nCurrentWindowHeight;
        // Compute current screen size
        getWindowVisibleDisplayFrame(mLayoutRect);
        if(android.os.Build.VERSION.SDK_INT < 13)
            nCurrentWindowHeight = ((WindowManager) actInstance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        else
        {
            Point point = new Point();
            ((WindowManager) actInstance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            nCurrentWindowHeight = point.y;
        }
        // Only grows, so the largest frame ever seen survives keyboard-shrunk passes.
        if(mMaxHeight < mLayoutRect.height()){
            mMaxHeight = mLayoutRect.height();
        }


        int heightDiff = nCurrentWindowHeight - (mLayoutRect.bottom - mLayoutRect.top);
        if(mEditText != null){
            // Reported only while focus is meant to be on, above 100 px so small frame changes are
            // ignored, and only when changed, so repeated measures send it once.
            if((mSetShowKeyboard) && (heightDiff > 100) && (heightDiff != mPrevLayoutHeightDiff)) {

                int typeLayoutHeight = 0;
                // Adds mMaxHeight minus display height when they differ, e.g. a largest frame of
                // 1900 on a 2000 display adds -100, sending 700 for the example above.
                if(nCurrentWindowHeight != mMaxHeight)
                    typeLayoutHeight = mMaxHeight - nCurrentWindowHeight;

                mPrevLayoutHeightDiff = heightDiff;
                PfQueueEvent.getInstance().CallOnSoftKeyboardShownJNI(mEditText.GetObjectId(), typeLayoutHeight + mPrevLayoutHeightDiff);
            }

            // Uses the same difference as the bottom margin, lifting the accessory bar by the
            // keyboard height on each measure.
            if(mHasAccessoryView && mEditAccView != null){
                int softInputHeight = nCurrentWindowHeight - (mLayoutRect.bottom - mLayoutRect.top);

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mEditAccView.getLayoutParams();
                lParams.bottomMargin = softInputHeight;

                mEditAccView.setLayoutParams(lParams);
            }
        }

        setMeasuredDimension(mLayoutRect.right, mLayoutRect.bottom);


        // Children are measured against the visible frame's bottom, keeping the parent's height
        // mode, so nothing is laid out under the keyboard.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mLayoutRect.bottom, modeHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The save and restore bracket keeps the clip from affecting anything drawn after the
        // children.
        canvas.save();
        if(mClip != null) {
            // If clipPath throws, the exception is swallowed and the children draw unclipped.
            try {
                canvas.clipPath(mClip);
            }catch (Exception e){}
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Runs before the IME sees the key: a Back press while the edit text is visible drops focus
     * and hides the keyboard, and the consumed down event reaches neither the IME nor the
     * activity; the matching up event falls through to super.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(mEditText != null) {
            if((mEditText.getVisibility() == View.VISIBLE) && ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                setIsFocusOn(false);
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Size of the default display as Display.getSize reports it, in pixels; init caches it for the
     * clip rect.
     */
    public int getWindowWidth(Context con)
    {
        Display display = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.x;
    }

    public int getWindowHeight(Context con)
    {
        Display display = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.y;
    }

    public void initEditText()
    {
        mKeyBoardHidden = false;
        // ALWAYS_HIDDEN keeps the keyboard from opening on its own; ADJUST_RESIZE shrinks the
        // window for the keyboard, which onMeasure relies on to detect it.
        actInstance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Scans the layout resource for the first EditText start tag and builds the control from
        // its attributes; when none is found, attributeSet is null and the widget's defaults
        // apply.
        int nAttrID = getResources().getIdentifier("artsedittext_attr", "layout", actInstance.getPackageName());

        XmlResourceParser parser = getResources().getXml(nAttrID);
        AttributeSet attributeSet;
        int eventType = 0;

        while (true) {
            try {
                // If next() throws, eventType keeps its previous value and the loop reads again.
                eventType = parser.next();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("EditText")) {
                attributeSet = Xml.asAttributeSet(parser);

                break;
            }
            if (eventType == XmlPullParser.END_DOCUMENT) {
                attributeSet = null;
                break;
            }
        }

        mEditText = new ArtsEditText(actInstance, attributeSet);
        parser.close();
        mEditText.addTextChangedListener(getTextWatcher());

        // Below API 28 focus changes drive the show and hide reporting; from API 28 setIsFocusOn
        // does the same work directly.
        if(Build.VERSION.SDK_INT < 28) {
            mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    mSetShowKeyboard = hasFocus;
                    // Losing focus hides the whole layout, reports lost focus and a keyboard
                    // height of 0, resets the last diff so the next show is reported, and parks
                    // the accessory bar at margin 0.
                    if (!hasFocus) {
                        mCurrLayout.setVisibility(View.GONE);
                        PfQueueEvent.getInstance().CallOnEditTextLostFocusJNI(mEditText.GetObjectId());
                        PfQueueEvent.getInstance().CallOnSoftKeyboardHiddenJNI(mEditText.GetObjectId(), 0);
                        mPrevLayoutHeightDiff = 0;

                        if (mEditAccView != null) {
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mEditAccView.getLayoutParams();
                            lParams.bottomMargin = 0;

                            mEditAccView.setLayoutParams(lParams);
                            mEditAccView.setVisibility(View.GONE);
                        }
                    } else {
                        mCurrLayout.setVisibility(View.VISIBLE);
                        // Snapshot of the text length when focus arrives, later kept current by
                        // the text watcher.
                        mTextPreCount = mEditText.length();
                        PfQueueEvent.getInstance().CallOnEditTextGetFocusJNI(mEditText.GetObjectId());

                        if (mEditAccView != null && mHasAccessoryView) {
                            mEditAccView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        addView(mEditText);
    }

    /**
     * nRawX and nRawY of -1 mean there is no touch to replay. Each call resets styling, limits and
     * listeners, so other setters must come after it.
     */
    public void displayEditText(int type, int nPosX, int nPosY, int nAreaWidth, int nAreaHeight, int nRawX, int nRawY)
    {
        CustomLog.d("ArtsEditTextLayout", "type:" + type + ",x:" + nPosX + ",y:" + nPosY + ",width:" + nAreaWidth+ ",height:" + nAreaHeight+ ",touchX:" + nRawX+ ",touchY:" + nRawY);
        if(mEditText == null)
        {
            return;
        }
        mEditTextPrePosX = nPosX;
        mEditTextPrePosY = nPosY;
        mTextType = type;

        // The cast needs LinearLayout params, which addView in initEditText assigned.
        LayoutParams lParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
        lParams.leftMargin = nPosX;
        lParams.topMargin = nPosY;
        lParams.width = nAreaWidth;
        lParams.height = LayoutParams.WRAP_CONTENT;

        mEditText.setLayoutParams(lParams);

        // Default look on every call: transparent background, empty hint, size 15, black text, no
        // padding, single line.
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setHint("");
        mEditText.setTextSize(15);
        mEditText.setTextColor(Color.BLACK);
        mEditText.setPadding(0, 0, 0, 0);

        mEditText.setSingleLine();

        // Type 0 gets a Done key; other types wrap instead of scrolling sideways and get no
        // action, staying single-line until setReturnButtonType's default case lifts that.
        if(type == 0)
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else{
            mEditText.setHorizontallyScrolling(false);
            mEditText.setHorizontalScrollBarEnabled(false);
            mEditText.setVerticalScrollBarEnabled(true);

            mEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        // Length cap and line limit return to unlimited and 1, undoing earlier setLimitCount and
        // setMaxLines calls.
        mTextLimitCount = TEXT_LENGTH_UNLIMITED;
        mTextMaxLineCount = TEXT_LINE_LIMIT_DEFAULT;
        if(mEditText != null) {
            mEditText.setMaxLine(mTextMaxLineCount);
        }
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Done drops focus but returns false so the default Done handling still runs; Send
                // is reported to the native side and consumed; Search and any other action fall
                // through unhandled.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        setIsFocusOn(false);
                        handled = false;
                        break;

                    case EditorInfo.IME_ACTION_SEND:
                        PfQueueEvent.getInstance().CallOnEditTextSendButtonTappedJNI(mEditText.GetObjectId());
                        handled = true;
                        break;

                    case EditorInfo.IME_NULL:
                    case EditorInfo.IME_ACTION_NONE:
                        handled = false;
                        break;
                }

                return handled;
            }
        });

        // The previous listener is detached before a new one is made, so repeated display calls
        // keep one listener.
        if (mGlobalLayoutListener != null) {
            mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mEditText != null) {
                    int textHeight;
                    // Measuring at the exact width with unspecified height yields the full height
                    // of the wrapped text; it is sent only when it changes, falling back to the
                    // line height when the measure gives 0 or less.
                    int wSpec = MeasureSpec.makeMeasureSpec(mEditText.getWidth(), MeasureSpec.EXACTLY);
                    int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    mEditText.measure(wSpec, hSpec);

                    textHeight = mEditText.getMeasuredHeight();
                    if (textHeight != mTextPreHeight) {
                        if (textHeight <= 0) {
                            textHeight = mEditText.getLineHeight();
                        }
                        mTextPreHeight = textHeight;

                        PfQueueEvent.getInstance().CallOnEditTextHeightChangedJNI(mEditText.GetObjectId(), textHeight);
                    }

                    // From API 28, a keyboard check is scheduled 1000 ms after a layout pass; the
                    // flag blocks another until the check clears it.
                    if (Build.VERSION.SDK_INT >= 28 && !mKeyBoardHidden) {
                        mKeyBoardHidden = true;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isKeyBoardHidden();
                            }
                        }, 1000);
                    }
                }
            }
        };
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        // Replay the touch point on the edit text
        if(nRawX != -1 && nRawY != -1) {
            CustomLog.d("ArtsEditTextLayout", "touchY:" + nRawY);
            CustomLog.d("ArtsEditTextLayout", "Math.abs(LinePlay.main_splash.getHeight() - touchY):" + Math.abs(LinePlay.main_splash.getHeight() - nRawY));

            long downTime = SystemClock.uptimeMillis();
            long eventTime = SystemClock.uptimeMillis();

            // The y coordinate is flipped against main_splash's height: a height of 1920 and nRawY
            // 400 give 1520, while nRawX is used as is. A down and an up with the same time act as
            // a tap that places the cursor.
            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, nRawX, Math.abs(LinePlay.main_splash.getHeight() - nRawY), 0);
            MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, nRawX, Math.abs(LinePlay.main_splash.getHeight() - nRawY), 0);

            mEditText.dispatchTouchEvent(motionEvent);
            mEditText.dispatchTouchEvent(motionEvent2);
        }
    }

    /**
     * When the root's visible frame reaches the root's full height nothing covers the bottom, so
     * while focus is meant to be on, the keyboard was dismissed some other way and focus is
     * dropped, keeping the flag true so no more checks run. Otherwise the flag is cleared so the
     * next layout pass schedules another check, polling while the keyboard stays up.
     */
    private void isKeyBoardHidden()
    {
        Rect r = new Rect();

            getRootView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int visibleFrameBottom = r.bottom;

            mKeyBoardHidden = false;
            if(mSetShowKeyboard && visibleFrameBottom == screenHeight) {
                setIsFocusOn(false);
                mKeyBoardHidden = true;
            }
    }

    public void setEditTextObjectId(int nObjectID)
    {
        if(mEditText == null)
        {
            return;
        }
        mEditText.SetObjectId(nObjectID);
    }

    public void setPlaceholder(String strPlaceholder)
    {
        if(mEditText == null)
        {
            return;
        }
        mEditText.setHint(strPlaceholder);
    }

    /**
     * Returns 0 when there is no edit text or the read throws.
     */
    public final int getSelectedTextLocation()
    {
        int length = 0;
        try
        {
            if(mEditText != null)
                length = mEditText.getSelectionStart();
        }catch (Exception e)
        {
            NeloLog.debug("ArtsEditTextLayout", e.getMessage());
        }
        return length;
    }

    /**
     * End minus start, so a bare caret gives 0, as do a missing edit text and a thrown read.
     */
    public final int getSelectedTextLength()
    {
        int length = 0;
        try
        {
            if(mEditText != null)
                length = mEditText.getSelectionEnd() - mEditText.getSelectionStart();
        }catch (Exception e)
        {
            NeloLog.debug("ArtsEditTextLayout", e.getMessage());
        }
        return length;
    }

    public final String getText()
    {
        String strText = "";
        if(mEditText != null)
        {
            try
            {
                strText = mEditText.getText().toString();
            }catch (Exception e)
            {
                NeloLog.debug("ArtsEditTextLayout", e.getMessage());
            }
            // For type 1 with a Done key, newlines are folded into spaces, e.g. "a\nb" becomes "a
            // b".
            if(mTextType == 1 && EditorInfo.IME_ACTION_DONE == mEditText.getImeOptions())
            {
                strText = strText.replace("\n", " ");
            }
            return strText;
        }
        return strText;
    }

    public void setText(String strText)
    {
        if(mEditText == null)
        {
            return;
        }
        // Null and empty both clear the field; zeroing the stored height makes the next layout
        // report the height again.
        if(strText == null || strText.length() < 1)
        {
            mTextPreHeight = 0;
            mEditText.setText("");
        }
        else
        {
            mEditText.setText(strText);
        }
        // Puts the caret at the end; the text watcher has already run on the new text and may have
        // trimmed it.
        mEditText.setSelection(mEditText.getText().toString().length());
    }

    public void setTypeface(String strTypeface)
    {
        if(mEditText == null)
        {
            return;
        }

        // Lowercasing with Locale.US keeps the match independent of the device locale; unknown
        // names leave the typeface as it was.
        if(strTypeface.toLowerCase(Locale.US).equals(TEXT_TYPEFACE_SYSTEM)) {
            mEditText.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        } else if(strTypeface.toLowerCase(Locale.US).equals(TEXT_TYPEFACE_SYSTEM_B)) {
            mEditText.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }
        // Height goes back to wrap content so the field resizes for the new glyphs.
        LayoutParams lParams = (LayoutParams) mEditText.getLayoutParams();
        lParams.height = LayoutParams.WRAP_CONTENT;

        mEditText.setLayoutParams(lParams);
    }

    public void setFontSize(int nSize)
    {
        if(mEditText == null)
        {
            return;
        }

        // Size is in pixels. Extra line spacing is the truncated quarter of the size plus 1: size
        // 30 gives 7 + 1 = 8 px, size 15 gives 4 px.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nSize);
        mEditText.setLineSpacing((int)(nSize * 0.25) + 1.0f, 1);

        LayoutParams lParams = (LayoutParams) mEditText.getLayoutParams();
        lParams.height = LayoutParams.WRAP_CONTENT;

        mEditText.setLayoutParams(lParams);
    }

    /**
     * Needs a non-null mEditText; clearEditText checks that first. Focus is cleared and the
     * keyboard hidden while the view still has its window token, before it is removed.
     */
    public void removeEditText()
    {
    	mEditText.clearFocus();
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        if (mGlobalLayoutListener != null) {
            mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        removeView(mEditText);
        mEditText = null;
        // The accessory bar is hidden, its margin zeroed and it is released, so setAccessoryView
        // must be called again for the next field.
        mHasAccessoryView = false;
        if(mEditAccView != null)
        {
            mEditAccView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mEditAccView.getLayoutParams();
            lParams.bottomMargin = 0;

            mEditAccView.setLayoutParams(lParams);
            mEditAccView = null;
        }
        
        if(mEditAccBtn != null )
        {
            mEditAccBtn.setOnClickListener(null);
            mEditAccBtn = null;
        }
    }

    /**
     * 0 means unlimited; the cap is applied on the next text change, not to text already present.
     */
    public void setLimitCount(int nLimitCnt)
    {
        mTextLimitCount = nLimitCnt;
    }
    
    /**
     * A line count of 0 with text present means layout has not run yet. It polls up to 11 reads
     * with 10 ms sleeps between them, at most 100 ms on the calling thread, and can still return
     * 0.
     */
    public int getLines()
    {
        int nTotal = mEditText.getLineCount();
        if( nTotal == 0 && mEditText.getText().length() != 0 )
        {
            for(int i=0;i<=10;i++)
            {
                nTotal = mEditText.getLineCount();
                if( nTotal > 0 || i == 10 )
                {
                    break;
                }
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return nTotal;
    }

    /**
     * Ignored for type 0 fields. It sets both the platform limit and ArtsEditText's own
     * setMaxLine, and remembers the value for setReturnButtonType.
     */
    public void setMaxLines(int nMaxLine) {
        if(mEditText == null)
        {
            return;
        }
        if(mTextType == 0)
        {
            return;
        }
        mEditText.setHorizontallyScrolling(false);
        mEditText.setHorizontalScrollBarEnabled(false);
        mEditText.setVerticalScrollBarEnabled(true);

        mTextMaxLineCount = nMaxLine;
        mEditText.setMaxLines(nMaxLine);
        mEditText.setMaxLine(nMaxLine);

    }

    public void movePosition(int x, int y)
    {
        if(mEditText == null)
        {
            return;
        }
        // Margins are only touched when the position changes, to avoid a relayout per call.
        if(mEditTextPrePosX != x || mEditTextPrePosY != y) {
            LayoutParams lParams = (LayoutParams) mEditText.getLayoutParams();


            Rect r = new Rect();
            getRootView().getWindowVisibleDisplayFrame(r);

            // From API 28, a number field placed at x 0 with y at or below the visible frame's
            // bottom is moved to y 0 so it stays on screen.
            if(Build.VERSION.SDK_INT >= 28) {
                if(mEditText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                    boolean atLeftEdge = (x == 0) ? true : false;
                    boolean belowVisibleFrame = (y >= r.bottom) ? true : false;
                    boolean bHiddenBelowFrame = atLeftEdge & belowVisibleFrame;
                    if (bHiddenBelowFrame) {
                        y = 0;
                    }
                }
            }

            lParams.leftMargin = x;
            lParams.topMargin = y;
            mEditText.setLayoutParams(lParams);

            // Number fields request focus again after a move on API 28 and up.
            if(Build.VERSION.SDK_INT >= 28 && mEditText.getInputType() == InputType.TYPE_CLASS_NUMBER){
                mEditText.requestFocus();
            }

            mEditTextPrePosX = x;
            mEditTextPrePosY = y;
        }
    }
    
    /**
     * Values other than 0, 1 and 2 are ignored and leave gravity as it was.
     */
    public void setHorizontalAlign(int nAlign) {
        if(mEditText == null)
        {
            return;
        }
        switch(nAlign)
        {
        case TEXT_HORIZONTAL_ALIGN_LEFT:
            mTextAlignHorizontal = Gravity.LEFT;
            mEditText.setGravity(mTextAlignHorizontal | mTextAlignVertical);
            break;
        case TEXT_HORIZONTAL_ALIGN_CENTER:
            mTextAlignHorizontal = Gravity.CENTER_HORIZONTAL;
            mEditText.setGravity(mTextAlignHorizontal | mTextAlignVertical);
            break;
        case TEXT_HORIZONTAL_ALIGN_RIGHT:
            mTextAlignHorizontal = Gravity.RIGHT;
            mEditText.setGravity(mTextAlignHorizontal | mTextAlignVertical);
            break;
        }
    }
    
    /**
     * Same scheme as horizontal: 0 top, 1 centre, 2 bottom, other values ignored.
     */
    public void setVerticalAlign(int nAlign) {
        if(mEditText == null)
        {
            return;
        }
        switch(nAlign)
        {
        case TEXT_VERTICAL_ALIGN_TOP:
            mTextAlignVertical = Gravity.TOP;
            mEditText.setGravity(mTextAlignHorizontal | mTextAlignVertical);
            break;
        case TEXT_VERTICAL_ALIGN_CENTER:
            mTextAlignVertical = Gravity.CENTER_VERTICAL;
            mEditText.setGravity(mTextAlignHorizontal | mTextAlignVertical);
            break;
        case TEXT_VERTICAL_ALIGN_BOTTOM:
            mTextAlignVertical = Gravity.BOTTOM;
            mEditText.setGravity(mTextAlignHorizontal | mTextAlignVertical);
            break;
        }
    }

    /**
     * Replaces the whole input type, so a keyboard type chosen with setKeyboardType is lost; the
     * flag is kept for setKeyboardType's default case.
     */
    public void setIsPasswordText(boolean bIsPasswrod)
    {
        if(mEditText == null)
        {
            return;
        }
        mIsPassword = bIsPasswrod;
        if(mIsPassword)
        {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    	else{
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
    
    /**
     * SHOW_FORCED opens the keyboard even without a user tap; the stored flag then lets onMeasure
     * report its height.
     */
    public void setIsFocusOn(boolean bIsEnter)
    {
        if (mEditText == null)
        {
            return;
        }

        if (mEditText instanceof EditText)
        {
            if (bIsEnter)
            {
                mEditText.requestFocus();
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            } else
            {
                mEditText.clearFocus();
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }

        mSetShowKeyboard = bIsEnter;

        // From API 28 the focus listener is not installed, so this branch does its reporting and
        // layout visibility work.
        if(Build.VERSION.SDK_INT >= 28) {
            if (!bIsEnter) {
                mCurrLayout.setVisibility(View.GONE);
                PfQueueEvent.getInstance().CallOnEditTextLostFocusJNI(mEditText.GetObjectId());
                PfQueueEvent.getInstance().CallOnSoftKeyboardHiddenJNI(mEditText.GetObjectId(), 0);
                mPrevLayoutHeightDiff = 0;

                if (mEditAccView != null) {
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mEditAccView.getLayoutParams();
                    lParams.bottomMargin = 0;

                    mEditAccView.setLayoutParams(lParams);
                    mEditAccView.setVisibility(View.GONE);
                }
            } else {
                mCurrLayout.setVisibility(View.VISIBLE);
                mTextPreCount = mEditText.length();
                PfQueueEvent.getInstance().CallOnEditTextGetFocusJNI(mEditText.GetObjectId());

                if (mEditAccView != null && mHasAccessoryView) {
                    mEditAccView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Does nothing when no edit text exists. Position, height and keyboard flag are reset so the
     * next displayEditText starts fresh and the first movePosition always applies.
     */
    public void clearEditText()
    {
        if(mEditText != null)
        {
            removeEditText();
            System.gc();
            mEditTextPrePosX = -1;
            mEditTextPrePosY = -1;
            mTextPreHeight = 0;
            mSetShowKeyboard = false;
        }
    }
    
    public void setReturnButtonType(int nReturnType)
    {
        if(mEditText != null)
        {
        	if(1 == mTextType)
        	{
	            // Type 1 only: 1 Done, 2 Send, 3 Search.
	            switch(nReturnType)
	            {
	            case 1:
	                mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	                break;
	            case 2:
	                mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
	                break;
	            case 3:
	                mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	                break;
	            default:
	                // Any other value makes the field multi-line with the remembered max lines and
	                // no IME action.
	                mEditText.setSingleLine(false);
	                mEditText.setMaxLines(mTextMaxLineCount);
	                mEditText.setMaxLine(mTextMaxLineCount);
	                mEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
	                break;
	            }
        	}
        	else
        	{
        		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        	}
        }
    }
    
    /**
     * Only type 0 fields change: 1 numeric, 2 and 3 both email text, any other value restores
     * plain or password text from mIsPassword.
     */
    public void setKeyboardType(int nKeyboardType)
    {
        if(mEditText != null && mTextType == 0)
        {
            switch(nKeyboardType)
            {
            case 1:
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);    
                break;
            case 2:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                setIsPasswordText(mIsPassword);
                break;
            }
        }
    }
    
    /**
     * accView and btn must be non-null. The bar shows only when bIsOK is true, onMeasure lifts it
     * above the keyboard, and its button drops focus.
     */
    public void setAccessoryView(RelativeLayout accView, Button btn, boolean bIsOK)
    {
        mHasAccessoryView = bIsOK;
        mEditAccView = accView;
        if(mHasAccessoryView == false) {
            mEditAccView.setVisibility(View.GONE);
        }
        else {
            mEditAccView.setVisibility(View.VISIBLE);
        }

        mEditAccBtn = btn;

        mEditAccBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIsFocusOn(false);
             }
        });
    
    }

    public void setEditTextColor(int r, int g, int b)
    {
        if(mEditText == null)
        {
            return;
        }
        // Alpha is fixed at 0xFF, so r, g and b are expected in 0 to 255.
        mEditText.setTextColor(Color.argb(0xFF, r, g, b));
    }

    public void setEditTextHolderColor(int r, int g, int b)
    {
        if(mEditText == null)
        {
            return;
        }
        mEditText.setHintTextColor(Color.argb(0xFF, r, g, b));
    }

    public void setLimitLines(int nLimit)
    {
    	// 0 or less disables line trimming; displayEditText does not reset it.
    	mLimitLines = nLimit;
    }

    private TextWatcher getTextWatcher()
    {
        return new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The lock is the watcher object itself, not the layout.
                synchronized (this)
                {
                    if(mEditText == null)
                    {
                        return;
                    }
                    
                    // Detached so the deletions below do not re-enter this method; reattached at
                    // the end. The null check returns before detaching, so the watcher stays
                    // attached.
                    mEditText.removeTextChangedListener(this);

                    if(mTextPreCount != mEditText.length())
                    {
                        mTextPreCount = mEditText.length();
                    }
                    
                    Log.d("ArtsEditTextLayout", "LimitCount:" + mLimitLines + ", TextPreCnt:" + mTextPreCount + ", LimitCount:" + mTextLimitCount + ", EditText:" + mEditText.length());

                    // Cuts the excess past the cap: with a cap of 10, pasting up to 14 characters
                    // runs delete(10, 14), leaving 10.
                    if(mTextLimitCount != TEXT_LENGTH_UNLIMITED)
                    {                                        
                        //길이 제한이 있을 경우 
                        if(mTextLimitCount < mEditText.length() && s.length() != 0)
                        {
                            s.delete(mTextLimitCount, mEditText.length());
                        }
                    }
                    //줄수 설정 여부
                    if( mLimitLines > 0 )
                    {
                    	//글자가 있으면
                    	if( mEditText.length() != 0 )
                    	{
                            // Drops the last character until the text fits the line limit,
                            // re-reading the line count each time.
                            while(mLimitLines < getLines())
                            {
                                s.delete(mEditText.length()-1, mEditText.length());
                            }
                    	}                    	
                    }
                    // The native side is told only after trimming, so it sees the final text.
                    mEditText.SetIsTextChanged(true);
                    PfQueueEvent.getInstance().CallOnEditTextChangedJNI(mEditText.GetObjectId());

                    mEditText.addTextChangedListener(this);                    
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after)
            {

            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                
            }
        };
    }

}
