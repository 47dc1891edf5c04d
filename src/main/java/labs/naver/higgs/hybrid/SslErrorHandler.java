/*
 * Abstract Handler through which an SSL error is answered: subclasses either cancel or proceed.
 */
package labs.naver.higgs.hybrid;

import android.os.Handler;

public abstract class SslErrorHandler extends Handler {
	public abstract void cancel();
	public abstract void proceed();
}
