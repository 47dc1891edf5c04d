/*
 * Adapts an engine-side labs.naver.higgs.SslErrorHandler to the hybrid SslErrorHandler type, so
 * proceed and cancel called by app code reach the engine handler.
 */
package labs.naver.higgs.hybrid;

final class HiggsSslErrorHandler extends SslErrorHandler {

    private final labs.naver.higgs.SslErrorHandler mHiggsSslErrorHandler;

    HiggsSslErrorHandler(labs.naver.higgs.SslErrorHandler higgsSslErrorHandler) {
        mHiggsSslErrorHandler = higgsSslErrorHandler;
    }

    @Override
    public void proceed() {
        mHiggsSslErrorHandler.proceed();
    }

    @Override
    public void cancel() {
        mHiggsSslErrorHandler.cancel();
    }
}
