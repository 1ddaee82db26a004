package com.pellerel.example;

import com.pellerel.database.Persistent;
import com.pellerel.jsp.tags.html.FormValidationElement;
import com.pellerel.jsp.tags.html.FormValidationStatus;
import com.pellerel.jsp.tags.html.PersistentMaintenanceActionForm;
import com.pellerel.util.CSVList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Example maintenance form over the CURRENCY table, for
 * PersistentMaintenanceAction: the fields of the current Currency, the list
 * a query builds, and the code check. The same class backs the CSV import
 * form (currencyUpload beside currencyForm).
 */
public class CurrencyForm extends PersistentMaintenanceActionForm {

	private Currency currency = new Currency();
	private List currencyList = new ArrayList();

	public CurrencyForm() {
		try {
			// Registers codeOK by reflection. It must stay public and take no arguments, or the
			// form cannot be constructed.
			addFormValidationElement(new FormValidationElement(getClass().getMethod("codeOK", new Class[0])));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * The code is required, at most 10 characters.
	 */
	public FormValidationStatus codeOK() {
		String code = currency.getCode();
		// The length is counted after trimming, so " USD " passes while the stored code keeps its
		// spaces.
		if (code == null || code.trim().length() == 0 || code.trim().length() > 10) {
			return new FormValidationStatus(false, "currency.code.required");
		}
		return new FormValidationStatus(true);
	}

	/**
	 * Makes the Currency with this id the current one.
	 */
	public void setSelectId(String id) throws SQLException {
		// Reads the whole table and compares ids as strings. An id that matches no row leaves the
		// current Currency unchanged.
		List found = new Currency().get();
		for (int i = 0; i < found.size(); i++) {
			Currency c = (Currency) found.get(i);
			if (c.getId().toString().equals(id)) {
				currency = c;
			}
		}
	}

	/**
	 * One CSV import line: the code is the first field and the description the second. The
	 * Currency is always new, so saving it inserts a row.
	 */
	public void makeNewPersistentObject(String csvRecord) {
		CSVList tokens = new CSVList(csvRecord);
		currency = new Currency();
		currency.setCode(tokens.get(0));
		currency.setDescription(tokens.get(1));
	}

	public Persistent getPersistentObject() {
		return currency;
	}

	/**
	 * A fresh transient Currency, so the next save inserts rather than updating the last one
	 * edited.
	 */
	public void reset() {
		currency = new Currency();
	}

	public void buildList() throws SQLException {
		currencyList = new Currency().get();
	}

	public List getCurrencyList() {
		return currencyList;
	}

	public String getCode() {
		return currency.getCode();
	}

	public void setCode(String code) {
		currency.setCode(code);
	}

	public String getDescription() {
		return currency.getDescription();
	}

	public void setDescription(String description) {
		currency.setDescription(description);
	}

	public String getSuccessForward() {
		return "/te/currency.jsp";
	}

	public String getErrorForward() {
		return "/te/currency.jsp";
	}
}
