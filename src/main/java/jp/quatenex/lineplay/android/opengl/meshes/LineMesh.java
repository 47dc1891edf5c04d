/*
 * Builds a two-vertex GL_LINES mesh for one straight segment of a given length along a direction,
 * placed by an alignment mode and an optional origin, and can join two such meshes into one.
 * Constructors scale the direction to the length, set the counts and call init, which has
 * makeVertices fill the vertex, index and texture arrays before they become the buffers inherited
 * from Mesh. merge builds through the private empty constructor and joins the vertex arrays end to
 * end, so under GL_LINES each pair of vertices stays its own segment.
 */
package jp.quatenex.lineplay.android.opengl.meshes;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.Mesh;
import jp.quatenex.lineplay.android.opengl.math.Vector3F;

public class LineMesh extends Mesh {
    private float[] mVertex;
    private short[] mIndex;
    private float[] mTexCoord;
    /**
     * Holds the direction scaled to the line length, so its components are the offset from the
     * first vertex to the second; ALIGN_CENTER halves it while the vertices are built.
     */
    private Vector3F mDirectionVec;
    /**
     * Added to both endpoints after alignment; null leaves the line placed by alignment alone.
     */
    private Vector3F mOrigin;
    private int mAlign;

    /**
     * Alignment modes choose which point of the line sits at zero, or at mOrigin: the first
     * vertex, the last vertex or the midpoint.
     */
    public static final int ALIGN_FIRST_VERTEX = 0;
    public static final int ALIGN_LAST_VERTEX = 1;
    public static final int ALIGN_CENTER = 2;

    public LineMesh(float length,Vector3F direction, int align){
        mAlign = align;
        mOrigin = null;
        // The Vector3F passed in is stored without copying, so the normalize and multifly calls
        // below are made on the caller's object.
        mDirectionVec = direction;
        mDirectionVec.normalize();
        mDirectionVec.multifly(length);
        mVertexDimension = 3;
        mVertexCount = 2;
        mMeshType = GL10.GL_LINES;
        // Counts and dimension must be set before init, since makeVertices sizes its arrays from
        // them.
        init();
    }

    public LineMesh(float length, Vector3F direction, int align, Vector3F origin){
        mAlign = align;
        mOrigin = origin;
        mDirectionVec = direction;
        mDirectionVec.normalize();
        mDirectionVec.multifly(length);
        mVertexDimension = 3;
        mVertexCount = 2;
        mMeshType = GL10.GL_LINES;
        init();
    }

    /**
     * Two lines give 4 vertices and 12 floats, drawn as two separate segments. Texture coordinates
     * are all zero and alignment, origin and direction stay unset, but mVertex is filled, so the
     * result can be passed to merge again.
     */
    public static LineMesh merge(LineMesh line1, LineMesh line2){
        LineMesh lines = new LineMesh();
        lines.mVertexDimension = 3;
        lines.mVertexCount = line1.mVertexCount + line2.mVertexCount;
        lines.mMeshType = GL10.GL_LINES;
        lines.makeMergedVertex(line1.mVertex, line2.mVertex);
        lines.mVertexBuffer = createFloatBuffer(lines.mVertex);
        lines.mIndexBuffer = createShortBuffer(lines.mIndex);
        lines.mTexCoordBuffer = createFloatBuffer(lines.mTexCoord);
        return lines;
    }

    /**
     * Used only by merge, which fills every field itself.
     */
    private LineMesh(){

    }

    /**
     * The arrays must exist before the buffers are made from them, so makeVertices runs first.
     */
    private void init(){
        makeVertices();
        mVertexBuffer = createFloatBuffer(mVertex);
        mIndexBuffer = createShortBuffer(mIndex);
        mTexCoordBuffer = createFloatBuffer(mTexCoord);

    }

    /**
     * Length 2 along (1,0,0) with ALIGN_CENTER halves the vector to (1,0,0) and yields (-1,0,0)
     * and (1,0,0); with origin (5,0,0) they become (4,0,0) and (6,0,0).
     */
    private void makeVertices(){
        mVertex = new float[mVertexCount*mVertexDimension];
        mIndex = new short[mVertexCount];
        mTexCoord = new float[mVertexCount*2];
        mVertex[0] = 0.0f;
        mVertex[1] = 0.0f;
        mVertex[2] = 0.0f;
        mVertex[3] = mDirectionVec.x;
        mVertex[4] = mDirectionVec.y;
        mVertex[5] = mDirectionVec.z;

        mTexCoord[0] = 0f;
        mTexCoord[1] = 0f;
        mTexCoord[2] = 1f;
        mTexCoord[3] = 1f;

        // Starts at 1 because mIndex[0] is already 0 from array creation, giving indices 0 and 1.
        for(int i=1; i<mVertexCount; i++){
            mIndex[i] = (short)i;
        }

        // An align value outside the three constants matches no case and leaves the line as
        // ALIGN_FIRST_VERTEX does.
        switch (mAlign) {
            case LineMesh.ALIGN_FIRST_VERTEX:
                break;
            // Subtracting the full vector moves the second vertex to zero and the first to minus
            // the direction.
            case LineMesh.ALIGN_LAST_VERTEX:
                mVertex[0] -= mDirectionVec.x;
                mVertex[1] -= mDirectionVec.y;
                mVertex[2] -= mDirectionVec.z;
                mVertex[3] -= mDirectionVec.x;
                mVertex[4] -= mDirectionVec.y;
                mVertex[5] -= mDirectionVec.z;
                break;
            case LineMesh.ALIGN_CENTER:
                // Halving changes the stored mDirectionVec, so after construction it holds half
                // the line, and the endpoints land at plus and minus that half.
                mDirectionVec.multifly(0.5f);
                mVertex[0] -= mDirectionVec.x;
                mVertex[1] -= mDirectionVec.y;
                mVertex[2] -= mDirectionVec.z;
                mVertex[3] -= mDirectionVec.x;
                mVertex[4] -= mDirectionVec.y;
                mVertex[5] -= mDirectionVec.z;
                break;
        }

        if(mOrigin != null){
            mVertex[0] += mOrigin.x;
            mVertex[1] += mOrigin.y;
            mVertex[2] += mOrigin.z;
            mVertex[3] += mOrigin.x;
            mVertex[4] += mOrigin.y;
            mVertex[5] += mOrigin.z;
        }
    }

    /**
     * mVertex was sized from the summed vertex count, so the two copies fill it exactly when each
     * source holds its count times three floats.
     */
    private void makeMergedVertex(float[] vertices1, float[] vertices2){
        mVertex = new float[mVertexCount*mVertexDimension];
        mIndex = new short[mVertexCount];
        mTexCoord = new float[mVertexCount*2];

        int count = vertices1.length;
        for(int i=0; i<count; i++){
            mVertex[i] = vertices1[i];
        }
        int count2 = count + vertices2.length;
        for(int i=count; i<count2; i++){
            mVertex[i] = vertices2[i-count];
        }

        for(int i=0; i<mTexCoord.length; i++){
            mTexCoord[i] = 0f;
        }

        for(int i=1; i<mVertexCount; i++){
            mIndex[i] = (short)i;
        }
    }

}
