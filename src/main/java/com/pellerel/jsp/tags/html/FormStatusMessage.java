package com.pellerel.jsp.tags.html;

import com.pellerel.jsp.I18NUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * This class encapsulates the data needed to display a form message.  This includes
 * information which is case specific (actual exceptions) and the parameters which
 * need to be stuffed into the message could be things like the name
 * of the object or the fields which are in error.
 */
public class FormStatusMessage {
    Exception exception = null;       // actual exception with which you can travers the stacktrace
    String messageKey = null;
    /**
     * Up to four substitution arguments are allowed. Unused slots stay null. Each instance gets
     * its own array.
     */
    Object[] args = {null, null, null, null};  // default to no arguments

    /**
     * Create an exception returning status
     */
    public FormStatusMessage(Exception e) {
	this.exception = e;
    }

    /**
     * Create an exception returning status using a particular messageKey
     */
    public FormStatusMessage(Exception e, String messageKey) {
	this.exception = e;
	this.messageKey = messageKey;
    }

    /**
     * Create a string only with scalar substitution strings
     */
    public FormStatusMessage(String messageKey, Object arg0) {
	this.messageKey = messageKey;
	// Each constructor fills slots from index 0 upward. For example, the two-argument form gives
	// {a, b, null, null}.
	args[0] = arg0;
    }

    /**
     * Create a string only with scalar substitution strings
     */
    public FormStatusMessage(String messageKey, Object arg0, Object arg1) {
	this.messageKey = messageKey;
	args[0] = arg0;
	args[1] = arg1;
    }

    /**
     * Create a string only with scalar substitution strings
     */
    public FormStatusMessage(String messageKey, Object arg0, Object arg1, Object arg2) {
	this.messageKey = messageKey;
	args[0] = arg0;
	args[1] = arg1;
	args[2] = arg2;
    }

    /**
     * Create a string only with scalar substitution strings
     */
    public FormStatusMessage(String messageKey, Object arg0, Object arg1, Object arg2, Object arg3) {
	this.messageKey = messageKey;
	args[0] = arg0;
	args[1] = arg1;
	args[2] = arg2;
	args[3] = arg3;
    }

    /**
     * Create a string only with no substitution paramters
     */
    public FormStatusMessage(String messageKey) {
	this.messageKey = messageKey;
    }

    /**
     * Set the key value which identifies this error message from a set of them..typically
     * optimally found in a properties file..
     */
    public void setMessageKey(String messageKey) {
	this.messageKey = messageKey;
    }

    /**
     * Get the key value which identifies this error message from a set of them..typically
     * optimally found in a properties file...used in even control lists to decide what
     * to do on the ui layer.
     */
    public String getMessageKey() {
	return messageKey;
    }

    /**
     * Returns the I18n message
     */
    public String getMessage(PageContext pageContext) throws JspException {
	// The key may be null when only an exception was given, and that null is passed straight to
	// the lookup.
	return I18NUtils.message(pageContext, messageKey, args);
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
}
