package com.pellerel.database;

/**
 * This is a UTIL class for Querys that contain a Users raw
 * SQL Query, optionally combined with another query.
 */
public class RawQuery extends Query 
{
	
	/**
	 * Class constructor that wraps the given query.
	 */
	public RawQuery( Query query )
	{
		this.query = query;
	};

	/**
	 * Default class constructor
	 */
	public RawQuery(  )
	{
	};
	
	//*************************************************************
	// Getters/Setters
	//*************************************************************

	public void setQueryClass( Query query )
	{
		this.query = query;
	};
	
	public Query getQueryClass(  )
	{
		return query;
	};

	public void setFromClause(String from)
	{		
		//replace the existing from clause
		fromClause = new StringBuffer(from);
	}

	public void setWhereClause(String where)
	{		
		//replace the existing where clause
		whereClause = new StringBuffer(where);
	}
	
	/**
	 * This method is not used with the RawQuery and does nothing.  You can include an order by
	 * with setOrderByClause().
	 */
  public void setOrderBy( int ascDesc ) 
	{ 
	};

	public String getOrderByClause()
	{
		// A wrapped query's order by takes priority, and the clause set here is then ignored.
		if ( query != null ) {
			return query.getOrderByClause();
		} else {
			return orderByClause;
		}
	}
	
	public void setOrderByClause( String ord )
	{
		orderByClause = ord;
	}
	
	public String getFromClause()
	{
		//check if both exist and, if so, return comma separated from clauses
		String from = null;
		String tmp = null;
		if ( query != null ) {
			tmp = query.getFromClause();
		} 
		
		// For example, "a" and "b" give "a , b"; null is returned when both are empty.
		if ( tmp != null && fromClause.length() > 0 ) {
			from = tmp + " , " + fromClause.toString();
		} else if ( tmp != null )  {
			from = tmp;
		} else if ( fromClause.length() != 0 ) {
			from = fromClause.toString();
		}

		return from;
	}

	/**
	 * This method returns a String representation, in SQL, of the where clause.  
	 * Use this method to return the where clause when preparing the Query for
	 * a Java SQL call.
	 */    
	public String getWhereClause( int operationType )
	{
		//check if both exist and, if so, return space separated where clauses
		String where = null;
		String tmp = null;
		if ( query != null ) {
			tmp = query.getWhereClause( operationType );
		} 

		// The two where parts are joined by a space only, so the raw text must start with its own
		// connector.
		if ( tmp != null && whereClause.length() > 0 ) {
			where = tmp + " " + whereClause.toString();
		} else if ( tmp != null )  {
			where = tmp;
		} else if ( whereClause.length() != 0 ) {
			where = whereClause.toString();
		}			
		
		return where;
	}


	public void addToWhereClause( String where )
	{
		// whereClause starts as an empty buffer, so this null branch runs only after a null was
		// set.
		if ( whereClause == null )
			whereClause = new StringBuffer( where );
		else
			whereClause.append( " " +  where );
	}


	public void addToFromClause( String from )
	{
		if ( fromClause.length() == 0 ) {
			fromClause.append( from );
		} else {
			fromClause.append( ", " + from );
		}
	}

	private StringBuffer fromClause = new StringBuffer();

	private StringBuffer whereClause = new StringBuffer();

	private String orderByClause = null;
	
	private Query query = null;

}
