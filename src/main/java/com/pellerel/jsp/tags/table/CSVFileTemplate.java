/*
 * Holds a file name, an iterator and an ordered list of header and property pairs. getHeader and
 * getProperty read the pair at a position in addColumn order, so index 0 is the first column
 * added. An index outside 0 to size() - 1 throws IndexOutOfBoundsException from the list.
 */
package com.pellerel.jsp.tags.table;

import java.util.ArrayList;
import java.util.Iterator;

public class CSVFileTemplate {


	String fileName = null;
	ArrayList columns = new ArrayList();
	Iterator iterator;


	/**
	 * Pair of header and property. The outer class casts list entries back to this type.
	 */
	private class ColumnTemplate {
		String header;
		String property;
		public ColumnTemplate(String h, String p) {
			header = h;
			property = p;
		}

		public String getHeader() {
			return header;
		}

		public String getProperty() {
			return property;
		}


	}


	public CSVFileTemplate() {

	}

	public void addColumn(String header, String property) {
		columns.add(new ColumnTemplate(header, property));
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public int size() {
		return columns.size();
	}

	public String getHeader(int index) {


		return ((ColumnTemplate) columns.get(index)).getHeader();

	}

	public String getProperty(int index) {

		return ((ColumnTemplate) columns.get(index)).getProperty();
	}

	public Iterator getIterator() {
		return iterator;
	}

	public void setIterator(Iterator iterator) {
		this.iterator = iterator;
	}
}
