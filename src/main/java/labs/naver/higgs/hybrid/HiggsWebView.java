/*
 * Package-private subclass of the engine WebView whose four constructors pass their arguments
 * straight to the matching super constructor. Each may throw ProcessInitException, which callers
 * must catch or declare, and the last one also forwards a privateBrowsing flag.
 */
package labs.naver.higgs.hybrid;

import android.content.Context;
import android.util.AttributeSet;

import org.chromium.content.common.ProcessInitException;

class HiggsWebView extends labs.naver.higgs.WebView {

    HiggsWebView(Context context) throws ProcessInitException {
        super(context);
    }

    HiggsWebView(Context context, AttributeSet attrs) throws ProcessInitException {
        super(context, attrs);
    }

    HiggsWebView(Context context, AttributeSet attrs, int defStyle) throws ProcessInitException {
        super(context, attrs, defStyle);
    }

    HiggsWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
            throws ProcessInitException {
        super(context, attrs, defStyle, privateBrowsing);
    }
}
