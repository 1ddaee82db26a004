/*
 * Checks the next-run time that CronDate computes for five-field cron strings (minute, hour, day
 * of month, month, day of week). Parsing and formatting go through one shared minute-precision
 * format in the default zone.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class CronDateTest {

	private static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private static String next(String cron, String from) throws Exception {
		return F.format(CronDate.getCronDate(cron, F.parse(from)));
	}

	@Test
	public void afternoonHourFromMorningAndFromLaterAfternoon() throws Exception {
		assertEquals("2026-12-12 15:00", next("0 15 * * *", "2026-12-12 06:20"));
		// Once 15:00 has passed, the next run falls on the following day.
		assertEquals("2026-12-13 15:00", next("0 15 * * *", "2026-12-12 16:20"));
	}

	@Test
	public void weekdayListAndDayOfMonth() throws Exception {
		// 2026-12-15 is a Tuesday
		assertEquals("2026-12-16 09:00", next("0 9 * * 1,3", "2026-12-15 14:20"));
		// An any-hour field with minute 30 fires at 00:30 on the next Monday.
		assertEquals("2026-12-21 00:30", next("30 * * * 1", "2026-12-17 14:20"));
		assertEquals("2027-01-05 09:00", next("0 9 5 * *", "2026-12-12 16:20"));
		assertEquals("2027-01-01 00:00", next("0 0 1 * *", "2026-12-12 14:20"));
		assertEquals("2026-12-15 09:00", next("0 9 15 * *", "2026-12-12 09:00"));
		assertEquals("2026-12-31 00:00", next("0 0 31 * *", "2026-12-12 09:00"));
		// April has no 31st, so the search goes on to May.
		assertEquals("2027-05-31 00:00", next("0 0 31 * *", "2027-04-15 09:00"));
		// the menu's first sample, from a Friday: the 1st that is a weekday is Wednesday 2026-04-01
		assertEquals("2026-04-01 10:00", next("0,15,30,45 10,11,12 1 * 1,2,3,4,5", "2026-01-30 09:00"));
	}
}
