/*
 * Wraps a paged, sortable table in an HTML table element and keeps its state in a session-scoped
 * TableInfo stored under the tag's id. doStartTag gives TableInfo the rows, either an array or a
 * looked-up collection. It then applies request parameters named by the id plus SortField,
 * SortOrder, SortProperty, ColumnNumber, Next, Prev, First, Last or Infinity. From these it
 * computes inclusive start and end row indices and stores them back on TableInfo. setParameter
 * builds an extra query string, published as the page attribute named by the id plus Parameters.
 */
package com.pellerel.jsp.tags.table;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;

public class ScrollSortTableTag extends TagSupport{
	/**
	 * Gathers every name and value passed to setParameter; it is created on first use and kept
	 * across calls.
	 */
	private HashMap parameters = null;
	private String stringParameters = null;
	private String  addToUrl = "";
	private String forceResort = "false";
	private String resetPointerOnNewCollection = "true";
    private Object array [] = null;
	private String name;
	private String property;
	private Collection collection;
	private String comparatorClass;
	private String scope;
	private String page;
	private String rowsPerPage = null;
	private TableInfo work;

	public ScrollSortTableTag(){
		// no argument constructor
	}

    public void  setAddToUrl(String theAddToUrl){
		this.addToUrl = theAddToUrl;
	}
	public String getAddToUrl(){
		return this.addToUrl;
	}

	public void setForceResort(String theForceResort){
		this.forceResort = theForceResort;
	}

	public String getForceResort(){
		return this.forceResort;
	}
	
	public void setStringParameters(String params){
		this.stringParameters = params;
	}

	public String getStringParameters(){
		return this.stringParameters;
	}

	public void setResetPointerOnNewCollection(String theReset){
		this.resetPointerOnNewCollection = theReset;
	}

	public String getResetPointerOnNewCollection(){
		return this.resetPointerOnNewCollection;
	}
	
    public void setArray(Object [] theArray) {
		this.array = theArray;
	}
	
	public void setParameter(String name, String value) {
		if (parameters ==  null){
			parameters = new HashMap();
		}
        parameters.put(name, value);
		String base = null;
		try{
			// Rebuilt from all pairs gathered so far, so the string always holds every parameter
			// set, not only the latest.
			base  = RequestUtils.computeURL(pageContext,   null, "", null, parameters, null, false);
		} catch(MalformedURLException mue){
			mue.printStackTrace();
			System.out.println("SCROLL SORT BAD URL " + mue.getMessage());
		}
		

		// Keeps what follows the '?' of the computed URL, past any ;jsessionid the container
		// encoded before it, leaving just the parameter string.
		this.stringParameters = base.substring(base.indexOf('?') + 1);

		// doStartTag resets this attribute to an empty string each time the tag starts.
		pageContext.setAttribute(this.getId() + "Parameters", this.stringParameters, PageContext.PAGE_SCOPE);
	}
	
    public void setName(String theName){
		this.name = theName;
	}

    public void setProperty(String theProperty){
		this.property = theProperty;
	}

    public void setCollection(Collection theCollection){
		this.collection = theCollection;
	}

    public void setComparatorClass(String theComparatorClass){
		this.comparatorClass = theComparatorClass;
	}

     public void setScope(String theScope){
		this.scope = theScope;
	}
	
     public void setPage(String thePage){
		this.page = thePage;
	}

     public void setRowsPerPage(String theRowsPerPage){
		this.rowsPerPage = theRowsPerPage;
	}

 	public Object[] getArray(){
		return this.array;
	}
	
	public HashMap getParameters() {
        return( this.parameters );
	}

 
   public String getName(){
		return this.name;
	}

    public String getProperty(){
		return this.property;
	}

    public Collection getCollection(){
		return this.collection;
	}

    public String getComparatorClass(){
		return this.comparatorClass;
	}

    public String getScope(){
		return this.scope;
	}
	
    public String getPage(){
		return this.page;
	}

    /**
     * Resolution order is the attribute, then the context init parameter tm-terows, then 20; the
     * result is cached in the field.
     */
    public String getRowsPerPage(){
		if (rowsPerPage == null){
			rowsPerPage = pageContext.getServletContext().getInitParameter("tm-terows");
		}
		if (rowsPerPage == null){
			rowsPerPage = "20";
		}
		return this.rowsPerPage;
	}
 	public int doStartTag() throws JspException{
		pageContext.setAttribute(this.getId() + "Parameters", "", PageContext.PAGE_SCOPE);

	  TableInfo work = 
			(TableInfo) pageContext.getAttribute(this.getId(),
					      PageContext.SESSION_SCOPE);
		// A TableInfo is created on the first visit only, so the comparator class is applied then
		// and later values of the attribute are not.
		if (work == null ) {
			work = new TableInfo();
            pageContext.setAttribute(this.getId(), work, PageContext.SESSION_SCOPE);
		    work.setComparatorClass(getComparatorClass());
		}
		work.setPageAndId(pageContext, this.getPage(), this.getId());
		

		// A rows-per-page value that is not a number makes parseInt throw NumberFormatException.
		work.setRecordsPerPage(Integer.parseInt(getRowsPerPage()));
		// An array takes precedence; the collection is used only when no array is set.
		if (array == null){ // collection needs to be set
            if (collection == null){
		        collection = 
			            (java.util.Collection)RequestUtils.lookup(pageContext,
                                       this.getName(),
                                       this.getProperty(), this.getScope());
            }
			// If no collection is found, the session TableInfo keeps whatever rows and total it
			// held from an earlier request.
			if (collection != null){
				work.setCollection(collection, Boolean.valueOf(getResetPointerOnNewCollection()));
				work.setTotalRecords(collection.size());
			}

		} else {
			work.setArray(getArray());
		}
		boolean sorted = false;

		String sortField = pageContext.getRequest().getParameter(this.getId() + "SortField");
		if (sortField != null){
			int sField = Integer.parseInt(sortField);
		
			// SortField needs SortOrder in the same request, since parseInt of a missing parameter
			// (null) throws NumberFormatException.
			int order = Integer.parseInt(pageContext.getRequest().getParameter(this.getId() + "SortOrder"));
			work.sort(sField, order);
			work.setSortOrder(order);
			// Resetting the last index sends paging back to the first page: 0 minus the page size
			// is below 0 and is clamped to 0.
			work.setLastIndex(0);
			sorted = true;
		}

		String sortProperty = pageContext.getRequest().getParameter(this.getId() + "SortProperty");
		if (sortProperty != null){
		
			int order = Integer.parseInt(pageContext.getRequest().getParameter(this.getId() + "SortOrder"));
			work.sort(sortProperty, order);
			work.setLastIndex(0);
			sorted = true;
		}

		// forceResort applies only when this request carried no sort parameter.
		if (sorted == false && Boolean.valueOf(getForceResort()).booleanValue()){
		    work.resort();
		}
		String colNumber = pageContext.getRequest().getParameter(this.getId() + "ColumnNumber");
		if (colNumber != null){
			work.setSortedColumnNumber(Integer.parseInt(colNumber));
			work.clearHeader();
		}
		String sortOrder = pageContext.getRequest().getParameter(this.getId() + "SortOrder");
		// SortOrder is stored even when it arrives without SortField or SortProperty.
		if (sortOrder !=  null){
			work.setSortOrder(Integer.parseInt(sortOrder));
		}
		int nRowsPerPage = Integer.parseInt(getRowsPerPage());
		int pageSize     = nRowsPerPage;
		int startIndex   = 0;
		int endIndex     = 0;
		int toRemove     = 0;

		// The start row is derived from the previous last index: with 45 rows and 20 per page, a
		// last index of 45 gives 45 - 5 = 40, and a last index of 40 gives 40 - 20 = 20.
		if (work.getLastIndex() == work.getTotalRecords()){
			toRemove = work.getTotalRecords() % pageSize;
			startIndex = work.getTotalRecords() - toRemove;
		}
		else {
			startIndex = work.getLastIndex() - pageSize;
			if (startIndex < 0){
				startIndex = 0;
			}
		}
		// Pulls a start at or past the end back onto a page: with 40 rows and 20 per page, a start
		// of 40 becomes 20; with no rows it becomes -20, later clamped to 0.
		if (startIndex >= work.getTotalRecords()){
			toRemove = work.getTotalRecords() % pageSize;
			if (toRemove == 0){
				startIndex = work.getTotalRecords() - pageSize;
			} else {
				startIndex = work.getTotalRecords() - toRemove;
			}
		}

		if (pageContext.getRequest().getParameter(this.getId() + "Next") != null){
				int prev = startIndex;
				// With 45 rows and 20 per page, Next moves a start of 20 to 40, while a start of
				// 40 stays at 40.
				startIndex = startIndex + pageSize;
				// Next is ignored if it would move to or past the total, keeping the current page.
				if (startIndex >= work.getTotalRecords()){
					startIndex = prev;
				}
		}
		
		// The paging parameters are applied in order Next, Prev, First, Last, Infinity, so a later
		// one overrides an earlier one in the same request.
		if (pageContext.getRequest().getParameter(this.getId() + "Prev") != null){
			startIndex     = startIndex - pageSize;
			if (startIndex < 0){
				startIndex = 0;
			}
			if ( (startIndex%pageSize) != 0 ){
				startIndex     = startIndex + (startIndex % pageSize);
			}
       	}

	    if (pageContext.getRequest().getParameter(this.getId() + "First") != null){
			startIndex     = 0;
		}	

		// Last with 45 rows and 20 per page starts at 40; with 40 rows, 40 is not below the total,
		// so it starts at 20.
		if (pageContext.getRequest().getParameter(this.getId() + "Last") != null){
			toRemove = work.getTotalRecords() % pageSize;
			startIndex = work.getTotalRecords() - toRemove;
			if (startIndex >= work.getTotalRecords()){
					startIndex = work.getTotalRecords() - pageSize;
			}
		}	
		if (pageContext.getRequest().getParameter(this.getId() + "Infinity") != null){
			// Infinity toggles a show-all flag held on the session TableInfo; switching it off
			// returns to the first page.
			if (work.doInfinity){
				work.doInfinity = false;
				startIndex = 0;
			}
			else {
				work.doInfinity = true;
			}
		}	
		// an empty collection starts at 0, not a page before it
		if (startIndex < 0){
			startIndex = 0;
		}
		if (work.doInfinity == false){
			// The end index is inclusive: a start of 40 with 45 rows gives 44, and a start of 0
			// with 20 per page gives 19.
			if (startIndex + pageSize > work.getTotalRecords()){
				endIndex = work.getTotalRecords()-1;
			}
			else {
				endIndex = startIndex + pageSize - 1;
			}
		}
		else {
			// Show-all spans every row and sets records per page to the total, overriding the
			// value set earlier in this method.
			startIndex = 0;
			endIndex =  work.getTotalRecords()-1;
			work.setRecordsPerPage(work.getTotalRecords());
		}

		// Both indices are stored on the session-scoped TableInfo.
		work.setStartIndex(startIndex);
		work.setEndIndex(endIndex);

		JspWriter out = pageContext.getOut();
		try {
			out.print( "<table>");
		} catch (IOException e) {
				throw new JspException("Exception in ScrollSortTag doStartTag():" 
								 + e.toString());
		}
		// The body is written directly into the page, inside the opened table element.
		return EVAL_BODY_INCLUDE;
	}
	public int doEndTag()throws JspException{
		JspWriter out = pageContext.getOut();
		try {
			out.print("</table>");
		} catch (IOException e) {
			throw new JspException("Exception in RowTag doEndTag():" 
								   + e.toString());
		}
		// Clears the collection so that a reused handler looks it up again on its next use; the
		// array stays set until release.
		collection = null;
		return EVAL_PAGE ;
	}
	
    public void  release(){
	  super.release();

	  // release clears both row sources, so a pooled handler keeps no rows from the page that used
	  // it last.
	  collection = null;
	  array = null;
	}
}
