package com.pellerel.jsp.tags.html;

import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.ResponseUtils;

/**
 * <p>Extends the Struts <code>Form Tag</code> handler.</p>
 *
 * <p> This class pulls a map from the page scope, for this tag the urlParameterSet
 *     gives the name of the map (with "Map" appended).  It then writes out a hidden
 *     input corresponding to each key/value pair in the set.
 *
 */

public class FormTag
    extends org.apache.struts.taglib.html.FormTag {

    private String urlParameterSet;            // give the name of the url Parameters(Map) in the scope

    //*********************************************************************
    // Public Methods
    
    /**
     * Set the name of the map to find in the scope
     */
    public void setUrlParameterSet(String s) {
	urlParameterSet = s;
    }

    /**
     * Return the name of the map to find in the scope for the url parameters
     */
    public String getUrlParameterSet() {
	return urlParameterSet;
    }

    /**
     * Render the opening of a form tag
     */
    public int doStartTag() 
	throws JspException {

	int result = super.doStartTag();

	//  add any urlParameters to end of the form to be submitted
	if (getUrlParameterSet() != null) {
	    StringBuffer results = new StringBuffer();

	    // The attribute name is the set name plus "Map". For example, "search" reads the page
	    // attribute "searchMap". A missing map throws a NullPointerException in the loop.
	    Map parameters = (Map) pageContext.getAttribute(getUrlParameterSet() + "Map", PageContext.PAGE_SCOPE);

	    // Keys and values must be Strings, otherwise the casts fail. Iteration order follows the
	    // map implementation.
	    for (String key : (Set<String>) parameters.keySet()) {
		String value = (String) parameters.get(key);

		results.append("\n<input type=\"hidden\" name=\"");
		// Both key and value are HTML-filtered so that they cannot break out of the attribute
		// quotes.
		results.append(ResponseUtils.filter(key));
		results.append("\" value=\"");
		results.append(ResponseUtils.filter(value));
		results.append("\">");
	    }

	    // The hidden inputs are written after the super start tag has opened the form, so they
	    // land inside the form.
	    ResponseUtils.write(pageContext, results.toString());
	}

	return result;
    }

    /**
     * Render the ending of the form tag
     */
    public int doEndTag()
	throws JspException {

	return super.doEndTag();
    }
}
