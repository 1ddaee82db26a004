/*
 * Runs a scheduler container built from an XML file with two schedules. One is active at startup,
 * appends to a file and calls a local HTTP endpoint; the other is inactive and run on demand.
 * After both have run, the container saves itself, and a second container loaded from the same
 * file must have the same schedules and settings.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SchedulerContainerTest {

	/**
	 * A missing file counts as zero lines, so waiting can start before the first run creates it.
	 */
	private static int lines(File f) throws Exception {
		return f.exists() ? Files.readAllLines(f.toPath()).size() : 0;
	}

	/**
	 * Polls for up to ten seconds and returns without failing; the caller's assertions decide.
	 */
	private static void waitFor(File f, int n) throws Exception {
		for (int i = 0; i < 100 && lines(f) < n; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void runsTaskOnFrequencyRunsNowHitsUrlAndSavesBack() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Counts each request and answers 200 with a short plain-text body.
		server.createContext("/hit", exchange -> {
			hits.incrementAndGet();
			byte[] body = "ok".getBytes();
			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();

		File dir = Files.createTempDirectory("sched").toFile();
		File out = new File(dir, "ticks.txt");
		File script = new File(dir, "tick.sh");
		FileWriter w = new FileWriter(script);
		// Appends one line per run to the file named by its first argument.
		w.write("echo tick >> \"$1\"\n");
		w.close();
		script.setExecutable(true);
		File xml = new File(dir, "scheduler.xml");
		w = new FileWriter(xml);
		// The &amp; in the description is XML escaping for a plain ampersand. The manual
		// schedule's cron string fires only once a year, so here it runs only through runNow.
		w.write("<scheduler>\n<schedule>\n<name>ticker</name>\n<description>Ticks &amp; hits</description>\n"
				+ "<class-name>com.pellerel.util.RunCommand</class-name>\n<frequency>1</frequency>\n"
				+ "<active-on-startup>YES</active-on-startup>\n<argument>echo tick >> " + out + "</argument>\n"
				+ "<hit-url>http://127.0.0.1:" + server.getAddress().getPort() + "/hit</hit-url>\n"
				+ "</schedule>\n<schedule>\n<name>manual</name>\n"
				+ "<class-name>com.pellerel.util.RunCommand</class-name>\n<cron-string>0 3 1 1 *</cron-string>\n"
				+ "<active-on-startup>NO</active-on-startup>\n<argument>" + script + " " + out + ".manual</argument>\n"
				+ "</schedule>\n</scheduler>\n");
		w.close();

		SchedulerContainer sc = SchedulerContainer.makeScheduler(xml.getPath());
		try {
			// Two lines mean the active schedule has run at least twice.
			waitFor(out, 2);
			assertTrue(lines(out) >= 2);
			assertTrue(hits.get() >= 1);

			File manual = new File(out.getPath() + ".manual");
			assertEquals(0, lines(manual));
			sc.runNow("manual");
			waitFor(manual, 1);
			assertEquals(1, lines(manual));

			// save must report success; the reload below reads the same file.
			assertTrue(sc.save());
		} finally {
			sc.stopAll();
			server.stop(0);
		}
		// Loaded again and stopped at once, only to compare its schedules with those of the first
		// container.
		SchedulerContainer back = SchedulerContainer.makeScheduler(xml.getPath());
		back.stopAll();
		assertEquals(sc.getSchedulers().keySet(), back.getSchedulers().keySet());
		assertEquals(1, back.getScheduler("ticker").getFrequency());
		assertEquals("0 3 1 1 *", back.getScheduler("manual").getCronString());
		assertTrue(back.getScheduler("ticker").getActiveOnStartup());
		assertEquals("echo tick >> " + out, back.getScheduler("ticker").getArgument());
		// The ampersand comes back unescaped after the round trip.
		assertEquals("Ticks & hits", back.getScheduler("ticker").getDescription());
	}
}
