/*
 * Base Struts form holding a default validation set, named validation sets created on first use,
 * and a list of status messages. Each set maps a validation method name to its element.
 * performValidation runs one set and records each outcome on its elements. resetValidation clears
 * the flags but keeps the elements. Status messages build up until clearFormStatusMessages
 * replaces the list; PersistentMaintenanceAction reads both the elements and the messages after
 * validation.
 */
package com.pellerel.jsp.tags.html;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;

public abstract class ValidationActionForm extends ActionForm {
    
    private List formStatusMessages;
    /**
     * formValidationElements is the set used when the name is null; formValidationSets maps each
     * other name to its own map.
     */
    private HashMap formValidationElements, formValidationSets;
    protected boolean displayErrors = false;
    public String returnLink = "/te/index.jsp";
    
    public ValidationActionForm() {
        this.formValidationElements = new HashMap();
        this.formStatusMessages = new ArrayList();
        this.formValidationSets = new HashMap();
    }
    
    public void setReturnLink(String returnLink) {
        this.returnLink = returnLink;
    }
    
    public String getReturnLink() {
        return this.returnLink;
    }
    
    public abstract String getSuccessForward();
    
    public abstract String getErrorForward();
    
    public void setDisplayErrors(boolean displayErrors){
        this.displayErrors = displayErrors;
    }
    
    public boolean getDisplayErrors(){
        return this.displayErrors;
    }
    
    /**
     * Registering under a new name creates that set. Within a set, an element with the same method
     * name replaces the earlier one.
     */
    public void addFormValidationElement(FormValidationElement formValidElement, String formValidationName) {
        HashMap map = getMap(formValidationName);
        map.put(formValidElement.getValidationMethod().getName(), formValidElement);
    }
    
    
    public void addFormValidationElement(FormValidationElement formValidElement) {
        addFormValidationElement(formValidElement, null);
    }
    
    public FormValidationElement getFormValidationElement(String validationMethodName, String formValidationName) {
        HashMap map = getMap(formValidationName);
        return (FormValidationElement) map.get(validationMethodName);
    }
    
    public FormValidationElement getFormValidationElement(String validationMethodName) {
        return getFormValidationElement(validationMethodName, null);
    }
    
    public HashMap getFormValidationElements(String formValidationName) {
        return getMap(formValidationName);
    }
    
    public HashMap getFormValidationElements() {
        return getFormValidationElements(null);
    }
    
    public boolean performValidation() {
        return performValidation(null);
    }
    
    /**
     * Returns true when every element reports valid and every invoke succeeds. An empty set gives
     * true, and an unknown name first creates an empty set.
     */
    public boolean performValidation(String formValidationName) {
        FormValidationElement formValidElement;
        FormValidationStatus returnStatus;
        boolean valid = true;
        
        HashMap formValidationMap = getMap(formValidationName);
        //  Get the list of all validation elements.
        Collection formValidationElementsCol = formValidationMap.values();
        
        //  Loop through all the validation elements and run the associated method.
        for (Iterator iter = formValidationElementsCol.iterator(); iter.hasNext(); ) {
            formValidElement = (FormValidationElement) iter.next();
            
            try {
                // The method runs on this form with no arguments; its status supplies the valid
                // flag, the message key and the message arguments.
                returnStatus = (FormValidationStatus) formValidElement.getValidationMethod().invoke(this, new Object[0]);
                formValidElement.setValid(returnStatus.isValid());
                if (!formValidElement.isValid()) {
                    valid = false;
                }
                formValidElement.setValidated(true);
                formValidElement.setErrorMessageKey(returnStatus.getErrorMessageKey());
                formValidElement.setErrorMessageArgs(returnStatus.getErrorMessageArgs());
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
        resetValidation(null);
    }
    
    /**
     * Returns the field itself, so callers see and share later additions.
     */
    public List getFormStatusMessages() {
        return this.formStatusMessages;
    }
    
    public void addFormStatusMessage(Exception ex) {
        formStatusMessages.add(new FormValidationStatus(ex));
    }
    
    public void addFormStatusMessage(Exception ex, String errorMessageKey) {
        formStatusMessages.add(new FormValidationStatus(ex, errorMessageKey));
    }
    
    public void addFormStatusMessage(FormValidationStatus valStatus) {
        formStatusMessages.add(valStatus);
    }
    
    public void addFormStatusMessage(String StatusMessage) {
        formStatusMessages.add(new FormValidationStatus(StatusMessage));
    }
    
    /**
     * Only the valid and validated flags are cleared; the elements stay registered for the next
     * run.
     */
    public void resetValidation(String formValidationName) {
        HashMap map = getMap(formValidationName);
        FormValidationElement formValidElement;
        
        Collection c = map.values();
        //  Loop through all the validation elements and clear their state.
        for (Iterator iter = c.iterator(); iter.hasNext(); ) {
            formValidElement = (FormValidationElement) iter.next();
            formValidElement.setValid(false);
            formValidElement.setValidated(false);
        }
    }
    
    /**
     * Replaces the list, so a list obtained earlier from getFormStatusMessages keeps its old
     * entries.
     */
    public void clearFormStatusMessages() {
        formStatusMessages = new ArrayList();
    }
    
    /**
     * A null name selects the default set. Any other name is looked up and, if absent, stored as a
     * new empty map, so even lookups create sets.
     */
    private HashMap getMap(String formValidationName) {
        HashMap map;
        
        if (formValidationName == null){
            map = formValidationElements;
        }else{
            map = (HashMap)formValidationSets.get(formValidationName); 
            if(map == null){
                map = new HashMap();
                formValidationSets.put(formValidationName,map);
            }
        }
        return map;
    }
}
