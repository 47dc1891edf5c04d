/*
 * Models one push payload: parse builds it from the JSON message text, and the Parcelable methods
 * carry it between components. Badge counts are nested in a BadgeInfo, the params object is kept
 * as JSON text, and its pType entry is turned into a PushType. Category and push type are
 * converted loosely, so unknown values become PushCategory.novalue or PushType.NONE rather than
 * errors.
 */
package jp.quatenex.lineplay.android.front.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.android.commons.lang.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData implements Parcelable {

	private String sender;
	private String content;
	private String msgid;
	
	private String catg;
	private int btnType;
	private BadgeInfo badgeInfo;
	private PushType pushType;
	private String sound;
	private String params;
	private String sid;

	public static final Parcelable.Creator<PushData> CREATOR = new Parcelable.Creator<PushData>() {
		public PushData createFromParcel(Parcel source) {
			return new PushData(source);
		}

		public PushData[] newArray(int size) {
			return new PushData[size];
		}
	};

	public static PushData parse(String data) throws JSONException {
		JSONObject jObj = new JSONObject(data);

		PushData ret = new PushData();

		// When badgeInfo holds a nested object, optString returns its JSON text, which
		// BadgeInfo.parse reads again. Text that is not a JSON object makes the whole parse throw.
		String badgeInfoJson = jObj.optString("badgeInfo", null);
		if (null != badgeInfoJson) {
			ret.setBadgeInfo(BadgeInfo.parse(badgeInfoJson));
		}
		ret.setBtnType(jObj.optInt("btnType", 0));
		ret.setCatgoryString(jObj.optString("catg", null));
		ret.setContent(jObj.optString("content", null));
		ret.setMsgid(jObj.optString("msgid", null));

		// params may arrive as a nested object or as a string holding JSON. The string form is
		// parsed here, and a non-empty string that is not a JSON object throws JSONException.
		JSONObject paramsObj = jObj.optJSONObject("params");
		if (null == paramsObj) {
			String paramsString = jObj.optString("params");
			if (!StringUtils.isEmpty(paramsString)) {
				paramsObj = new JSONObject(jObj.optString("params"));
			}
		}

		if (null != paramsObj) {
			// Stored re-serialized, so both input forms end up as the same kind of JSON text.
			ret.setParams(paramsObj.toString());

			String pushType = paramsObj.optString("pType", null);
			if (null != pushType) {
				// toPushType already maps unknown names to NONE, so a pType of "XYZ" gives NONE;
				// this catch is a second guard.
				try {
					ret.setPushType(PushType.toPushType(pushType));
				} catch (Exception e) {
					// ignore
				}
			}
		}

		ret.setSender(jObj.optString("sender", null));
		ret.setSound(jObj.optString("sound", null));
		ret.setSid(jObj.optString("sid", null));
		return ret;
	}

	public PushData() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order (sender, content, msgid, catg, btnType, sound, params, push type name,
	 * badgeInfo, sid) must match the reads in PushData(Parcel). pushType is written as its enum
	 * name, or as null when it is unset.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sender);
		dest.writeString(content);
		dest.writeString(msgid);
		dest.writeString(catg);
		dest.writeInt(btnType);
		dest.writeString(sound);
		dest.writeString(params);
		String pushTypeString = null;
		if(null != pushType){
			pushTypeString = pushType.toString();
		}
		dest.writeString(pushTypeString);
		dest.writeParcelable(badgeInfo, flags);
		dest.writeString(sid);
	}

	public PushData(Parcel dest) {
		sender = dest.readString();
		content = dest.readString();
		msgid = dest.readString();
		catg = dest.readString();
		btnType = dest.readInt();
		sound = dest.readString();
		params = dest.readString();
		String pushTypeString = dest.readString();
		if (null != pushTypeString) {
			pushType = PushType.toPushType(pushTypeString);
		}
		// PushData's class loader is supplied so the nested BadgeInfo can be found; a null
		// badgeInfo written by writeToParcel reads back as null.
		badgeInfo = dest.readParcelable(getClass().getClassLoader());
		sid = dest.readString();
	}
	
	public String getSender() {
		return sender;
	}

	public String getContent() {
		return content;
	}

	public String getMsgid() {
		return msgid;
	}

	/**
	 * Converted on each call; a null or unknown catg gives novalue, because valueOf throws and
	 * toCategory catches the exception.
	 */
	public PushCategory getCategory() {
		return PushCategory.toCategory(catg);
	}
	
	public String getCategoryString() {
		return catg;
	}
	
	public void setCatgoryString(String catg) {
		this.catg = catg;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	
	public int getBtnType() {
		return btnType;
	}

	public void setBtnType(int btnType) {
		this.btnType = btnType;
	}

	public BadgeInfo getBadgeInfo() {
		return badgeInfo;
	}

	public void setBadgeInfo(BadgeInfo badgeInfo) {
		this.badgeInfo = badgeInfo;
	}

	public void setPushType(PushType pushType) {
		this.pushType = pushType;
	}

	public PushType getPushType() {
		return this.pushType;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
	
	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
	
	/**
	 * True when StringUtils.isEmpty reports the content as empty.
	 */
	public boolean isPreview(){
		return StringUtils.isEmpty(this.content);
	}
	
	public String getSid(){
		return this.sid;
	}
	
	public void setSid(String sid){
		this.sid = sid;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Push Data ===============").append("\n");
		sb.append("sender: ").append(sender).append("\n");
		sb.append("content: ").append(content).append("\n");
		sb.append("msgid: ").append(msgid).append("\n");
		sb.append("catg: ").append(catg).append("\n");
		sb.append("btnType: ").append(btnType).append("\n");
		sb.append("sound: ").append(sound).append("\n");
		sb.append("params: ").append(params).append("\n");
		sb.append("pushType: ").append("\n").append(pushType).append("\n");
		sb.append("badge: ").append("\n").append(badgeInfo).append("\n");
		sb.append("sid: ").append(sid).append("\n");
		return sb.toString();
	}
}
