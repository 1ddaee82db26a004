package com.pellerel.database;

import static org.junit.Assert.*;

import com.pellerel.TestDb;

import java.sql.Connection;

import org.junit.Test;

public class TDBConnectionPoolTest {

	@Test
	public void staysWithinMaximumAndWaiterGetsFreedConnection() throws Exception {
		Class.forName("com.inet.tds.TdsDriver");
		final TDBConnectionPool pool = new TDBConnectionPool(TestDb.url("POOL"), "sa", "sa",
				2, 2, 3, 5, 2, 0, 0, 0);
		Connection c1 = pool.getConnection();
		Connection c2 = pool.getConnection();
		final Connection c3 = pool.getConnection();
		assertEquals(3, pool.getAllocatedConnections());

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
		assertSame(c3, pool.getConnection());
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals(3, pool.getAllocatedConnections());
		pool.freeConnection(c1);
		pool.freeConnection(c2);
	}
}
