/*
 * Splits arrays or lists into consecutive fixed-size chunks, and builds SQL IN or NOT IN
 * conditions from collections of keys. The overloads for primitive arrays box each value into a
 * list and pass it to the list splitter. The Object[] overload passes a list view of the array.
 * The clause builders start a new group every 1000 keys and join the groups with OR, or with AND
 * for NOT IN.
 */
package com.pellerel.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TArrays 
{
	public static List breakInto(Object[] objs, int partLen) {
		return breakInto(Arrays.asList(objs), partLen);
	}

	/**
	 * Returns full chunks of partLen elements, then one shorter chunk holding the remainder; 7
	 * elements with partLen 3 give sizes 3, 3 and 1. Each chunk is copied into its own ArrayList,
	 * so later changes to the source do not show through. A partLen of zero throws
	 * ArithmeticException from the division, and an empty list gives an empty result.
	 */
	public static List breakInto(List aList, int partLen) {
		List parts = new ArrayList();
		int num = aList.size() / partLen;
		int left = aList.size() % partLen;
		
		for (int i=0; i<num; i++) {
			parts.add(new ArrayList(aList.subList(i*partLen, (i+1)*partLen)));
		}

		if (left > 0) {
			parts.add(new ArrayList(aList.subList(num*partLen, aList.size())));
		}
		
		return parts;
	}

	public static List breakInto(int[] objs, int partLen) {
		List l = new ArrayList();
		
		for (int i=0; i<objs.length; i++) {
			l.add(new Integer(objs[i]));
		}
		
		return breakInto(l, partLen);
	}

	public static List breakInto(long[] objs, int partLen) {
		List l = new ArrayList();
		
		for (int i=0; i<objs.length; i++) {
			l.add(new Long(objs[i]));
		}
		
		return breakInto(l, partLen);
	}

	public static List breakInto(double[] objs, int partLen) {
		List l = new ArrayList();
		
		for (int i=0; i<objs.length; i++) {
			l.add(new Double(objs[i]));
		}
		
		return breakInto(l, partLen);
	}

	public static List breakInto(float[] objs, int partLen) {
		List l = new ArrayList();
		
		for (int i=0; i<objs.length; i++) {
			l.add(new Float(objs[i]));
		}
		
		return breakInto(l, partLen);
	}

	public static List breakInto(boolean[] objs, int partLen) {
		List l = new ArrayList();
		
		for (int i=0; i<objs.length; i++) {
			l.add(new Boolean(objs[i]));
		}
		
		return breakInto(l, partLen);
	}

	public static String createSQLInClause(List keys, String colName) throws Exception {
		return createSQLInClause(keys, colName, true);
	}

	/**
	 * An empty list gives an empty string. Every key must be a String or the cast throws
	 * ClassCastException, and each key is appended as given, with no quoting added.
	 */
	public static String createSQLInClause(List keys, String colName, boolean in) throws Exception {
		StringBuffer sql = new StringBuffer();

		if (keys.size() > 0) {
			sql.append("(" + colName + (in ? " IN (" : " NOT IN (") + ((String) keys.get(0)));

			for (int i=1; i<keys.size(); i++) {
				// Every 1000th key closes the current group and opens a new one on the same
				// column. OR keeps IN meaning "in any group", and AND keeps NOT IN meaning "in no
				// group".
				if ((i % 1000) == 0)
					sql.append(") " + (in ? " OR " : " AND ") + colName + (in ? " IN (" : " NOT IN (") + ((String) keys.get(i)));
				else
					sql.append("," + ((String) keys.get(i)));
			}

			sql.append(")) ");
		}
		return sql.toString();
	}

	public static String createSQLInClause(Object[] keys, String colName) throws Exception {
		return createSQLInClause(keys, colName, true);
	}

	public static String createSQLInClause(Object[] keys, String colName, boolean in) throws Exception {
		StringBuffer sql = new StringBuffer();

		if (keys.length > 0) {
			sql.append("(" + colName + (in ? " IN (" : " NOT IN (") + keys[0]);

			for (int i=1; i<keys.length; i++) {
				if ((i % 1000) == 0)
					sql.append(") " + (in ? " OR " : " AND ") + colName + (in ? " IN (" : " NOT IN (") + keys[i]);
				else
					sql.append("," + keys[i]);
			}

			sql.append(")) ");
		}
		return sql.toString();
	}

	public static String createSQLInClause(long[] keys, String colName) throws Exception {
		return createSQLInClause(keys, colName, true);
	}

	public static String createSQLInClause(long[] keys, String colName, boolean in) throws Exception {
		StringBuffer sql = new StringBuffer();

		if (keys.length > 0) {
			sql.append("(" + colName + (in ? " IN (" : " NOT IN (") + keys[0]);

			for (int i=1; i<keys.length; i++) {
				if ((i % 1000) == 0)
					sql.append(") " + (in ? " OR " : " AND ") + colName + (in ? " IN (" : " NOT IN (") + keys[i]);
				else
					sql.append("," + keys[i]);
			}

			sql.append("))");
		}
		return sql.toString();
	}

	public static void main(String[] arg) {
		// With 1040 keys, 0 to 999 fill the first IN group and key 1000 opens a second group
		// holding 1000 to 1039.
		long[] twentyinvoices = new long[1040];

		try {		
    		for (int i=0; i<twentyinvoices.length; i++)
    			twentyinvoices[i] = i;

    		System.out.println(TArrays.createSQLInClause(twentyinvoices, "INVC_CNTRL.INVC_CNTRL_ID"));    		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
