/*
 * Pans and zooms the renderer's camera from touch input. queueTouchEvent passes each event to the
 * renderer and installs a listener that sends delivered events to a scale detector and then to a
 * gesture detector. A single-pointer scroll moves the camera by the finger distance divided by the
 * camera scale. A pinch multiplies the camera scale. While a pinch is running, mDuringScale blocks
 * panning, and starting a pinch cancels the renderer's current touch handling.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.quatenex.lineplay.android.opengl.util.ScaleGestureDetector;

public class TouchEventHelper {

	/**
	 * Receives scroll callbacks for single-pointer panning.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Receives pinch callbacks for zooming.
	 */
	private ScaleGestureDetector mScaleGestureDetector;
	private GLRenderer mRenderer;
	private GLCamera mCamera;
	/**
	 * Set by onScaleBegin and cleared by onScaleEnd. onScroll reads it so a pinch never also pans
	 * the camera.
	 */
	private boolean mDuringScale = false;

	public TouchEventHelper(Context context, GLRenderer renderer) {
		mRenderer = renderer;
		// The camera is fetched once here and used by every later pan and zoom.
		mCamera = renderer.getCamera();
		mGestureDetector = new GestureDetector(new GLGestureListener());
		mScaleGestureDetector = new ScaleGestureDetector(context, new GLScaleGestureListener());
	}

	public void queueTouchEvent(final MotionEvent event) {
		mRenderer.queueTouchEvent(event);
		// Each call installs a new listener. The listener ignores its renderer and touched-object
		// arguments and returns false.
		mRenderer.setOnTouchListener(new OnGLTouchListener() {
			@Override
			public boolean onTouchEvent(GLRenderer renderer, MotionEvent event, Renderable touchedRenderable) {
				// The scale detector sees each event first, so mDuringScale is already set when
				// the gesture detector reports a scroll for the same event.
				mScaleGestureDetector.onTouchEvent(event);
				mGestureDetector.onTouchEvent(event);

				return false;
			}
		});
	}

	private class GLGestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) { return false; }

		@Override
		public void onShowPress(MotionEvent e) {}

		@Override
		public boolean onSingleTapUp(MotionEvent e) { return false;	 }

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// The first event can be null, so such a scroll is not consumed and the camera does
			// not move.
			if (e1 != null && e2 != null) {
				int e1Id = e1.getPointerId(0);
				int e2Id = e2.getPointerId(0);

				// Panning happens only when the down event and the current event have the same
				// first pointer.
				if (e1Id == e2Id) {
					if (!mRenderer.hasTouchedObject() && !mDuringScale) {
						// Dividing by the scale keeps the pan matched to the finger. At scale 2, a
						// 10-pixel drag moves the camera 5 units. The Y distance is negated before
						// translating.
						mCamera.translate(distanceX / mCamera.mScale, -distanceY / mCamera.mScale);
					}

					// Returns true even when a touched object or a running pinch blocked the move,
					// so the scroll still counts as handled.
					return true;
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) { return false; }

	}

	public class GLScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mDuringScale = true;
			// Cancels the renderer's current touch handling so an object touch does not carry on
			// during the pinch.
			mRenderer.cancelTouchEvent();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector, boolean rollbacked) {
			mDuringScale = false;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();

			// Skips infinite, NaN and zero factors so the camera scale stays finite and nonzero.
			// For example, a factor of 1.1 turns scale 2 into 2.2.
			if (!Float.isInfinite(scale) && !Float.isNaN(scale) && scale != 0l) {
				mCamera.multiflyScale(scale);
			}

			return true;
		}

	}

}
