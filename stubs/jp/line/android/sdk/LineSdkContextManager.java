// Stand-in for the LINE login SDK's LineSdkContextManager: hands out the one SDK context.
package jp.line.android.sdk;

public class LineSdkContextManager {
    private static final LineSdkContext sSdkContext = new LineSdkContext();

    public static LineSdkContext getSdkContext() {
        return sSdkContext;
    }
}
