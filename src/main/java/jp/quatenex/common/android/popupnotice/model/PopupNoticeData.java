/*
 * Holds one popup notice's text, link, version, force-update and timing fields, and can travel
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. Enums are written as ordinals and the boolean as 1 or 0. The copy
 * constructor and copyFrom both copy every field, sharing the String and enum references. The
 * overloaded setters that take a String parse text values into the flag and the interval.
 */
package jp.quatenex.common.android.popupnotice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupNoticeData implements Parcelable {
    private String mSeq;
    /**
     * Defaults to UNDEFINED so that writeToParcel can call ordinal() on a newly constructed
     * notice.
     */
    private PopupNoticeType mType = PopupNoticeType.UNDEFINED;
    private String mTitle;
    private String mContent;
    private String mLinkURL;

    private String mUpdateVersion;
    private String mTargetVersion;
    private String mOsVersion;
    private boolean mForceUpdate = false;
    /**
     * Defaults to NONE for the same reason as mType: writeToParcel reads its ordinal.
     */
    private PopupNoticeStatus mStatus = PopupNoticeStatus.NONE;
    private long mStartDate;
    private long mEndDate;
    /**
     * Stays 0 until set; the String setter leaves it unchanged when the text does not parse.
     */
    private float mDisplayInterval;

    /**
     * Android rebuilds Parcelable objects through this static CREATOR field, so the field name and
     * type must remain as they are.
     */
    public static final Creator<PopupNoticeData> CREATOR = new Creator<PopupNoticeData>() {
        @Override
        public PopupNoticeData createFromParcel(Parcel source) {
            return new PopupNoticeData(source);
        }
        @Override
        public PopupNoticeData[] newArray(int size) {
            return new PopupNoticeData[size];
        }
    };  

    public PopupNoticeData() {
        super();
    }
    
    /**
     * Copies field by field. The copy shares the String and enum references, which are immutable,
     * so later setter calls on either object do not affect the other.
     */
    public PopupNoticeData(PopupNoticeData source) {
        super();
        this.mSeq = source.mSeq;
        this.mType = source.mType;
        this.mTitle = source.mTitle;
        this.mContent = source.mContent;
        this.mLinkURL = source.mLinkURL;
        this.mUpdateVersion = source.mUpdateVersion;
        this.mTargetVersion = source.mTargetVersion;
        this.mOsVersion = source.mOsVersion;
        this.mForceUpdate = source.mForceUpdate;
        this.mStatus = source.mStatus;
        this.mStartDate = source.mStartDate;
        this.mEndDate = source.mEndDate;
        this.mDisplayInterval = source.mDisplayInterval;
    }
    
    /**
     * Same copy as the constructor above but into an existing object; NoticeDataEx uses it to take
     * over a plain notice's data.
     */
    public void copyFrom(PopupNoticeData source) {
        this.mSeq = source.mSeq;
        this.mType = source.mType;
        this.mTitle = source.mTitle;
        this.mContent = source.mContent;
        this.mLinkURL = source.mLinkURL;
        this.mUpdateVersion = source.mUpdateVersion;
        this.mTargetVersion = source.mTargetVersion;
        this.mOsVersion = source.mOsVersion;
        this.mForceUpdate = source.mForceUpdate;
        this.mStatus = source.mStatus;
        this.mStartDate = source.mStartDate;
        this.mEndDate = source.mEndDate;
        this.mDisplayInterval = source.mDisplayInterval;
    }
    
    /**
     * Must read in exactly the order writeToParcel writes; a change on one side needs the same
     * change on the other.
     */
    public PopupNoticeData(Parcel source) {
        super();

        mSeq = source.readString();
        // The int is an index into values(), so both the writing and the reading side must use the
        // same PopupNoticeType constant order.
        mType = PopupNoticeType.values()[source.readInt()];
        mTitle = source.readString();
        mContent = source.readString();
        mLinkURL = source.readString();
        mUpdateVersion = source.readString();
        mTargetVersion = source.readString();
        mOsVersion = source.readString();
        // Any nonzero int reads as true, which matches the 1 written for true.
        mForceUpdate = ((source.readInt() == 0) ? false : true);
        mStatus = PopupNoticeStatus.values()[source.readInt()];
        mStartDate = source.readLong();
        mEndDate = source.readLong();
        mDisplayInterval = source.readFloat();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSeq);
        // Written as an ordinal, which the Parcel constructor turns back into a constant with
        // values().
        dest.writeInt(mType.ordinal());
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mLinkURL);
        dest.writeString(mUpdateVersion);
        dest.writeString(mTargetVersion);
        dest.writeString(mOsVersion);
        // Booleans are written as an int, 1 or 0, and read back in the Parcel constructor.
        dest.writeInt((mForceUpdate == true) ? 1 : 0);
        dest.writeInt(mStatus.ordinal());
        dest.writeLong(mStartDate);
        dest.writeLong(mEndDate);
        dest.writeFloat(mDisplayInterval);
    }

    public String getSeq() {
        return mSeq;
    }
    public void setSeq(String seq) {
        this.mSeq = seq;
    }
    public PopupNoticeType getType() {
        return mType;
    }
    public void setType(PopupNoticeType type) {
        this.mType = type;
    }
    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String title) {
        this.mTitle = title;
    }
    public String getContent() {
        return mContent;
    }
    public void setContent(String content) {
        this.mContent = content;
    }
    public String getLinkURL() {
        return mLinkURL;
    }
    public void setLinkURL(String linkURL) {
        this.mLinkURL = linkURL;
    }
    public String getUpdateVersion() {
        return mUpdateVersion;
    }
    public void setUpdateVersion(String updateVersion) {
        this.mUpdateVersion = updateVersion;
    }
    public String getTargetVersion() {
        return mTargetVersion;
    }
    public void setTargetVersion(String targetVersion) {
        this.mTargetVersion = targetVersion;
    }
    public String getOsVersion() {
        return mOsVersion;
    }
    public void setOsVersion(String osVersion) {
        this.mOsVersion = osVersion;
    }
    public boolean isForceUpdate() {
        return mForceUpdate;
    }
    public void setForceUpdate(boolean forceUpdate) {
        this.mForceUpdate = forceUpdate;
    }
    /**
     * Only "y" in either case sets true; null, "n" or any other text sets false.
     */
    public void setForceUpdate(String forceUpdate) {
    	if ("y".equalsIgnoreCase(forceUpdate)) {
    		mForceUpdate = true;
    	} else {
    		mForceUpdate = false;
    	}
    }
    public void setStatus(PopupNoticeStatus mStatus) {
        this.mStatus = mStatus;
    }
    public PopupNoticeStatus getStatus() {
        return mStatus;
    }
    public void setStartDate(long startDate) {
        mStartDate = startDate;
    }
    public long getStartDate() {
        return mStartDate;
    }
    public void setEndDate(long endDate) {
        this.mEndDate = endDate;
    }
    public long getEndDate() {
        return mEndDate;
    }
    public void setDisplayInterval(float displayInterval) {
        mDisplayInterval = displayInterval;
    }
    /**
     * For example, "1.5" sets 1.5. Text such as "abc" keeps the previous value and only prints the
     * stack trace.
     */
    public void setDisplayInterval(String displayInterval) {
        try {
            mDisplayInterval = Float.parseFloat(displayInterval);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }
    public float getDisplayInterval() {
        return mDisplayInterval;
    }

    @Override
    public String toString() {
        // Builds a labelled text dump of all fields for logging.
        StringBuilder sb = new StringBuilder();
        sb.append("Seq: ").append(mSeq)
        .append("\nType: ").append(mType)
        .append("\nTitle: ").append(mTitle)
        .append("\nContent: ").append(mContent)
        .append("\nLink: ").append(mLinkURL)
        .append("\nUpdateVersion: ").append(mUpdateVersion)
        .append("\nTargetVersion: ").append(mTargetVersion)
        .append("\nOsVersion: ").append(mOsVersion)
        .append("\nForceUpdate: ").append(mForceUpdate)
        .append("\nStatus : ").append(mStatus)
        .append("\nStartDate : ").append(mStartDate)
        .append("EndDate : ").append(mEndDate)
        .append("DisplayInterval : ").append(mDisplayInterval);
        return sb.toString();
    }
}
