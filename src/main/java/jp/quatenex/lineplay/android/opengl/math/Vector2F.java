/*
 * Holds a mutable 2D float vector. Instance methods change the receiver in place, and the static
 * helpers write into a caller-supplied out vector, so callers can reuse objects instead of
 * allocating new ones. equal, equals and hashCode compare the two components exactly and treat
 * 0.0f and -0.0f as the same value.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class Vector2F {
	
	/**
	 * Built by the no-argument constructor, so both components start at 0.
	 */
	public static final Vector2F EMPTY = new Vector2F();
	
	/**
	 * 各要素
	 */
	public float x;
	public float y;
	
	public static float dot(final Vector2F operand1,final Vector2F operand2){
		return operand1.dot(operand2);
	}
	
	public static void sum(final Vector2F operand1,final Vector2F operand2,final Vector2F out){
		out.x = operand1.x + operand2.x;
		out.y = operand1.y + operand2.y;
	}
	
	public static void minus(final Vector2F operand1,final Vector2F operand2,final Vector2F out){
		out.x = operand1.x - operand2.x;
		out.y = operand1.y - operand2.y;
	}
	
	public static void multifly(final float scalar,final Vector2F operand,final Vector2F out){
		// Copying before scaling lets out be the same object as operand.
		out.copyFrom(operand);
		out.multifly(scalar);
	}
	
	public static double distance(Vector2F operand1,Vector2F operand2) {
		float dx = operand1.x - operand2.x;
		float dy = operand1.y - operand2.y;
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Construct
	 */
	public Vector2F(){
		
	}
	
	public Vector2F(float X,float Y){
		x = X;
		y = Y;
	}
	
	public Vector2F(Vector2F src){
		x = src.x;
		y = src.y;
	}
	
	public boolean equal(final Vector2F src){
		return src.x == x && src.y == y;
	}
	
	public void copyFrom(final Vector2F src){
		x = src.x;
		y = src.y;
	}
	
	public void sum(final Vector2F operand){
		x += operand.x;
		y += operand.y;
	}

	public void minus(final Vector2F operand){
		x -= operand.x;
		y -= operand.y;
	}
	
	public void multifly(final float scalar){
		x *= scalar;
		y *= scalar;
	}
	
	public void addLength(final float length){
		// The current length is read before normalize replaces it. For example, (3,4).addLength(1)
		// gives scale 6, so the result is (0.6,0.8)*6 = (3.6,4.8). A negative sum flips the
		// direction: (3,4).addLength(-10) gives (-3,-4). A zero vector stays zero because
		// normalize zeroes it.
		final float scale = length() + length;
		normalize();
		this.x *= scale;
		this.y *= scale; 
	}
	
	public double distance(Vector2F operand) {
		float dx = x - operand.x;
		float dy = y - operand.y;
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	public float length(){
		return (float)Math.sqrt(x*x+y*y);
	}
	
	public float squaredLength(){
		return x*x+y*y;
	}
	
	public float dot(final Vector2F operand) {
		return (x * operand.x + y * operand.y);
	}
	/**
	 * 2D vectorの場合 外積が乗算は必ずz軸の value
	 */
	public float cross(final Vector2F operand) {
       // The sign gives the turn direction: (1,0) cross (0,1) is 1, and the reverse order gives
       // -1.
       return x*operand.y - y*operand.x;
    }
	
	public float normalize(){
		// Returns the length before normalizing. A length below Float.MIN_VALUE can only be 0, for
		// example when x*x underflows for x = 1e-30f, and then the vector is set to zero.
		float length = length();
		
		if ( length < Float.MIN_VALUE)
		{
			x = 0.0f;
			y = 0.0f;
			length = 0.0f;
		}
		else
		{
			final float fInvLength = 1.0f / length;
			x *= fInvLength;
			y *= fInvLength;
		}

		return length;
	}
	
	public float normalize(final Vector2F out){
		// Leaves this unchanged. out may be this, because x and y are read before each write.
		float length = length();
		
		if ( length < Float.MIN_VALUE)
		{
			out.x = 0.0f;
			out.y = 0.0f;
			length = 0.0f;
		}
		else
		{
			final float fInvLength = 1.0f / length;
			out.x = x * fInvLength;
			out.y = y * fInvLength;
		}

		return length;
	}
	
	public String toString(){
		return "x: " + x + " y: " + y;
	}
	
	public Vector2F clone(){
		return new Vector2F(this);
	}
	
	public boolean equals(Object v){
		boolean rc = false;
		if ( v != null && v instanceof Vector2F) {
			Vector2F vec2 = (Vector2F) v;
			rc = this.equal(vec2);
		}
		return rc;
	}
	
	public int hashCode(){
		// Adding 0.0f turns -0.0f into 0.0f, so values that equal treats as == also hash alike.
		int h = Float.floatToIntBits(x + 0.0f);
		h = 31 * h + Float.floatToIntBits(y + 0.0f);
		return h;
	}
	
}
