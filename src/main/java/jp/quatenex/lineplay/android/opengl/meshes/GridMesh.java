/*
 * Builds a rectangle split into a row × col grid of (row+1)*(col+1) vertices, with two triangles
 * per cell and texture coordinates spread over [0,1]. Every constructor calls makeVertex first,
 * which fills the arrays and mLeft and mBottom, and then init, which stores the dimensions and
 * turns the arrays into buffers. The two constructors that take texCoord swap it in between those
 * steps, so the caller's array replaces the generated one. getVertex and setVertex work on the
 * vertex buffer, while getOriginalVertex reads mVertex. moveVertex writes only mVertex.
 */
package jp.quatenex.lineplay.android.opengl.meshes;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.Mesh;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;

/**
 * 画面分割のためのグリットメッシュ
 */
public class GridMesh extends Mesh{
	
	 /**
	  * 中心
	  */
	public static final int BASE_CENTER = 0; 
	
	 /**
	  * 中心 上
	  */
	public static final int BASE_CENTER_TOP = 1; 
	
	/**
	 * 中心 bottom
	 */
	public static final int BASE_CENTER_BOTTOM = 2; 
	
	/**
	 * 中央 左
	 */
	public static final int BASE_LEFT_CENTER= 3; 
	
	/**
	 * 左上
	 */
	public static final int BASE_LEFT_TOP= 4; 
	
	/**
	 *  左下
	 */
	public static final int BASE_LEFT_BOTTOM= 5; 
	
	/**
	 *  中央 右
	 */
	public static final int BASE_RIGHT_CENTER= 6; 
	
	/**
	 * 右上
	 */
	public static final int BASE_RIGHT_TOP= 7; 
	
	/**
	 *  右下
	 */
	public static final int BASE_RIGHT_BOTTOM= 8; 
	
	protected float[] mVertex;
	protected float[] mTexCoord;
	protected short[] mIndex;
	
	/**
	 * 基準点から x軸の位置
	 */
	private float mLeft; 
	
	/**
	 * 基準点から y 軸の位置
	 */
	private float mBottom; 
	
	/**
	 * width 
	 */
	private float mWidth; 
	
	/**
	 * height 
	 */
	private float mHeight; 
	
	/**
	 * mesh 縦の分割数
	 */
	private int mRow;
	
	/**
	 * mesh 横の分割数
	 */
	private int mCol;
	
	/**
	 * depth
	 */
	private float mDepth;

	/**
	 * コンストラクタ 
	 */
	public GridMesh(float width, float height, int row, int col){
		makeVertex(0, 0, width, height,  0, row, col, BASE_CENTER);
		init(width, height, 0, row, col);
	}
	
	/**
	 * コンストラクタ 
	 */
	public GridMesh(float width, float height, int row, int col, int base){
		makeVertex(0, 0, width, height,  0, row, col, base);
		init(width, height, 0, row, col);
	}
	
	/**
	 * コンストラクタ 1 
	 */
	public GridMesh(float baseLeft, float baseTop, 
			float width, float height, int row, int col, int base){
		makeVertex(baseLeft, baseTop, width, height, 0, row, col, base);
		init(width, height, 0,row, col);
	}
	
	/**
	 * コンストラクタ 2 
	 */
	public GridMesh(float baseLeft, float baseTop, float width, float height, 
			int row, int col, int base, float[] texCoord){
		makeVertex(baseLeft, baseTop, width, height, 0, row, col, base);
		mTexCoord = texCoord;
		init(width, height, 0, row, col);
	}
	
	/**
	 * コンストラクタ 3
	 */
	public GridMesh(float baseLeft, float baseTop, float width, float height,
			float depth, int row, int col, int base, float[] texCoord){
		makeVertex(baseLeft, baseTop, width, height, depth, row, col, base);	
		mTexCoord = texCoord;
		init(width, height, depth, row, col);
	}
	
	/** 頂点を移動
	 * @param oX 頂点の原値
	 * @param oY 頂点の原値
	 * @param dX 頂点の移動 値
	 * @param dY 頂点の移動 値
	 */
	public void moveVertex(float oX, float oY, float dX, float dY)
	{
		// Computes the spacing of one cell; the base point is the centre of the rectangle.
		float wTerm = mWidth / mCol;
		float hTerm = mHeight / mRow;
		
		Vector2F base = new Vector2F(mWidth * 0.5f + mLeft, mHeight * 0.5f + mBottom); 
		Vector2F o = new Vector2F(oX,oY);
		Vector2F d = new Vector2F(dX,dY);
		
		float oDis = (float)Vector2F.distance(base, o);
		float dDis = (float)Vector2F.distance(d, o);
		
		// Acts only when o is farther from the centre than from d. It then writes every vertex of
		// mVertex back to its rest grid position, using the same formula as makeVertex; otherwise
		// it changes nothing.
		if(!(oDis <= dDis))
		{	
			for ( int r = 0; r <= mRow; ++r)
			{
				for ( int c = 0; c <= mCol; ++c)
				{
					int vIndex = ((mCol + 1) * r + c) * 3;
					
					mVertex[vIndex] = mLeft + wTerm * c;
					mVertex[vIndex + 1] = mBottom + hTerm * r;
					mVertex[vIndex + 2] = mDepth;
					
				}
			}
			return;
		}
		
	}
	
	/**
	 * @param row Grid の row 
	 * @param col Grid の Col
	 * @return 現在頂点位置を返す
	 */
	public float getVertexX(int row, int col)
	{
		// Vertex (row, col) is stored at ((mCol+1)*row + col)*3, and row 0 is the bottom edge. For
		// example, with col 3, vertex (1,2) starts at float 18.
		return mVertexBuffer.get(((mCol + 1) * row + col) * mVertexDimension);
	}
	
	/**
	 * @param row Grid の row 
	 * @param col Grid の Col
	 * @return 現在頂点位置を返す
	 */
	public float getVertexY(int row, int col)
	{
		return mVertexBuffer.get(((mCol + 1) * row + col) * mVertexDimension + 1);
	}
	
	/**
	 * @param row Grid の row 
	 * @param col Grid の Col
	 * @return 現在頂点位置を返す
	 */
	public float getVertexZ(int row, int col)
	{
		return mVertexBuffer.get(((mCol + 1) * row + col) * mVertexDimension + 2);
	}

	/**
	 *  頂点の X位置を変更する。
	 */
	public void setVertexX(int row, int col, float value)
	{
		// The absolute put leaves the buffer position unchanged.
		mVertexBuffer.put(((mCol + 1) * row + col) * mVertexDimension, value);
	}
	
	/**
	 *  頂点の Y位置を変更する。
	 */
	public void setVertexY(int row, int col, float value)
	{
		mVertexBuffer.put(((mCol + 1) * row + col) * mVertexDimension  + 1, value);
	}
	
	/**
	 *  頂点の Z位置を変更する。
	 */
	public void setVertexZ(int row, int col, float value)
	{
		mVertexBuffer.put(((mCol + 1) * row + col) * mVertexDimension  + 2, value);
	}

	/**
	 * @param row Grid の row 
	 * @param col Grid の Col
	 * @return 原 頂点位置を返す
	 */
	public float getOriginalVertexX(int row, int col )
	{
		return mVertex[((mCol + 1) * row + col) * mVertexDimension];
		
	}
	
	/**
	 * @param row Grid の row 
	 * @param col Grid の Col
	 * @return 原 頂点位置を返す
	 */
	public float getOriginalVertexY(int row, int col )
	{
		return mVertex[((mCol + 1) * row + col) * mVertexDimension + 1];
		
	}
	
	/**
	 * @param row Grid の row 
	 * @param col Grid の Col
	 * @return 原 頂点位置を返す
	 */
	public float getOriginalVertexZ(int row, int col )
	{
		return mVertex[((mCol + 1) * row + col) * mVertexDimension + 2];
		
	}
	
	/**
	 * @return row数の返す
	 */
	public int getRow() 
	{
		return mRow;
	}
	
	/**
	 * @return col数を返す
	 */
	public int getCol() 
	{
		return mCol;
	}

	protected void init( float width, float height, float depth,int row, int col)
	{
		mWidth = width;
		mHeight = height;
		mDepth = depth;
		mRow = row;
		mCol = col;
		
		// GL_TRIANGLES is assigned last and is the type kept. It matches the six indices per cell
		// that makeVertex produces.
		mMeshType = GL10.GL_LINE_STRIP;
		mMeshType = GL10.GL_TRIANGLES;
		// Set here because the accessors stride by mVertexDimension. makeVertex does not depend on
		// this order, since it uses a fixed stride of 3.
		mVertexDimension = 3; 
		
		mVertexBuffer = createFloatBuffer(mVertex);
		mIndexBuffer = createShortBuffer(mIndex);
		mTexCoordBuffer = createFloatBuffer(mTexCoord);
	}
	
	protected void makeVertex(float baseLeft, float baseTop, 
			float width, float height, float depth,int row, int col, int base){
		
		// Offset from the anchor point to the top-left corner. An unknown base value matches no
		// case and keeps 0,0, the same result as BASE_LEFT_TOP.
		float baseX = 0.0f;
		float baseY = 0.0f;
		
		/*
		 * left top 位置が基準値となるように修正。
		 */
		switch(base){
			case BASE_CENTER:
				baseX = -width * 0.5f;
				baseY = height * 0.5f;
				break;
			case BASE_CENTER_TOP:
				baseX = -width * 0.5f;
				baseY = 0.0f;
				break;
			case BASE_CENTER_BOTTOM:
				baseX = -width * 0.5f;
				baseY = height;
				break;
			case BASE_RIGHT_CENTER:
				baseX = -width;
				baseY = height * 0.5f;
				break;
			case BASE_RIGHT_BOTTOM:
				baseX = -width;
				baseY = height;
				break;
			case BASE_RIGHT_TOP:
				baseX = -width;
				baseY = 0.0f;
				break;
			case BASE_LEFT_BOTTOM:
				baseX = 0.0f;
				baseY = height;
				break;
			case BASE_LEFT_CENTER:
				baseX = 0.0f;
				baseY = height * 0.5f;
				break;
			case BASE_LEFT_TOP:
				baseX = 0.0f;
				baseY = 0.0f;
				break;
		}
		
		//基準位置を変更。
		baseX += baseLeft;
		baseY += baseTop;
		// For example, BASE_CENTER with width 4 and height 2 gives top-left (-2,1), then bottom
		// -1, so the grid covers x from -2 to 2 and y from -1 to 1.
		baseY -= height; //left, top 基準を left, bottom 基準に変更。
		
		mLeft = baseX;
		mBottom = baseY;
		
		float width_term = width / col;
		float height_term = height / row;
		
		mVertex =  new float[(row + 1) * (col + 1) * 3];
		
		mTexCoord = new float[(row + 1) * (col + 1) * 2];
		float texWidthTerm = 1.0f / col;
		float texHeightTerm = 1.0f / row;
		
		for ( int r = 0; r <= row; ++r)
		{
			for ( int c = 0; c <= col; ++c)
			{
				//3次元情報。
				int vIndex = ((col + 1) * r + c) * 3;
				mVertex[vIndex] = baseX + width_term * c;
				// Rows rise from mBottom upward, so r = 0 is the bottom row.
				mVertex[vIndex + 1] = baseY + height_term * r;
				mVertex[vIndex + 2] = depth;
				
				int texIndex = ((col + 1)* r + c) * 2;
				mTexCoord[texIndex ] = texWidthTerm * c;
				// v runs from 1 at the bottom row to 0 at the top row, so the first row of the
				// texture appears at the top.
				mTexCoord[texIndex + 1] = 1.0f - texHeightTerm * r;
			}
		}
		
		// This counts indices rather than vertices, six per cell: row 2 and col 3 give 12 vertices
		// and 36 indices.
		mVertexCount = row * 3 * 2 * col;
		mIndex = new short[mVertexCount];
		
		for ( int r = 0; r < row; ++r)
		{
			for ( int c = 0; c < col; ++c)
			{
				int iIndex = (r * col + c) * 6;
				// Indices are cast to short, so a grid with more than 32767 vertices would produce
				// wrapped, negative indices.
				short base_index = (short)((col + 1) * r + c );
				
				// base_index is the cell's bottom-left corner; +1 is bottom-right, +col+1 is
				// top-left and +col+2 is top-right. The two triangles are (BL, TR, TL) and (BL,
				// BR, TR).
				mIndex[iIndex] = base_index;
				mIndex[iIndex + 1] = (short)(base_index + col + 2);
				mIndex[iIndex + 2] = (short)(base_index + col + 1);
				
				mIndex[iIndex + 3] = base_index;
				mIndex[iIndex + 4] = (short)(base_index + 1);
				mIndex[iIndex + 5] = (short)(base_index + col + 2);
				
			}
		}
	}
}
