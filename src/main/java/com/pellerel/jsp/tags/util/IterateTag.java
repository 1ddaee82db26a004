package com.pellerel.jsp.tags.util;

import javax.servlet.jsp.JspException;

/**
 * <p> IterateTag is a JSP Tag replacement for the Struts <code>org.apache.struts.taglib.logic</code>
 * IterateTag that accepts an additional <code>array</code> attribute.
 *
 * <p> The work is left to the Struts IterateTag; a set array is its collection.
 */

public class IterateTag extends org.apache.struts.taglib.logic.IterateTag {

	private Object[] array = null;

	public void setArray(Object[] array) {
		this.array = array;
    System.out.println("Array is set");
	}

	public Object[] getArray() {
		return array;
	}

	/**
	 * With an array set, the Struts loop runs over the array.
	 */
	public int doStartTag() throws javax.servlet.jsp.JspException {

		Object[] obj = getArray();
		if (obj == null)
			return super.doStartTag();

		setCollection(obj);
		return super.doStartTag();
	}

	public int doEndTag() throws JspException {

		return super.doEndTag();
	}

	/**
	 * Delegates to the Struts loop that doStartTag prepared.
	 */
	public int doAfterBody() throws JspException {
		return super.doAfterBody();
	}
}
