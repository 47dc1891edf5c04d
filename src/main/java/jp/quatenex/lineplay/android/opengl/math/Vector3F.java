/*
 * Holds a mutable 3D float vector with the same in-place and out-parameter style as the 2D class,
 * plus a cross product and shared constant vectors. equals compares the components exactly, and
 * hashCode folds -0.0f into 0.0f so it agrees with equals.
 */
package jp.quatenex.lineplay.android.opengl.math;

import android.util.FloatMath;

public class Vector3F{
	
	/**
	 * These constants are ordinary mutable instances shared by every caller, so anything that
	 * modifies one changes it for all users.
	 */
	public static final Vector3F ZERO = new Vector3F(0.0f,0.0f,0.0f);
	public static final Vector3F ONE = new Vector3F(1.0f,1.0f,1.0f);
	public static final Vector3F UNIT_X = new Vector3F(1.0f,0.0f,0.0f);
	public static final Vector3F UNIT_Y = new Vector3F(0.0f,1.0f,0.0f);
	public static final Vector3F UNIT_Z = new Vector3F(0.0f,0.0f,1.0f);
	
	//==========================================
	// Member Variable
	//==========================================
	/**
	 * 各要素
	 */
	public float x;
	public float y;
	public float z; 
	
	//==========================================
	// Static method
	//==========================================
	
	public static void sum(final Vector3F operand1,final Vector3F operand2,final Vector3F out){
		out.x = operand1.x + operand2.x;
		out.y = operand1.y + operand2.y;
		out.z = operand1.z + operand2.z;
	}
	
	public static void minus(final Vector3F operand1,final Vector3F operand2,final Vector3F out){
		out.x = operand1.x - operand2.x;
		out.y = operand1.y - operand2.y;
		out.z = operand1.z - operand2.z;
	}
	
	public static void multifly(final float scalar,final Vector3F operand,final Vector3F out){
		// out may be the same object as operand, since the values are copied before scaling.
		out.copyFrom(operand);
		out.multifly(scalar);
	}
		
	public static float distance(Vector3F operand1,Vector3F operand2) {
		float x = operand1.x - operand2.x;
		float y = operand1.y - operand2.y;
		float z = operand1.z - operand2.z;
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
	
	
	
	//==========================================
	// Constructor
	//==========================================
	
	public Vector3F(){
		
	}
	
	public Vector3F(float X,float Y,float Z){
		x = X;
		y = Y;
		z = Z;
	}
	
	public Vector3F(final Vector2F src){
		// z keeps its default 0, so the 2D point lies in the z = 0 plane.
		x = src.x;
		y = src.y;
	}
	
	public Vector3F(final Vector3F src){
		x = src.x;
		y = src.y;
		z = src.z;
	}

	//==========================================
	// Public method
	//==========================================
	
	public void copyFrom(final Vector3F src){
		x = src.x;
		y = src.y;
		z = src.z;
	}
	
	public boolean equal(final Vector3F src){
		return src.x == x && src.y == y && src.z == z;
	}
	
	public void makeZero(){
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	public void sum(final Vector3F operand){
		x += operand.x;
		y += operand.y;
		z += operand.z;
	}

	public void sum(float X,float Y,float Z){
		// Adds raw offsets in place without building a temporary vector.
		x += X;
		y += Y;
		z += Z;
	}
	
	public void minus(final Vector3F operand){
		x -= operand.x;
		y -= operand.y;
		z -= operand.z;
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public void set(float v) {
		this.x = v;
		this.y = v;
		this.z = v;
	}
	
	public void multifly(final float scalar){
		x *= scalar;
		y *= scalar;
		z *= scalar;
	}

	public float length(){
		return (float) Math.sqrt(x*x+y*y+z*z);
	}
	
	public float squaredLength(){
		
		return x*x+y*y+z*z;
	}
	
	public float dot(final Vector3F operand) {
		return x * operand.x + y * operand.y + z * operand.z;
	}
	
	public void cross(final Vector3F operand, Vector3F out) {
		// Writes this × operand into out, for example UNIT_X × UNIT_Y = UNIT_Z. out must be a
		// separate object from this and from operand: out.x is written before out.y and out.z read
		// the old x and operand.x.
		out.x = y * operand.z - z * operand.y;
		out.y = z * operand.x - x * operand.z;
		out.z = x * operand.y - y * operand.x;
	}

	public void normalize(){
		// Unlike Vector2F.normalize, this returns nothing. FloatMath.sqrt does the square root in
		// float.
		final float squle = x*x + y*y + z*z;
		final float length = FloatMath.sqrt(squle);
		// Only a length of exactly 0 (including underflow of the squared sum) is below
		// Float.MIN_VALUE, and such a vector is zeroed instead of being divided by 0.
		if(length < Float.MIN_VALUE){
			x = 0.0f;
			y = 0.0f;
			z = 0.0f;
		}
		else{
			final float fInvLength = 1.0f / length;
			x *= fInvLength;
			y *= fInvLength;
			z *= fInvLength;
		}
	}

	public String toString(){
		return "x: " + x + " y: " + y + " z: " + z;
	}
	
	public Vector3F clone(){
		return new Vector3F(this);
	}
	
	public boolean equals(Object v){
		boolean rc = false;
		if ( v != null && v instanceof Vector3F) {
			Vector3F vec3 = (Vector3F) v;
			rc = this.equal(vec3);
		}
		return rc;
	}
	
	public int hashCode(){
		// Adding 0.0f maps -0.0f to 0.0f, so the hash matches equal.
		int h = Float.floatToIntBits(x + 0.0f);
		h = 31 * h + Float.floatToIntBits(y + 0.0f);
		h = 31 * h + Float.floatToIntBits(z + 0.0f);
		return h;
	}
	
}
