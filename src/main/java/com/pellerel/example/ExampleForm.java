/*
 * Backs a form with a name and a mail address. nameOK passes when the name has a non-blank
 * character, and emailOK passes when MailUtils accepts the address; each failure carries its
 * message key. The two forwards name the page shown after a passing or a failing validation.
 */
package com.pellerel.example;

import com.pellerel.jsp.tags.html.FormValidationStatus;
import com.pellerel.jsp.tags.html.ValidationActionForm;
import com.pellerel.mail.MailUtils;

/**
 * Example form for ValidationAction: a name and a mail address, each with
 * its check (registered by the page's formValidate tags).
 */
public class ExampleForm extends ValidationActionForm {

	private String name;
	private String email;

	public FormValidationStatus nameOK() {
		return new FormValidationStatus(name != null && name.trim().length() > 0, "example.name.required");
	}

	public FormValidationStatus emailOK() {
		boolean valid = false;
		// An exception from the check counts as an invalid address, so emailOK returns a status
		// instead of throwing.
		try {
			valid = MailUtils.validate(email);
		} catch (Exception e) {
			valid = false;
		}
		return new FormValidationStatus(valid, "example.email.invalid", email);
	}

	public String getSuccessForward() {
		return "/examples/valid.jsp";
	}

	public String getErrorForward() {
		return "/examples/form.jsp";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
