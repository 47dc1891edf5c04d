/*
 * Represents a quadrilateral as four Line2F edges joined end to end, v1→v2→v3→v4→v1. This object
 * owns the four edges, and the constructors and copyFrom overwrite them in place. The distance and
 * inside tests are built from each edge's getDistance.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class Rect2F
{
	public Line2F[]	mLines = { new Line2F(), new Line2F(), new Line2F(), new Line2F() };

	public Rect2F()
	{

	}

	public Rect2F( Vector2F v1, Vector2F v2, Vector2F v3, Vector2F v4 )
	{
		mLines[0].setPoints( v1, v2 );
		mLines[1].setPoints( v2, v3 );
		mLines[2].setPoints( v3, v4 );
		mLines[3].setPoints( v4, v1 );
	}

	public Rect2F( Line2F line1, Line2F line2, Line2F line3, Line2F line4 )
	{
		mLines[0].copyFrom( line1 );
		mLines[1].copyFrom( line2 );
		mLines[2].copyFrom( line3 );
		mLines[3].copyFrom( line4 );
	}

	public float getLength()
	{
		return mLines[0].length() + mLines[1].length() + mLines[2].length() + mLines[3].length();
	}

	public float getDistance( final Vector2F vector )
	{
		float distance = 0.0f;
		float minDistance = Float.MAX_VALUE;

		for ( int i = 0; i < 4; i++ )
		{
			// Keeps the smallest absolute distance over the four edges.
			distance = (float) Math.abs( mLines[i].getDistance( vector ) );
			if ( minDistance > distance )
			{
				minDistance = distance;
			}
		}

		return minDistance;
	}

	public boolean checkInside( final Vector2F vector )
	{
		// A point counts as inside when no edge gives a positive distance, so points on an edge
		// are inside. The result depends on the winding of the vertices and on the sign
		// Line2F.getDistance uses.
		for ( int i = 0; i < 4; i++ )
		{
			final float distance = (float) mLines[i].getDistance( vector );
			if ( distance > 0.0f )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Copies into the existing Line2F objects, so this rectangle keeps its own edges when ref
	 * changes later.
	 */
	public void copyFrom( Rect2F ref )
	{
		mLines[0].copyFrom( ref.mLines[0] );
		mLines[1].copyFrom( ref.mLines[1] );
		mLines[2].copyFrom( ref.mLines[2] );
		mLines[3].copyFrom( ref.mLines[3] );
	}

	@Override
	protected Rect2F clone()
	{
		Rect2F ret = new Rect2F();
		ret.copyFrom( this );

		return ret;
	}

	@Override
	public String toString()
	{
	    StringBuilder sb = new StringBuilder();
	    for ( int i=0;i<mLines.length;i++ )
	    {
	        sb.append( "[[" ).append( i ).append( "]]  " ).append( mLines[i].toString() ).append( "\n" );
	    }

		return sb.toString();
	}

}
