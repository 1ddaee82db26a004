/*
 * Declares useImage and altString as String scripting variables, newly created and visible only
 * inside the tag body, matching the page attributes that TableNavigationTag sets.
 */
package com.pellerel.jsp.tags.table;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class TableNavigationTei extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
            return new VariableInfo[] {
        new VariableInfo( "useImage",
            "java.lang.String",
            true,
            VariableInfo.NESTED),
        new VariableInfo( "altString",
            "java.lang.String",
            true,
            VariableInfo.NESTED)
            };

    }
}
