package com.pellerel.web;

/**
 * _start is a 1-based row number, and getScrollStart turns it 0-based.
 */
public class ScrollingViewBean {
    private int _range;
    private int _start;
    private int _max;

    public ScrollingViewBean() {
        _range = 20;
        _start = 1;
        _max = 0;
    }

    // To be used directly for setting the number of rows received from the
    // DataModel (ViewList child).
    public void setScrollLength( int length ) {
        // A change in row count sends the view back to the first page.
        if( length != _max ) {
            _start = 1;
        }
        _max = length;
    }

    // To be used directly for setting the number of rows requested from the
    // DataModel (ViewList child) in each page.
    public void setScrollRange( int range ) {
        _range = range;
    }

    /**
     * The flag is ignored; setting the property is what triggers the move.
     */
    public void setScrollBegin(boolean b) {
        _start = 1;
    }

    /**
     * The last page is a full range ending at _max, so with 45 rows and range 20 it starts at row
     * 26.
     */
    public void setScrollFinish(boolean b) {
        if( _max - _range < 0) {
            _start = 1;
        } else {
            _start = _max - _range + 1;
        }
    }

    public void setScrollNext(boolean b) {
        if ((_start + _range) <= _max) {
            _start += _range;
        }
    }

    public void setScrollPrevious(boolean b) {
        if ((_start - _range) > 0) {
            _start -= _range;
        } else {
            _start = 1;
        }
    }

    // For view use: number of rows to loop
    public int getScrollLength() {
        return _max;
    }

    // For view use: number to add to getScrollStart() to get index of last row in
    // page (range)
    public int getScrollRange() {
        return _range;
    }

    // For DataModel use: index of first row in page. Must be used after set Range
    // or even with no range.
    public int getScrollStart() {
        return _start - 1;
    }

    // For View use: to know ranges for links in View.
    public int getScrollEnd() {
        // Returns the 1-based last row of the page, capped at _max, or 0 when there are no rows.
        if ((_start + _range) > _max) {
            if (_max == 0) {
                return 0;
            } else {
                return _max;
            }
        } else {
            return (_start + _range)-1;
        }
    }
}
