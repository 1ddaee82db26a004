/*
 * Declares a scripting variable named by the tag's id attribute plus "Parameters", so id orders
 * gives ordersParameters, of type String, newly declared and visible only in the tag body.
 */
package com.pellerel.jsp.tags.table;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ParameterTei  extends TagExtraInfo {

	public ParameterTei() {
	}
	public VariableInfo[] getVariableInfo(TagData tagData)  {
		System.out.println("WORKING IN TEI ");

		return new VariableInfo[] {
			new VariableInfo(tagData.getAttributeString("id") + "Parameters", "String", true, VariableInfo.NESTED)};
	}
}
