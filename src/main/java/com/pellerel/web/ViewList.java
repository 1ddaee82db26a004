package com.pellerel.web;

import java.sql.SQLException;
import java.util.Comparator;

/**
 * <p>A ViewList is a list of equivalent <code>View</code>s.
 * It is generally some subset of rows in a defined table. <br>
 *
 * This super class determines how to work when implemented. It doesn't have
 * anything to do with sources of data. Subclasses supply the
 * <code>View</code>s and act as the <code>Comparator</code> used to sort them.
 * </p>
 *
 */

public abstract class ViewList
    extends View
    implements Comparator {

    /**
     * Zero means no sort; getViewGroups skips sorting when the field equals it.
     */
    public static final int NOSORTFIELD = 0;

    public static final int DESCENDING = -1;
    public static final int ASCENDING = 1;
    /**
     * Always either ASCENDING or DESCENDING, so compare results keep their magnitude and only the
     * sign flips.
     */
    protected int _sortOrder = ASCENDING;

    //methods
    /**
     * Sets the sort order: positive values give ascending order,
     * anything else descending order.
     */
    public void setSortOrder(int value){
        // For example, 5 becomes ASCENDING and 0 becomes DESCENDING.
        _sortOrder = value > 0? ASCENDING:DESCENDING;
    }

    /**
     * This returns all the <code>View</code>s from this list. This method
     * makes it clear that at the list level there are multiple versions rather
     * than a single ambiguous position.
     *
     */
    public View[] getViews() throws SQLException {
        // The default has no views; a subclass that keeps this has an empty list.
        return new View[0];
    }

}
