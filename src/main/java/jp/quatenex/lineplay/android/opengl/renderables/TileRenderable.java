/*
 * Draws a row-by-column grid of textures as one node, reusing a single cell mesh and material.
 * render moves to the grid's left-top corner and steps one cell width right per column and one
 * cell height down per row. Any cell with a texture is drawn by swapping it into the shared
 * material. The whole grid is one picking target, the full-size mesh. update handles animation
 * only and walks no children.
 */
package jp.quatenex.lineplay.android.opengl.renderables;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import android.view.View;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Material;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.core.RenderableNode;
import jp.quatenex.lineplay.android.opengl.image.Texture;
import jp.quatenex.lineplay.android.opengl.meshes.RectangleMesh;

public class TileRenderable extends RenderableNode {
	private int mRow;
	private int mCol;
	private float mCellWidth;
	private float mCellHeight;
	
	private Texture[][] mTextureList;
	private RectangleMesh mCellMesh;
	
	public TileRenderable(int row, int col, float cellWidth, float cellHeight) {
		mRow = row;
		mCol = col;
		mCellWidth = cellWidth;
		mCellHeight = cellHeight;
		
		// The full mesh spans the grid and is used for picking and for finding the left-top
		// corner; for example, 3 columns of 32 give width 96.
		mMesh = new RectangleMesh(mCellWidth * mCol, mCellHeight * mRow);
		// The cell mesh is anchored at its left-top corner, so stepping the translation by whole
		// cells tiles the cells edge to edge.
		mCellMesh = new RectangleMesh(mCellWidth, mCellHeight, RectangleMesh.BASE_LEFT_TOP);
		mMaterial = new Material();
		mTextureList = new Texture[row][col];
	}
	
	public void setTexture(Texture texture, int row, int col) {
		mTextureList[row][col] = texture;
	}
	
	public Texture getTexture(int row, int col) {
		return mTextureList[row][col];
	}
	
	public int getRowCount() {
		return mRow;
	}
	
	public int getColCount() {
		return mCol;
	}
	
	public int getCellCount() {
		return mRow * mCol;
	}

	@Override
	public synchronized void release(GLRenderer renderer) {
		if (mMaterial != null) {
			mMaterial.release(renderer);
		}
	}
	
	@Override
	public Renderable findRenderable(String id) {
		// Matches only this node's own id; no child is searched.
		if (mId != null && mId.equals(id)) {
			return this;
		}
		
		return null;
	}
	
	@Override
	public synchronized TileRenderable clone() {
		TileRenderable clonedTileRendeable = new TileRenderable();
		clonedTileRendeable.copyFrom(this);
		return clonedTileRendeable;
	}
	
	/**
	 * Used only by clone; copyFrom sets every field.
	 */
	private TileRenderable() {
		
	}

	@Override
	protected float[] getMatrix() {
		return mPosition.getMatrix();
	}

	@Override
	protected synchronized void update(GL10 gl, GLRenderer renderer, long diffTime) {
		// Only GONE skips updates, while render also skips INVISIBLE, so a hidden grid keeps
		// animating.
		if (mVisiblity == View.GONE) {
			return;
		}
		
		if (!mIsInitialize) {
			mIsInitialize = true;
			onInitialize(renderer);
		}
		
		if (mAnimator != null) {
			mAnimator.doAnimate(diffTime, renderer, this);
		}
		
		onPostUpdate(renderer, diffTime);
	}

	@Override
	protected synchronized void render(GL10 gl) {
		if (mVisiblity != View.VISIBLE) {
			return;
		}
		
		gl.glPushMatrix();
		gl.glMultMatrixf(getMatrix(), 0);
		
		RectangleMesh rectMesh = ((RectangleMesh) mMesh);
		// Moves the origin to the grid's left-top so cell (0, 0) starts there.
		gl.glTranslatef(rectMesh.getLeft(), rectMesh.getTop(), 0.0f);
		
		for (int r = 0; r < mRow; ++r) {
			// Each row pushes the matrix, so the column steps are undone before moving down. For
			// 32-unit cells, cell (1, 2) lands at (64, -32) from the corner.
			gl.glPushMatrix();
			for (int c = 0; c < mCol; ++c) {
				Texture texture = mTextureList[r][c];
				if (texture != null) {
					// One material is shared by all cells, so it ends holding the last drawn
					// cell's texture.
					mMaterial.setTexture(mTextureList[r][c]);
					renderSelf(gl, mCellMesh, mMaterial);
				}
				
				gl.glTranslatef(mCellWidth, 0, 0);
			}
			
			gl.glPopMatrix();
			gl.glTranslatef(0, -mCellHeight, 0);
		}
		
		gl.glPopMatrix();	
	}

	@Override
	protected synchronized void renderForPicking(GL10 gl, ArrayList<Renderable> touchableList) {
		if (mVisiblity == View.GONE) {
			return;
		}
		
		gl.glPushMatrix();
		
		// Picking draws the full grid mesh once, so a touch reports the whole tile node, not a
		// single cell.
		if (mIsTouchble) {
			prepareRenderForPicking(touchableList);
			
			gl.glMultMatrixf(getMatrix(), 0);
			renderSelf(gl, mMesh, mColorMaterialForPicking);
		}

		gl.glPopMatrix();
	}

	/**
	 * Meshes and material are rebuilt from the copied sizes rather than shared with the source.
	 */
	protected synchronized void copyFrom(TileRenderable tileRenderable) {
		super.copyFrom(tileRenderable);
		
		mRow = tileRenderable.mRow;
		mCol = tileRenderable.mCol;
		mCellWidth = tileRenderable.mCellWidth;
		mCellHeight = tileRenderable.mCellHeight;
		
		mMesh = new RectangleMesh(mCellWidth * mCol, mCellHeight * mRow);
		mCellMesh = new RectangleMesh(mCellWidth, mCellHeight, RectangleMesh.BASE_LEFT_TOP);
		mMaterial = new Material();
		mTextureList = new Texture[mRow][mCol];
		
		for (int r = 0; r < mRow; ++r) {
			for (int c = 0; c < mCol; ++c) {
				mTextureList[r][c] = tileRenderable.mTextureList[r][c]; // do not clone, set a reference to an instance.
			}
		}
	}
}
