/*
 * Adapts a labs.naver.higgs.HttpAuthHandler to this package's HttpAuthHandler type, forwarding
 * each of the three overridden calls unchanged to the wrapped handler, which is fixed at
 * construction.
 */
package labs.naver.higgs.hybrid;

final class HiggsHttpAuthHandler extends HttpAuthHandler {
    private final labs.naver.higgs.HttpAuthHandler mHiggsHttpAuthHandler;

    HiggsHttpAuthHandler(labs.naver.higgs.HttpAuthHandler higgsHttpAuthHandler) {
        mHiggsHttpAuthHandler = higgsHttpAuthHandler;
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return mHiggsHttpAuthHandler.useHttpAuthUsernamePassword();
    }

    @Override
    public void cancel() {
        mHiggsHttpAuthHandler.cancel();
    }

    @Override
    public void proceed(String username, String password) {
        mHiggsHttpAuthHandler.proceed(username, password);
    }
}
