/*
 * Keeps one map of validation elements on a Struts form and runs them reflectively.
 * performValidation invokes each element's method on this form and records the outcome on the
 * element. resetValidation drops every element, so elements have to be registered again before the
 * next validation.
 */
package com.pellerel.jsp.tags.html;

import com.pellerel.database.Persistent;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public abstract class TActionForm extends ActionForm {

    /**
     * Keyed by the name of each element's validation method; a second element with the same method
     * name replaces the first.
     */
    private HashMap formValidationElements;
    protected FormFile uploadFile;
    protected boolean displayErrors = false;


    public TActionForm() {
        this.formValidationElements = new HashMap();
    }

    public abstract void makeNewPersistentObject(String persistentAsStringStr);

    public abstract Persistent getPersistentObject();

    /**
     * Resets the Persistent Object to null.  Use this after you do a save and you want to do another one.
     */
    public abstract void reset();
   
    public void setDisplayErrors(boolean displayErrors){
        this.displayErrors = displayErrors;
    }
    
    public boolean getDisplayErrors(){
        return this.displayErrors;
    }

    public void setUploadFile(FormFile file) {
        this.uploadFile = file;
    }

    public FormFile getUploadFile() {
        return this.uploadFile;
    }

    public void addFormValidationElement(FormValidationElement formValidElement) {
        formValidationElements.put(formValidElement.getValidationMethod().getName(), formValidElement);
    }

    public FormValidationElement getFormValidationElement(String validationMethodName) {
        return (FormValidationElement) formValidationElements.get(validationMethodName);
    }

    public HashMap getFormValidationElements() {
        return formValidationElements;
    }

    /**
     * Returns true only if every element's method runs and reports valid, so an empty map gives
     * true. HashMap iteration order is unspecified, so the checks run in no set order.
     */
    public boolean performValidation() {
        FormValidationElement formValidElement;
        FormValidationStatus returnStatus;
        boolean valid = true;

        //  Get the list of all validation elements.
        Collection formValidationElementsCol = formValidationElements.values();

        //  Loop through all the validation elements and run the associated method.
        for (Iterator iter = formValidationElementsCol.iterator(); iter.hasNext(); ) {
            formValidElement = (FormValidationElement) iter.next();

            try {
                // Each method is invoked with no arguments and must return a FormValidationStatus.
                returnStatus = (FormValidationStatus) formValidElement.getValidationMethod().invoke(this, new Object[0]);
                formValidElement.setValid(returnStatus.isValid());
                if (!formValidElement.isValid()) {
                    valid = false;
                }
                formValidElement.setValidated(true);
                // Only the valid flag and the message key are recorded; the message arguments are
                // not.
                formValidElement.setErrorMessageKey(returnStatus.getErrorMessageKey());
            } catch (IllegalAccessException ex) {
                System.out.println("Illegal Access EXCEPTION: " + ex.getMessage());
                ex.printStackTrace();
                // a check that could not run does not pass the form
                valid = false;
            } catch (InvocationTargetException ex) {
                System.out.println("Invocation target EXCEPTION: " + ex.getMessage());
                ex.printStackTrace();
                // a check that could not run does not pass the form
                valid = false;
            }
        }
        return valid;
    }

    public void resetValidation() {
        // Discards the registered elements instead of clearing their flags.
        formValidationElements = new HashMap();
    }
}
