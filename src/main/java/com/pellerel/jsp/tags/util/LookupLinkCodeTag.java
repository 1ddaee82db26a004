/*
 * Writes a link that opens a lookup page in a named popup window, together with the JavaScript
 * behind it. doStartTag uses the enclosing FormTag's name to build the lookup URL and puts a
 * script and an opening anchor in buf. doAfterBody adds the trimmed body as the label, and
 * doEndTag closes the anchor, prints buf and clears it. When queryProperty is set, a second
 * function opens the same window with a form field's current value.
 */
package com.pellerel.jsp.tags.util;

import com.pellerel.jsp.tags.html.FormTag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class LookupLinkCodeTag extends BodyTagSupport {

    private String target = null;
    private String url = null;
    private String addToUrl = null;
    private String lookupEvent = null;
    private String windowName = null;
    /**
     * Output gathered across the three tag callbacks; it is replaced after each print, so a reused
     * handler starts empty.
     */
    private StringBuffer buf = new StringBuffer();
    private boolean scrollbars = true;
    private boolean toolbar = false;
    private boolean menubar = false;
    private boolean resizable = true;
    private boolean status = true;
    private int width, height;
    private String onMouseOverKey = null;

		private String queryProperty = null;
		private String returnProperty = null;
		private String queryValueField = null;

    public void setAddToUrl(String addToUrl) {
    		this.addToUrl = addToUrl;
    }

    public String getAddToUrl() {
    	return addToUrl;
    }

		public void setQueryProperty(String queryProperty) {
			this.queryProperty = queryProperty;
		}

		public String getQueryProperty() {
			return queryProperty;
		}

		public void setReturnProperty(String returnProperty) {
			this.returnProperty = returnProperty;
		}

		public String getReturnProperty() {
			// Falls back to queryProperty, so a page that reads and returns the same property sets
			// only one attribute.
			if (returnProperty == null) return getQueryProperty();
			return returnProperty;
		}

		public void setOnMouseOverKey(String onMouseOverKey) {
			this.onMouseOverKey = onMouseOverKey;
		}
		
		public String getOnMouseOverKey() {
			return onMouseOverKey;
		}

		public void setQueryValueField(String field) {
			this.queryValueField = field;
		}
		
		public String getQueryValueField() {
			return queryValueField;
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

	// A leading slash gets the context path prefixed: with context "/app", "/lookup.do" becomes
	// "/app/lookup.do". Any other value is used as given.
	if (url.startsWith("/")) {

	    HttpServletRequest request =
		(HttpServletRequest)pageContext.getRequest();

	    return request.getContextPath() + url;
	}
	else return url;
    }


		public void setLookupEvent(String lookupEvent) {
			this.lookupEvent = lookupEvent;
		}

		public String getLookupEvent() {
			return lookupEvent;
		}

    public int doStartTag() {

      Tag tag = findAncestorWithClass(this, FormTag.class);

      FormTag form = null;

      if (tag == null) {
				System.out.println("didn't find FormTag");
      }
      else {
				form = (FormTag)tag;
      }

			// codeTarget holds form.field, so form "orderForm" with target "code" gives
			// codeTarget=orderForm.code.
			String url = getUrl() + "?te.first.visit=true" +
				"&codeTarget=" + form.getName() + "." + getTarget();


	    // addToUrl is appended as is, so it must carry its own "&", as in "&mode=edit".
	    if (getAddToUrl() != null) url += getAddToUrl();

      if (getLookupEvent() != null)
        url += "&lookupEvent=" + getLookupEvent();

			String oc = null;

			// The queryValue part closes the JavaScript string, splices in
			// document.<form>.<queryValueField>.value and reopens the string. The browser
			// therefore reads the field's value when the function runs, not when the page is
			// built.
			if (getQueryProperty() != null) {
				oc = url + "&queryProperty=" + getQueryProperty() +
					"&queryValue=\"+ document." + form.getName() + "." + getQueryValueField() + ".value + \"" +
					"&returnProperty=" + getReturnProperty(); 
					
			}
					
			
		
      // The function name comes from windowName, so two tags of this class on one page need
      // different names; a later JavaScript function with the same name replaces the earlier one.
      String fName = "open" + getWindowName() + "_WindowCode()";		

			buf.append(
				"<script language=\"JavaScript\">  \n" + 
				"function " + fName + " { \n" + 
				"var " + getWindowName() + " = open(\"" + 
				url + "\", \"" + getWindowName() + "\", \"" +
				buildFeatures() + "\" ); \n" + getWindowName() + 
				".focus() \n } \n");

			
			// <target>OnChange() loads the query URL into the same named popup. Nothing in this
			// tag calls it, so the page has to.
			if (oc != null) {
				buf.append(
					"\nfunction " + getTarget() + "OnChange() { \n" + 
					"var " + getWindowName() + "OnChange = open(\"" +
					oc + "\", \"" + getWindowName() + "\", \"" + buildFeatures() + 
					"\" ); \n" + getWindowName() + 
					"OnChange.focus() \n } \n"
				);						
			}			
			
			buf.append("\n</script>\n" +
      "<a href=\"javascript:" + fName +
      "\">");

      return EVAL_BODY_TAG;
    }


    /**
     * With the defaults and no size set this yields
     * status=yes,width=0,height=0,toolbar=no,menubar=no,scrollbars=yes,resizable=yes.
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
     * SKIP_BODY means the body is evaluated once, and its trimmed text becomes the link label.
     */
    public int doAfterBody() {

      buf.append(bodyContent.getString().trim());
      return SKIP_BODY;
    }

    public int doEndTag() throws JspException {

      buf.append("</a>");
      // The container has popped the body content by now, so this is the writer outside the tag.
      JspWriter out = pageContext.getOut();

      try {
				out.print(buf.toString());
      }
      catch(IOException ioe) {
				throw new JspException("Exception in NewWindow doEndTag():" + ioe.toString());
      }

      buf = new StringBuffer();
      return EVAL_PAGE;
    }

}
