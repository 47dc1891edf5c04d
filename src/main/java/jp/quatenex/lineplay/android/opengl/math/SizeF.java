/*
 * Holds a float width and height, with aspect-ratio helpers and equality by value.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class SizeF {

	public float	w;
	public float	h;

	public SizeF()
	{
		
	}
	
	public SizeF( float w, float h )
	{
		this.w = w;
		this.h = h;
	}

	public SizeF( SizeF size )
	{
		this.w = size.w;
		this.h = size.h;
	}

	public float getRatio()
	{
		// Returns 0 instead of dividing when h is 0. Example: w 1920 and h 1080 give about 1.778,
		// so getWidthRelatedRatio(540) gives 960 and getHeightRelatedRatio(960) gives 540.
		float ratio = 0.0f;
		if ( h != 0.0f )
		{
			ratio = w / h;	
		}

		return ratio;
	}

	public float getWidthRelatedRatio( final float h )
	{
		return getRatio() * h;
	}
	
	public float getHeightRelatedRatio( final float w )
	{
		return w / getRatio();
	}

	public float maxSideLength() {
		return Math.max( w, h );
	}

	public float minSideLength() {
		return Math.min( w, h );
	}
	
	public boolean equal( SizeF size ) 
	{
		return this.w == size.w && this.h == size.h;
	}

	@Override
	public boolean equals( Object obj )
	{
		boolean equal = false;
		if ( obj != null && obj instanceof SizeF )
		{
			equal = equal( (SizeF) obj );
		}

		return equal;
	}
	
	@Override
	public int hashCode()
	{
		// Adding 0.0f turns -0.0f into 0.0f, so the two zeros, which equal treats as the same,
		// also hash the same.
		return 31 * Float.floatToIntBits( w + 0.0f ) + Float.floatToIntBits( h + 0.0f );
	}
	
	@Override
	public String toString()
	{
	    return "w: " + w + " h: " + h;
	}

	@Override
	public SizeF clone()
	{
		return new SizeF( this );
	}
}
