/*
 * Holds seven badge counters as a Parcelable value. Instances are built empty, from explicit
 * values, or from a JSON object. Counters can be read or written either through one getter per
 * counter or through get and set keyed by BadgeType. The counters can also be copied by clone or
 * through a Parcel.
 */
package jp.quatenex.lineplay.android.push;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeInfo implements Parcelable {
	
	public enum BadgeType {
		/**
		 * Each constant's name is also the JSON key read by parse and the field it maps to in get
		 * and set.
		 */
		NEWS, CHAT, NFRD, IFRD, GIFT, CSET, ROOM
	}
	
	// 初期値はすべて0
	
	private int NEWS;
	private int CHAT;
	private int NFRD;
	private int IFRD;
	private int GIFT;
	private int CSET;
	private int ROOM;
	
	/**
	 * All counters start at 0, since int fields default to zero.
	 */
	public static BadgeInfo createEmptyBadgeInfo() {
		return new BadgeInfo();
	}
	
	public static BadgeInfo createBadgeInfo(int NEWS, int CHAT, int NFRD, int IFRD, int GIFT,
			int CSET, int ROOM) {
		BadgeInfo info = new BadgeInfo();
		info.NEWS = NEWS;
		info.CHAT = CHAT;
		info.NFRD = NFRD;
		info.IFRD = IFRD;
		info.GIFT = GIFT;
		info.CSET = CSET;
		info.ROOM = ROOM;
		return info;
	}
	
	public static BadgeInfo parse(String jsonString) throws JSONException {
		JSONObject node = new JSONObject( jsonString );
		BadgeInfo info = new BadgeInfo();
		// Missing keys, and values that org.json cannot turn into a number, fall back to 0.
		// Example: {"CHAT":3} gives CHAT 3 and 0 for every other counter. Malformed JSON throws
		// JSONException from the constructor above.
		info.NEWS = node.optInt("NEWS", 0);
		info.CHAT = node.optInt("CHAT", 0);
		info.NFRD = node.optInt("NFRD", 0);
		info.IFRD = node.optInt("IFRD", 0);
		info.GIFT = node.optInt("GIFT", 0);
		info.CSET = node.optInt("CSET", 0);
		info.ROOM = node.optInt("ROOM", 0);
		return info;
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
	 * A null key throws NullPointerException at the switch rather than reaching the -1 below.
	 */
	public int get(BadgeType key) {
		switch (key) {
			case NEWS:
				return NEWS;
			case CHAT:
				return CHAT;
			case NFRD:
				return NFRD;
			case IFRD:
				return IFRD;
			case GIFT:
				return GIFT;
			case CSET:
				return CSET;
			case ROOM:
				return ROOM;
		}
		return -1;
	}
	
	/**
	 * Values are stored as given; negative counts are not rejected.
	 */
	public void set(BadgeType key, int value) {
		switch (key) {
			case NEWS:
				NEWS = value;
				return;
			case CHAT:
				CHAT = value;
				return;
			case NFRD:
				NFRD = value;
				return;
			case IFRD:
				IFRD = value;
				return;
			case GIFT:
				GIFT = value;
				return;
			case CSET:
				CSET = value;
				return;
			case ROOM:
				ROOM = value;
				return;
		}
	}
	
	private BadgeInfo() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads must follow the exact order of writeToParcel, or counters would land in the wrong
	 * fields.
	 */
	public BadgeInfo(Parcel input) {
		NEWS = input.readInt();
		CHAT = input.readInt();
		NFRD = input.readInt();
		IFRD = input.readInt();
		GIFT = input.readInt();
		CSET = input.readInt();
		ROOM = input.readInt();
    }
	
	public static final Parcelable.Creator<BadgeInfo> CREATOR
		= new Parcelable.Creator<BadgeInfo>() {
		@Override
		public BadgeInfo createFromParcel(Parcel in) {
			return new BadgeInfo(in);
	    }

		@Override
		public BadgeInfo[] newArray(int size) {
			return new BadgeInfo[size];
		}
	};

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
	
	@Override
	public String toString(){
		return
			"    NEWS: "+NEWS+"\n"
			+"    CHAT: "+CHAT+"\n"
			+"    NFRD: "+NFRD+"\n"
			+"    IFRD: "+IFRD+"\n"
			+"    GIFT: "+GIFT+"\n"
			+"    CSET: "+CSET+"\n"
			+"    ROOM: "+ROOM+"\n";
	}
	
	@Override
	public BadgeInfo clone(){
		BadgeInfo copy = new BadgeInfo();
		copy.NEWS = NEWS;
		copy.CHAT = CHAT;
		copy.NFRD = NFRD;
		copy.IFRD = IFRD;
		copy.GIFT = GIFT;
		copy.CSET = CSET;
		copy.ROOM = ROOM;
		return copy;
	}
	
	
}
