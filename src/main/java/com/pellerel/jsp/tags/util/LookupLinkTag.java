/*
 * Writes a link that opens url in a named popup window. doStartTag puts in buf a script defining
 * open<windowName>_Window(), which calls window.open with target as a query parameter and
 * buildFeatures' features, and then the opening anchor. doAfterBody adds the trimmed body as the
 * label, and doEndTag closes the anchor, prints buf and resets it.
 */
package com.pellerel.jsp.tags.util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class LookupLinkTag extends BodyTagSupport {

	private String target = null;
	private String url = null;
	private String windowName = null;
	/**
	 * Carries markup from doStartTag to doEndTag and is replaced after printing.
	 */
	private StringBuffer buf = new StringBuffer();
	private boolean scrollbars = true;
	private boolean toolbar = false;
	private boolean menubar = false;
	private boolean resizable = true;
	private boolean status = true;
	private int width, height;

	public void setToolbar(boolean x) {
		toolbar = x;
	}

	public void setMenubar(boolean x) {
		menubar = x;
	}

	public void setResizable(boolean x) {
		resizable = x;
	}

	public void setStatus(boolean x) {
		status = x;
	}

	public void setScrollbars(boolean things) {
		System.out.println("Setting Scroll Bars " + things);
		scrollbars = things;
	}

	public void setWindowName(String s) {
		windowName = s;
	}

	public void setWidth(int w) {
		width = w;
	}

	public void setHeight(int h) {
		height = h;
	}

	public void setTarget(String s) {
		target = s;
	}

	public void setUrl(String s) {
		url = s;
	}

	public boolean getToolbar() {
		return toolbar;
	}

	public boolean getMenubar() {
		return menubar;
	}

	public boolean getResizable() {
		return resizable;
	}

	public boolean getStatus() {
		return status;
	}

	public boolean getScrollbars() {
		return scrollbars;
	}

	public String getWindowName() {
		return windowName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * Returned exactly as set, without the context path the Id and Code tags add.
	 */
	public String getUrl() {
		return url;
	}

	public int doStartTag() {

		// Two tags of this class on one page with the same windowName define the same function,
		// and the later definition wins.
		String fName = "open" + getWindowName() + "_Window()";

		// url "pick.jsp" with target "city" opens pick.jsp?target=city.
		buf.append(
			"<script language=\"JavaScript\">  \n"
				+ "function "
				+ fName
				+ " { \n"
				+ "var "
				+ getWindowName()
				+ " = open(\""
				+ getUrl()
				+ "?target="
				+ getTarget()
				+ "\", \""
				+ getWindowName()
				+ "\", \""
				+ buildFeatures()
				+ "\" ); \n"
				+ getWindowName()
				+ ".focus() \n } \n</script>"
				+ "<a href=\"javascript:"
				+ fName
				+ "\">");

		return EVAL_BODY_TAG;
	}

	/**
	 * Each flag is written as yes or no, and width and height as numbers.
	 */
	public String buildFeatures() {

		StringBuffer buf = new StringBuffer();

		buf.append("status=");
		if (getStatus())
			buf.append("yes");
		else
			buf.append("no");

		buf.append(",width=");
		buf.append(getWidth());

		buf.append(",height=");
		buf.append(getHeight());

		buf.append(",toolbar=");
		if (getToolbar())
			buf.append("yes");
		else
			buf.append("no");

		buf.append(",menubar=");
		if (getMenubar())
			buf.append("yes");
		else
			buf.append("no");

		buf.append(",scrollbars=");
		if (getScrollbars())
			buf.append("yes");
		else
			buf.append("no");

		buf.append(",resizable=");
		if (getResizable())
			buf.append("yes");
		else
			buf.append("no");

		return buf.toString();
	}

	public int doAfterBody() {

		buf.append(bodyContent.getString().trim());
		return SKIP_BODY;
	}

	/**
	 * Runs after the body content is popped, so getOut() returns the enclosing writer.
	 */
	public int doEndTag() throws JspException {

		buf.append("</a>");
		JspWriter out = pageContext.getOut();

		try {
			out.print(buf.toString());
		} catch (IOException ioe) {
			throw new JspException("Exception in NewWindow doEndTag():" + ioe.toString());
		}

		buf = new StringBuffer();
		return EVAL_PAGE;
	}
}
