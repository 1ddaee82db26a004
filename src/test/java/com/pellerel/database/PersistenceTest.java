/*
 * Tests Currency's storage against the database PERSIST, which is created afresh and bound once
 * for the whole class. The tests cover inserts that take SEQTAB ids, optimistic update conflicts,
 * removal, rollback, the PersistentCache, join queries and SEQTAB sequencing. All tests work on
 * that one database, and each uses currency codes of its own.
 */
package com.pellerel.database;

import static org.junit.Assert.*;

import com.pellerel.TestDb;
import com.pellerel.example.Currency;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersistenceTest {

	private static TDatabase db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = TestDb.bind("PERSIST").getDB();
	}

	private static Currency currency(String code, String description) {
		Currency c = new Currency("main");
		c.setCode(code);
		c.setDescription(description);
		return c;
	}

	@Test
	public void saveUpdateConflictRemoveAndCount() throws Exception {
		assertEquals(2, db.getType());
		Currency usd = currency("USD", "Dollar");
		usd.save();
		assertNotNull(usd.getId());
		assertNotNull(TestDb.value("PERSIST", "SELECT ID FROM SEQTAB WHERE TABLENAM = ?", "CURRENCY"));

		RawQuery q = new RawQuery();
		q.setWhereClause(" AND CODE = 'USD'");
		// stale is a second copy of the row, read while its CONCUR is 0. usd's save then raises
		// the row to 1, so stale's UPDATE with WHERE CONCUR = 0 matches no row and throws
		// UpdateConflictException.
		Currency stale = (Currency) new Currency("main").get(q).get(0);
		usd.setDescription("US Dollar");
		usd.save();
		stale.setDescription("Greenback");
		try {
			stale.save();
			fail("a stale concurrency value must conflict");
		} catch (UpdateConflictException expected) {
		}

		List found = new Currency("main").get(q);
		assertEquals("US Dollar", ((Currency) found.get(0)).getDescription());
		assertEquals(1, db.count(Currency.class, q));

		// usd carries the current CONCUR value 1, so its DELETE finds the row.
		usd.remove();
		assertEquals(0, db.count(Currency.class, q));
	}

	@Test
	public void rollbackLeavesNothingAndDateIsTheDatabases() throws Exception {
		TransactionHandle th = db.startTransaction();
		currency("EUR", "Euro").save(th);
		assertNotNull(DateConverter.getTimestamp(db, th));
		RawQuery q = new RawQuery();
		q.setWhereClause(" AND CODE = 'EUR'");
		// Reads on the same transaction see the uncommitted insert. After the rollback, a count
		// outside the transaction finds nothing.
		assertEquals(1, new Currency("main").get(th, q).size());
		th.rollback();
		assertEquals(0, db.count(Currency.class, q));
	}

	@Test
	public void cacheByCodeByIdAndSorted() throws Exception {
		currency("JPY", "Yen").save();
		currency("CHF", "Franc").save();
		PersistentCache cache = new PersistentCache(Currency.class, "getCode", "getId", 2);
		Currency jpy = (Currency) cache.get("JPY", "main");
		assertEquals("Yen", jpy.getDescription());
		assertSame(jpy, cache.get(jpy.getId().longValue(), "main"));
		List sorted = cache.getCachedList("main");
		assertEquals("JPY", ((Currency) sorted.get(0)).getCode());
		assertEquals("CHF", ((Currency) sorted.get(sorted.size() - 1)).getCode());
		try {
			// Currency has no getName, and the cache reports that as an SQLException on the first
			// lookup.
			new PersistentCache(Currency.class, "getName", "getId", 2).get("JPY", "main");
			fail("a cache by a getter Currency lacks");
		} catch (java.sql.SQLException expected) {
		}
	}

	@Test
	public void joinQueryGetAndDateLiteralWhere() throws Exception {
		currency("NOK", "Krone").save();
		currency("DKK", "Danish Krone").save();
		TestDb.sql("PERSIST", "CREATE TABLE RATE (CODE VARCHAR(10), AMOUNT DOUBLE, AT DATETIME)");
		// Both rates are dated at the epoch, so both pass the condition that AT is before now.
		TestDb.update("PERSIST", "INSERT INTO RATE VALUES (?, ?, ?)", "NOK", 10.5, new java.sql.Timestamp(0));
		TestDb.update("PERSIST", "INSERT INTO RATE VALUES (?, ?, ?)", "DKK", 7.5, new java.sql.Timestamp(0));
		RawQuery dated = new RawQuery();
		dated.setWhereClause(" AND RATE.AT < " + DateConverter.format(new java.util.Date(), db.getType()));
		JoinQuery q = new JoinQuery();
		q.addQuery(dated);
		q.addJoinPair("CURRENCY", "RATE", "CODE");
		q.setMainQueryTableName("CURRENCY");
		// The join keeps only currencies that have a RATE row, and get orders them by code, so DKK
		// comes before NOK.
		List found = new Currency("main").get(q);
		assertEquals(2, found.size());
		assertEquals("DKK", ((Currency) found.get(0)).getCode());
		assertEquals("NOK", ((Currency) found.get(1)).getCode());
	}

	@Test
	public void sequencerRaisesSeqtabToHighestKeyButNeverLowersIt() throws Exception {
		TestDb.sql("PERSIST", "CREATE TABLE ITEM (ITEM_ID INT PRIMARY KEY)");
		// ITEM's highest key is 41 while its SEQTAB row says 7. Sequencing must raise that row to
		// 41 but leave CURRENCY's reserved value unchanged.
		TestDb.update("PERSIST", "INSERT INTO ITEM VALUES (?)", 41);
		TestDb.update("PERSIST", "INSERT INTO SEQTAB VALUES (?, ?, ?)", "ITEM", 7, 0);
		currency("SEK", "Krona").save();
		Object reserved = TestDb.value("PERSIST", "SELECT ID FROM SEQTAB WHERE TABLENAM = ?", "CURRENCY");
		new SeqtabSequencer(db).sequenceSeqtab();
		assertEquals(41, ((Number) TestDb.value("PERSIST", "SELECT ID FROM SEQTAB WHERE TABLENAM = ?", "ITEM")).intValue());
		assertEquals(reserved, TestDb.value("PERSIST", "SELECT ID FROM SEQTAB WHERE TABLENAM = ?", "CURRENCY"));
		// Every connection taken during these calls has been freed.
		assertEquals(0, db.connectionsUsed());
	}
}
