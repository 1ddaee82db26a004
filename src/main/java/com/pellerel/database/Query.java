package com.pellerel.database;

import com.pellerel.util.Assert;
import com.pellerel.util.Debugger;

import java.io.Serializable;
import java.util.Vector;

/**
 * Query is a class that represents a query by example.
 * This is an abstract class that acts as a standard
 * for developing a query.  Subclasses supply the where and from
 * clauses; this class holds the order by fields and directions,
 * the distinct flag and the maximum row count.
 * <br><br>
 * This class is Serializable.
 */
public abstract class Query implements Serializable {
	////////////////////
	//Query operators
	////////////////////
	/**
	 * An equal query on a QueryAttribute.
	 */
	public static final int EQUAL = 1;
	/**
	 * A LIKE query on a QueryAttribute.
	 */
	public static final int LIKE = 2;
	/**
	 * A greater than query on a QueryAttribute.
	 */
	public static final int GREATER = 3;
	/**
	 * A less than query on a QueryAttribute.
	 */
	public static final int LESS = 4;
	/**
	 * A greater than or equal to query on a QueryAttribute.
	 */
	public static final int GREATER_EQUAL= 5;
	/**
	 * A less than or equal to query on a QueryAttribute.
	 */
	public static final int LESS_EQUAL = 6;
	/**
	 * A not equal query on a QueryAttribute.
	 */
	public static final int NOT_EQUAL = 7;
	/**
	 * Descending cannot be used on a QueryAttribute!  This is only used in a Query object
	 * that sets the order of the return on an order by.
	 */
	public static final int DESCENDING = 8;
	/**
	 * Represents an "AND" operation on query attributes within the same query.  
	 */
	public static final int AND = 9;
	/**
	 * Represents an "OR" operation on query attributes within the same query.    
	 */
	public static final int OR = 10;
	/**
	 * Represents an "AND NOT" operation on query attributes within the same query.    
	 */
	public static final int AND_NOT = 11;
	/**
	 * Represents an "OR NOT" operation on query attributes within the same query.    
	 */
	public static final int OR_NOT = 12;
	 
	 public Vector _orderby = new Vector();
	 public boolean _orderbyFlag = false;
	 public Vector _orderbyDirection = new Vector();
	 public int _lastOrderByDirIndex = 0;
	 public boolean _distinctFlag = false;
	private int _ascDescFlag = -1;
  private int _maxCount = -1;

  /**
   * Applies only to SELECT statements.
   */
  public void setDistinct( boolean ynd ) { 
          /**
           * True to ensure uniqueness
           * False to not care.
           */
		  _distinctFlag = ynd; 
  };

  /**
   * Applies only to SELECT statements.
   */
  public boolean isDistinct (  ) { 
          /**
           * True to ensure uniqueness
           * False to not care.
           */
		  return _distinctFlag; 
  };


	/**
	 * This method gets the generic name for the
	 * Query Operator type and returns it as a string
	 */
	public String getOperator( int operator )
	{
		switch ( operator )
		{
			case AND:
				return " AND ";
			case OR:
				return " OR ";
			case AND_NOT:
				return " AND NOT ";
			case OR_NOT:
				return " OR NOT ";
			default:
				return "";
		}
	}


	/**
	 * This operation sets the direction of attribute have to perform a select
	 */
	public void setOrderByDirection( int direction)
	{
		// Fields added without a direction are padded with "" so each direction stays at the same
		// index as its field.
		int lastRecord = (_orderby.size()-1);
		String end="";
		boolean fill = false;

	 	try
		{
			for(int i = _lastOrderByDirIndex;i < lastRecord; i++)
			{
				_orderbyDirection.insertElementAt(end,i);
				fill = true;
			}
			if( direction == DESCENDING )
			 	end = " DESC";
			if(fill)
				_lastOrderByDirIndex = _orderbyDirection.size();

			// For example, with two fields and no direction yet, the index 0 gets "" and index 1
			// gets " DESC".
			_orderbyDirection.insertElementAt(end,_lastOrderByDirIndex);
			_lastOrderByDirIndex = _orderbyDirection.size();

		} catch ( ArrayIndexOutOfBoundsException e ) {
			throw new IllegalStateException("TPLQuery:setOrderByDirection(): array index out of bounds.");
		}
	}

	/**
	 * This method assumes two arrays here.  There is one
	 * vector called _orderby, and this vector indicated which fields to order by.
	 * The second array, _orderbyDirection
	 * holds the info on whether we are sorting ascending or descending for the offset
	 * of the _orderby array.  A missing direction entry is skipped.
	 */
	public String getOrderByClause()
	{
		StringBuffer orderBys = new StringBuffer();

		// This returns null unless _orderbyFlag is set, even when fields exist.
		if ( _orderbyFlag )
		{
			orderBys.append(" ORDER BY ");
			for( int i = 0; i < _orderby.size(); i++)
			{
				orderBys.append( (String)_orderby.elementAt(i) );

				try { //i feel like a cowboy at the shooting range
					// A missing direction is logged and the field is left with the default
					// ascending order.
					orderBys.append( (String)_orderbyDirection.elementAt(i) );
				} catch (ArrayIndexOutOfBoundsException e) {
					//just continue without a direction
					Debugger.debug( 1, "TPLQuery:getOrderByClause(): array index out of bounds..continuing" );
				}

				//separate all but the last field with a comma
				if ( _orderby.size() > 1 ){
					if ( i < _orderby.size() - 1)
						orderBys.append(", ");
				}
			}
			return orderBys.toString();
		}
		return null;
	}

	/**
	 * This method appends a null test for the given field to the query.
	 *
	 * @param qType  Type of the query. The parameters allowed here are EQUAL and NOT_EQUAL
	 */
 	public StringBuffer buildNullQuery(int qType,StringBuffer query,String name) {

		// Any other type fails the assertion; if assertions do not stop it, nothing is appended.
		Assert.require((qType == EQUAL) || (qType == NOT_EQUAL), "Try to set null on a query attribute with a type other than EQUAL or NOT_EQUAL");

 		switch(qType) {
 		case EQUAL :
 			query.append(name + " is NULL");
 			break;

 		case NOT_EQUAL :
 			query.append(name + " is NOT NULL");
 			break;
 		}
 		return query;
 	}

	 /**
	  * Returns a string that represents the WHERE clause of a query object.
	  */
	 public abstract String getWhereClause( int qtype );

	 /**
      * Return only the table list of the statement (i.e. do not include "FROM").
	  */
	 public abstract String getFromClause();

	 /**
	  * Applies order by ascending or descending functions.<br>Optional - Set this to order your results.
	  */
	 public abstract void setOrderBy( int ascDesc );

	public int getMaxCount() {
		// -1 means no row limit.
		return _maxCount;
	}
	public void setMaxCount(int max) {
		_maxCount = max;
	}
}
