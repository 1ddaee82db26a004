/*
 * Struts conditional tag whose body shows only when the session's KeyRing validates key against
 * check. The inherited Struts doStartTag calls condition() and includes the body when it returns
 * true.
 */
package com.pellerel.jsp.tags.util;

import com.pellerel.security.KeyRing;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.logic.CompareTagBase;

public class KeyringCheckTag extends CompareTagBase {

	private String key = null;

	private Object check = null;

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
	
	/**
	 * Session attribute that holds the KeyRing; the default is "keyring".
	 */
	private String keyringName = "keyring";
	
	public String getKeyringName() {
		return keyringName;
	}
	
	public void setKeyringName(String name) {
		keyringName = name;
	}
	
	protected boolean condition() throws JspException {
		
		boolean result = 
			((KeyRing) pageContext
				.getSession().
				 getAttribute(getKeyringName()))
			.validate(getKey(), getCheck());
		
		return result;
	}
}
