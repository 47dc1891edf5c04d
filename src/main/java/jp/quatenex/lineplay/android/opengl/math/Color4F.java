/*
 * Represents an RGBA color as four float channels on a 0..1 scale. It converts them to and from
 * 0..255 integers and to a packed Android color int. The static helpers do channel-wise arithmetic
 * and write the result into an output object the caller supplies. Equality compares the four
 * floats exactly, and hashCode is kept consistent with that comparison.
 */
package jp.quatenex.lineplay.android.opengl.math;

import android.graphics.Color;

public class Color4F {
    public static final Color4F WHITE_COLOR = new Color4F(1.0f, 1.0f, 1.0f, 1.0f);
    public static final Color4F TRANSPARENT_COLOR = new Color4F(0.0f, 0.0f, 0.0f, 0.0f);
    public static final Color4F RED_COLOR = new Color4F(1.0f, 0.0f, 0.0f, 1.0f);
    public static final Color4F BLUE_COLOR = new Color4F(0.0f, 0.0f, 1.0f, 1.0f);
    public static final Color4F BLACK_COLOR = new Color4F(0.0f, 0.0f, 0.0f, 1.0f);
    public static final Color4F GREEN_COLOR = new Color4F(0.0f, 1.0f, 0.0f, 1.0f);

    /**
     * The cast truncates, so adding 0.5 rounds nonnegative inputs to the nearest integer; 0.5
     * gives 127.5 + 0.5 = 128.
     */
    public static int convertColorFloatToInt(float color) {
        return (int) (color * 255 + 0.5f);
    }

    /**
     * Multiplying by 1.0f first makes the division floating point; 128 gives about 0.502, which
     * converts back to 128.
     */
    public static float convertColorIntToFloat(int color) {
        return 1.0f * color / 255.0f;
    }

    /**
     * Each output channel is computed only from the same channel of the inputs, so out may be the
     * same object as src1 or src2.
     */
    static public void minus(Color4F src1, Color4F src2, Color4F out) {
        out.r = src1.r - src2.r;
        out.g = src1.g - src2.g;
        out.b = src1.b - src2.b;
        out.a = src1.a - src2.a;
    }

    /**
     * Alpha is scaled along with the color channels, and out may be the same object as src.
     */
    static public void scale(float scale, Color4F src, Color4F out) {
        out.r = scale * src.r;
        out.g = scale * src.g;
        out.b = scale * src.b;
        out.a = scale * src.a;
    }

    public float r;
    public float g;
    public float b;
    public float a;

    /**
     * Default consructor.
     */
    public Color4F() {
    }

    public Color4F(float R, float G, float B, float A) {
        this.r = R;
        this.g = G;
        this.b = B;
        this.a = A;
    }

    /**
     * 色を代入する
     * @param obj
     */
    public void copyFrom(Color4F obj) {
        r = obj.r;
        g = obj.g;
        b = obj.b;
        a = obj.a;
    }

    public int getIntegerValue() {
        // Color.argb takes alpha first; each channel is rounded into 0..255 by
        // convertColorFloatToInt.
        return Color.argb(convertColorFloatToInt(a),
                convertColorFloatToInt(r),
                convertColorFloatToInt(g),
                convertColorFloatToInt(b));
    }

    /**
     * Color class.
     * @param R 0x00 to 0xFF
     * @param G 0x00 to 0xFF
     * @param B 0x00 to 0xFF
     * @param A 0x00 to 0xFF
     */
    public Color4F(int R, int G, int B, int A) {
        this.r = convertColorIntToFloat(R);
        this.g = convertColorIntToFloat(G);
        this.b = convertColorIntToFloat(B);
        this.a = convertColorIntToFloat(A);
    }

    /**
     * r value getter.
     * @return
     */
    public float getR() {
        return r;
    }

    /**
     * g value getter.
     * @return
     */
    public float getG() {
        return g;
    }

    /**
     * b value getter.
     * @return
     */
    public float getB() {
        return b;
    }

    /**
     * a value getter.
     * @return
     */
    public float getA() {
        return a;
    }

    public int getIntegerR() {
        return convertColorFloatToInt(r);
    }

    public int getIntegerG() {
        return convertColorFloatToInt(g);
    }

    public int getIntegerB() {
        return convertColorFloatToInt(b);
    }

    public int getIntegerA() {
        return convertColorFloatToInt(a);
    }

    /**
     * copy consructor.
     * @param src
     */
    public Color4F(Color4F src) {
        this.r = src.r;
        this.g = src.g;
        this.b = src.b;
        this.a = src.a;
    }

    /**
     * set method.
     * @param R
     * @param G
     * @param B
     * @param A
     */
    public void set(float R, float G, float B, float A) {
        r = R;
        g = G;
        b = B;
        a = A;
    }

    /**
     * set method with 0x00 to 0xFF values.
     * @param R
     * @param G
     * @param B
     * @param A
     */
    public void set(int R, int G, int B, int A) {
        this.r = convertColorIntToFloat(R);
        this.g = convertColorIntToFloat(G);
        this.b = convertColorIntToFloat(B);
        this.a = convertColorIntToFloat(A);
    }

    /**
     * check equal color value.
     * @param src
     * @return
     */
    public boolean equal(Color4F src) {
        // Exact float comparison: a channel set to 0.5f does not equal one set from the integer
        // 128, which is about 0.50196.
        if ((src.r == r) && (src.g == g) && (src.b == b) && (src.a == a)) {
            return true;
        }
        return false;
    }

    /**
     * Text for output.
     */
    @Override
    public String toString() {
        return "r: " + r + " g: " + g + " b: " + b + " a: " + a;
    }

    @Override
    public Color4F clone() {
        return new Color4F(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Color4F) {
            Color4F color = (Color4F) o;
            return this.equal(color);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0f turns -0.0f into +0.0f, so colors that equal treats as the same because
        // -0.0f == 0.0f also get the same bits and hash.
        int h = Float.floatToIntBits(r + 0.0f);
        h = 31 * h + Float.floatToIntBits(g + 0.0f);
        h = 31 * h + Float.floatToIntBits(b + 0.0f);
        h = 31 * h + Float.floatToIntBits(a + 0.0f);
        return h;
    }

}
