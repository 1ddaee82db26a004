/*
 * Implements TDatabase on top of a TDBConnectionPool. Every constructor chains down to the
 * twelve-argument one, which picks a pool constructor from the size and the credentials.
 * startTransaction takes a connection from the pool, turns autocommit off, and stores the
 * connection in a table keyed by the handle's Long id. getConnection(th) looks the connection up
 * in that table, and commit or rollback finish the work and return the connection to the pool. The
 * count methods build a SELECT COUNT(*) from the persistent class's static TABLE_NAME and P_KEY
 * fields. close empties the pool and then rolls back and closes the connections of any open
 * transactions.
 */
package com.pellerel.database;

import com.pellerel.util.Debugger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class TLocalDatabase implements TDatabase
{
	private TDBConnectionPool _thePool;
	private Hashtable _transTable;
	private int _dbType;
	private String _url;
	private String _user;
	private String _password;
	private String _dbName;
	private long _transactionHandles = 0;

	public
	TLocalDatabase(String jdbcUrl) throws ClassNotFoundException, SQLException
	{
		// A size of 0 leads to the pool constructor without sizing, and the database name defaults
		// to "NONAME".
		this(jdbcUrl, null, null, "NONAME", 0, 0); // set no pool
	}
	public
	TLocalDatabase(String jdbcUrl, int initialSize, int expansionSize ) throws ClassNotFoundException, SQLException
	{
		this(jdbcUrl, null, null, "NONAME", initialSize, expansionSize);
	}
	
	public
	TLocalDatabase(String jdbcUrl, String user, String password) throws ClassNotFoundException, SQLException
	{
        this(jdbcUrl, user, password, "NONAME", 0, 0);
	}
	
	public
	TLocalDatabase(String jdbcUrl, String user, String password, int initialSize, int expansionSize) throws ClassNotFoundException, SQLException
	{
    	this(jdbcUrl, user, password, "NONAME", initialSize, expansionSize);
	}

	public
	TLocalDatabase(String jdbcUrl, String user, String password, String dbName, int initialSize, int expansionSize ) throws ClassNotFoundException, SQLException
	{
		// The remaining pool settings come from the TDBConnectionPool defaults.
		this(jdbcUrl, user, password, dbName, initialSize, expansionSize, TDBConnectionPool.DEFAULT_MAX_SIZE,
			TDBConnectionPool.DEFAULT_CON_WAIT_TIMEOUT, TDBConnectionPool.DEFAULT_MAX_CON_ATTEMPTS, TDBConnectionPool.DEFAULT_MAX_IDLE,
			TDBConnectionPool.DEFAULT_LOCK_TIMEOUT, TDBConnectionPool.DEFAULT_SEQTAB_INC);
	}

	public
	TLocalDatabase(String jdbcUrl, String user, String password, String dbName, int initialSize, int expansionSize, int maxSize, int conWaitTimeout, int maxConAttempts, int maxIdle, int lockTimeout, int seqtabIncrement ) throws ClassNotFoundException, SQLException
	{
		// An initialSize of 0 picks the pool constructors without sizing; the tuning arguments are
		// used only for a sized pool with credentials.
		if(initialSize == 0 )
		{
			// Both user and password must be non-null for the credentials to reach the pool; if
			// either one is null, the pool is built from the URL alone.
			if(user == null || password == null)
			{
				_thePool = new TDBConnectionPool(jdbcUrl);
			}
			else
			{
				_thePool = new TDBConnectionPool(jdbcUrl, user, password);
			}
		}
		else
		{
			if(user == null || password == null)
			{
				_thePool = new TDBConnectionPool(jdbcUrl, initialSize, expansionSize);
			}
			else
			{
				_thePool =  new TDBConnectionPool(jdbcUrl, user, password, initialSize, expansionSize, maxSize, conWaitTimeout, maxConAttempts, maxIdle, lockTimeout, seqtabIncrement);
			}
		}

		_url = jdbcUrl;
		_user = user;
		_password = password;

		// Hashtable methods are synchronized, so threads can add and remove transactions
		// concurrently.
		_transTable = new Hashtable();
		setName(dbName);
	}

	public String
	getName()
	{
		return(_dbName);
	}

	protected void
	setName(String theName)
	{
		_dbName = theName;
	}
	
	String 
	getUrl()
	{
		return(_url);
	}
	    
	String 
	getUser()
	{
		return(_user);
	}
	    
	String 
	getPassword()
	{
		return(_password);
	}

	public Connection 
	getConnection() throws SQLException
	{
		return(_thePool.getConnection());
	}

	public Connection 
	getConnection(TransactionHandle th)
	{
		Hashtable ht = getTransactionTable();

		Long theHandle = th.getHandle();
		Connection con = (Connection)ht.get(theHandle);

		return(con);
	}

	public void 
	freeConnection(Connection con)
	{
    	_thePool.freeConnection(con);
	}

	public int
	connectionsUsed()
	{
		// The pool's size counts idle connections. For example, with 10 allocated and 3 idle, 7
		// are in use.
		return( _thePool.getAllocatedConnections() - _thePool.size() );
	}

	public int
	connectionsNotInUse()
	{
		return( _thePool.size() );
	}
	
	public int[]
	connectionSnapshot()
	{
		return( _thePool.getConnectionSnapshot() );
	}
	
	public TransactionHandle
	startTransaction() throws SQLException
	{
    	// Handle ids start at 1 and rise by one, one caller at a time.
    	TransactionHandle th;
    	synchronized (this)
    	{
    		th = new TransactionHandle(++_transactionHandles,
												 	 this);
    	}
    	
    	// The connection is taken outside the lock. If getConnection throws, the id is used up but
    	// nothing is stored for it.
    	Connection con = this.getConnection();
    	// With autocommit off, every statement run on this connection stays in one transaction
    	// until commit or rollback.
    	con.setAutoCommit(false);
    	getTransactionTable().put(th.getHandle(),con);
    	return(th);
	}

	public void 
	rollback(TransactionHandle th) throws SQLException, InvalidTransactionHandleException
	{
    	Connection con = (Connection)getTransactionTable().get(th.getHandle());
    	
    	if(con == null) 
    	{
        	// This also covers a handle that was already committed or rolled back, because
        	// removeTransaction deleted its entry.
        	throw(new InvalidTransactionHandleException());
		}
    	
    	con.rollback();
    	removeTransaction(th);
	}

	private void
	removeTransaction(TransactionHandle th) throws SQLException
	{
    	// The entry is removed first and autocommit is restored before the connection goes back to
    	// the pool, so the next user of the pool gets an autocommitting connection.
    	Connection con = (Connection)getTransactionTable().remove(th.getHandle());
    	con.setAutoCommit(true);
    	this.freeConnection(con);
	}
    
	public void 
	commit(TransactionHandle th) throws SQLException, InvalidTransactionHandleException
	{
    	Connection con = (Connection)getTransactionTable().get(th.getHandle());

    	if(con == null) 
		{
	    	throw(new InvalidTransactionHandleException());
    	}

    	// If commit throws, removeTransaction does not run and the entry stays, so the same handle
    	// can still be rolled back.
    	con.commit();
    	removeTransaction(th);
	}
       
	public int 
	getType()
	{
    	// assumes TDBConnectionPool uses the same engine type codes
    	// as the TDatabase interface
    	return( _thePool.getEngineType() );
	}
	
	protected Hashtable 
	getTransactionTable()
	{
    	return(_transTable);
	}
	
	private int
	doCount( Class theClass, String whereClause, String fromClause) throws SQLException
	{
		return( doCount( theClass, whereClause, fromClause, null));
	}

	private int
	doCount( Class theClass, String whereClause, String fromClause, TransactionHandle th) throws SQLException
	{
		StringBuffer buf = new StringBuffer();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		String tableName = null;
		String primeKey  = null;
		// A result of -1 means the class fields could not be read or the result did not have the
		// expected shape.
		int returnVal = -1;
		
		try
		{
			// Both fields are read with get(null), so they are expected to be static String fields
			// on the persistent class.
			tableName = (String)theClass.getField("TABLE_NAME").get(null); 
			primeKey  = (String)theClass.getField("P_KEY").get(null);
		}
		catch(NoSuchFieldException x)
		{
			Debugger.debug(2,
							"TLocalDatabase",
							"\nTDatabase.count(): Field in persistent class not found.");
			return(returnVal);
		}
		catch(IllegalAccessException x)
		{
			Debugger.debug(2,
							"TLocalDatabase",
							"\nTDatabase.count(): Could not access Field in persistent class.");
			return(returnVal);
		}
		
		// adding "table.p_key" to query to do a Total record count in DB
		buf.append("SELECT COUNT(*) FROM " + tableName);

		if( fromClause != null  )
		{
			// The from clause is joined to the table list with a comma.
			buf.append("," + fromClause);
		}

		if( whereClause != null )
		{
			// The where text is appended right after the !=0 test, with no separator added. For
			// example, table calls, key call_id and " AND calls.x=1" give "SELECT COUNT(*) FROM
			// calls WHERE calls.call_id!=0 AND calls.x=1". Without a where clause there is no !=0
			// filter, so every row is counted.
			buf.append(" WHERE " + tableName + "." + primeKey  + "!=" + "0" + whereClause);	
		}

		Debugger.debug(2,"TLocalDatabase","\nTDatabase.count(): " + buf);

		// Try a connection to the DB for our Read Operation
		try
		{
			if(th != null)
			{
				con = this.getConnection(th);
			}
			else
			{
				con = this.getConnection();
			}
			stmt = con.createStatement();

			rs = stmt.executeQuery(buf.toString());
			ResultSetMetaData meta = rs.getMetaData();
			
			if(meta.getColumnCount() == 1)
			{
				// Other engines must label the single column "COUNT(*)" for the value to be read;
				// an MS_SQL result is accepted whatever its label.
				if(meta.getColumnName(1).compareTo("COUNT(*)") == 0 || getType() == TDatabase.MS_SQL )
				{
					// No need for "while(rs.next())" loop as there will only be one record
					rs.next();
					returnVal = rs.getInt(1);
				}
			}
		}
		finally
		{
			if(rs != null)
				rs.close();

			if(stmt != null)
				stmt.close();

			// A transaction's connection is left open and held, because it belongs to the
			// transaction until commit or rollback.
			if(th == null)
			{
				if(con != null)
					this.freeConnection(con);
			}
		}
		return (returnVal);
	}

	public int
	count(Class theClass) throws SQLException
	{
		return (doCount( theClass, null, null ));
	}


	public int
	count(Class theClass, Query whereClause) throws SQLException
	{
		// The Query is asked for its where clause in the dialect of this database's engine type.
		return (doCount( theClass, whereClause.getWhereClause(this.getType()), whereClause.getFromClause() ));
	}
	public int
	count(Class theClass, TransactionHandle th) throws SQLException
	{
	        return (doCount( theClass, null, null, th));
	}
	
	public int
	count(Class theClass, Query whereClause, TransactionHandle th) throws SQLException
	{
	        return (doCount( theClass, whereClause.getWhereClause(this.getType()), whereClause.getFromClause(), th));
	}

	public void 
	close()
	{
	    // close pool and release all connections
		_thePool.empty();

        try
        {
            // roll back and close all outstanding transactions
            Hashtable ht = getTransactionTable();
            Enumeration e = ht.keys();
            while(e.hasMoreElements())
            {
                try
                {
                    Long l = (Long)e.nextElement();
                    // Open transactions' connections are rolled back and closed directly rather
                    // than returned to the pool. A failed rollback is logged and the close is
                    // still attempted.
                    Connection cx = (Connection)ht.get(l);
                    try
                    {
                        cx.rollback();
                    }
                    catch (java.sql.SQLException se)
                    {
                        Debugger.debug(3,getClass().getName()+
                                        ":close(): ",
                                        "Couldn't Rollback Connection for transaction id: " +
                                        l + ","+
                                        " Got SQLException: "+se.getMessage() + "...Continuing.");
                    }
                    cx.close();
                }catch (java.sql.SQLException sx)
                {
                    Debugger.debug(3,getClass().getName()+
                                    ":close():", 
                                    "Couldn't Close Connection, Got SQLException: " + sx.getMessage() + "...Continuing.");
                }
            }// end while
        }
        catch(Exception x)
        {
            Debugger.debug(3,getClass().getName()+
                            ":close():", 
                            "Couldn't Close Connections, Got Exception: " + x.getMessage() + "...Continuing.");
        }
	}
	
	public List getLeakFinderList()
	{
		return _thePool.getLeakFinderList();
	}

	public Object getNextId(final String theTableName, final Connection cx) throws SQLException
	{
		return _thePool.getNextId(theTableName, cx);
	}
    
}
