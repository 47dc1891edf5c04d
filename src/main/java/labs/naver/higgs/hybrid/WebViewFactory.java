package labs.naver.higgs.hybrid;

import android.os.Build;
import android.util.Log;

import labs.naver.higgs.Configurations;

/**
 * A factory to provide Higgs WebView and Android WebView objects
 */
final class WebViewFactory {
	private static final String LOG_TAG = "WebViewFactory";

	/**
	 * Serialises the provider choice, including the blacklist check. Each call still builds a new
	 * factory object.
	 */
	private static final Object sProviderLock = new Object();

	/**
	 * Creates the WebViewFactoryProvider for the given WebView type, or
	 * returns null if the type has no provider.
	 */
	static WebViewFactoryProvider getWebViewFactoryProvider(
			WebView.WebViewType webViewType) {
		synchronized (sProviderLock) {
			WebViewFactoryProvider factoryProvider = null;

			// A Higgs request goes through the blacklist check, so even this type can yield an
			// Android factory.
			if (WebView.WebViewType.Higgs.equals(webViewType)) {
				if (HiggsGameEngine.useAndroidWebViewByForce()) {
					// Blacklisted devices are forced to use Android WebView
					if (Configurations.isLogdEnabled()) {
						Log.d(LOG_TAG, "This device " + Build.MODEL
								+ " is in the Higgs Blacklist.");
					}

					factoryProvider = new AndroidWebViewProvider.Factory();
				} else {
					factoryProvider = new HiggsWebViewProvider.Factory();
				}
			} else if (WebView.WebViewType.Android.equals(webViewType)) {
				factoryProvider = new AndroidWebViewProvider.Factory();
			}

			// Null for AutoSelect or a null type. The WebView caller then throws when it calls
			// createWebViewProvider on the result.
			return factoryProvider;
		}
	}
}
