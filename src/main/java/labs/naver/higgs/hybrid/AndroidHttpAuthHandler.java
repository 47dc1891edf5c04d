/*
 * Wraps a platform HTTP authentication handler so code written against the package's
 * HttpAuthHandler can answer a credential request; each method forwards straight to the wrapped
 * handler.
 */
package labs.naver.higgs.hybrid;

final class AndroidHttpAuthHandler extends HttpAuthHandler {

    private final android.webkit.HttpAuthHandler mAndroidHttpAuthHandler;

    AndroidHttpAuthHandler(android.webkit.HttpAuthHandler httpAuthHandler) {
        mAndroidHttpAuthHandler = httpAuthHandler;
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return mAndroidHttpAuthHandler.useHttpAuthUsernamePassword();
    }

    @Override
    public void cancel() {
        mAndroidHttpAuthHandler.cancel();
    }

    /**
     * Username and password pass to the platform handler unchanged.
     */
    @Override
    public void proceed(String username, String password) {
        mAndroidHttpAuthHandler.proceed(username, password);
    }
}
