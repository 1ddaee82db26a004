/*
 * Helpers for JSP pages that resolve localized text and dates through Struts. Every message lookup
 * goes to RequestUtils.message with the Struts default message-resources key and the locale key,
 * so text follows the locale kept under that key. The String overloads only wrap their arguments
 * into an Object array for placeholder substitution. The onMouseOver family wraps the resolved
 * text in browser status-bar event attributes. getDescription reads a code and description from
 * any object by reflection and feeds them into a message pattern.
 */
package com.pellerel.jsp;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.util.RequestUtils;

public class I18NUtils 
{
	
	/* message without substitution */
	public static String message(PageContext pageContext, String key) throws JspException 
	{
		return 
			RequestUtils.message
				(pageContext,
					Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	key);
	}
	/**
	 * subst fills placeholder {0} of the message pattern; the two- and three-argument forms fill
	 * {0} to {1} and {0} to {2} in argument order.
	 */
	public static String message(PageContext pageContext, String key, String subst) throws JspException 
	{
		return 
			RequestUtils.message
				(pageContext,
					Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	key,	new Object[] {subst});
	}
	public static String message(PageContext pageContext, String key, String subst1, String subst2) throws JspException 
	{
		return 
			RequestUtils.message
				(pageContext,
					Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	key,	new Object[] {subst1, subst2});
	}	
	public static String message(PageContext pageContext, String key, String subst1, String subst2, String subst3) throws JspException 
	{
		return 
			RequestUtils.message
				(pageContext,
					Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	key,	new Object[] {subst1, subst2, subst3});
	}	
	
	public static String message(PageContext pageContext, String key, Object objectSubst[]) throws JspException 
	{
		return 
			RequestUtils.message
				(pageContext,
					Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	key,	objectSubst);
	}
	
	public static String onMouseOver(PageContext pageContext, String key) throws JspException 
	{
		// If key resolves to Save, the result is onMouseOver="window.status='Save'; return true"
		// onMouseOut="window.status=' '; return true", ready to place inside an HTML tag.
		return 
		"onMouseOver=\"window.status='" + RequestUtils.message
				(pageContext,
					Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	key) + "'; return true\" " +
			"onMouseOut=\"window.status=' '; return true\"";
				
	}
	
	public static String onMouseOver(PageContext pageContext, String key, Object objectSubst[]) throws JspException 
	{
		return 
		"onMouseOver=\"window.status='" + RequestUtils.message
				(pageContext,
					Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	key, objectSubst) + "'; return true\" " +
			"onMouseOut=\"window.status=' '; return true\"";
				
	}	
	
	/**
	 * onMouseOver with only one substitution
	 */			
	public static String onMouseOver(PageContext pageContext, String key, String subst) throws JspException 
	{
		return onMouseOver(pageContext, key, new Object[]{subst});
	}		
	
	/**
	 * onMouseOver with only two substitutions
	 */			
	public static String onMouseOver(PageContext pageContext, String key, String subst1, String subst2) throws JspException 
	{
		return onMouseOver(pageContext, key, new Object[]{subst1, subst2});
	}
	/**
	 * onMouseOver with only three substitutions
	 */			
	public static String onMouseOver(PageContext pageContext, String key, String subst1, String subst2, String subst3) throws JspException 
	{
		return onMouseOver(pageContext, key, new Object[]{subst1, subst2, subst3});
	}
	
	public static String date(PageContext pageContext,Date date, int styleId) throws JspException
	{
		Locale local = null;
		String formattedDate = null;
		try
		{
			
			// The locale is read from the session under the Struts locale key, not from the
			// request.
			local = (Locale)pageContext.getSession().getAttribute(Globals.LOCALE_KEY);
			if (local == null)
			{
				// A missing locale is only reported on standard output; the formatting call below
				// still runs with it.
				System.out.println("ERROR local is null " + Globals.LOCALE_KEY);
			}
			formattedDate = DateFormat.getDateInstance(styleId, local).format(date);
		}
		catch(Exception e)
		{
			// Any failure, including one in the format call, is rethrown as a JspException that
			// keeps only the original message text.
			throw new JspException(e.getMessage());
		}
		return formattedDate;
	}
		
	public static String date(PageContext pageContext,Date date) throws JspException
	{
		return date(pageContext, date, DateFormat.MEDIUM);
	}
	

	public static String getDescription( PageContext pageContext, Object o) throws JspException
	{
		return 
			getDescription( pageContext, o, "generic.description.I18N");
	}

	public static String getDescription( 
		PageContext pageContext, 
		Object o,
		String msgKey) throws JspException
	{
		String result = null;
		if(o != null)
		{
			Class objClass = o.getClass();
		
			try
			{
				Class[] nullClasses = new Class[0];
				Object[] nullObjects = new Object[0];
			

				// Both methods are looked up by name with no parameters on the object's runtime
				// class, so any class exposing public no-argument getCode and getDescription
				// methods returning String works.
				String codeString = (String)objClass.getMethod("getCode",nullClasses).invoke( o, nullObjects);
				String descriptionString = (String)objClass.getMethod("getDescription",nullClasses).invoke( o, nullObjects);
				
				// The code fills {0} and the description fills {1} of the pattern named by msgKey.
				Object subst[] = {"",""};
				subst[0] = codeString;
				subst[1] = descriptionString;
			
				return 
					RequestUtils.message
						(pageContext, 
						Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	msgKey, subst);
			}
			catch(NoSuchMethodException nsme)
			{
				nsme.printStackTrace();
				throw new JspException("No getCode or getDescription in " 
					+ objClass.getName() + " " + nsme.getMessage());
			}
			catch(InvocationTargetException ite)
			{
				ite.printStackTrace();
				throw new JspException("InvocationTargetException " + ite.getMessage() );
			}
		
			catch(IllegalAccessException iae)
			{
				iae.printStackTrace();
				throw new JspException("IllegalAccessException " + iae.getMessage() );
			}
		
		}
		else
		{
			// A null object yields the generic.undefined message instead of an exception.
			result = 
					RequestUtils.message
						(pageContext, 
						Globals.MESSAGES_KEY,Globals.LOCALE_KEY,	"generic.undefined");
		}
		
	return result;
	}

}
