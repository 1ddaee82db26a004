/*
 * Hands out the next numeric ID for a table and sets a lock timeout on a connection. For MS_SQL
 * and INFORMIX types, getNextId keeps one counter row per table in SEQTAB with an ID and a CONCUR
 * version. It reads both, bumps ID only if CONCUR is unchanged, then re-reads ID by the new CONCUR
 * and commits; a lost race or a lock error retries, up to four tries. For ORACLE it reads nextval
 * from a sequence named after the table. The name-based overload maps a pool name onto these types
 * first.
 */
package com.pellerel.util;

import com.pellerel.database.TDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseUtils {

	/**
	 * These fragments are searched for in an exception's string form; a match marks the exception
	 * as a lock conflict worth retrying, and anything else is rethrown.
	 */
	private static final String LOCK_STRING  = "deadlock";
	private static final String LOCK_STRING2 = "Lock";

	/**
	 * Sends SET LOCK_TIMEOUT with the given milliseconds; if that fails, the passed connection is
	 * closed, so the caller then holds a closed connection. The statement is closed in every case.
	 */
	public static synchronized void runLockTimeoutQuery(Connection con, int timeoutMS) {
		Debugger.debug(Debugger.DATABASE, "DatabaseUtils.runLockTimeoutQuery()", Thread.currentThread().getName()+" - Start.");
	
		if(con!=null)
		{
			Debugger.debug(Debugger.DATABASE, "DatabaseUtils.runLockTimeoutQuery()", Thread.currentThread().getName()+" - Con not null.");
			Statement st1 = null;
		    	try
		    	{
				st1 = con.createStatement();
				st1.executeUpdate("SET LOCK_TIMEOUT " + timeoutMS);
		    	}
		    	catch(SQLException e)
			{
				Debugger.debug(Debugger.DATABASE, "DatabaseUtils.runLockTimeoutQuery()", Thread.currentThread().getName() + "\n\n CONNECTION-FAILED: " + e.toString());
				try {con.close();}
				catch (SQLException e1)
				{
					Debugger.debug(Debugger.DATABASE, "DatabaseUtils.runLockTimeoutQuery()", Thread.currentThread().getName() + "\n\n CONNECTION Close FAILED: " + e1.toString());
				}
			}
		    	finally
		    	{
			try {if (st1!= null) st1.close();}
				catch (SQLException e1)
				{
					Debugger.debug(Debugger.DATABASE, "DatabaseUtils.runLockTimeoutQuery()", Thread.currentThread().getName() + "\n\n STATEMENT Close FAILED: " + e1.toString());
				}
				finally
				{
					st1 = null;
					con = null;
				}
			}
		}
		else
		{
			Debugger.debug(Debugger.DATABASE, "DatabaseUtils.runLockTimeoutQuery()", Thread.currentThread().getName() + " - Connection is null?");
		} 
	}

	/**
	 * Pool names match case-insensitively, so "oracle" and "ORACLE" give the same type; any name
	 * outside the four listed throws IllegalStateException before the database is touched.
	 */
	public static synchronized long getNextId(String tableName, String poolName, Connection con)
		throws SQLException {
		int type = TDatabase.UNKNOWN;
		if (poolName.equalsIgnoreCase("ORACLE")) {
			type = TDatabase.ORACLE;
		}  else if (poolName.equalsIgnoreCase("MS_SQL")) {
			type = TDatabase.MS_SQL;
		} else if (poolName.equalsIgnoreCase("INFORMIX")) {
			type = TDatabase.INFORMIX;
		} else if (poolName.equalsIgnoreCase("INFORMIX_ONLINE")) {     
                        type = TDatabase.INFORMIX_ONLINE;
                } 

		if (type == TDatabase.UNKNOWN) {
			throw new IllegalStateException("Unknown database type?!: "+poolName);
		}

		return getNextId(tableName, type, con);
	}


	/**
	 * Static and synchronized, so callers in one JVM run one at a time; the CONCUR check covers
	 * other processes updating the same row. Other types, including INFORMIX_ONLINE, fall to the
	 * default branch and return 0.
	 */
	public static synchronized long getNextId(String tableName, int type, Connection con) 
	throws SQLException 
	{
		long nextId = 0;
		boolean clearAutoCommit = false;
		String query = null;
		switch (type) {
            	case TDatabase.MS_SQL:
            	case TDatabase.INFORMIX:

                	long tempConcur = 0;
			boolean finished = false;
			boolean insertRow = false;
			int tries = 0;

			// A 10000 ms lock wait makes a blocked read fail with a lock error, which the loop
			// below retries.
			runLockTimeoutQuery(con, 10000);

			try {
			while(!finished && tries < 4) {
				Statement updateStatement = null;
				Statement selectStatement = null;
				long newConcur = 0;
				ResultSet rs = null;
				tries++;
				finished = true;
				// the row is inserted only when this pass found none
				insertRow = false;
				try {

                        		// Autocommit is turned off so the read, update and re-read form
                        		// one transaction. It is turned back on after a successful commit, or after a
                        		// rollback when no ID could be had.
                        		if (con.getAutoCommit()) {
						con.setAutoCommit(false);
						clearAutoCommit = true;
					}

					query = "SELECT ID, CONCUR FROM SEQTAB with (ROWLOCK) WHERE TABLENAM='"+tableName+"'";

					Debugger.debug(Debugger.DATABASE, "DatabaseUtils.queryForNextId():","\nQUERY: "+query);
					selectStatement = con.createStatement();
					rs = selectStatement.executeQuery(query);

					if (rs.next()) {
						nextId = rs.getLong(1);
						tempConcur = rs.getLong(2);

						newConcur=tempConcur+1;

						// wasNull refers to CONCUR, the last column read; a null CONCUR reads as
						// 0, so newConcur is 1 and the update must match "concur is null" rather
						// than "concur = 0".
						if (rs.wasNull()) {
							query = "UPDATE SEQTAB with (ROWLOCK) SET ID = ID + 1, concur = "+newConcur+" WHERE TABLENAM='"+tableName+"' and concur is null";
						} else {
							// The update succeeds only if CONCUR still holds the value read, so of
							// two callers that read the same row, only one changes it. Example: ID
							// 41, CONCUR 7 becomes ID 42, CONCUR 8.
							query = "UPDATE SEQTAB with (ROWLOCK) SET ID = ID + 1, concur = "+newConcur+" WHERE TABLENAM='"+tableName+"' and concur = "+tempConcur;
						}

						Debugger.debug(Debugger.DATABASE, "DatabaseUtils.queryForNextId():","\nQUERY: "+query);
						updateStatement = con.createStatement();
						// Zero rows updated means another caller changed CONCUR first; the pass is
						// repeated with a fresh read.
						if (updateStatement.executeUpdate(query) == 0) {
							Debugger.debug(Debugger.DATABASE, "DatabaseUtils.queryForNextId():","\nERROR, Couldn't update SEQTAB - concurrency error.");
                                  			finished = false;
						}
					} else {
						insertRow = true;
					}
				} catch (SQLException e) {
					String str = e.toString();
					Debugger.debug(Debugger.DATABASE, "TDBConnectionPool:queryForNextId():","\nCaught SQLE: "+ str);
					// Only messages containing "deadlock" or "Lock" are retried, after a
					// one-second sleep; the fourth such failure, like any other SQLException, is
					// thrown as a new SQLException carrying the exception's string form.
					if (str.indexOf(LOCK_STRING) == -1 && str.indexOf(LOCK_STRING2) == -1) {
						throw new SQLException(str);
					} 
					finished=false;
					if (tries == 4) {
						throw new SQLException(str);
					} 
                                	Debugger.debug(Debugger.DATABASE, "TDBConnectionPool:queryForNextId():","\nSleeping 1 second.");
					try { Thread.sleep(1000); } catch (InterruptedException i) {}
				} finally {
					if (rs != null) {
						rs.close();
					}
					if (selectStatement != null) {
						selectStatement.close();
					}
					if (updateStatement != null) {
						updateStatement.close();
					}
				}
				if (insertRow) {
					Statement insertSt = null;
					try {
						// When the table has no row yet, one is created with ID 1 and CONCUR 0;
						// newConcur stays 0 on this pass, so the re-read below finds this row and
						// returns 1.
						query="INSERT INTO SEQTAB (id,tablenam,concur) values (1,'"+tableName+"',0)";
						Debugger.debug(Debugger.DATABASE, "DatabaseUtils.queryForNextId():","\nQUERY: "+query);
						insertSt = con.createStatement();
						insertSt.executeUpdate(query);
					} catch(SQLException e2) {
						String str = e2.toString();
						Debugger.debug(Debugger.DATABASE, "TDBConnectionPool:queryForNextId():","\ncaught SQLE: "+str);
						if (str.indexOf(LOCK_STRING) == -1 && str.indexOf(LOCK_STRING2) == -1) {
							throw new SQLException(str);
						}
						finished = false;
						if (tries == 4) {
							throw new SQLException(str);
						}
                                		Debugger.debug(Debugger.DATABASE, "TDBConnectionPool:queryForNextId():","\nsleeping 1 second.");
						try { Thread.sleep(1000); } catch (InterruptedException i) {}
					} finally {
						if (insertSt != null) {
							insertSt.close();
						}
					}
				}
				if (finished) {
					Statement statement = null;
					ResultSet resultSet = null;

					try {
						// The re-read keys on the new CONCUR, so it returns the ID this call's
						// update wrote: 42 in the example above. If no row is found, the pass
						// counts as lost and the loop tries again while tries remain.
						query = "SELECT ID FROM SEQTAB with (ROWLOCK) WHERE TABLENAM='"+tableName+"' and concur = "+newConcur;
						Debugger.debug(Debugger.DATABASE, "DatabaseUtils.queryForNextId():","\nQUERY: "+query);
						statement = con.createStatement();
						resultSet = statement.executeQuery(query);
						if (resultSet.next()) {
							nextId = resultSet.getLong(1);
							// Commit and the autocommit restore happen only when this method
							// turned autocommit off; a caller that already had it off keeps its
							// transaction open to commit itself.
							if (clearAutoCommit) {
								con.commit();
								con.setAutoCommit(true);
							}
						} 
						else {
							finished = false;
						}
					} finally {
						if (resultSet != null) {
							resultSet.close();
						}
						if (statement != null) {
							statement.close();
						}
					}
				}
			}
			// every try lost to another caller: the ID read is not ours
			if (!finished) {
				throw new SQLException("Couldn't update SEQTAB for " + tableName + " in " + tries + " tries - concurrency error.");
			}
			} finally {
				// A transaction that an error or the last try left open is rolled back, and the
				// connection gets its autocommit back.
				if (clearAutoCommit && !con.getAutoCommit()) {
					con.rollback();
					con.setAutoCommit(true);
				}
			}
			runLockTimeoutQuery(con, 10000);
			break;
		case TDatabase.ORACLE:
			{
				Statement seqStatement = null;
        	    		ResultSet rs = null;
				try { 
					// Expects a sequence named after the table with the suffix _seq, read through
					// a table named ONE_REC; the first row's value is returned.
					query="SELECT "+tableName+"_seq.nextval FROM ONE_REC";
					Debugger.debug(Debugger.DATABASE, "DatabaseUtils.qetNextId():","\nQUERY: "+query);
		    			seqStatement = con.createStatement();
		    			rs = seqStatement.executeQuery(query);
		    			rs.next();
                    			nextId = rs.getLong(1);
                		} finally {
		    			if (rs != null) {
						rs.close();
		    			}
		    			if (seqStatement != null) {
						seqStatement.close();
		    			}
				}
			}
        	break;
		default:
		    break;
	     }

    	    return nextId;
  	}



  	public static boolean isDatabaseConnectionError(Exception e) {
		/* 
		Checks the exception for certain strings that would indicate if the exception
		is caused by a database failure, as opposed to a logic problem with the code.  
	   */
		boolean isError = false;
		// Concatenating with "" turns a null message into the text "null", which matches none of
		// the fragments, so the check returns false rather than failing.
		String eStr = ""+e.getMessage();
		if (     eStr.indexOf("JNDI")!=-1 
		      || eStr.indexOf("[JH97]")!=-1
                      || eStr.indexOf("ORA-01033")!=-1   // Oracle
                      || eStr.indexOf("ORA-01034")!=-1   // Oracle
		      || eStr.indexOf("Connection timed out")!=-1 
		      || eStr.indexOf("Network Adapter")!=-1 
		      || eStr.indexOf("Connection refused")!=-1) {
			isError = true; 
		} 

		return isError;
  	}

}
