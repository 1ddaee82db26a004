package com.pellerel.util;

/**
 * Supports "Design by Contract".
 * 
 *
 */
public class Assert {
    
    /**
     *  Checks a precondition.
     *
     *  @param expr the value to test
     *  @param mgs the message to print if the validation falis
     *
     */
    public static void require(boolean expr, String mgs) {
        // The stack trace is printed at the call site before the error is turned into an unchecked
        // exception.
        if (expr == false) {
            Throwable error = new Throwable("Precondition Violation [ " + mgs
                    + "]");
            error.printStackTrace();
            throw new IllegalStateException(error.toString());
        }
    }
    
    /**
     *  Checks a postcondition.
     *
     *  @param expr the value to test
     *  @param mgs the message to print if the validation falis
     *
     */
    public static void ensure(boolean expr, String mgs) {
        // This works like require, with a different message prefix.
        if (expr == false) {
            Throwable error = new Throwable("Postcondition Violation [ " + mgs
                    + "]");
            error.printStackTrace();
            throw new IllegalStateException(error.toString());
        }
    }
}
