package jp.quatenex.lineplay.android.avatarcamera.GestureDetector;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the centre of all fingers on the screen. A move begins on the first move after the first
 * finger down, once the caller has taken the down's point, and ends when the last finger goes up
 * or the gesture is cancelled. getFocusDelta() is how far the centre went since the previous
 * event; adding or lifting a finger restarts the measure, so the centre's jump is not reported as
 * a move.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private PointF mLastFocus;
    private boolean mInProgress;
    private boolean mBeginPending;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastFocus = focusOf(event, -1);
                mFocusDelta.set(0f, 0f);
                mInProgress = false;
                mBeginPending = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastFocus = focusOf(event, -1);
                mFocusDelta.set(0f, 0f);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLastFocus = focusOf(event, event.getActionIndex());
                mFocusDelta.set(0f, 0f);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mBeginPending) {
                    mBeginPending = false;
                    mInProgress = mListener.onMoveBegin(this);
                }
                if (mInProgress) {
                    updateDelta(event);
                    mListener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeginPending = false;
                if (mInProgress) {
                    updateDelta(event);
                    mInProgress = false;
                    mListener.onMoveEnd(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    private void updateDelta(MotionEvent event) {
        PointF focus = focusOf(event, -1);
        mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
        mLastFocus = focus;
    }

    /** The centre of the pointers, leaving out the one at skipIndex (-1: none). */
    private static PointF focusOf(MotionEvent event, int skipIndex) {
        float x = 0f, y = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }
}
