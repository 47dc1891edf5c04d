package jp.quatenex.android.commons.net;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public class NameValuePairList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;

	public NameValuePairList() {
	}

	public NameValuePairList(int capacity) {
		super(capacity);
	}

	public boolean add(String name, String value) {
		return add(new BasicNameValuePair(name, value));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : this) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(pair.getName()).append('=').append(pair.getValue());
		}
		return sb.toString();
	}
}
