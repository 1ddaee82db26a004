/*
 * Abstract base for views that holds a locale, a database name and the sort field that subclasses
 * compare on. get and compareTo return null and 0 here, for subclasses to override.
 */
package com.pellerel.web;

import java.sql.SQLException;
import java.util.Locale;

public abstract class View implements Comparable, Cloneable {

    private Locale _locale;
    private String _dbname = "telmast";
    protected long _sortField;

	public void setLocale(Locale l) {
        _locale = l;
    }

    /**
     * When no locale has been set, the JVM default is stored on first call, so later calls return
     * that same locale.
     */
    public Locale getLocale() {
        if (null == _locale) {
            _locale = Locale.getDefault(); // make sure there's a locale
        }
        return _locale;
    }

    public void setDbName(String s) {
        _dbname = s;
    }

    public String getDbName() {
        return _dbname;
    }

    public void setSortField(long field) {
        _sortField = field;
    }

    // This method should be defined in each subclass.
    public Object get(int i) throws SQLException {
        return null;
    }

    public int compareTo(Object o) {
        return 0;
    }
}
