package com.pellerel.util;

/* Wrapper class to create a long that we can increment */

public class TLong {
    private long l;

    // primitive type constructor
    public TLong(long nl) {
	  l = nl;
    }

    // object constructor 
    public TLong(Long L) {
	  // Throws NullPointerException on a null Long.
	  l = L.longValue();
    }

    // get the primitive type from the object 
    public long longValue() {
	  return l;
    }
    
    // increment the long by one
    public void increment() {
    	l++;
    }
    
    // increment the long
    public void inrement(long offset) {
    	// Adds offset, which may be negative; overflow wraps silently.
    	l += offset;
    }

	/**
	 * Only the number itself, so it can be parsed back with Long.parseLong.
	 */
	public String toString() {
		return Long.toString(l);
	}   
}
