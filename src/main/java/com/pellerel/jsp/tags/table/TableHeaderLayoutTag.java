package com.pellerel.jsp.tags.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.html.BaseHandlerTag;

/**
* Builds the header row saved for the owning table and holds the sort
* images and the column count used by the nested header column tags.
* <P>
*
* @see TableHeaderColumnTag
*/
public class TableHeaderLayoutTag extends BaseHandlerTag {
    /**
     * These attributes are public as well as bean properties, so they can be set directly besides
     * the tag attribute setters.
     */
    public String sortedAssendingImage = null;
    public String sortAssendingImage = null;
    public String sortedDesendingImage = null;
    public String sortDesendingImage = null;
    public String collectionOwner = null;
    public String collectionProperty = null;
    public String comparatorClass = null;
    public String page = null;
    /**
     * Counts columns that have ended, from 0 at the row start; each column tag increments it in
     * its own end tag and then reads its position from it.
     */
    public int columnNumber = 0;

    // for keeping track of where we are when inside the table columns
    public void incrementColumnNumber() {
        // Called once per column from its end tag, making column numbers start at 1.
        columnNumber++;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    /**
     * The Image to be used when the list is sorted ascending on the currently sorted column.
     *
     * @param sortedAssendingImage - The value to be assigned.
     */
    public void setSortedAssendingImage(String sortedAssendingImage) {
        this.sortedAssendingImage = sortedAssendingImage;
    }

    public String getSortedAssendingImage() {
        return sortedAssendingImage;
    }

    /**
     * The Image to be used for sorting ascending on a column that is not the sorted one.
     *
     * @param sortAssendingImage - The value to be assigned.
     */
    public void setSortAssendingImage(String sortAssendingImage) {
        this.sortAssendingImage = sortAssendingImage;
    }

    public String getSortAssendingImage() {
        return sortAssendingImage;
    }

    /**
     * The Image to be used when the list is sorted descending on the currently sorted column.
     *
     * @param sortedDesendingImage The value to be assigned.
     */
    public void setSortedDesendingImage(String sortedDesendingImage) {
        this.sortedDesendingImage = sortedDesendingImage;
    }

    public String getSortedDesendingImage() {
        return sortedDesendingImage;
    }

    /**
     * The Image to be used for sorting descending on a column that is not the sorted one.
     *
     * @param sortDesendingImage - The value to be assigned.
     */
    public void setSortDesendingImage(String sortDesendingImage) {
        this.sortDesendingImage = sortDesendingImage;
    }

    public String getSortDesendingImage() {
        return sortDesendingImage;
    }

    /**
     * The object which contains the desired collection.
     *
     * @param collectionOwner - The value to be assigned.
     */
    public void setCollectionOwner(String collectionOwner) {
        this.collectionOwner = collectionOwner;
    }

    public String getCollectionOwner() {
        return collectionOwner;
    }

    /**
     * The property on the collectionOwner object which holds the desired collection.
     *
     * @param collectionProperty - The value to be assigned.
     */
    public void setCollectionProperty(String collectionProperty) {
        this.collectionProperty = collectionProperty;
    }

    public String getCollectionProperty() {
        return collectionProperty;
    }

    /**
     * The fully qualified name of the sort comparator class.
     *
     * @param comparatorClass - The value to be assigned.
     */
    public void setComparatorClass(String comparatorClass) {
        this.comparatorClass = comparatorClass;
    }

    public String getComparatorClass() {
        return comparatorClass;
    }

    /**
     * The page URI which contains this table.
     *
     * @param page - The value to be assigned.
     */
    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    /**
     * Start of the tag.  Open the header row in the table's saved header.
     *
     * @throws javax.servlet.jsp.JspException
     */
    public int doStartTag() throws JspException {
        // Reset on each start because a pooled tag instance may be reused for another table;
        // without it, numbering would carry over from the previous row.
        columnNumber = 0;

        // ascend to the 'owning' <table> tag and get its information
        Tag t = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
        // If no table tag encloses this one, the getId call below throws a NullPointerException.
        ScrollSortTableTag theTable = null;
        if (t == null) {
            System.out.println("didn't find table tag");
        } else {
            theTable = (ScrollSortTableTag) t;
        }

        // get the table information object
        TableInfo tableInfo = (TableInfo) (pageContext.getAttribute(theTable.getId(),
                PageContext.SESSION_SCOPE));

        // make the header

        tableInfo.addToHeader("<tr");
        // The row start is added to the table's buffered header; the columns append their cells to
        // the same buffer in between.
        tableInfo.addToHeader(prepareStyles());
        tableInfo.addToHeader(">");

        return (EVAL_BODY_TAG);
    }

    /**
     * Closes the buffered row and marks the header complete.
     */
    public int doEndTag() throws JspException {

        // ascend to the 'owning' <table> tag and get its information
        Tag t = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
        ScrollSortTableTag theTable = null;
        if (t == null) {
            System.out.println("didn't find table tag");
        } else {
            theTable = (ScrollSortTableTag) t;
        }

        // get the table information object
        TableInfo tableInfo = (TableInfo) (pageContext.getAttribute(theTable.getId(),
                PageContext.SESSION_SCOPE));

        tableInfo.addToHeader("</tr>");
        // Marks the header complete; what the table information does with this flag is decided
        // there.
        tableInfo.setHeaderDone(true);

        return (EVAL_PAGE);
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
        super.release();
        // Clears the column count in addition to what the Struts base class releases.
        columnNumber = 0;
    }
}
