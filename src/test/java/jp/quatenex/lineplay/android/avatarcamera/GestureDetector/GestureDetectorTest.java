/*
 * Feeds hand-built multi-finger motion events to the move and rotate gesture detectors and records
 * what each listener hears. The event helper turns a flat list of coordinates into fingers, so
 * each test is a script of finger positions. The move test checks focus deltas as fingers join and
 * leave, and the rotate test checks signed angle deltas between two fingers.
 */
package jp.quatenex.lineplay.android.avatarcamera.GestureDetector;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar's drag and turn follow the fingers.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {

	/** An event with the fingers at xy = {x0, y0, x1, y1, ...}; index is the finger that acts. */
	private static MotionEvent event(int action, int index, float... xy) {
		// Each x, y pair becomes one finger whose id equals its index, so after a finger lifts,
		// the remaining one is sent with id 0.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Puts the acting finger's index into the pointer-index bits of the action; for index 0
		// the action is unchanged.
		int fullAction = action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		return MotionEvent.obtain(0, 0, fullAction, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void moveReportsTheFingersTravelButNotAFingerJoining() {
		final List<String> heard = new ArrayList<>();
		MoveGestureDetector detector = new MoveGestureDetector(null, new MoveGestureDetector.SimpleOnMoveGestureListener() {
			@Override
			public boolean onMoveBegin(MoveGestureDetector d) {
				heard.add("begin");
				return true;
			}

			@Override
			public boolean onMove(MoveGestureDetector d) {
				heard.add(d.getFocusDelta().x + "," + d.getFocusDelta().y);
				return true;
			}

			@Override
			public void onMoveEnd(MoveGestureDetector d) {
				heard.add("end " + d.getFocusDelta().x + "," + d.getFocusDelta().y);
			}
		});

		detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0, 0));
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 10, 5));
		detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 1, 10, 5, 110, 105));
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 12, 7, 112, 107));
		detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 0, 12, 7, 112, 107));
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 113, 107));
		detector.onTouchEvent(event(MotionEvent.ACTION_UP, 0, 113, 110));

		// The focus is the fingers' mean: (10,5), then (60,55) once the second finger joins, and
		// (62,57) gives 2,2. The join and the leave report nothing, the lone finger moving from
		// (112,107) to (113,107) gives 1,0, and the up reports its last step, 0,3, to onMoveEnd.
		assertEquals(List.of("begin", "10.0,5.0", "2.0,2.0", "1.0,0.0", "end 0.0,3.0"), heard);
	}

	@Test
	public void rotationIsPositiveCounterClockwiseAndTakesTheShortWay() {
		final List<Float> deltas = new ArrayList<>();
		RotateGestureDetector detector = new RotateGestureDetector(null, new RotateGestureDetector.SimpleOnRotateGestureListener() {
			@Override
			public boolean onRotate(RotateGestureDetector d) {
				deltas.add(d.getRotationDegreesDelta());
				return true;
			}
		});

		detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0, 0));
		detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 0, 100, 0));
		// Screen y grows downwards: the second finger going down turns the line clockwise.
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 0, 100));
		// Taking y as upwards, the line turns from -90 to -179.43 degrees, a delta of -89.43; the
		// next move crosses to +179.43, a raw +358.85 that wraps to -1.15.
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, -100, 1));
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, -100, -1));
		// Lifting the second finger ends the rotation, so the one-finger move after it adds no
		// delta, leaving three.
		detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 1, 0, 0, -100, -1));
		detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 5, 5));

		assertEquals(3, deltas.size());
		assertEquals(-90f, deltas.get(0), 0.01f);
		assertEquals(-89.43f, deltas.get(1), 0.01f);
		assertEquals(-1.15f, deltas.get(2), 0.01f);
	}
}
