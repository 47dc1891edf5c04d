/*
 * Fakes a GL10/GL11 context through a dynamic proxy. Every call goes to invoke, which logs the
 * method name and updates a little state: viewport size, matrix mode, ortho bounds, model-view
 * stack, colour and the float vertex pointer. glDrawElements turns the current vertices into a
 * window-space bounding box tagged with the current colour. glReadPixels then looks its pixel up
 * among those boxes. glClear empties the box list, so reads only see meshes drawn since the last
 * clear.
 */
package jp.quatenex.lineplay.android.opengl.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Test-only stand-in for a GL10/GL11 context (Robolectric has no GL): records every call, and keeps
 * the model-view stack, ortho projection, viewport, colour and vertex pointer, so glReadPixels gives
 * the colour of the last drawn mesh whose window-space bounds hold the pixel (zero where none).
 */
final class RecordingGL implements InvocationHandler {
	final List<String> calls = new ArrayList<>();
	/**
	 * The proxy implements both interfaces, so code that casts the context to GL11 still reaches
	 * this handler.
	 */
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, this);

	private final Deque<float[]> stack = new ArrayDeque<>();
	private final List<float[]> drawn = new ArrayList<>(); // minX, minY, maxX, maxY, r, g, b, a
	private float[] modelView = identity();
	/**
	 * Holds left, right, bottom and top from glOrthof; near and far are dropped.
	 */
	private float[] ortho = { -1, 1, -1, 1 };
	private float[] color = { 1, 1, 1, 1 };
	/**
	 * Only the viewport's width and height are kept, so window coordinates always start at 0,0;
	 * vertexSize is the component count per vertex.
	 */
	private int width = 1, height = 1, matrixMode = GL10.GL_MODELVIEW, vertexSize;
	private FloatBuffer vertices;

	/**
	 * Counts exact name matches; after two draws, count("glDrawElements") is 2.
	 */
	int count(String name) {
		int n = 0;
		for (String call : calls) {
			if (call.equals(name)) n++;
		}
		return n;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] a) {
		String name = method.getName();
		calls.add(name);
		switch (name) {
		// Every glGetString query gets this one extension string, whatever name is asked for.
		case "glGetString": return "GL_OES_texture_npot";
		case "glViewport": width = (Integer) a[2]; height = (Integer) a[3]; break;
		case "glMatrixMode": matrixMode = (Integer) a[0]; break;
		case "glOrthof": ortho = new float[] { (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3] }; break;
		// Loading identity in projection mode changes nothing here; the ortho bounds change only
		// through glOrthof.
		case "glLoadIdentity": if (matrixMode == GL10.GL_MODELVIEW) modelView = identity(); break;
		// Push and pop act on the model-view matrix in any matrix mode.
		case "glPushMatrix": stack.push(modelView.clone()); break;
		case "glPopMatrix": modelView = stack.pop(); break;
		// Only the array-and-offset overload is handled; the new matrix is multiplied on the right
		// of the current one.
		case "glMultMatrixf": modelView = multiply(modelView, (float[]) a[0], (Integer) a[1]); break;
		case "glColor4f": color = new float[] { (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3] }; break;
		case "glClear": drawn.clear(); break;
		case "glVertexPointer":
			// Pointers that are not FloatBuffers are ignored and leave the previous vertices in
			// place.
			if (a[3] instanceof FloatBuffer) { vertexSize = (Integer) a[0]; vertices = (FloatBuffer) a[3]; }
			break;
		case "glDrawElements": draw(); break;
		// Reads at the pixel centre (x + 0.5, y + 0.5); format and type are ignored, and a[6] is
		// taken as a ByteBuffer.
		case "glReadPixels": readPixel((Integer) a[0] + 0.5f, (Integer) a[1] + 0.5f, (ByteBuffer) a[6]); break;
		default: break;
		}
		Class<?> type = method.getReturnType();
		// Methods returning int get 0 and methods returning boolean get false; every other return
		// type gets null.
		return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
	}

	private void draw() {
		float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, color[0], color[1], color[2], color[3] };
		// Steps through the buffer by vertexSize and reads only x and y; vertexSize 2 with limit 8
		// gives four vertices. With no vertices the box stays inverted (min above max) and never
		// holds a pixel.
		for (int i = 0; i + vertexSize <= vertices.limit(); i += vertexSize) {
			float x = vertices.get(i), y = vertices.get(i + 1);
			// Example: ortho 0..480, width 480 and a model-view translating x by 100 put vertex x
			// 0 at window x 100.
			float wx = (modelView[0] * x + modelView[4] * y + modelView[12] - ortho[0]) / (ortho[1] - ortho[0]) * width;
			float wy = (modelView[1] * x + modelView[5] * y + modelView[13] - ortho[2]) / (ortho[3] - ortho[2]) * height;
			box[0] = Math.min(box[0], wx);
			box[1] = Math.min(box[1], wy);
			box[2] = Math.max(box[2], wx);
			box[3] = Math.max(box[3], wy);
		}
		drawn.add(box);
	}

	private void readPixel(float x, float y, ByteBuffer out) {
		// Starts at zero so that a pixel outside every box reads as 0.
		for (int i = 0; i < 4; i++) out.put(i, (byte) 0);
		for (float[] box : drawn) {
			if (box[0] <= x && x <= box[2] && box[1] <= y && y <= box[3]) {
				// Later boxes overwrite earlier ones, so the last mesh drawn wins; 1.0 gives 255
				// and 0.5 rounds to 128.
				for (int i = 0; i < 4; i++) out.put(i, (byte) Math.round(box[4 + i] * 255));
			}
		}
	}

	private static float[] identity() {
		return new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	}

	/**
	 * Works on column-major arrays (index col*4+row): left times the 16 floats of right starting
	 * at offset.
	 */
	private static float[] multiply(float[] left, float[] right, int offset) {
		float[] result = new float[16];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				for (int k = 0; k < 4; k++) result[col * 4 + row] += left[k * 4 + row] * right[offset + col * 4 + k];
			}
		}
		return result;
	}
}
