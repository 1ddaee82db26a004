package com.pellerel.jsp.tags.html;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;

/**
 * <p>Title: Struts Extentions</p>
 * <p>Description: This code is used with the tags in this package.  It is used to make screen development
 *                 quicker and easier when using struts and the persistent class.</p>
*/

public class TextTag extends org.apache.struts.taglib.html.TextTag {

  private String onblurKey = null;
  
  protected String bundle = "org.apache.struts.action.MESSAGE";
  protected String localeKey = "org.apache.struts.action.LOCALE";

  public String getBundle() {
    return (this.bundle);
  }

  public void setBundle(String bundle) {
    this.bundle = bundle;
  }

  /**
   * Returns the attribute key under which the locale is looked up, not a Locale.
   */
  public String getLocale() {
    return (this.localeKey);
  }

  public void setLocale(String localeKey) {
    this.localeKey = localeKey;
  }
  
  /**
   * The message is resolved when the attribute is set, using the current pageContext, bundle and
   * localeKey, so those must be set first. The text goes between single quotes as given.
   */
  public void setOnblurKey(String onblurKey) throws JspException {
    String onMouseOverMessage = RequestUtils.message(pageContext, bundle,
        localeKey, onblurKey, new Object[] { null, null, null, null, null });
    this.onblurKey = onblurKey;
    
    //set the onblur attribute for use when rendering.
    setOnblur("window.status='" + onMouseOverMessage + "'");
  }
  
  public String getOnblurKey() {
    return this.onblurKey;  
  }
}
