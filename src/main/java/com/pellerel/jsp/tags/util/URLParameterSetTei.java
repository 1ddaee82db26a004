package com.pellerel.jsp.tags.util;

import java.util.HashMap;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class URLParameterSetTei extends TagExtraInfo 
{

	HashMap alreadyRanMap=new HashMap();


	/**
	 * Define easy access to the tag id attribute
	 */
	public VariableInfo[] getVariableInfo(TagData td)
	{
		boolean newId=true;
		boolean alreadyRan=false;
		// Only the first tag seen with a given id declares new variables. Later tags with the same
		// id reuse them, because declaring them again would redeclare the scripting variables.
		// The container asks about one tag more than once, always with that tag's TagData, so
		// the first tag keeps its answer.
		Object beenThere=alreadyRanMap.get(td.getAttributeString("id"));
		if(beenThere!=null && beenThere!=td)
		{
			alreadyRan=true;
		}
		else
		{
			alreadyRanMap.put(td.getAttributeString("id"),td);
		}
		if(alreadyRan==true)
		{
			newId=false;
		}


		return new VariableInfo[]
		{
				new VariableInfo(
						td.getAttributeString("id"),
						"java.lang.String",
						newId,
						VariableInfo.AT_BEGIN),
				new VariableInfo(
						td.getAttributeString("id")+"Map",
						"java.util.Map",
						newId,
						VariableInfo.AT_BEGIN)

		};
	}
}
