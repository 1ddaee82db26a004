/*
 * JSP tag that, at its start, settles one string under its id: the request parameter if present,
 * else the string already in the session, else the tag's value attribute; it stores the result in
 * both session and page scope and skips the body.
 */
package com.pellerel.jsp.tags.util;

import javax.servlet.jsp.tagext.TagSupport;

public class SessionStringTag extends TagSupport
{
	private String id=null;
	private String parameter=null;
	private String value=null;

	public void setId(String id)
	{
		this.id=id;
	}

	public String getId()
	{
		return this.id;
	}

	public void setValue(String value)
	{
		this.value=value;
	}

	public String getValue()
	{
		return value;
	}

	public void setParameter(String parameter)
	{
		this.parameter=parameter;
	}

	public String getParameter()
	{
		// With no parameter attribute the id doubles as the request parameter name, so id "sort"
		// reads request parameter "sort".
		if(parameter==null)
		{
			return getId();
		}
		else
		{
			return parameter;
		}
	}


	public int doStartTag()
	{
		//set the session variable to request parameter or session existing value
		//unless both are null, then use the supplied value
		String requestValue=this.pageContext.getRequest().getParameter(getParameter());
		String sessionValue=(String)pageContext.getSession().getAttribute(getId());
		String setValue=null;
		if(requestValue!=null) setValue=requestValue;
		else setValue=sessionValue;
		if(setValue==null) setValue=getValue();
		pageContext.getSession().setAttribute(getId(),setValue);
		pageContext.setAttribute(getId(),setValue);

		return SKIP_BODY;

	}
}
