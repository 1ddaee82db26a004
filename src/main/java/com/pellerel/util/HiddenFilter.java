/*
 * Accepts every file when showHidden is true, otherwise only those File.isHidden reports as not
 * hidden.
 */
package com.pellerel.util;

import java.io.File;
import java.io.FileFilter;

class HiddenFilter implements FileFilter {
	private boolean showHidden = false;
	
	HiddenFilter() { }
	HiddenFilter(boolean showHidden) {
		this.showHidden = showHidden;
	} 
			
	public boolean accept(File pathname) {
		boolean ok = false;
		if (showHidden) {
			ok = true;
		}
		else if (!pathname.isHidden()) {
			ok = true;
		}
		
		return ok;
	}
}
