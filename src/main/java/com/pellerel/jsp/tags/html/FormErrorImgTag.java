package com.pellerel.jsp.tags.html;

import com.pellerel.util.TFormatter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * The  <code>FormErrorImgTag</code> prints out a link to an image.  The link is
 * a mouse sensitive link that does not print out to the url link.
 *
 */
public class FormErrorImgTag extends MessageTag
{
    String  src = null;

    /**
     * Set the image source for the link
     */
    public void setSrc(String src) {
	this.src = src;
    }

    /**
     * Return the image source to be used in the link
     */
    public String getSrc() {
	return src;
    }

    /**
     * Render the error image link
     */
    public int doStartTag() throws JspException {
	// These are the five Struts message arguments from the tag attributes. They are replaced below
	// when a validation element supplies its own.
	Object[] args = new Object[5];
	args[0] = arg0;
	args[1] = arg1;
	args[2] = arg2;
	args[3] = arg3;
	args[4] = arg4;

	StringBuffer results = new StringBuffer();

	Tag myFormValidationTag = findAncestorWithClass(this, FormValidationTag.class);

	if (myFormValidationTag != null) {
	    FormValidationTag fvt = (FormValidationTag) myFormValidationTag;
	    FormValidationElement fve = fvt.getFormValidationElement();
	    // This expects a non-null element on the ancestor. FormValidationTag only sets it once its
	    // condition has run.
	    setKey(fve.getErrorMessageKey());
	    args = fve.getErrorMessageArgs();
	} else {
	    // Outside a FormValidationTag, the message is looked up under the key "blank".
	    setKey("blank");
	}

	String message = RequestUtils.message(pageContext, bundle, localeKey,
					      key, args);
	// A missing resource is saved as the page exception and rethrown, rather than printing an
	// empty tooltip.
	if (message == null) {
	    JspException e = new JspException(messages.getMessage("message.message",
								  key));
	    RequestUtils.saveException(pageContext, e);
	    throw e;
	}

	// The message goes into a single-quoted JavaScript string inside an attribute, and into an
	// attribute: escaped for each, so its quotes end neither.
	String script = TFormatter.stringReplace(TFormatter.stringReplace(message.toString(), "\\", "\\\\"), "'", "\\'");
	results.append("<A HREF=\"#\" onMouseOver=\"window.status='" + ResponseUtils.filter(script) + "';return true\"");
	results.append(" onMouseOut=\"window.status=' ';return true\">");
	results.append("<IMG border=\"0\" ALT=\"" + ResponseUtils.filter(message.toString()) + "\"");
	results.append(" SRC=\"" + getSrc() + "\"></A>");
	ResponseUtils.write(pageContext, results.toString());

	return SKIP_BODY;
    }
    
}
