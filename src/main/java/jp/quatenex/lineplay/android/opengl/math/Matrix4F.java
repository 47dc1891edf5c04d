package jp.quatenex.lineplay.android.opengl.math;

/**
 * Stores a 4x4 float matrix column-major in mEntry, as OpenGL lays it out: entry (row, col) sits
 * at index col * 4 + row, and the translation at 12, 13 and 14.
 */
public class Matrix4F
{
    public static final Matrix4F IDENTIFY = new Matrix4F();

    public float[]     mEntry = new float[16];

    public Matrix4F()
    {
        mEntry[0] = 1;
        mEntry[5] = 1;
        mEntry[10] = 1;
        mEntry[15] = 1;
    }

    public void copyFrom( final Matrix4F ref )
    {
        System.arraycopy( ref.mEntry, 0, mEntry, 0, 16 );
    }

    /**
     * Builds a rotation of fAngle radians about unitAxis, as Matrix3F.makeRotation does, in the
     * upper 3x3, with no translation. Without bRowMajor it is stored column-major like the rest
     * of this class.
     */
    public void makeRotationMatrix( final float fAngle, final Vector3F unitAxis, final boolean bRowMajor )
    {
        final Matrix3F rotation = new Matrix3F();
        rotation.makeRotation( fAngle, unitAxis, true );
        for ( int row = 0; row < 4; ++row )
        {
            for ( int col = 0; col < 4; ++col )
            {
                final float value = ( row < 3 && col < 3 ) ? rotation.mEntry[row * 3 + col] : ( row == col ? 1 : 0 );
                mEntry[bRowMajor ? row * 4 + col : col * 4 + row] = value;
            }
        }
    }

    /**
     * Computes this = operand * this, so operand is applied after this matrix.
     */
    public void multifly( final Matrix4F operand )
    {
        final float[] result = new float[16];
        for ( int row = 0; row < 4; ++row )
        {
            for ( int col = 0; col < 4; ++col )
            {
                float sum = 0;
                for ( int k = 0; k < 4; ++k )
                {
                    sum += operand.mEntry[k * 4 + row] * mEntry[col * 4 + k];
                }
                result[col * 4 + row] = sum;
            }
        }
        System.arraycopy( result, 0, mEntry, 0, 16 );
    }

    /**
     * Computes upper3x3 = operand * upper3x3, reading operand column-major; the translation stays.
     */
    public void multifly( final Matrix3F operand )
    {
        final float[] result = new float[9];
        for ( int row = 0; row < 3; ++row )
        {
            for ( int col = 0; col < 3; ++col )
            {
                float sum = 0;
                for ( int k = 0; k < 3; ++k )
                {
                    sum += operand.mEntry[k * 3 + row] * mEntry[col * 4 + k];
                }
                result[col * 3 + row] = sum;
            }
        }
        for ( int col = 0; col < 3; ++col )
        {
            System.arraycopy( result, col * 3, mEntry, col * 4, 3 );
        }
    }

    /**
     * Transforms the point (x, y, 0, 1) into result, translation included.
     */
    public void beMultified( final Vector2F operand, final Vector2F result )
    {
        final float x = mEntry[0] * operand.x + mEntry[4] * operand.y + mEntry[12];
        final float y = mEntry[1] * operand.x + mEntry[5] * operand.y + mEntry[13];
        result.x = x;
        result.y = y;
    }

    /**
     * Transforms the direction (x, y, 0, 0) into result: rotation and scale, no translation.
     */
    public void applyRotationRowMajor( final Vector2F operand, final Vector2F result )
    {
        final float x = mEntry[0] * operand.x + mEntry[4] * operand.y;
        final float y = mEntry[1] * operand.x + mEntry[5] * operand.y;
        result.x = x;
        result.y = y;
    }

    @Override
    public Matrix4F clone()
    {
        final Matrix4F cloned = new Matrix4F();
        cloned.copyFrom( this );
        return cloned;
    }
}
