/*
 * Extends the Struts iterate tag to print a plain HTML table whose columns come from nested
 * PrintColumnTag bodies. During each iteration the columns append cells to the line buffer and,
 * until the first row is written, header cells to headerBuffer. After each body the header row and
 * a rule are written once, then the buffered row. The end tag closes the table and resets every
 * field so that a reused handler starts clean.
 */
package com.pellerel.jsp.tags.table;

import com.pellerel.jsp.I18NUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.struts.taglib.logic.IterateTag;

public class PrintTag extends IterateTag {
	String fileName = null;
	StringBuffer buf = new StringBuffer();
	StringBuffer headerBuffer = new StringBuffer();
	boolean headerBuilt = false;
	int columnCount = 0;
	
  public PrintTag() {
     // no argument constructor 
	}

		
	public void setFileName(String theFile){
		this.fileName = theFile;
	}

	public String getFileName(){
		return this.fileName;
	}
	
	public StringBuffer getLineBuffer(){
		return buf;
	}
	
	public int doAfterBody() throws JspException{

		JspWriter out = pageContext.getOut();
		buf.append("\n");
		try {
			if (headerBuilt == false){
				out.print("<table border=\"0\"> <tr> " + headerBuffer + "</tr>\n");
				// The rule spans two cells per column: three columns give colspan 6.
				out.print("<tr><td colspan=\"" + columnCount*2+"\"><hr></td></tr>\n");
				headerBuilt = true;
			}
			out.print("<tr> " +buf.toString() + "</tr>\n");
			// Replaced rather than cleared, so columns must call getLineBuffer for each row.
			buf = new StringBuffer();
    } catch (IOException e) {
		    throw new JspException("Exception in RowTag doEndTag():" 
                                       + e.toString());
		}
		return super.doAfterBody();
	}

	public void addToHeader(String theHeader)throws JspException {
		if (headerBuilt == false){
			// The header text is a message key, resolved through I18NUtils.
			headerBuffer.append("<th align=\"left\">" + I18NUtils.message(pageContext, theHeader) + "</th><td>&nbsp</td>\n");
			columnCount++;
		}
	}
	
	public int doEndTag()throws JspException{
			super.doEndTag();
		JspWriter out = pageContext.getOut();
		// a handler the container reuses starts its next table with a new header
		headerBuilt = false;
		headerBuffer = new StringBuffer();
		columnCount = 0;
		buf = new StringBuffer();
		try {
				out.print("</table>");
    } catch (IOException e) {
		    throw new JspException("Exception in RowTag doEndTag():" 
                                       + e.toString());
		}
		return EVAL_PAGE ;
	}
	
}
