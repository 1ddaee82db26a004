package com.pellerel.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * This class creates a standard interface that
 * all persistent classes need to implement.
 * This gives callers a standard interface to
 * retrieve objects so they never have to know
 * what the database looks like.
 */
public abstract class Persistent implements Serializable
{
	/**
	 * The database entity this class uses.
	 */
	protected TDatabase getDatabase() {
		// This returns null here, so getNextId throws NullPointerException unless a subclass
		// overrides it.
		return null;
	};
	
	
	/**
	 * Returns a UNIQUE id (thread safe) from the
	 * database specified for the sequence passed in.
	 */ 
	public synchronized Object getNextId(String sequence, int concurrency, Connection conn) throws SQLException
	{
		// The concurrency argument is ignored; the lock is on this instance only, so two instances
		// are not serialized against each other.
		return getDatabase().getNextId( sequence, conn );
	}

	/**
	 * This method should return the key data for its 
	 * specific object.  For instance, a Customer could 
	 * return a CompanyCode.  It should NOT retrieve its
	 * subobjects.
	 */
	public abstract List get() throws SQLException;

	/**
	 * This method should return the key data for its 
	 * specific object.  For instance, a Customer could 
	 * return a CompanyCode.  It should NOT retrieve its
	 * subobjects.
	 */
	public abstract List get( Query qry ) throws SQLException;

	/**
	 * This method should return the key data for its 
	 * specific object.  For instance, a Customer could 
	 * return a CompanyCode.  It should NOT retrieve its
	 * subobjects.
	 */
	public abstract List get( TransactionHandle tran ) throws SQLException;

	/**
	 * This method is different than the get( Query qry ) in that
	 * it allows the user to pass in a query object that can possibly contain
	 * joins, within the given transaction.
	 *
	 * @param tran the transaction to run in
	 * @param where Query object
	 */
	public abstract List get(TransactionHandle tran, Query where ) throws SQLException;
	
	/**
	 * TransactionHandle Support
	 * 
	 *  <p>
	 *  This method returns a TransactionHandle object. 
	 *  <p>
	 */
	public abstract TransactionHandle getTransactionHandle()  throws SQLException;
	

	/**
	 * Saves an entity to the database.   If this record is new, the
	 * service will add it to the database, otherwise it will only
	 * update the record.  Determining whether its new or old depends
	 * on the transient field.  This field tells you if this object
	 * has already been saved.  If its transient, then it is new.
	 * A transient object field can be set using the setTransient(boolean) method.
	 *
	 *	
	 * @throws SQLException
	 * @throws UpdateConflictException thrown when the record at hand
	 *	is older than what is in the database.
	 */
	public abstract void save() throws SQLException, UpdateConflictException;
	
	/**
	 * Saves an entity to the database.   If this record is new, the
	 * service will add it to the database, otherwise it will only
	 * update the record.  Determining whether its new or old depends
	 * on the transient field.  This field tells you if this object
	 * has already been saved.  If its transient, then it is new.
	 * A transient object field can be set using the setTransient(boolean) method.
	 *
	 *	@throws SQLException
	 *	@throws UpdateConflictException thrown when the record at hand
	 *	is older than what is in the database.
	 */
	public abstract void save( TransactionHandle tran ) throws SQLException, UpdateConflictException;
	

	/**
	 * Removes an entity from the database.
	 *
	 *	@throws SQLException
	 */
	public abstract void remove() throws SQLException, UpdateConflictException;

	/**
	 * Removes an entity from the database.
	 *
	 *	@throws SQLException
	 */
	public abstract void remove( TransactionHandle tran ) throws SQLException, UpdateConflictException;
		

	/**
	 * This value should be included in the implementing class
	 * in order to allow this class to have concurrency support.
	 * <p>
	 * An implementing class could use this as follows:
	 * <p>
	 *	 {
	 *		if ( concurrency == timetoken ) {
	 *			//update the database
	 *		} else throw new UpdateConflictException();
	 *	}
	 */
	protected void setConcurrency( long value ) {
		// The implementing save compares this token with the stored one and throws
		// UpdateConflictException when they differ.
		_concurrency = value;
	}

	/**
	 * Returns the value of the concurrency bean property, which is used to
	 * determine whether an UpdateConflictException should be thrown when the Persistent
	 * is saved to the database.
	 *
	 * @return concurrency value, as a long.
	 */
	protected long getConcurrency( ) { return _concurrency; }
	
	
	
	/**
	 * Indicates whether or not the object has been persisted.
	 * This returns true by default.
	 *
	 * @return boolean True if this object has not been persisted.
	 */
	public boolean isTransient()
	{
		return _transient;
	}
	
	/**
	 * Sets the transient property (default 'true'),
	 * which can be used to indicate if a Persistent has been persisted
	 * to a data store.
	 */
	public void setTransient( boolean f )
	{
		_transient = f;
	}
	
	/**
	 * Indicates whether or not the object has been made dirty
	 * by someone setting data in the object.  
	 *
	 * @return boolean True if this object has been changed since we got it from
	 * the database.
	 */
	public boolean isDirty()
	{
		return _dirty;
	}
	
	/**
	 * Sets the dirty property (default 'false'), which is true
	 * when someone has changed data in the object.
	 */
	public void setDirty( boolean f )
	{
		_dirty = f;
	}
	
	
	
	//concurrency support
	private long _concurrency;

	/**
	 * New objects start transient, so save inserts them until setTransient(false) marks them
	 * stored.
	 */
	private boolean _transient = true;
	private boolean _dirty;
}
