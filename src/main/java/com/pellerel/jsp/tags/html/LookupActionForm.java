package com.pellerel.jsp.tags.html;

import java.sql.SQLException;

import org.apache.struts.action.ActionForm;

/**
 * This class is intended to be subclassed for use in any page which needs fill up
 * a listbox or some similar action...it is intended to be single purpose form, use
 * only for one page.
 *
 */
public abstract class LookupActionForm extends ActionForm {

    /**
     * Subclasses fill their list here. It is called once per request by LookupAction.
     */
    public abstract void buildList() throws SQLException;
    /**
     * This returns the path that LookupAction forwards to after buildList.
     */
    public abstract String getForward();
}
