package com.pellerel.jsp.tags.html;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.RequestUtils;

/**
 * This class is the result of calling a form validation method.  It holds whether
 * the form is valid, an optional error message key with its arguments and an
 * optional exception.
 */
public class FormValidationStatus {
    boolean valid = false;                   // is the form valid or not?
    String errorMessageKey = null;           // store this memory so we don't have to keep recalling it
    Object[] args = {null, null, null, null};     // the optional arguments for replacing placeholders in error messages
    Exception exception = null;              // actual exception with which you can travers the stacktrace
    PageContext pageContext = null;

    /**
     * Create a status originating from a validate call.  This will include a 
     * generic error message if the validate call fails.
     */
    public FormValidationStatus(boolean valid) {
	setValid(valid);
	// The boolean-only form always uses the generic "blank" key, even when valid is true, so
	// getHtmlMessage still prints a line.
	setErrorMessageKey("blank");
    }

    /**
     * Create an exception returning status
     */
    public FormValidationStatus(boolean valid, Exception e) {
	setValid(valid);
	// These exception forms leave the key null, so getHtmlMessage prints only the exception.
	setException(e);
    }

    /**
     * Create an exception returning status
     */
    public FormValidationStatus(Exception e) {
	setValid(false);
	setException(e);
    }

    /**
     * Create an exception returning status using a particular messageKey
     */
    public FormValidationStatus(Exception e, String messageKey) {
	setValid(false);
	setException(e);
	setErrorMessageKey(messageKey);
    }

    /**
     * Create a non-validation error validation status (like missing fields)
     */
    public FormValidationStatus(String messageKey) {
	setValid(false);
	setErrorMessageKey(messageKey);
    }

    /**
     * Create a validation status and a proper key (that still needs scalar substitution)
     */
    public FormValidationStatus(boolean valid, String messageKey) {
	setValid(valid);
	setErrorMessageKey(messageKey);
    }

    /**
     * Create a validation status and a proper key (that still needs scalar substitution)
     */
    public FormValidationStatus(boolean valid, String messageKey, Object arg0) {
	setValid(valid);
	setErrorMessageKey(messageKey);
	// Arguments fill from slot 0 upward. For example, three arguments give {a, b, c, null}.
	args[0] = arg0;
    }

    /**
     * Create a validation status and a proper key (that still needs scalar substitution)
     */
    public FormValidationStatus(boolean valid, String messageKey, Object arg0, Object arg1) {
	setValid(valid);
	setErrorMessageKey(messageKey);
	args[0] = arg0;
	args[1] = arg1;
    }

    /**
     * Create a validation status and a proper key (that still needs scalar substitution)
     */
    public FormValidationStatus(boolean valid, String messageKey, Object arg0, Object arg1, Object arg2) {
	setValid(valid);
	setErrorMessageKey(messageKey);
	args[0] = arg0;
	args[1] = arg1;
	args[2] = arg2;
    }

    /**
     * Create a validation status and a proper key (that still needs scalar substitution)
     */
    public FormValidationStatus(boolean valid, String messageKey, Object arg0, Object arg1, Object arg2, Object arg3) {
	setValid(valid);
	setErrorMessageKey(messageKey);
	args[0] = arg0;
	args[1] = arg1;
	args[2] = arg2;
	args[3] = arg3;
    }

    /**
     * Set the actual exception (if any) generated during a server call
     */
    public void setException(Exception e) {
	this.exception = e;
    }

    /**
     * Get the respective exception (if any) associated with this server call
     */
    public Exception getException() {
	return exception;
    }

    /**
     * Test to see if this form class is if the validation for this class is satisfied
     */
    public boolean isValid() {
	return valid;
    }

    /**
     * Set the flag for this object to indicate if all the preconditions are satisified
     */
    public void setValid(boolean valid) {
	this.valid = valid;
    }

    /**
     * This returns an internationalized message if the validate method failed
     */
    public String getI18NMessage(PageContext pageContext) throws JspException {
	// This resolves against the default Struts message bundle and the session locale keys. The
	// pageContext field is never used.
	return RequestUtils.message(pageContext, "org.apache.struts.action.MESSAGE",
				    "org.apache.struts.action.LOCALE", getErrorMessageKey(), args);
    }

    /**
     * Sets the I18N key for the the error message.
     */
    public void setErrorMessageKey(String messageKey) {
	this.errorMessageKey = messageKey;
    }

    /**
     * This returns the I18n key for the errorMessage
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
     * Create a listing in html of this action type, this is only good to call jsps since
     * the browser needs to get I18N to this
     */
    public String getHtmlMessage(PageContext pageContext) throws JspException {
	StringBuffer results = new StringBuffer();

	results.append("<ul>");

	// print the internationalized message
	if (getErrorMessageKey() != null) {
	    // The message text is inserted into the HTML unescaped.
	    results.append("<li> " + getI18NMessage(pageContext) + " </li>");
	}

	// print the actual exception if we have one
	if (getException() != null) {
	    // This prints the exception's toString, meaning its class and message, not its stack
	    // trace.
	    results.append("<li> " + getException() + "</li>");
	}

	results.append("</ul>");

	return (results.toString());
    }
}
