package com.pellerel.util;

import java.util.ArrayList;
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
			return list.get(index).toString();
	}
	
	
	
	/**
	 * Builds an array of the elements from a CSV String, taking care of
	 * empty values and commas contained inside values (ignores comma inside " ").
	 * @param	csv The CSV String
	 * @return	a List of elements from the CSV String.
	 */
	public List setList(String csv){
		
		List colValues = new ArrayList();
		
		boolean insideQuote = false;
		
		StringBuffer colValue = new StringBuffer();
		// The list always starts with one value, so an empty string gives one empty element and
		// "a," gives two.
		colValues.add(colValue);
		
		for (int i=0;i<csv.length();i++){
			
			// Toggle inside quotes when a quote is found
			if (csv.charAt(i) == '"'){
				// Quote characters toggle the state and are never stored. For example, "x","a,b"
				// yields x and a,b.
				insideQuote = !insideQuote;
			}
			
			// If a comma is found and it is not inside quotes, 
			// we go to the next column value
			else if ((csv.charAt(i) == ',') && !insideQuote){
				colValue = new StringBuffer();
				colValues.add(colValue);
			}
		
		   // Any other character (including a comma inside quotes)
		   // belongs to the current column value
		   else{
		   		colValue.append(csv.charAt(i));
		   }
		
		}
		
		
		// We update the list of values
		this.list = colValues;
		
		return colValues;
		}
	
	
}
