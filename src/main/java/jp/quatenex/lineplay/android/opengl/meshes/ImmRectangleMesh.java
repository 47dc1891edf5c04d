/*
 * Variant of RectangleMesh that uploads its vertex positions and texture coordinates into two GL
 * vertex buffer objects, created by loadMesh with GL_DYNAMIC_DRAW. Drawing four vertices needs
 * both a valid GL context and a call to loadMesh.
 */
package jp.quatenex.lineplay.android.opengl.meshes;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ImmRectangleMesh extends RectangleMesh{
	public ImmRectangleMesh(float width, float height, int baseType) {
		makeVertex(0,0, width, height, 0, baseType);
		mVertexCount = 4;
		mVertexDimension = 3;
		
		// Takes sIndexBuffer rather than building an index buffer of its own.
		mIndexBuffer = sIndexBuffer;
	}
	
	public boolean loadMesh(GL10 gl) {
		// The cast requires an OpenGL ES 1.1 context; with any other GL10 it throws
		// ClassCastException.
		GL11 gl11 = (GL11)gl;
		///////////////////////////////////
		//  Create Buffer
		///////////////////////////////////
		
		mBufferID = new int[2];
		gl11.glGenBuffers(mBufferID.length, mBufferID, 0);
		
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferID[0]);
		FloatBuffer buffer1 = createFloatBuffer(mVertex);
		// Rewinds the buffer so glBufferData reads from its start.
		buffer1.position(0);
		// The size is in bytes, 4 per float; for example, 12 floats upload 48 bytes.
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER, buffer1.capacity() * 4, buffer1,
				GL11.GL_DYNAMIC_DRAW);
		
		// Unbinds so that later vertex-pointer calls using client-side arrays are not read as
		// offsets into this buffer.
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferID[1]);
		FloatBuffer buffer2 = createFloatBuffer(mTexCoord);
		buffer2.position(0);
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER, buffer2.capacity() * 4, buffer2,
				GL11.GL_DYNAMIC_DRAW);
		
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

		return true;
	}


}
