/*
 * Requests example JSP pages and checks their HTML: table paging and sorting, a simple sort
 * header, a print view, a CSV export and loop helpers. The codes helper pulls currency codes out
 * of the code cells in page order, so the assertions check row order.
 */
package com.pellerel.web;

import static org.junit.Assert.*;

import com.pellerel.WebApp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class TagPagesTest {

	/**
	 * Collects the text of each code cell in page order. Cells whose text is not uppercase letters
	 * are skipped.
	 */
	private static List codes(String html) {
		List codes = new ArrayList();
		Matcher m = Pattern.compile("<td class=\"code\">([A-Z]+)</td>").matcher(html);
		while (m.find()) {
			codes.add(m.group(1));
		}
		return codes;
	}

	@Test
	public void tablePagesAndSorts() throws Exception {
		WebApp.Response first = WebApp.get("/examples/table.jsp");
		assertEquals(first.text(), 200, first.status);
		String cookie = WebApp.cookie(first);
		assertEquals("[AUD, CAD, CHF, EUR, GBP]", codes(first.text()).toString());
		// No raw string-concatenation fragment may leak into the output.
		assertFalse(first.text(), first.text().contains("\" + "));

		// Pages hold five rows. Following requests send the first response's cookie, and the next
		// page shows INR to SEK.
		String next = WebApp.request("/examples/table.jsp?ratesNext=true", cookie, null, null).text();
		assertEquals("[INR, JPY, MXN, NOK, SEK]", codes(next).toString());

		// With sort order 2, codes run descending from ZAR, and the down-on image marks the active
		// column.
		String down = WebApp.request("/examples/table.jsp?ratesSortProperty=code&ratesSortOrder=2&ratesColumnNumber=1",
				cookie, null, null).text();
		assertEquals("[ZAR, USD, SEK, NOK, MXN]", codes(down).toString());
		assertTrue(down.contains("down-on.gif"));

		// sortField picks the column by number instead of by property name.
		String byField = WebApp.request("/examples/table.jsp?ratesSortField=2&ratesSortOrder=1&ratesColumnNumber=2",
				cookie, null, null).text();
		assertEquals("[AUD, CAD, EUR, INR, SEK]", codes(byField).toString());
	}

	@Test
	public void simpleHeaderSortsByField() throws Exception {
		// Sorting field 2 with order 2 puts JPY first, and the header link offers field 1
		// ascending.
		String html = WebApp.get("/examples/simpletable.jsp?sortField=2&sortOrder=2").text();
		assertEquals("JPY", codes(html).get(0));
		assertTrue(html, html.contains("sortField=1&sortOrder=1"));
	}

	@Test
	public void printViewHasItsHeaderEveryTime() throws Exception {
		// The page is requested twice, so the header must appear on the second render too.
		for (int i = 0; i < 2; i++) {
			String html = WebApp.get("/examples/print.jsp").text();
			assertTrue(html, html.contains("<th align=\"left\">Code</th>"));
			assertTrue(html, html.contains("Indian Rupee, Republic of India"));
		}
	}

	@Test
	public void csvExportQuotesValues() throws Exception {
		WebApp.Response r = WebApp.get("/examples/export.jsp");
		assertEquals(200, r.status);
		String csv = r.text();
		// Every value is quoted, so a comma inside a description stays within its field.
		assertTrue(csv, csv.startsWith("\"Code\",\"Description\","));
		assertTrue(csv, csv.contains("\"INR\",\"Indian Rupee, Republic of India\","));
		assertEquals("inline; filename=rates.csv", r.connection.getHeaderField("Content-Disposition"));
	}

	@Test
	public void loopsAndPageHelpers() throws Exception {
		String html = WebApp.get("/examples/loops.jsp?color=red").text();
		// Expects three loop passes, the session check to show only its true branch, iteration
		// over three codes, and pairs and array items each wrapped as shown.
		assertTrue(html, html.contains("<p id=\"for\">[0][1][2]</p>"));
		assertTrue(html, html.contains("the rates are in the session") && !html.contains("never shown"));
		assertTrue(html, html.contains("<p id=\"iterate\">(USD)(EUR)(JPY)</p>"));
		assertTrue(html, html.contains("{a1}{b2}"));
		assertTrue(html, html.contains("<p id=\"array\">|x||y|</p>"));
		assertTrue(html, html.contains("color=red"));
	}
}
