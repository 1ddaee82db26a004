package com.pellerel.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A StringTokenizer that can also hand back its tokens as a List.
 */
public class TStringTokenizer extends StringTokenizer {

	public TStringTokenizer(String s, String delim) {
		super(s, delim);
	}

	/**
	 * The tokens of s as Strings. As with StringTokenizer, empty tokens are
	 * skipped, so a trailing delimiter adds nothing.
	 */
	public static List getList(String s, String delim) {
		List list = new ArrayList();
		TStringTokenizer st = new TStringTokenizer(s, delim);
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}

	/**
	 * The fields of s as Strings. A delimiter inside a field enclosed in the
	 * quote (text qualifier) does not split it, and the quote characters are
	 * dropped. Empty fields are kept, so that columns stay in place.
	 */
	public static List getList(String s, String delim, String quote) {
		ArrayList list = new ArrayList();
		StringBuffer field = new StringBuffer();
		boolean insideQuote = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Any character of quote toggles quoting, and quotes are never kept or escaped. For
			// example, a,"b,c",d gives a | b,c | d.
			if (quote != null && quote.length() > 0 && quote.indexOf(c) > -1) {
				insideQuote = !insideQuote;
			}
			else if (!insideQuote && delim.indexOf(c) > -1) {
				list.add(field.toString());
				field = new StringBuffer();
			}
			else {
				field.append(c);
			}
		}
		// The last field is always added. An empty s gives one empty field, and a trailing
		// delimiter gives a trailing empty field.
		list.add(field.toString());
		Debugger.debug(5, "TStringTokenizer.getList(): ", "Fields: " + list);
		return list;
	}
}
