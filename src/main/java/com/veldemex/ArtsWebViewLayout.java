/*
 * Shrinks a registered WebView when the visible window frame ends above that view's bottom edge,
 * for example while the soft keyboard is shown, and restores the view's full height once the frame
 * grows back. Callers register a main or sub WebView with its Activity, and its original top
 * margin and height are captured from its RelativeLayout.LayoutParams. Each onMeasure pass
 * recomputes the view's height from those captured values, then measures this layout against the
 * bottom of the visible frame. While a sub view is registered it is the one resized, and the main
 * view is left alone.
 */
package com.veldemex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class ArtsWebViewLayout extends RelativeLayout
{
    Activity actInstance = null;
    /**
     * Filled by getWindowVisibleDisplayFrame on each resize and then reused as this layout's size;
     * until the first resize it is an empty Rect, so its edges are zero.
     */
    Rect mLayoutRect = null;
    View mWebviewObj = null;
    /**
     * Baseline values captured at registration; resizing always starts from these, so repeated
     * measure passes never shrink the view more than once.
     */
    int mWebViewPosY = 0;
    int mWebViewHeight = 0;
    RelativeLayout.LayoutParams mWebViewLayoutParam = null;
    
    Activity actSubInstance = null;
    View mSubWebviewObj = null;
    int mSubWebViewPosY = 0;
    int mSubWebViewHeight = 0;
    RelativeLayout.LayoutParams mSubWebViewLayoutParam = null;
    
    public ArtsWebViewLayout(Context context){
        super(context);
        
        mLayoutRect = new Rect();
    }

    public ArtsWebViewLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        
        mLayoutRect = new Rect();
    }

    public ArtsWebViewLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        
        mLayoutRect = new Rect();
    }
    
    public void SetWebViewInfo(WebView _obj, Activity contextActivity){
        mWebviewObj = _obj;
        // The view must already carry RelativeLayout.LayoutParams, or this cast throws; the same
        // params object is later changed and set back on the view.
        mWebViewLayoutParam = ((RelativeLayout.LayoutParams) mWebviewObj.getLayoutParams());
        mWebViewPosY = mWebViewLayoutParam.topMargin;
        mWebViewHeight = mWebViewLayoutParam.height;
        actInstance = contextActivity;
    }
    
    public void ClearWebViewInfo(){
        actInstance = null;
        mWebviewObj = null;
        mWebViewLayoutParam = null;
        mWebViewHeight = 0;
        mWebViewPosY = 0;
    }
    
    public void SetSubWebViewInfo(WebView _obj, Activity contextActivity){
        mSubWebviewObj = _obj;
        mSubWebViewLayoutParam = ((RelativeLayout.LayoutParams) mSubWebviewObj.getLayoutParams());
        mSubWebViewPosY = mSubWebViewLayoutParam.topMargin;
        mSubWebViewHeight = mSubWebViewLayoutParam.height;
        actSubInstance = contextActivity;
    }

    public void ClearSubWebViewInfo(){
        actSubInstance = null;
        mSubWebviewObj = null;
        mSubWebViewLayoutParam = null;
        mSubWebViewHeight = 0;
        mSubWebViewPosY = 0;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The sub view takes priority, so both views are never resized in one pass.
        if( actSubInstance != null ){
            ResizeSubWebview();
        }else{
            if( actInstance != null ){
                ResizeWebview();
            }
        }
        
        if( mLayoutRect == null ){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        int heightMode =MeasureSpec.getMode(heightMeasureSpec);
 
        this.setMeasuredDimension( mLayoutRect.right, mLayoutRect.bottom );
        // The height spec keeps the caller's mode but its size becomes the bottom of the visible
        // frame, so children are laid out only above the keyboard.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mLayoutRect.bottom, heightMode));
    }
    
    protected void ResizeWebview(){
        if( mWebviewObj == null || mWebViewLayoutParam == null ){
            return;
        }

        int height = 0;
        int keypadHeight = 0;
        int newWebViewHeight = mWebViewHeight;

        this.getWindowVisibleDisplayFrame(mLayoutRect);
        height = mLayoutRect.bottom - mLayoutRect.top;
        // Example: top margin 100, height 1000, visible frame top 0 and bottom 800 give an overlap
        // of 300 and a new height of 700; an overlap of zero or less restores the original 1000.
        keypadHeight = (mWebViewPosY + mWebViewHeight) - height;
        
        if( keypadHeight > 0 ){
            newWebViewHeight = mWebViewHeight - keypadHeight;
        }

        mWebViewLayoutParam.height = newWebViewHeight;
        // Setting the params again requests a new layout pass that applies the changed height.
        mWebviewObj.setLayoutParams(mWebViewLayoutParam);
    }
    
    protected void ResizeSubWebview(){
        if( mSubWebviewObj == null || mSubWebViewLayoutParam == null ){
            return;
        }

        int height = 0;
        int keypadHeight = 0;
        int newWebViewHeight = mSubWebViewHeight;

        this.getWindowVisibleDisplayFrame(mLayoutRect);
        height = mLayoutRect.bottom - mLayoutRect.top;
        keypadHeight = (mSubWebViewPosY + mSubWebViewHeight) - height;
        
        if( keypadHeight > 0 ){
            newWebViewHeight = mSubWebViewHeight - keypadHeight;
        }

        mSubWebViewLayoutParam.height = newWebViewHeight;
        mSubWebviewObj.setLayoutParams(mSubWebViewLayoutParam);
    }

}
