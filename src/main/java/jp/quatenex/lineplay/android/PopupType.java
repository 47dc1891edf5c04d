package jp.quatenex.lineplay.android;

/**
 * Texts of a CustomAlertPop. A null or empty button label hides that button.
 */
public class PopupType {
	public String mTitle;
	public String mContents;
	public String mLeftString;
	public String mRightString;
	/** Id of the confirming button, kept for the caller. */
	public int m_nOkID;
}
