package com.pellerel.util;

import java.util.Comparator;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Compares two beans on a JavaBean property, nulls first, Strings ignoring
 * case (as TCompare does). Subclasses that sort by column number read the
 * column and direction set by setSortField.
 */
public class PellerelComparator implements Comparator {

	/** Order for an ascending sort. */
	public static final int ASCENDING = 1;

	/** Order for a descending sort. */
	public static final int DESCENDING = 2;

	protected String sortProperty;
	protected int sortOrder = ASCENDING;

	/** The 1-based column number to sort by, for subclasses. */
	protected int sortField;
	protected boolean ascending = true;

	public PellerelComparator() {
	}

	/**
	 * Sort on the bean property; order 1 is ascending, 2 descending.
	 */
	public void setSortProperty(String beanProperty, int order) {
		sortProperty = beanProperty;
		sortOrder = order;
		// Any order other than 2 counts as ascending.
		ascending = order != DESCENDING;
	}

	/**
	 * Keeps the column number and the direction, for subclasses.
	 */
	public void setSortField(int column, boolean ascending) {
		sortField = column;
		// sortProperty is not cleared, so a subclass that checks it first still sorts by the
		// property.
		this.ascending = ascending;
	}

	public int compare(Object o1, Object o2) {
		Object v1 = o1;
		Object v2 = o2;
		// Without a property, the objects themselves are compared.
		if (sortProperty != null) {
			v1 = getProperty(o1);
			v2 = getProperty(o2);
		}
		int result = compareValues(v1, v2);
		// Negation reverses the whole order, so nulls come last in a descending sort.
		return ascending ? result : -result;
	}

	/**
	 * The property's value, or null where the bean or the property is missing.
	 */
	private Object getProperty(Object bean) {
		if (bean == null) {
			return null;
		}
		try {
			return PropertyUtils.getProperty(bean, sortProperty);
		} catch (Exception e) {
			Debugger.debug(4, "PellerelComparator.getProperty(): ", e.toString());
			// A missing property compares as null, so such beans sort first rather than failing
			// the sort.
			return null;
		}
	}

	/**
	 * Nulls first, Strings ignoring case, Dates, then other Comparables;
	 * anything else by its String form.
	 */
	protected int compareValues(Object v1, Object v2) {
		if (v1 == v2) {
			return 0;
		}
		if (v1 == null) {
			return -1;
		}
		if (v2 == null) {
			return 1;
		}
		if (v1 instanceof String && v2 instanceof String) {
			return TCompare.compareStrings((String) v1, (String) v2);
		}
		if (v1 instanceof Date && v2 instanceof Date) {
			return TCompare.compareDates((Date) v1, (Date) v2);
		}
		// v2 must be an instance of v1's class. Otherwise, e.g. Integer against Long, the String
		// forms are compared.
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			return ((Comparable) v1).compareTo(v2);
		}
		return TCompare.compareStrings(v1.toString(), v2.toString());
	}
}
