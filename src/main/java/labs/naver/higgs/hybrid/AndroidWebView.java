/*
 * Subclasses the platform WebView only to give the package constructors matching the platform's
 * four forms; it adds no behavior of its own.
 */
package labs.naver.higgs.hybrid;

import android.content.Context;
import android.util.AttributeSet;

class AndroidWebView extends android.webkit.WebView {

    AndroidWebView(Context context) {
        super(context);
    }

    AndroidWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    AndroidWebView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    /**
     * The privateBrowsing flag goes straight to the platform constructor that accepts it.
     */
    AndroidWebView(Context context, AttributeSet attributeSet, int style, boolean privateBrowsing) {
        super(context, attributeSet, style, privateBrowsing);
    }

}
