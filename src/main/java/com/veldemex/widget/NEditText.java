/*
 * An EditText that shows the soft keypad on focus and hides it on Back, or on Enter when a max
 * line count has been set. It records keypad visibility in a process-wide singleton that every
 * instance shares, and that state fires listener callbacks only when it changes. It also reports
 * LinearLayout margin moves and size changes to a layout listener.
 */
package com.veldemex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NEditText extends EditText {
	
	private OnLayoutChangeListener mOnLayoutChangeListener = null;
	/**
	 * Last reported left and top margins; they start at 0, so a layout at margin 0,0 is never
	 * reported as a move.
	 */
	private int prevX;
	private int prevY;
	private int mPrevLineCount;
	/**
	 * Stays -1 until setMaxLines is called, and is read only by getMaxLines.
	 */
	private int mEditMaxLine;
	private boolean mIsPassword;
	
	public static interface OnLayoutChangeListener {
		void onPositionChanged(int left, int top);
		void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
	}

	public interface OnSoftKeyboardVisibleListener {
		void onSoftKeyboardShown();
		void onSoftKeyboardHidden();
	};
	
	/**
	 * A lazily created, unsynchronized singleton. After clear(), the next getInstance builds a
	 * fresh one with the keypad marked hidden and no listener.
	 */
	public static class SoftKeyboardVisibleState {
		
		private static SoftKeyboardVisibleState mInstance = null;
		
		private boolean mIsSoftKeyShown = false;
		private OnSoftKeyboardVisibleListener mOnSoftKeyboardVisibleListener = null;
		
		public static void clear() {
			mInstance = null;
		}
		
		public static SoftKeyboardVisibleState getInstance() {
			if (mInstance == null) {
				mInstance = new SoftKeyboardVisibleState();
			}
			
			return mInstance;
		}
		
		public void setOnSoftKeyboardVisibleListener(OnSoftKeyboardVisibleListener listener) {
			mOnSoftKeyboardVisibleListener = listener;
		}
		
		public boolean isSoftKeyShown() {
			return mIsSoftKeyShown;
		}
		
		/**
		 * Sets the flag without invoking the listener, unlike updateSoftKeyVisibleState.
		 */
		public void setIsSoftKeyShown(boolean isSoftKeyShown) {
			mIsSoftKeyShown = isSoftKeyShown;
		}
		
		/**
		 * Fires a callback only on a change, so calling with true twice invokes
		 * onSoftKeyboardShown once. Callbacks run while holding this object's lock.
		 */
		public void updateSoftKeyVisibleState(boolean isVisible) {
			synchronized (this) {
				if (isVisible) {
					if (mIsSoftKeyShown == false) {
						mIsSoftKeyShown = true;
						if (mOnSoftKeyboardVisibleListener != null) {
							mOnSoftKeyboardVisibleListener.onSoftKeyboardShown();
						}
					}
				}
				else {
					if (mIsSoftKeyShown == true) {
						mIsSoftKeyShown = false;
						if (mOnSoftKeyboardVisibleListener != null) {
							mOnSoftKeyboardVisibleListener.onSoftKeyboardHidden();
						}
					}
				}
			}
		}
		
	}
	
	public NEditText(Context context) {
		super(context);
		
		init();
	}

	public NEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public NEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		prevX = 0;
		prevY = 0;
		mPrevLineCount = 0;
		mEditMaxLine = -1;
		mIsPassword = false;
	}
	
	public void updatePrevLineCount()
	{
		mPrevLineCount = getLineCount();
	}
	
	public int getPrevLineCount()
	{ 
		return mPrevLineCount;
	}
	
	public boolean getIsPasswordMode() {
		return mIsPassword;
	}
	
	public void setIsPasswordMode(boolean isPasswordMode) {
		mIsPassword = isPasswordMode;
	}
	
	public boolean isSoftKeyShown() {
		return SoftKeyboardVisibleState.getInstance().isSoftKeyShown();
	}
	
	public void setIsSoftKeyShown(boolean isSoftKeyShown) {
		SoftKeyboardVisibleState.getInstance().setIsSoftKeyShown(isSoftKeyShown);
	}
	
	public void showSoftKeypad(){
		showSoftKeypad(this, false);
	}
	
	public void hideSoftKeypad(){
		hideSoftKeypad(this);
	}
	
	public void updateSoftKeyVisibleState(boolean isVisible) {
		SoftKeyboardVisibleState.getInstance().updateSoftKeyVisibleState(isVisible);
	}
	
	/**
	 * The shared state is marked shown whenever focus is obtained, whether or not the input method
	 * actually appears. The public overload passes forced false, so SHOW_IMPLICIT is used.
	 */
	private void showSoftKeypad(View v, boolean forced) {
		if (v == null) {
			return;
		}

		if (v.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.showSoftInput(v, forced ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
			updateSoftKeyVisibleState(true);
		}
	}

	private void hideSoftKeypad(View v) {
		if (v == null) {
			return;
		}

		// Focus is cleared before the keypad is hidden, using the window token and no flags.
		v.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		updateSoftKeyVisibleState(false);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Because getMaxLines returns 1 for any setMaxLines value of 1 or more, setMaxLines(3)
		// also makes Enter close the keypad and consume the key. The second state update is a
		// no-op, because the state is already false.
		if (getMaxLines() == 1 && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			hideSoftKeypad(NEditText.this);
			SoftKeyboardVisibleState.getInstance().updateSoftKeyVisibleState(false);
			
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void setMaxLines(int lines) {
		mEditMaxLine = lines;
		super.setMaxLines(lines);
	}
	
	@Override
	public int getMaxLines(){
		// Collapses the stored value: for example 0 or -1 gives -1, while 1 or 5 gives 1.
		return mEditMaxLine < 1 ? -1 : 1;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Runs before the input method handles the key; returning true consumes the Back release,
		// so the key does not reach later handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			hideSoftKeypad(NEditText.this);
			SoftKeyboardVisibleState.getInstance().updateSoftKeyVisibleState(false);
			
			return true;
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Only focus gain acts here, and only when the shared state says the keypad is hidden;
		// losing focus leaves the keypad state untouched.
		if (focused) {
			boolean isSoftKeyShown = SoftKeyboardVisibleState.getInstance().isSoftKeyShown();
			if (!isSoftKeyShown) {
				showSoftKeypad(this, false);
			}
		}
		
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mOnLayoutChangeListener != null) {
			mOnLayoutChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		
		ViewGroup.LayoutParams param = getLayoutParams();
		if( param instanceof LinearLayout.LayoutParams ){
			
			LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams)param;
			// The previous margins are updated only when a listener is set, so a move made without
			// a listener is still reported after one is attached.
			if( prevX != lParam.leftMargin || prevY != lParam.topMargin ){
				if (mOnLayoutChangeListener != null) {
					mOnLayoutChangeListener.onPositionChanged(lParam.leftMargin, lParam.topMargin);
					
					prevX = lParam.leftMargin;
					prevY = lParam.topMargin;
				}
			}
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
		mOnLayoutChangeListener = listener;
	}
	
	public void setOnSoftKeyboardVisibleListener(OnSoftKeyboardVisibleListener listener) {
		SoftKeyboardVisibleState.getInstance().setOnSoftKeyboardVisibleListener(listener);
	}
	
	public static void clear() {
		SoftKeyboardVisibleState.clear();
	}
}
