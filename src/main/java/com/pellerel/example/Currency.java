package com.pellerel.example;

import com.pellerel.database.Persistent;
import com.pellerel.database.PersistentCache;
import com.pellerel.database.Query;
import com.pellerel.database.TDatabase;
import com.pellerel.database.TransactionHandle;
import com.pellerel.database.UpdateConflictException;
import com.pellerel.util.Debugger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Example Persistent class over the CURRENCY table
 * (ID, CODE, DESCRIPTION, CONCUR). The database is looked up in JNDI as
 * appName/dbName, as DbContext binds it.
 */
public class Currency extends Persistent {

	/**
	 * Also the SEQTAB key under which new ids are drawn, and the column qualifier once a query
	 * joins other tables.
	 */
	public static String TABLE_NAME = "CURRENCY";
	public static String P_KEY = "ID";

	/** The code table cache, by code and by id. */
	public static PersistentCache cache = new PersistentCache(Currency.class, "getCode", "getId");

	private String dbName;
	private Long id;
	private String code;
	private String description;

	public Currency() {
		this("main");
	}

	public Currency(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * Looks the database up in JNDI on every call. A NamingException becomes an unchecked
	 * IllegalStateException, so callers need not handle naming errors.
	 */
	protected TDatabase getDatabase() {
		try {
			Context ctx = new InitialContext();
			String appName = (String) ctx.lookup("java:comp/env/appName");
			return (TDatabase) ctx.lookup(appName + "/" + dbName);
		} catch (NamingException e) {
			throw new IllegalStateException("Currency.getDatabase(): " + e.getMessage());
		}
	}

	public List get() throws SQLException {
		return get(null, null);
	}

	public List get(Query qry) throws SQLException {
		return get(null, qry);
	}

	public List get(TransactionHandle tran) throws SQLException {
		return get(tran, null);
	}

	/**
	 * The rows of CURRENCY that the query's where clause (starting with its own
	 * connective, e.g. " AND CODE = 'USD'") selects, ordered by code. The
	 * query's from clause, if any, is joined in and CURRENCY's columns are then
	 * qualified with the table name.
	 */
	public List get(TransactionHandle tran, Query where) throws SQLException {
		String from = (where == null) ? null : where.getFromClause();
		// Columns are qualified only when other tables are joined in, where a bare ID or CODE
		// could be ambiguous.
		String t = (from == null) ? "" : TABLE_NAME + ".";
		StringBuffer sql = new StringBuffer("SELECT " + t + "ID, " + t + "CODE, " + t + "DESCRIPTION, "
				+ t + "CONCUR FROM " + TABLE_NAME);
		if (from != null) {
			sql.append(", " + from);
		}
		// The WHERE always opens here, so a query's clause can start with its own AND. A row with
		// ID 0 is never returned.
		sql.append(" WHERE " + t + "ID != 0");
		if (where != null && where.getWhereClause(0) != null) {
			sql.append(where.getWhereClause(0));
		}
		String orderBy = (where == null) ? null : where.getOrderByClause();
		// The query's order-by clause is appended whole, so it must carry its own ORDER BY. A
		// blank one falls back to code order.
		sql.append(orderBy == null || orderBy.trim().length() == 0 ? " ORDER BY " + t + "CODE" : orderBy);
		Debugger.debug(2, "Currency.get(): ", sql.toString());

		TDatabase db = getDatabase();
		// With a transaction, the caller's connection is used and left open. Without one, a pooled
		// connection is taken and freed in finally.
		Connection con = (tran == null) ? db.getConnection() : db.getConnection(tran);
		List list = new ArrayList();
		try {
			PreparedStatement ps = con.prepareStatement(sql.toString());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Each row keeps the dbName of the reader, so its later save or remove goes to the
				// same database.
				Currency c = new Currency(dbName);
				c.id = new Long(rs.getLong(1));
				c.code = rs.getString(2);
				c.description = rs.getString(3);
				c.setConcurrency(rs.getLong(4));
				// Marks the row as stored, so that save() updates it instead of inserting it.
				c.setTransient(false);
				list.add(c);
			}
			ps.close();
		} finally {
			if (tran == null) {
				db.freeConnection(con);
			}
		}
		return list;
	}

	public TransactionHandle getTransactionHandle() throws SQLException {
		return getDatabase().startTransaction();
	}

	public void save() throws SQLException, UpdateConflictException {
		save(null);
	}

	/**
	 * A new object takes its id from SEQTAB and is inserted; a stored one is
	 * updated only while its concurrency value is the one in the table.
	 */
	public void save(TransactionHandle tran) throws SQLException, UpdateConflictException {
		TDatabase db = getDatabase();
		Connection con = (tran == null) ? db.getConnection() : db.getConnection(tran);
		try {
			PreparedStatement ps;
			if (isTransient()) {
				id = new Long(getNextId(TABLE_NAME, 0, con).toString());
				ps = con.prepareStatement("INSERT INTO " + TABLE_NAME
						+ " (ID, CODE, DESCRIPTION, CONCUR) VALUES (?, ?, ?, 0)");
				ps.setLong(1, id.longValue());
				ps.setString(2, code);
				ps.setString(3, description);
				ps.executeUpdate();
				setConcurrency(0);
			} else {
				ps = con.prepareStatement("UPDATE " + TABLE_NAME
						+ " SET CODE = ?, DESCRIPTION = ?, CONCUR = ? WHERE ID = ? AND CONCUR = ?");
				ps.setString(1, code);
				ps.setString(2, description);
				// Optimistic check: the row changes only while CONCUR still holds the value read,
				// and then moves one higher. For example, read 3, it writes 4 WHERE CONCUR = 3.
				ps.setLong(3, getConcurrency() + 1);
				ps.setLong(4, id.longValue());
				ps.setLong(5, getConcurrency());
				// No row matched: another save or remove came first, or the row is gone.
				if (ps.executeUpdate() == 0) {
					ps.close();
					throw new UpdateConflictException();
				}
				// Raised only after a successful update, so a conflict leaves this object's value
				// as it was.
				setConcurrency(getConcurrency() + 1);
			}
			ps.close();
			setTransient(false);
			setDirty(false);
		} finally {
			if (tran == null) {
				db.freeConnection(con);
			}
		}
	}

	public void remove() throws SQLException, UpdateConflictException {
		remove(null);
	}

	/**
	 * An object with no id (its row is gone) or a stale concurrency value
	 * conflicts.
	 */
	public void remove(TransactionHandle tran) throws SQLException, UpdateConflictException {
		if (id == null) {
			throw new UpdateConflictException();
		}
		TDatabase db = getDatabase();
		Connection con = (tran == null) ? db.getConnection() : db.getConnection(tran);
		try {
			PreparedStatement ps = con.prepareStatement("DELETE FROM " + TABLE_NAME
					+ " WHERE ID = ? AND CONCUR = ?");
			ps.setLong(1, id.longValue());
			ps.setLong(2, getConcurrency());
			int rows = ps.executeUpdate();
			ps.close();
			if (rows == 0) {
				throw new UpdateConflictException();
			}
			// A later save() inserts the object again as a new row with a fresh id.
			setTransient(true);
		} finally {
			if (tran == null) {
				db.freeConnection(con);
			}
		}
	}

	/**
	 * Drops the cached code table of this object's database, after a change.
	 */
	public void resetCache() {
		cache.resetCache(dbName);
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
		setDirty(true);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		setDirty(true);
	}
}
