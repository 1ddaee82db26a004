/*
 * Null-tolerant comparators: the same reference or two nulls compare equal, a null sorts before
 * any value, and strings compare ignoring case.
 */
package com.pellerel.util;

import java.util.Date;

public class TCompare 
{
	public static final int compareStrings(String s1, String s2)
	{
	    if (s1 == s2)
	        return 0;
	    if (null == s1)
	        return -1;
		if (null == s2)
	        return 1;
		return s1.compareToIgnoreCase(s2);
	}

	public static final int compareDates(Date d1, Date d2)
	{
	    if (d1 == d2)
	        return 0;
	    if (null == d1)
	        return -1;
		if (null == d2)
	        return 1;
		return d1.compareTo(d2);
	}

}
