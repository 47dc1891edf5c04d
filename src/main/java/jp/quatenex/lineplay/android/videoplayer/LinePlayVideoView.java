/*
 * A VideoView that swallows the Back key: onKeyDown reports it as handled so it goes no further,
 * while every other key falls through to VideoView's own handling. The three constructors match
 * the standard View ones, so the view can be created in code or inflated from layout XML.
 */
package jp.quatenex.lineplay.android.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class LinePlayVideoView extends VideoView {
    
    private int leftAdjustment;
    private int topAdjustment;
    
    public LinePlayVideoView(Context context) {
        super(context);
        init(context);
    }
    
    public LinePlayVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public LinePlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
