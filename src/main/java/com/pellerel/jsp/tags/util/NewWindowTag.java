package com.pellerel.jsp.tags.util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class NewWindowTag extends BodyTagSupport {

  private String key = null;
  private String url = null;
  private StringBuffer buf = new StringBuffer();

  public void setKey(String s) {
    key = s;
  }

  public String getKey() {
    return key;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String u) {
    url = u;
  }

  /**
   * doStartTag is used to generate a JavaScript needed for opening
   * a new window.
   *
   */

  public int doStartTag() {

    // Build up Strings based on key for specifying name of new window
    // and name of function created for opening window for a given instance
    String functionName = "open" + key + "Window()";
    // The key forms part of JavaScript names, so it must be identifier-safe and unique per page,
    // or the functions collide.
    String winName = "w" + key;

    // Opens the window with no name or features, so each call creates a new default browser
    // window.
    buf.append(
      "<script language=\"JavaScript\">  " +
      "function " + functionName + " { " +
      "var " + winName + " = open(" + "\"" + getUrl() + "\"" + "); " +
      " } " +
      "</script>" +
      "<a href=\"" + "javascript:" + functionName + "\">");

    // Any body tags should be displayed

    return EVAL_BODY_TAG;
  }

  public int doAfterBody() {

    // Append the trimmed body content
    buf.append(bodyContent.getString().trim());
    return SKIP_BODY;
  }

  /**
   * This method closes out the <a href...> tag and writes the
   * buffered output.
   *
   */
  public int doEndTag() throws JspException {

    buf.append("</a>");
    JspWriter out = pageContext.getOut();

    try {

      out.print(buf.toString());
    } catch(IOException ioe) {
			throw new JspException("Exception in NewWindow doEndTag():" + ioe.toString());
    }

    // Cleared after writing, because a pooled handler would otherwise emit earlier links again.
    buf = new StringBuffer();
    return EVAL_PAGE;
  }



}
