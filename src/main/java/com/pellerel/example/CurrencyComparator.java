package com.pellerel.example;

import com.pellerel.util.PellerelComparator;

/**
 * Example comparator for tables of Currency rows: a bean property when one is
 * set, otherwise the column set by setSortField (1 code, 2 description).
 */
public class CurrencyComparator extends PellerelComparator {

	public int compare(Object o1, Object o2) {
		// A bean property wins over a column, and a column below 1 also goes to the base compare.
		// Any column other than 1 sorts by description.
		if (sortProperty != null || sortField < 1) {
			return super.compare(o1, o2);
		}
		Currency c1 = (Currency) o1;
		Currency c2 = (Currency) o2;
		int result = (sortField == 1) ? compareValues(c1.getCode(), c2.getCode())
				: compareValues(c1.getDescription(), c2.getDescription());
		return ascending ? result : -result;
	}
}
