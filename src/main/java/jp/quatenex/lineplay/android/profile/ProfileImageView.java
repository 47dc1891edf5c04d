package jp.quatenex.lineplay.android.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The profile image under the crop frame, which spans this view's width. The image first fills a
 * square of that width (its shorter side fits, it is centred across) and sits vertically centred,
 * or with its top at the margin given by setMargin. The user then drags it with one finger and
 * zooms it by pinching.
 */
public class ProfileImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mTopMargin = -1f;
	private float mLastX, mLastY;
	private int mLastPointerCount;

	public ProfileImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/** Places the image's top at topMargin from this view's top. */
	public void setMargin(float topMargin) {
		mTopMargin = topMargin;
		fitImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		float scale = getWidth() / Math.min(imageWidth, imageHeight);
		float dx = (getWidth() - imageWidth * scale) / 2f;
		float dy = mTopMargin >= 0 ? mTopMargin : (getHeight() - imageHeight * scale) / 2f;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		float x = 0f, y = 0f;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		int action = event.getActionMasked();
		// Only a move with an unchanged number of fingers drags; the centre jumps when one is
		// added or lifted.
		if (action == MotionEvent.ACTION_MOVE && count == mLastPointerCount) {
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			setImageMatrix(mMatrix);
		}
		mLastX = x;
		mLastY = y;
		mLastPointerCount = (action == MotionEvent.ACTION_POINTER_UP) ? -1 : count;
		return true;
	}
}
