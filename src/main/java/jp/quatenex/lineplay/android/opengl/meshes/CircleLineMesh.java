/*
 * Builds an outline of a circle: mVertexCount points spaced evenly around the z = 0 plane at
 * mRadius, drawn as GL_LINE_LOOP so GL joins the last point back to the first. Each constructor
 * and setVertexCount call init, which regenerates the arrays and replaces the vertex, index and
 * texture-coordinate buffers.
 */
package jp.quatenex.lineplay.android.opengl.meshes;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.Mesh;

public class CircleLineMesh extends Mesh{
	
	private final float DEFAULT_RADIUS = 1;
	private final int DEFAULT_VERTEX_COUNT = 10;
	
	private float mRadius = DEFAULT_RADIUS;
	
	private float[] mVertex;
	private short[] mIndex;
	private float[] mTexCoord;
	
	public CircleLineMesh(){
		mVertexDimension = 3;
		mVertexCount = DEFAULT_VERTEX_COUNT;
		mMeshType = GL10.GL_LINE_LOOP;
		init();
	}
	
	public CircleLineMesh(int count, float radius){
		mVertexDimension = 3;
		mVertexCount = count;
		mRadius = radius;
		mMeshType = GL10.GL_LINE_LOOP;
		init();
	}
	
	public void setVertexCount(int count){
		// Keeps the current radius and rebuilds every buffer from scratch.
		mVertexCount = count;
		init();
	}
	
	private void init(){
		makeVertices();
		mVertexBuffer = createFloatBuffer(mVertex);
		mIndexBuffer = createShortBuffer(mIndex);
		mTexCoordBuffer = createFloatBuffer(mTexCoord);
	}

	private void makeVertices(){
		
		mVertex = new float[mVertexCount * mVertexDimension];
		mIndex = new short[mVertexCount];
		mTexCoord = new float[mVertexCount * 2];
		// Step between points, for example 10 points give 36 degrees each.
		float vertexAngle = (float)Math.toRadians(360.0f / mVertexCount);
		
		for (int  i = 0; i < mVertexCount; i++) {
			
			// The stride of 3 assumes the mVertexDimension = 3 that both constructors set.
			mVertex[i * 3] = mRadius * (float)Math.cos(i * vertexAngle);
			mVertex[i * 3 + 1] = mRadius * (float)Math.sin(i * vertexAngle);
			mVertex[i * 3 + 2] = 0.0f;
			
			// These coordinates are the raw cosine and sine values in [-1,1]; they are not shifted
			// into [0,1] as in CircleMesh.
			mTexCoord[i * 2] = mVertex[i * 3] / mRadius; 
			mTexCoord[i * 2 + 1] = mVertex[i * 3 + 1] / mRadius;
			mIndex[i] = (short)i;
		}
	}
}
