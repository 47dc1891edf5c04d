/*
 * Tests the scene-graph and engine rules that the broader GLEngineTest does not cover: when
 * removing a child takes effect during an update, collision times for segments and circles,
 * entry-wise matrix arithmetic, pausing, restoring and reversing animators, and camera panning and
 * zooming by touch. It shares the tolerance E and the square builder from GLEngineTest. Touch
 * tests queue events through TouchEventHelper and draw a frame with RecordingGL's GL object so
 * that the renderer handles them.
 */
package jp.quatenex.lineplay.android.opengl.core;

import static jp.quatenex.lineplay.android.opengl.core.GLEngineTest.E;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.lineplay.android.opengl.animator.TranslateAnimator;
import jp.quatenex.lineplay.android.opengl.math.Circle2F;
import jp.quatenex.lineplay.android.opengl.math.Line2F;
import jp.quatenex.lineplay.android.opengl.math.Matrix3F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;
import jp.quatenex.lineplay.android.opengl.physics.CollisionDetector;

@RunWith(RobolectricTestRunner.class)
public class GLEngineRulesTest {
	/**
	 * JUnit creates a new instance for each test, so every test starts with a new renderer and
	 * recorder.
	 */
	private final GLRenderer renderer = new GLRenderer();
	private final RecordingGL recording = new RecordingGL();

	@Test
	public void childRemovalWaitsOnlyForARunningUpdate() {
		RenderableGroup group = new RenderableGroup();
		RenderableLeaf leaving = GLEngineTest.square(1);
		group.addChild(leaving);
		group.addChild(GLEngineTest.square(1));
		TranslateAnimator animator = new TranslateAnimator(1, 0);
		animator.setOnAnimateListener(new AnimatorListener() {
			@Override public void onStart(GLRenderer r, Renderable renderable, long diffTime) {}
			@Override public void onDetatched(Renderable renderable) {}
			@Override public void onComplete(GLRenderer r, Renderable renderable, long overTime) {
				renderable.removeFromParent();
				assertEquals(2, group.getChildCount());
			}
		});
		leaving.setAnimatorWithStart(animator);
		group.update(null, renderer, 1500);
		assertEquals(1, group.getChildCount());

		group.setVisible(Renderable.GONE);
		group.update(null, renderer, 16);
		group.removeChild(group.getChild(0));
		assertEquals(0, group.getChildCount());
	}

	@Test
	public void aChildMovedBackDuringAnUpdateStaysInItsParent() {
		for (Renderable parent : new Renderable[] {new RenderableGroup(), new RenderableNode()}) {
			RenderableLeaf child = GLEngineTest.square(1);
			parent.addChild(child);
			TranslateAnimator animator = new TranslateAnimator(1, 0);
			animator.setOnAnimateListener(new AnimatorListener() {
				@Override public void onStart(GLRenderer r, Renderable renderable, long diffTime) {}
				@Override public void onDetatched(Renderable renderable) {}
				@Override public void onComplete(GLRenderer r, Renderable renderable, long overTime) {
					renderable.removeFromParent();
					parent.addChild(renderable);
				}
			});
			child.setAnimatorWithStart(animator);
			parent.update(null, renderer, 1500);
			assertEquals(1, parent.getChildCount());
			assertEquals(child, parent.getChild(0));
		}
	}

	@Test
	public void segmentCollisionTakesOnlyHitsAheadOfTheMover() {
		// The mover is the vertical segment x = 0 from y = -1 to 1, moving by (10, 0). The wall at
		// x = 5 is hit after 5 of the 10, so t = 0.5 with an x-axis normal. The wall at x = -5 is
		// behind the mover, so the result is infinity, and a segment that already crosses the
		// mover gives 0.
		Line2F mover = Line2F.createLine(new Vector2F(0, -1), new Vector2F(0, 1));
		Vector2F normal = new Vector2F();
		assertEquals(0.5f, CollisionDetector.detect(mover, Line2F.createLine(new Vector2F(5, -2), new Vector2F(5, 2)), new Vector2F(10, 0), normal), E);
		assertEquals(1, Math.abs(normal.x), E);
		assertEquals(Float.POSITIVE_INFINITY, CollisionDetector.detect(mover, Line2F.createLine(new Vector2F(-5, -2), new Vector2F(-5, 2)), new Vector2F(10, 0), normal), 0);
		assertEquals(0, CollisionDetector.detect(mover, Line2F.createLine(new Vector2F(-1, 0), new Vector2F(1, 0)), new Vector2F(10, 0), normal), 0);
	}

	@Test
	public void aMovingCircleMeetsTheOtherWhenTheirEdgesTouch() {
		Circle2F mover = new Circle2F(new Vector2F(0, 0), 1);
		// Both radii are 1, so the circles touch when their centres are 2 apart. With centres 10
		// apart on x, the mover travels 8 of 10, giving 0.8; for a centre at (0, 5) and a move of
		// 7.5, it travels 3, and 3 / 7.5 = 0.4.
		assertEquals(0.8f, CollisionDetector.detect(mover, new Circle2F(new Vector2F(10, 0), 1), new Vector2F(10, 0)), E);
		assertEquals(0.4f, CollisionDetector.detect(mover, new Circle2F(new Vector2F(0, 5), 1), new Vector2F(0, 7.5f)), E);
	}

	@Test
	public void matricesAddAndSubtractEntryByEntry() {
		Matrix3F matrix = new Matrix3F(1, 2, 3, 4, 5, 6, 7, 8, 9);
		matrix.sum(new Matrix3F(9, 8, 7, 6, 5, 4, 3, 2, 1));
		// Every sum is 10, for example 1 + 9 and 5 + 5, and subtracting the first matrix again
		// leaves the second one.
		assertArrayEquals(new float[] {10, 10, 10, 10, 10, 10, 10, 10, 10}, matrix.mEntry, E);
		matrix.minus(new Matrix3F(1, 2, 3, 4, 5, 6, 7, 8, 9));
		assertArrayEquals(new float[] {9, 8, 7, 6, 5, 4, 3, 2, 1}, matrix.mEntry, E);
	}

	@Test
	public void animatorRunsBackwardsPausesAndRestores() {
		// Over the 1000 ms run, 400 ms moves the leaf to 40 and the paused 400 ms adds nothing.
		// After resuming, 700 ms brings the total to 1100 ms, which completes the run, and
		// restoring puts the leaf back at 0.
		RenderableLeaf leaf = GLEngineTest.square(1);
		TranslateAnimator animator = new TranslateAnimator(100, 0);
		animator.enableRestorePositionAfterAnimation(true);
		leaf.setAnimatorWithStart(animator);
		leaf.update(null, renderer, 400);
		animator.pause();
		leaf.update(null, renderer, 400);
		assertEquals(40, leaf.getPosition().getX(), E);
		animator.resume();
		leaf.update(null, renderer, 700);
		assertEquals(0, leaf.getPosition().getX(), E);

		animator.enableRestorePositionAfterAnimation(false);
		// Reversed, the run goes from 100 back to 0, so after 250 ms the leaf is at 75; another
		// 800 ms goes past the end, so it stops at 0.
		animator.startReverse();
		leaf.update(null, renderer, 250);
		assertEquals(75, leaf.getPosition().getX(), E);
		leaf.update(null, renderer, 800);
		assertEquals(0, leaf.getPosition().getX(), E);
		assertFalse(animator.isRunning());
	}

	/**
	 * Turns (x, y) pairs into one MotionEvent whose pointer ids are 0, 1 and so on, queues it, and
	 * draws a frame so the renderer handles the queued event before the next call.
	 */
	private void touch(TouchEventHelper helper, int action, float... xy) {
		int count = xy.length / 2;
		int[] ids = new int[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		helper.queueTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 1, 1, 0, 0, 0, 0));
		renderer.onDrawFrame(recording.gl);
	}

	@Test
	public void dragPansAndPinchZoomsTheCamera() {
		TouchEventHelper helper = new TouchEventHelper(RuntimeEnvironment.getApplication(), renderer);
		renderer.onSurfaceCreated(recording.gl, null);
		renderer.onSurfaceChanged(recording.gl, 500, 500);
		// Dragging from (250, 250) to (300, 270) moves the camera offset to (-50, 20): the x
		// change is negated and the y change is kept.
		touch(helper, MotionEvent.ACTION_DOWN, 250, 250);
		touch(helper, MotionEvent.ACTION_MOVE, 300, 270);
		touch(helper, MotionEvent.ACTION_UP, 300, 270);
		assertEquals(-50, renderer.getCamera().getOffsetX(), E);
		assertEquals(20, renderer.getCamera().getOffsetY(), E);

		// The two fingers stay centred on x = 250 throughout the pinch, so the scale reaches 1.25
		// while the offset from the drag stays at -50.
		touch(helper, MotionEvent.ACTION_DOWN, 150, 250);
		touch(helper, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250, 350, 250);
		touch(helper, MotionEvent.ACTION_MOVE, 50, 250, 450, 250);
		touch(helper, MotionEvent.ACTION_MOVE, 0, 250, 500, 250);
		touch(helper, MotionEvent.ACTION_CANCEL, 0, 250, 500, 250);
		assertEquals(1.25f, renderer.getCamera().getScale(), E);
		assertEquals(-50, renderer.getCamera().getOffsetX(), E);
	}
}
