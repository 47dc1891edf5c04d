/*
 * Runs SelectImageActivity under Robolectric with native graphics so that real JPEG files decode.
 * The screen starts a content picker during setup; the test answers that picker with a real
 * 1600x1200 JPEG through a FileProvider URI. It then checks the preview, the sizes of the saved
 * image and thumbnail, and the OK result. A second screen gets a cancelled pick and must finish
 * with RESULT_CANCELED.
 */
package com.veldemex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.testing.Jpeg;

/** The legacy image picker screen: it opens the picker itself and saves what comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageActivityTest {
	@Test
	public void pickedImageIsSavedForTheDiaryAndConfirmedWhileACancelledPickCancels() throws Exception {
		// A static setting, so it must be set before setup runs the screen's creation.
		LinePlay.CameraCallbackType = 0;
		SelectImageActivity screen = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
		// Fails if the activity cannot be resolved from the test manifest.
		assertNotNull(new Intent(screen, SelectImageActivity.class).resolveActivityInfo(screen.getPackageManager(), 0));
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picture = Jpeg.write(new File(screen.getCacheDir(), "picked.jpg"), 1600, 1200);
		// The authority must match a FileProvider entry that covers the cache directory; otherwise
		// getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(screen, "jp.quatenex.lineplay.android.provider", picture);
		// The result is handed back against the picker's own intent, as if the picker had returned
		// it.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

		assertNotNull(((ImageView) screen.findViewById(R.id.imageView1)).getDrawable());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the bounds are decoded, so the same options object is reused below and its out
		// fields are overwritten.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(screen.getFilesDir(), "image.jpg").getPath(), size);
		// The 1600-pixel-wide source must be saved at most 1024 pixels wide, and the thumbnail at
		// most 100 pixels high.
		assertTrue(size.outWidth > 0 && size.outWidth <= 1024);
		BitmapFactory.decodeFile(new File(screen.getFilesDir(), "thumbnail.jpg").getPath(), size);
		assertTrue(size.outHeight > 0 && size.outHeight <= 100);
		View ok = screen.findViewById(R.id.buttonOK);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		SelectImageActivity cancelled = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
		// A cancelled pick carries no data intent.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}
}
