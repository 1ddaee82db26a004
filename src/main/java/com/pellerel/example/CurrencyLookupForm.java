package com.pellerel.example;

import com.pellerel.jsp.tags.html.LookupActionForm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Example lookup form for LookupAction: the currencies a lookup window
 * offers.
 */
public class CurrencyLookupForm extends LookupActionForm {

	private List currencyList = new ArrayList();

	/**
	 * Every stored currency in code order, replacing the previous list.
	 */
	public void buildList() throws SQLException {
		currencyList = new Currency().get();
	}

	public List getCurrencyList() {
		return currencyList;
	}

	public String getForward() {
		return "/examples/lookupresults.jsp";
	}
}
