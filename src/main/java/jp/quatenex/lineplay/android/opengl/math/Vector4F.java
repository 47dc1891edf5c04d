/*
 * Holds a mutable four-component float vector with in-place add and subtract, exact component
 * equality and a hash that agrees with that equality. It has fewer operations than the 2D and 3D
 * classes: no scaling, length or static helpers.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class Vector4F {
	
	//==========================================
	// Member Variable
	//==========================================
	public float x;
	public float y;
	public float z;
	public float w; 
		
	//==========================================
	// Constructor
	//==========================================
	public Vector4F(){
		
	}
	
	public Vector4F(float X,float Y,float Z,float W){
		x = X;
		y = Y;
		z = Z;
		w = W;
	}
	
	public Vector4F(final Vector3F src){
		// w keeps its default 0.
		x = src.x;
		y = src.y;
		z = src.z;
	}
	
	public Vector4F(final Vector4F src){
		x = src.x;
		y = src.y;
		z = src.z;
		w = src.w;
	}

	//==========================================
	// Public method
	//==========================================
	
	public boolean equal(final Vector4F src){
		return src.x == x && src.y == y && src.z == z && src.w == w;
	}
	
	public void sum(final Vector4F operand){
		x += operand.x;
		y += operand.y;
		z += operand.z;
		w += operand.w;
	}

	
	public void minus(final Vector4F operand){
		x -= operand.x;
		y -= operand.y;
		z -= operand.z;
		w -= operand.w;
	}
	

	public String toString(){
		return "x: " + x + " y: " + y + " z: " + z + " w: " + w;
	}
	
	public Object clone(){
		// The return type is Object, so callers must cast the result back to Vector4F.
		return new Vector4F(this);
	}
	
	public boolean equals(Object v){
		boolean rc = false;
		if ( v != null && v instanceof Vector4F) {
			Vector4F vec4 = (Vector4F) v;
			rc = this.equal(vec4);
		}
		return rc;
	}
	
	/**
	 * Consistent with equals: 0.0f and -0.0f hash alike.
	 */
	public int hashCode(){
		int h = floatHash(x);
		h = 31 * h + floatHash(y);
		h = 31 * h + floatHash(z);
		h = 31 * h + floatHash(w);
		return h;
	}
	
	private static int floatHash(float f){
		// f == 0.0f is also true for -0.0f, so both zeros hash to 0, while every other value, NaN
		// included, uses its bit pattern.
		return f == 0.0f ? 0 : Float.floatToIntBits(f);
	}
	
}
