/*
 * Writes one quoted CSV cell into the temporary file of the nearest enclosing CSVTag, and adds its
 * header text to that tag's header, which CSVTag collects only during the first row. The value
 * comes from a bean found by Struts lookup, named by the enclosing tag's id unless name is set. It
 * is read at property and then, optionally, through secondProperty and thirdProperty. A missing
 * value falls back to the message for nullKey, or else to an empty cell. Each cell ends with a
 * comma, and CSVTag writes the row's newline after each body pass.
 */
package com.pellerel.jsp.tags.table;

import com.pellerel.jsp.I18NUtils;
import com.pellerel.util.TFormatter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.RequestUtils;

public class CSVColumnTag extends TagSupport {

	String property = null;
	String header = null;
	String scope = null;
	String name = null;
	String nullKey = null;
	/**
	 * These are chained reads: secondProperty is read from the looked-up value and thirdProperty
	 * from that result, and only a final String becomes the cell.
	 */
	String secondProperty = null;
	String thirdProperty = null;

	public CSVColumnTag() {

	}
	public void setNullKey(String nullKey) {
		this.nullKey = nullKey;
	}
	public String getNullKey() {
		return nullKey;
	}
	public void setSecondProperty(String property) {
		this.secondProperty = property;
	}
	public String getSecondProperty() {
		return secondProperty;
	}
	public void setThirdProperty(String property) {
		this.thirdProperty = property;
	}
	public String getThirdProperty() {
		return thirdProperty;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getScope() {
		return scope;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int doEndTag() throws JspException {
		TagSupport tag = null;
		Tag temp = TagSupport.findAncestorWithClass(this, CSVTag.class);
		if (temp == null) {
			System.out.println("didn't find header");
			// Without an enclosing CSVTag nothing is written and the page goes on.
			return EVAL_PAGE;
		} else {
			tag = (TagSupport) temp;
		}
		CSVTag csvTag = (CSVTag) tag;
		csvTag.addToHeader(getHeader());

		FileOutputStream fos = csvTag.getFileOutputStream();

		// The iterate tag's id names the element of the current pass, so by default each row reads
		// its own element.
		String beanName = csvTag.getId();

		if (getName() != null) {
			beanName = getName();
		}
		Object reflectionObject = RequestUtils.lookup(pageContext, beanName, getProperty(), getScope());

		String result = null;

		if (getSecondProperty() != null && reflectionObject != null) {
			Object value = null;
			try {
				value = PropertyUtils.getProperty(reflectionObject, getSecondProperty());
			} catch (NoSuchMethodException ex) {
				System.out.println("NO SUCH METHOD EXCEPTION: " + ex.getMessage());
				ex.printStackTrace();
			} catch (IllegalAccessException ex) {
				System.out.println("Illegal Access EXCEPTION: " + ex.getMessage());
				ex.printStackTrace();
			} catch (InvocationTargetException ex) {
				System.out.println("Invocation target EXCEPTION: " + ex.getMessage());
				ex.printStackTrace();
			}
			// A failed read is only logged and leaves value as it was, so thirdProperty is tried
			// only after a successful, non-null second read.
			if (getThirdProperty() != null && value != null) {
				try {
					value = PropertyUtils.getProperty(value, getThirdProperty());
				} catch (NoSuchMethodException ex) {
					System.out.println("NO SUCH METHOD EXCEPTION: " + ex.getMessage());
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					System.out.println("Illegal Access EXCEPTION: " + ex.getMessage());
					ex.printStackTrace();
				} catch (InvocationTargetException ex) {
					System.out.println("Invocation target EXCEPTION: " + ex.getMessage());
					ex.printStackTrace();
				}
			}

			// Values of other types, such as numbers, leave result null and fall through to
			// nullKey or the empty cell.
			if (value instanceof String) {
				result = (String) value;
			}

		} else if (reflectionObject != null) {
			// Without secondProperty, any non-null value is written through toString.
			result = reflectionObject.toString();
		}
		if (result == null && getNullKey() != null) {
			result = I18NUtils.message(pageContext, getNullKey());
		}

		try {
			if (result == null) {
				// An empty cell is written as a space and a comma.
				fos.write(" ,".getBytes());
			} else {
				// Example: Smith is written as "Smith" followed by a comma. Quote characters
				// inside the value are written as they are.
				String escaped = TFormatter.stringReplace(result, "\r[\n]?", "\\\\r");
				// getBytes uses the platform default charset.
				fos.write(("\"" + escaped + "\",").getBytes());

			}
		} catch (IOException ex) {
			System.out.println("IOException ERR " + ex.getMessage());
			ex.printStackTrace();
		}

		return EVAL_PAGE;
	}
}
