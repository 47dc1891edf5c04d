/*
 * Tests how the GL engine builds and transforms a scene graph, runs path, group, repeat and loop
 * animators on elapsed time, steps rectangle physics to a collision and bounce, and renders a
 * frame and delivers touches to the picked renderable. The helpers build red square leaves, apply
 * a Position's matrix to a point, and call update a given number of times with a fixed time step,
 * so every expected position can be worked out from time alone. The renderer field is passed to
 * each update and is set up with RecordingGL only where a frame is drawn.
 */
package jp.quatenex.lineplay.android.opengl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quatenex.lineplay.android.opengl.TestActivity;
import jp.quatenex.lineplay.android.opengl.animator.ArcAnimator;
import jp.quatenex.lineplay.android.opengl.animator.ConcurrentAnimatorGroup;
import jp.quatenex.lineplay.android.opengl.animator.LinearAnimatorGroup;
import jp.quatenex.lineplay.android.opengl.animator.LoopAnimator;
import jp.quatenex.lineplay.android.opengl.animator.PathAnimator;
import jp.quatenex.lineplay.android.opengl.animator.RepeatAnimator;
import jp.quatenex.lineplay.android.opengl.animator.TranslateAnimator;
import jp.quatenex.lineplay.android.opengl.math.Bezier;
import jp.quatenex.lineplay.android.opengl.math.CatmullRom;
import jp.quatenex.lineplay.android.opengl.math.Color4F;
import jp.quatenex.lineplay.android.opengl.math.PathPoint;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;
import jp.quatenex.lineplay.android.opengl.math.Vector3F;
import jp.quatenex.lineplay.android.opengl.physics.Collision;
import jp.quatenex.lineplay.android.opengl.physics.PhysicalField;
import jp.quatenex.lineplay.android.opengl.physics.rectbound.RectPhysicalObj;
import jp.quatenex.lineplay.android.opengl.physics.rectbound.RectPhysicalWorld;
import jp.quatenex.lineplay.android.opengl.util.RenderableCreator;

@RunWith(RobolectricTestRunner.class)
public class GLEngineTest {
	/**
	 * This tolerance is also imported by GLEngineRulesTest; Z_AXIS is the axis for rotations in
	 * the plane.
	 */
	static final float E = 1e-3f;
	static final Vector3F Z_AXIS = new Vector3F(0, 0, 1);
	final GLRenderer renderer = new GLRenderer();

	static RenderableLeaf square(float size) {
		return RenderableCreator.createRenderableLeaf(new Color4F(1, 0, 0, 1), size, size);
	}

	static Vector2F transform(Position position, float x, float y) {
		Vector2F out = new Vector2F();
		position.mMatrix.beMultified(new Vector2F(x, y), out);
		return out;
	}

	static void assertAt(float x, float y, Vector2F actual) {
		assertEquals(x, actual.x, E);
		assertEquals(y, actual.y, E);
	}

	/**
	 * Calls update the given number of times with the same step, so the total time is millis times
	 * times.
	 */
	void step(Renderable renderable, long millis, int times) {
		for (int i = 0; i < times; i++) renderable.update(null, renderer, millis);
	}

	static Vector2F at(Renderable renderable) {
		return new Vector2F(renderable.getPosition().getX(), renderable.getPosition().getY());
	}

	@Test
	public void buildsSceneGraphAndTransformsPositions() {
		RenderableGroup root = new RenderableGroup();
		RenderableNode node = new RenderableNode();
		// The node is at (10, 5) and the leaf at (2, 3) inside it, so the leaf's world position is
		// (12, 8).
		RenderableLeaf leaf = square(10);
		leaf.setId("leaf");
		root.addChild(node);
		node.addChild(leaf);
		node.getPosition().set(10, 5);
		leaf.getPosition().set(2, 3);

		assertSame(leaf, root.findRenderable("leaf"));
		Vector2F world = new Vector2F();
		leaf.convertToWorldSpace2D(world);
		assertAt(12, 8, world);

		// a quarter turn about the pivot (1, 0): the pivot stays, the origin swings below it
		node.getPosition().rotateFromPivot((float) (Math.PI / 2), Z_AXIS, new Vector3F(1, 0, 0));
		// Turning the offset (-1, 0) from the pivot by a quarter turn gives (0, -1), so the origin
		// lands at (10, 5) + (1, 0) + (0, -1) = (11, 4).
		assertAt(11, 5, transform(node.getPosition(), 1, 0));
		assertAt(11, 4, transform(node.getPosition(), 0, 0));
		// a turn in place, then a scale along the turned axis
		leaf.getPosition().rotate((float) (Math.PI / 2), Z_AXIS);
		leaf.getPosition().setScale(2);
		// The point (1, 0) turns to (0, 1), is scaled to (0, 2), and is moved to (2, 3) + (0, 2) =
		// (2, 5).
		assertAt(2, 5, transform(leaf.getPosition(), 1, 0));

		// The clone is deep: the copied leaf is a new object whose parent chain leads to the
		// copied root, and it keeps the same transform.
		RenderableGroup copy = root.clone();
		Renderable copiedLeaf = copy.findRenderable("leaf");
		assertNotSame(leaf, copiedLeaf);
		assertSame(copy, copiedLeaf.getParent().getParent());
		assertAt(2, 5, transform(copiedLeaf.getPosition(), 1, 0));
	}

	@Test
	public void animatesAlongPathsAndInGroupsByTime() {
		RenderableLeaf bezier = square(1);
		// A path takes 1000 ms. At 500 ms, the curve from (0, 0) through control (50, 100) to
		// (100, 0) gives x = 0.5·50 + 0.25·100 = 50 and y = 2·0.25·100 = 50.
		bezier.setAnimatorWithStart(new PathAnimator(new Bezier(0, 0, 50, 100, 100, 0)));
		step(bezier, 500, 1);
		assertAt(50, 50, at(bezier));
		step(bezier, 500, 1);
		assertAt(100, 0, at(bezier));

		RenderableLeaf catmullRom = square(1);
		catmullRom.setAnimatorWithStart(new PathAnimator(new CatmullRom(new ArrayList<>(Arrays.asList(
				new PathPoint(0, 0), new PathPoint(100, 0), new PathPoint(200, 0))))));
		// Halfway along three evenly spaced points is about the middle one, within 1; a path of a
		// single point keeps the leaf on that point.
		step(catmullRom, 500, 1);
		assertEquals(100, catmullRom.getPosition().getX(), 1);
		RenderableLeaf still = square(1);
		still.setAnimatorWithStart(new PathAnimator(new CatmullRom(new ArrayList<>(Arrays.asList(new PathPoint(30, 40))))));
		step(still, 500, 1);
		assertAt(30, 40, at(still));

		RenderableLeaf arc = square(1);
		arc.setAnimatorWithStart(new ArcAnimator(new PathAnimator()));
		step(arc, 1000, 1);
		assertAt(-180, -60, at(arc));
		// After the first second the arc animator is still running, and later steps move x up from
		// -180.
		step(arc, 1, 1);
		step(arc, 500, 1);
		assertTrue(arc.getAnimator().isRunning() && arc.getPosition().getX() > -180);

		RenderableLeaf linear = square(1);
		LinearAnimatorGroup sequence = new LinearAnimatorGroup();
		sequence.add(new TranslateAnimator(100, 0));
		sequence.add(new TranslateAnimator(0, 50));
		linear.setAnimatorWithStart(sequence);
		// The two steps run one after the other, 1000 ms each: at 1500 ms the first has finished
		// at x 100 and the second is halfway at y 25. At 2100 ms both have finished.
		step(linear, 500, 3);
		assertAt(100, 25, at(linear));
		step(linear, 600, 1);
		assertAt(100, 50, at(linear));
		assertFalse(sequence.isRunning());

		RenderableLeaf repeated = square(1);
		repeated.setAnimatorWithStart(new RepeatAnimator(new TranslateAnimator(10, 0), 3));
		// Eleven steps of 300 ms make 3300 ms, which is more than three 1000 ms runs, so the leaf
		// stops at 3 × 10 = 30.
		step(repeated, 300, 11);
		assertEquals(30, repeated.getPosition().getX(), E);
		assertFalse(repeated.getAnimator().isRunning());

		RenderableLeaf looped = square(1);
		looped.setAnimatorWithStart(new LoopAnimator(new TranslateAnimator(10, 0)));
		// Loop runs add up rather than restart from the same place: 2500 ms gives two and a half
		// runs of 10, which is 25, and the loop keeps running.
		step(looped, 500, 5);
		assertEquals(25, looped.getPosition().getX(), E);
		assertTrue(looped.getAnimator().isRunning());

		RenderableLeaf together = square(1);
		ConcurrentAnimatorGroup both = new ConcurrentAnimatorGroup();
		TranslateAnimator slow = new TranslateAnimator(0, 10);
		slow.setDuration(2000);
		both.add(new TranslateAnimator(10, 0));
		both.add(slow);
		together.setAnimatorWithStart(both);
		// At 1500 ms the 1000 ms x move has finished while the 2000 ms y move is at 0.75 × 10 =
		// 7.5; at 2100 ms both have finished.
		step(together, 500, 3);
		assertAt(10, 7.5f, at(together));
		assertTrue(both.isRunning());
		step(together, 600, 1);
		assertAt(10, 10, at(together));
		assertFalse(both.isRunning());
	}

	@Test
	public void stepsPhysicsAndBouncesOnCollision() {
		RenderableGroup root = new RenderableGroup();
		RenderableLeaf mover = square(10);
		RenderableLeaf wall = square(10);
		// the wall's place in the world is its shelf's move plus its own
		RenderableGroup shelf = new RenderableGroup();
		// The wall ends up at x = 20 + 5 = 25. With both squares 10 wide, the gap between their
		// edges is 25 − 10 = 15.
		shelf.getPosition().set(20, 2);
		wall.getPosition().set(5, 0);
		root.addChild(mover);
		root.addChild(shelf);
		shelf.addChild(wall);

		RectPhysicalWorld world = (RectPhysicalWorld) renderer.createPhysicalWorld();
		RectPhysicalObj moving = world.makePhysicalObj(mover);
		RectPhysicalObj still = world.makePhysicalObj(wall);
		world.addPhysicalObj(moving);
		world.addPhysicalObj(still);
		PhysicalField field = new PhysicalField();
		// A force of 0.02 per millisecond applied for 1000 ms gives a velocity of 20 along x, so
		// the mover closes the 15 gap at t = 15 / 20 = 0.75.
		field.addContinuousForcePerMilliSec(0.02f, 0);
		Vector2F velocity = new Vector2F();
		field.applyForce(velocity, 1000);
		moving.setVelocity(velocity);
		world.updatePhysicalObj(moving);
		world.updatePhysicalObj(still);

		Collision hit = world.detectCollision(moving);
		assertSame(still, hit.dstObj);
		assertEquals(0.75f, hit.t, E);
		assertEquals(1, Math.abs(hit.normal.x), E);
		// equal weights, full elasticity: 15 of the 20 is travelled, the rest is handed over
		world.calcAfterVelocity(moving, still, hit.t, hit.normal, 0);
		assertAt(15, 0, moving.getVelocity());
		assertAt(5, 0, still.getVelocity());
	}

	@Test
	public void rendersFrameAndPicksTouchedRenderable() {
		RecordingGL recording = new RecordingGL();
		RenderableGroup root = new RenderableGroup();
		RenderableLeaf left = square(20);
		RenderableLeaf right = square(20);
		left.getPosition().set(-25, 0);
		right.getPosition().set(25, 0);
		root.addChild(left);
		root.addChild(right);
		List<String> seen = new ArrayList<>();
		OnGLTouchListener listener = (r, event, picked) -> seen.add(event.getAction() + (picked == left ? " left" : " right"));
		left.setOnTouchListener(listener);
		right.setOnTouchListener(listener);
		renderer.setRenderable(root);

		renderer.onSurfaceCreated(recording.gl, null);
		renderer.onSurfaceChanged(recording.gl, 100, 100);
		renderer.onDrawFrame(recording.gl);
		// Each of the two squares is drawn with one glDrawElements call.
		assertEquals(2, recording.count("glDrawElements"));

		// (75, 50) on the screen is (25, 0) in the world; the UP goes to the held target wherever it is
		renderer.queueTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75, 50, 0));
		renderer.queueTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		renderer.onDrawFrame(recording.gl);
		renderer.queueTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		renderer.onDrawFrame(recording.gl);
		// The actions recorded are 0 for DOWN and 1 for UP, and both go to the right square. The
		// later DOWN at (50, 50) maps to world (0, 0), which lies between the squares, so nothing
		// is picked and no object is left held.
		assertEquals(Arrays.asList("0 right", "1 right"), seen);
		assertFalse(renderer.hasTouchedObject());
	}

	@Test
	public void opensTestActivity() {
		Application application = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(application, TestActivity.class);
		// TestActivity must resolve from the manifest and get through setup without finishing.
		assertNotNull(application.getPackageManager().resolveActivity(intent, 0));
		assertFalse(Robolectric.buildActivity(TestActivity.class, intent).setup().get().isFinishing());
	}
}
