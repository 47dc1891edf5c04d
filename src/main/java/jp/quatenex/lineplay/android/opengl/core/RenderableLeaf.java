/*
 * A childless Renderable that draws its own mesh and material under its position matrix. Calls
 * that add children throw, while remove, sort and child queries do nothing and report zero
 * children, so code walking the tree can treat a leaf like any other node. Update runs one-time
 * initialization, the animator and onPostUpdate; release frees only the material.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;

public class RenderableLeaf extends Renderable
{
	@Override
	public synchronized void release(GLRenderer renderer)
	{
		if(mMaterial != null)
		{
			mMaterial.release(renderer);
		}
	}
	
	@Override
	public void addChild(Renderable child)
	{
		throw new RuntimeException("Could not add child to RenderableLeaf.");
	}
	
	@Override
	public void addChild(Collection<Renderable> list)
	{
		throw new RuntimeException("Could not add children to RenderableLeaf.");
	}
	
	@Override
	public void removeChild(Renderable childToRemove)
	{
		
	}
	
	@Override
	public void removeAllChildren()
	{
		
	}
	
	@Override
	public int getChildCount()
	{
		return 0;
	}
	
	@Override
	public Renderable getChild(int index)
	{
		// Returns null for any index rather than throwing, consistent with a child count of zero.
		return null;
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
	public synchronized Renderable findRenderable(String id)
	{
		// Matches only itself; a null id or a null mId gives null.
		if(mId != null && mId.equals(id))
		{
			return this;
		}
		
		return null;
	}
	
	@Override
	public synchronized RenderableLeaf clone()
	{
		RenderableLeaf leaf = new RenderableLeaf();
		leaf.copyFrom(this);
		return leaf;
	}
	
	@Override
	protected float[] getMatrix()
	{
		return mPosition.getMatrix();
	}
	
	@Override
	protected synchronized void update(GL10 gl, GLRenderer renderer, long diffTime)
	{
		if(mVisiblity != View.GONE)
		{
			// onInitialize runs once, on the first update while not GONE, not at construction.
			if(! mIsInitialize)
			{
				mIsInitialize = true;
				onInitialize(renderer);
			}
			
			if(mAnimator != null)
			{
				mAnimator.doAnimate(diffTime, renderer, this);
			}
			
			onPostUpdate(renderer, diffTime);
		}
	}
	
	@Override
	protected synchronized void render(GL10 gl) 
	{
		if(mVisiblity == View.VISIBLE)
		{
			// Push and pop keep this leaf's transform from leaking into siblings drawn after it.
			gl.glPushMatrix();
			gl.glMultMatrixf(getMatrix(), 0);
			renderSelf(gl, mMesh, mMaterial);
			gl.glPopMatrix();
		}
	}
	
	@Override
	protected synchronized void renderForPicking(GL10 gl, ArrayList<Renderable> touchableList)
	{
		// The matrix is pushed even for an untouchable leaf so that the pop below always has a
		// matching push.
		if(mVisiblity != View.GONE)
		{
			gl.glPushMatrix();
			if(mIsTouchble)
			{
				// Drawn with mColorMaterialForPicking instead of mMaterial, after
				// prepareRenderForPicking receives the touchable list.
				prepareRenderForPicking(touchableList);
				gl.glMultMatrixf(getMatrix(), 0);
				renderSelf(gl, mMesh, mColorMaterialForPicking, mEnableTouchMask);
			}
			gl.glPopMatrix();
		}
	}
	
	protected synchronized void copyFrom(RenderableLeaf leaf)
	{
		super.copyFrom(leaf);
		
		
	}
}
