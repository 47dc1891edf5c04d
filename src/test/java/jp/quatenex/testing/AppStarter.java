package jp.quatenex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LinePlaySplash;

/**
 * Plays Android's part in a start: the launcher intent opens the splash, the splash's intent opens
 * LinePlay, and the main looper runs LinePlay's deferred start and asset copy until the splash is
 * hidden.
 */
public final class AppStarter {
	private AppStarter() {
	}

	public static ActivityController<LinePlay> start() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LinePlaySplash.class);
		LinePlaySplash splash = Robolectric.buildActivity(LinePlaySplash.class, launcher).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<LinePlay> controller = Robolectric.buildActivity(LinePlay.class, next).setup();
		long deadline = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} while ((LinePlay.main_splash == null || LinePlay.main_splash.getVisibility() == View.VISIBLE)
				&& System.currentTimeMillis() < deadline);
		return controller;
	}
}
