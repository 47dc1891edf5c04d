/*
 * Names the seven badge counters that BadgeInfo.get and set switch on.
 */
package jp.quatenex.lineplay.android.front.push.data;

public enum BadgeType {
	NEWS,
	CHAT,
	NFRD,
	IFRD,
	GIFT,
	CSET,
	ROOM,
}
