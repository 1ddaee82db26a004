package com.pellerel.util;

import java.util.ArrayList;

/**
 * The tokens of a String by position: empty tokens are kept, so that
 * a,,c gives three tokens.
 */
public class TStringTokenizerList {

	private ArrayList list = new ArrayList();

	public TStringTokenizerList(String s, String delim) {
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (delim.indexOf(s.charAt(i)) > -1) {
				list.add(s.substring(start, i));
				start = i + 1;
			}
		}
		// There is always at least one token: "" gives one empty token, and "a," gives "a" and "".
		list.add(s.substring(start));
	}

	public int size() {
		return list.size();
	}

	public String get(int index) {
		return (String) list.get(index);
	}
}
