/*
 * Describes a single vertex drawn as a GL_POINTS mesh, at the given coordinates or at zero, whose
 * arrays init turns into the Mesh buffers.
 */
package jp.quatenex.lineplay.android.opengl.meshes;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.Mesh;

public class PointMesh extends Mesh{
    /**
     * Field initializers run before either constructor body, so the array exists when coordinates
     * are written; untouched it stays at 0,0,0.
     */
    protected float[] mVertex = new float[3];
    protected short[] mIndex = new short[1];
    protected float[] mTexCoord = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public PointMesh(){
        init();
    }

    public PointMesh(float x, float y, float z){
        mVertex[0] = x;
        mVertex[1] = y;
        mVertex[2] = z;
        init();
    }

    private void init(){
        mVertexDimension = 3;
        mVertexCount = 1;
        mVertexBuffer = createFloatBuffer(mVertex);
        mIndexBuffer = createShortBuffer(mIndex);
        mTexCoordBuffer = createFloatBuffer(mTexCoord);
        mMeshType = GL10.GL_POINTS;
    }
}
