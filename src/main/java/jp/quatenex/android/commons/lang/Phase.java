package jp.quatenex.android.commons.lang;

/**
 * Server phase the app talks to.
 */
public enum Phase {
	LOCAL, ALPHA, BETA, RC, RELEASE
}
