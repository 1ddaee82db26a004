package com.pellerel;

import com.pellerel.database.DbContext;
import com.pellerel.util.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Test helper: app configs and tables on the SQL Server stand-in. */
public class TestDb {

	/**
	 * Has no trailing semicolon, because sql() executes every part it splits off, including an
	 * empty last one.
	 */
	public static final String EXAMPLE_TABLES =
		"CREATE TABLE SEQTAB (TABLENAM VARCHAR(50) PRIMARY KEY, ID INT, CONCUR INT);"
		+ "CREATE TABLE CURRENCY (ID BIGINT PRIMARY KEY, CODE VARCHAR(10) NOT NULL,"
		+ " DESCRIPTION VARCHAR(40), CONCUR INT)";

	public static String url(String database) {
		return "jdbc:inetdae:localhost:1433?database=" + database;
	}

	/** Writes an app config with one Database "main" on the stand-in. */
	public static File writeConfig(File file, String database, String pool) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write("<?xml version=\"1.0\"?>\n<app id=\"test\">\n  <Database id=\"main\">\n"
				+ "    <Driver>com.inet.tds.TdsDriver</Driver>\n    <Pool " + pool + ">\n"
				+ "      <Connection>\n        <Url>" + url(database) + "</Url>\n"
				+ "        <User>sa</User>\n        <Passwd>sa</Passwd>\n"
				+ "      </Connection>\n    </Pool>\n  </Database>\n</app>\n");
		w.close();
		return file;
	}

	/** A fresh database with the example's tables. */
	public static void create(String database) throws Exception {
		// Removes the database file so the tables are created anew. If the file is absent,
		// delete() just returns false.
		new File(System.getProperty("tds.stub.dir"), database + ".mv.db").delete();
		sql(database, EXAMPLE_TABLES);
	}

	/** A fresh database with the example's tables, bound in JNDI through DbContext. */
	public static DbContext bind(String database) throws Exception {
		create(database);
		File f = File.createTempFile("app", ".xml");
		writeConfig(f, database, "initial=\"1\" growth=\"1\"");
		AppConfig ac = new AppConfig();
		ac.setLocation(f.getPath());
		ac.setConfigObject("com.pellerel.database.DbConfig");
		return new DbContext(ac);
	}

	/** Runs ;-separated statements. */
	public static void sql(String database, String statements) throws Exception {
		// Registers the driver. update() and value() rely on this having run first, as create()
		// does.
		Class.forName("com.inet.tds.TdsDriver");
		Connection c = DriverManager.getConnection(url(database), "sa", "sa");
		Statement st = c.createStatement();
		// Parts are neither trimmed nor skipped, so empty text between semicolons is executed too.
		String[] parts = statements.split(";");
		for (int i = 0; i < parts.length; i++) {
			st.execute(parts[i]);
		}
		c.close();
	}

	/** Runs one statement with its parameters. */
	public static void update(String database, String statement, Object... parameters) throws Exception {
		Connection c = DriverManager.getConnection(url(database), "sa", "sa");
		PreparedStatement ps = c.prepareStatement(statement);
		for (int i = 0; i < parameters.length; i++) {
			ps.setObject(i + 1, parameters[i]);
		}
		ps.executeUpdate();
		c.close();
	}

	/** The first column of the first row of a query with one parameter. */
	public static Object value(String database, String query, Object parameter) throws Exception {
		Connection c = DriverManager.getConnection(url(database), "sa", "sa");
		PreparedStatement ps = c.prepareStatement(query);
		ps.setObject(1, parameter);
		ResultSet rs = ps.executeQuery();
		// null when the query returns no row.
		Object v = rs.next() ? rs.getObject(1) : null;
		// Closing the connection also releases its statement and result set.
		c.close();
		return v;
	}
}
