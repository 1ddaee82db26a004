/*
 * Tests the job scheduler with a job that counts its runs. The configuration comes from the test
 * database helper, plus a scheduler block naming a log file.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import com.pellerel.TestDb;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class JobSchedulerTest {

	/**
	 * Set to run every minute; execute only increments the counter, which is volatile so the
	 * polling test thread sees each update.
	 */
	static class CountingJob extends Job {
		volatile int runs;

		CountingJob(JobExecutor executor) {
			super("counting", executor);
			minuteFrequency = 1;
		}

		public void execute() {
			runs++;
		}
	}

	private static File config() throws Exception {
		File config = File.createTempFile("sched", ".xml");
		TestDb.writeConfig(config, "SCHED", "initial=\"1\" growth=\"1\"");
		String xml = new String(Files.readAllBytes(config.toPath()));
		FileWriter w = new FileWriter(config);
		// The log path is the configuration path with .log appended, which the first test checks
		// for.
		w.write(xml.replace("</app>", "  <scheduler><LogPath>" + config + ".log</LogPath></scheduler>\n</app>"));
		w.close();
		return config;
	}

	@Test
	public void programStartsFromConfigAndLogsToItsLogPath() throws Exception {
		File config = config();
		File log = new File(config.getPath() + ".log");
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		// Captures standard error to catch a usage message, and restores it in finally even if
		// main throws.
		System.setErr(new java.io.PrintStream(buf));
		try {
			JobScheduler.main(new String[] { "-config", config.getPath() });
		} finally {
			System.setErr(err);
		}
		assertFalse(buf.toString(), buf.toString().contains("Usage"));
		assertTrue(log.exists());
	}

	@Test
	public void runsJobAndItsEndReachesJobFinished() throws Exception {
		File config = config();
		JobScheduler scheduler = new JobScheduler(config.getPath());
		CountingJob job = new CountingJob(scheduler);
		scheduler.addJob(job, true);
		// Polls for up to five seconds until the first run has happened and no job is still
		// running.
		for (int i = 0; i < 50 && (job.runs == 0 || scheduler.getRunningJobs() > 0); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, job.runs);
		assertEquals(0, scheduler.getRunningJobs());
		assertTrue(scheduler.isRunning());
		// every minute: the finished job is started again by each next timer, none skipped
		for (int i = 0; i < 135 && job.runs < 3; i++) {
			Thread.sleep(1000);
		}
		assertEquals(3, job.runs);
	}

	@Test
	public void weeklyJobAddedOnAnotherDayWaitsForItsDay() throws Exception {
		JobScheduler scheduler = new JobScheduler(config().getPath());
		CountingJob job = new CountingJob(scheduler);
		job.minuteFrequency = 0;
		// Calendar numbers days from 1 for Sunday to 7 for Saturday, so this is tomorrow:
		// Saturday's 7 wraps to 1, and Monday's 2 becomes 3.
		job.dayOfWeek = new java.util.GregorianCalendar().get(java.util.Calendar.DAY_OF_WEEK) % 7 + 1;
		scheduler.addJob(job, true);
		Thread.sleep(2000);
		// The job stays registered but must not run today.
		assertEquals(0, job.runs);
		assertEquals(1, scheduler.getTotalJobs());
		assertTrue(scheduler.isRunning());
	}
}
