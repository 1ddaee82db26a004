/*
 * Walks an array that is supplied through setArray, returning elements in index order. hasNext
 * returns false while no array is set, and next tells the two failure cases apart in its message.
 * setArray does not reset the position.
 */
package com.pellerel.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *  Utility class used to provide an iterator for an array of objects
 */

public class ArrayIterator implements Iterator {

    private Object[] array = null;

    /**
     * -1 means nothing has been returned yet; for a length-3 array, next returns indices 0, 1 and
     * 2.
     */
    private int currentPosition = -1;

    public void setArray(Object[] a) {
        array = a;
    }

    public Object[] getArray() {
        return array;
    }

    public boolean hasNext() {
        Object[] temp = null;

        if ((temp = getArray()) == null) {
            return false;
        }

        if (temp.length > (currentPosition + 1)) {
            return true;
        }

        return false;
    }

    public Object next() throws NoSuchElementException {
        if (!hasNext()) {
            if (getArray() == null) {
                throw new NoSuchElementException(
                        "ArrayIterator: Array Has Not Been Set");
            }

            throw new NoSuchElementException(
                    "ArrayIterator: No more elelments");
        }

        // Pre-increment moves past the last returned index.
        return array[++currentPosition];
    }

    public void remove() throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException(
                "Remove is not supported by ArrayIterator");
    }
}
