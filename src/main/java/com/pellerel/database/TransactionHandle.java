/*
 * Names one transaction by a Long id and holds the database that issued it. commit and rollback
 * clear the available flag and then hand the handle to that database. dispose rolls back only
 * while the flag is still set, and finalize calls dispose. A handle dropped without being
 * committed or rolled back is therefore rolled back when it is collected.
 */
package com.pellerel.database;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * An opaque database transaction handle used by
 * Persistent objects when storing themselves to
 * the database
 */
  
public class TransactionHandle implements Serializable
{	
	private Long   _handle;
	private TDatabase _tdatabase;
    
    private boolean available = true;    
    
    public TransactionHandle(long id, TDatabase database)
    {
        _handle=new Long(id);
        _tdatabase = database;
    }

    public Long
    getHandle()
    {
        return(_handle);
    }
  
    public void
    begin()
    {

    }
  
    public void
    commit() throws SQLException, InvalidTransactionHandleException
    {                
    	// The flag is cleared before the call, so a later dispose will not try a rollback even if
    	// this commit throws.
    	setAvailable(false);
        _tdatabase.commit(this);                                    
    }
  
    public void
    rollback() throws SQLException, InvalidTransactionHandleException
    {
        setAvailable(false);
      	_tdatabase.rollback(this);
    }

    private void setAvailable(boolean value)
    {
		available = value;
	}

    private boolean isAvailable()
    {
		return available;
	}

    public void
	dispose()
    {
		// By this point a handle that was committed or rolled back is unavailable. Only a handle
		// that was never finished reaches the rollback.
		if ( isAvailable() )
		{
			try
			{
                setAvailable(false);
				rollback();
			}
			catch ( SQLException e )
			{
				System.out.println("TransactionHandle dispose error "+e.getMessage());
				e.printStackTrace();
			}
			catch ( InvalidTransactionHandleException e )
			{
				System.out.println("TransactionHandle dispose error "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	protected void finalize() throws Throwable
	{
		dispose();
		super.finalize();
	}

}
