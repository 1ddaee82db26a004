/*
 * Declares one new scripting variable named by the tag's id, visible from the start tag on; its
 * type is the type attribute, or String when a value attribute is given, otherwise Object.
 */
package com.pellerel.jsp.tags.util;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SessionStringTei extends TagExtraInfo 
{

	/**
	 * Define easy access to the tag id attribute
	 */
	public VariableInfo[] getVariableInfo(TagData td)
	{

		String type=td.getAttributeString("type");
		Object value=td.getAttribute("value");
		if(type==null)
		{
			if(value!=null) type="java.lang.String";
			else type="java.lang.Object";
		}

		return new VariableInfo[]
		{
				new VariableInfo(
						td.getAttributeString("id"),
						type,
						true,
						VariableInfo.AT_BEGIN)
		};
	}
}
