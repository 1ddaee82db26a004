package com.pellerel.jsp.tags.util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.RequestUtils;

/**
 * 
 * ExistsTag is a JSP custom tag that is similar to the jstlcore: tag.
 * 
 * The ExistsTag will evaluate if any object exists within the context given
 * which is accepted by the request utils lookup function
 * 
 */

public class ExistsTag extends BodyTagSupport {
	private String id;
	private String scope = null;
	

    /**
     * Set the scope within which the lookup should take place.
     * It must be one of page, request, session or application.
     *
     * @param scope The new scope name
     */
	 public void setScope(String scope) {
	 	this.scope = scope;
	 }
	 
	  /**
     * Return the attribute scope within which the lookup should
     * take place.
     */
	public String getScope() {
		return scope;	
	}

    /**
     * Set the name of the scripting variable name to return.
     *
     * @param id The new scripting variable name
     */
	public void setId(String id) {
		this.id = id;
	}

	/**
     * Return the name of the scripting variable to export.
     */
     public String getId() {
     	return id;
     }



	/**
	 * Evaluates the body only when the lookup finds a non-null object. Any failure in the lookup,
	 * such as an unknown scope name, is printed and then treated as found, so the body is still
	 * evaluated.
	 */
	public int doStartTag() throws JspException {

		try {
			System.out.println("CHECKING RIGHT NOW FOR SOMETHING... " + getId());
			Object attr = RequestUtils.lookup(pageContext, getId(), getScope());
			System.out.println("IT IS SET " + attr);
			if (attr == null) 
			  return SKIP_BODY;
			else
			  return EVAL_BODY_TAG;
		}
		catch(Throwable t) {
			System.out.println("WELL SHIT.... That explains it " + t.getMessage()) ;
			t.printStackTrace();
		}
		return EVAL_BODY_TAG;
	}

	/**
	 * Body content exists only when the body was evaluated. It is copied to the enclosing writer
	 * so that buffered output reaches the page.
	 */
	public int doEndTag() throws JspException {
		if (bodyContent != null) {
			try {
				getPreviousOut().print(bodyContent.getString());
			}
			catch(IOException ioe) {
				throw new JspException("ERROR IN FORLOOPTAG: " + ioe.getMessage());
			}
			// printed once: a reused handler whose body is skipped prints nothing
			bodyContent = null;
		}
		return EVAL_PAGE;
	}


}
