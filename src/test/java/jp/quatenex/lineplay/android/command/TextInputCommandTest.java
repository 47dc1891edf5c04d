/*
 * Tests the game's text fields that are laid over the game and keyed by an integer id, and the
 * message input box that sits under the main web view. A field has to be initialised and displayed
 * under its id before it takes settings; text passes in and out as UTF-8 byte arrays, and focus,
 * text, keyboard and send events reach the game as recorded calls. Removing a field or hiding the
 * box takes its view out of the layout, and the getters then return null.
 */
package jp.quatenex.lineplay.android.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.veldemex.ArtsEditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.testing.LinePlayCase;
import jp.quatenex.testing.RecordingPfQueueEvent;

/** The game's text fields over the game (codes 200–221) and the message input box (250–252). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class TextInputCommandTest extends LinePlayCase {

	/**
	 * Returns the first ArtsEditTextLayout among the layout's children, or null when there is
	 * none; the null result is how the test proves a field has been removed.
	 */
	private static ArtsEditTextLayout overlay(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ArtsEditTextLayout) {
				return (ArtsEditTextLayout) layout.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void editTextOverlayShowsTakesTextAndReportsFocus() {
		ViewGroup editLayouts = linePlay.findViewById(R.id.m_rlEditTextLayout);
		// Every call that follows names the field by id 7. A limit of 5 cuts "hello world" down to
		// "hello", and the getter returns that shortened text as bytes.
		linePlay.SendMsg_initEditText(7);
		linePlay.SendMsg_displayEditText(7, 10, 20, 200, 40, 0, 0, 15);
		linePlay.SendMsg_setClippingViewRect(7, 0, 0, 640, 360);
		linePlay.SendMsg_setLimitCount(7, 5);
		linePlay.SendMsg_setText(7, "hello world".getBytes(StandardCharsets.UTF_8));
		linePlay.SendMsg_setPlaceholder(7, "name".getBytes(StandardCharsets.UTF_8));
		linePlay.SendMsg_setIsFocusOn(7, true);
		idle();
		ArtsEditTextLayout overlay = overlay(editLayouts);
		assertEquals("hello", overlay.mEditText.getText().toString());
		assertEquals("name", overlay.mEditText.getHint().toString());
		assertTrue(overlay.mEditText.hasFocus());
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), linePlay.getEditTextString(7));
		// Setting the text reports onEditTextChangedJNI(7) at least once, while focus-on reports
		// onEditTextGetFocusJNI exactly once.
		assertTrue(RecordingPfQueueEvent.named("onEditTextChangedJNI(7)").size() > 0);
		assertEquals(Arrays.asList("onEditTextGetFocusJNI(7)"), RecordingPfQueueEvent.named("onEditTextGetFocusJNI"));

		// Focus is dropped before the field is removed, so lost focus is reported once, and after
		// removal both the overlay and the text for id 7 are gone.
		linePlay.SendMsg_setIsFocusOn(7, false);
		linePlay.SendMsg_removeEditText(7);
		idle();
		assertEquals(Arrays.asList("onEditTextLostFocusJNI(7)"), RecordingPfQueueEvent.named("onEditTextLostFocusJNI"));
		assertNull(overlay(editLayouts));
		assertNull(linePlay.getEditTextString(7));
	}

	/**
	 * Native graphics mode measures the text with real fonts, so getRealHeight reflects the font
	 * size.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMeasuredHeightIsThatOfTheTextAtItsFontSize() {
		linePlay.SendMsg_initEditText(8);
		linePlay.SendMsg_displayEditText(8, 0, 0, 600, 40, 0, 0, 15);
		linePlay.SendMsg_setFontSize(8, 40);
		linePlay.SendMsg_setText(8, "hi".getBytes(StandardCharsets.UTF_8));
		idle();
		// At font size 40, one line is at least 40 high, and a second line adds at least another
		// 40.
		int oneLine = linePlay.getRealHeight(8);
		assertTrue("height " + oneLine, oneLine >= 40);
		linePlay.SendMsg_setText(8, "hi\nhi".getBytes(StandardCharsets.UTF_8));
		idle();
		assertTrue(oneLine + " " + linePlay.getRealHeight(8), linePlay.getRealHeight(8) >= oneLine + 40);
	}

	@Test
	public void messageInputBoxShowsSendsAndReportsTheKeyboard() {
		ViewGroup webLayout = linePlay.findViewById(R.id.m_webLayout);
		// The box sits at the bottom of the web view's layout, which takes its height from a shown web view.
		linePlay.displayWebView(0, 0, 640, 300, 0);
		// Id 3 tags every event from this box. The send button's label arrives as UTF-8 bytes, and
		// the box takes focus when shown.
		linePlay.SendMsg_showMessageInputBox(3, "hi");
		linePlay.SendMsg_setMessageInputBoxSendButtonText("Go".getBytes(StandardCharsets.UTF_8));
		idle();
		EditText box = webLayout.findViewById(R.id.et_message_input_box);
		Button send = webLayout.findViewById(R.id.btn_message_input_box);
		assertEquals("hi", box.getText().toString());
		assertEquals("Go", send.getText().toString());
		assertTrue(box.hasFocus());
		box.setText("hello");
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), linePlay.getMessageInputBoxText());
		send.performClick();
		idle();
		// The keyboard height is read back from linePlay, so the expected call string matches
		// whatever value it has computed; the keyboard-shown call has to come before the
		// send-button call.
		int keyboardHeight = (int) linePlay.getSoftKeyboardHeight();
		assertEquals(Arrays.asList("onSoftKeyboardShownJNI(3, " + keyboardHeight + ")", "onInputBoxSendButtonClickedJNI(3)"),
				RecordingPfQueueEvent.named("on"));

		// The recording is cleared so that only the events from hiding are checked; hiding removes
		// the box from the layout and reports the keyboard as hidden with a height of 0.
		RecordingPfQueueEvent.calls.clear();
		linePlay.SendMsg_hideMessageInputBox();
		idle();
		assertNull(webLayout.findViewById(R.id.et_message_input_box));
		assertEquals(Arrays.asList("onSoftKeyboardHiddenJNI(3, 0)"), RecordingPfQueueEvent.named("on"));
	}
}
