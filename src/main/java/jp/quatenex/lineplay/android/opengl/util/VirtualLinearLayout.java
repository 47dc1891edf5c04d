/*
 * A LinearLayout that can be sized, laid out and drawn without being attached to a window. It can
 * be sized to the display or rendered straight into a new Bitmap.
 */
package jp.quatenex.lineplay.android.opengl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class VirtualLinearLayout extends LinearLayout {

	public VirtualLinearLayout(Context context) {
		super(context);
	}

	public VirtualLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Places the view at the origin, then runs measure and child layout directly, because a
	 * detached view gets no layout pass from the framework.
	 */
	public void requestVirtualLayout(int width, int height) {

		layout(0, 0, width, height);
		onMeasure(width, height);
		onLayout(true, 0, 0, width, height);
	}

	public void requestVirtualLayoutToScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		requestVirtualLayout(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Runs the same off-screen layout at the bitmap's size, then draws the view tree onto a canvas
	 * backed by the new bitmap. The caller owns the returned bitmap.
	 */
	public Bitmap makeBitmap(int width, int height, Bitmap.Config config) {

		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);

		layout(0, 0, width, height);
		onMeasure(width, height);
		onLayout(true, 0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		
		this.draw(canvas);

		return bitmap;
	}

}
