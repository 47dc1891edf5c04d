/*
 * Builds a RectPhysicalObj from a renderable's mesh and links it to that renderable. A
 * RectangleMesh supplies its four corners directly. Any other mesh is reduced to the axis-aligned
 * box around all of its vertices' x and y values, and z is ignored.
 */
package jp.quatenex.lineplay.android.opengl.physics.rectbound;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import jp.quatenex.lineplay.android.opengl.core.Mesh;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Rect2F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;
import jp.quatenex.lineplay.android.opengl.meshes.RectangleMesh;

public class RectPhysicalObjCreator {
	public static RectPhysicalObj createRectPhysicalObj(Renderable renderable) {
		Mesh mesh = renderable.getMesh();
		
		RectPhysicalObj obj;
		// The two paths differ only in how the corners are found; both attach the renderable as
		// the linked object.
		if (mesh instanceof RectangleMesh) {
			obj = createRecPhysicalObj((RectangleMesh) mesh);
			obj.setLinkedObject(renderable);
		} else {
			obj = createRectPhsicalObj(mesh);
			obj.setLinkedObject(renderable);
		}
		
		return obj;
	}
	
	public static RectPhysicalObj createRectPhsicalObj(Mesh mesh) {
		FloatBuffer vertexBuffer = mesh.getVertexBuffer();
		// limit counts floats, not vertices; with (x, y, z) packing, four vertices give 12 floats.
		int count = vertexBuffer.limit();
		float[] temp = new float[count];
		((Buffer) vertexBuffer).rewind();
		vertexBuffer.get(temp, 0, count);
		((Buffer) vertexBuffer).position(0);

		// The bounds start at opposite extremes so the first vertex sets all four. A buffer with
		// no vertices leaves left and right at +MAX and -MAX.
		float left = Float.MAX_VALUE;
		float right = -Float.MAX_VALUE;
		float top = Float.MAX_VALUE;
		float bottom = -Float.MAX_VALUE;
		
		// vertices are packed as (x, y, z)
		int vertexCount = count / 3;
		for (int index = 0; index < vertexCount; ++index) {
			float x = temp[index*3 + 0];
			float y = temp[index*3 + 1];
			
			if (x < left) {
				left = x;
			}
			
			if (x > right) {
				right = x;
			}
			
			// top ends as the smallest y and bottom as the largest, so the corners run left-top,
			// right-top, right-bottom, left-bottom.
			if (y < top) {
				top = y;
			}
			
			if (y > bottom) {
				bottom = y;
			}
		}
		
		return new RectPhysicalObj(new Rect2F(new Vector2F(left, top),
												 			  new Vector2F(right, top),
												 			  new Vector2F(right, bottom),
												 			  new Vector2F(left, bottom)));
	}
	
	/**
	 * Uses the x and y of the mesh's vertices 0, 1, 3 and 2 (stride 3), in that order, as the
	 * rectangle's corners; z values at 2, 5, 8 and 11 are skipped.
	 */
	public static RectPhysicalObj createRecPhysicalObj(RectangleMesh mesh) {
		float[] vertices = mesh.getVertices();
		
		return new RectPhysicalObj(new Rect2F(new Vector2F(vertices[0], vertices[1]),
														    new Vector2F(vertices[3], vertices[4]),
														    new Vector2F(vertices[9], vertices[10]),
														    new Vector2F(vertices[6], vertices[7])));
	}
}
