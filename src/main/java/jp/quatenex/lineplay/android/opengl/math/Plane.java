/*
 * Represents a plane as a normal n and an offset d, with n·p + d = 0 for points p on it, so
 * distance gives a signed value. The plane is built either from three points, whose edge cross
 * product gives the normal, or from a point and a normal. tempVec1 and tempVec2 are scratch
 * vectors that every three-point build reuses.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class Plane
{
    private float    mDistance  = 0.0f;
    private Vector3F mNormal    = new Vector3F( 0.0f, 1.0f, 0.0f );
    private Vector3F tempVec1   = new Vector3F();
    private Vector3F tempVec2   = new Vector3F();

    public Plane()
    {

    }

	public Plane( Vector3F p1, Vector3F p2, Vector3F p3, boolean clockWise )
	{
		makePlane( p1, p2, p3, clockWise );
	}

	public Plane( Vector3F vector, Vector3F normal )
	{
		makePlane( vector, normal );
	}

	public void setPlane( Vector3F vector, Vector3F normal )
	{
		makePlane( vector, normal );
	}

	public void setPlane( Vector3F p1, Vector3F p2, Vector3F p3, boolean clockWise )
	{
		makePlane( p1, p2, p3, clockWise );
	}

	public void reverseNormal()
	{
	    mNormal.multifly( -1.0f );
	    mDistance = -mDistance;
	}

	/**
	 * Gives a true distance only when the normal has unit length; the point-and-normal form copies
	 * the normal exactly as given.
	 */
	public float distance( Vector3F point )
	{
	    return point.dot( mNormal ) + mDistance;
	}

	public float absDistance( Vector3F point )
	{
	    return Math.abs( point.dot( mNormal ) + mDistance );
	}

	public float distanceSpheres( final Vector3F point, final float r )
	{
		final float distance = distance( point );

		return distance + r;
	}
	
	/**
	 * Moves the point along the normal by minus its signed distance. Example: plane y = 0 (normal
	 * (0,1,0), d 0) and point (2,3,0) give distance 3 and projection (2,0,0).
	 */
	public Vector3F projection( final Vector3F point )
	{
		Vector3F projectedPoint = new Vector3F( mNormal );
		projectedPoint.multifly( -distance( point ) );
		projectedPoint.sum( point );

	    return projectedPoint;
	}

	@Override
	public Plane clone()
	{
	    Plane cloned = new Plane();
	    cloned.mDistance = mDistance;
	    cloned.mNormal = mNormal.clone();

        return cloned;
	}

	private void makePlane( Vector3F p1, Vector3F p2, Vector3F p3, boolean clockWise )
	{
		Vector3F.minus( p2, p1, tempVec1 );
		Vector3F.minus( p3, p1, tempVec2 );

		// clockWise only flips the cross-product order, which reverses the normal and so which
		// side distance reports as positive.
		if ( clockWise )
		{
			tempVec1.cross( tempVec2, mNormal );
		    mNormal.normalize();
		}
		else
		{
		    tempVec2.cross( tempVec1, mNormal );
		    mNormal.normalize();
		}

		mDistance = -p1.dot( mNormal );
	}

	private void makePlane( Vector3F vector, Vector3F normal )
	{
		mDistance = -vector.dot( normal );
		mNormal.copyFrom( normal );
	}
}
