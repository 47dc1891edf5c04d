/*
 * Base node of a tree of drawable objects, each carrying a Position, Mesh, Material, an optional
 * Animator and a parent link. Subclasses supply updating, rendering and the child methods. This
 * class routes touch events from the picked node up through its parents and sums parent
 * translations into world coordinates. It prepares picking by giving each node a distinct flat
 * color. renderSelf binds the material and mesh and draws the mesh's indices, optionally with an
 * alpha-tested texture mask and with texture coordinates temporarily remapped into a sub-region.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.graphics.RectF;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.quatenex.lineplay.android.opengl.image.Texture;
import jp.quatenex.lineplay.android.opengl.math.Color4F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;

public abstract class Renderable {
    /**
     * Same values as VISIBLE, INVISIBLE and GONE in android.view.View.
     */
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 4;
    public static final int GONE = 8;
    
    protected boolean mIsInitialize;
    protected boolean mIsTouchble;
	protected Renderable mParent;
	protected Animator mAnimator;
	protected Mesh mMesh;
	protected Material mMaterial;
	
	protected int mVisiblity;
	protected float mZorder;
	
	protected Position mPosition;
	
	private OnGLTouchListener mListener;
	
	protected Renderable() {
		mIsInitialize = false;
		mIsTouchble = false;
		mVisiblity = VISIBLE;
		mZorder = 0;
		mPosition = new Position();
		mColorMaterialForPicking = new Material();
		mEnableTouchMask = false;
	}
	
	/**
	 * Static counter shared by all renderables; each prepareRenderForPicking call takes the next
	 * value.
	 */
	protected static int sColorIndex = 0;
	protected Material mColorMaterialForPicking;
	
	protected boolean mEnableTouchMask = false;
	
	protected String mId;

	public void onInitialize(GLRenderer renderer) {}
	protected abstract void update(GL10 gl, GLRenderer renderer, long diffTime);
	public void onPostUpdate(GLRenderer renderer, long diffTime) {}
	protected abstract void render(GL10 gl);
	public abstract void release(GLRenderer renderer);
	
	protected abstract void renderForPicking(GL10 gl, ArrayList<Renderable> list);
	
	/* return true if consume event in this */
	public boolean onTouchEvent(GLRenderer render, MotionEvent event, Renderable touchedRenderable) {
		return false;
	}
	
	public void dispatchEvent(GLRenderer render, MotionEvent event, Renderable picked) {
		
		// The order is listener, then onTouchEvent, then the parent with the same picked node. The
		// first true stops the chain, and a root that does not consume the event ends it.
		boolean done = false;
		if (mListener != null) {
			done = mListener.onTouchEvent(render, event, picked);
		}
		if (!done) {
			if(!onTouchEvent(render, event, picked)) {
				if (mParent != null) {
					mParent.dispatchEvent(render, event, picked);
				}
			}
		}
	}
	
	public void setOnTouchListener(OnGLTouchListener listener) {
		
		// Setting a listener makes the node touchable and clearing it makes it untouchable,
		// overriding any earlier setTouchable.
		if (listener != null) {
			setTouchable(true);
		} else {
			setTouchable(false);
		}
		mListener = listener;
	}
	
	@Override
	public abstract Renderable clone();
	
	public void enableTouchMask(boolean e) {
		mEnableTouchMask = e;
	}
	
	public abstract void addChild(Collection<Renderable> list);
	
	public abstract void addChild(Renderable r);
	public abstract void removeChild(Renderable r);
	public abstract void removeAllChildren();
	public abstract Renderable getChild(int i);
	public abstract int getChildCount();
	public abstract Renderable findRenderable(String id);
	
	protected abstract float[] getMatrix();
	
	public synchronized void removeFromParent() {
		if (mParent != null) {
			mParent.removeChild(this);
		}
	}
	
	public synchronized void convertToWorldSpace2D(Vector2F local) {
		// Zeroing first makes the result this node's world offset, not the input plus offsets.
		local.x = 0;
		local.y = 0;
		convertToWorldSpace2DInternal(local);
	}

	public synchronized void setAnimator(Animator animator) {
		if (mAnimator != null) {
			// The old animator is told it is detached before it is replaced. setAnimator accepts
			// null, but setAnimatorWithStart needs a non-null animator because it calls start on
			// it.
			mAnimator.onDetatched(this);
		}
		mAnimator = animator;
	}
	
	
	public synchronized void setAnimatorWithStart(Animator animator) {
		if (mAnimator != null) {
			mAnimator.onDetatched(this);
		}
		mAnimator = animator;
		animator.start();
	}
	
	public Animator getAnimator() {
		return mAnimator;
	}
	
	public Renderable getParent() {
		return mParent;
	}
	
	public void setParent(Renderable parent) {
		mParent = parent;
	}
	
	public void setVisible(int visible) {
		mVisiblity = visible;
	}
	
	public void setTouchable(boolean touchable) {
		this.mIsTouchble = touchable;
	}
	
	public void setMaterial(Material materail) {
		mMaterial = materail;
	}
	
	public void setMesh(Mesh mesh) {
		mMesh = mesh;
	}
	
	public synchronized void setPosition(Position position) {
		
		// Stores the given instance without copying, so the caller and this node share it.
		mPosition = position;
	}
	
	public void setZorder(float f) {
		mZorder = f;
	}
	
	public Material getMaterial() {
		return mMaterial;
	}
	public Mesh getMesh() {
		return mMesh;
	}
	public int getVisible() {
		return mVisiblity;
	}
	public Position getPosition() {
		return mPosition;
	}
	public float getZorder() {
		return mZorder;
	}
	
	public void setId(String id) {
		mId = id;
	}
	public String getId() {
		return mId;
	}
	
	public abstract void sortChildrenByZOrder();
	public abstract void enableSortingAlways(boolean enable);
	
	protected synchronized void convertToWorldSpace2DInternal(Vector2F parentSpaceValue) {
		// to convert to world space, sum up the x,y offsets of all parents and this one.
		if (mParent != null) {
			/* ask parent about parent offset */
			mParent.convertToWorldSpace2DInternal(parentSpaceValue);
		}
		
		// The recursion adds the root first, and only translations count; rotation and scale are
		// ignored. Example: a parent at (10,5) and a child at (3,2) give (13,7).
		parentSpaceValue.x += mPosition.getX();
		parentSpaceValue.y += mPosition.getY();
	}
	
	
	protected void prepareRenderForPicking(ArrayList<Renderable> list) {
		// The texture is copied only when the touch mask is on, so picking then follows the
		// texture's opaque shape rather than the whole mesh.
		list.add(this);
		// set texture
		if (mEnableTouchMask && mMaterial != null) {
			mColorMaterialForPicking.setTexture(mMaterial.getTexture());
		} else {
			mColorMaterialForPicking.setTexture(null);
		}

		/* unique color per renderable, to be picked via pixel color checking */
		mColorMaterialForPicking.mColor.r = Color4F.convertColorIntToFloat(sColorIndex % 254 + 1);
		// Together with the red line above, red cycles through 1..254 and is never 0, while green
		// counts the wraps. Example: index 300 gives red 47 and green 1.
		mColorMaterialForPicking.mColor.g = Color4F.convertColorIntToFloat(sColorIndex / 254);
		mColorMaterialForPicking.mColor.b = 0.0f;
		sColorIndex++;
	}

	protected void renderSelf(GL10 gl, Mesh mesh, Material material) {
		renderSelf(gl, mesh, material, false);
	}
	
	protected void renderSelf(GL10 gl, Mesh mesh, Material material, boolean enableMask) {
		// Nothing is drawn unless both are non-null and material.bind succeeds. Materials without
		// a texture skip masking and remapping.
		if (mesh != null && material != null) {
			if (material.bind(gl)) {
				Texture tex = material.mTexture;
				if (tex != null) {
					// use mask for picking
					if (enableMask) {
						// Alpha testing drops texels with alpha 0.5 or below. The combiner takes
						// RGB from the previous stage and alpha from the texture, so the mask
						// shapes the hit area without tinting the flat picking color.
						gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
						gl.glEnable(GL10.GL_ALPHA_TEST);
						
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL10.GL_REPLACE);
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB, GL11.GL_PREVIOUS);
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_RGB, GL10.GL_SRC_COLOR);
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL10.GL_REPLACE);
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_ALPHA, GL10.GL_TEXTURE);
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_ALPHA, GL10.GL_SRC_ALPHA);
					} else {
						// Non-mask draws turn alpha testing off, because the mask branch enables
						// it and this method never disables it there.
						gl.glDisable(GL10.GL_ALPHA_TEST);
					}
					
					RectF texCoordOffset = tex.getTexCoordOffset();
					// map texture coords into the offset region, draw, then restore them.
					if(texCoordOffset != null) {
						FloatBuffer texCoordBuffer = mesh.mTexCoordBuffer;
						// Shifting the limit right by one gives the number of (u, v) pairs, so the
						// buffer is read as two floats per vertex.
						int texCoordVtx = texCoordBuffer.limit() >> 1;
						for(int i=0; i<texCoordVtx; ++i) {
							int xLoc = i * 2, yLoc = i * 2 + 1;
							float xValue, yValue;
							xValue = texCoordBuffer.get(xLoc);
							// u becomes left + u*right and v becomes top + v*bottom, so right and
							// bottom act as the region's width and height. Example: left 0.5,
							// right 0.25 and u 1 give 0.75.
							texCoordBuffer.put(xLoc, texCoordOffset.left + xValue * texCoordOffset.right);
							yValue = texCoordBuffer.get(yLoc);
							texCoordBuffer.put(yLoc, texCoordOffset.top + yValue * texCoordOffset.bottom);
						}
						
						if(mesh.bind(gl)) {
							gl.glDrawElements(mesh.mMeshType, mesh.mVertexCount, GL10.GL_UNSIGNED_SHORT, mesh.mIndexBuffer);
						}
						
						// Inverts the mapping in place, turning 0.75 back into 1. The buffer
						// belongs to the mesh, and meshes can be shared, such as the cached ones
						// RectangleMeshFactory returns.
						for(int i=0; i<texCoordVtx; ++i) {
							int xLoc = i * 2, yLoc = i * 2 + 1;
							float xValue, yValue;
							xValue = texCoordBuffer.get(xLoc);
							texCoordBuffer.put(xLoc, (xValue - texCoordOffset.left)/texCoordOffset.right);
							yValue = texCoordBuffer.get(yLoc);
							texCoordBuffer.put(yLoc, (yValue - texCoordOffset.top)/texCoordOffset.bottom);
						}
					} else {
						if(mesh.bind(gl)) {
							gl.glDrawElements(mesh.mMeshType, mesh.mVertexCount, GL10.GL_UNSIGNED_SHORT, mesh.mIndexBuffer);
						}
					}
				} else {
					if(mesh.bind(gl)) {
						gl.glDrawElements(mesh.mMeshType, mesh.mVertexCount, GL10.GL_UNSIGNED_SHORT, mesh.mIndexBuffer);
					}
				}
			}
		}
	}
	
	protected void copyFrom(Renderable r) {
		// Position, material and mesh are cloned, while the listener and id are shared by
		// reference. The parent, animator, touch-mask flag and picking material are not copied.
		mIsTouchble = r.mIsTouchble;
		mVisiblity = r.mVisiblity;
		mZorder = r.mZorder;
		mListener = r.mListener;
		mId = r.mId;
		if (r.mPosition != null) {
			mPosition = r.mPosition.clone();
		}
		if (r.mMaterial != null) {
			mMaterial = r.mMaterial.clone();
		}
		if (r.mMesh != null) {
			mMesh = r.mMesh.clone();
		}
	}
}
