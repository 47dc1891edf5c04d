package jp.quatenex.lineplay.android.avatarcamera.GestureDetector;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line between the first two fingers. A rotation begins when a second
 * finger goes down and ends when fewer than two remain. getRotationDegreesDelta() is the previous
 * angle minus the current one, in degrees within (-180, 180]: a turn that looks counter-clockwise
 * on the screen is positive.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener mListener;
    private float mLastAngle;
    private float mDelta;
    private boolean mInProgress;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mInProgress && event.getPointerCount() >= 2) {
                    mLastAngle = angleOf(event);
                    mDelta = 0f;
                    mInProgress = mListener.onRotateBegin(this);
                } else if (mInProgress && event.getActionIndex() < 2) {
                    mLastAngle = angleOf(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    mDelta = normalize(mLastAngle - angle);
                    mLastAngle = angle;
                    mListener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger still counts in this event.
                if (mInProgress && event.getPointerCount() - 1 < 2) {
                    end();
                } else if (mInProgress && event.getActionIndex() < 2) {
                    // One of the two followed fingers went up: follow the next pair from here.
                    mLastAngle = angleOfNextPair(event, event.getActionIndex());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    end();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }

    private void end() {
        mInProgress = false;
        mDelta = 0f;
        mListener.onRotateEnd(this);
    }

    private static float angleOf(MotionEvent event) {
        return angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private static float angleOfNextPair(MotionEvent event, int skipIndex) {
        int first = skipIndex == 0 ? 1 : 0;
        int second = skipIndex <= 1 ? 2 : 1;
        return angle(event.getX(first), event.getY(first), event.getX(second), event.getY(second));
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    private static float normalize(float degrees) {
        while (degrees > 180f) degrees -= 360f;
        while (degrees <= -180f) degrees += 360f;
        return degrees;
    }
}
