package com.pellerel.jsp.tags.html;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DataLoadResults object contains data about the results of the load of all
 * the data.  This object contains the number of records loaded, the errors etc..
 *
 */
public class DataLoadResults {
    /**
     * The counters and the error list are independent: adding an error record does not bump the
     * reject count, and callers must increment it themselves.
     */
    PersistentMaintenanceActionForm formBean;
    ArrayList errorRecords = new ArrayList();
    /**
     * Both counters start at zero and only ever increase. Nothing ever resets them.
     */
    int recordLoadCount = 0;
    int recordRejectCount = 0;

    public DataLoadResults() {
    }

    /**
     * Add an error object to the list of errors
     */
    public void addErrorRecord(DataLoadErrorRecord der) {
	errorRecords.add(der);
    }

    /**
     * Set the bean in charge of wrapping the request parameters
     */
    public void setFormBean(PersistentMaintenanceActionForm formBean) {
	this.formBean = formBean;
    }

    /**
     * Increment the number of records that actually loaded
     */
    public void incrementLoadCount() {
	recordLoadCount++;
    }

    /**
     * Get the count of records actually loaded
     */
    public int getLoadCount() {
	return recordLoadCount;
    }

    /**
     * Increment the number of records that fail to load
     */
    public void incrementRejectCount() {
	recordRejectCount++;
    }

    /**
     * Get the number of records rejected
     */
    public int getRejectCount() {
	return recordRejectCount;
    }

    /**
     * Return an iterator of the error records
     */
    public Iterator getErrorRecords() {
	return errorRecords.iterator();
    }
}
