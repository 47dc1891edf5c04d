package jp.quatenex.android.commons;

import jp.quatenex.android.commons.lang.LogObject;

public final class PrivateConst {
	public static final LogObject COMMONS_CORE_LOG_OBJECT = new LogObject("CommonsCore");

	private PrivateConst() {
	}
}
