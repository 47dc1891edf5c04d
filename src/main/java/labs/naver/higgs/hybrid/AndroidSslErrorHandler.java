/*
 * Passes the caller's decision on a certificate error, proceed or cancel, to the wrapped platform
 * handler.
 */
package labs.naver.higgs.hybrid;

final class AndroidSslErrorHandler extends SslErrorHandler {
    private final android.webkit.SslErrorHandler mAndroidSslErrorHandler;

    AndroidSslErrorHandler(android.webkit.SslErrorHandler sslErrorHandler) {
        mAndroidSslErrorHandler = sslErrorHandler;
    }

    @Override
    public void proceed() {
        mAndroidSslErrorHandler.proceed();
    }

    @Override
    public void cancel() {
        mAndroidSslErrorHandler.cancel();
    }
}
