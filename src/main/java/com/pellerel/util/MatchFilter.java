/*
 * Accepts a file name when the regular expression, compiled once at construction, matches any part
 * of it.
 */
package com.pellerel.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

class MatchFilter implements FilenameFilter {
    private Pattern pattern;

    MatchFilter(String regex) {
        pattern = Pattern.compile(regex);
    }

    public boolean accept(File dir, String name) {
        // find matches anywhere in the name, so "txt" also accepts "a.txt.bak".
        return pattern.matcher(name).find();
    }
}
