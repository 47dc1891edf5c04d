/*
 * Holds an ordered list of child Renderables and passes update, render, picking, release and id
 * lookup down to each child in list order, without drawing anything of its own or applying a
 * transform. Adding or removing a child sets or clears its mParent. Removals requested while
 * update() is looping over the children are queued in mRemoveChildList and applied after the loop.
 * Children can be sorted with mSorter on demand, or at the start of every update once
 * enableSortingAlways(true) is set. Most methods synchronize on the group, so edits from another
 * thread wait for a running update or render.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.math.Matrix4F;

public class RenderableGroup extends Renderable
{
	protected ArrayList<Renderable> mChildList = new ArrayList<Renderable>();
	/**
	 * Children queued for removal while mUpdating is true; update() drains this list after the
	 * child loop, so the index loop never sees the list shrink under it.
	 */
	protected ArrayList<Renderable> mRemoveChildList = new ArrayList<Renderable>();
	protected ZorderComparator mSorter = new ZorderComparator();
	
	protected boolean mEnableSortingAlways = false;
	/**
	 * True only between the start and end of update() on a group that is not GONE; while set,
	 * removals are deferred rather than applied.
	 */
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
	
	/**
	 * The child's mParent is cleared at once even when the removal is deferred, so during the rest
	 * of this update it is still in mChildList but no longer points here.
	 */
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
		
		childToRemove.mParent = null;
	}
	
	/**
	 * During an update this queues every current child for removal after the loop instead of
	 * clearing the list, while unlinking their parents immediately.
	 */
	@Override
	public final synchronized void removeAllChildren()
	{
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
	
	/**
	 * Releases only the children; the group has no mesh or material of its own to free.
	 */
	@Override
	public synchronized void release(GLRenderer renderer)
	{
		int count = mChildList.size();
		for(int i = 0; i < count; ++i)
		{
			Renderable r = mChildList.get(i);
			r.release(renderer);
		}
	}
	
	/**
	 * Depth-first search in list order: this group first, then each child's subtree, returning the
	 * first match or null. A null id never matches this group because mId.equals(null) is false.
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
	
	/**
	 * Deep copy: copyFrom clones every child and adds the clones, so the copy never shares
	 * children with this group.
	 */
	@Override
	public synchronized RenderableGroup clone()
	{
		RenderableGroup group = new RenderableGroup();
		group.copyFrom(this);
		return group;
	}
	
	/**
	 * Identity, and render() does not multiply any matrix, so children are drawn in the transform
	 * already current when the group is reached.
	 */
	@Override
	protected float[] getMatrix()
	{
		return Matrix4F.IDENTIFY.mEntry;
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
			
			// Sorting happens before children are updated and rendered, so the new order takes
			// effect in this frame.
			if(mEnableSortingAlways)
			{
				sortChildrenByZOrder();
			}
			
			// The count is taken once, so a child added during the loop, e.g. by a child's own
			// update, is first updated next frame.
			int count = mChildList.size();
			for(int i = 0; i < count; ++i)
			{
				Renderable r = mChildList.get(i);
				r.update(gl, renderer, diffTime);
			}
			
			// Applies deferred removals; ArrayList.remove(Object) drops one matching entry per
			// queued item, so a child added twice and removed once stays in the list once.
			if(mRemoveChildList.size() > 0)
			{	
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
		// Only VISIBLE groups draw, while update() runs for anything not GONE, so an INVISIBLE
		// group keeps animating without being drawn.
		if(mVisiblity == View.VISIBLE)
		{
			int count = mChildList.size();
			for(int i = 0; i < count; ++i)
			{
				Renderable r = mChildList.get(i);
				r.render(gl);
			}
		}
	}
	
	@Override
	protected void renderForPicking(GL10 gl, ArrayList<Renderable> touchableList)
	{
		synchronized (this)
		{
			// Picking, like update, also walks INVISIBLE groups; only GONE skips the subtree.
			if(mVisiblity != View.GONE)
			{
				synchronized (this)
				{
					int count = mChildList.size();
					for(int i = 0; i < count; ++i)
					{
						Renderable r = mChildList.get(i);
						r.renderForPicking(gl, touchableList);
					}
				}
			}
		}
	}
	
	/**
	 * Copies the base state and the sorting flag, then adds a clone of each source child, which
	 * makes this group the clones' parent.
	 */
	protected synchronized void copyFrom(RenderableGroup group)
	{
		super.copyFrom(group);
		
		mEnableSortingAlways = group.mEnableSortingAlways;
		
		ArrayList<Renderable> childList = group.mChildList;
		
		int count = childList.size();
		for(int i = 0; i < count; ++i)
		{
			Renderable r = childList.get(i);
			r = r.clone();
			addChild(r);
		}
	}
}
