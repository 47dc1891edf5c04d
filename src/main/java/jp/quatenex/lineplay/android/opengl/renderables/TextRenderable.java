/*
 * Shows text in OpenGL by laying it out in an Android TextView, turning that view into a texture,
 * and sizing a rectangle mesh to the texture. Every setter stores its value and calls update,
 * which rebuilds the whole texture. Several properties should therefore be set before text is
 * given, or each step pays for a new texture. Empty or null text releases the texture and leaves a
 * transparent, untextured quad.
 */
package jp.quatenex.lineplay.android.opengl.renderables;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Material;
import jp.quatenex.lineplay.android.opengl.core.RenderableLeaf;
import jp.quatenex.lineplay.android.opengl.image.Texture;
import jp.quatenex.lineplay.android.opengl.math.Color4F;
import jp.quatenex.lineplay.android.opengl.meshes.RectangleMesh;

public class TextRenderable extends RenderableLeaf {
	/**
	 * These minimums size the TextView and also the placeholder mesh used before any text exists.
	 */
	private static final int DEFAULT_MIN_WIDTH = 10;
	private static final int DEFAULT_MIN_HEIGHT = 10;
	
	private GLRenderer mRenderer;
	private Context mContext;
	
	private Texture mTexture;
	private int mAlign = 0;
	private int mMinWidth = DEFAULT_MIN_WIDTH;
	private int mMinHeight = DEFAULT_MIN_HEIGHT;
	private int mGravity = Gravity.CENTER;
	private Integer mMaxWidth;
	
	private String mText;
	private float mTextSize = 15.0f;
	private int mTextColor = Color.WHITE;
	private int mBackgroundColor = Color.TRANSPARENT;
	private Integer mBackgroundRes = null;
	
	public TextRenderable(Context context, GLRenderer renderer) {
		// The application context is stored, not the caller's context, because it is kept for
		// every later rebuild.
		mContext = context.getApplicationContext();
		mRenderer = renderer;
		
		setMaterial(new Material());
		setMesh(new RectangleMesh(DEFAULT_MIN_WIDTH, DEFAULT_MIN_HEIGHT));
	}
	
	public TextRenderable(Context context, GLRenderer renderer, int align) {
		mContext = context.getApplicationContext();
		mRenderer = renderer;
		mAlign = align;
		
		setMaterial(new Material());
		setMesh(new RectangleMesh(DEFAULT_MIN_WIDTH, DEFAULT_MIN_HEIGHT));
	}
	
	/**
	 * Each call builds a new TextView and, for non-empty text, a new texture.
	 */
	public void setText(String text) {
		mText = text;
		update();
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
		update();
	}
	
	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
		update();
	}
	
	public void setTextSize(float size) {
		mTextSize = size;
		update();
	}
	
	public void setTextColor(Color4F color) {
		mTextColor = color.getIntegerValue();
		update();
	}
	
	public void setBackgroundColor(Color4F color) {
		mBackgroundColor = color.getIntegerValue();
		update();
	}
	
	public void setBackgroundResource(int resId) {
		mBackgroundRes = resId;
		update();
	}
	
	public void setMinSize(int minWidth, int minHeight) {
		mMinWidth = minWidth;
		mMinHeight = minHeight;
		update();
	}
	
	@Override
	public TextRenderable clone() { 
		// The new instance gets its own material and mesh from the constructor; copyFrom then
		// fills in the settings and rebuilds the texture.
		TextRenderable textRenderable = new TextRenderable(mContext, mRenderer);
		textRenderable.copyFrom(this);
		return textRenderable;
	}
	
	private void update() {
		TextView tempText = makeTextView();
		tempText.setMinWidth(mMinWidth);
		tempText.setMinHeight(mMinHeight);
		tempText.setText(mText);
		tempText.setTextSize(mTextSize);
		tempText.setTextColor(mTextColor);
		tempText.setBackgroundColor(mBackgroundColor);
		
		tempText.setGravity(mGravity);
		
		// WRAP_CONTENT lets the view size itself to the text within the min and max widths.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		tempText.setLayoutParams(params);
		if (mMaxWidth != null) {
			tempText.setMaxWidth(mMaxWidth);
		}
		
		if (mBackgroundRes != null) {
			tempText.setBackgroundResource(mBackgroundRes);
		}
		
		// Non-empty text: the material is set to white so it does not tint the texture, and the
		// old texture is released before it is replaced.
		if (mText != null && mText.length() > 0) {
			mMaterial.setColor(Color4F.WHITE_COLOR);
			
			if (mTexture != null) {
				mTexture.release(mRenderer);
			}
			
			mTexture = mRenderer.getTextureFactory().createFromView(mContext, tempText);
			mMaterial.setTexture(mTexture);
			
			// The mesh is reset to the texture's pixel size using the stored alignment, so the
			// quad matches the rendered text.
			float tW = mTexture.getWidth();
			float tH = mTexture.getHeight();
			((RectangleMesh)mMesh).reset(tW, tH, mAlign);
		} else {
			// Empty text: a transparent colour with no texture hides the quad while keeping the
			// object in place.
			mMaterial.setTexture(null);
			mMaterial.setColor(Color4F.TRANSPARENT_COLOR);
			if (mTexture != null) {
				mTexture.release(mRenderer);
				mTexture = null;
			}
		}
	}
	
	private TextView makeTextView() {
		TextView tempText = new TextView(mContext);
		int flagFilterBitmap = Paint.FILTER_BITMAP_FLAG;
		int flagDither = Paint.DITHER_FLAG;
		int flagAntiliasing = Paint.ANTI_ALIAS_FLAG;
		
		// Adds filtering, dithering and anti-aliasing flags so the rendered text is smoother in
		// the texture.
		tempText.setPaintFlags(tempText.getPaintFlags() | flagFilterBitmap | flagDither | flagAntiliasing);
		
		return tempText;
	}
	
	/**
	 * Copies state field by field and then calls update, so the copy gets its own texture instead
	 * of sharing the source's. The position is cloned only when this instance already holds one.
	 */
	protected void copyFrom(TextRenderable textRenderable) {
		mIsTouchble = textRenderable.mIsTouchble;
		mVisiblity = textRenderable.mVisiblity;
		mZorder = textRenderable.mZorder;
		if (mPosition != null) {
			mPosition = textRenderable.mPosition.clone();
		}
		
		mAlign = textRenderable.mAlign;
		mMinWidth = textRenderable.mMinWidth;
		mMinHeight = textRenderable.mMinHeight;
		mText = textRenderable.mText;
		mTextSize = textRenderable.mTextSize;
		mTextColor = textRenderable.mTextColor;
		mGravity = textRenderable.mGravity;
		mMaxWidth = textRenderable.mMaxWidth;
		mBackgroundColor = textRenderable.mBackgroundColor;
		mBackgroundRes = textRenderable.mBackgroundRes;
		
		update();
	}
}
