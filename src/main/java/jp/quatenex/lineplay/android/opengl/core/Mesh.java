/*
 * Holds vertex and texture-coordinate data for one mesh, either as direct client-side buffers or
 * as GL buffer object ids, and points the fixed-function pipeline at whichever is present. Static
 * helpers build and copy native-order direct buffers, which GL needs in order to read the data.
 */
package jp.quatenex.lineplay.android.opengl.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Mesh {

    protected int mVertexDimension;
    protected int mMeshType;
    protected int mVertexCount;

    protected FloatBuffer mVertexBuffer;
    protected ShortBuffer mIndexBuffer;
    protected FloatBuffer mTexCoordBuffer;

    /**
     * Buffer object names: index 0 holds vertex positions and index 1 texture coordinates. They
     * are used only when no client vertex buffer is set.
     */
    protected int[] mBufferID;

    public int getVertexDimension() {
        return mVertexDimension;
    }

    @SuppressWarnings("unused")
    public int getMeshType() {
        return mMeshType;
    }

    @SuppressWarnings("unused")
    public int getVertexCount() {
        return mVertexCount;
    }

    @SuppressWarnings("unused")
    public FloatBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    @SuppressWarnings("unused")
    public ShortBuffer getIndexBuffer() {
        return mIndexBuffer;
    }

    @SuppressWarnings("unused")
    public FloatBuffer getTexCoordBuffer() {
        return mTexCoordBuffer;
    }

    /**
     * Client buffers take priority over buffer objects. Returns false when neither exists, meaning
     * there is nothing to draw.
     */
    public boolean bind(GL10 gl) {
        if (mVertexBuffer != null) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordBuffer);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(mVertexDimension, GL10.GL_FLOAT, 0, mVertexBuffer);
        } else if (mBufferID != null) {
            GL11 gl11 = (GL11) gl;

            gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferID[0]);
            gl11.glVertexPointer(mVertexDimension, GL11.GL_FLOAT, 0, 0);
            // Unbinding after each pointer call keeps later client-array pointers from being read
            // as offsets into a buffer object.
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

            gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferID[1]);
            gl11.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Copies only the client-side buffers and the counts; buffer object ids are not carried over.
     */
    @Override
    public Mesh clone() {
        Mesh clone = new Mesh();

        clone.mVertexDimension = mVertexDimension;
        clone.mMeshType = mMeshType;
        clone.mVertexCount = mVertexCount;

        clone.mVertexBuffer = cloneFloatBuffer(mVertexBuffer);
        clone.mIndexBuffer = cloneShortBuffer(mIndexBuffer);
        clone.mTexCoordBuffer = cloneFloatBuffer(mTexCoordBuffer);

        return clone;
    }

    protected Mesh() {
        // Default primitive; a strip draws a quad from four vertices.
        mMeshType = GL10.GL_TRIANGLE_STRIP;
    }

    public static FloatBuffer createFloatBuffer(float[] array) {
        // Float.SIZE >> 3 is 4 bytes per float, so 8 floats take 32 bytes. Native byte order
        // matches what the GL driver reads.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * (Float.SIZE >> 3));
        byteBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(array);

        // Rewound so GL reads from the first element.
        floatBuffer.position(0);

        return floatBuffer;
    }

    public static ShortBuffer createShortBuffer(short[] array) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * (Short.SIZE >> 3));
        byteBuffer.order(ByteOrder.nativeOrder());

        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(array);

        shortBuffer.position(0);

        return shortBuffer;
    }

    public static FloatBuffer cloneFloatBuffer(FloatBuffer src) {
        // Copies everything up to the limit, not only the remaining part, and leaves the source at
        // position 0.
        int nElements = src.limit();

        float []elements = new float[nElements];

        src.rewind();
        src.get(elements, 0, nElements);
        src.position(0);

        return createFloatBuffer(elements);
    }

    public static ShortBuffer cloneShortBuffer(ShortBuffer src) {
        int nElements = src.limit();

        short []elements = new short[nElements];

        src.rewind();
        src.get(elements, 0, nElements);
        src.position(0);

        return createShortBuffer(elements);
    }
}
