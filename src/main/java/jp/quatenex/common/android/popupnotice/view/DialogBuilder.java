/*
 * Abstract builder that the popup notice code fills with a title, a message, up to three buttons
 * and a cancel listener before calling create. Subclasses decide how the Dialog is made;
 * SystemDialogBuilder, for example, uses an AlertDialog.
 */
package jp.quatenex.common.android.popupnotice.view;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds a popup notice dialog.
 */
public abstract class DialogBuilder {
	public abstract void setTitle(String title);

	public abstract void setMessage(String message);

	public abstract void setCancelable(boolean cancelable);

	public abstract void setPositiveButton(String text, DialogInterface.OnClickListener listener);

	public abstract void setNeutralButton(String text, DialogInterface.OnClickListener listener);

	public abstract void setNegativeButton(String text, DialogInterface.OnClickListener listener);

	public abstract void setOnCancelListener(DialogInterface.OnCancelListener listener);

	public abstract Dialog create();
}
