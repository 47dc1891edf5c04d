/*
 * Builds a flat four-vertex rectangle whose corners are stored as bottom-left, bottom-right,
 * top-left, top-right, and keeps its vertex buffer in step when it is moved or resized. makeVertex
 * computes the corners from width, height, an anchor and an alignment mode; init then makes the
 * Mesh buffers and the width and height from that array. The mutators rewrite mVertex and copy all
 * twelve floats into the existing buffer by absolute index. All instances share one static index
 * buffer of 0 to 3.
 */
package jp.quatenex.lineplay.android.opengl.meshes;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import jp.quatenex.lineplay.android.opengl.core.Mesh;

public class RectangleMesh extends Mesh{

    protected float[] mVertex;
    /**
     * Default table in corner order: bottom corners get v = 1 and top corners v = 0, the same as
     * setTexCoord(0, 1, 1, 0).
     */
    private static float[] sTexCoord = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    protected float[] mTexCoord = sTexCoord;
    private static short[] sIndex = {
            0, 1, 2, 3
    };

    /**
     * Shared by all instances through init, so a write to it would affect every rectangle.
     */
    protected static ShortBuffer sIndexBuffer = createShortBuffer(sIndex);

    /**
     * Alignment modes name the point of the rectangle placed at the anchor in makeVertex;
     * BASE_LEFT_BOTTOM, for instance, puts the bottom-left corner there.
     */
    public static final int BASE_CENTER = 0;
    public static final int BASE_CENTER_TOP = 1;
    public static final int BASE_CENTER_BOTTOM = 2;
    public static final int BASE_LEFT_CENTER= 3;
    public static final int BASE_LEFT_TOP = 4;
    public static final int BASE_LEFT_BOTTOM = 5;
    public static final int BASE_RIGHT_CENTER = 6;
    public static final int BASE_RIGHT_TOP = 7;
    public static final int BASE_RIGHT_BOTTOM = 8;

    /**
     * Right minus left and top minus bottom, recomputed whenever the corners change.
     */
    protected float mW;
    protected float mH;


    /**
     * Leaves mVertex and all buffers unset; the getters and mutators below need makeVertex and
     * init to have run first.
     */
    public RectangleMesh(){
    }

    public RectangleMesh(float width, float height){
        makeVertex(0.0f, 0.0f, width, height, 0.0f, BASE_CENTER);
        init();
    }

    public RectangleMesh(float width, float height, int align){
        makeVertex(0.0f, 0.0f, width, height, 0.0f, align);
        init();
    }

    public RectangleMesh(float left, float top, float width, float height, int align){
        makeVertex(left, top, width, height, 0.0f, align);
        init();
    }

    public RectangleMesh(float left, float top, float width, float height, int align, float[] texCoord){
        makeVertex(left, top, width, height, 0.0f, align);
        mTexCoord = texCoord;
        init();
    }

    public RectangleMesh(float left, float top, float width, float height, float z,int align, float[] texCoord){
        makeVertex(left, top, width, height, z, align);
        mTexCoord = texCoord;
        init();
    }

    /**
     * Corners go in the order makeVertex uses, so the edge getters and mW and mH read the intended
     * slots.
     */
    public RectangleMesh(float x1, float y1, float z1,
                         float x2, float y2, float z2,
                         float x3, float y3, float z3,
                         float x4, float y4, float z4){
        mVertex = new float[]{
                x1, y1, z1,
                x2, y2, z2,
                x3, y3, z3,
                x4, y4, z4,
        };
        init();
    }

    public float getWidth(){
        return mW;
    }

    public float getHeight(){
        return mH;
    }

    /**
     * Edge getters read single slots: x of corners 0 and 1 for left and right, y of corners 0 and
     * 2 for bottom and top; these match the edges only when the corners are axis-aligned as
     * makeVertex makes them.
     */
    public float getLeft(){
        return mVertex[0];
    }

    public float getTop(){
        return mVertex[7];
    }

    public float getRight(){
        return mVertex[3];
    }

    public float getBottom(){
        return mVertex[1];
    }

    /**
     * Returns the live array, not a copy; writes to it reach the vertex buffer only when a method
     * below copies the array.
     */
    public float[] getVertices(){
        return mVertex;
    }

    /**
     * Absolute put leaves the buffer position untouched; mW and mH come out unchanged by a
     * translation.
     */
    public void offsetVertices(float x, float y, float z){
        mVertex[0] += x;
        mVertex[1] += y;
        mVertex[2] += z;

        mVertex[3] += x;
        mVertex[4] += y;
        mVertex[5] += z;

        mVertex[6] += x;
        mVertex[7] += y;
        mVertex[8] += z;

        mVertex[9] += x;
        mVertex[10] += y;
        mVertex[11] += z;

        mW = mVertex[3] - mVertex[0];
        mH = mVertex[7] - mVertex[1];

        for(int i=0; i<12; i++){
            mVertexBuffer.put(i,mVertex[i]);
        }

    }

    /**
     * makeVertex reuses the non-null mVertex, so the array and buffer keep their identity; z is
     * reset to 0.
     */
    public void reset(float width, float height, int align){
        makeVertex(0.0f, 0.0f, width, height, 0.0f, align);
        for(int i=0; i<12; i++){
            mVertexBuffer.put(i,mVertex[i]);
        }
    }

    public void reset(float left, float top, float width, float height, int align){
        makeVertex(left, top, width, height, 0.0f, align);
        for(int i=0; i<12; i++){
            mVertexBuffer.put(i,mVertex[i]);
        }
    }

    /**
     * Any four corners may be set; mW and mH then come from slots 3 minus 0 and 7 minus 1 as
     * before.
     */
    public void setVectices(float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            float x3, float y3, float z3,
                            float x4, float y4, float z4){
        mVertex[0] = x1;
        mVertex[1] = y1;
        mVertex[2] = z1;

        mVertex[3] = x2;
        mVertex[4] = y2;
        mVertex[5] = z2;

        mVertex[6] = x3;
        mVertex[7] = y3;
        mVertex[8] = z3;

        mVertex[9] = x4;
        mVertex[10] = y4;
        mVertex[11] = z4;

        mW = mVertex[3] - mVertex[0];
        mH = mVertex[7] - mVertex[1];

        for(int i=0; i<12; i++){
            mVertexBuffer.put(i,mVertex[i]);
        }
    }

    /**
     * Writes only the buffer, not mTexCoord: (left, top) goes to bottom-left, (right, top) to
     * bottom-right, (left, bottom) to top-left and (right, bottom) to top-right.
     */
    public void setTexCoord(float left, float top, float right, float bottom){
        mTexCoordBuffer.put(0,left);
        mTexCoordBuffer.put(1,top);

        mTexCoordBuffer.put(2,right);
        mTexCoordBuffer.put(3,top);

        mTexCoordBuffer.put(4,left);
        mTexCoordBuffer.put(5,bottom);

        mTexCoordBuffer.put(6,right);
        mTexCoordBuffer.put(7,bottom);
    }

    /**
     * The buffer is used by reference, so later setTexCoord calls write into the caller's buffer.
     */
    public void setTexCoordBuffer(FloatBuffer texCoordBuf){
        mTexCoordBuffer = texCoordBuf;
    }



    /**
     * Needs mVertex filled first; mTexCoord is the shared default table unless a constructor
     * replaced it with the caller's array.
     */
    protected void init(){
        mVertexDimension = 3;
        mVertexCount = 4;
        mVertexBuffer = createFloatBuffer(mVertex);
        mIndexBuffer = sIndexBuffer;
        mTexCoordBuffer = createFloatBuffer(mTexCoord);
        mW = mVertex[3] - mVertex[0];
        mH = mVertex[7] - mVertex[1];
    }

    /**
     * Finds left and top relative to the anchor from the alignment, adds the anchor, then takes
     * the bottom as top minus height, so y grows upward. Width 4, height 2, BASE_CENTER, anchor
     * (10, 20) gives left 8, top 21, corners (8,19), (12,19), (8,21), (12,21), and mW 4, mH 2. An
     * unknown align matches no case and acts like BASE_LEFT_TOP.
     */
    protected void makeVertex(float baseLeft, float baseTop, float width, float height, float z, int align){
        //lb,rb,lt,rt
        float left = 0.0f;
        float top = 0.0f;

        switch(align){
            case BASE_CENTER:
                left = -width * 0.5f;
                top = height * 0.5f;
                break;
            case BASE_CENTER_TOP:
                left = -width * 0.5f;
                top = 0.0f;
                break;
            case BASE_CENTER_BOTTOM:
                left = -width * 0.5f;
                top = height;
                break;
            case BASE_LEFT_CENTER:
                left = 0.0f;
                top = height * 0.5f;
                break;
            case BASE_LEFT_TOP:
                left = 0.0f;
                top = 0.0f;
                break;
            case BASE_LEFT_BOTTOM:
                left = 0.0f;
                top = height;
                break;
            case BASE_RIGHT_CENTER:
                left = -width;
                top = height * 0.5f;
                break;
            case BASE_RIGHT_TOP:
                left = -width;
                top = 0.0f;
                break;
            case BASE_RIGHT_BOTTOM:
                left = -width;
                top = height;
                break;
        }

        left += baseLeft;
        top += baseTop;

        // The first call allocates the array; later calls from reset overwrite it in place.
        if(mVertex == null) {
            mVertex = new float[]{
                    left, top - height, z,
                    left + width, top - height, z,
                    left, top, z,
                    left + width, top, z,
            };
        }else{
            mVertex[0] = left;
            mVertex[1] = top -height;
            mVertex[2] = z;

            mVertex[3] = left +width;
            mVertex[4] = top - height;
            mVertex[5] = z;

            mVertex[6] = left;
            mVertex[7] = top;
            mVertex[8] = z;

            mVertex[9] = left + width;
            mVertex[10] = top;
            mVertex[11] = z;
        }

        mW = mVertex[3] - mVertex[0];
        mH = mVertex[7] - mVertex[1];
    }
}
