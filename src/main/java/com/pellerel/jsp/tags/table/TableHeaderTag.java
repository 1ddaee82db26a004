package com.pellerel.jsp.tags.table;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.struts.taglib.html.BaseHandlerTag;

/**
* Writes a table header row around the trimmed body content of the tag.
* <P>
*
* @see TableHeaderColumnTag
*/
public class TableHeaderTag extends BaseHandlerTag {
    /**
     * These fields are set by the attributes but are not read by this tag's row output.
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
     * The Image to be used when the list is sorted ascending on the currently sorted column.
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
     * @param page - The value to be assigned.
     */
    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    /**
     * Start of the tag.  Evaluate the body; the row is written at the end of the tag.
     *
     * @throws javax.servlet.jsp.JspException
     */
    public int doStartTag() throws JspException {
        // The body is buffered so doEndTag can wrap it; returning SKIP_BODY would leave the row
        // empty.
        return (EVAL_BODY_TAG);
    }

    public int doEndTag() throws JspException {

        // Unlike TableHeaderLayoutTag, this tag writes its row straight to the page rather than to
        // a table's saved header.
        StringBuffer results = new StringBuffer();
        results.append("<tr");
        results.append(prepareStyles());
        results.append(">");

        // Body content is null when the body was empty or never evaluated; then an empty row with
        // only its styles is written.
        if (bodyContent != null) {
            // Trimming removes surrounding whitespace from the JSP body, so only the cells end up
            // between the row tags.
            results.append((bodyContent.getString()).trim());
        }
        results.append("</tr>");

        JspWriter out = pageContext.getOut();
        try {
            out.print(results.toString());
        } catch (IOException e) {
            // The message names RowTag although this is the header row tag.
            throw new JspException("Exception in RowTag doEndTag():" + e.toString());
        }

        return (EVAL_PAGE);
    }
}
