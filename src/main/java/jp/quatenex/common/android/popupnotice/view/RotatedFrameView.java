package jp.quatenex.common.android.popupnotice.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame whose content is turned by a number of quarter turns (0 to 3); touches follow the turn.
 */
public class RotatedFrameView extends FrameLayout {
	public RotatedFrameView(Context context, int quarterTurns) {
		super(context);
		setRotation(quarterTurns * 90f);
	}
}
