/*
 * Renders one paging control for a ScrollSortTableTag table: next, previous, first, last or
 * show-all. doStartTag reads the session TableInfo stored under the table's id and decides from
 * its indexes and counts whether the control is active. It then picks the active or inactive
 * image, and when the control is active it opens an anchor whose href is built from the matching
 * TableInfo URL and the table tag's parameters. doEndTag closes that anchor only if it was opened,
 * using the makeALink flag shared between the two calls. The chosen image and status text are
 * published as page attributes for the tag body.
 */
package com.pellerel.jsp.tags.table;

import com.pellerel.jsp.I18NUtils;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;

/**
 * Tag for creating the navigation for scrollabletable
 */
public class TableNavigationTag extends TagSupport{

    private String strButtonType;
    /**
     * Stays NEXT_BUTTON if setButtonType is never called or receives an unrecognised first letter.
     */
    private int buttonType = NEXT_BUTTON;

    public static final int NEXT_BUTTON = 1;
    public static final int PREV_BUTTON = 2;
    public static final int FIRST_BUTTON = 3;
    public static final int LAST_BUTTON = 4;
    public static final int INFINITY_BUTTON = 5;

    /**
     * Written by doStartTag and read by doEndTag, so the closing anchor is printed only when the
     * opening one was.
     */
    private boolean makeALink = true;

    private String activeImage = null;
    private String inactiveImage = null;
    private String useImage = "";
    private String addParams;

    private String onMouseOverKey;

    public void setOnMouseOverKey(String key){
        onMouseOverKey = key;
    }

    public String getOnMouseOverKey(){
        return onMouseOverKey;
    }

    public void setAddParams(String addParams) {
    }

    public void setActiveImage(String activeImage){
        this.activeImage = activeImage;
    }

    public String getActiveImage(){
        return activeImage;
    }
    public void setInactiveImage(String inactiveImage){
        this.inactiveImage = inactiveImage;
    }

    public String getInactiveImage(){
        return inactiveImage;
    }

    /**
     * Only the first character counts, compared case-insensitively; for example "Previous" or "p"
     * selects PREV_BUTTON. The raw text is kept for getButtonType.
     */
    public void setButtonType(String buttonType){
        strButtonType = buttonType;
        if (buttonType.substring(0,1).equalsIgnoreCase("N"))
            this.buttonType = NEXT_BUTTON;
        else if (buttonType.substring(0,1).equalsIgnoreCase("P"))
            this.buttonType = PREV_BUTTON;
        else if (buttonType.substring(0,1).equalsIgnoreCase("F"))
            this.buttonType = FIRST_BUTTON;
        else if (buttonType.substring(0,1).equalsIgnoreCase("L"))
            this.buttonType = LAST_BUTTON;
        else if (buttonType.substring(0,1).equalsIgnoreCase("I"))
            this.buttonType = INFINITY_BUTTON;
    }
    public String getButtonType(){
        return strButtonType;
    }


    public void setUseImage(String useImage){
        this.useImage = useImage;
    }

    public String getUseImage(){
        return useImage;
    }

    public int doStartTag() throws JspException {

        Tag e = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
        ScrollSortTableTag scrollTableTag = null;

        if (e == null) {
            System.out.println("didn't find header");
        }
        else {
            scrollTableTag = (ScrollSortTableTag) e;
        }
        String altString = "";
        TableInfo work = (TableInfo)pageContext.getAttribute(scrollTableTag.getId(), PageContext.SESSION_SCOPE);
        JspWriter out = pageContext.getOut();

        String theURL = null;
        String thePage = null;
        // Reset on each call so a value from an earlier use of this instance does not carry over.
        makeALink = true;
        // The clamp is written back into the session object, so the start check below and later
        // requests see 0.
        if (work.getStartIndex() < 0)
            work.setStartIndex(0);

        if (buttonType == NEXT_BUTTON
            || buttonType == LAST_BUTTON) { /// There are more records than displayed
            // Inactive once the last shown row is the final record; for example, with 25 records
            // and endIndex 24, 24 >= 24 disables the link.
            if (work.getEndIndex() >= (work.getTotalRecords() - 1)){
                makeALink = false;
                useImage = getInactiveImage();
            }
            else {
                useImage = getActiveImage();
                makeALink = true;
            }
            if (buttonType == NEXT_BUTTON)
                 theURL = work.getNextUrl();
            else
                theURL = work.getLastUrl();
        }
        else if (buttonType == PREV_BUTTON
            || buttonType == FIRST_BUTTON ){
            // Previous and first are disabled only when the page begins exactly at record 0.
            if ( work.getStartIndex() == 0){
                useImage = getInactiveImage();
                makeALink = false;
            }
            else {
                useImage = getActiveImage();
                makeALink = true;
            }
            if (buttonType == PREV_BUTTON)
                 theURL = work.getPrevUrl();
            else
                theURL = work.getFirstUrl();
        }
        else if (buttonType == INFINITY_BUTTON){
            theURL = work.getInfinityUrl();
            // Show-all is disabled only when one page already holds more rows than exist; for
            // example, 10 per page with 10 records is not greater, so it stays active.
            if (work.getRecordsPerPage() > work.getTotalRecords()){
                makeALink = false;
                useImage = getInactiveImage();
            }
            else {
                makeALink = true;
                useImage = getActiveImage();
            }
        }


         if (makeALink ) {
             try {
                         //Need to create the url
                 HashMap params = scrollTableTag.getParameters();
                 if ( params == null )
                     params = new HashMap();
                 // The TableInfo URL is passed as the href argument and the table's parameter map
                 // as the query parameters; a null map is replaced with an empty one.
                 thePage = RequestUtils.computeURL(pageContext, null, theURL, null, params, null, false);
                 // Any extra query text from the table tag is appended with a leading "&".
                 if (scrollTableTag.getAddToUrl() != null && scrollTableTag.getAddToUrl().length() > 0)
                     thePage = thePage + "&" + scrollTableTag.getAddToUrl();

                 String mouseOverScript = " ";
                 if ( getOnMouseOverKey() != null){
                     Integer numberOfRecords = null;
                     // The first message argument is the number of rows on the page this control
                     // leads to; show-all uses the total.
                     switch ( buttonType ){
                         case PREV_BUTTON:
                                      numberOfRecords = new Integer(work.getNumberOfRecordsOnPreviousPage());
                                      break;
                         case NEXT_BUTTON:
                                      numberOfRecords = new Integer(work.getNumberOfRecordsOnNextPage());
                                      break;
                         case FIRST_BUTTON:
                                      numberOfRecords = new Integer(work.getNumberOfRecordsOnFirstPage());
                                      break;
                         case LAST_BUTTON:
                                      numberOfRecords = new Integer(work.getNumberOfRecordsOnLastPage());
                                      break;
                         case INFINITY_BUTTON:
                                         numberOfRecords = new Integer(work.getTotalRecords());
                                         break;
                     }
                     // In infinity mode the key is replaced on the instance field, so later uses
                     // of this instance also use the uninfinity key.
                     if ( work.doInfinity){
                         setOnMouseOverKey("tableNavigation.uninfinity");
                     }
                     // The three arguments are passed to the message in this order: rows on the
                     // target page, rows per page, total rows.
                     Object[] params1 = new Object[]{
                                                 numberOfRecords,
                                                 new Integer( work.getRecordsPerPage()),
                                                 new Integer( work.getTotalRecords())
                     };
                 altString = I18NUtils.message(pageContext, getOnMouseOverKey(), params1);
                 // The localized text goes inside a single-quoted JavaScript string that sets the
                 // browser status line on hover and blanks it on mouse out.
                 mouseOverScript = " onMouseOver=\"window.status='" + altString + "'; return true\" onMouseOut=\"window.status=\' \'; return true\"";
                 }


                 out.print("<a href=\"" + thePage + "\"" + mouseOverScript + ">");
             }
             catch(IOException e1){
                    throw new JspException("Exception in ScrollSortTag doStartTag():" + e1.toString());
             }
         }
         // These attributes are set even when no link is written, so the body can still render the
         // inactive image. altString stays empty when there is no link or no key.
         pageContext.setAttribute("useImage", getUseImage(), PageContext.PAGE_SCOPE);
         pageContext.setAttribute("altString", altString, PageContext.PAGE_SCOPE);

        return EVAL_BODY_INCLUDE;
    }

     public int doEndTag() throws JspException {

            if (makeALink ) {
                JspWriter out = pageContext.getOut();
                try {
                    out.print("</a>");
                }
                catch(IOException e){
                    throw new JspException("Exception in ScrollSortTag doStartTag():" + e.toString());
                }

            }
            return (EVAL_PAGE);

     }
}
