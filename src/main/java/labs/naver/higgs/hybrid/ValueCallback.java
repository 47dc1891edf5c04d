/*
 * Single-method callback that receives one value of type T.
 */
package labs.naver.higgs.hybrid;

public interface ValueCallback<T> {
	public void onReceiveValue(T value);
}
