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
    private View view;
    /**
     * One-based column index passed to View.get to read the join value.
     */
    private int field;

    public ViewGroupConstraint() {}

    public ViewGroupConstraint(View view, int field) {
        this.view = view;
        this.field = field;
    }

    public void setView(View value) {
        view = value;
    }

    public void setField(int value) {
        field = value;
    }

    public View getView() {
        return view;
    }

    public int getField() {
        return field;
    }

}
