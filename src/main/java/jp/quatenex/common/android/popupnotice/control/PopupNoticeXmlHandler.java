/*
 * SAX callbacks that build a list of PopupNoticeData and record the text of any error element.
 * Each start tag clears the text buffer and characters appends to it, so endElement sees only the
 * trimmed text since the last tag. A notice start tag creates the current notice, its child end
 * tags fill it through setField, and its end tag appends it and clears it. Read getNoticeList and
 * getErrorMessage after the parse ends.
 */
package jp.quatenex.common.android.popupnotice.control;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the notice list: {@code <noticeList><error>..</error><notice><seq/><type/><title/>
 * <content/><link/><updateVersion/><targetVersion/><osVersion/><forceUpdate>y|n</forceUpdate>
 * <startDate>ms</startDate><endDate>ms</endDate><displayInterval>hours</displayInterval></notice>
 * ...</noticeList>}. A type it does not know becomes UNDEFINED.
 */
public class PopupNoticeXmlHandler extends DefaultHandler {
	private final ArrayList<PopupNoticeData> noticeList = new ArrayList<PopupNoticeData>();
	private final StringBuilder text = new StringBuilder();
	private PopupNoticeData notice;
	private String errorMessage;

	public ArrayList<PopupNoticeData> getNoticeList() {
		return noticeList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("notice".equals(qName)) {
			notice = new PopupNoticeData();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Child elements clear the buffer, so only the text after a parent's last child reaches
		// the parent's end tag.
		String value = text.toString().trim();
		if ("error".equals(qName)) {
			errorMessage = value;
		} else if ("notice".equals(qName)) {
			noticeList.add(notice);
			notice = null;
		} else if (notice != null) {
			setField(qName, value);
		}
		text.setLength(0);
	}

	private void setField(String name, String value) {
		if ("seq".equals(name)) {
			notice.setSeq(value);
		} else if ("type".equals(name)) {
			notice.setType(type(value));
		} else if ("title".equals(name)) {
			notice.setTitle(value);
		} else if ("content".equals(name)) {
			notice.setContent(value);
		} else if ("link".equals(name)) {
			notice.setLinkURL(value);
		} else if ("updateVersion".equals(name)) {
			notice.setUpdateVersion(value);
		} else if ("targetVersion".equals(name)) {
			notice.setTargetVersion(value);
		} else if ("osVersion".equals(name)) {
			notice.setOsVersion(value);
		} else if ("forceUpdate".equals(name)) {
			notice.setForceUpdate(value);
		} else if ("startDate".equals(name)) {
			// The dates must be integer text; empty or non-numeric text throws
			// NumberFormatException out of the parse.
			notice.setStartDate(Long.parseLong(value));
		} else if ("endDate".equals(name)) {
			notice.setEndDate(Long.parseLong(value));
		} else if ("displayInterval".equals(name)) {
			notice.setDisplayInterval(value);
		}
	}

	private static PopupNoticeType type(String value) {
		for (PopupNoticeType type : PopupNoticeType.values()) {
			// Matching ignores case, so "update" and "UPDATE" both give UPDATE; no match,
			// including a null value, gives UNDEFINED.
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return PopupNoticeType.UNDEFINED;
	}
}
