package com.pellerel.web;

/**
 * This little class holds the constraint used to match a <code>ViewList</code>
 * inside a <code>ViewGroupList</code>: the field whose value joins the views,
 * and a <code>View</code> used in place of a missing match.
 * */
public class ViewGroupConstraint {

    /**
     * The view that stands in for a missing member of a group.
     */
    private View type;
    /**
     * One-based column index passed to View.get to read the join value.
     */
    private int field;

    public ViewGroupConstraint() {}

    public ViewGroupConstraint(View type, int field) {
        this.type = type;
        this.field = field;
    }

    public void setView(View value) {
        type = value;
    }

    public void setField(int value) {
        field = value;
    }

    public View getView() {
        return type;
    }

    public int getField() {
        return field;
    }

}
