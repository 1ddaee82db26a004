package com.pellerel.database;

import com.pellerel.util.PellerelComparator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class lets you create one cache for multiple databases.
 * It stores a new cache for each Database name.
 */
public class PersistentCache {

	//each cached database object is kept in one of these objects
	//making it quite easy to manipulate ONE database cache.
	private class OneDatabaseCache {
		/**
		 * Maps code to object and id to object; both point at the same instances as cachedList.
		 */
		private Hashtable codeTable = null;
		private Hashtable idTable = null;
		private java.util.List cachedList = null;
	}

	//keeps track of multiple databases
	private java.util.Hashtable eachDatabase = new java.util.Hashtable();
	

    // Sort order
    private int sortOrder = 1;

	/**
	 * A null database name always falls back to this name.
	 */
	private String defaultDbName = "telmast";

	public void setPersistentClass(Class persistentClass) {
		this.persistentClass = persistentClass;
	} 
	public Class getPersistentClass() {
		return persistentClass;
	}

	public void setGetCodeMethodName(String getCodeMethodName) {
		this.getCodeMethodName = getCodeMethodName;
	} 
	public String getGetCodeMethodName() {
		return getCodeMethodName;
	}

	public void setGetIdMethodName(String getIdMethodName) {
		this.getIdMethodName = getIdMethodName;
	} 
	public String getGetIdMethodName() {
		return getIdMethodName;
	}
	
	//returns the cache object for a database name, loading it if needed
	public OneDatabaseCache getCache(String dbName) throws SQLException {
		//get db name default if it isn't provided
		if ( dbName == null ) {
			dbName = defaultDbName;
		}
		
		//attempt to get the info from the databases we have.
		OneDatabaseCache currentCache = (OneDatabaseCache)eachDatabase.get( dbName );

		//we need to create a cache because there isnt one or couldnt find one		
		if ( currentCache == null ) {
			//first check if this is a valid database name
			if ( !databaseOK( dbName ) ) {
				throw new SQLException( "BAD DATABASE NAME: " + dbName );
			}
		
			// loadCache registers the entry only once it is filled; a failed load leaves none.
			loadCache( dbName );

			//now try our best to get the object back
			currentCache = (OneDatabaseCache)eachDatabase.get( dbName );
		}

		//if we couldnt load it we should fail.
		if ( currentCache == null ) {
			// This is reached only if loading removed or never stored the entry.
			throw new SQLException( "Couldn't create cache: " + dbName );
		}
		return currentCache;
	}
	
    private Class persistentClass;
    private String getCodeMethodName = "getCode";
    private String getIdMethodName = "getId";

    /**
     * @pre Persistent class is of type Persistent.
     * @param persistentClass
     * @param getCodeMethodName
     * @param getIdMethodName
     */
    public PersistentCache(Class persistentClass, String getCodeMethodName, String getIdMethodName) {
        this.persistentClass = persistentClass;
        this.getCodeMethodName = getCodeMethodName;
        this.getIdMethodName = getIdMethodName;
    }

    public PersistentCache(Class persistentClass, String getCodeMethodName, String getIdMethodName, int sortOrder) {
        this.sortOrder = sortOrder;
        this.persistentClass = persistentClass;
        this.getCodeMethodName = getCodeMethodName;
        this.getIdMethodName = getIdMethodName;
    }
    
    /**
     * Cached persistent objects are stored as a List and can be
     * retrieved for the database given. You should probably use the getCache()
     * method. Should only be used when you suspect you will need the list with is dependent
     * on the database you are getting it from.
     */
	public java.util.List getCachedList(String dbName) throws SQLException {
		if ( dbName == null ) {
			dbName = defaultDbName;
		}
		return getCache(dbName).cachedList;
	}
	
	/**
	 * get the cached List using the default database.
	 */
    public java.util.List getCachedList() throws SQLException {
        return getCachedList(defaultDbName);
    }

    
    /**
     * Returns a database object for the given code from
     * the database specified.
     */
	public Persistent get(String code, String dbName) throws SQLException {
		if ( dbName == null ) {
			dbName = defaultDbName;
		}
		// An unknown code returns null.
		return (Persistent) (getCache(dbName).codeTable).get(code);
	}

    public Persistent get(String code) throws SQLException { 
    	return get( code, defaultDbName );
    }

    /**
     * Returns a database object for the given id from
     * the database specified.
     */
	public Persistent get(long id, String dbName) throws SQLException {
		if ( dbName == null ) {
			dbName = defaultDbName;
		}
		// The key is boxed as Long, so it matches only when the id method returns a Long, not an
		// Integer.
		return (Persistent) (getCache(dbName).idTable).get( new Long( id ));
	}

    public Persistent get(long id) throws SQLException { 
    	return get( id, defaultDbName );
    }

    /**
     * Load the cache with the database specified by the database name
     * parameter.
     */
	private void loadCache(String dbName) throws SQLException {
		//see if we need to use default database
		if ( dbName == null ) {
			dbName = defaultDbName;
		}
		
		//in we go...
		eachDatabase.remove( dbName );		
		
		OneDatabaseCache ods  = new OneDatabaseCache();
		
		//get metadata
		Class[] types = {String.class};
		Object[] initargs = new Object[]{dbName };
		Class[] types2 = new Class[]{ };
		Object[] initargs2 = new Object[]{ };
		
		Class cls = getPersistentClass();
		try {
			Method codeMethod = cls.getMethod(getCodeMethodName, types2);
			Method idMethod = cls.getMethod(getIdMethodName, types2);

    		// The persistent class must have a public constructor taking the database name as a
    		// String.
    		ods.cachedList = ((Persistent) (cls.getConstructor(types).newInstance(initargs))).get();
            String propertyToSort = null;
			if (getCodeMethodName.startsWith("get")) {
				// The getter name becomes a bean property, for example getCode becomes code; a
				// name of only "get" would throw StringIndexOutOfBoundsException.
				propertyToSort = getCodeMethodName.substring(3,4).toLowerCase()
									+ getCodeMethodName.substring(4);
			} else 
				propertyToSort = getCodeMethodName;

            PellerelComparator tc = new PellerelComparator();
            tc.setSortProperty(propertyToSort, sortOrder);
			// The list is sorted in place, so getCachedList returns it in sortOrder.
			Collections.sort(ods.cachedList, tc);

			ods.codeTable = new Hashtable( ods.cachedList.size() );
			ods.idTable = new Hashtable( ods.cachedList.size() );
			 
			for (int i=0; i < ods.cachedList.size(); i++ ) 
			{
				Persistent p = (Persistent) ods.cachedList.get(i);
				// Duplicate codes or ids keep the last object in sorted order, and a null key
				// throws NullPointerException.
				ods.codeTable.put( codeMethod.invoke(p, initargs2), p );
				ods.idTable.put( idMethod.invoke(p, initargs2), p );
			}		
			// registered only once it is filled, so a failed load is tried again
			eachDatabase.put( dbName, ods );
		} catch (NoSuchMethodException e) {
			System.out.println( "No Such Method " + e.getMessage() );
			e.printStackTrace(); 
		} catch (InvocationTargetException e) {
			System.out.println( "InvocationTargetException " + e.getMessage() );
			e.printStackTrace();
		} catch (InstantiationException e) {
			System.out.println( "InstantiationException " + e.getMessage() );
			e.printStackTrace();	
		} catch (IllegalAccessException e) {
			System.out.println( "InstantiationException " + e.getMessage() );
			e.printStackTrace();	
		}
	}
	

    /**
     * Resets the default cache.
     */
    public void resetCache() {
		resetCache( defaultDbName );
	}

    /**
     * Reset the cache for a database.
     */
	public void resetCache( String dbName ) {
		//see if we need to use default database
		if ( dbName == null ) {
			dbName = defaultDbName;
		}
		eachDatabase.remove( dbName );
	}
	
	/**
	 * This method returns whether or not the database passed in is a valid database that is a part
	 * of this application
	 */
	protected boolean databaseOK( String dbName ) {
		TDatabase db = null;
	
		// Obtain our environment naming context
		try {
			Context initCtx = new InitialContext();

			// The database is found under appName/dbName in JNDI, for example "app/telmast".
			String appName = (String)initCtx.lookup( "java:comp/env/appName" );
		
			db = (TDatabase)initCtx.lookup(appName + "/" + dbName);
		
			if ( db == null ) {
				return false;
			}
		
		} catch ( NamingException ne ) {
			// Any naming failure, including an unbound name, becomes an unchecked exception rather
			// than false.
			throw new IllegalStateException("getDatabase(): caught NamingException when looking up database object in JNDI.");
		}
		
		return true;
	}
}
