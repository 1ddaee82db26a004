package com.pellerel.util;

import java.util.List;

public class CSVList {
	
	/** List of elements parsed from the CSV String */
	List list;
	
	/**
	 * Initialize the list of elements parsed from the string
	 * @param	csv The CSV String
	 */
	public CSVList(String csv){
		list = setList(csv);
	}
	
	
	
	
	/**
	 * Gets the element at the specified position.
	 * @param	index
	 * @return	The element at the specified position, or null if out of bounds
	 */
	 
	public String get(int index){
		// Only indexes past the end return null; a negative index throws from List.get.
		if (index+1 > list.size())
			return null;
		else
			return (String)list.get(index).toString();
	}
	
	
	
	/**
	 * Builds an array of the elements from a CSV String, taking care of
	 * empty values and commas contained inside values (ignores comma inside " ").
	 * @param	csv The CSV String
	 * @return	a List of elements from the CSV String.
	 */
	public List setList(String csv){
		// The list always starts with one value, so an empty string gives one empty element and
		// "a," gives two. Quote characters toggle the state and are never stored. For example,
		// "x","a,b" yields x and a,b.
		List colValues = TStringTokenizer.getList(csv, ",", "\"");
		
		// We update the list of values
		this.list = colValues;
		
		return colValues;
		}
	
	
}
