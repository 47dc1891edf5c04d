/*
 * Holds the credentials a login yields: mid, access token, its expiry and refresh token. It is a
 * mutable bean that can be copied or sent through Android Parcels. The Parcel constructor and
 * writeToParcel must handle the four fields in the same order (string, string, long, string), and
 * CREATOR rebuilds instances through the private creator class.
 */
package jp.quatenex.line.android.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.android.commons.lang.StringUtils;

public final class LineAuth implements Parcelable {

    /**
     * Parcelからの復元用
     */
    public static final Parcelable.Creator<LineAuth> CREATOR = new LineAuthCreator();

    /** 유저의 mid */
    private String mid;

    /** access token */
    private String accessToken;

    /** access token 유효 기간 */
    private long expire;

    /** refresh token */
    private String refreshToken;


    public LineAuth() {
    }

    /**
     * Copies the four fields one by one; the strings are shared rather than duplicated, and a null
     * origin throws NullPointerException.
     */
    public LineAuth(LineAuth origin) {
        this.mid = origin.mid;
        this.accessToken = origin.accessToken;
        this.expire = origin.expire;
        this.refreshToken = origin.refreshToken;
    }

    public LineAuth(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Valid only when mid, access token and refresh token are all non-empty; expire is not
     * checked, so a zero or past expiry still passes.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(mid) &&
               StringUtils.isNotEmpty(accessToken) &&
               StringUtils.isNotEmpty(refreshToken);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append(getClass().getSimpleName()).append("{\n");
        sb.append(" mid=").append(this.mid);
        sb.append(",\n accessToken=").append(this.accessToken);
        sb.append(",\n expire=").append(this.expire);
        sb.append(",\n refreshToken=").append(this.refreshToken);
        sb.append("\n}");
        return sb.toString();
    }


    /**
     * implement Parcelable
     * @hide
     */
    public int describeContents() {
        return 0;
    }

    /**
     * implement Parcelable
     * @hide
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this order must match readFromParcel
        // exactly; changing one without the other shifts every later field.
        dest.writeString(this.mid);
        dest.writeString(this.accessToken);
        dest.writeLong(this.expire);
        dest.writeString(this.refreshToken);
    }

    private void readFromParcel(Parcel in) {
        this.mid = in.readString();
        this.accessToken = in.readString();
        this.expire = in.readLong();
        this.refreshToken = in.readString();
    }


    /**
     * Backs CREATOR; createFromParcel delegates to the Parcel constructor, and newArray lets the
     * platform allocate typed arrays of parcelled instances.
     */
    private static final class LineAuthCreator implements Parcelable.Creator<LineAuth> {
        public LineAuth createFromParcel(Parcel source) {
            return new LineAuth(source);
        }

        public LineAuth[] newArray(int size) {
            return new LineAuth[size];
        }
    }


    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
