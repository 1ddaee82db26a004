/*
 * Guards the rest of a JSP page with a KeyRing check. At the end tag it takes the KeyRing held in
 * the session under keyringName and validates key against check. A failed check forwards the
 * request to url, and a passing one lets the page go on.
 */
package com.pellerel.jsp.tags.util;

import com.pellerel.security.KeyRing;
import com.pellerel.util.Debugger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class KeyringRedirectTag extends TagSupport {

	private String key = null;

	private Object check = null;
	
	private String url = null;
	
	private String keyringName = "keyring";
	
	

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setCheck(Object check) {
		this.check = check;
	}

	public Object getCheck() {
		return check;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getKeyringName() {
		return keyringName;
	}
	
	public void setKeyringName(String name) {
		keyringName = name;
	}
	
	public int doEndTag() throws JspException {

		boolean result = 
			((KeyRing) pageContext
				.getSession().
				getAttribute(getKeyringName()))
				.validate(getKey(), getCheck());

	
		if (!result) { 
			try {
				// A path starting with "/" is taken relative to the web application. SKIP_PAGE
				// stops the rest of this page from rendering.
				pageContext.forward(getUrl());
				return SKIP_PAGE;
			}
			catch(Exception e) {
				
				Debugger.debug(
					4,
					"KeyringRedirectTag.doEndTag()",
					e.toString());					
				throw new JspException(e.toString());
			}
		}
		else return EVAL_PAGE;
		 
	}
}
