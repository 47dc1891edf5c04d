package jp.quatenex.lineplay.android.opengl.math;

/**
 * One vertex of a Path, or a point computed on it.
 */
public class PathPoint {
    private final float x;
    private final float y;

    public PathPoint( final float x, final float y ) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
