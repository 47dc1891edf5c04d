/*
 * Turns a list of points into a Catmull-Rom spline and maps a 0..1 progress value to a point along
 * it by arc length. The constructor pads the vertex list by repeating the first and last points.
 * preCalcurate then walks each window of four consecutive vertices and stores the length of its
 * middle span in distanceMap, keyed by window index. getCurrentCoordinate uses those lengths to
 * pick a span and a local parameter, then evaluates the curve there. preCalcurate must run before
 * getCurrentCoordinate, because an empty distanceMap is read as a path with no segments.
 */
package jp.quatenex.lineplay.android.opengl.math;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class CatmullRom extends Path {

    /**
     * Span lengths keyed from 0 upward by window index; getTotalDistance and findTarget read keys
     * 0 to size-1, so the keys must stay contiguous.
     */
    private HashMap<Integer, Double> distanceMap = new HashMap<Integer, Double>();
    /**
     * Index of the next window preCalcurate will measure; nothing resets it, so a second
     * preCalcurate call adds nothing.
     */
    private int currentPosition;
    private static final int DRAW_POINT_COUNT = 100;

    /**
     * Result of findTarget: the index of the chosen span and how far into that span the target
     * lies.
     */
    private class TargetInfo {
        int pos;
        double offset;

        public int getPos() {
            return pos;
        }

        public double getOffset() {
            return offset;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setOffset(double offset) {
            this.offset = offset;
        }
    }

    public CatmullRom(ArrayList<PathPoint> pathPointList) {
        super(pathPointList);
        if (pathPointList != null) {
            // 始点、終点の前後に同一座標の点を設置する.
            PathPoint startPoint = pathPointList.get(0);
            PathPoint endPoint = pathPointList.get(pathPointList.size() - 1);
            // With n input points the padded list holds n+2 vertices, which gives n-1 four-vertex
            // windows; for 3 points, the windows start at 0 and 1.
            vertexArray = new ArrayList<PathPoint>();
            vertexArray.add(startPoint);
            for (PathPoint pos : pathPointList) {
                vertexArray.add(pos);
            }
            vertexArray.add(endPoint);

        }
    }

    @Override
    public void preCalcurate() {
        // Stops once fewer than four vertices remain from currentPosition; a single input point
        // gives three vertices and no windows.
        while (currentPosition < vertexArray.size() - 3) {
            addCoordinate(vertexArray.get(currentPosition), vertexArray.get(currentPosition + 1),
                    vertexArray.get(currentPosition + 2),
                    vertexArray.get(currentPosition + 3));
            currentPosition++;
        }

    }

    /**
     * preCalcurate must run first. A path of one point has no segment, and stays on that point.
     */
    @Override
    public PathPoint getCurrentCoordinate(float currentAmount) {
        if (distanceMap.isEmpty()) {
            return new PathPoint(getStartPoint().getX(), getStartPoint().getY());
        }
        TargetInfo info = findTarget(currentAmount);
        Log.d("path-test", "findTarget : " + info.getPos());
        double distance = distanceMap.get(info.getPos());
        // A zero-length span would divide by zero, so it is evaluated at its start.
        float u = distance > 0 ? (float) (info.getOffset() / distance) : 0f;

        return calcCoordinate(u, vertexArray.get(info.getPos()), vertexArray.get(info.getPos() + 1),
                vertexArray
                        .get(info.getPos() + 2),
                vertexArray.get(info.getPos() + 3));
    }

    private void addCoordinate(PathPoint p0, PathPoint p1, PathPoint p2, PathPoint p3) {
        float unit = (float) 1 / (float) DRAW_POINT_COUNT;
        float oldX = p1.getX();
        float oldY = p1.getY();
        double distance = 0;
        // Samples u from 0 in steps of 0.01 and sums the straight distances between successive
        // samples, starting from p1, which is where the curve sits at u=0.
        for (float i = 0; i < 1; i += unit) {
            PathPoint pointData = calcCoordinate(i, p0, p1, p2, p3);
            distance += getDistance(oldX, oldY, pointData.getX(), pointData.getY());
            oldX = pointData.getX();
            oldY = pointData.getY();

        }
        Log.d("path-test", "P1:" + p1.getX() + "/" + p1.getY());
        Log.d("path-test", "P2:" + p2.getX() + "/" + p2.getY());
        Log.d("path-test", "currentPosition : " + currentPosition);
        Log.d("path-test", "distance : " + distance);
        distanceMap.put(currentPosition, distance);
    }

    private PathPoint calcCoordinate(float u, PathPoint p0, PathPoint p1, PathPoint p2,
            PathPoint p3) {
        // Per axis this is 0.5*(2p1 + (p2-p0)u + (2p0-5p1+4p2-p3)u² + (-p0+3p1-3p2+p3)u³); u=0
        // yields p1 and u=1 yields p2, so each window draws only the p1-p2 span.
        float v0 = (-1 * p0.getX() + p2.getX());
        double v1 = (2.0 * p0.getX() - 5.0 * p1.getX() + 4.0 * p2.getX() - p3.getX());
        double v2 = (-1 * p0.getX() + 3.0 * p1.getX() - 3.0 * p2.getX() + p3.getX());

        float x = (float) (0.5
                * ((2.0 * p1.getX()) + (v0 * u) + (v1 * u * u) + (v2 * u * u * u)));

        v0 = (-1 * p0.getY() + p2.getY());
        v1 = (2.0 * p0.getY() - 5.0 * p1.getY() + 4.0 * p2.getY() - p3.getY());
        v2 = (-1 * p0.getY() + 3.0 * p1.getY() - 3.0 * p2.getY() + p3.getY());

        float y = (float) (0.5
                * ((2.0 * p1.getY()) + (v0 * u) + (v1 * u * u) + (v2 * u * u * u)));

        return new PathPoint(x, y);
    }

    private double getDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
    }

    private double getTotalDistance() {
        double total = 0;
        if (distanceMap.size() > 0) {
            for (int i = 0; i < distanceMap.size(); i++) {
                total += distanceMap.get(i);
            }
        }
        return total;
    }

    private TargetInfo findTarget(float currentAmount) {
        TargetInfo info;
        double totalValue = getTotalDistance();
        double targetValue = totalValue * currentAmount;
        double oldCheckValue = 0;
        double checkValue = 0;
        for (int i = 0; i < distanceMap.size(); i++) {
            checkValue += distanceMap.get(i);
            Log.d("path-test", "[targetValue]:" + targetValue + " [checkValue]:" + checkValue
                    + " [totalValue]:" + totalValue);
            // Example: lengths {0:10, 1:30} and amount 0.5 give target 20; span 0 ends at 10, so
            // span 1 is chosen with offset 10, and the caller uses u = 10/30.
            if (oldCheckValue < targetValue && targetValue <= checkValue) {
                info = new TargetInfo();
                info.setOffset(targetValue - oldCheckValue);
                info.setPos(i);
                return info;
            } else {
                oldCheckValue = checkValue;
            }
        }
        // The strict lower bound means a target of 0 matches no span, so amount 0 lands here with
        // span 0 and offset 0, which evaluates to the first point.
        info = new TargetInfo();
        return info;

    }
}
