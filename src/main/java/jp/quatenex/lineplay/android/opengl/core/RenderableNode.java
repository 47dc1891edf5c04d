/*
 * A Renderable that draws its own mesh and also owns a list of children, which it draws inside its
 * own position transform. Child bookkeeping matches the group type: adding sets mParent, removals
 * during update() are deferred through mRemoveChildList, and optional z-order sorting happens
 * before the children are updated. Rendering and picking apply this node's matrix, draw the node,
 * then draw each child in list order. A child whose mParent is not this node is drawn with the
 * node's matrix popped, so it uses the transform that was current before this node. Release frees
 * the children first, then the node's material.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class RenderableNode extends Renderable
{
	protected ArrayList<Renderable> mChildList = new ArrayList<Renderable>();
	/**
	 * Removals requested while mUpdating is true wait here until the child loop in update() ends,
	 * so the index loop over mChildList never sees it shrink.
	 */
	protected ArrayList<Renderable> mRemoveChildList = new ArrayList<Renderable>();
	protected ZorderComparator mSorter = new ZorderComparator();
	
	protected boolean mEnableSortingAlways = false;
	protected boolean mUpdating = false;
	
	@Override
	public final synchronized void addChild(Renderable child)
	{
		mChildList.add(child);
		child.mParent = this;
	}
	
	@Override
	public final synchronized void addChild(Collection<Renderable> list)
	{
		Iterator<Renderable> itr = list.iterator();
		while(itr.hasNext())
		{
			Renderable r = itr.next(); 
			mChildList.add(r);
			r.mParent = this;
		}
	}
	
	@Override
	public final synchronized void removeChild(Renderable childToRemove)
	{
		if(! mUpdating)
		{
			mChildList.remove(childToRemove);
		}
		else
		{
			mRemoveChildList.add(childToRemove);
		}
		
		// Cleared immediately even when removal is deferred, which is what makes render() treat
		// the still-listed child as foreign for the rest of the frame.
		childToRemove.mParent = null;
	}
	
	@Override
	public final synchronized void removeAllChildren()
	{
		// While updating, every current child is unlinked now but only queued for removal, so
		// mChildList keeps them until update() drains the queue.
		if(! mUpdating)
		{
			Iterator<Renderable> itr = mChildList.iterator();
			while(itr.hasNext())
			{
				itr.next().mParent = null;
			}
			
			mChildList.clear();
		}
		else
		{
			Iterator<Renderable> itr = mChildList.iterator();
			while(itr.hasNext())
			{
				itr.next().mParent = null;
			}
			
			mRemoveChildList.addAll(mChildList);
		}
	}
	
	@Override
	public final synchronized int getChildCount()
	{
		return mChildList.size();
	}
	
	@Override
	public final synchronized Renderable getChild(int index)
	{
		return mChildList.get(index);
	}
	
	@Override
	public final synchronized void sortChildrenByZOrder()
	{
		Collections.sort(mChildList, mSorter);
	}
	
	@Override
	public final synchronized void enableSortingAlways(boolean enable)
	{
		mEnableSortingAlways = enable;
	}
	
	@Override
	public synchronized void release(GLRenderer renderer)
	{
		// Children are released before this node's own material.
		int count = mChildList.size();
		for(int i = 0; i < count; ++i)
		{
			Renderable r = mChildList.get(i);
			r.release(renderer);
		}
		
		if(mMaterial != null)
		{
			mMaterial.release(renderer);
		}
	}
	
	/**
	 * Pre-order search: this node, then each child's subtree in list order; the first hit wins.
	 */
	@Override
	public synchronized Renderable findRenderable(String id)
	{
		if(mId != null && mId.equals(id))
		{
			return this;
		}
		
		int count = mChildList.size();
		for(int i = 0; i < count; ++i)
		{
			Renderable child = mChildList.get(i);
			Renderable found = child.findRenderable(id);
			if(found != null)
			{
				return found;
			}
		}
		
		return null;
	}
	
	@Override
	public synchronized RenderableNode clone()
	{
		RenderableNode node = new RenderableNode();
		node.copyFrom(this);
		return node;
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
			mUpdating = true;

			if(! mIsInitialize)
			{
				mIsInitialize = true;
				onInitialize(renderer);
			}
			
			if(mAnimator != null)
			{
				mAnimator.doAnimate(diffTime, renderer, this);
			}
			
			if(mEnableSortingAlways)
			{
				sortChildrenByZOrder();
			}
			
			// Count taken once: a child added during this loop waits until the next frame to be
			// updated.
			int count = mChildList.size();
			for(int i = 0; i < count; ++i)
			{
				Renderable r = mChildList.get(i);
				r.update(gl, renderer, diffTime);
			}
			
			if(mRemoveChildList.size() > 0)
			{	
				// Deferred removals are applied only after every child has been updated, then the
				// queue is emptied.
				int removeCount = mRemoveChildList.size();
				for(int i = 0; i < removeCount; ++i)
				{
					mChildList.remove(mRemoveChildList.get(i));
				}
				mRemoveChildList.clear();
			}
			
			onPostUpdate(renderer, diffTime);
			mUpdating = false;
		}
	}
	
	@Override
	protected synchronized void render(GL10 gl) 
	{
		if(mVisiblity == View.VISIBLE)
		{
			// Children are drawn between this push and the final pop, so each one inherits this
			// node's transform on top of the caller's.
			gl.glPushMatrix();
			gl.glMultMatrixf(getMatrix(), 0);
			renderSelf(gl, mMesh, mMaterial);
			
			int count = mChildList.size();
			for(int i = 0; i < count; ++i)
			{
				Renderable r = mChildList.get(i);
				
				// For a listed child owned elsewhere (mParent changed or cleared), the node's
				// transform is popped so the child draws in the outer transform, then pushed and
				// reapplied for the next sibling.
				if(r.mParent != this)
				{
					gl.glPopMatrix();
					r.render(gl);
					gl.glPushMatrix();
					gl.glMultMatrixf(getMatrix(), 0);
				}
				else
				{
					r.render(gl);
				}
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
			if(mIsTouchble)
			{
				prepareRenderForPicking(touchableList);
				// mMaterial is swapped to the picking material only for this draw and restored
				// right after, so the next normal render uses the original material.
				Material temp = mMaterial;
				mMaterial = mColorMaterialForPicking;
				renderSelf(gl, mMesh, mMaterial, mEnableTouchMask);
				mMaterial = temp;
			}
			
			int count = mChildList.size();
			for(int i = 0; i < count; ++i)
			{
				Renderable r = mChildList.get(i);
				
				// Same handling as in render(): a child not owned by this node is picked in the
				// outer transform, and this node's matrix is restored for the rest of the loop.
				if(r.mParent != this)
				{
					gl.glPopMatrix();
					r.renderForPicking(gl, touchableList);
					gl.glPushMatrix();
					gl.glMultMatrixf(getMatrix(), 0);
				}
				else
				{
					r.renderForPicking(gl, touchableList);
				}
			}
			gl.glPopMatrix();
		}
	}
	
	/**
	 * Copies the base state and the sorting flag, then clones and adds every source child.
	 */
	protected synchronized void copyFrom(RenderableNode node)
	{
		super.copyFrom(node);
		
		mEnableSortingAlways = node.mEnableSortingAlways;
		
		int count = node.mChildList.size();
		for(int i = 0; i < count; ++i)
		{
			Renderable r = node.mChildList.get(i);
			r = r.clone();
			addChild(r);
		}
	}
}
