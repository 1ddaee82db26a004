/*
 * Iterates a collection as Struts IterateTag does, while nested column tags write each element's
 * cells into a temporary file. After each body pass it ends the row with a newline. After the
 * first pass it fixes the header, gathered through addToHeader, at the front of buf. doEndTag
 * closes the file, leaves buf, the file and the file name in the session under the keys
 * CSVProducerServlet reads, and returns SKIP_PAGE so the rest of the page is not rendered.
 */
package com.pellerel.jsp.tags.table;

import com.pellerel.jsp.I18NUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.logic.IterateTag;

public class CSVTag extends IterateTag {


	String fileName = null;


	/**
	 * Holds only the header line and its newline; row data goes to the temporary file.
	 */
	StringBuffer buf = new StringBuffer();
	StringBuffer headerBuffer = new StringBuffer();


	boolean headerBuilt = false;

	FileOutputStream tempFileOutputStream;
	File tempFile;
	OutputStream responseOutputStream;


	public CSVTag(){
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileName() {
		return fileName;
	}
	public StringBuffer getCSVBuffer() {
		return buf;
	}
	public FileOutputStream getFileOutputStream() {
		return tempFileOutputStream;
	}
	public File getTempFile() {
		return tempFile;
	}

	public int doStartTag() throws JspException {
		// a handler the container reuses starts a new export: new buffers, the earlier one stays
		// with the session that has it
		buf = new StringBuffer();
		headerBuffer = new StringBuffer();
		headerBuilt = false;
		try {
			// A null suffix gives the default ".tmp" in the system temp directory. On failure the
			// error is only logged.
			tempFile = File.createTempFile("csvcreate", null);
			tempFileOutputStream = new FileOutputStream(tempFile);
		} catch (Exception ex) {
			System.out.println("ERRROR " + ex.getMessage());
			ex.printStackTrace();
		}


		return super.doStartTag();
	}



	public int doAfterBody()throws JspException {
		try {
			tempFileOutputStream.write("\n".getBytes());
		} catch (IOException ex) {
			System.out.println("IOERROR " + ex.getMessage());
			ex.printStackTrace();
			throw new JspException(ex);
		}
		if (headerBuilt == false) {
			// Columns add header cells only on the first pass, so two columns Name and Age give
			// "Name","Age", plus a newline. With an empty collection the body never runs and buf
			// stays empty.
			buf.insert(0, headerBuffer + "\n");
			headerBuilt = true;
		}
		return super.doAfterBody();
	}

	public void addToHeader(String additionalHeaderInfo) throws JspException {
		if (headerBuilt == false) {
			// The text is treated as a message key first, falling back to the raw text when no
			// message is found.
			String temp = I18NUtils.message(pageContext, additionalHeaderInfo);
			if (temp == null)
				temp = additionalHeaderInfo;
			headerBuffer.append("\"" + temp + "\",");
		}
	}

	public int doEndTag() throws JspException {
		super.doEndTag();

		try {
			getFileOutputStream().close();
			HttpSession session = pageContext.getSession();
			session.setAttribute("telmast.te.csvHeaderBuffer", buf);
			session.setAttribute("telmast.te.csvFile", tempFile);
			session.setAttribute("telmast.te.csvFileName", getFileName());

		} catch (IOException ex) {
			System.out.println("IO Exception " + ex.getMessage());
			ex.printStackTrace();
			throw new JspException(ex);
		}


		return SKIP_PAGE;
	}



}
