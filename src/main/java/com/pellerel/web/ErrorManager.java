/*
 * Carries form values, named error messages and a success flag from the code that validates a
 * request to the page that reports on it. Every getter is read-once: it removes what it returns,
 * so each value shows up once and the next read sees the empty default.
 */
package com.pellerel.web;

import com.pellerel.util.Debugger;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class ErrorManager  {

	//----------------------------------------------------
	// Local variables
	//

	private Hashtable _params = new Hashtable();
	/**
	 * Holds the named error messages plus the special key "errorInfo" that setErrorInfo and
	 * getErrorInfo use.
	 */
	private Hashtable _errors = new Hashtable();
	/**
	 * 0 means not set, 1 means failure and 2 means success.
	 */
	private int _success = 0;

    //----------------------------------------------------
	// Constructor
	//
	public ErrorManager() {

		Debugger.debug(4,"ErrorManager:Constructor:","Start");
	}


	//----------------------------------------------------
	// Public Methods
	//

	public void setSuccess(String strBool) {

		Debugger.debug(4,"ErrorManager:setSuccess:","Set to: " + strBool);
		if ( strBool != null ) {
			// Only the exact string "true" counts as success. "TRUE" or "yes" store 1, and null
			// leaves the flag unchanged.
			if ( strBool.equals("true") ) {
				_success = 2;
			}
			else {
				_success = 1;
			}
		}
	}

	public void setErrorInfo(String strInfo) {
		// Unlike setError, a null value is not screened out, and Hashtable rejects it with a
		// NullPointerException. The key is shared, so setError("errorInfo", ...) writes the same
		// entry.
		_errors.put("errorInfo", strInfo);
		Debugger.debug(4,"ErrorManager:setErrorInfo:","Set to: " + strInfo);
	}

	public void setParam(String strParam, String strValue) {

		if ( strParam == null || strValue == null ) return;
		_params.put(strParam, strValue);
		Debugger.debug(4,"ErrorManager:setParam:","Set to: " + strParam + " = " + strValue);
	}

	public void setAllParams(HttpServletRequest req) {

		Enumeration en = req.getParameterNames();
		while (en.hasMoreElements()) {
			String strParam = (String) en.nextElement();
			String strValue = req.getParameter(strParam);
			// Blank or whitespace-only values are dropped, so getParamValue later returns "" for
			// them. For a repeated parameter only its first value is kept.
			if (strValue != null && !strValue.trim().equals("") ) {
				setParam(strParam,strValue);
			}
		}
	}

	public void setError(String strErrorName, String strValue) {

		if ( strErrorName == null || strValue == null ) return;
		_errors.put(strErrorName, strValue);
		Debugger.debug(4,"ErrorManager:setError:","Set to: " + strErrorName + " = " + strValue);
	}

	public String getParamValue(String strParam) {

		String strRet = "";
		if ( _params.get(strParam) != null ) {
			// remove makes the value read-once, and an absent parameter gives "" rather than null.
			strRet = (String) _params.remove(strParam);
		}
		return strRet;
	}

	public String getErrorMessage(String strErrorName) {

		String strRet = null;
		// An absent name gives null here, unlike getParamValue and getErrorInfo, which give "".
		if ( _errors.get(strErrorName) != null ) {
			strRet = (String) _errors.remove(strErrorName);
		}
		return strRet;
	}

	public String getErrorInfo() {
		String strRet = "";
		if ( _errors.get("errorInfo") != null ) {
			strRet = (String) _errors.remove("errorInfo");
		}
		return strRet;
	}

	public int getError() {

		Debugger.debug(4,"ErrorManager:getError:","Got error: " + _success);
		int intRet = _success;
		// The flag is reset to 0, so a second call with no new setSuccess returns 0.
		_success = 0;
		return intRet;
	}
}
