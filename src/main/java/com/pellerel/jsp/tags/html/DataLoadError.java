package com.pellerel.jsp.tags.html;

/**
 * This class implements a data object which contains information about an error
 * which occurred in a field which needs to be added to the set of fields.
 *
 */
public class DataLoadError {
    /**
     * The message key and method name are set only through the constructors. Only args can be left
     * null.
     */
    String errorMessageKey = null; // the resourcebundle key of the error message
    Object[] args;                 // the optional arguments
    String methodName = null;      // the setMethod to call to set this bean

    /**
     * Build a new error object with just the message key.
     */
    public DataLoadError(String errorMessageKey, String methodName) {
	this.errorMessageKey = errorMessageKey;
	this.methodName = methodName;
    }

    /**
     * Build a new error object with additional arguments for error messages
     */
    public DataLoadError(String errorMessageKey, String methodName, Object[] args) {
	this.errorMessageKey = errorMessageKey;
	this.methodName = methodName;
	// The caller's array is stored as given and returned unchanged by getErrorMessageArgs.
	this.args = args;
    }

    /**
     * Return the key to the resourcebundle we need to use for the error message
     */
    public String getErrorMessageKey() {
	return errorMessageKey;
    }

    /**
     * Return the args (if any) to be used in the error message string
     */
    public Object[] getErrorMessageArgs() {
	return args;
    }

    /**
     * Return the method name (if any) to be called.
     */
    public String getMethodName() {
	return methodName;
    }

}
