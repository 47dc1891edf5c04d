/*
 * Starts LinePlay in a landscape 640x360 dp configuration with native graphics, so views are
 * measured and can be drawn. The first test prints the visible view tree and writes a PNG. It then
 * checks the static activity reference, the hidden splash, the GL surface held by PfQueueEvent,
 * and a single resource-copy event. The second test starts a second launcher instance that is not
 * task root. The third checks the image matrix of TopAlignedImageView directly. tearDown destroys
 * any controller and clears the recorded calls.
 */
package jp.quatenex.lineplay.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldemex.common.ui.TopAlignedImageView;
import com.veldemex.message.PfQueueEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.quatenex.testing.AppStarter;
import jp.quatenex.testing.RecordingPfQueueEvent;

/**
 * The start: launcher, splash, then LinePlay until its splash is hidden. Prints what is on screen
 * and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class, qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinePlayStartTest {
	private ActivityController<LinePlay> controller;

	@After
	public void tearDown() {
		// Stays null in the test that never starts the app.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		RecordingPfQueueEvent.calls.clear();
	}

	@Test
	public void launcherStartsTheGame() throws Exception {
		controller = AppStarter.start();
		LinePlay linePlay = controller.get();
		View decor = linePlay.getWindow().getDecorView();
		System.out.println("On screen:");
		print(decor, "  ");
		// createBitmap rejects a width or height of zero, so each side is at least 1.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory.
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());

		assertSame(linePlay, LinePlay.mActivity);
		assertEquals(View.INVISIBLE, LinePlay.main_splash.getVisibility());
		assertNotNull(linePlay.getGLSurfaceView());
		// Reads the private field by reflection to check that the same view instance was handed
		// over.
		Field view = PfQueueEvent.class.getDeclaredField("mCocos2dxGLSurfaceView");
		view.setAccessible(true);
		assertSame(linePlay.getGLSurfaceView(), view.get(PfQueueEvent.getInstance()));
		// The recorded calls are the assertion text, so a failure lists them.
		assertTrue(RecordingPfQueueEvent.calls.toString(), RecordingPfQueueEvent.named("eventResourceCopyCompleteJNI").size() == 1);
	}

	@Test
	public void aSecondLauncherStartLeavesTheRunningGame() {
		controller = AppStarter.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(controller.get(), LinePlay.class);
		ActivityController<LinePlay> copy = Robolectric.buildActivity(LinePlay.class, launcher);
		// Marks the copy as not the root of its task, the case in which create() is expected to
		// finish it.
		shadowOf(copy.get()).setIsTaskRoot(false);
		copy.create();
		assertTrue(copy.get().isFinishing());
		copy.destroy();
		// Destroying the copy must leave the static reference on the first game.
		assertSame(controller.get(), LinePlay.mActivity);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theSplashBackgroundCoversTheScreenFromTheTopOfItsImage() {
		TopAlignedImageView background = new TopAlignedImageView(RuntimeEnvironment.getApplication());
		// A 100x400 image in a 200x200 view is scaled by 200/100 = 2 to fill the width. Its height
		// becomes 800, and a translation of 0 keeps the top edge showing.
		background.setImageDrawable(new BitmapDrawable(background.getResources(), Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
		background.layout(0, 0, 200, 200);
		float[] values = new float[9];
		background.getImageMatrix().getValues(values);
		assertEquals(2, values[Matrix.MSCALE_X], 0);
		assertEquals(0, values[Matrix.MTRANS_Y], 0);
		// Setting a new drawable recomputes the matrix without a new layout. A 50x200 image scales
		// by 200/50 = 4.
		background.setImageDrawable(new BitmapDrawable(background.getResources(), Bitmap.createBitmap(50, 200, Bitmap.Config.ARGB_8888)));
		background.getImageMatrix().getValues(values);
		assertEquals(4, values[Matrix.MSCALE_X], 0);
		assertEquals(0, values[Matrix.MTRANS_Y], 0);
	}

	/**
	 * Prints only visible views, skipping a hidden view's whole subtree. Each line gives the
	 * class, the #id, any text and the size, and children are indented two more spaces.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			// Only positive ids are looked up, so View.NO_ID (-1) prints no name.
			id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (RuntimeException noName) {
			// an id made at run time has no name
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text
				+ " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
