/*
 * Drives the avatar camera and video camera screens end to end under Robolectric. The host's
 * launch call starts a screen for result, and the test builds that screen from the launched
 * intent. It then works the screen's buttons and touches, feeds the screen's result intent back to
 * the host, and checks the event the host queued for the game. Setup grants the permissions,
 * declares a back and a front camera, and empties the host's list of started activities, so the
 * started helper sees only what a test launched. A shadow camera returns a JPEG at once, and the
 * stat shadow sets the free storage the video screen sees.
 */
package jp.quatenex.lineplay.android.avatarcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.avatarcamera.View.AvatarView;
import jp.quatenex.lineplay.android.avatarcamera.View.CameraPreview;
import jp.quatenex.lineplay.android.avatarcamera.View.DrawingLayout;
import jp.quatenex.lineplay.android.avatarcamera.View.DrawingView;
import jp.quatenex.testing.Jpeg;
import jp.quatenex.testing.LinePlayCase;
import jp.quatenex.testing.RecordingPfQueueEvent;

/** The avatar camera and the video camera, from the game's command to the file path it gets back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreensTest extends LinePlayCase {
	/**
	 * Runs before each test; without it the camera screens would find no permission and no camera,
	 * and the first start read would be one made by the host itself.
	 */
	@Before
	public void prepareCamera() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Registers one camera per facing, keyed by the facing constant, so ids 0 and 1 are the
		// back and front cameras; both report an orientation of 90 degrees.
		for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(facing, info);
		}
		// Pops every pending start until none is left; otherwise the started helper would read an
		// older start and its class and request code checks would fail.
		while (shadowOf(linePlay).getNextStartedActivityForResult() != null) {
			// the start's own activities
		}
	}

	/**
	 * Idles the main looper so a launch posted by the host actually runs, then takes the oldest
	 * pending start and checks its target class, its request code and that the manifest declares
	 * the target; the returned intent is what the test builds the screen from and later answers.
	 */
	private ShadowActivity.IntentForResult started(Class<?> screen, int requestCode) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(linePlay).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		assertNotNull("not in the manifest", started.intent.resolveActivityInfo(linePlay.getPackageManager(), 0));
		return started;
	}

	/**
	 * Clicks the right-hand button of one of the app's popups; in the video test that is the
	 * button that closes the storage popup and the one that uploads.
	 */
	private static void clickRight(Dialog popup) {
		popup.findViewById(R.id.bt_right).performClick();
	}

	/** The host's camera, handing the picture callback real JPEG bytes as a device's camera does. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The real camera this shadow stands for, passed back to the JPEG callback as the camera
		 * that took the picture.
		 */
		@RealObject
		private Camera camera;

		/**
		 * Ignores the shutter and raw callbacks and calls the JPEG callback at once on the calling
		 * thread, so the picture is in place before the shutter button's click returns.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(Jpeg.bytes(480, 640), camera);
		}
	}

	/**
	 * Swaps in the JPEG-returning camera shadow for this test.
	 */
	@Test
	@Config(shadows = JpegCamera.class)
	public void avatarCameraComposesAPictureAndHandsItsFileToTheGame() throws Exception {
		File dir = linePlay.getFilesDir();
		// Two stickers, each with a left and a right 60 by 90 image written into the files
		// directory, and a default index of 1, which is why the screen opens with selectedIndex 1
		// before the grid picks index 0.
		String json = "{\"action_stickers\":["
				+ "{\"l_path\":\"" + Jpeg.write(new File(dir, "1l.png"), 60, 90) + "\",\"r_path\":\"" + Jpeg.write(new File(dir, "1r.png"), 60, 90) + "\",\"tag\":\"NEW\"},"
				+ "{\"l_path\":\"" + Jpeg.write(new File(dir, "2l.png"), 60, 90) + "\",\"r_path\":\"" + Jpeg.write(new File(dir, "2r.png"), 60, 90) + "\",\"tag\":\"LIMIT\"}],"
				+ "\"default_action_index\":1}";
		ContentResolver settings = linePlay.getContentResolver();
		// Starts with sound effects on, so the colour picker's change to 0 and back to 1 can be
		// read from the setting.
		Settings.System.putInt(settings, Settings.System.SOUND_EFFECTS_ENABLED, 1);
		linePlay.LaunchAvatarCamera(json);
		// The avatar camera must be started for result with request code 10, and the screen is
		// built from exactly that intent.
		ShadowActivity.IntentForResult launch = started(AvatarCameraActivity.class, 10);
		ActivityController<AvatarCameraActivity> controllerOfCamera = Robolectric.buildActivity(AvatarCameraActivity.class, launch.intent).setup();
		AvatarCameraActivity camera = controllerOfCamera.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ViewGroup) camera.findViewById(R.id.sv_camera)).getChildAt(0) instanceof CameraPreview);
		assertTrue(((ViewGroup) camera.findViewById(R.id.ff_avatar)).getChildAt(0) instanceof AvatarView);
		assertEquals(1, camera.selectedIndex);
		// The static running flag is set while the screen is alive and is checked again after
		// teardown, when it must be cleared.
		assertTrue(LinePlay.mCRunning);

		// The pose grid: picking the first pose selects it.
		camera.findViewById(R.id.btnAvatar).performClick();
		GridView poses = camera.findViewById(R.id.gv_avatar);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.gv_avatar_grid_layout).getVisibility());
		assertEquals(2, poses.getAdapter().getCount());
		// An item click on position 0 moves the selection from the default 1 to 0; the click
		// outside the grid then closes the grid before the sticker is touched.
		poses.performItemClick(poses.getChildAt(0), 0, 0);
		assertEquals(0, camera.selectedIndex);
		camera.findViewById(R.id.btnOutSideOfGrid).performClick();

		// A tap on the sticker turns the avatar to its other side.
		AvatarView sticker = (AvatarView) ((ViewGroup) camera.findViewById(R.id.ff_avatar)).getChildAt(0);
		// Kept so the drawable can be compared by identity: the tap must put a different drawable
		// in the view.
		Object side = sticker.getDrawable();
		// a frame on the screen: the sticker is drawn where it will be touched
		sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)));
		float cx = sticker.getWidth() / 2f;
		float cy = sticker.getHeight() / 2f;
		// Down and up at the same centre point, 50 ms apart with no move in between, make a tap
		// rather than a drag.
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, cx, cy, 0));
		assertNotSame(side, sticker.getDrawable());

		// Drawing: a colour from the picker becomes the pen's (touch sounds muted while touched),
		// the eraser hides the pen dot.
		camera.findViewById(R.id.btnDraw).performClick();
		// Lets work posted by the draw button run before the board is measured and touched.
		shadowOf(Looper.getMainLooper()).idle();
		DrawingLayout drawing = camera.findViewById(R.id.layout_drawing);
		assertTrue(drawing.isbDrawingMode());
		DrawingView board = camera.findViewById(R.id.paint_board_view);
		// A stroke starts where the finger went down, not where the last one ended.
		float sx = board.getWidth() / 2f;
		float sy = board.getHeight() / 2f;
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sx, sy, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, sx + 40, sy, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, sx + 40, sy, 0));
		Bitmap strokes = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(strokes));
		// The pixel 10 px right of the down point lies on the 40 px segment from (sx, sy) to (sx +
		// 40, sy), so it has the pen colour only if the stroke began at the down point.
		assertEquals(board.getPenColor(), strokes.getPixel((int) sx + 10, (int) sy));
		int pen = board.getPenColor();
		View colors = camera.findViewById(R.id.ivColor);
		// The touch goes to the picker at the centre of the colour image, computed in screen
		// coordinates from the image's on-screen location.
		int[] at = new int[2];
		colors.getLocationOnScreen(at);
		float x = at[0] + colors.getWidth() / 2f;
		float y = at[1] + colors.getHeight() / 2f;
		View picker = camera.findViewById(R.id.colorPickerView);
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Read between down and up: the setting is 0 only while the finger is on the picker, and
		// the up event restores the 1 set at the start.
		assertEquals(0, Settings.System.getInt(settings, Settings.System.SOUND_EFFECTS_ENABLED));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, Settings.System.getInt(settings, Settings.System.SOUND_EFFECTS_ENABLED));
		// The colour under the touch replaces the pen colour saved before it.
		assertNotEquals(pen, board.getPenColor());
		camera.findViewById(R.id.btnDrawErase).performClick();
		// Choosing the eraser shows the draw-again button; completing then leaves drawing mode.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.btnDrawAgain).getVisibility());
		camera.findViewById(R.id.btnDrawComplete).performClick();
		assertFalse(drawing.isbDrawingMode());

		// Shooting shows the picture to combine; back returns to the preview.
		camera.findViewById(R.id.btnTakePicture).performClick();
		ImageView combined = camera.findViewById(R.id.iv_combine);
		assertEquals(View.VISIBLE, combined.getVisibility());
		assertNotNull(combined.getDrawable());
		camera.findViewById(R.id.btnCombineBack).performClick();
		assertEquals(View.INVISIBLE, combined.getVisibility());

		// A gallery picture in place of the shot, then confirm: the composed picture's file goes back.
		camera.findViewById(R.id.btnGallery).performClick();
		// The gallery button starts a pick activity for result from the camera screen; answering
		// it with the URI of an 800 by 600 file puts the combine image back on screen.
		ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = Jpeg.write(new File(dir, "gallery.jpg"), 800, 600);
		shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(View.VISIBLE, combined.getVisibility());
		// Confirm finishes the screen with the composed picture saved as AvatarCamera.png in the
		// files directory, decodable as a bitmap, plus thumbnail.jpg and image.jpg beside it.
		camera.findViewById(R.id.btnConfirm).performClick();
		assertTrue(camera.isFinishing());
		String path = dir + "/AvatarCamera.png";
		assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra("filepath"));
		assertNotNull(BitmapFactory.decodeFile(path));
		assertTrue(new File(dir, "thumbnail.jpg").exists() && new File(dir, "image.jpg").exists());
		// Running the screen down to destroy is what clears the running flag.
		controllerOfCamera.pause().stop().destroy();
		assertFalse(LinePlay.mCRunning);

		// The screen's own result intent goes back to the host under the launch intent, and the
		// host queues exactly one AvatarCameraFinish event carrying the same path.
		shadowOf(linePlay).receiveResult(launch.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("AvatarCameraFinish(" + path + ")"), RecordingPfQueueEvent.named("AvatarCameraFinish"));
	}

	@Test
	public void avatarCameraWithoutStickersStillOpens() {
		// An empty JSON object still builds the screen, with no sticker view in the avatar frame.
		linePlay.LaunchAvatarCamera("{}");
		ShadowActivity.IntentForResult launch = started(AvatarCameraActivity.class, 10);
		AvatarCameraActivity camera = Robolectric.buildActivity(AvatarCameraActivity.class, launch.intent).setup().get();
		assertEquals(0, ((ViewGroup) camera.findViewById(R.id.ff_avatar)).getChildCount());
	}

	@Test
	public void videoCameraRecordsAndHandsTheFileToTheGame() {
		linePlay.LaunchVideoCamera();
		// The video camera is started for result with request code 11.
		ShadowActivity.IntentForResult launch = started(VideoCameraActivity.class, 11);
		ActivityController<VideoCameraActivity> camera = Robolectric.buildActivity(VideoCameraActivity.class, launch.intent).setup();
		VideoCameraActivity video = camera.get();

		// With 30 MB or less free, the storage popup comes instead of a recording.
		View shutter = video.findViewById(R.id.btnTakeVideo);
		// With the default 4096-byte block, 7680 blocks are 31,457,280 bytes, exactly 30 MiB, so
		// this is the boundary case that must still be refused.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 7680, 7680, 7680);
		shutter.performClick();
		assertEquals(View.GONE, video.findViewById(R.id.video_Rec_Layout).getVisibility());
		Dialog full = ShadowDialog.getLatestDialog();
		// The popup text is compared to the string resource, and the popup's right button only
		// closes it, so the screen stays open.
		assertEquals(video.getString(R.string.ui_string_3314), ((TextView) full.findViewById(R.id.tv_content)).getText().toString());
		clickRight(full);
		assertFalse(video.isFinishing());

		// 50000 available blocks are 204,800,000 bytes, well over the limit, so the same click now
		// starts recording.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		shutter.performClick();
		// The recorder is read from the screen's mRecorder field; it must be recording to
		// output.mp4 in the files directory with H.264 video.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(video, "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(linePlay.getFilesDir() + "/output.mp4", recorder.getOutputPath());
		assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_Rec_Layout).getVisibility());
		// Advancing the looper clock by 3 seconds lets the timer's posted updates run, giving
		// minutes and seconds as two digits each around a spaced colon.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals("00 : 03", ((TextView) video.findViewById(R.id.rec_time)).getText().toString());
		// A second click on the same button stops recording, hides the recording layout and leaves
		// the upload popup as the latest dialog.
		shutter.performClick();
		assertEquals(View.GONE, video.findViewById(R.id.video_Rec_Layout).getVisibility());

		// The upload popup: upload ends the screen with the recorded file.
		clickRight(ShadowDialog.getLatestDialog());
		// Upload finishes the screen with RESULT_OK; handing that result to the host queues
		// VideoCameraFinish with the output path.
		assertTrue(video.isFinishing());
		Intent result = shadowOf(video).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		shadowOf(linePlay).receiveResult(launch.intent, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("VideoCameraFinish(" + linePlay.getFilesDir() + "/output.mp4)"),
				RecordingPfQueueEvent.named("VideoCameraFinish"));
	}
}
