package jp.quatenex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import jp.quatenex.lineplay.android.CustomAlertPop;
import jp.quatenex.lineplay.android.LinePlay;

/**
 * Base of the tests of the game's commands: LinePlay started as the program starts it, the
 * recorded native calls cleared, and the activity destroyed afterwards. Subclasses carry
 * {@code @Config(shadows = RecordingPfQueueEvent.class)}.
 */
public abstract class LinePlayCase {
	protected ActivityController<LinePlay> controller;
	protected LinePlay linePlay;

	@Before
	public void startLinePlay() {
		// A new process: no popup of an earlier test is open.
		CustomAlertPop.b_SafeDialogDismiss = true;
		controller = AppStarter.start();
		linePlay = controller.get();
		RecordingPfQueueEvent.calls.clear();
	}

	@After
	public void stopLinePlay() {
		controller.pause().stop().destroy();
	}

	/** Lets the main looper run what the command posted, as the engine's UI thread would. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
