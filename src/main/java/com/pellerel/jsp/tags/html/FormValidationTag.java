package com.pellerel.jsp.tags.html;

import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.logic.ConditionalTagBase;
import org.apache.struts.util.RequestUtils;

/**
 * This conditional tag evaluates its body when the FormValidationElement for the
 * errorProperty, stored in the ValidationActionForm bean in the session, has been
 * validated and is not valid.
 *
 */
public class FormValidationTag extends ConditionalTagBase {
    String errorProperty;
    private FormValidationElement formValidationElement;
    private String errorSet = null;

    /**
     * Set the errorSet name for this element, if not set the element will use
     * all the elements
     */
    public void setErrorSet(String errorSet) {
	this.errorSet = errorSet;
    }

    /**
     * Get he name of the errorSet that this element will be part of, all will be chosen if 
     * null
     */
    public String getErrorSet() {
	return errorSet;
    }

    /**
     * Set the name of the validation method on the form bean used by this element
     */
    public void setErrorProperty(String property) {
	this.errorProperty = property;
    }

    /**
     * Get the name of the errorProperty being used by this element to set its state
     */
    public String getErrorProperty() {
	return errorProperty;
    }

    /**
     * Get the reference to the javabean which stores the information for this form
     * field validation.
     */
    public FormValidationElement getFormValidationElement() {
	return formValidationElement;
    }

    /**
     * Set a particular form validation element on the tag for later resuse in the 
     * jsp/tlds
     */
    public void setFormValidationElement(FormValidationElement fve) {
	this.formValidationElement = fve;
    }

    /**
     * Return true when the validation element has been validated and is not valid
     */
    public boolean condition() throws JspException {
	Tag myFormTag = findAncestorWithClass(this, org.apache.struts.taglib.html.FormTag.class);
	org.apache.struts.taglib.html.FormTag formTag = null;
	// Only this default is ever used. Its negation makes the fallback return true.
	Boolean returnValue = new Boolean(false);

	if (myFormTag != null) {
	    try {
		formTag = (org.apache.struts.taglib.html.FormTag) myFormTag;

		Class[] types = new Class[0];
		
		// Look up the form bean we are accessing
		ValidationActionForm formBean = 
		    (ValidationActionForm) RequestUtils.lookup(pageContext, formTag.getName(), "session");

		FormValidationElement fve = null;
		// With no error set, the lookup covers all elements, otherwise it is limited to the named
		// set.
		if (getErrorSet() == null)   // using all the errors
		    fve = formBean.getFormValidationElement(getErrorProperty());
		else
		    fve = formBean.getFormValidationElement(getErrorProperty(), getErrorSet());
		
		// if we found the FormValidationElement from the form bean then return true if
		// the method has been called and the element is not valid
		if (fve != null) {
		    setFormValidationElement(fve);
		    if (fve.validated()) {
			// This clears the flag, so the result is shown once per validation rather than on
			// every render.
			fve.setValidated(false);
			return !fve.isValid();
		    } else
			return false;
		} else {
		    // need to construct the FormValidationElement and insert it into the
		    // form bean, this should only happen once when the web page is first
		    // loaded which will of course have not called the getter yet so we
		    // don't need to check the state of the 'valid' in here.
		    Method validationMethod = null;
		    Class formClass = formBean.getClass();

		    // look up the validation method by name
		    try {

			// The validation method must be public and take no arguments, because of the empty
			// types array.
			validationMethod = formClass.getMethod(getErrorProperty(), types);

			// create the validationElement
			fve = new FormValidationElement(validationMethod);
			// set the element on the tag
			setFormValidationElement(fve);
			
			// set the element into the form bean
			formBean.addFormValidationElement(fve, getErrorSet());
			// A newly registered element has not been validated yet, so the body is skipped.
			return false;
		    } catch (NoSuchMethodException e) {
			System.out.println("NO SUCH METHOD EXCEPTION: " + e.getMessage());
			e.printStackTrace();
			JspException jspException = new JspException("NO SUCH METHOD EXCEPTION: " + getErrorProperty());
			RequestUtils.saveException(pageContext, jspException);
			throw jspException;
		    }
		}
		
	    } catch(JspException e) {
		// The exception is swallowed here, so control falls through to the catch-all, which
		// returns true and renders the body.
		System.out.println("JSP EXCEPTION: " + e.getMessage());
		e.printStackTrace();
	    }
	    
	}

	// default catch all
	return (!returnValue.booleanValue());
    }

    public void release() {
        // Only errorProperty is reset. errorSet and the element survive reuse of the handler.
        errorProperty = null;
    }

}
