package com.pellerel.jsp.tags.util;

import java.net.MalformedURLException;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.RequestUtils;

public class URLParameterSetTag extends BodyTagSupport
{

	private HashMap parameterMap=new HashMap();
	private String id;


	public void setId(String id)
	{
		this.id=id;
	}

	public String getId()
	{
		return id;
	}

	public void addParameter(String key,String value)
	{
		this.parameterMap.put(key,value);
	}

	public int doStartTag() throws JspException
	{
		// A map left in page scope under id plus "Map" by an earlier tag with the same id is
		// reused, so parameters build up across tags on the page.
		HashMap savedPararmeterMap=(HashMap)pageContext.getAttribute(getId()+"Map",PageContext.PAGE_SCOPE);

		//reuse a map already saved in page scope under the same id
		if(savedPararmeterMap!=null)
		{
			this.parameterMap=savedPararmeterMap;
		}
		else
		{
			// a reused handler starts without an earlier request's parameters
			this.parameterMap=new HashMap();
		}
		
		return super.doStartTag() ;
	}

	public int doEndTag() throws JspException
	{
		String s=null;
		try
		{
			 // An empty page argument gives just the query string built from the parameter map.
			 s=RequestUtils.computeURL(pageContext,null,"",null,parameterMap,null,false);
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			System.out.println("SCROLL SORT BAD URL "+e.getMessage());
		}

		// Keeps what follows the '?' of the computed URL, past any ;jsessionid the container
		// encoded before it. If computeURL threw, s is still null and this line throws
		// NullPointerException.
		s=s.substring(s.indexOf('?')+1);

		pageContext.setAttribute(this.getId(),s,PageContext.PAGE_SCOPE);
		// The map is saved so a later tag with the same id picks it up in doStartTag.
		pageContext.setAttribute(this.getId()+"Map",parameterMap,PageContext.PAGE_SCOPE);
		return EVAL_PAGE;

	}

}
