/*
 * Renders one table header cell with ascending and descending sort links, and sorts a shared list
 * in place when this column matches the request's sortField. The enclosing TableHeaderTag supplies
 * the session bean name, the list property, the comparator class and the image paths. The
 * enclosing ScrollSortTableTag supplies extra query text. Because the list belongs to a session
 * bean, the sort reorders what later rows and later requests see. The buffered body becomes the
 * header label.
 */
package com.pellerel.jsp.tags.table;

import com.pellerel.util.PellerelComparator;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.taglib.html.BaseHandlerTag;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * <p>
 * Custom tag for building a table header with a sort link
 * </p>
 */
public class HeaderColumnTag extends BaseHandlerTag {
	/**
	 * Column number as text, parsed with Integer.parseInt; a non-numeric value throws
	 * NumberFormatException.
	 */
	protected String sortField;

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}
	public String getSortField() {
		return sortField;
	}
	public HeaderColumnTag() {
	}
	public int doStartTag() throws JspException {
		// Buffering puts the label text in bodyContent for doEndTag.
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {

		StringBuffer results = new StringBuffer();
		results.append("<th");
		// prepareStyles adds the style attributes set on this tag.
		results.append(prepareStyles());
		results.append(">");


		TableHeaderTag headerTag = null;

		Tag headerAncestor = TagSupport.findAncestorWithClass(this, TableHeaderTag.class);
		if (headerAncestor == null) {
			System.out.println("didn't find header");
		} else {
			headerTag = (TableHeaderTag) headerAncestor;
		}

		ScrollSortTableTag scroller = null;

		Tag scrollerAncestor = TagSupport.findAncestorWithClass(this, ScrollSortTableTag.class);
		if (scrollerAncestor == null) {
			System.out.println("didn't find header");
		} else {
			scroller = (ScrollSortTableTag) scrollerAncestor;
		}


		// The bean is looked up only in session scope.
		Object obj = RequestUtils.lookup(pageContext, headerTag.getCollectionOwner(), "session");
		ArrayList arrayList = null;
		PellerelComparator comparator = null;
		try {

			arrayList = (ArrayList) PropertyUtils.getProperty(obj, headerTag.getCollectionProperty());
			// The comparator is built through a public constructor with no parameters; without one
			// it stays null.
			Class comparatorClass = Class.forName(headerTag.getComparatorClass());
			Constructor cons[] = comparatorClass.getConstructors();
			for (int i = 0; i < cons.length; i++) {
				if (cons[i].getParameterTypes().length == 0) {
					Object[] paramObj = new Object[0];
					comparator  = (PellerelComparator) cons[i].newInstance(paramObj);
				}
			}


		} catch (ClassNotFoundException e) {
			System.out.println("CLASS NOT FOUND EXCEPTION " + e.getMessage());
			e.printStackTrace();
		} catch (InstantiationException e) {
			System.out.println("Instantiation EXCEPTION " + e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.out.println("Illegal Access EXCEPTION " + e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			System.out.println("Invocation target EXCEPTION " + e.getMessage());
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			System.out.println("No Such Method EXCEPTION " + e.getMessage());
			e.printStackTrace();
		}

		// The defaults are column 0, ascending. parseInt(null) throws NumberFormatException, so a
		// missing parameter keeps its default. A sortField parsed before a failing sortOrder
		// stays, so ?sortField=2 alone gives column 2 ascending.
		int sortField = 0;
		int sortOrder = 1;
		boolean ascending = true;

		try {
			HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
			sortField = Integer.parseInt(req.getParameter("sortField"));
			sortOrder = Integer.parseInt(req.getParameter("sortOrder"));


		} catch (NumberFormatException e) {
		}
		// Only 2 sorts descending; any other order value sorts ascending.
		if (sortOrder == 2)
			ascending  = false;

		int columnSortField = Integer.parseInt(getSortField());

		try {
			// Only the matching column sorts, so with no sort parameters column 0 sorts ascending.
			if (columnSortField == sortField ) {
				comparator.setSortField(sortField , ascending);
				Collections.sort(arrayList, comparator);
			}
		} catch (Exception ex) {
			System.out.println("EXCEPTION " + ex.getMessage());
			ex.printStackTrace();
			JspException jspException = new JspException(ex.getMessage());
			// Both the cause and its wrapper are saved through RequestUtils before the wrapper is
			// rethrown.
			RequestUtils.saveException(pageContext, ex);
			RequestUtils.saveException(pageContext, jspException);
			throw jspException;
		}

		if (bodyContent != null) {
			results.append(bodyContent.getString().trim());
		}

		String asImage = headerTag.getSortAssendingImage();
		String dsImage = headerTag.getSortDesendingImage();

		// the active sort direction gets the "sorted" image
		if (columnSortField == sortField) {
			// Order 1 marks the ascending image; any other order marks the descending one.
			if (sortOrder == 1) {
				asImage = headerTag.getSortedAssendingImage();
			}
			else {
				dsImage = headerTag.getSortedDesendingImage();
			}
		}




		// The URI is HTML-filtered before being placed in the href.
		String url = ResponseUtils.filter(((HttpServletRequest) pageContext.getRequest()).getRequestURI());
		System.out.println("OK... HERE WEE ARE  ");

		String addToUrl  = "";
		if (scroller.getAddToUrl() != null && scroller.getAddToUrl().length() > 0) {
			System.out.println("IN THE IF STATMENT ");
			addToUrl = "&" + scroller.getAddToUrl();
		}
		System.out.println("OK... HERE WEE ARE  " + addToUrl);

		// Example: URI /list.do, column 3 and addToUrl page=2 give
		// /list.do?sortField=3&sortOrder=1&page=2.
		results.append("<a href=\"" + url + "?sortField=" + columnSortField + "&sortOrder=1" + addToUrl + "\"><img src=\"" + asImage + "\" border=\"0\"></a>");

		results.append("<a href=\"" + url + "?sortField=" + columnSortField + "&sortOrder=2" + addToUrl + "\"><img src=\"" + dsImage + "\" border=\"0\"></a>");
		results.append("</th>");


		JspWriter out = pageContext.getOut();
		try {


			out.print(results.toString());
		} catch (IOException e) {
			throw new JspException("Exception in RowTag doEndTag():" + e.toString());
		}


		return EVAL_PAGE;

	}

}
