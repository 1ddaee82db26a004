package com.pellerel.jsp.tags.table;

import com.pellerel.jsp.I18NUtils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.html.BaseHandlerTag;
import org.apache.struts.util.RequestUtils;

/**
* Adds a header cell to the header saved for the owning table. Sortable
* columns also get links with images for sorting ascending and descending.
*/
public class TableHeaderColumnTag extends BaseHandlerTag {

    /**
     * The field to be sorted by.
     */
    protected String sortField = null;
    /**
     * The resource key of the column title.
     */
    protected String key;
    /**
     * The property by which the associated column is sorted.
     */
    protected String sortProperty = null;
    /**
     * The property that indicates, whether or not the associated column
     * currently supports sorting.
     */
    protected boolean sortable = true;

    public void setSortable(boolean aBoolean) {
        sortable = aBoolean;
    }

    public boolean getSortable() {
        return sortable;
    }

    /**
     * Which webapp resource contains the localized column name
     */
    public void setKey(String aStr) {
        this.key = aStr;
    }

    public String getKey() {
        return key;
    }

    /**
     * Sets the name of the field to sort by.
     *
     * @param aStr - The name of the field.
     */
    public void setSortField(String aStr) {
        sortField = aStr;
    }

    public String getSortField() {
        return sortField;
    }

    /**
     * <p>Retrieves the sort property for the associated column.</p>
     */
    public String getSortProperty() {
        return sortProperty;
    }

    /**
     * <p>Sets the sort property for the associated column.</p>
     *
     * @param sortProperty The new sort property
     */
    public void setSortProperty(String sortProperty) {
        this.sortProperty = sortProperty;
    }

    /**
     * Start of the tag.  Decides whether this column is sortable, sorts the
     * table by this column if it is not sorted yet, and opens the header cell.
     *
     * @throws javax.servlet.jsp.JspException
     */
    public int doStartTag() throws JspException {

        // the column is sortable only when a sort field or sort property is given
        if ((getSortField() == null) && (getSortProperty() == null)) {
            // With neither a sort field nor a sort property there is nothing to put in the sort
            // links, so doEndTag writes only the title and closes the cell.
            setSortable(false);
        } else {
            setSortable(true);
        }

        // ascend to the 'owning' <table> tag and get its information
        Tag t = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
        // If no enclosing table tag is found this stays null and the getId call below throws a
        // NullPointerException; the message only goes to standard output.
        ScrollSortTableTag theTable = null;
        if (t == null) {
            System.out.println("didn't find header");
        } else {
            theTable = (ScrollSortTableTag) t;
        }

        // get the table information object
        TableInfo tableInfo = (TableInfo) pageContext.getAttribute(theTable.getId(),
                PageContext.SESSION_SCOPE);

        // default to sort by this column
        if (!tableInfo.isSorted && (this.getSortProperty() != null)) {

            // This inner check repeats the outer one; the outer test alone decides whether the
            // first sortable column becomes the default sort.
            if (!tableInfo.isSorted) {
                // The table is sorted by the first column that declares a sort property, in order
                // 1, and records column 1 as sorted, whatever this column's position is.
                tableInfo.sort(this.getSortProperty(), 1);
                tableInfo.setSortedColumnNumber(1);
            }
        }

        // The first column with a sort property claims the table's sort property; later columns
        // leave it unchanged because it is no longer null.
        if ((this.getSortProperty() != null) && (tableInfo.getSortProperty() == null)) {
            tableInfo.setSortProperty(this.getSortProperty());
            tableInfo.setSortedColumnNumber(1);
        }

        // since we have another column, increment the count
        tableInfo.setColumnCount(tableInfo.getColumnCount() + 1);

        // The cell is buffered in the table information, not written to the page;
        // TableHeaderDisplayTag prints the buffer later.
        tableInfo.addToHeader("<th");
        tableInfo.addToHeader(prepareStyles());
        tableInfo.addToHeader(">");

        // Body evaluation is requested, but the cell text comes from the resource key in doEndTag,
        // not from the body.
        return (EVAL_BODY_TAG);
    }

    /**
     * End of the tag.  Writes the column title and, if the column is
     * sortable, the links for sorting it.
     *
     * @throws javax.servlet.jsp.JspException
     */
    public int doEndTag() throws JspException {

        // Stays empty when the table information is missing, and is then used as the argument of
        // the sort link messages.
        String value = "";

        // ascend to the 'owning' <table> tag and get its information

        Tag t = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);

        ScrollSortTableTag theTable = null;
        if (t == null) {
            System.out.println("didn't find header");
        } else {
            theTable = (ScrollSortTableTag) t;
        }

        // ascend to the 'owning' tableheaderlayout tag
        t = TagSupport.findAncestorWithClass(this, TableHeaderLayoutTag.class);

        TableHeaderLayoutTag theLayout = null;
        if (t == null) {
            System.out.println("didn't find header");
        } else {
            theLayout = (TableHeaderLayoutTag) t;
        }

        // The layout tag counts columns as their end tags run, so the first column gets number 1;
        // this must happen before the number is compared with the sorted column number below.
        theLayout.incrementColumnNumber();

        // get the table information object
        TableInfo tableInfo = (TableInfo) (pageContext.getAttribute(theTable.getId(),
                PageContext.SESSION_SCOPE));

        if (tableInfo == null) {
            System.out.println("TableHeaderColumnTag: TABLEINFO IS NULL :-( ");
        } else {
            // Falls back to the raw key when the resource lookup returns null, so a missing
            // message shows its key instead of failing.
            value = I18NUtils.message(pageContext, this.getKey());
            if (value == null) {
                value = this.getKey();
            }
            tableInfo.addToHeader(value);

            // Same default as in doStartTag; it only has an effect if the table information
            // changed its sort property in between.
            if ((this.getSortProperty() != null) && (tableInfo.getSortProperty() == null)) {
                tableInfo.setSortProperty(this.getSortProperty());
                tableInfo.setSortedColumnNumber(1);
            }
        }

        // When the table information is null this line throws, since the else branch above was
        // skipped.
        if (!getSortable()) {
            tableInfo.addToHeader("</th>");
            return (EVAL_PAGE);
        }

        // find out the sort direction and order
        int sortOrder = 0;
        // These locals are fixed, so the test below is never true and none of them affect the
        // links.
        int sortDirection = 1;
        int columnNumber = 1;

        if (sortDirection == 2) {
            sortOrder = 0;
        }

        String sortAssendingImage = theLayout.getSortAssendingImage();
        String sortDesendingImage = theLayout.getSortDesendingImage();

        // are we sorting this column? if so then show the inverse images
        // otherwise show the 'not sorted' images

        if (theLayout.getColumnNumber() == tableInfo.getSortedColumnNumber()) {
            // Only the sorted column swaps an image: order 1 shows the sorted ascending image, any
            // other order shows the sorted descending image.
            if (tableInfo.getSortOrder() == 1) { // assending
                sortAssendingImage = theLayout.getSortedAssendingImage();
            } else {
                sortDesendingImage = theLayout.getSortedDesendingImage();
            }
        }


        // create and write the href images to the buffer
        HttpServletRequest hreq = (HttpServletRequest) pageContext.getRequest();
        String requestURI = hreq.getRequestURI();
        Map parameters = null;
        String url = null;

        // The table's own request parameters are copied so the sort links keep the table's other
        // parameters without altering the table's map.
        parameters = theTable.getParameters();
        if (parameters == null) {
            parameters = new HashMap();
        }

        Map urlParams = new HashMap();
        urlParams.putAll(parameters);

        // A sort field takes precedence over a sort property; exactly one of the two keys is
        // added, prefixed with the table id so several tables on one page do not collide.
        if (sortField == null) {
            urlParams.put(theTable.getId() + "SortProperty", this.getSortProperty());
        } else {
            urlParams.put(theTable.getId() + "SortField", this.sortField);
        }

        // Column number and order 1 (ascending) go into the first link; the second link reuses the
        // same map with order 2.
        Integer a = new Integer(theLayout.getColumnNumber());
        urlParams.put(theTable.getId() + "ColumnNumber", a.toString());
        urlParams.put(theTable.getId() + "SortOrder", "1");

        try {
            // If the URL cannot be built, url keeps its previous value (null for the first link)
            // and the link is still written.
            url = RequestUtils.computeURL(pageContext, null, requestURI,
                    null, urlParams, null, false);
        } catch (MalformedURLException e) {
            System.out.println("BAD URL: " + requestURI);
            e.printStackTrace();
        }

        // Extra query text is appended after the computed URL with "&", so computeURL must already
        // have produced a query string, which the sort parameters ensure.
        if ((theTable.getAddToUrl() != null) &&
                (theTable.getAddToUrl().length() > 0)) {
            url = url + "&" + theTable.getAddToUrl();
        }

        // The localized column title is the message argument of the ascending and descending
        // mouse-over and alt texts.
        Object[] arg = {value};

        tableInfo.addToHeader("<a href=\"" + url + "\"" +
                I18NUtils.onMouseOver(pageContext, "sort.assending.mouseOver", arg) +
                "><img src=\"" + sortAssendingImage + "\" border=\"0\"" +
                " alt=\"" +
                I18NUtils.message(pageContext,
                        "sort.assending.mouseOver",
                        arg) + "\" " +
                "/></a>");

        // Overwrites the order of the ascending link, so everything else in the descending link is
        // the same as in the ascending one.
        urlParams.put(theTable.getId() + "SortOrder", "2");

        try {
            url = RequestUtils.computeURL(pageContext, null, requestURI,
                    null, urlParams, null, false);
        } catch (MalformedURLException e) {
            System.out.println("BAD URL: " + requestURI);
            e.printStackTrace();
        }

        if ((theTable.getAddToUrl() != null) &&
                (theTable.getAddToUrl().length() > 0)) {
            url = url + "&" + theTable.getAddToUrl();
        }

        tableInfo.addToHeader("<a href=\"" + url + "\"" +
                I18NUtils.onMouseOver(pageContext, "sort.desending.mouseOver", arg) +
                "><img src=\"" + sortDesendingImage + "\" border=\"0\"" +
                " alt=\"" +
                I18NUtils.message(pageContext,
                        "sort.desending.mouseOver",
                        arg) + "\" " +

                " /></a>");

        tableInfo.addToHeader("</th>");

        return (EVAL_PAGE);
    }
}
