/*
 * Forwards confirm and cancel of a JavaScript alert, confirm or before-unload dialog to the
 * wrapped platform result.
 */
package labs.naver.higgs.hybrid;

class AndroidJsResult extends JsResult {
    private final android.webkit.JsResult mAndroidJsResult;

    AndroidJsResult(android.webkit.JsResult jsResult) {
        mAndroidJsResult = jsResult;
    }

    @Override
    public void cancel() {
        mAndroidJsResult.cancel();
    }

    @Override
    public void confirm() {
        mAndroidJsResult.confirm();
    }
}
