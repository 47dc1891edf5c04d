/*
 * Push categories; toCategory maps any unmatched text, including null or a different case, to
 * novalue instead of throwing.
 */
package jp.quatenex.lineplay.android.front.push.data;

public enum PushCategory {
	chat,
	tchat,
	gift,
	album,
	diary,
	game,
	heart,
	friend,
	maint,
	trace,
	badge,
	rcmd,
	qzchat,
	novalue;

	public static PushCategory toCategory(String value) {
		PushCategory category;
		try {
			category = PushCategory.valueOf(value);
		} catch (Exception e) {
			category = novalue;
		}
		return category;
	}
}
