package com.pellerel.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PellerelComparatorTest {

	public static class Bean {
		private String name;

		public Bean(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static String names(List list) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			b.append(((Bean) list.get(i)).getName()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void sortsByPropertyBothWaysWithNullsFirst() {
		List list = new ArrayList();
		list.add(new Bean("beta"));
		list.add(new Bean(null));
		list.add(new Bean("Alpha"));
		PellerelComparator c = new PellerelComparator();
		c.setSortProperty("name", 1);
		Collections.sort(list, c);
		assertEquals("null Alpha beta", names(list));
		c.setSortProperty("name", 2);
		Collections.sort(list, c);
		assertEquals("beta Alpha null", names(list));
	}
}
