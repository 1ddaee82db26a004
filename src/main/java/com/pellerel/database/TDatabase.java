/*
 * Declares access to one database: engine type codes, pooled connections, transactions identified
 * by TransactionHandle, row counts for persistent classes, and next-id generation. A caller must
 * give back each connection it gets from getConnection() through freeConnection. A transaction's
 * connection is reached by its handle and is released by commit or rollback.
 */
package com.pellerel.database;

import java.sql.Connection;
import java.sql.SQLException;

public interface TDatabase
{
	/**
	 * getType returns one of these codes, and callers such as SeqtabSequencer compare it against
	 * them to choose engine-specific behaviour.
	 */
	public static final int 
		ORACLE          = 1,
		MS_SQL          = 2,
		INFORMIX        = 3,
		INFORMIX_ONLINE = 4,
		UNKNOWN         = 5;                    
    
	/**
	 * @return A connection to the database 
	 */
	public Connection
	getConnection() throws SQLException;

	public Connection
	getConnection(TransactionHandle th) throws SQLException;
        
	public String
	getName();
	
	public void 
	freeConnection(Connection con);
	
	public TransactionHandle 
	startTransaction() throws SQLException;
	
	public void commit(TransactionHandle handle) throws SQLException, InvalidTransactionHandleException;
		
	public void rollback(TransactionHandle handle) throws SQLException, InvalidTransactionHandleException;
    
	public int getType();
	
	public int connectionsUsed();
	
	public int connectionsNotInUse();

	public int[] connectionSnapshot();
    
	public int count(Class x) throws SQLException;

	public int count(Class theClass, Query whereClause) throws SQLException;
    
    public int count(Class theClass, TransactionHandle handle) throws SQLException;

	public int count(Class theClass, Query whereClause, TransactionHandle handle) throws SQLException;

	public void close();

	public Object getNextId(final String theTableName, final Connection connection) throws SQLException;
    
}
