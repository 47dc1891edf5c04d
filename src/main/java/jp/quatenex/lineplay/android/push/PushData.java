/*
 * Parcelable holder for one push message, built by parse from the push JSON and passed between
 * components as an intent extra. parse copies fields out of the JSON, turns a string "params" into
 * a nested object, and derives pushType from its "pType" entry. The JSON text is kept in json for
 * later lookups such as PushUtil's popup text. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package jp.quatenex.lineplay.android.push;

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

    /**
     * Defaults to 0 when the JSON has no "btnType".
     */
    private int btnType;

    private BadgeInfo badgeInfo;

    private String sound;

    private String params;

    /**
     * Stays null when params are absent or have no "pType". An unknown pType becomes NONE.
     */
    private PushType pushType;

    private String sid;

    /**
     * Raw push JSON, or a rewritten copy when parse had to normalize "params".
     */
    private String json;

    /**
     * Boxed because it travels through writeValue and readValue. Defaults to false.
     */
    private Boolean offlineContentYn = false;

    public static final Parcelable.Creator<PushData> CREATOR = new Creator<PushData>() {

        @Override
        public PushData createFromParcel(final Parcel in) {
            return new PushData(in);
        }

        @Override
        public PushData[] newArray(final int size) {
            return new PushData[size];
        }
    };

    public PushData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding a field means changing both
     * methods together.
     */
    public PushData(final Parcel in) {
        json = in.readString();
        sender = in.readString();
        content = in.readString();
        msgid = in.readString();
        catg = in.readString();
        btnType = in.readInt();
        sound = in.readString();
        params = in.readString();
        String pushTypeName = in.readString();
        // A null name leaves pushType null, while an unrecognized name becomes NONE.
        if (pushTypeName != null) {
            pushType = PushType.toPushType(pushTypeName);
        }
        badgeInfo = in.readParcelable(getClass().getClassLoader());
        sid = in.readString();
        // A null class loader is enough here because a boxed Boolean needs none.
        offlineContentYn = (Boolean)in.readValue(null);
    }

    /**
     * 푸시 JSON 문자열을 파싱하여 PushData를 생성한다.
     *
     * @throws JSONException
     */
    public static PushData parse(final String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        PushData pushData = new PushData();

        // A nested badgeInfo object comes back from optString as its JSON text, which
        // BadgeInfo.parse then receives.
        String badgeInfoJson = json.optString("badgeInfo", null);
        if (badgeInfoJson != null) {
            BadgeInfo badgeInfo = BadgeInfo.parse(badgeInfoJson);
            pushData.setBadgeInfo(badgeInfo);
        }
        // Set to the raw string first. The params branch below may replace it with the normalized
        // form.
        pushData.setJson(jsonStr);

        pushData.setBtnType(json.optInt("btnType", 0));
        pushData.setCatgoryString(json.optString("catg", null));
        pushData.setContent(json.optString("content", null));
        pushData.setMsgid(json.optString("msgid", null));

        // Example: "params":"{\"pType\":\"GIR\"}" becomes the object {"pType":"GIR"} and the JSON
        // is rewritten with it, giving pushType GIR. A malformed params string makes parse throw
        // JSONException.
        JSONObject paramJson = json.optJSONObject("params");
        if (paramJson == null) {
            String paramStr = json.optString("params");
            if (!StringUtils.isEmpty(paramStr)) {
                paramJson = new JSONObject(paramStr);
            }
            // When params is missing or empty, paramJson stays null, and putting null drops the
            // key from the rewritten JSON.
            json.remove("params");
            json.put("params", paramJson);
            pushData.setJson(json.toString());
        }

        if (paramJson != null) {
            pushData.setParams(paramJson.toString());
            String pTypeStr = paramJson.optString("pType", null);
            if (pTypeStr != null) {
                // The try guards the lookup so that no exception from it leaves parse; toPushType
                // itself falls back to NONE.
                try {
                    PushType pType = PushType.toPushType(pTypeStr);
                    pushData.setPushType(pType);
                } catch (Exception e) {
                }
            }
        }

        pushData.setSender(json.optString("sender", null));
        pushData.setSound(json.optString("sound", null));

        pushData.setSid(json.optString("sid", null));
        pushData.setOfflineContentYn(json.optBoolean("offlineContentYn", false));

        return pushData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
        dest.writeString(sender);
        dest.writeString(content);
        dest.writeString(msgid);
        dest.writeString(catg);
        dest.writeInt(btnType);
        dest.writeString(sound);
        dest.writeString(params);
        // Writes the enum name, or null when pushType is unset, to match how the Parcel
        // constructor reads it.
        dest.writeString(pushType != null ? pushType.toString() : null);
        dest.writeParcelable(badgeInfo, flags);
        dest.writeString(sid);
        dest.writeValue(offlineContentYn);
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
     * 푸시 카테고리를 반환한다. catg에 정의되지 않은 값이 있을 경우, novalue를 반환한다.
     * @return PushCategory
     */
    public PushCategory getCategory() {
        // A null catg also yields novalue, because valueOf(null) throws and toCategory catches it.
        return PushCategory.toCategory(catg);
    }

    public String getCategoryString() {
        return catg;
    }

    public void setCatgoryString(String catg) {
        this.catg = catg;
    }

    public void setSender(final String sender) {
        this.sender = sender;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setMsgid(final String msgid) {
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
        return pushType;
    }

    public void setOfflineContentYn(boolean value) {
        this.offlineContentYn = value;
    }

    /**
     * Unboxes the Boolean field, which the constructors and setter always leave non-null when the
     * parcel carries a value.
     */
    public boolean getOfflineContentYn() {
        return this.offlineContentYn;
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
     * True when content is null or empty; a message with text is not a preview.
     */
    public boolean isPreview() {
        if (StringUtils.isEmpty(content)) {
            return true;
        }
        return false;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setJson(final String json) {
        this.json = json;
    }

    public String getJson() {
        return this.json;
    }

    public enum PushCategory {
        chat, tchat, gift, album, diary, game, heart, friend, maint, trace, badge, rcmd, qzchat, novalue;

        /**
         * Matches the exact constant name. Any other value, including null, maps to novalue.
         */
        public static PushCategory toCategory(String category) {
            PushCategory c;

            try {
                c = PushCategory.valueOf(category);
            } catch (Exception e) {
                c = PushCategory.novalue;
            }

            return c;
        }
    }

    /**
     * 게임 push의 종류를 나타내는 값 {@link PushType#NONE}은 정의되지 않은 값을 의미한다.
     */
    public enum PushType {
        NONE, GIR, GIO, GMR, HTR, ASS, FRR, FRA, RCR;

        /**
         * Matching is case-sensitive, so "gir" becomes NONE while "GIR" maps to GIR.
         */
        public static PushType toPushType(String pushType) {
            PushType pt;

            try {
                pt = PushType.valueOf(pushType);
            } catch (Exception e) {
                pt = PushType.NONE;
            }

            return pt;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Push Data ===============");
        builder.append("sender: ").append(sender);
        builder.append("content: ").append(content);
        builder.append("msgid: ").append(msgid);
        builder.append("catg: ").append(catg);
        builder.append("btnType: ").append(btnType);
        builder.append("sound: ").append(sound);
        builder.append("params: ").append(params);
        builder.append("pushType: ").append(pushType);
        builder.append("badgeInfo: ").append(badgeInfo);
        builder.append("sid: ").append(sid);
        builder.append("offlineContentYn: ").append(offlineContentYn);

        return builder.toString();
    }
}
