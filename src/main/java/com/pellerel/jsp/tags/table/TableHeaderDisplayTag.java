package com.pellerel.jsp.tags.table;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
* The purpose of this tag is to write out the previously saved html
* for the table header.
*/
public class TableHeaderDisplayTag extends TagSupport {

    /**
     * Start of the tag.  Write the saved table header to the page.
     *
     * @throws javax.servlet.jsp.JspException
     */
    public int doStartTag() throws JspException {

        // ascend to the 'owning' <table> tag
        Tag t = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
        // When no table tag encloses this one the lookup below throws a NullPointerException; the
        // message only goes to standard output.
        ScrollSortTableTag theTable = null;
        if (t == null) {
            System.out.println("didn't find header");
        } else {
            theTable = (ScrollSortTableTag) t;
        }

        // get the table information object
        TableInfo tableInfo = (TableInfo) (pageContext.getAttribute(theTable.getId(),
                PageContext.SESSION_SCOPE));

        // Prints whatever the header buffer holds at this point, so this tag must come after the
        // layout tag has closed the row.
        JspWriter out = pageContext.getOut();
        try {
            out.print(tableInfo.getHeader());
        } catch (IOException e) {
            throw new JspException("Exception in ScrollSortTag doStartTag():" + e.toString());
        }

        // Any body is ignored; only the saved header is output.
        return (SKIP_BODY);
    }
}
