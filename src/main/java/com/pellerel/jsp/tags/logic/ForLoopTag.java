/*
 * Repeats a tag body over an integer counter, storing the counter as an Integer page attribute
 * under indexId before each pass. doStartTag may take start and end from looked-up bean values,
 * then resets current to start and asks done() whether to run the body at all. doAfterBody adds
 * step, republishes the counter and asks again. The output of all passes is buffered, and doEndTag
 * writes it once to the enclosing writer.
 */
package com.pellerel.jsp.tags.logic;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.RequestUtils;

public class ForLoopTag extends BodyTagSupport {

	private String indexId = "index";
	private String op = "greaterequal";
	private int start = 0;
	private int end = 0;
	private int step = 1;
	private int current = 0;

	private String startName = null;
	private String startProperty = null;
	private String endName = null;
	private String endProperty = null;
	private String endScope = null;
	private String startScope = null;

	public void setStartScope(String startScope) {
		this.startScope = startScope;
	}
	public String getStartScope() {
		return startScope;
	}
	public void setEndScope(String endScope) {
		this.endScope = endScope;
	}
	public String getEndScope() {
		return endScope;
	}
	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartProperty(String startProperty) {
		this.startProperty = startProperty;
	}

	public String getStartProperty() {
		return startProperty;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndProperty(String endProperty) {
		this.endProperty = endProperty;
	}

	public String getEndProperty() {
		return endProperty;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getIndexId() {
		return indexId;
	}

	public String getOp() {
		return op;
	}

	public int getCurrent() {
		return current;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getStep() {
		return step;
	}

	/**
	 * Returns true once the op's stop condition holds: with the default "greaterequal", iteration
	 * continues while current is below end. Example: start 0, end 3, step 1 runs the body for 0, 1
	 * and 2.
	 */
	public boolean done() throws JspException {
		String op = getOp();
		int current = getCurrent();
		int end = getEnd();
		// Only an exact hit ends the loop: start 0, end 4, step 2 runs 0 and 2.
		if (op.equalsIgnoreCase("equal")) {
			if (current == end) {
				return true;
			} else {
				return false;
			}
		} else if (op.equalsIgnoreCase("greaterequal")) {
			if (current >= end) {
				return true;
			} else {
				return false;
			}
		} else if (op.equalsIgnoreCase("notequal")) {
			if (current != end) {
				return true;
			} else {
				return false;
			}
		} else if (op.equalsIgnoreCase("lessequal")) {
			if (current <= end) {
				return true;
			} else {
				return false;
			}
		} else if (op.equalsIgnoreCase("lessthan")) {
			if (current < end) {
				return true;
			} else {
				return false;
			}
		} else if (op.equalsIgnoreCase("greaterthan")) {
			if (current > end) {
				return true;
			} else {
				return false;
			}
		} else {
			// Op names match case-insensitively. Any other name fails here, and because doStartTag
			// calls done() first, that happens before any body output.
			throw new JspException("bad op in forLoop " + op);
		}

	}

	public int doStartTag() throws JspException {
		if (getStartName() != null) {
			// A bean value overrides the start attribute. The looked-up object's toString must be
			// a decimal int, or parseInt throws NumberFormatException.
			setStart(Integer.parseInt(RequestUtils.lookup(pageContext, getStartName(), getStartProperty(), getStartScope()).toString()));
		}
		if (getEndName() != null) {
			setEnd(Integer.parseInt(RequestUtils.lookup(pageContext, getEndName(), getEndProperty(), getEndScope()).toString()));
		}
		// Resetting from start here makes a reused handler count from the beginning again.
		setCurrent(getStart());
		Integer tempInt = new Integer(current);
		pageContext.setAttribute(getIndexId(), tempInt);
		if (!done()) {
			// EVAL_BODY_AGAIN has the same value as EVAL_BODY_BUFFERED, so the container buffers
			// the body into bodyContent.
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;

	}

	public int doAfterBody() throws JspException {
		current += step;
		Integer tempInt = new Integer(current);
		pageContext.setAttribute(getIndexId(), tempInt);
		if (!done()) {
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;

	}

	public int doEndTag() throws JspException {
		// With no body pass, bodyContent can be null and nothing is written.
		if (bodyContent != null) {
			try {
				JspWriter out2 = getPreviousOut();
				out2.print(bodyContent.getString());
			} catch (IOException e) {
				throw new JspException("ERROR IN FORLOOPTAG: " + e.getMessage());
			}
		}
		return EVAL_PAGE;
	}

}
