package com.pellerel.jsp.tags.html;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.html.ButtonTag;

/**
 * The <code>ClearTag</code> handler implements the clear button of the form.
 * It pulls the name of the form from the
 * encolosing formTag and builds a clear method in the html page.
 */

public class ClearTag extends ButtonTag {

    //*********************************************************************
    // Public Methods

    public int doStartTag() throws JspException {
	Tag myFormTag = findAncestorWithClass(this, FormTag.class);

	FormTag formTag = null;

	// When there is no enclosing FormTag, formTag stays null and the getName call below throws a
	// NullPointerException.
	if (myFormTag == null)
	    System.out.println("ClearTag, Could not find the FormTag");
	else
	    formTag = (FormTag) myFormTag;

	String formName = formTag.getName();

	StringBuffer results = new StringBuffer();
	results.append("<script type=\"text/javascript\" language=\"javascript\">\n");
	// The function name embeds the form name, so two forms on one page each get their own clear
	// function. For example, form "edit" produces doClearedit().
	results.append("function doClear" + formName + "() {\n");
	results.append("    for (x = 0; x < document." + formName + ".length; x++) {\n");
	results.append("         if (document." + formName + ".elements[x].type == 'text')\n");
	results.append("             document." + formName + ".elements[x].value = '';\n");
	results.append("         else if (document." + formName + ".elements[x].type == 'checkbox')\n");
	results.append("             document." + formName + ".elements[x].checked = false;\n");
	results.append("         else if (document." + formName + ".elements[x].type == 'select-one')\n");
	// Select boxes are reset to their first option. Other input types, such as radio and hidden,
	// are left untouched.
	results.append("             document." + formName + ".elements[x].selectedIndex = '0';\n");
	results.append("    }\n");
	results.append("}\n");
	results.append("</script>\n");

	// the button calls the generated clear function
	this.setOnclick("javascript:doClear" + formName + "()");
	JspWriter writer = pageContext.getOut();

	try {
	    writer.print(results.toString());
	} catch (IOException e) {
	    throw new JspException("Exception in ClearTag doStartTag():" +
				   e.toString());
	}

	// The script is written before the button markup, so the function is defined by the time the
	// button can be clicked.
	return super.doStartTag();
    }

}
