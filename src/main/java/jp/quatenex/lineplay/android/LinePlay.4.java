package jp.quatenex.lineplay.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.veldemex.ArtsEditTextLayout;
import com.veldemex.ArtsWebViewLayout;
import com.veldemex.message.PfEditTextHandler;
import com.veldemex.message.PfHandler;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import jp.quatenex.android.commons.util.Base64Utils;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Cocos2d-x activity that places native edit-text overlays, keyed by integer tag, and a message
 * input box. SendMsg_ methods only post requests to the main message handler. The matching plain
 * methods act on the views.
 */
public class LinePlay extends Cocos2dxActivity implements LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener {

    /*
    EditText(NEditText) related
     */
    private RelativeLayout m_rlEditTextLayout;
    private ArtsWebViewLayout m_webLayout;
    private LinearLayout mInputBoxRelativeLayout;
    /**
     * Tag to edit-text layout. Every per-tag method does nothing, or returns 0 or null, when the
     * tag is not in this map.
     */
    private Map<Integer, ArtsEditTextLayout> m_mapEditText;

    private Button mAccssoryButton;
    private RelativeLayout mAccessoryLayout;
    /**
     * Hidden field used only to measure text height for getRealHeight.
     */
    private EditText edtInvisible;
    private int mFocusedArtsEditTextTag;

    private EditText mInputBoxEditText;
    private Button mInputBoxSendButton;

    private int mInputBoxSenderId;

    public final byte[] base64encodeLinePlayInfo(String userProfileToJson, String lineplayAPIVersion) {
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        String appVersion = null;
        try {
            PackageInfo packageInfo = LineplayApplication.getInstance().getPackageManager().getPackageInfo(LineplayApplication.getInstance().getPackageName(), 0);
            // If the package lookup fails, appVersion stays null and the text "null" is appended
            // as that field.
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fields are joined with tabs in a fixed order: profile JSON, OS version, model, app
        // version, an empty field, API version, Base64 carrier, network type, IP address. The
        // reader splits on tabs, so adding, removing or reordering a field shifts every field
        // after it.
        StringBuilder sb = new StringBuilder();
        sb.append(userProfileToJson);
        sb.append("\t");
        sb.append(osVersion);
        sb.append("\t");
        // Tabs are removed from the model name so a tab inside it cannot split the field in two.
        sb.append(deviceModel.replaceAll("\t", ""));
        sb.append("\t");
        sb.append(appVersion);
        // Two tabs in a row leave an empty field between the app version and the API version;
        // dropping one moves every later field down by one.
        sb.append("\t");
        sb.append("\t");
        sb.append(lineplayAPIVersion);
        sb.append("\t");
        // The carrier name is Base64-encoded on its own, so any tab or other character in it
        // cannot break the tab-separated layout.
        sb.append(Base64Utils.encodeUTF8(LinePlayUtil.getCarrier(getApplicationContext())));
        sb.append("\t");
        sb.append(LinePlayUtil.getNetworkType(getApplicationContext()));

        sb.append("\t");

        sb.append(LinePlayUtil.getIpAddress());

        CustomLog.d("SubWebView", "lineplay info => " + sb.toString());

        // The whole tab-joined string is Base64-encoded once more. The UTF-8 bytes of that encoded
        // text are returned, so the result is null only if UTF-8 is unsupported.
        String baseStr = Base64Utils.encodeUTF8(sb.toString());

        byte[] result = null;
        try {
            result = baseStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * EDITTEXT
     */
    public void SendMsg_initEditText(int tag) {
        // Each SendMsg_ method posts a Message whose what code selects the action in the main
        // handler. arg1 carries the tag, and obj carries the typed arguments. The code numbers
        // must match what that handler switches on.
        Message msg = new Message();
        msg.what = 200;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(tag);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_displayEditText(int tag, int x, int y, int width, int height, int alignX, int alignY, int fontSize) {
        Message msg = new Message();
        msg.what = 201;
        msg.arg1 = tag;
        msg.obj = new PfEditTextHandler.MessageTypeDisplayEditText(x, y, width, height, alignX, alignY, fontSize);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setClippingViewRect(int tag, int x, int y, int w, int h) {
        Message msg = new Message();
        // 221 requests the clipping rectangle for the tag.
        msg.what = 221;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeIntRect(x, y, w, h);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_removeEditText(int tag) {
        Message msg = new Message();
        msg.what = 202;
        msg.arg1 = tag;
        msg.obj = new PfHandler.EmptyMessage();

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setPlaceholder(int tag, byte[] textBuffer) {
        // If decoding fails, text stays null and the message is still posted with a null string.
        String text = null;
        try {
            text = new String(textBuffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = 203;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeStr(text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setText(int tag, byte[] textBuffer) {
        String text = null;
        try {
            text = new String(textBuffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = 204;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeStr(text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setTypeface(int tag, String type) {
        Message msg = new Message();
        msg.what = 205;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeStr(type);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setFontSize(int tag, int fontSize) {
        Message msg = new Message();
        msg.what = 206;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(fontSize);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_movePosition(int tag, int x, int y) {
        Message msg = new Message();
        msg.what = 207;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypePos(x, y);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setLimitCount(int tag, int maxCharacters) {
        Message msg = new Message();
        msg.what = 208;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(maxCharacters);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setLimitLines(int tag, int maxLines) {
        Message msg = new Message();
        // This uses code 220, not 209; 209 is setMaxLines.
        msg.what = 220;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(maxLines);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setMaxLines(int tag, int maxLines) {
        Message msg = new Message();
        msg.what = 209;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(maxLines);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setHorizontalAlign(int tag, int align) {
        Message msg = new Message();
        msg.what = 210;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(align);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setIsPasswordText(int tag, boolean isPasswordText) {
        Message msg = new Message();
        msg.what = 211;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeBool(isPasswordText);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setIsFocusOn(int tag, boolean focus) {
        Message msg = new Message();
        msg.what = 212;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeBool(focus);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setEditTextObjectId(int tag) {
        Message msg = new Message();
        msg.what = 213;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(tag);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setReturnButtonType(int tag, int type) {
        Message msg = new Message();
        msg.what = 214;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(type);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setKeyboardType(int tag, int type) {
        Message msg = new Message();
        msg.what = 215;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(type);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setVerticalAlign(int tag, int align) {
        Message msg = new Message();
        msg.what = 216;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeInt(align);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setAccView(int tag, boolean visible, byte[] accText) {
        String text = null;
        try {
            text = new String(accText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = 217;
        msg.arg1 = tag;
        msg.obj = new PfEditTextHandler.MessageTypeHasAccView(visible, text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setTextColor(int tag, int r, int g, int b) {
        Message msg = new Message();
        msg.what = 218;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeColor3(r, g, b);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_setSpaceHolderColor(int tag, int r, int g, int b) {
        Message msg = new Message();
        msg.what = 219;
        msg.arg1 = tag;
        msg.obj = new PfHandler.MessageTypeColor3(r, g, b);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void initEditText(int tag) {
        // A second init with the same tag first detaches and drops the existing layout, so each
        // tag maps to at most one view.
        if (m_mapEditText.get(tag) != null) {
            ArtsEditTextLayout artsLayout = m_mapEditText.remove(tag);
            artsLayout.removeEditText();
            m_rlEditTextLayout.removeView(artsLayout);

            System.gc();
        }
        ArtsEditTextLayout artsEditTextLayout = new ArtsEditTextLayout(this);
        artsEditTextLayout.SetActivity(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        m_rlEditTextLayout.addView(artsEditTextLayout, params);
        artsEditTextLayout.initEditText();
        artsEditTextLayout.setEditTextObjectId(tag);
        // A new edit text starts hidden until displayEditText is called for its tag.
        artsEditTextLayout.setVisibility(View.GONE);
        m_mapEditText.put(tag, artsEditTextLayout);

    }

    public void displayEditText(int tag, int x, int y, int width, int height, int fixedWidth, int fixedHeight, int fontSize) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).displayEditText(x, y, width, height, fixedWidth, fixedHeight, fontSize);
        // The last tag that was displayed or clipped is recorded as the focused edit text.
        mFocusedArtsEditTextTag = tag;
    }

    public void setClippingAreaRect(int tag, int x, int y, int w, int h) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setClippingRect(new RectF(x, y, w, h));
        mFocusedArtsEditTextTag = tag;
    }

    public void setEditTextObjectId(int tag) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        m_mapEditText.get(tag).setEditTextObjectId(tag);
    }

    public void setPlaceholder(int productID, String placeholder) {
        if (m_mapEditText.get(productID) == null) {
            return;
        }
        m_mapEditText.get(productID).setPlaceholder(placeholder);
    }

    public final byte[] getEditTextString(int productID) {
        String text = null;
        // Returns null for an unknown tag as well as on an encoding failure.
        if (m_mapEditText.get(productID) != null) {
            text = m_mapEditText.get(productID).getText();
            try {
                return text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public int getEditTextSelectedLocation(int productID) {
        // An unknown tag yields 0, which cannot be told apart from a real selection at position 0.
        int selectedLocation = 0;
        if (m_mapEditText.get(productID) != null) {
            selectedLocation = m_mapEditText.get(productID).getSelectedTextLocation();
        }

        return selectedLocation;
    }

    public int getEditTextSelectedLength(int productID) {
        int selectedLength = 0;
        if (m_mapEditText.get(productID) != null) {
            selectedLength = m_mapEditText.get(productID).getSelectedTextLength();
        }

        return selectedLength;
    }

    public void setText(int productID, String value) {
        if (m_mapEditText.get(productID) == null) {
            return;
        }
        m_mapEditText.get(productID).setText(value);

        // The character count of value is used as the pixel text size of the hidden measuring
        // field (unit 0 is pixels). The field is then measured at no more than the layout's width
        // with unbounded height. Value must not be null because its length is read.
        int textSize = value.length();
        int width = m_mapEditText.get(productID).getWidth();
        edtInvisible.setTextSize(0, textSize);
        int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        try {
            edtInvisible.measure(wSpec, hSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTypeface(int productID, String type) {
        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setTypeface(type);
    }

    public void setFontSize(int productID, int fontSize) {
        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setFontSize(fontSize);
    }

    public void removeEditText(int tag) {
        if (m_mapEditText.get(tag) == null) {
            return;
        }

        // The layout is removed from the map before its views are torn down, so later calls for
        // this tag return early.
        ArtsEditTextLayout artsLayout = m_mapEditText.remove(tag);
        artsLayout.removeEditText();
        m_rlEditTextLayout.removeView(artsLayout);

        System.gc();

    }

    public void setLimitCount(int productID, int count) {
        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setLimitCount(count);
    }

    public void setLimitLines(int productID, int lines) {
        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setLimitLines(lines);
    }

    public int getLines(int productID) {
        if (m_mapEditText.get(productID) == null) {
            return 0;
        }
        return m_mapEditText.get(productID).getLines();
    }

    public int getRealHeight(int productID) {
        // This returns the height from the most recent measure done in setText, whichever tag that
        // was for. The productID argument is not used.
        int height = 0;
        try {
            height = edtInvisible.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    public void setMaxLines(int productID, int lines) {
        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setMaxLines(lines);
    }

    public void movePosition(int productID, int x, int y) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).movePosition(x, y);
    }

    public void setHorizontalAlign(int productID, int align) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setHorizontalAlign(align);
    }

    public void setVerticalAlign(int productID, int align) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setVerticalAlign(align);
    }

    public void setIsPasswordText(int productID, boolean isPassword) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setIsPasswordText(isPassword);
    }

    public void setIsFocusOn(int productID, boolean isFocus) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setIsFocusOn(isFocus);
    }

    public void clearEditText(int productID) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).clearEditText();
    }

    public void setReturnButtonType(int productID, int returnType) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setReturnButtonType(returnType);
    }

    public void setKeyboardType(int productID, int keyboardType) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setKeyboardType(keyboardType);
    }

    public void setAccView(int productID, boolean isVisible, String accText) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }
        // The accessory button and its layout are shared by all edit texts. The label is set here
        // before being handed to the edit text for this tag.
        mAccssoryButton.setText(accText);
        m_mapEditText.get(productID).setAccessoryView(mAccessoryLayout, mAccssoryButton, isVisible);
    }

    public void setEditTextColor(int productID, int r, int g, int b) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setEditTextColor(r, g, b);
    }

    public void setEditTextHolderColor(int productID, int r, int g, int b) {

        if (m_mapEditText.get(productID) == null) {
            return;
        }

        m_mapEditText.get(productID).setEditTextHolderColor(r, g, b);
    }

    /*
     * MessageInputBox
     */

    public void SendMsg_showMessageInputBox(int senderId, String text) {
        Message msg = new Message();
        msg.what = 250;
        msg.arg1 = senderId;

        // The sender id travels in both arg1 and obj. The prefilled text is carried in the Bundle
        // under the key "msg".
        msg.obj = new PfHandler.MessageTypeInt(senderId);

        Bundle data = new Bundle();
        data.putString("msg", text);
        msg.setData(data);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    public void SendMsg_hideMessageInputBox() {
        Message msg = new Message();
        // This message has no arg1 or obj. The handler needs only the what code.
        msg.what = 251;

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }


    public void SendMsg_setMessageInputBoxSendButtonText(byte[] buffer) {

        String text = null;
        try {
            text = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        // No tag is set because there is only one message input box.
        msg.what = 252;
        msg.obj = new PfHandler.MessageTypeStr(text);

        Handler mainHandler = ((Cocos2dxActivity) getJavaActivity()).getMessageHandler();
        mainHandler.sendMessage(msg);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void showMessageInputBox(final int senderId, final String text) {

        // All view work runs on the UI thread. Each call inflates a new box and overwrites the
        // fields that point to the previous one.
        runOnUiThread(new Runnable() {
            public void run() {

                updateEditTextState(false, true);
                // The sender id is stored before the box is built so the send button reports this
                // caller.
                mInputBoxSenderId = senderId;
                clearInputBox();

                // ADJUST_RESIZE makes the window shrink when the keyboard opens, so the
                // bottom-aligned input box stays visible above it. STATE_HIDDEN keeps the keyboard
                // from opening on its own.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // If no inflater is available, nothing is shown, but the sender id, the cleared
                // box and the soft input mode have already been changed.
                if (layoutInflater == null) {
                    return;
                }

                // Inflating with m_webLayout as the parent but attachToRoot false builds the view
                // without adding it. It is added below with explicit bottom-aligned params.
                mInputBoxRelativeLayout = (LinearLayout) layoutInflater.inflate(R.layout.message_input_box, m_webLayout, false);
                mInputBoxEditText = (EditText) mInputBoxRelativeLayout.findViewById(R.id.et_message_input_box);
                mInputBoxEditText.setMaxLines(3);
                mInputBoxEditText.setText(text);

                mInputBoxSendButton = (Button) mInputBoxRelativeLayout.findViewById(R.id.btn_message_input_box);
                mInputBoxSendButton.setOnClickListener(getSendButtonClickListener());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                m_webLayout.addView(mInputBoxRelativeLayout, params);

                showSoftKeypad(mInputBoxEditText, false);
            }
        });
    }

    public void hideMessageInputBox() {

        runOnUiThread(new Runnable() {
            public void run() {
                hideSoftKeypad(mInputBoxEditText);
                clearInputBox();
            }
        });
    }

    public void setMessageInputBoxSendButtonText(final String text) {

        runOnUiThread(new Runnable() {
            public void run() {
                // The button exists only after showMessageInputBox has run, so calls made before
                // that are ignored.
                if (mInputBoxSendButton != null) {
                    mInputBoxSendButton.setText(text);
                }
            }
        });
    }

    public final byte[] getMessageInputBoxText() {
        String text = null;
        // Returns null until a message input box has been shown.
        if (mInputBoxEditText != null) {
            text = mInputBoxEditText.getText().toString();
            try {
                return text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private View.OnClickListener getSendButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender id is read when the button is clicked, not when the listener is
                // created. A later showMessageInputBox therefore sends its own id, even through a
                // button from an earlier box.
                PfQueueEvent.onInputBoxSendButtonClickedJNI(mInputBoxSenderId);
            }
        };
    }
}
