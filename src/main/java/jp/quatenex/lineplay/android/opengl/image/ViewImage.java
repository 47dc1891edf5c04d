/*
 * Turns a View into an ARGB_8888 bitmap at construction. It lays the View out in a
 * VirtualLinearLayout sized to the screen, draws it, then removes it. The size is fixed at that
 * point. Each instance gets a distinct id from a counter, so identical views are cached
 * separately. The empty afterCached keeps the bitmap after upload so reload can use it again.
 * After releaseBitmap recycles it, getBitmap returns null.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import jp.quatenex.lineplay.android.opengl.math.SizeF;
import jp.quatenex.lineplay.android.opengl.util.VirtualLinearLayout;

public class ViewImage extends Image {
	private static final String TYPE_VIEW = "view_";
	private static int sInstanceCount = 0;

	private Bitmap mBitmap;
	private String mId;

	protected ViewImage(Context context, View view) {
		// Viewをスクリーンのサイズでレイアウトして、レイアウトを確定させる
		VirtualLinearLayout vView = new VirtualLinearLayout(context);
		vView.addView(view);
		vView.requestVirtualLayoutToScreenSize(context);

		// レイアウトが完了すれば、各ViewのView#getWidth()からViewのサイズがわかるようになる
		int viewWidth = view.getWidth();
		// The width and height are read only after the virtual layout has run, which is what gives
		// them their values.
		int viewHeight = view.getHeight();

		// Bitmapを作成
		mBitmap = vView.makeBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

		// ViewBitmapを作成したら、レイアウトを初期化しておく
		vView.removeAllViews();

		// イメージのサイズを設定
		mSize = calcBitmapSize(mBitmap);
		mId = TYPE_VIEW + sInstanceCount;
		sInstanceCount++;

	}

	@Override
	protected synchronized Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	protected boolean isLoaded() {
		return super.isLoaded();
	}

	@Override
	protected String getCacheId() {
		return mId;
	}

	@Override
	protected synchronized void releaseBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public synchronized SizeF getSize() {
		return mSize;
	}

	@Override
	protected void afterCached() {
	}

}
