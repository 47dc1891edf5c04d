/*
 * Represents a 3x3 float matrix stored row by row in one nine-element array, and most methods
 * change it in place. Row-major and column-major input are both accepted: the column-major forms
 * of the constructors, setEntry and makeRotation transpose while storing, so afterwards every
 * method reads index row*3+col. Products treat vectors as columns, so multifly(Vector3F) computes
 * M·v and multifly(Matrix3F) replaces this with this·operand. inverse, adjoint and determinant
 * share the same cofactor terms, and extractAxisAngle reads back the axis of a rotation that
 * makeRotation built with bRowMajor true.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class Matrix3F
{
    /**
     * Public and written directly by callers; index is row*3+col, so entry 5 is row 1, column 2.
     * Every method indexes it without checks, so it must keep length 9.
     */
    public float[]     mEntry = new float[9];                       //m00, m01, m02, m10, m11, m12; m20, m21, m22;

    public Matrix3F()
    {
    }

    public Matrix3F( final float m00, final float m01, final float m02, final float m10, final float m11, final float m12, final float m20, final float m21, final float m22 )
    {
        mEntry[0] = m00;
        mEntry[1] = m01;
        mEntry[2] = m02;
        mEntry[3] = m10;
        mEntry[4] = m11;
        mEntry[5] = m12;
        mEntry[6] = m20;
        mEntry[7] = m21;
        mEntry[8] = m22;

    }

    /**
     * Reads nine floats starting at offSet, so ref needs at least offSet+9 elements or an
     * ArrayIndexOutOfBoundsException is thrown. With bRowMajor false the source is read column by
     * column and transposed, so ref[offSet+1] becomes row 1, column 0.
     */
    public Matrix3F( final float[] ref, final int offSet, final boolean bRowMajor )
    {
        if ( bRowMajor )
        {
            mEntry[0] = ref[offSet + 0];
            mEntry[1] = ref[offSet + 1];
            mEntry[2] = ref[offSet + 2];
            mEntry[3] = ref[offSet + 3];
            mEntry[4] = ref[offSet + 4];
            mEntry[5] = ref[offSet + 5];
            mEntry[6] = ref[offSet + 6];
            mEntry[7] = ref[offSet + 7];
            mEntry[8] = ref[offSet + 8];
        }
        else
        {
            mEntry[0] = ref[offSet + 0];
            mEntry[1] = ref[offSet + 3];
            mEntry[2] = ref[offSet + 6];
            mEntry[3] = ref[offSet + 1];
            mEntry[4] = ref[offSet + 4];
            mEntry[5] = ref[offSet + 7];
            mEntry[6] = ref[offSet + 2];
            mEntry[7] = ref[offSet + 5];
            mEntry[8] = ref[offSet + 8];
        }

    }

    /**
     * Copies the values into this matrix's own array, so later changes to ref do not affect it.
     */
    public Matrix3F( final Matrix3F ref )
    {
        mEntry[0] = ref.mEntry[0];
        mEntry[1] = ref.mEntry[1];
        mEntry[2] = ref.mEntry[2];
        mEntry[3] = ref.mEntry[3];
        mEntry[4] = ref.mEntry[4];
        mEntry[5] = ref.mEntry[5];
        mEntry[6] = ref.mEntry[6];
        mEntry[7] = ref.mEntry[7];
        mEntry[8] = ref.mEntry[8];
    }

    public Matrix3F( final Vector3F x, final Vector3F y, final Vector3F z, final boolean bRowMajor )
    {
        setEntry( x, y, z, bRowMajor );
    }

    /**
     * With bRowMajor true, x, y and z become the rows; otherwise they become the columns, so x =
     * (1,2,3) fills entries 0, 3 and 6.
     */
    public void setEntry( final Vector3F x, final Vector3F y, final Vector3F z, final boolean bRowMajor )
    {
        if ( bRowMajor )
        {
            mEntry[0] = x.x;
            mEntry[1] = x.y;
            mEntry[2] = x.z;
            mEntry[3] = y.x;
            mEntry[4] = y.y;
            mEntry[5] = y.z;
            mEntry[6] = z.x;
            mEntry[7] = z.y;
            mEntry[8] = z.z;
        }
        else
        {
            mEntry[0] = x.x;
            mEntry[1] = y.x;
            mEntry[2] = z.x;
            mEntry[3] = x.y;
            mEntry[4] = y.y;
            mEntry[5] = z.y;
            mEntry[6] = x.z;
            mEntry[7] = y.z;
            mEntry[8] = z.z;
        }
    }

    public void makeZero()
    {
        mEntry[0] = 0;
        mEntry[1] = 0;
        mEntry[2] = 0;
        mEntry[3] = 0;
        mEntry[4] = 0;
        mEntry[5] = 0;
        mEntry[6] = 0;
        mEntry[7] = 0;
        mEntry[8] = 0;
    }

    public void makeIdentify()
    {
        mEntry[0] = 1;
        mEntry[1] = 0;
        mEntry[2] = 0;
        mEntry[3] = 0;
        mEntry[4] = 1;
        mEntry[5] = 0;
        mEntry[6] = 0;
        mEntry[7] = 0;
        mEntry[8] = 1;
    }

    /**
     * Zeroes every off-diagonal entry, so earlier contents are discarded.
     */
    public void makeDiagonal( final float m00, final float m11, final float m22 )
    {
        mEntry[0] = m00;
        mEntry[1] = 0;
        mEntry[2] = 0;
        mEntry[3] = 0;
        mEntry[4] = m11;
        mEntry[5] = 0;
        mEntry[6] = 0;
        mEntry[7] = 0;
        mEntry[8] = m22;
    }

    /**
     * Builds the axis-angle rotation matrix with c = cos, s = sin and t = 1 - c; fAngle is in
     * radians because it goes straight to Math.cos and Math.sin. The axis is not normalized here,
     * so a non-unit axis gives a matrix that also scales. Example: fAngle PI/2 about (0,0,1) gives
     * c ≈ 0 and s = 1, so the rows are about (0,-1,0), (1,0,0), (0,0,1), and multifly turns
     * (1,0,0) into about (0,1,0).
     */
    public void makeRotation( final float fAngle, final Vector3F unitAxis, final boolean bRowMajor )
    {
        final float c = (float) Math.cos( fAngle );
        final float s = (float) Math.sin( fAngle );
        final float t = 1.0f - c;
        final float x2 = unitAxis.x * unitAxis.x;
        final float y2 = unitAxis.y * unitAxis.y;
        final float z2 = unitAxis.z * unitAxis.z;
        final float xym = unitAxis.x * unitAxis.y * t;
        final float xzm = unitAxis.x * unitAxis.z * t;
        final float yzm = unitAxis.y * unitAxis.z * t;
        final float xs = unitAxis.x * s;
        final float ys = unitAxis.y * s;
        final float zs = unitAxis.z * s;
        if ( bRowMajor )
        {
            mEntry[0] = x2 * t + c;
            mEntry[1] = xym - zs;
            mEntry[2] = xzm + ys;
            mEntry[3] = xym + zs;
            mEntry[4] = y2 * t + c;
            mEntry[5] = yzm - xs;
            mEntry[6] = xzm - ys;
            mEntry[7] = yzm + xs;
            mEntry[8] = z2 * t + c;
        }
        else
        {
            // Writes the same nine values at transposed positions, which gives the inverse
            // rotation when the matrix is then used with multifly.
            mEntry[0] = x2 * t + c;
            mEntry[3] = xym - zs;
            mEntry[6] = xzm + ys;
            mEntry[1] = xym + zs;
            mEntry[4] = y2 * t + c;
            mEntry[7] = yzm - xs;
            mEntry[2] = xzm - ys;
            mEntry[5] = yzm + xs;
            mEntry[8] = z2 * t + c;
        }
    }

    /**
     * Adds element by element into this matrix; operand is only read.
     */
    public void sum( final Matrix3F operand )
    {
        mEntry[0] += operand.mEntry[0];
        mEntry[1] += operand.mEntry[1];
        mEntry[2] += operand.mEntry[2];
        mEntry[3] += operand.mEntry[3];
        mEntry[4] += operand.mEntry[4];
        mEntry[5] += operand.mEntry[5];
        mEntry[6] += operand.mEntry[6];
        mEntry[7] += operand.mEntry[7];
        mEntry[8] += operand.mEntry[8];
    }

    public void minus( final Matrix3F operand )
    {
        mEntry[0] -= operand.mEntry[0];
        mEntry[1] -= operand.mEntry[1];
        mEntry[2] -= operand.mEntry[2];
        mEntry[3] -= operand.mEntry[3];
        mEntry[4] -= operand.mEntry[4];
        mEntry[5] -= operand.mEntry[5];
        mEntry[6] -= operand.mEntry[6];
        mEntry[7] -= operand.mEntry[7];
        mEntry[8] -= operand.mEntry[8];
    }

    public void scale( final float scale )
    {
        mEntry[0] *= scale;
        mEntry[1] *= scale;
        mEntry[2] *= scale;
        mEntry[3] *= scale;
        mEntry[4] *= scale;
        mEntry[5] *= scale;
        mEntry[6] *= scale;
        mEntry[7] *= scale;
        mEntry[8] *= scale;
    }

    /**
     * Diagonal entries 0, 4 and 8 stay put, and the pairs (1,3), (2,6) and (5,7) are swapped. All
     * six values are saved first so none is lost.
     */
    public void transpose()
    {
        final float tmp1 = mEntry[1];
        final float tmp2 = mEntry[2];
        final float tmp3 = mEntry[3];
        final float tmp5 = mEntry[5];
        final float tmp6 = mEntry[6];
        final float tmp7 = mEntry[7];

        mEntry[1] = tmp3;
        mEntry[2] = tmp6;
        mEntry[3] = tmp1;
        mEntry[5] = tmp7;
        mEntry[6] = tmp2;
        mEntry[7] = tmp5;
    }

    /**
     * Treats operand as a column vector: each result component is one matrix row dotted with
     * operand. result must be a different object from operand, or the y and z components would
     * read an x or y already overwritten.
     */
    public void multifly( final Vector3F operand, final Vector3F result )
    {
        result.x = mEntry[0] * operand.x + mEntry[1] * operand.y + mEntry[2] * operand.z;
        result.y = mEntry[3] * operand.x + mEntry[4] * operand.y + mEntry[5] * operand.z;
        result.z = mEntry[6] * operand.x + mEntry[7] * operand.y + mEntry[8] * operand.z;
    }

    /**
     * Replaces this with this × operand, with operand on the right. All nine products go into
     * locals before any entry is written, so operand may be this itself; m.multifly(m) squares m.
     */
    public void multifly( final Matrix3F operand )
    {
        final float m00 = mEntry[0] * operand.mEntry[0] + mEntry[1] * operand.mEntry[3] + mEntry[2] * operand.mEntry[6];
        final float m01 = mEntry[0] * operand.mEntry[1] + mEntry[1] * operand.mEntry[4] + mEntry[2] * operand.mEntry[7];
        final float m02 = mEntry[0] * operand.mEntry[2] + mEntry[1] * operand.mEntry[5] + mEntry[2] * operand.mEntry[8];
        final float m10 = mEntry[3] * operand.mEntry[0] + mEntry[4] * operand.mEntry[3] + mEntry[5] * operand.mEntry[6];
        final float m11 = mEntry[3] * operand.mEntry[1] + mEntry[4] * operand.mEntry[4] + mEntry[5] * operand.mEntry[7];
        final float m12 = mEntry[3] * operand.mEntry[2] + mEntry[4] * operand.mEntry[5] + mEntry[5] * operand.mEntry[8];
        final float m20 = mEntry[6] * operand.mEntry[0] + mEntry[7] * operand.mEntry[3] + mEntry[8] * operand.mEntry[6];
        final float m21 = mEntry[6] * operand.mEntry[1] + mEntry[7] * operand.mEntry[4] + mEntry[8] * operand.mEntry[7];
        final float m22 = mEntry[6] * operand.mEntry[2] + mEntry[7] * operand.mEntry[5] + mEntry[8] * operand.mEntry[8];

        mEntry[0] = m00;
        mEntry[1] = m01;
        mEntry[2] = m02;
        mEntry[3] = m10;
        mEntry[4] = m11;
        mEntry[5] = m12;
        mEntry[6] = m20;
        mEntry[7] = m21;
        mEntry[8] = m22;
    }

    /**
     * Writes the adjugate (transposed cofactors) into result, then divides by the determinant. If
     * |det| is not above divLargeNumber, the matrix is treated as singular and result becomes all
     * zeros. result must not be this, because later cofactors read entries that earlier
     * assignments would overwrite. Example: diag(2,4,5) gives adjugate diag(20,10,8), det 40, and
     * result diag(0.5,0.25,0.2).
     */
    public void inverse( final float divLargeNumber, final Matrix3F result )
    {
        result.mEntry[0] = mEntry[4] * mEntry[8] - mEntry[5] * mEntry[7];
        result.mEntry[1] = mEntry[2] * mEntry[7] - mEntry[1] * mEntry[8];
        result.mEntry[2] = mEntry[1] * mEntry[5] - mEntry[2] * mEntry[4];
        result.mEntry[3] = mEntry[5] * mEntry[6] - mEntry[3] * mEntry[8];
        result.mEntry[4] = mEntry[0] * mEntry[8] - mEntry[2] * mEntry[6];
        result.mEntry[5] = mEntry[2] * mEntry[3] - mEntry[0] * mEntry[5];
        result.mEntry[6] = mEntry[3] * mEntry[7] - mEntry[4] * mEntry[6];
        result.mEntry[7] = mEntry[1] * mEntry[6] - mEntry[0] * mEntry[7];
        result.mEntry[8] = mEntry[0] * mEntry[4] - mEntry[1] * mEntry[3];

        // Expands along row 0, reusing result entries 0, 3 and 6, which at this point hold that
        // row's cofactors.
        final float fDet = mEntry[0] * result.mEntry[0] + mEntry[1] * result.mEntry[3] + mEntry[2] * result.mEntry[6];
        if ( Math.abs( fDet ) > divLargeNumber )
        {
            final float divDetNum = 1.0f / fDet;
            result.mEntry[0] *= divDetNum;
            result.mEntry[1] *= divDetNum;
            result.mEntry[2] *= divDetNum;
            result.mEntry[3] *= divDetNum;
            result.mEntry[4] *= divDetNum;
            result.mEntry[5] *= divDetNum;
            result.mEntry[6] *= divDetNum;
            result.mEntry[7] *= divDetNum;
            result.mEntry[8] *= divDetNum;
        }
        else
        {
            result.makeZero();
        }
    }

    /**
     * Uses the same adjugate terms as inverse without the division, so this times c equals
     * determinant() times the identity. c must likewise be a different object from this.
     */
    public void adjoint( final Matrix3F c )
    {
        c.mEntry[0] = mEntry[4] * mEntry[8] - mEntry[5] * mEntry[7];
        c.mEntry[1] = mEntry[2] * mEntry[7] - mEntry[1] * mEntry[8];
        c.mEntry[2] = mEntry[1] * mEntry[5] - mEntry[2] * mEntry[4];
        c.mEntry[3] = mEntry[5] * mEntry[6] - mEntry[3] * mEntry[8];
        c.mEntry[4] = mEntry[0] * mEntry[8] - mEntry[2] * mEntry[6];
        c.mEntry[5] = mEntry[2] * mEntry[3] - mEntry[0] * mEntry[5];
        c.mEntry[6] = mEntry[3] * mEntry[7] - mEntry[4] * mEntry[6];
        c.mEntry[7] = mEntry[1] * mEntry[6] - mEntry[0] * mEntry[7];
        c.mEntry[8] = mEntry[0] * mEntry[4] - mEntry[1] * mEntry[3];
    }

    /**
     * Cofactor expansion along row 0, using the same three cofactors that inverse stores in result
     * entries 0, 3 and 6.
     */
    public float determinant()
    {
        final float fCo00 = mEntry[4] * mEntry[8] - mEntry[5] * mEntry[7];
        final float fCo10 = mEntry[5] * mEntry[6] - mEntry[3] * mEntry[8];
        final float fCo20 = mEntry[3] * mEntry[7] - mEntry[4] * mEntry[6];
        final float fDet = mEntry[0] * fCo00 + mEntry[1] * fCo10 + mEntry[2] * fCo20;
        return fDet;
    }

    /**
     * Recovers the axis of a proper rotation stored row-major, as makeRotation builds it with
     * bRowMajor true. The angle comes from trace = 1 + 2cosθ and is used only to pick a case; the
     * axis is what gets written to c. Example: the identity has trace 3, cosArg 1 and angle 0, so
     * c becomes (1,0,0).
     */
    public void extractAxisAngle( final float angle, final Vector3F c )
    {
        final float fTrace = mEntry[0] + mEntry[4] + mEntry[8];
        final float cosArg = 0.5f * ( fTrace - 1.0f );
        // If rounding puts cosArg slightly outside [-1,1], Math.acos returns NaN, fAngle > 0 is
        // false, and the x axis is chosen.
        final float fAngle = (float) Math.acos( cosArg );  // in [0,PI]
        if( fAngle > 0 )
        {
            if ( fAngle < Math.PI )
            {
                // Between 0 and PI the antisymmetric part equals 2·sinθ times the axis. Its
                // differences give the axis up to scale, and normalize sets the length.
                c.x = mEntry[7] - mEntry[5];
                c.y = mEntry[2] - mEntry[6];
                c.z = mEntry[3] - mEntry[1];
                c.normalize();
            }
            else
            {
                // angle is PI
                if ( mEntry[0] >= mEntry[4] )
                {
                    // At PI the antisymmetric part vanishes and the matrix is 2·a·aᵀ - I, so m00 +
                    // 1 - m11 - m22 = 4·ax². The component of the largest diagonal entry is taken
                    // by square root first, so the other two are divided by the largest component
                    // and not by a tiny one.
                    if ( mEntry[0] >= mEntry[8] )
                    {
                        c.x = (float) ( 0.5f * Math.sqrt( mEntry[0] + 1.0f - mEntry[4] - mEntry[8] ) );
                        final float fHalfInverse = 0.5f / c.x;
                        c.y = fHalfInverse * mEntry[1];
                        c.z = fHalfInverse * mEntry[2];
                    }
                    else
                    {
                        c.z = (float) ( 0.5f * Math.sqrt( mEntry[8] + 1.0f - mEntry[0] - mEntry[4] ) );
                        final float fHalfInverse = 0.5f / c.z;
                        c.x = fHalfInverse * mEntry[2];
                        c.y = fHalfInverse * mEntry[5];
                    }
                }
                else
                {
                    if ( mEntry[4] >= mEntry[8] )
                    {
                        c.y = (float) ( 0.5f * Math.sqrt( mEntry[4] + 1.0f - mEntry[0] - mEntry[8] ) );
                        final float fHalfInverse = 0.5f / c.y;
                        c.x = fHalfInverse * mEntry[1];
                        c.z = fHalfInverse * mEntry[5];
                    }
                    else
                    {
                        c.z = (float) ( 0.5f * Math.sqrt( mEntry[8] + 1.0f - mEntry[0] - mEntry[4] ) );
                        final float fHalfInverse = 0.5f / c.z;
                        c.x = fHalfInverse * mEntry[2];
                        c.y = fHalfInverse * mEntry[5];
                    }
                }
            }
        }
        else
        {
            // angle is 0, any axis works, choose x
            c.x = 1.0f;
            c.y = 0;
            c.z = 0;
        }
    }

    /**
     * Returns a copy with its own entry array, made by the copy constructor.
     */
    @Override
    public Matrix3F clone()
    {
        return new Matrix3F( this );
    }
}
