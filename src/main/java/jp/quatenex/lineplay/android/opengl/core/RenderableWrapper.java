/*
 * A Renderable with at most one child, set through setChild rather than addChild, that draws
 * itself and that child under its own position matrix. mEnableRenderChildFirst chooses whether the
 * child is drawn before or after the wrapper's own mesh, in both the normal and the picking pass.
 * Update initializes once, runs the animator, updates the child, then calls onPostUpdate; release
 * frees the material and then the child. Clone copies the base state plus a clone of the child.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;

public class RenderableWrapper extends Renderable
{
	/**
	 * The single child, or null. It is always drawn inside this wrapper's transform, unlike a
	 * node's foreign children.
	 */
	private Renderable mChild;
	private boolean mEnableRenderChildFirst = false;
	
	/**
	 * child must be non-null, since its mParent is written right away.
	 */
	public final synchronized void setChild(Renderable child)
	{
		mChild = child;
		mChild.mParent = this;
	}
	
	@Override
	public void addChild(Renderable child)
	{
		throw new RuntimeException("Could not add child to RenderableWrapper. RenderableWrapper just has one child. Use setChild().");
	}
	
	@Override
	public void addChild(Collection<Renderable> list)
	{
		throw new RuntimeException("Could not add child to RenderableWrapper. RenderableWrapper just has one child. Use setChild().");
	}
	
	@Override
	public synchronized void removeChild(Renderable childToRemove)
	{
		// Only unlinks when the argument is the current child; any other Renderable is ignored.
		if(mChild == childToRemove)
		{
			childToRemove.mParent = null;
			mChild = null;
		}
	}
	
	@Override
	public void removeAllChildren()
	{
		if(mChild != null)
		{
			mChild.mParent = null;
		}
		
		mChild = null;
	}
	
	@Override
	public int getChildCount()
	{
		return (mChild != null) ? 1 : 0;
	}
	
	/**
	 * Index 0 gives the child, which may be null; any other index gives null rather than throwing.
	 */
	@Override
	public Renderable getChild(int index)
	{
		return (index == 0) ? mChild : null;
	}

	@Override
	public void sortChildrenByZOrder() 
	{

	}

	@Override
	public void enableSortingAlways(boolean enable) 
	{
		
	}
	
	@Override
	public synchronized void release(GLRenderer renderer)
	{
		if(mMaterial != null)
		{
			mMaterial.release(renderer);
		}
		
		if(mChild != null)
		{
			mChild.release(renderer);
		}
	}
	
	public final void enableRenderChildFirst(boolean enable)
	{
		this.mEnableRenderChildFirst = enable;
	}
	
	@Override
	public synchronized Renderable findRenderable(String id)
	{
		if(mId != null && mId.equals(id))
		{
			return this;
		}
		
		// Checks this wrapper first, then only the single child's subtree.
		return (mChild != null) ? mChild.findRenderable(id) : null;
	}
	
	@Override
	public RenderableWrapper clone()
	{
		RenderableWrapper wrapper = new RenderableWrapper();
		wrapper.copyFrom(this);
		return wrapper;
	}
	
	@Override
	protected float[] getMatrix()
	{
		return mPosition.getMatrix();
	}

	@Override
	protected synchronized  void update(GL10 gl, GLRenderer renderer, long diffTime)
	{
		if(mVisiblity != View.GONE)
		{
			if(! mIsInitialize)
			{
				mIsInitialize = true;
				onInitialize(renderer);
			}
			
			if(mAnimator != null)
			{
				mAnimator.doAnimate(diffTime, renderer, this);
			}
			
			// The child is updated after this wrapper's animator, so it sees this frame's animated
			// state of the wrapper.
			if(mChild != null)
			{
				mChild.update(gl, renderer, diffTime);
			}
			
			onPostUpdate(renderer, diffTime);
		}
	}
	
	@Override
	protected synchronized void render(GL10 gl) 
	{
		if(mVisiblity == View.VISIBLE)
		{
			gl.glPushMatrix();
			gl.glMultMatrixf(getMatrix(), 0);
			
			if(mChild != null)
			{
				// By default the wrapper's mesh is drawn first and the child after it; with
				// mEnableRenderChildFirst the order flips.
				if(! mEnableRenderChildFirst)
				{
					renderSelf(gl, mMesh, mMaterial);
					mChild.render(gl);
				}
				else
				{
					mChild.render(gl);
					renderSelf(gl, mMesh, mMaterial);
				}
			}
			else
			{
				renderSelf(gl, mMesh, mMaterial);
			}
			gl.glPopMatrix();
		}
	}
	
	@Override
	protected synchronized void renderForPicking(GL10 gl, ArrayList<Renderable> touchableList)
	{
		if(mVisiblity != View.GONE)
		{
			gl.glPushMatrix();
			gl.glMultMatrixf(getMatrix(), 0);
			// Picking uses the same order as render(), so touch order follows what was drawn last.
			if(mChild != null)
			{
				if(! mEnableRenderChildFirst)
				{
					renderForPickingSelf(gl, touchableList);
					mChild.renderForPicking(gl, touchableList);
				}
				else
				{
					mChild.renderForPicking(gl, touchableList);
					renderForPickingSelf(gl, touchableList);
				}
			}
			else
			{
				renderForPickingSelf(gl, touchableList);
			}
			
			gl.glPopMatrix();
		}
	}
	
	/**
	 * Draws this wrapper with the picking material only when it is touchable; the child is handled
	 * separately by the caller.
	 */
	private synchronized void renderForPickingSelf(GL10 gl, ArrayList<Renderable> touchableList)
	{
		if(mIsTouchble)
		{
			prepareRenderForPicking(touchableList);
			renderSelf(gl, mMesh, mColorMaterialForPicking, mEnableTouchMask);
		}
	}
	
	protected synchronized void copyFrom(RenderableWrapper wrapper)
	{
		super.copyFrom(wrapper);
		
		// A source without a child leaves the copy without one; otherwise the clone becomes this
		// wrapper's child.
		if(wrapper.mChild != null)
		{
			Renderable child = wrapper.mChild.clone();
			setChild(child);
		}
	}
}
