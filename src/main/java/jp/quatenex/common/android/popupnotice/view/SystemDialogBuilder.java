/*
 * Implements DialogBuilder by passing each call straight to one AlertDialog.Builder made from the
 * given context. The title, message, buttons and listeners therefore take effect only when create
 * builds the dialog.
 */
package jp.quatenex.common.android.popupnotice.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The system's AlertDialog.
 */
public class SystemDialogBuilder extends DialogBuilder {
	/**
	 * Holds every setting until create; each create call builds a new Dialog from the same
	 * settings.
	 */
	private final AlertDialog.Builder builder;

	public SystemDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	@Override
	public void setTitle(String title) {
		builder.setTitle(title);
	}

	@Override
	public void setMessage(String message) {
		builder.setMessage(message);
	}

	@Override
	public void setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
	}

	@Override
	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
	}

	@Override
	public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNeutralButton(text, listener);
	}

	@Override
	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		builder.setOnCancelListener(listener);
	}

	@Override
	public Dialog create() {
		// This builds the dialog without showing it; the caller must call show.
		return builder.create();
	}
}
