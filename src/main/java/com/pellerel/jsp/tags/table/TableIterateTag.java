/*
 * Shows one page of rows from a collection kept in a session-scoped TableInfo object, which is
 * stored under the id of the enclosing ScrollSortTableTag. doStartTag copies the start index, the
 * page length and the collection from TableInfo into the inherited Struts iterate settings before
 * delegating to the superclass. doAfterBody counts the rows rendered and, once iteration stops,
 * writes the index after the last row back into TableInfo. The tag must sit inside a
 * ScrollSortTableTag whose TableInfo is already in session.
 */
package com.pellerel.jsp.tags.table;

import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.logic.IterateTag;

public class TableIterateTag extends IterateTag {

    /**
     * Exposed as a tag attribute, but doStartTag takes the page length from the ancestor table tag
     * instead.
     */
    public int rowsPerPage;
    /**
     * Absolute row position: it starts at TableInfo's start index and advances once per body pass.
     */
    private int lastIndex;

    public void setRowsPerPage(int rows){
        rowsPerPage = rows;
    }

    public int getRowsPerPage(){
        return rowsPerPage;
    }

    public int doStartTag() throws JspException {
        Tag e = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
        ScrollSortTableTag scrollTableTag = null;
        if (e == null){
            System.out.println("didn't find table tag");
        } else {
            scrollTableTag = (ScrollSortTableTag)e;
        }

        TableInfo work = (TableInfo)pageContext.getAttribute(scrollTableTag.getId(), PageContext.SESSION_SCOPE );
        setOffset(new Integer(work.getStartIndex()).toString());

        // In infinity mode the length becomes the total record count, so every row from the offset
        // onward is shown.
        if (work.doInfinity) {
            setLength(Integer.toString(work.getTotalRecords()));
        } else {
            setLength(scrollTableTag.getRowsPerPage());
        }

        setName(scrollTableTag.getId());
        setProperty("collection");  //name of method attribute on TableInfo object

        setScope("session");

        Collection col = work.getCollection();

        setCollection(col);
        int rc = super.doStartTag();


        // Set after super.doStartTag so each new iteration restarts counting from the page's first
        // row.
        lastIndex = work.getStartIndex();
        return rc;
    }

    public int doAfterBody() throws JspException {
        // Incremented before the superclass decides whether to continue. With start 20 and ten
        // rows shown, the value 30 is stored.
        lastIndex += 1;
        int rc = super.doAfterBody();
        if (rc == SKIP_BODY){
            Tag e = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
            ScrollSortTableTag scrollTableTag = null;
            if (e == null) {
                System.out.println("didn't find table tag");
            }
            else {
                scrollTableTag = (ScrollSortTableTag) e;
            }

            TableInfo work = (TableInfo) pageContext.getAttribute(scrollTableTag.
                    getId(), PageContext.SESSION_SCOPE);
            work.setLastIndex(lastIndex);
        }
        return rc;
    }

    /**
     * Returns 1, which is not SKIP_PAGE, so the rest of the page is evaluated.
     */
    public int doEndTag() throws JspException {
                // There is no more work to do
        return 1;

    }
}
