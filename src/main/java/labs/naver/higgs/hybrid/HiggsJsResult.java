/*
 * Adapts a labs.naver.higgs.JsResult to this package's JsResult type by forwarding confirm and
 * cancel to the wrapped result.
 */
package labs.naver.higgs.hybrid;

class HiggsJsResult extends JsResult {
    private final labs.naver.higgs.JsResult mHiggsJsResult;

    HiggsJsResult(labs.naver.higgs.JsResult higgsJsResult) {
        mHiggsJsResult = higgsJsResult;
    }

    @Override
    public void cancel() {
        mHiggsJsResult.cancel();
    }

    @Override
    public void confirm() {
        mHiggsJsResult.confirm();
    }
}
