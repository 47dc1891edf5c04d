package jp.quatenex.lineplay.android.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square crop frame over the profile image: as wide as it is allowed, as high as it is wide,
 * drawn as a white outline.
 */
public class CropSquareView extends View {
	private final Paint mPaint = new Paint();

	public CropSquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = getMeasuredWidth();
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = mPaint.getStrokeWidth() / 2f;
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
	}
}
