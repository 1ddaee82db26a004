package com.pellerel.jsp.tags.html;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class holds a record which failed to load together with a list of
 * error messages, each which can contain a message string and an opitonal 
 * array of additional arguments to be used in the error message string.
 *
 */
public class DataLoadErrorRecord {
    /**
     * This keeps the rejected input in its exact original form so it can be corrected and
     * resubmitted.
     */
    public String redoRecord = null; // record in exact format to correct
    /**
     * The list is public and is also handed out by getErrorList, so callers can modify it
     * directly.
     */
    public ArrayList errorList = new ArrayList();// list of DataLoadError objects

    public DataLoadErrorRecord(String record) {
	setRedoRecord(record);
    }

    public String getRedoRecord() {
	return redoRecord;
    }

    public void setRedoRecord(String redoRecord) {
	this.redoRecord = redoRecord;
    }

    public void setErrors() {
    }

    public void displayErrors() {
       
	Iterator errors = errorList.iterator();
	while(errors.hasNext()) {
	    
	}
    }

    /**
     * Get the error list (get count etc..)
     */
    public ArrayList getErrorList() {
	return errorList;
    }

    /**
     * Ad one error messsage to preexisting list
     */
    public void addError(DataLoadError dle) {
	// There is no check for duplicates or null entries, so every call appends one entry.
	errorList.add(dle);
    }

    /**
     * Get the errors about the load of this record, this can be used to then
     * display the errors and correct them.
     */
    public Iterator getErrors() {
	return errorList.iterator();
    }

}
