/*
 * Sets a view's layout width and height, truncating the floats toward zero, then reapplies the
 * params so the view is laid out again.
 */
package jp.quatenex.lineplay.android.avatarcamera.Utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    public static void setWidthAndHeight(View view, float width, float height) {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.width = (int) width;
        layout.height = (int) height;
        view.setLayoutParams(layout);
    }
}
