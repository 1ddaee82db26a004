/*
 * Checks the pooled-connection class against a live database, using a test helper that supplies
 * URLs and configuration files. One test fills the pool, blocks on one more request and has a
 * second thread free a connection. One builds a configuration holding two databases and loads it.
 * One asks for a sequence ID on a database that lacks the table it needs.
 */
package com.pellerel.database;

import static org.junit.Assert.*;

import com.pellerel.TestDb;

import java.sql.Connection;

import org.junit.Test;

public class TDBConnectionPoolTest {

	@Test
	public void staysWithinMaximumAndWaiterGetsFreedConnection() throws Exception {
		Class.forName("com.inet.tds.TdsDriver");
		// With these settings the test expects three connections out at once: the third get
		// succeeds and a fourth must wait.
		final TDBConnectionPool pool = new TDBConnectionPool(TestDb.url("POOL"), "sa", "sa",
				2, 2, 3, 5, 2, 0, 0, 0);
		Connection c1 = pool.getConnection();
		Connection c2 = pool.getConnection();
		final Connection c3 = pool.getConnection();
		assertEquals(3, pool.getAllocatedConnections());

		// Frees the third connection after 300 ms, so the blocked request below has something to
		// take.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				pool.freeConnection(c3);
			}
		}.start();
		long start = System.currentTimeMillis();
		// The waiting request must receive the very connection just freed, well within five
		// seconds. The allocated count staying at three shows that no extra connection was opened.
		assertSame(c3, pool.getConnection());
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals(3, pool.getAllocatedConnections());
		pool.freeConnection(c1);
		pool.freeConnection(c2);
	}

	@Test
	public void databasesAfterOneGetDBBuildsTheOthersToo() throws Exception {
		java.io.File f = TestDb.writeConfig(java.io.File.createTempFile("two", ".xml"), "POOL", "initial=\"1\" growth=\"1\"");
		String xml = new String(java.nio.file.Files.readAllBytes(f.toPath()));
		String main = xml.substring(xml.indexOf("  <Database"), xml.indexOf("</app>"));
		// Copies the main Database element, renames it "second" and appends it before the closing
		// app tag, giving a file with two databases.
		java.nio.file.Files.write(f.toPath(), xml.replace("</app>", main.replace("\"main\"", "\"second\"") + "</app>").getBytes());
		com.pellerel.util.AppConfig ac = new com.pellerel.util.AppConfig();
		ac.setLocation(f.getPath());
		ac.setConfigObject("com.pellerel.database.DbConfig");
		DbConfig dc = (DbConfig) ac.getConfigObject("DbConfig");
		// Asking for one database must build both, so the list holds two entries afterwards.
		assertNotNull(dc.getDB("main"));
		assertEquals(2, dc.getDatabases().size());
	}

	/** A database without SEQTAB: the failed ID query leaves the connection in autocommit. */
	@Test
	public void failedIdQueryRollsBackItsTransaction() throws Exception {
		Class.forName("com.inet.tds.TdsDriver");
		TDBConnectionPool pool = new TDBConnectionPool(TestDb.url("NOSEQ"), "sa", "sa",
				1, 1, 1, 5, 2, 0, 0, 0);
		try {
			pool.getNextId("CURRENCY", null);
			fail("an ID without SEQTAB");
		} catch (java.sql.SQLException expected) {
		}
		assertTrue(pool.getConnection().getAutoCommit());
	}
}
