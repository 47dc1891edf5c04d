/*
 * Base for a 2D path through a list of PathPoint vertices, with start and end points kept apart
 * from the list. Both constructors call initPathInfo first, which sets the current point to (0,0)
 * and creates an empty list. The list constructor then replaces that list with the caller's.
 * Subclasses supply preCalcurate and getCurrentCoordinate, which maps a transition rate to a
 * point.
 */
package jp.quatenex.lineplay.android.opengl.math;

import java.util.ArrayList;
import java.util.List;

public abstract class Path {
    //------------------------------------------------------------------------------------
    protected List<PathPoint> vertexArray;

    private PathPoint currentPoint;
    private PathPoint startPoint;

    private PathPoint endPoint;
    //------------------------------------------------------------------------------------

    public Path ( final float startX, final float startY, final float midX, final float midY, final float endX, final float endY ) {
        initPathInfo();
        vertexArray.add( new PathPoint( startX, startY ) );
        vertexArray.add( new PathPoint( midX, midY ) );
        vertexArray.add( new PathPoint( endX, endY ) );

        // Start and end are new objects equal in value to the first and last vertices, not the
        // list entries themselves, so changing one does not move the other.
        setStartPoint( new PathPoint( startX, startY ) );
        setEndPoint( new PathPoint( endX, endY ) );
    }

    public Path ( final List<PathPoint> vertexArray ) {
        initPathInfo();
        // Keeps the caller's list by reference, and start and end are its first and last elements
        // themselves. An empty list makes get(0) throw IndexOutOfBoundsException.
        this.vertexArray = vertexArray;
        setStartPoint( vertexArray.get( 0 ) );
        setEndPoint( vertexArray.get( vertexArray.size() - 1 ) );
    }

    public PathPoint getCurrentPoint() {
        return currentPoint;
    }

    public PathPoint getStartPoint() {
        return startPoint;
    }

    public PathPoint getEndPoint() {
        return endPoint;
    }

    protected void setStartPoint( PathPoint startPoint ) {
        this.startPoint = startPoint;
    }

    protected void setEndPoint( PathPoint endPoint ) {
        this.endPoint = endPoint;
    }

    //------------------------------------------------------------------------------------

    private void initPathInfo() {
        currentPoint = new PathPoint( 0.0f, 0.0f );
        vertexArray = new ArrayList<PathPoint>();
    }

    private void setCurrentPoint( PathPoint currentPoint ) {
        this.currentPoint = currentPoint;
    }

    public abstract PathPoint getCurrentCoordinate( final float transitionRate );
    public abstract void preCalcurate();
}
