/*
 * Scales the drawable by the larger of its two fit ratios so that it covers the whole view. The
 * image's top edge stays at the top of the view and the image is centred horizontally, so any
 * overflow is cropped at the bottom or equally at both sides. setFrame computes this matrix
 * whenever the layout bounds change. Each setImage override recomputes it for the new drawable
 * through setupScaleMatrix, which does nothing until a changed frame has been seen.
 */
package com.veldemex.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its image with a Matrix so that it covers the whole
 * view (crop).<br>
 * Setting a new image through setImageDrawable()/setImageResource()/setImageURI()
 * reapplies the scaling for the new image size.
 */
public class TopAlignedImageView extends ImageView {

	/**
	 * Set on the first changed frame; until then getWidth() and getHeight() do not hold a laid-out
	 * size, so setupScaleMatrix returns early.
	 */
	private boolean mHasFrame = false;
	private Matrix mMatrix = new Matrix();;

	public TopAlignedImageView(Context context) {
		this(context, null, 0);
	}

	public TopAlignedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopAlignedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without the MATRIX scale type the view ignores the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	 @Override
	 protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom)  {
		 boolean changed =super.setFrame(frameLeft, frameTop, frameRight,
		 frameBottom);
		
	
		 if (changed) {
			 mHasFrame = true;
			 float frameWidth = frameRight - frameLeft;
			 float frameHeight = frameBottom - frameTop;
			
	
			 Drawable d = getDrawable();
			 if (d != null) {
			
				 float originalImageWidth = d.getIntrinsicWidth();
				 float originalImageHeight = d.getIntrinsicHeight();
	
				 float fitHorizontallyScaleFactor = frameWidth / originalImageWidth;
				 float fitVerticallyScaleFactor = frameHeight / originalImageHeight;
	
				 
				 // The larger ratio covers both sides. For a 100x200 frame and a 100x100 image the
				 // ratios are 1 and 2, and scale 2 gives 200x200. The x offset (100-200)/2 = -50
				 // centres it, and the bottom 100 pixels are cut off.
				 float usedScaleFactor = Math.max(fitHorizontallyScaleFactor, fitVerticallyScaleFactor);
	
				 float newImageWidth = originalImageWidth * usedScaleFactor;
				 float newImageHeight = originalImageHeight * usedScaleFactor;
	
				 Matrix m = getImageMatrix();
				 m.setScale(usedScaleFactor, usedScaleFactor, 0, 0);
				 m.postTranslate((frameWidth - newImageWidth) / 2, 0);
				 setImageMatrix(m);
			 }
		 }
		 return changed;
	 }

	private void setupScaleMatrix(int frameWidth, int frameHeight)  {
		if (!mHasFrame) {
			return;
		}

		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		
		Matrix m = mMatrix;
		
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		
		float matchWidthRatio = ((float)frameWidth / w);
		float matchHeightRatio = ((float)frameHeight / h);
		//set crop type
		float scaleRatio = Math.max(matchHeightRatio, matchWidthRatio) ;
        
		// This is the same transform as in setFrame: x' = (x - w/2)·s + frameWidth/2 = s·x +
		// (frameWidth - w·s)/2, while y is only scaled.
		m.setTranslate(-w/2.0f, 0);
        m.postScale(scaleRatio, scaleRatio, 0, 0);
        m.postTranslate( frameWidth/2.0f, 0);
		
		setImageMatrix(m);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		setupScaleMatrix(getWidth(), getHeight());
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setupScaleMatrix(getWidth(), getHeight());
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setupScaleMatrix(getWidth(), getHeight());
	}
}
