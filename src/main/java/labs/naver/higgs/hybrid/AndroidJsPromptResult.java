/*
 * Lets code written against the package's JsPromptResult answer a JavaScript prompt, forwarding
 * confirm, with or without entered text, and cancel to the wrapped platform result.
 */
package labs.naver.higgs.hybrid;

class AndroidJsPromptResult extends JsPromptResult {
    private final android.webkit.JsPromptResult mAndroidJsPromptResult;

    AndroidJsPromptResult(android.webkit.JsPromptResult jsPromptResult) {
        mAndroidJsPromptResult = jsPromptResult;
    }

    @Override
    public void confirm(String result) {
        mAndroidJsPromptResult.confirm(result);
    }

    @Override
    public void confirm() {
        mAndroidJsPromptResult.confirm();
    }

    @Override
    public void cancel() {
        mAndroidJsPromptResult.cancel();
    }

}
