/*
 * Adapts a labs.naver.higgs.JsPromptResult to this package's JsPromptResult type, forwarding both
 * confirm forms and cancel unchanged to the wrapped result.
 */
package labs.naver.higgs.hybrid;

class HiggsJsPromptResult extends JsPromptResult {
    private final labs.naver.higgs.JsPromptResult mHiggsJsPromptResult;

    HiggsJsPromptResult(labs.naver.higgs.JsPromptResult higgsJsPromptResult) {
        mHiggsJsPromptResult = higgsJsPromptResult;
    }

    @Override
    public void confirm(String result) {
        mHiggsJsPromptResult.confirm(result);
    }

    @Override
    public void confirm() {
        mHiggsJsPromptResult.confirm();
    }

    @Override
    public void cancel() {
        mHiggsJsPromptResult.cancel();
    }
}
