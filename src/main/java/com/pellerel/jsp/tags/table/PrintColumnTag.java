/*
 * Renders one cell of a PrintTag table when its end tag runs. It finds the enclosing PrintTag,
 * adds its header label there, looks up a value with Struts RequestUtils and can follow up to two
 * more bean properties from it. It then HTML-escapes the text and appends a value cell plus an
 * empty spacer cell to the parent's shared line buffer, which PrintTag writes out as a row after
 * each body. When no text results, it uses a localized message named by nullKey or a blank cell.
 */
package com.pellerel.jsp.tags.table;

import com.pellerel.jsp.I18NUtils;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.RequestUtils;

public class PrintColumnTag extends TagSupport {
	String property = null;
	String header = null;
	String scope = null;
	String name = null;
	String nullKey = null;
	String secondProperty = null;
	String thirdProperty = null;


  public PrintColumnTag() {
     // no argument constructor 
	}
	
	public void setNullKey(String theNullKey){
		this.nullKey = theNullKey;
	}

	public String getNullKey(){
		return this.nullKey;
	}
	
	public void setSecondProperty(String theProperty){
		this.secondProperty = theProperty;
	}

	public String getSecondProperty(){
		return this.secondProperty;
	}
	
	public void setThirdProperty(String theProperty){
		this.thirdProperty = theProperty;
	}

	public String getThirdProperty(){
		return this.thirdProperty;
	}


	public void setProperty(String theProperty){
		this.property = theProperty;
	}

	public String getProperty(){
		return this.property;
	}
	
	public void setHeader(String theHeader){
		this.header = theHeader;
	}
	public String getHeader(){
		return this.header;
	}
	
		
	public void setScope(String theScope){
		this.scope = theScope;
	}
	
	public String getScope(){
		return this.scope;
	}
	
	public void setName(String theName){
		this.name = theName;
	}

	public String getName(){
		return this.name;
	}
	
	public int doEndTag()throws JspException{
		// Without an enclosing PrintTag the column only logs to standard out and adds nothing to
		// any row.
		Tag tag = TagSupport.findAncestorWithClass(this, PrintTag.class);
		if (tag == null ){
			System.out.println("didn't find header");
		} else {
			PrintTag pt = (PrintTag) tag;
			// Called on every row, but PrintTag takes header labels only until its first row has
			// been printed.
			pt.addToHeader(getHeader());
			    // Fetched again for each row because PrintTag replaces its buffer after every row
			    // it prints.
			    StringBuffer buf = pt.getLineBuffer();
						// The bean name defaults to the enclosing PrintTag's id; a name attribute
						// overrides it.
						String aName = pt.getId();
			      if (getName() != null){
							aName = getName();
						}
		      	Object b = RequestUtils.lookup(pageContext, aName, getProperty(), getScope());
							String res = null;
							// With a secondProperty, only a String at the end of the chain becomes
							// text, so a number or Date there falls through to nullKey or a blank
							// cell; without one, any non-null value is shown through toString.
							if(getSecondProperty() != null && b != null){
								Object newObj = null;

										// Reflection failures are logged and leave newObj null,
										// which is then treated as a missing value.
										try{
											newObj = PropertyUtils.getProperty(b, getSecondProperty());
										} catch(NoSuchMethodException nsme){
										  System.out.println("NO SUCH METHOD EXCEPTION: " + nsme.getMessage());
											nsme.printStackTrace();
										} catch(IllegalAccessException iae){
											System.out.println("Illegal Access EXCEPTION: " + iae.getMessage());
											iae.printStackTrace();
										} catch(InvocationTargetException ite){
										  System.out.println("Invocation target EXCEPTION: " + ite.getMessage());
											ite.printStackTrace();
										}

				  	  	// Starts as the second value so that it stands as the result when no
				  	  	// thirdProperty is given.
				  	  	Object nextObj= newObj;
								if (getThirdProperty() != null && newObj != null){
										try{
							 				nextObj = PropertyUtils.getProperty(newObj, getThirdProperty());
										} catch(NoSuchMethodException nsme){
										  System.out.println("NO SUCH METHOD EXCEPTION: " + nsme.getMessage());
											nsme.printStackTrace();
										} catch(IllegalAccessException iae){
											System.out.println("Illegal Access EXCEPTION: " + iae.getMessage());
											iae.printStackTrace();
										} catch(InvocationTargetException ite){
										  System.out.println("Invocation target EXCEPTION: " + ite.getMessage());
											ite.printStackTrace();
										}
								}

								if(nextObj  instanceof java.lang.String){
									res = escapeHtml((String)nextObj);
							}
							} else if (b != null){
								res = escapeHtml(b.toString());
							}
							if (res== null && getNullKey() != null){
								 // The localized message is appended as it is, without escaping.
								 res = I18NUtils.message(pageContext, getNullKey());
							}
							// Each column writes two cells, matching the th and spacer td that
							// PrintTag adds per header and its rule's colspan of twice the column
							// count.
							if (res ==  null){			
								
								buf.append("<td> </td><td></td> \n");
							}else {
								buf.append("<td align=\"left\">" + res + "</td><td></td> \n");
							}

		}
		return EVAL_PAGE ;
	}
	
	/**
	 * Escapes the five HTML special characters; for example a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. Null passes through as null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
