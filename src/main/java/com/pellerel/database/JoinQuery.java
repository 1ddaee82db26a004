/*
 * Builds SQL clauses for a query that combines several sub-queries and links tables through
 * equality join conditions on a shared field. Callers add sub-queries with addQuery and join pairs
 * with addJoinPair, and may name a main table. getWhereClause concatenates the sub-queries' where
 * clauses and appends each join condition, while getFromClause lists every joined table except the
 * main one. The from-table set is a field filled on each getFromClause call, so it persists
 * between calls.
 */
package com.pellerel.database;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JoinQuery extends Query 
{
	private ArrayList queryList = new ArrayList();
	private ArrayList joinPairs = new ArrayList();
	private Hashtable fromClauseTable = new Hashtable();

	private String mainQueryTableName = null;
	private String orderByClause = "";

	public JoinQuery()
	{
	}

	/**
	 * Sub-query clauses are appended back to back with no separator; then a pair ("A", "B", "id")
	 * adds " and A.id = B.id".
	 */
	public String getWhereClause( int qType )
	{
		StringBuffer wClause = new StringBuffer();
		for(int i = 0; i < queryList.size(); i++) {
			wClause.append( ((Query)queryList.get(i)).getWhereClause( qType ) );
		}

		for(int i = 0; i < joinPairs.size(); i++) {
			JoinPair jPair = (JoinPair)joinPairs.get(i);
			wClause.append( " and " + jPair.getWhereClause() );
		}
		
		return wClause.toString();
	}
	
	public void setOrderBy( String orderby )
	{
		orderByClause = orderby;
	}

    public void setMainQueryTableName( String tableName ) 
    {
       	mainQueryTableName = tableName;
    }
	
	

	public String getFromClause() 
	{
		//check join pairs, make sure not to add tablename from join pair which is the root tablename
		for( int i=0; i < joinPairs.size(); i++ ) {
			JoinPair jPair = (JoinPair)joinPairs.get(i);
			
			// Hashtable.contains tests values, which equal the keys here. Names matching the main
			// table, ignoring case, are skipped; a null main name excludes nothing.
			if ( !fromClauseTable.contains( jPair.getTableName1() ) 
				&& !jPair.getTableName1().equalsIgnoreCase( mainQueryTableName ) ) {
				fromClauseTable.put( jPair.getTableName1(), jPair.getTableName1() );
			}

			if ( !fromClauseTable.contains( jPair.getTableName2() ) 
				&& !jPair.getTableName2().equalsIgnoreCase( mainQueryTableName ) ) {
				fromClauseTable.put( jPair.getTableName2(), jPair.getTableName2() );
			}

	
		}
		
		StringBuffer fClause = new StringBuffer();
		// Hashtable enumeration order is unspecified, so table order can differ from the order the
		// pairs were added.
		Enumeration enumeration = fromClauseTable.elements();
		
		while ( enumeration.hasMoreElements() ) {
			fClause.append( (String)enumeration.nextElement() );
			if ( enumeration.hasMoreElements() ) {
				fClause.append( ", " );
			}
		}
		
		// With no joined tables besides the main one, null is returned rather than an empty
		// string.
		if ( fClause.length() == 0 ) {
			return null;
		}
		
		return fClause.toString();
	}

	public void addQuery( Query q )
	{
		queryList.add( q );
	}
	
	/**
	 * This is not allowed in a Join Query
	 */
	public void setOrderBy( int ascDesc ) {	}

	public String  getOrderByClause()
	{
		// An empty order-by string yields a single space instead of an ORDER BY clause.
		if(orderByClause.length() > 0) {
			return " ORDER BY " + orderByClause;
		} else {
			return " ";
		}	
	}

	//this method is used to join tables.  This lets you join any two tables
	//by a field.
	public void addJoinPair( String tname1, String tname2, String field ) 
	{
		JoinPair jPair = new JoinPair( tname1, tname2, field );
		joinPairs.add( jPair );	
	}
	
	//this inner class stores join pairs
	private class JoinPair {
		String tableName1, tableName2, fieldName;
		
		public JoinPair( String tname1, String tname2, String field ) {
			tableName1 = tname1;
			tableName2 = tname2;
			fieldName = field;
		}	
		
		protected String getWhereClause() {
			return tableName1 + "." + fieldName + " = " + tableName2 + "." + fieldName;
		}
		
		protected String getTableName1() {
			return tableName1;
		}
		
		protected String getTableName2() {
			return tableName2;
		}
	}
	
}
