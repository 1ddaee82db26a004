/*
 * Declares a scripting variable named by the tag's indexId attribute, of type Integer, newly
 * declared and visible only inside the tag body.
 */
package com.pellerel.jsp.tags.logic;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ForLoopTei extends TagExtraInfo {

public VariableInfo[] getVariableInfo(TagData tagData) {
    return new VariableInfo[] {
        new VariableInfo(tagData.getAttributeString("indexId"),
                         "java.lang.Integer",
                         true,
                         VariableInfo.NESTED)
    };
}

}
