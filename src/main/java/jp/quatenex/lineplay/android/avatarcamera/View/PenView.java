/*
 * Draws the pen button as a filled dot under a ring of fixed width and colour. The setters change
 * the dot's colour or hide and show it, and each calls invalidate() so the next onDraw shows the
 * change.
 */
package jp.quatenex.lineplay.android.avatarcamera.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pen button: a dot in the current pen colour inside a grey ring. In eraser mode the dot is
 * hidden and only the ring shows.
 */
public class PenView extends View {
    /**
     * Only the dot's colour changes at runtime; it starts black.
     */
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowColor = true;

    public PenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.BLACK);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.GRAY);
        // The ring is 3 dp wide, e.g. 6 px at density 2.0.
        mRingPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
    }

    public void changePenColor(int color) {
        mDotPaint.setColor(color);
        invalidate();
    }

    public void hidePenColor() {
        mShowColor = false;
        invalidate();
    }

    public void showPenColor() {
        mShowColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The full stroke is subtracted although a stroke is centred on the circle, leaving half a
        // stroke of margin. For example, a 48 x 48 px view at density 2 gives radius 24 - 6 = 18,
        // and the ring's outer edge sits at 21.
        float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        // A view too small to hold the ring draws nothing.
        if (radius <= 0) {
            return;
        }
        if (mShowColor) {
            canvas.drawCircle(cx, cy, radius, mDotPaint);
        }
        // The ring is drawn after the dot so it covers the dot's edge.
        canvas.drawCircle(cx, cy, radius, mRingPaint);
    }
}
