package jp.quatenex.android.commons.net;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;

public class HeaderList extends ArrayList<Header> {
	private static final long serialVersionUID = 1L;

	public HeaderList(int capacity) {
		super(capacity);
	}

	public HeaderList(String name, String value) {
		add(name, value);
	}

	public boolean add(String name, String value) {
		return add(new BasicHeader(name, value));
	}
}
