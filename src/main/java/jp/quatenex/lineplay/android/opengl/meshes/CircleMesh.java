/*
 * Builds a filled disc drawn as GL_TRIANGLE_FAN. Vertex 0 is the centre and the remaining vertices
 * step around the rim. init regenerates the vertex, index and texture-coordinate buffers whenever
 * the count changes. makeGradientColorVertices builds a separate per-vertex colour buffer that
 * shades from the centre to the edge; the caller keeps that buffer, since this class does not
 * store it.
 */
package jp.quatenex.lineplay.android.opengl.meshes;

import java.nio.FloatBuffer;
import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.Mesh;
import jp.quatenex.lineplay.android.opengl.math.Color4F;

public class CircleMesh extends Mesh{
	
	private final float DEFAULT_RADIUS = 1;
	private final int DEFAULT_VERTEX_COUNT = 10;
	
	private float mRadius = DEFAULT_RADIUS;
	
	private float[] mVertex;
	private short[] mIndex;
	private float[] mTexCoord;
	
	public CircleMesh(){
		mVertexDimension = 3;
		mVertexCount = DEFAULT_VERTEX_COUNT;
		mMeshType = GL10.GL_TRIANGLE_FAN;
		init();
	}
	
	public CircleMesh(int count, float radius){
		mVertexDimension = 3;
		mVertexCount = count;
		mRadius = radius;
		mMeshType = GL10.GL_TRIANGLE_FAN;
		init();
	}
	
	public void setVertexCount(int count){
		// Adds one to the requested count, so count 9 gives 10 vertices, unlike the two-argument
		// constructor, which uses the count as given.
		mVertexCount = count + 1;
		init();
	}
	
	public FloatBuffer makeGradientColorVertices(Color4F centerColor, Color4F edgeColor){
		return makeColorVertices(centerColor, edgeColor);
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

		// mIndex[0] keeps its default 0, so the fan starts at this centre vertex.
		mVertex[0] = 0;
		mVertex[1] = 0;
		mVertex[2] = 0;
		
		mTexCoord[0] = 0.5f; 
		mTexCoord[1] = 0.5f; 
		
		// Divides by mVertexCount - 2 so that the last rim vertex lands on the same angle as the
		// first and closes the fan. With 10 vertices the step is 45 degrees: vertex 1 is at 45 and
		// vertex 9 at 405, so the 9 rim vertices form 8 triangles.
		float vertexAngle = (float)Math.toRadians(360.0f / (mVertexCount - 2));
		
		for (int  i = 1; i < mVertexCount; i++) {
			mVertex[i * 3] = mRadius * (float)Math.cos(i * vertexAngle);
			mVertex[i * 3 + 1] = mRadius * (float)Math.sin(i * vertexAngle);
			mVertex[i * 3 + 2] = 0.0f;
			
			// Maps the rim into [0,1] texture space around (0.5,0.5). The y value is negated so
			// that +y on screen points toward the top row of the texture.
			mTexCoord[i * 2] = 0.5f * mVertex[i * 3] / mRadius + 0.5f;  
			mTexCoord[i * 2 + 1] = 0.5f * -mVertex[i * 3 + 1] / mRadius + 0.5f;
			
			mIndex[i] = (short)i;
		}
	}
	
	private FloatBuffer makeColorVertices(Color4F centerColor, Color4F edgeColor){
		
		// Four floats per vertex, in the same order as the vertex array.
		float[] colorArray = new float[mVertexCount * 4];
		
		// 中央の色設定
		colorArray[0] = centerColor.r;
		colorArray[1] = centerColor.g;
		colorArray[2] = centerColor.b;
		colorArray[3] = centerColor.a;
		
		// 外周の色設定
		for (int  i = 1; i < mVertexCount; i++) {
			colorArray[i * 4] = edgeColor.r;
			colorArray[i * 4 + 1] = edgeColor.g;
			colorArray[i * 4 + 2] = edgeColor.b;
			colorArray[i * 4 + 3] = edgeColor.a;
		}
		
		return createFloatBuffer(colorArray);
	}
}
