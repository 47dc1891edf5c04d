/*
 * Drives LinePlay's picture commands under Robolectric and checks what reaches the game through
 * the events RecordingPfQueueEvent records. Each test issues a command such as doTakePhotoAction
 * or doTakeAlbumAction and takes the activity it started with nextForResult. It then plays the
 * other app's side, by writing a JPEG or by building the app's own screens from the started
 * intent, and feeds the result back with receiveResult. The tests share the linePlay activity from
 * LinePlayCase and the static RecordingPfQueueEvent.calls list, which a test clears before a
 * second scenario so later event checks see only that scenario. Written files are checked by their
 * decoded bounds through assertFits.
 */
package jp.quatenex.lineplay.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectActivity;
import jp.quatenex.lineplay.android.profile.ProfileImageActivity;
import jp.quatenex.lineplay.android.profile.ProfileImageConfirmActivity;
import jp.quatenex.lineplay.android.util.LinePlayUtil;
import jp.quatenex.testing.Jpeg;
import jp.quatenex.testing.LinePlayCase;
import jp.quatenex.testing.RecordingPfQueueEvent;

/** The picture commands of the game: camera, album, photo library, thumbnail, LINE Camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest extends LinePlayCase {
	/**
	 * Runs before each test; the grants let the camera, storage and audio checks pass, except
	 * where a test denies CAMERA itself.
	 */
	@Before
	public void grantMediaPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		// Drains every for-result start recorded so far, so nextForResult in a test returns what
		// the test's own command started rather than a leftover from launching linePlay.
		while (shadowOf(linePlay).getNextStartedActivityForResult() != null) {
			// the start's own activities
		}
	}

	/**
	 * Returns the next activity linePlay started for result and fails the test when there is none;
	 * idle() runs first so a start the command queued is recorded before it is read.
	 */
	private ShadowActivity.IntentForResult nextForResult() {
		idle();
		ShadowActivity.IntentForResult started = shadowOf(linePlay).getNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		return started;
	}

	@Test
	public void takePhotoWritesTheImagesAndHandsThePathToTheGame() throws Exception {
		// Type 0 is the plain shot; its intent must carry the expected request code and a content
		// URI under the app's file-provider authority.
		linePlay.doTakePhotoAction(0);
		ShadowActivity.IntentForResult capture = nextForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(971902, capture.requestCode);
		// The camera app writes its picture where EXTRA_OUTPUT points, through the file provider.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("jp.quatenex.lineplay.android.provider", output.getAuthority());
		try (OutputStream out = linePlay.getContentResolver().openOutputStream(output)) {
			out.write(Jpeg.bytes(1600, 1200));
		}
		// The result data is null, so the app has to find the picture through the output URI it
		// chose, not through the result intent.
		shadowOf(linePlay).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();

		// The game gets the path of the shrunk copy and the command type; assertFits takes height
		// before width, so image.jpg must be at most 1024 on each side and the thumbnail at most
		// 100 high and 250 wide.
		String image = linePlay.getFilesDir() + "/image.jpg";
		assertEquals(Arrays.asList("OnPictureNotifyJNI(" + image + ", 0)"), RecordingPfQueueEvent.named("OnPictureNotifyJNI"));
		assertFits(image, 1024, 1024);
		assertFits(linePlay.getFilesDir() + "/thumbnail.jpg", 100, 250);
		// The callback type is back to -1 once the result is handled; the next doTakePhotoAction
		// below then starts a new capture.
		assertEquals(-1, LinePlay.CameraCallbackType);

		// A camera that wrote nothing: the upload failure is shown and the game hears nothing.
		RecordingPfQueueEvent.calls.clear();
		linePlay.doTakePhotoAction(4);
		ShadowActivity.IntentForResult empty = nextForResult();
		// Deleting the file behind EXTRA_OUTPUT leaves the app an OK result with no picture to
		// read.
		linePlay.getContentResolver().delete(empty.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null);
		shadowOf(linePlay).receiveResult(empty.intent, Activity.RESULT_OK, null);
		idle();
		// This case shows only as a toast; the empty event list shows the game was not called with
		// a missing file.
		assertEquals(linePlay.getString(R.string.diary_upload_fail_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(0, RecordingPfQueueEvent.named("OnPictureNotifyJNI").size());

		// For a new avatar the camera app hands back only a small picture, in the "data" extra.
		ResolveInfo cameraApp = new ResolveInfo();
		cameraApp.activityInfo = new ActivityInfo();
		cameraApp.activityInfo.packageName = "camera.app";
		cameraApp.activityInfo.name = "Camera";
		// A resolvable camera activity is registered before type 2; its intent then carries no
		// extras, so there is no EXTRA_OUTPUT and the picture must come back as a Bitmap.
		shadowOf(linePlay.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
		linePlay.doTakePhotoAction(2);
		ShadowActivity.IntentForResult small = nextForResult();
		assertNull(small.intent.getExtras());
		// The camera app also files its shot in the media store, as device camera apps do.
		ContentValues filed = new ContentValues();
		filed.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.jpg");
		filed.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
		linePlay.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filed);
		// The decoded shot goes in the "data" extra; assertFits(thumbnail, 160, 120) below bounds
		// it by 160 high and 120 wide, not by the 100-by-250 thumbnail bound of type 0.
		Bitmap shot = BitmapFactory.decodeByteArray(Jpeg.bytes(120, 160), 0, Jpeg.bytes(120, 160).length);
		shadowOf(linePlay).receiveResult(small.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		idle();
		String thumbnail = linePlay.getFilesDir() + "/thumbnail.jpg";
		// For type 2 the thumbnail path, not image.jpg, reaches the game.
		assertEquals(Arrays.asList("OnPictureNotifyJNI(" + thumbnail + ", 2)"), RecordingPfQueueEvent.named("OnPictureNotifyJNI"));
		assertFits(thumbnail, 160, 120);
	}

	@Test
	public void cameraPermissionDenialFreesTheCommandAndAGrantOpensTheCamera() {
		// Only CAMERA is denied, so the request must name that one permission and use request code
		// 104.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		linePlay.doTakePhotoAction(0);
		ShadowActivity.PermissionsRequest asked = shadowOf(linePlay).getLastRequestedPermission();
		assertEquals(104, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
		// Calling the activity's callback with DENIED plays the user's refusal without any system
		// dialog.
		linePlay.onRequestPermissionsResult(104, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		idle();
		// A refusal shows CustomAlertPop; the ACTION_REQUEST_PERMISSIONS start read next is the
		// permission request itself as Robolectric records it, and nothing else follows, so no
		// camera opens.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertPop && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextForResult().intent.getAction());
		assertNull(shadowOf(linePlay).getNextStartedActivityForResult());

		// The denial freed the command: a new try asks again.
		linePlay.doTakePhotoAction(0);
		// A fresh PermissionsRequest object shows that the second call asked again instead of
		// being dropped.
		assertNotSame(asked, shadowOf(linePlay).getLastRequestedPermission());
		asked = shadowOf(linePlay).getLastRequestedPermission();
		assertEquals(104, asked.requestCode);
		// The grant is made before the callback reports it, so the permission state and the
		// callback agree when the capture intent is started.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		linePlay.onRequestPermissionsResult(104, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextForResult().intent.getAction());
	}

	@Test
	public void diaryAlbumPickIsShownThenSentAndItsBackReopensTheAlbum() throws Exception {
		// Album type 5 opens the system picker and uses the type itself as the request code.
		linePlay.doTakeAlbumAction(5);
		ShadowActivity.IntentForResult pick = nextForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(5, pick.requestCode);
		Uri picked = galleryPicture("picked.jpg");
		// The picked content URI leads to DiaryImageSelectActivity, started for result;
		// assertRegistered checks that the screen has a manifest entry to resolve against.
		shadowOf(linePlay).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult select = nextForResult();
		assertEquals(DiaryImageSelectActivity.class.getName(), select.intent.getComponent().getClassName());
		assertRegistered(select.intent);

		// Back on the select screen: the album opens again under the same request.
		DiaryImageSelectActivity back = Robolectric.buildActivity(DiaryImageSelectActivity.class, select.intent).setup().get();
		back.findViewById(R.id.btn_back).performClick();
		shadowOf(linePlay).receiveResult(select.intent, shadowOf(back).getResultCode(), null);
		ShadowActivity.IntentForResult again = nextForResult();
		assertEquals(Intent.ACTION_PICK, again.intent.getAction());
		assertEquals(5, again.requestCode);

		// Next: the image and its thumbnail are written and the image path reaches the game.
		DiaryImageSelectActivity next = Robolectric.buildActivity(DiaryImageSelectActivity.class, select.intent).setup().get();
		assertNotNull(((ImageView) next.findViewById(R.id.img)).getDrawable());
		next.findViewById(R.id.btn_next).performClick();
		idle();
		String image = linePlay.getFilesDir() + "/image.jpg";
		assertEquals(Arrays.asList("OnPictureNotifyJNI(" + image + ", 5)"), RecordingPfQueueEvent.named("OnPictureNotifyJNI"));
		assertFits(image, 1024, 1024);
		// The screen finishes itself after Next, and relaying its result afterwards starts
		// nothing, so a successful pick does not reopen the picker.
		assertTrue(next.isFinishing());
		shadowOf(linePlay).receiveResult(select.intent, shadowOf(next).getResultCode(), null);
		idle();
		assertNull(shadowOf(linePlay).getNextStartedActivityForResult());

		// For a new avatar (type 3) only the thumbnail is written and handed over.
		RecordingPfQueueEvent.calls.clear();
		// The intent is copied with "type" overridden to 3 so that the same screen runs the avatar
		// path.
		DiaryImageSelectActivity avatar = Robolectric.buildActivity(DiaryImageSelectActivity.class,
				new Intent(select.intent).putExtra("type", 3)).setup().get();
		avatar.findViewById(R.id.btn_next).performClick();
		idle();
		String thumbnail = linePlay.getFilesDir() + "/thumbnail.jpg";
		assertEquals(Arrays.asList("OnPictureNotifyJNI(" + thumbnail + ", 3)"), RecordingPfQueueEvent.named("OnPictureNotifyJNI"));
		assertFits(thumbnail, 100, 250);
	}

	@Test
	public void profileAlbumPickIsCroppedConfirmedAndSent() throws Exception {
		linePlay.doTakeAlbumAction(9);
		ShadowActivity.IntentForResult pick = nextForResult();
		assertEquals(9, pick.requestCode);
		// With type 9 the picked URI leads to ProfileImageActivity through a plain start, so it is
		// read with getNextStartedActivity, not from the for-result queue.
		shadowOf(linePlay).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture("face.jpg")));
		idle();
		Intent crop = shadowOf(linePlay).getNextStartedActivity();
		assertEquals(ProfileImageActivity.class.getName(), crop.getComponent().getClassName());
		assertRegistered(crop);

		// Back on the crop screen: the next album cancel opens the album again, once.
		ProfileImageActivity back = Robolectric.buildActivity(ProfileImageActivity.class, crop).setup().get();
		back.findViewById(R.id.btn_back).performClick();
		assertTrue(back.isFinishing());
		linePlay.doTakeAlbumAction(9);
		ShadowActivity.IntentForResult reopened = nextForResult();
		// A canceled pick is answered by one more picker under the same code 9; nextForResult
		// fails if none started.
		shadowOf(linePlay).receiveResult(reopened.intent, Activity.RESULT_CANCELED, null);
		assertEquals(9, nextForResult().requestCode);

		// Next: the framed square is saved and confirmed, then its path reaches the game.
		ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class, crop).setup().get();
		profile.findViewById(R.id.btn_next).performClick();
		// Next starts the confirm screen from the crop screen itself, so the start is read from
		// shadowOf(profile).
		ShadowActivity.IntentForResult confirm = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(ProfileImageConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
		assertRegistered(confirm.intent);
		// The crop is written under a fixed name in the app temp folder; decoding only its bounds
		// checks for a positive, square size without loading pixels.
		String cropped = LinePlayUtil.getAppTempFolderPath() + "profile_gallary_crop.jpg";
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cropped, size);
		assertTrue(size.outWidth > 0 && size.outWidth == size.outHeight);
		ProfileImageConfirmActivity ok = Robolectric.buildActivity(ProfileImageConfirmActivity.class, confirm.intent).setup().get();
		assertNotNull(((ImageView) ok.findViewById(R.id.img)).getDrawable());
		ok.findViewById(R.id.btn_next).performClick();
		// The confirm screen's result goes to the crop screen, which sends the cropped path with
		// type 9 to the game and finishes.
		shadowOf(profile).receiveResult(confirm.intent, shadowOf(ok).getResultCode(), null);
		idle();
		assertEquals(Arrays.asList("OnPictureNotifyJNI(" + cropped + ", 9)"), RecordingPfQueueEvent.named("OnPictureNotifyJNI"));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void profileCameraShotIsCroppedSentAndKeptInTheAppFolder() throws Exception {
		linePlay.doTakePhotoAction(8);
		ShadowActivity.IntentForResult capture = nextForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// For type 8 the request code is the type itself, unlike the 971902 used for type 0.
		assertEquals(8, capture.requestCode);
		try (OutputStream out = linePlay.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(Jpeg.bytes(900, 1200));
		}
		shadowOf(linePlay).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();
		Intent crop = shadowOf(linePlay).getNextStartedActivity();
		// The crop screen gets the type as its "type" extra; the read defaults to 0, so 8 proves
		// the type was passed on.
		assertEquals(8, crop.getIntExtra("type", 0));
		ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class, crop).setup().get();
		profile.findViewById(R.id.btn_next).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(profile).getNextStartedActivityForResult();
		// RESULT_OK is delivered straight to the crop screen without building the confirm screen.
		shadowOf(profile).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		idle();
		String cropped = LinePlayUtil.getAppTempFolderPath() + "profile_gallary_crop.jpg";
		assertEquals(Arrays.asList("OnPictureNotifyJNI(" + cropped + ", 8)"), RecordingPfQueueEvent.named("OnPictureNotifyJNI"));
		// Exactly one file named by digits and .jpg remains in the app folder, with the crop's
		// length, so the shot sent to the game is also kept there.
		File[] kept = new File(LinePlayUtil.getAppFolderPath()).listFiles((dir, name) -> name.matches("[0-9]+\\.jpg"));
		assertEquals(1, kept.length);
		assertEquals(new File(cropped).length(), kept[0].length());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void photoLibrarySaveAndDeleteAndThumbnail() throws Exception {
		String source = Jpeg.write(new File(linePlay.getFilesDir(), "shot.jpg"), 2000, 1000).getPath();
		// An empty name with false saves into the photo library under a generated name starting
		// with lineplay_, with the source's exact byte length.
		assertTrue(linePlay.ImageSaveToPhotoLib(source, "", false));
		File[] saved = new File(FileUtils.getPhotoLibPath()).listFiles((dir, name) -> name.startsWith("lineplay_"));
		assertEquals(1, saved.length);
		assertEquals(new File(source).length(), saved[0].length());
		// A given name with true saves to the temp folder instead, along with a .nomedia file,
		// which keeps the media scanner out of that folder.
		assertTrue(linePlay.ImageSaveToPhotoLib(source, "kept.jpg", true));
		File temp = new File(FileUtils.getPhotoLibTempPath(), "kept.jpg");
		assertTrue(temp.exists());
		assertTrue(new File(FileUtils.getPhotoLibTempPath(), ".nomedia").exists());
		// A missing source makes the save return false.
		assertFalse(linePlay.ImageSaveToPhotoLib(source + ".missing", "", false));

		// A temp copy is deleted as a file; a library picture through its media store row.
		assertTrue(linePlay.ImageDeleteToPhotoLib("kept.jpg", true));
		assertFalse(temp.exists());
		// MediaRows is registered under the media store authority for the rest of this test, so
		// the library delete below has a row to find for the saved file's path.
		MediaRows media = new MediaRows(saved[0].getPath());
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		assertTrue(linePlay.ImageDeleteToPhotoLib(saved[0].getName(), false));
		// The delete goes to the row's own URI, the external images URI with id 42 appended from
		// the cursor.
		assertEquals(Arrays.asList(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 42)), media.deleted);

		// makeThumbnail writes both sizes from the source and reports through
		// OnThumbnailNotifyJNI, which carries no path.
		linePlay.makeThumbnail(source);
		idle();
		assertFits(linePlay.getFilesDir() + "/thumbnail.jpg", 100, 250);
		assertFits(linePlay.getFilesDir() + "/image.jpg", 1024, 1024);
		assertEquals(Arrays.asList("OnThumbnailNotifyJNI()"), RecordingPfQueueEvent.named("OnThumbnailNotifyJNI"));
	}

	@Test
	public void lineCameraPictureGoesToTheDiaryAndAStickerIsSent() throws Exception {
		// The camera app counts as installed only once a package named LINE_CAMERA_PACKAGE_NAME is
		// known to the package manager; it is given a versionName that IsValidLineCameraVersion
		// accepts.
		assertFalse(linePlay.IsInstallLineCameraApp());
		PackageInfo lineCamera = new PackageInfo();
		lineCamera.packageName = LinePlay.LINE_CAMERA_PACKAGE_NAME;
		lineCamera.versionName = "8.6.1";
		shadowOf(linePlay.getPackageManager()).installPackage(lineCamera);
		assertTrue(linePlay.IsInstallLineCameraApp());
		assertTrue(linePlay.IsValidLineCameraVersion());

		linePlay.runLineCamera();
		ShadowActivity.IntentForResult capture = nextForResult();
		assertEquals("jp.quatenex.linecamera.android.IMAGE_CAPTURE", capture.intent.getAction());
		assertEquals(101, capture.requestCode);
		// EXTRA_OUTPUT here is a file URI, so getPath gives a plain path to write the shot to.
		File written = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Jpeg.write(written, 1200, 900);
		// After OK the shot is stored as image.jpg within 1024 on each side, handed on through
		// SetCurrentPushDataJNI, and the written original is deleted.
		shadowOf(linePlay).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();
		String image = linePlay.getFilesDir() + "/image.jpg";
		// The path travels as the giftBoxId of a diarywrite push with empty game fields; org.json
		// writes each / as \/, which is why the expected path is escaped.
		assertEquals(Arrays.asList("SetCurrentPushDataJNI({\"catg\":\"diarywrite\",\"params\":{\"giftBoxId\":\""
				+ image.replace("/", "\\/") + "\",\"game\":\"\",\"gameId\":\"\"}})"),
				RecordingPfQueueEvent.named("SetCurrentPushDataJNI"));
		assertFits(image, 1024, 1024);
		assertFalse(written.exists());

		String sticker = Jpeg.write(new File(linePlay.getFilesDir(), "sticker.png"), 64, 64).getPath();
		// The sticker is sent as a copy named in the imagePath extra; the copy has the sticker's
		// length and is deleted once the OK result comes back.
		linePlay.sendLineCameraForSticker(sticker);
		ShadowActivity.IntentForResult send = nextForResult();
		assertEquals("jp.quatenex.linecamera.android.REGISTER_PHOTO_STAMP", send.intent.getAction());
		assertEquals(100, send.requestCode);
		File stamp = new File(send.intent.getStringExtra("imagePath"));
		assertEquals(new File(sticker).length(), stamp.length());
		shadowOf(linePlay).receiveResult(send.intent, Activity.RESULT_OK, null);
		assertFalse(stamp.exists());
	}

	/** The host's media store holding one picture, row 42, at the given path. */
	private static class MediaRows extends ContentProvider {
		final String path;
		/**
		 * Every URI passed to delete, in call order, for the test to compare.
		 */
		final List<Uri> deleted = new ArrayList<>();

		MediaRows(String path) {
			this.path = path;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			// Only an exact "DATA = ?" selection with the stored path yields the row; any other
			// query gets an empty cursor with the same two columns.
			if ((MediaStore.Images.Media.DATA + " = ?").equals(selection) && path.equals(selectionArgs[0])) {
				rows.addRow(new Object[] {42, path});
			}
			return rows;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			deleted.add(uri);
			// Reports one row deleted without removing anything, so the recorded URI is the only
			// trace of the call.
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** A picture in the shared gallery, as the picker hands it over: a content URI. */
	private Uri galleryPicture(String name) throws Exception {
		// The file sits in the app's external files dir and is exposed through the app's
		// FileProvider authority; getUriForFile throws IllegalArgumentException if no configured
		// path covers it.
		File file = Jpeg.write(new File(linePlay.getExternalFilesDir(null), name), 1200, 1600);
		return FileProvider.getUriForFile(linePlay, "jp.quatenex.lineplay.android.provider", file);
	}

	private void assertRegistered(Intent screen) {
		// resolveActivityInfo returns null when no manifest entry matches the intent's component.
		assertNotNull("not in the manifest", screen.resolveActivityInfo(linePlay.getPackageManager(), 0));
	}

	/**
	 * Parameters are height then width, the reverse of the WxH failure message; the outWidth > 0
	 * check also fails a file that is missing or not decodable, since the bounds-only decode then
	 * leaves no positive width.
	 */
	private static void assertFits(String path, int height, int width) {
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertTrue(path + " " + size.outWidth + "x" + size.outHeight,
				size.outWidth > 0 && size.outWidth <= width && size.outHeight <= height);
	}

}
