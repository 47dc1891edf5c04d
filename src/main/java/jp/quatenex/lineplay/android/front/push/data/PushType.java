/*
 * Push types read from pType; toPushType returns NONE for unknown, null or differently cased
 * names.
 */
package jp.quatenex.lineplay.android.front.push.data;

public enum PushType {
	NONE,
	GIR,
	GIO,
	GMR,
	HTR,
	ASS,
	FRR,
	FRA,
	RCR;

	public static PushType toPushType(String value) {
		PushType pType;
		try {
			pType = PushType.valueOf(value);
		} catch (Exception e) {
			pType = NONE;
		}
		return pType;
	}
}
