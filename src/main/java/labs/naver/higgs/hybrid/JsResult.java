/*
 * Abstract answer to a JavaScript dialog, confirmed or cancelled, with a receiver interface for
 * completed results.
 */
package labs.naver.higgs.hybrid;

public abstract class JsResult {

	public interface ResultReceiver {
		void onJsResultComplete(JsResult result);
	}

	public abstract void confirm();
	public abstract void cancel();
}
