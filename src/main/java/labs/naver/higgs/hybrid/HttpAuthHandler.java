/*
 * Abstract Handler for an HTTP authentication challenge: cancel it, proceed with credentials, or
 * report whether stored credentials apply.
 */
package labs.naver.higgs.hybrid;

import android.os.Handler;

public abstract class HttpAuthHandler extends Handler {
	public abstract void cancel();
	public abstract void proceed(String username, String password);
	public abstract boolean useHttpAuthUsernamePassword();
}
