/*
 * Accepts a file name when it contains the search string given at construction, matched
 * case-sensitively as a substring.
 */
package com.pellerel.util;

import java.io.File;
import java.io.FilenameFilter;

class GrepFilter implements FilenameFilter {
	private String searchString = "";
	
	GrepFilter(String search) {
		this.searchString = search;
	}
	
	public boolean accept(File dir, String name) {
		boolean ok = false;
		if (name.indexOf(searchString) != -1) {
			ok = true;
		}
		return ok;
	}
}
