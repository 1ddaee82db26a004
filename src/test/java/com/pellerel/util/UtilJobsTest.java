/*
 * Groups checks of several small utilities. They cover amounts in words, time-limited login keys,
 * date, time, currency and text formatting, and credit card checks. They also cover INI files with
 * a resource bundle over them, a month calendar grid, locale lookup and key-ring access.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import com.pellerel.example.ExampleKey;
import com.pellerel.ext.cal.CalendarDay;
import com.pellerel.ext.cal.CalendarMonth;
import com.pellerel.ext.cal.CalendarWeek;
import com.pellerel.ext.cal.CalendarYear;
import com.pellerel.security.KeyRing;
import com.pellerel.web.LoginBean;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class UtilJobsTest {

	@Test
	public void numericToAlphaWritesAmountInWords() {
		assertEquals("ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND 56/100 DOLLARS",
				NumericToAlpha.convertToAlpha(1234.56, "DOLLARS"));
		assertEquals("ZERO AND 7/100 DOLLARS", NumericToAlpha.convertToAlpha(0.07, "DOLLARS"));
		// Cents are rounded first, so 1.999 becomes 2.00 and the whole part carries over.
		assertEquals("TWO AND 0/100 DOLLARS", NumericToAlpha.convertToAlpha(1.999, "DOLLARS"));
	}

	@Test
	public void loginKeyMadeInOneZoneChecksInAnotherAndChangedKeyFails() {
		// The default zone is saved and restored in finally, since the test changes it for the
		// whole JVM.
		TimeZone zone = TimeZone.getDefault();
		String key;
		boolean valid;
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			key = LoginBean.getValidKey("jdoe");
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			// A key made under one zone must check under another, so the key cannot depend on the
			// default zone.
			valid = LoginBean.checkKey("jdoe", key);
			if (!valid) {
				// made just before the minute turned
				key = LoginBean.getValidKey("jdoe");
				valid = LoginBean.checkKey("jdoe", key);
			}
		} finally {
			TimeZone.setDefault(zone);
		}
		assertTrue(valid);
		char last = key.charAt(14);
		// Changing just the character at index 14 must fail the check.
		assertFalse(LoginBean.checkKey("jdoe", key.substring(0, 14) + (last == '0' ? '1' : '0')));
		// Dropping the first character must fail too.
		assertFalse(LoginBean.checkKey("jdoe", key.substring(1)));
		assertFalse(LoginBean.checkPassword("G12345678901"));
	}

	@Test
	public void formatsDatesCurrencyPaddingAndWrapsLines() {
		Date d = new GregorianCalendar(2026, Calendar.DECEMBER, 5, 14, 30).getTime();
		assertEquals("2026-12-05", TFormatter.getFormattedDate(d, "yyyy-MM-dd"));
		assertEquals("12/5/26", TFormatter.getFormattedDate(d, Locale.US));
		assertEquals("$1,234.50", TFormatter.getCurrency(new Double(1234.5), Locale.US));
		assertEquals("$1,234.50", Formatter.getCurrency(1234.5));
		// The six-digit HHmmss string 134501 becomes 01:45:01 P.M. in 12-hour style.
		assertEquals("01:45:01 P.M.", Formatter.getFormattedTime("134501", 1));
		assertEquals("093000", TFormatter.getSQLTime("09:30 AM"));
		// PM adds twelve hours: 09:30 PM gives 213000.
		assertEquals("213000", TFormatter.getSQLTime("09:30 PM"));
		assertEquals("0.1", Formatter.getFormattedDuration("6", 0));
		// 6 gives 0.1 and 100 gives 1.7, as 6/60 and 100/60 rounded to one decimal.
		assertEquals("1.7", Formatter.getFormattedDuration("100", 0));
		// Small values come out as plain decimals instead of exponent notation.
		assertEquals("0.00000015", TFormatter.convertFromScientificNotation(1.5E-7));
		assertEquals("0.00000033", TFormatter.convertFromScientificNotation(3.3E-7));
		// Padding goes to the right with spaces, or to the front with the given character.
		assertEquals("ab   ", TFormatter.getPaddedString("ab", 5));
		assertEquals("007", TFormatter.getFrontPaddedString("7", 3, '0'));
		String wrapped = TFormatter.lineParse("The quick brown fox jumps over the lazy dog", 10);
		String[] lines = wrapped.split("\n");
		// The first line keeps its trailing space: "The quick " is exactly ten characters.
		assertEquals("The quick ", lines[0]);
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], lines[i].length() <= 10);
		}
		// Removing the line breaks and trimming gives back the original text, so the wrapping
		// drops no words.
		assertEquals("The quick brown fox jumps over the lazy dog", wrapped.replace("\n", "").trim());
	}

	@Test
	public void creditCardTypesModTenAndExpiry() {
		CreditCardPreValidator visa = new CreditCardPreValidator("4111111111111111", "12", "99");
		assertEquals(CreditCardPreValidator.VISA, visa.getCardType());
		assertTrue(visa.valid());
		assertEquals(CreditCardPreValidator.AMERICANEXPRESS,
				new CreditCardPreValidator("378282246310005", "12", "99").getCardType());
		assertEquals(CreditCardPreValidator.MASTERCARD,
				new CreditCardPreValidator("5555555555554444", "12", "99").getCardType());
		// Changing the last digit breaks the mod-10 checksum.
		assertTrue(new CreditCardPreValidator("4111111111111112", "12", "99").failedModTest());
		assertFalse(new CreditCardPreValidator("4111111111111111", "01", "20").dateIsValid());
		Calendar now = Calendar.getInstance();
		String thisMonth = String.valueOf(now.get(Calendar.MONTH) + 1);
		String thisYear = String.valueOf(now.get(Calendar.YEAR) % 100);
		// A card stays valid through its expiry month, so the current month and two-digit year
		// pass.
		assertTrue(new CreditCardPreValidator("4111111111111111", thisMonth, thisYear).dateIsValid());
		// The expiry date is the last day of the expiry month, the 31st for month 12.
		assertEquals("2028-12-31", new CreditCardPreValidator("4111111111111111", "12", "28").getDateFromCard().toString());
		assertEquals("American Express", new CreditCardPreValidator("378282246310005", "12", "99").getCardName());
	}

	@Test
	public void iniSectionsAndBundleFallBackToGlobal() throws Exception {
		IniParser ini = new IniParser();
		// The line starting with ; is a comment, and spaces around = are trimmed.
		ini.load(new ByteArrayInputStream("[GLOBAL]\ntitle = Reports\ncolor=blue\n; timeout=5\n[print]\ncolor = black\n".getBytes()));
		assertNull(ini.getProperty("GLOBAL", "timeout"));
		assertEquals("black", ini.getProperty("print", "color"));
		assertEquals("blue", ini.getProperty("GLOBAL", "color"));
		// getProperty reads one section only, with no fall-back to GLOBAL.
		assertNull(ini.getProperty("print", "title"));

		final IniParser parser = ini;
		// Overrides loadIniFile so the bundle's _parser is the file parsed above.
		EnhancedResourceBundle bundle = new EnhancedResourceBundle() {
			protected void loadIniFile() {
				_parser = parser;
			}
		};
		assertEquals("black", bundle.getString("print!color"));
		// A section!name key reads the section first and falls back to GLOBAL; a key without !
		// reads GLOBAL.
		assertEquals("Reports", bundle.getString("print!title"));
		assertEquals("blue", bundle.getString("color"));
	}

	@Test
	public void mondayFirstMonthGridStartsAndEndsOnWholeWeeks() {
		CalendarYear year = new CalendarYear();
		// German weeks start on Monday, so the first column is labelled Mo.
		year.setLocale(Locale.GERMANY);
		year.setBaseYear(2025);
		year.setMonth(8);
		CalendarMonth month = year.getCalendarMonth();
		assertEquals("Mo.", month.getDayOfWeek(0));
		CalendarWeek first = month.getWeek(0);
		// Days from the neighbouring months fill the first and last weeks, so the grid starts on a
		// Monday and ends on a Sunday.
		CalendarWeek last = month.getWeek(month.getNumberOfWeeks() - 1);
		CalendarDay monday = first.getDay(0);
		Calendar c = Calendar.getInstance();
		c.setTime(monday.getDate());
		assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
		c.setTime(last.getDay(6).getDate());
		assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
		int days = 0;
		for (int w = 0; w < month.getNumberOfWeeks(); w++) {
			for (int d = 0; d < 7; d++) {
				if (month.getWeek(w).getDay(d).isCurrentMonth()) {
					days++;
				}
			}
		}
		// Only cells flagged as in the current month are counted, and they must add up to 31.
		assertEquals(31, days);
	}

	@Test
	public void localeLookupGivesThePlainLocale() {
		// Accepts a hyphen or an underscore, in either case.
		assertEquals(Locale.US, LocaleUtils.getLocale("en-us"));
		assertEquals(Locale.GERMANY, LocaleUtils.getLocale("de_DE"));
	}

	@Test
	public void keyRingDirectGroupAndNoAccess() {
		KeyRing ring = new KeyRing();
		// A key built with true grants its own name and its groups; one built with false grants
		// neither.
		ring.add(new ExampleKey("REPORTS", null, true));
		ring.add(new ExampleKey("manager", new String[] { "BRANCH_X" }, true));
		ring.add(new ExampleKey("teller", new String[] { "BRANCH_Y" }, false));
		assertTrue(ring.hasAccess("REPORTS", "jdoe"));
		assertTrue(ring.hasAccess("BRANCH_X", "jdoe"));
		assertFalse(ring.hasAccess("BRANCH_Y", "jdoe"));
		assertFalse(ring.hasAccess("ADMIN", "jdoe"));
		ring.add(new ExampleKey("audit", new String[] { "review" }, false));
		ring.add(new ExampleKey("review", new String[] { "audit" }, false));
		// audit and review name each other, so the lookup must stop on the cycle and return false.
		assertFalse(ring.hasAccess("audit", "jdoe"));
	}
}
