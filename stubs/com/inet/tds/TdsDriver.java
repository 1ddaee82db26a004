/*
 * STAND-IN for the Microsoft SQL Server JDBC driver class com.inet.tds.TdsDriver,
 * which can't be had here. It is not the vendor's driver: it accepts the same
 * jdbc:inetdae:HOST:PORT?database=NAME URLs and hands the work to an H2 database
 * in MSSQLServer mode, one file database per database name, kept under the
 * directory that the system property "tds.stub.dir" names (default target/mssql).
 * Host and port are ignored; user and password are passed on. Several processes
 * may open the same database at once (H2's AUTO_SERVER).
 *
 * It adds only the SQL Server system objects that this project's code uses:
 * - the database product name "Microsoft SQL Server";
 * - a sysobjects view (name, xtype 'U' for user tables, 'V' for views);
 * - sp_tables, answering with SQL Server's columns in order (TABLE_QUALIFIER,
 *   TABLE_OWNER, TABLE_NAME, TABLE_TYPE, REMARKS), the connected user owning the
 *   user's tables;
 * - ALTER TABLE t NOCHECK CONSTRAINT ALL, which turns off t's referential checks;
 * - date literals in SQL Server's 'MM/dd/yyyy[ HH:mm[:ss]]' form, rewritten to
 *   the 'yyyy-MM-dd HH:mm:ss' form that H2 reads.
 */
package com.inet.tds;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TdsDriver implements Driver {

	public static final String PREFIX = "jdbc:inetdae:";
	public static final String PRODUCT_NAME = "Microsoft SQL Server";

	private static final Pattern DATABASE = Pattern.compile("[?&;]database=([^&;]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern NOCHECK = Pattern.compile(
			"\\s*ALTER\\s+TABLE\\s+(\\S+)\\s+NOCHECK\\s+CONSTRAINT\\s+ALL\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern SP_TABLES = Pattern.compile("\\s*(EXEC\\s+)?SP_TABLES\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern DATE_LITERAL = Pattern.compile(
			"'(\\d{1,2})/(\\d{1,2})/(\\d{4})(?: (\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?'");

	private static final String SP_TABLES_QUERY =
			"SELECT TABLE_CATALOG AS TABLE_QUALIFIER,"
			+ " CASE TABLE_SCHEMA WHEN 'PUBLIC' THEN CURRENT_USER ELSE TABLE_SCHEMA END AS TABLE_OWNER,"
			+ " TABLE_NAME,"
			+ " CASE WHEN TABLE_SCHEMA IN ('INFORMATION_SCHEMA', 'SYS') THEN 'SYSTEM TABLE'"
			+ " WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW' ELSE 'TABLE' END AS TABLE_TYPE,"
			+ " REMARKS FROM INFORMATION_SCHEMA.TABLES ORDER BY TABLE_TYPE, TABLE_OWNER, TABLE_NAME";

	private static final String[] SYSTEM_OBJECTS = {
		"CREATE SCHEMA IF NOT EXISTS SYS",
		"CREATE VIEW IF NOT EXISTS SYS.SYSOBJECTS AS SELECT TABLE_NAME AS NAME,"
			+ " CASE TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'U' END AS XTYPE"
			+ " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'",
		"SET SCHEMA_SEARCH_PATH PUBLIC, SYS"
	};

	static {
		try {
			DriverManager.registerDriver(new TdsDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// The URL's host and port are never read; only the database name picks a local H2 file.
		// The vendor's driver would instead connect to the server the URL names.
		Matcher m = DATABASE.matcher(url);
		String database = m.find() ? m.group(1) : "master";
		File dir = new File(System.getProperty("tds.stub.dir", "target/mssql"));
		String h2Url = "jdbc:h2:file:" + new File(dir, database).getAbsolutePath()
				+ ";MODE=MSSQLServer;AUTO_SERVER=TRUE;IGNORECASE=TRUE";
		Connection connection = new org.h2.Driver().connect(h2Url, info);
		Statement st = connection.createStatement();
		try {
			for (int i = 0; i < SYSTEM_OBJECTS.length; i++) {
				st.execute(SYSTEM_OBJECTS[i]);
			}
		} finally {
			st.close();
		}
		return (Connection) wrap(Connection.class, connection);
	}

	/**
	 * The SQL Server statements that H2 does not know, in H2's words.
	 */
	static String translate(String sql) {
		Matcher m = NOCHECK.matcher(sql);
		if (m.matches()) {
			return "ALTER TABLE " + m.group(1) + " SET REFERENTIAL_INTEGRITY FALSE";
		}
		if (SP_TABLES.matcher(sql).matches()) {
			return SP_TABLES_QUERY;
		}
		Matcher d = DATE_LITERAL.matcher(sql);
		StringBuffer out = new StringBuffer();
		while (d.find()) {
			String time = (d.group(4) == null) ? "" : String.format(" %02d:%s:%s",
					Integer.valueOf(d.group(4)), d.group(5), d.group(6) == null ? "00" : d.group(6));
			d.appendReplacement(out, String.format("'%s-%02d-%02d%s'", d.group(3),
					Integer.valueOf(d.group(1)), Integer.valueOf(d.group(2)), time));
		}
		d.appendTail(out);
		return out.toString();
	}

	/**
	 * A proxy for a JDBC object that translates the SQL handed to it, wraps the
	 * statements and metadata it returns, and reports SQL Server's product name.
	 */
	static Object wrap(final Class type, final Object target) {
		return Proxy.newProxyInstance(TdsDriver.class.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				if (name.equals("getDatabaseProductName")) {
					return PRODUCT_NAME;
				}
				if (name.equals("equals")) {
					return Boolean.valueOf(proxy == args[0]);
				}
				if (name.equals("hashCode")) {
					return Integer.valueOf(System.identityHashCode(proxy));
				}
				if (args != null && args.length > 0 && args[0] instanceof String
						&& (name.startsWith("execute") || name.startsWith("prepare")
								|| name.equals("addBatch") || name.equals("nativeSQL"))) {
					args[0] = translate((String) args[0]);
				}
				Object result;
				try {
					result = method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				Class rt = method.getReturnType();
				if (result != null && (Statement.class.isAssignableFrom(rt) || rt == DatabaseMetaData.class)) {
					return wrap(rt, result);
				}
				return result;
			}
		});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
