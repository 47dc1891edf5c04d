/*
 * Holds seven integer badge counts, one per BadgeType constant. They can be built directly, parsed
 * from a JSON object, read and written by type, and passed through a Parcel. The Parcel
 * constructor and writeToParcel must keep the same field order, and clone copies all seven fields
 * into a fresh instance.
 */
package jp.quatenex.lineplay.android.front.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeInfo implements Parcelable {

	private int NEWS;
	private int CHAT;
	private int NFRD;
	private int IFRD;
	private int GIFT;
	private int CSET;
	private int ROOM;

	public static final Parcelable.Creator<BadgeInfo> CREATOR = new Parcelable.Creator<BadgeInfo>() {
		public BadgeInfo createFromParcel(Parcel source) {
			return new BadgeInfo(source);
		}

		public BadgeInfo[] newArray(int size) {
			return new BadgeInfo[size];
		}
	};

	/**
	 * All seven counts start at zero, the int default.
	 */
	public static BadgeInfo createEmptyBadgeInfo() {
		return new BadgeInfo();
	}

	public static BadgeInfo createBadgeInfo(int news, int chat, int nfrd, int ifrd, int gift, int cset, int room) {
		BadgeInfo info = new BadgeInfo();
		info.NEWS = news;
		info.CHAT = chat;
		info.NFRD = nfrd;
		info.IFRD = ifrd;
		info.GIFT = gift;
		info.CSET = cset;
		info.ROOM = room;

		return info;
	}

	/**
	 * Each key is read with optInt, so a missing or non-numeric key yields 0. For example,
	 * {"CHAT":3} gives CHAT 3 and every other count 0. Text that is not a JSON object throws
	 * JSONException.
	 */
	public static BadgeInfo parse(String json) throws JSONException {
		JSONObject jObj = new JSONObject(json);
		
		BadgeInfo data = new BadgeInfo();
		data.NEWS = jObj.optInt("NEWS", 0);
		data.CHAT = jObj.optInt("CHAT", 0);
		data.NFRD = jObj.optInt("NFRD", 0);
		data.IFRD = jObj.optInt("IFRD", 0);
		data.GIFT = jObj.optInt("GIFT", 0);
		data.CSET = jObj.optInt("CSET", 0);
		data.ROOM = jObj.optInt("ROOM", 0);
		
		return data;
	}
	
	public int getNEWS() {
		return NEWS;
	}

	public int getCHAT() {
		return CHAT;
	}

	public int getNFRD() {
		return NFRD;
	}

	public int getIFRD() {
		return IFRD;
	}

	public int getGIFT() {
		return GIFT;
	}

	public int getCSET() {
		return CSET;
	}

	public int getROOM() {
		return ROOM;
	}

	/**
	 * Returns the field named like the constant. The -1 is only the starting value, since all
	 * seven BadgeType constants have a case, and a null type throws NullPointerException at the
	 * switch.
	 */
	public int get(BadgeType type) {
		int value = -1;
		switch (type) {
		case NEWS:
			value = NEWS;
			break;
		case CHAT:
			value = CHAT;
			break;
		case NFRD:
			value = NFRD;
			break;
		case IFRD:
			value = IFRD;
			break;
		case GIFT:
			value = GIFT;
			break;
		case CSET:
			value = CSET;
			break;
		case ROOM:
			value = ROOM;
			break;
		default:
			break;
		}
		
		return value;
	}
	
	/**
	 * Counterpart of get; the value is stored as given, with no range check.
	 */
	public void set(BadgeType type, int value) {
		switch (type) {
		case NEWS:
			NEWS = value;
			break;
		case CHAT:
			CHAT = value;
			break;
		case NFRD:
			NFRD = value;
			break;
		case IFRD:
			IFRD = value;
			break;
		case GIFT:
			GIFT = value;
			break;
		case CSET:
			CSET = value;
			break;
		case ROOM:
			ROOM = value;
			break;
		default:
			break;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here (NEWS, CHAT, NFRD, IFRD, GIFT, CSET, ROOM) must match the reads in the Parcel
	 * constructor, because a Parcel holds no field names.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(NEWS);
		dest.writeInt(CHAT);
		dest.writeInt(NFRD);
		dest.writeInt(IFRD);
		dest.writeInt(GIFT);
		dest.writeInt(CSET);
		dest.writeInt(ROOM);
	}

	public BadgeInfo(Parcel dest) {
		NEWS = dest.readInt();
		CHAT = dest.readInt();
		NFRD = dest.readInt();
		IFRD = dest.readInt();
		GIFT = dest.readInt();
		CSET = dest.readInt();
		ROOM = dest.readInt();
	}

	private BadgeInfo() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("    NEWS: ").append(NEWS).append("\n");
		sb.append("    CHAT: ").append(CHAT).append("\n");
		sb.append("    NFRD: ").append(NFRD).append("\n");
		sb.append("    IFRD: ").append(IFRD).append("\n");
		sb.append("    GIFT: ").append(GIFT).append("\n");
		sb.append("    CSET: ").append(CSET).append("\n");
		sb.append("    ROOM: ").append(ROOM).append("\n");
		
		return sb.toString();
	}
	
	@Override
	public BadgeInfo clone() {
		BadgeInfo clone = new BadgeInfo();
		clone.NEWS = this.NEWS;
		clone.CHAT = this.CHAT;
		clone.NFRD = this.NFRD;
		clone.IFRD = this.IFRD;
		clone.GIFT = this.GIFT;
		clone.CSET = this.CSET;
		clone.ROOM = this.ROOM;
		
		return clone;
	}
}
