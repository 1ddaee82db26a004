/*
 * Drives the running web application over HTTP through WebApp, checking the rendered text. The
 * tests cover currency maintenance (save, validation, query, delete, CSV import and download of
 * rejected rows), a validation example, hidden form inputs, a permission keyring and a session
 * list. Each test takes a session cookie from a first GET and sends it with later requests. The
 * CURRENCY table is emptied once before the class, so counts by code start at zero.
 */
package com.pellerel.web;

import static org.junit.Assert.*;

import com.pellerel.TestDb;
import com.pellerel.WebApp;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

public class ActionsTest {

	@BeforeClass
	public static void setUp() throws Exception {
		WebApp.base();
		TestDb.sql("EXAMPLE", "DELETE FROM CURRENCY");
	}

	/**
	 * The form must already be URL-encoded by the caller, which is why values with spaces or '@'
	 * go through URLEncoder.
	 */
	private static WebApp.Response post(String path, String cookie, String form) throws Exception {
		return WebApp.request(path, cookie, "application/x-www-form-urlencoded", form.getBytes());
	}

	/**
	 * It is 46 characters long, and the tests expect it to be refused with "Value too long" both
	 * from the form and from an import.
	 */
	private static final String LONG = "A description longer than its forty characters";

	/**
	 * Binds the code as a parameter. COUNT(*) can come back as any Number type, so intValue
	 * normalizes it.
	 */
	private static int count(String code) throws Exception {
		return ((Number) TestDb.value("EXAMPLE", "SELECT COUNT(*) FROM CURRENCY WHERE CODE = ?", code)).intValue();
	}

	@Test
	public void maintenanceSavesRejectsQueriesDeletesAndImports() throws Exception {
		WebApp.Response page = WebApp.get("/te/currency.jsp");
		assertTrue(page.text(), page.text().contains("Code: <input"));
		String cookie = WebApp.cookie(page);
		String saved = post("/te/currency.do", cookie, "code=TST&description=Test&save=Save&PAGE=/te/currency.jsp").text();
		assertTrue(saved, saved.contains("<li> Saved. </li>"));
		String tooLong = post("/te/currency.do", cookie, "code=LNG&description=" + URLEncoder.encode(LONG, "UTF-8") + "&save=Save&PAGE=/te/currency.jsp").text();
		assertTrue(tooLong, tooLong.contains("Value too long"));
		// Only TST was stored. The overlong LNG row was not saved.
		assertEquals(1, count("TST"));

		String rejected = post("/te/currency.do", cookie, "code=&description=Nothing&save=Save&PAGE=/te/currency.jsp").text();
		// An empty code is refused, and its message appears as the ALT text of the error marker.
		assertTrue(rejected, rejected.contains("ALT=\"A code of 1 to 10 characters is required\""));
		assertEquals(0, count(""));

		String listed = post("/te/currency.do", cookie, "query=Query&PAGE=/te/currency.jsp").text();
		// Takes the id from the first selectId link: the 9 characters of "selectId=" are skipped,
		// and the id runs up to the next '&'. For example, "selectId=42&x" gives "42".
		int at = listed.indexOf("selectId=");
		String id = listed.substring(at + 9, listed.indexOf('&', at));
		post("/te/currency.do", cookie, "selectId=" + id + "&delete=true&PAGE=/te/currency.jsp");
		assertEquals(0, count("TST"));
		// Deleting the same id a second time finds no row and reports UpdateConflictException.
		String again = post("/te/currency.do", cookie, "selectId=" + id + "&delete=true&PAGE=/te/currency.jsp").text();
		assertTrue(again, again.contains("UpdateConflictException"));

		// The multipart body is built by hand with boundary XyZ: an upload button field, then a
		// CSV file with a header and three data rows.
		String b = "--XyZ\r\n";
		String body = b + "Content-Disposition: form-data; name=\"upload\"\r\n\r\nImport\r\n"
				+ b + "Content-Disposition: form-data; name=\"uploadFile\"; filename=\"rates.csv\"\r\n"
				+ "Content-Type: text/csv\r\n\r\nCode,Description\nNEW,New one\n,no code\nLNG," + LONG + "\n\r\n--XyZ--\r\n";
		String results = WebApp.request("/te/currencyUpload.do", cookie, "multipart/form-data; boundary=XyZ",
				body.getBytes()).text();
		// Of the three rows, only NEW loads. The empty-code row and the overlong row are rejected,
		// each shown with its raw record and its reason.
		assertTrue(results, results.contains("<span id=\"loaded\">1</span>"));
		assertTrue(results, results.contains("<span id=\"rejected\">2</span>"));
		assertTrue(results, results.contains("The upload failed: Value too long"));
		assertTrue(results, results.contains("<td class=\"record\">,no code</td>"));
		assertTrue(results, results.contains("A code of 1 to 10 characters is required"));
		assertEquals(1, count("NEW"));

		// The rejected lines are kept under the temp name redoFile. The download returns exactly
		// those two lines, without the header, served inline.
		WebApp.Response redo = WebApp.request("/download?tempFileName=redoFile&fileName=rejected.csv", cookie, null, null);
		assertEquals(",no code\nLNG," + LONG + "\n", redo.text());
		assertEquals("inline; filename=rejected.csv", redo.connection.getHeaderField("Content-Disposition"));
	}

	@Test
	public void validationRoutesToSuccessOrErrorForward() throws Exception {
		String cookie = WebApp.cookie(WebApp.get("/examples/form.jsp"));
		String ok = post("/examples/validate.do", cookie, "name=Ann&email=" + URLEncoder.encode("ann@example.org", "UTF-8")).text();
		// Valid input is echoed HTML-escaped. Invalid input gives one ALT message per failing
		// field, and the bad address is quoted in its message.
		assertTrue(ok, ok.contains("<p id=\"valid\">Ann &lt;ann@example.org&gt;</p>"));
		String bad = post("/examples/validate.do", cookie, "name=&email=nobody").text();
		assertTrue(bad, bad.contains("ALT=\"Your name is required\""));
		assertTrue(bad, bad.contains("ALT=\"nobody is not a mail address\""));
	}

	@Test
	public void formCarriesUrlParametersAsHiddenInputs() throws Exception {
		String html = WebApp.get("/examples/form.jsp").text();
		// The query string is shown escaped as &amp;, and each parameter is also carried as a
		// hidden input. The script names join their prefixes with the field and form names.
		assertTrue(html, html.contains("<p id=\"query\">currency=USD&amp;from=rates</p>"));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"currency\" value=\"USD\">"));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"from\" value=\"rates\">"));
		assertTrue(html, html.contains("function returnCodecurrencyId(value)"));
		assertTrue(html, html.contains("doClearexampleForm()"));
	}

	@Test
	public void keyringShowsAndRedirectsByPermission() throws Exception {
		String ann = WebApp.cookie(WebApp.get("/examples/login.jsp?user=ann"));
		String bob = WebApp.cookie(WebApp.get("/examples/login.jsp?user=bob"));
		String annSees = WebApp.request("/examples/keyring.jsp", ann, null, null).text();
		// Ann's session shows both the reports and branch keys, while Bob's shows neither. On the
		// manager page, Bob gets the denied marker instead of the content.
		assertTrue(annSees, annSees.contains("id=\"reports\"") && annSees.contains("id=\"branch\""));
		String bobSees = WebApp.request("/examples/keyring.jsp", bob, null, null).text();
		assertFalse(bobSees, bobSees.contains("id=\"reports\"") || bobSees.contains("id=\"branch\""));
		assertTrue(WebApp.request("/examples/manager.jsp", ann, null, null).text().contains("id=\"managers\""));
		String denied = WebApp.request("/examples/manager.jsp", bob, null, null).text();
		assertTrue(denied, denied.contains("id=\"denied\"") && !denied.contains("id=\"managers\""));
	}

	@Test
	public void sessionsAreListedAndOneCanBeRemoved() throws Exception {
		String first = WebApp.cookie(WebApp.get("/examples/login.jsp?user=ann"));
		String second = WebApp.cookie(WebApp.get("/examples/login.jsp?user=bob"));
		// The session id is the cookie value after '=', with anything from the first '.' dropped.
		// For example, "JSESSIONID=abc.n1" gives "abc".
		String secondId = second.substring(second.indexOf('=') + 1).replaceAll("\\..*", "");
		String list = WebApp.request("/examples/online.jsp", first, null, null).text();
		assertTrue(list, list.contains(first.substring(first.indexOf('=') + 1).replaceAll("\\..*", "")));
		assertTrue(list, list.contains(secondId));
		// Ann's session removes Bob's from the list. Bob's old cookie can still log in again and
		// receives a cookie.
		String after = WebApp.request("/examples/online.jsp?remove=" + secondId, first, null, null).text();
		assertFalse(after, after.contains(secondId));
		assertNotNull(WebApp.cookie(WebApp.request("/examples/login.jsp?user=bob", second, null, null)));
	}
}
