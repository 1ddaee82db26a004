/*
 * Pages through a list of items either in windows of WINDOW_SIZE entries or all at once; a
 * subclass supplies the full item list and the current window's array. The lower boundary is the
 * only stored position. The upper, next and previous boundaries and the step sizes are all derived
 * from it and from the list size on each call.
 */
package com.pellerel.web;

import java.util.ArrayList;

public abstract class CommerceWindowView extends View {

    public static final int WINDOW_SIZE = 12;
    public static final int WINDOW_BOTTOM = 0;
    public static final int WINDOW = 0;
    public static final int ALL = 1;

    /**
     * WINDOW (0) and ALL (1) are the two modes, and the view starts in WINDOW mode.
     */
    private int _viewMode = WINDOW;
    private int _upperBoundary = WINDOW_BOTTOM;
    private int _lowerBoundary = WINDOW_BOTTOM;

    /**
     * Holds the current page that getView returns in WINDOW mode; subclasses fill it, and nothing
     * in this class sets it.
     */
    protected Object[] _windowList;


    public Object[] getView() {

        if (_viewMode == WINDOW) {
            return this.getWindowArray();
        } else {
            return this.getWindowItemArray();
        }
    }

    public void setViewMode(String viewMode) {
        // Any string other than "WINDOW" selects ALL, and a null argument throws
        // NullPointerException.
        if (viewMode.equals("WINDOW")) {
            this.setViewMode(WINDOW);
        } else {
            this.setViewMode(ALL);
        }
    }

    protected void setViewMode(int viewMode) {
        _viewMode = viewMode;
    }

    public int getViewMode() {
        return _viewMode;
    }

    public int getUpperBounds() {

        return getLowerBounds() + WINDOW_SIZE;
    }

    public void setLowerBounds(String lDex) {
        // A non-numeric string throws NumberFormatException.
        this.setLowerBounds(Integer.parseInt(lDex));
    }

    public int getPreviousInterval() {
        // For example, lower 5 gives a previous lower bound of 0 and a step back of 5, while lower
        // 20 gives 8 and a step of 12.
        return getLowerBounds() - getPreviousLowerBounds();
    }

    public int getNextInterval() {
        int interval = 0;
        // Near the end the step shrinks to what remains: with 30 items and lower 12, upper is 24,
        // and 24+12 exceeds 30, so the step is 6.
        if (getUpperBounds() + WINDOW_SIZE > getAbsoluteUpperBounds()) {
            interval = getAbsoluteUpperBounds() - getUpperBounds();
        } else {
            interval = WINDOW_SIZE;
        }
        return interval;
    }

    public void setLowerBounds(int lDex) {
        _lowerBoundary = lDex;
    }

    protected int getLowerBounds() {

        return _lowerBoundary;
    }

    public Object[] getWindowArray() {
        return _windowList;
    }

    public int getAbsoluteUpperBounds() {
        return getWindowItemArrayList().size();
    }

    public abstract ArrayList getWindowItemArrayList();

    public int getNextLowerBounds() {

        // With 30 items, lower 0 gives a next lower bound of 12, but lower 12 gives 30-12=18, so
        // the last window ends exactly at the list size.
        if (getUpperBounds() + WINDOW_SIZE > getAbsoluteUpperBounds()) {
            return getAbsoluteUpperBounds() - WINDOW_SIZE;
        } else {
            return getLowerBounds() + WINDOW_SIZE;
        }
    }

    public int getPreviousLowerBounds() {

        // The result is clamped to 0, so paging back from the first window stays at the start.
        if (getLowerBounds() - WINDOW_SIZE < 0) {
            return 0;
        } else {
            return getLowerBounds() - WINDOW_SIZE;
        }
    }

    public abstract Object[] getWindowItemArray();
}
