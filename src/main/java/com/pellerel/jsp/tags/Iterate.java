package com.pellerel.jsp.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This class implements a version of the Iterate tag which does not get the 
 * collection from the scope, but can use anything which implements Collection
 * in general, or an array of objects as well.
 */
public class Iterate 
extends BodyTagSupport {
    /**
     * The loop state lives in the tag instance; doEndTag resets it for a container that reuses
     * the handler.
     */
    private String name;
    private Iterator iterator;
    private int index = 0;

    /**
     * Set the collection from which to iterate.
     */
    public void setCollection(Collection c) {
	// An empty collection leaves iterator null, which makes doStartTag skip the body entirely. A
	// null argument throws here.
	if (c.size() > 0)
	    iterator = c.iterator();
    }
    
    /**
     * Set the collection from an array...
     */
    public void setArray(Object[] a) {
	if (a.length > 0) {
	    // Copies the array so it can be fed through setCollection. An empty array leaves any
	    // earlier iterator in place.
	    ArrayList list = new ArrayList();

	    for (int x = 0; x < a.length; x++)
		list.add(a[x]);
	    setCollection(list);
	}
    }

    /**
     * Setup the local name to use in the iterate
     */
    public void setName(String s) {
	this.name = s;
    }

    public int doStartTag() {
	if (iterator == null) {
	    return SKIP_BODY;
	}

	if (iterator.hasNext()) {
	    // The index is 1-based: the first element is published with the name plus "index" set to
	    // 1.
	    index++;
	    pageContext.setAttribute(name, iterator.next());
	    pageContext.setAttribute(name+"index", new Integer(index));

	    return EVAL_BODY_TAG;
	} else
	    return SKIP_BODY;
    }

    public int doAfterBody()
	throws JspException {

	// Each later pass publishes the next element under the same page attribute, overwriting the
	// previous one.
	if (iterator.hasNext()) {
	    index++;
	    pageContext.setAttribute(name, iterator.next());
	    pageContext.setAttribute(name+"index", new Integer(index));

	    return EVAL_BODY_TAG;
	} else 
	    return SKIP_BODY;
    }

    public int doEndTag() 
	throws JspException {

	try {
	    // The body is buffered and only copied to the enclosing writer here. bodyContent stays
	    // null when the body was never evaluated.
	    if (bodyContent != null)
		bodyContent.writeOut(bodyContent.getEnclosingWriter());
	    
	    iterator = null;
	    index = 0;
	    return EVAL_PAGE;
	} catch (IOException e) {
	    throw new JspException(e.toString());
	}
    }
    
}
