/*
 * Validates the form's default set and forwards, without a redirect, to the path the form gives
 * for failure or success.
 */
package com.pellerel.jsp.tags.html;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ValidationAction extends Action {
    
    public ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
    
        
        //  Cast the generic form to the specific type of form.
        ValidationActionForm validForm = (ValidationActionForm) form;
        
        //  Perform the validation and return the forward.
        boolean valid = validForm.performValidation();
        
        ActionForward forward = null;
        
        // Both paths come from the form, whose getErrorForward and getSuccessForward are abstract
        // in ValidationActionForm.
        if (!valid){
            forward = new ActionForward(validForm.getErrorForward(), false);
        }else{
            forward = new ActionForward(validForm.getSuccessForward(), false);
        }
        
        return(forward);
    }
}
