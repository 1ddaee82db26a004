package com.pellerel.jsp.tags.util;

import com.pellerel.jsp.I18NUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Prints the message of key. With a secondKey it prints the message of
 * secondKey with the first message as its {0}, e.g. a prompt through the
 * mask "label.mask".
 */
public class MessageTag extends TagSupport
{
	private String key=null;
	private String secondKey=null;

	public void setKey(String key)
	{
		this.key=key;
	}

	public String getKey()
	{
		return key;
	}

	public void setSecondKey(String secondKey)
	{
		this.secondKey=secondKey;
	}

	public String getSecondKey()
	{
		return secondKey;
	}

	public int doStartTag() throws JspException
	{
		// Without a secondKey, this message is printed as it is.
		String message=I18NUtils.message(pageContext,key);
		if(secondKey!=null)
		{
			// The first message fills {0} of the second, e.g. a field's label wrapped in the text
			// of label.mask.
			message=I18NUtils.message(pageContext,secondKey,message);
		}
		try
		{
			pageContext.getOut().print(message);
		}
		catch(IOException ioe)
		{
			throw new JspException("Exception in MessageTag doStartTag():" + ioe.toString());
		}
		// The tag takes no body, so anything between its tags is not evaluated.
		return SKIP_BODY;
	}
}
