package jp.quatenex.lineplay.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.common.android.notice.LineNotice;

/**
 * The application: the process-wide context, the game's language and the start of the parts the
 * whole app relies on (the app settings, the foreground monitor, the shop and the notices).
 * <p>The game's language is a code such as "ja", "en", "ko", "th", "zh" (traditional Chinese) or
 * "zh-CN" (simplified Chinese), kept in the default preferences.
 */
public class LineplayApplication extends Application {
	private static final String PREF_KEY_APP_LANGUAGE_TYPE = "app_language_type";

	private static LineplayApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		initAppConfig(this);
		registerActivityLifecycleCallbacks(new ForegroundMonitor());
		CoinBillingManager.initShop(this);
		LineNotice.init(this);
	}

	public static LineplayApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** Sets AppConfig's phase from R.string.phase (ALPHA, BETA, RC or RELEASE). */
	public static void initAppConfig(Context context) {
		AppConfig.init(Phase.valueOf(context.getString(R.string.phase)), BuildConfig.DEBUG);
	}

	public static void setAppLanguageTypeToPref(String languageType) {
		PreferenceManager.getDefaultSharedPreferences(instance).edit()
				.putString(PREF_KEY_APP_LANGUAGE_TYPE, languageType).apply();
	}

	/** The language the game chose, or null before it chose one. */
	public static String getAppLanguageTypeFromPref() {
		return PreferenceManager.getDefaultSharedPreferences(instance).getString(PREF_KEY_APP_LANGUAGE_TYPE, null);
	}

	/** The language the game chose, else the device's, as such a code. */
	public static String getAppLanguageType() {
		String languageType = getAppLanguageTypeFromPref();
		if (languageType != null) {
			return languageType;
		}
		Locale locale = Locale.getDefault();
		if (locale.getLanguage().equals("zh")) {
			boolean simplified = "Hans".equals(locale.getScript())
					|| (locale.getScript().isEmpty() && locale.getCountry().equals("CN"));
			return simplified ? "zh-CN" : "zh";
		}
		return locale.getLanguage();
	}

	/**
	 * Makes the language the game chose the locale of the app's resources. Nothing changes before
	 * it chose one.
	 */
	@SuppressWarnings("deprecation")
	public static void applyGameLanguage() {
		String languageType = getAppLanguageTypeFromPref();
		if (languageType == null) {
			return;
		}
		Locale locale;
		if (languageType.equals("zh-CN")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (languageType.equals("zh")) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else {
			locale = new Locale(languageType);
		}
		Locale.setDefault(locale);
		Resources resources = instance.getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
