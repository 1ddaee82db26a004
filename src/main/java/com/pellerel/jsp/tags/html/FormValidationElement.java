package com.pellerel.jsp.tags.html;

import java.lang.reflect.Method;

/**
 * This class holds onto the information about a particular form field validation
 * method, the data for it typically needs to span the entire session.  It is
 * created from the validation method of a particular form.  The initial creation
 * has the 'validated' boolean set to false and will need a second
 * call to change it.
 *
 */
public class FormValidationElement {
    /**
     * validated means the method has been called since the last check. FormValidationTag clears it
     * after reading, so each result is reported only once.
     */
    boolean validated = false;               // has method been called yet
    /**
     * This flag is meaningful only while validated is true.
     */
    boolean valid = false;                   // has method been called and return valid
    Method validationMethod;
    String errorMessageKey = null;           // store this memory so we don't have to keep calling the method to compute it
    /**
     * Up to four message arguments are allowed, and this default is replaced wholesale by
     * setErrorMessageArgs.
     */
    Object[] args = {null, null, null, null};  // default to no arguments..for now 4 replacement params max

    /**
     * Create a new FormValidtionElement with the method to be called for validation
     */
    public FormValidationElement(Method validationMethod) {
	this.validationMethod = validationMethod;
	// A new element always starts unvalidated and invalid until a second call sets the result.
	setValid(false);
	setValidated(false);
    }

    /**
     * Set the flag to indicate if the method method has been called yet.
     */
    public void setValidated(boolean validated) {
	this.validated = validated;
    }

    /**
     * Get the flag memory to see if the method has been called
     */
    public boolean validated() {
	return validated;
    }

    /**
     * Set the flag which indicates if the method called passes or fails
     */
    public void setValid(boolean valid) {
	this.valid = valid;
    }

    /**
     * Get the flag memory to see if the validation method passed.
     */
    public boolean isValid() {
	return valid;
    }

    /**
     * Get the method name so we don't have to keep constructing the method (cheap though)
     */
    public String getValidationMethodName() {
	// This throws if no method has been set.
	return validationMethod.getName();
    }

    /**
     * Change the method associated 
     */
    public void setValidationMethod(Method m) {
	this.validationMethod = m;
    }

    /**
     * Get the validation method object.
     */
    public Method getValidationMethod() {
	return validationMethod;
    }

    /**
     * Set the key value which identifies this error message from a set of them..typically
     * optimally found in a properties file..
     */
    public void setErrorMessageKey(String messageKey) {
	this.errorMessageKey = messageKey;
    }

    /**
     * Get the key value which identifies this error message from a set of them..typically
     * optimally found in a properties file...used in even control lists to decide what
     * to do on the ui layer.
     */
    public String getErrorMessageKey() {
	return errorMessageKey;
    }

    /**
     * Get the args (if any) to be used in the error message string
     */
    public Object[] getErrorMessageArgs() {
	return args;
    }

    /**
     * Set the arguments (if any) to be used in the error message string
     */
    public void setErrorMessageArgs(Object[] args) {
	// The caller's array replaces the default, so its length may differ from four.
	this.args = args;
    }
}
