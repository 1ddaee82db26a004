package com.pellerel.jsp.tags.util;

import javax.servlet.jsp.JspException;

/**
 * <p> IterateTag is a JSP Tag replacement for the Struts <code>org.apache.struts.taglib.logic</code>
 * IterateTag that accepts an additional <code>array</code> attribute.
 *
 * <p> When no array is set, the work is left to the Struts IterateTag; otherwise the
 * body is included directly.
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
	 * With an array set, the body is included once and the Struts iteration setup is bypassed
	 * entirely.
	 */
	public int doStartTag() throws javax.servlet.jsp.JspException {

		Object[] obj = getArray();
		if (obj == null)
			return super.doStartTag();

		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {

		return super.doEndTag();
	}

	/**
	 * Still delegates to the Struts loop, so an array-only use depends on the state that
	 * super.doStartTag() would normally have prepared.
	 */
	public int doAfterBody() throws JspException {
		return super.doAfterBody();
	}
}
