/*
 * Wraps the platform detector and forwards its three callbacks to the listener, passing this
 * wrapper instead of the platform object. onTouchEvent records whether the current event is a
 * cancel before handing it on, so onScaleEnd can report a cancelled pinch.
 */
package jp.quatenex.lineplay.android.opengl.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detection through the platform's ScaleGestureDetector, telling the listener at the end
 * whether the gesture was cancelled (rolled back) rather than finished.
 */
public class ScaleGestureDetector {

	/**
	 * Return values keep the platform meanings: false from onScaleBegin makes the detector ignore
	 * the gesture, and false from onScale lets the scale factor keep accumulating.
	 */
	public interface OnScaleGestureListener {
		boolean onScaleBegin(ScaleGestureDetector detector);
		void onScaleEnd(ScaleGestureDetector detector, boolean rollbacked);
		boolean onScale(ScaleGestureDetector detector);
	}

	private final android.view.ScaleGestureDetector mDetector;
	/**
	 * Reflects only the latest event passed to onTouchEvent.
	 */
	private boolean mCanceled;

	public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
				return listener.onScaleBegin(ScaleGestureDetector.this);
			}

			@Override
			public void onScaleEnd(android.view.ScaleGestureDetector detector) {
				listener.onScaleEnd(ScaleGestureDetector.this, mCanceled);
			}

			@Override
			public boolean onScale(android.view.ScaleGestureDetector detector) {
				return listener.onScale(ScaleGestureDetector.this);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		// This must be set before forwarding, because the platform detector calls onScaleEnd while
		// it handles this same event.
		mCanceled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
		return mDetector.onTouchEvent(event);
	}

	/**
	 * Meaningful only inside the callbacks, where it gives the change since the previous onScale.
	 */
	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}
}
