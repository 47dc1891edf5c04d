/*
 * Builds the plain AlertDialog and, when it is shown, rotates its window's decor view by
 * quarterTurns times 90 degrees; for example, 3 gives 270.
 */
package jp.quatenex.common.android.popupnotice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The system's AlertDialog turned by a number of quarter turns (0 to 3).
 */
public class RotatedDialogBuilder extends SystemDialogBuilder {
	private final int quarterTurns;

	public RotatedDialogBuilder(Context context, int quarterTurns) {
		super(context);
		this.quarterTurns = quarterTurns;
	}

	@Override
	public Dialog create() {
		final Dialog dialog = super.create();
		// Setting this listener replaces any show listener set on the dialog earlier.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getWindow().getDecorView().setRotation(quarterTurns * 90f);
			}
		});
		return dialog;
	}
}
