/*
 * Accepts file names ending in ".jar", case-sensitively, so "LIB.JAR" is rejected; the directory
 * is ignored.
 */
package com.pellerel.util;

import java.io.File;
import java.io.FilenameFilter;

class JarFilter implements FilenameFilter {
	private String extension = ".jar";
	
	public boolean accept(File dir, String name) {
		boolean ok = false;
		if (name.endsWith(extension)) {
			ok = true;
		}
		return ok;
	}
}
