/*
 * Writes a link that opens a lookup page in a named popup window, plus a script function that
 * selects options of a form's select list by value. doStartTag uses the enclosing FormTag's name
 * to address the select named by target and puts the script and opening anchor in buf. doAfterBody
 * adds the trimmed body as the label, and doEndTag closes the anchor, prints buf and resets it.
 */
package com.pellerel.jsp.tags.util;

import com.pellerel.jsp.I18NUtils;
import com.pellerel.jsp.tags.html.FormTag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class LookupLinkIdTag extends BodyTagSupport {

    private String target = null;
    private String lookupEvent = null;
    private String url = null;
    private String windowName = null;
    /**
     * Holds partial output between the tag callbacks and is emptied after each print.
     */
    private StringBuffer buf = new StringBuffer();
    private boolean scrollbars = true;
    private boolean toolbar = false;
    private boolean menubar = false;
    private boolean resizable = true;
    private boolean status = true;
    private int width, height;
    private String onMouseOverKey = null;

    public void setOnMouseOverKey(String message) {
    	this.onMouseOverKey = message;
	}

	public String getOnMouseOverKey() {
		return onMouseOverKey;
	}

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

    public String getUrl() {

	// A leading slash gets the context path prefixed, so "/lookup.do" under "/app" gives
	// "/app/lookup.do". Other values pass through unchanged.
	if (url.startsWith("/")) {

	    HttpServletRequest request =
		(HttpServletRequest)pageContext.getRequest();

	    return request.getContextPath() + url;
	}
	else return url;
    }


	public void setLookupEvent(String lookup) {
		this.lookupEvent = lookup;
	}

	public String getLookupEvent() {
		return lookupEvent;
	}

	public int doStartTag() throws JspException {
      Tag tag = findAncestorWithClass(this, FormTag.class);

      FormTag form = null;

      if (tag == null) {
				System.out.println("didn't find FormTag");
      }
      else {
				form = (FormTag)tag;
      }

		String fName = "open" + getWindowName() + "_WindowId()";
		// The options of the select named by target; form "orderForm" with target "status" gives
		// document.orderForm.status.options.
		String targetUrl = "document." + form.getName() + "." +
			getTarget() + ".options";

		// idTarget carries only the field name, without the form name.
		String url = getUrl() + "?te.first.visit=true&idTarget=" + getTarget();

		if (getLookupEvent() != null) {
			url += "&lookupEvent=" + getLookupEvent();
		}

		String onMO = " ";

		// The message for onMouseOverKey, looked up through I18NUtils, shows in the browser status
		// bar on hover. Mouse-out sets the status bar to a blank.
		if (getOnMouseOverKey() != null) {
			onMO = " onMouseOver=\"window.status='"+ I18NUtils.message(pageContext, getOnMouseOverKey())  + "'; return true\" onMouseOut=\"window.status=' '; return true\"";
		}

      	// returnCode<target>(value) marks every option whose value equals the argument as selected
      	// and leaves the others unchanged. It is defined for other script to call.
      	buf.append(
			"<script language=\"JavaScript\">  \n" +
			"function " + fName + " { \n" +
			"var " + getWindowName() + " = open(\"" +
			url + "\", \"" + getWindowName() + "\", \"" +
			buildFeatures() + "\" ); \n" + getWindowName() +
			".focus() \n } \n " +
			"function returnCode" + getTarget() + "(value) {\n" +
			"   for(x = 0; x < " + targetUrl + ".length; x++) { \n" +
			"      if (" + targetUrl + "[x].value == value) { \n" +
			"          " + targetUrl + "[x].selected = true; \n" +
			"      }\n" +
			"   }\n" +
			"}\n" +

			" </script>" +
			"<a href=\"javascript:" + fName + "\"" + onMO+
			">" );

      return EVAL_BODY_TAG;
    }


    /**
     * Status false, width 400 and height 300, with the other defaults, give
     * status=no,width=400,height=300,toolbar=no,menubar=no,scrollbars=yes,resizable=yes.
     */
    public String buildFeatures() {

	StringBuffer buf = new StringBuffer();

	buf.append("status=");
	if (getStatus()) buf.append("yes");
	else buf.append("no");

	buf.append(",width=");
	buf.append(getWidth());

	buf.append(",height=");
	buf.append(getHeight());


	buf.append(",toolbar=");
	if (getToolbar()) buf.append("yes");
	else buf.append("no");

	buf.append(",menubar=");
	if (getMenubar()) buf.append("yes");
	else buf.append("no");

	buf.append(",scrollbars=");
	if (getScrollbars()) buf.append("yes");
	else buf.append("no");

	buf.append(",resizable=");
	if (getResizable()) buf.append("yes");
	else buf.append("no");


	return buf.toString();
    }

    /**
     * SKIP_BODY stops the body after one pass, and its trimmed text is the label.
     */
    public int doAfterBody() {

      buf.append(bodyContent.getString().trim());
      return SKIP_BODY;
    }

    public int doEndTag() throws JspException {

      buf.append("</a>");
      JspWriter out = pageContext.getOut();

      try {
				out.print(buf.toString());
      }
      catch(IOException ioe) {
				throw new JspException("Exception in NewWindow doEndTag():" + ioe.toString());
      }

      // A fresh buffer keeps a reused handler from printing this link again.
      buf = new StringBuffer();
      return EVAL_PAGE;
    }

}
