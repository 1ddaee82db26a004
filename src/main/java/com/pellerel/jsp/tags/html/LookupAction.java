package com.pellerel.jsp.tags.html;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action so that this form can fill out a listbox.  This method must extend
 * the Action base class, and define its own perform.  This bean is unique
 * to the page which is doing the lookup.  Typically there will be subclasses
 * of LookupActionForm which do the actual logic of the build list.
 * 
 */
public class LookupAction extends Action {

    public ActionForward perform(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response) {
	LookupActionForm lookupForm = (LookupActionForm)form;
	
	try {
	    lookupForm.buildList();
	} catch (SQLException e) {
	    System.out.println("SQL EXCEPTION " + e.getMessage());
	    e.printStackTrace();
	}

	// Here false means the forward path is not a redirect.
	return new ActionForward(lookupForm.getForward(), false);
    }
}
