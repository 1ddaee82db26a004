package com.pellerel.util;

import java.sql.Date;
import java.util.Calendar;

public class CreditCardPreValidator {

	public final static int UNKNOWNCARD = 0;
	public final static int MASTERCARD = 1;
	public final static int VISA = 2;
	public final static int AMERICANEXPRESS = 3;
	public final static int DINERSCLUB = 4;
	public final static int DISCOVER = 5;
	public final static int ENROUTE = 6;
	public final static int JCB = 7;
	public final static int INVALIDCARD = 9999;

	public final static boolean VALID = true;
	public final static boolean NOTVALID = false;

	/** Accepted Cards. */
	private boolean _allowUnknownCards = true;

	/** The String representing the month from the credit card */
	private String _monthString = null;

	/** The String representing the year from the credit card */
	private String _yearString = null;

	/** The accual card number to validate */
	private String _creditCardNumber = "";

	/**
	 * Constructor. As we default to this allowing all carrds all we need is tghe number as String.
	 * @param cardNumberString The Credit CardNumber as a String.
	 */
	public CreditCardPreValidator( String cardNumberString, String month, String year ) {
		// Null arguments throw NullPointerException from trim.
		setCreditCardNumber( cardNumberString.trim() );
		setMonth( month );
		setYear( year );
	}

	/**
	 * Sets the month of the credit card.
	 * This is seperated format so we can use it in a drop down list or
	 * some similar method.
	 */
	public void setMonth( String month ) {
		this._monthString = month.trim();
	}

	/**
	 * Returns the month of the credit card as a String.
	 */
	public String getMonth() {
		return this._monthString;
	}

	/**
	 * Set the year of the credit card.
	 * This is a seperated value so we can use it in drop down lists or
	 * similar methods.
	 */
	public void setYear( String year ) {
		this._yearString = year.trim();
	}

	/**
	 * Return the year of the credit card.
	 */
	public String getYear() {
		return this._yearString;
	}

	/**
	 * Validates the card number and the expiry date.
	 */
	public boolean valid() {
		// The checks short-circuit left to right, so the date is examined only if the number
		// checks pass.
		return lengthTest() && passedModTest() && cardTypeAllowed() && dateIsValid();
	}

	/**
	 * Checks just the cards numbers.
	 */
	public boolean numberIsValid() {
		return lengthTest() && passedModTest() && cardTypeAllowed();
	}

	public boolean isNotValid() {
		return !valid();
	}

	/**
	 * Protected method for validating the cards Acceptance.
	 * @return True if the card type is known or unknown cards are allowed.
	 */
	protected boolean cardTypeAllowed() {
		// Unknown cards are accepted unless setDisallowUnknownCards has been called.
		return (! this.unknownCard()) || this.unknownCardsAllowed();
	}

	/**
	 * Call this to allow any Unknown Card to be accepted.
	 */
	public void allowUnknownCards() {
		this._allowUnknownCards = true;
	}

	/**
	 * Can this card be classed as one we will accept.
	 */
	protected boolean unknownCardsAllowed() {
		return this._allowUnknownCards;
	}

	/**
	 * Is classed as an unknown card.
	 */
	public boolean unknownCard() {
		return UNKNOWNCARD == this.getCardType( this.getCreditCardNumber() );
	}

	/**
	 * Mod 10 (Luhn) check of the card number: from the right, every second digit is doubled
	 * (less 9 when over 9), and the sum of all the digits must be a multiple of 10.
	 * @return True if passed
	 */
	public boolean passedModTest( String cardNumber ) {
		int sum = 0;
		boolean doubleIt = false;
		for ( int i = cardNumber.length() - 1; i >= 0; i-- ) {
			int digit = Character.digit( cardNumber.charAt( i ), 10 );
			if ( digit < 0 ) {
				return false;
			}
			if ( doubleIt ) {
				digit = digit * 2;
				if ( digit > 9 ) {
					digit = digit - 9;
				}
			}
			sum += digit;
			doubleIt = ! doubleIt;
		}
		return ( sum % 10 == 0 );
	}

	/**
	 * Mod 10 check of this card's number.
	 *
	 * @return True if passed
	 */
	public boolean passedModTest() {
		return passedModTest( this.getCreditCardNumber() );
	}

	public boolean failedModTest() {
		return ! this.passedModTest();
	}


	/**
	 *  getCardName - Method for getting the string name of any form of card.
	 *  @return - The completed String containing the card name,
	 */
	public String getCardName( String number ) {
		int cardType = this.getCardType( number );
		String cardName = "unknown";
		switch ( cardType ) {
			case AMERICANEXPRESS: cardName = "American Express"; break;
			case DINERSCLUB: cardName = "Diners Club"; break;
			case DISCOVER: cardName = "Discover"; break;
			case ENROUTE: cardName = "Enroute"; break;
			case JCB: cardName = "JCB"; break;
			case MASTERCARD: cardName = "MasterCard"; break;
			case VISA: cardName = "Visa"; break;
			default: cardName = "Unknown";
		}
		return cardName;
	}

	/**
	 * Returns a string with the name of the type of card
	 * This is based on the card number
	 * @return String
	 */
	public String getCardName() {
		return this.getCardName( this.getCreditCardNumber() );
	}

	/**
	 *  Set the credit card number.
	 *  @param v  Value to assign to the card number
	 */


	public void setCreditCardNumber( String  v ) {
		this._creditCardNumber = v.trim();
	}

	/**
	 *  Get the value of _creditCardNumber.
	 *  @return value of _creditCardNumber.
	 */
	public String getCreditCardNumber() {
		return _creditCardNumber;
	}

	/**
	 *  Works out the cards type from its number prefix and length.
	 *  @return The cards type.
	 */
	protected int getCardType( String cardNumber ) {
		// The prefix tests are tried in order, and the first match wins.
		int cardType = 0;
		// do the tests for card numbers
		if ( (cardNumber.startsWith("4")) &&
				((cardNumber.length() == 13) || (cardNumber.length() == 16)) ) {
			cardType = VISA;
		}
		else if ( (cardNumber.startsWith("6011")) &&
				(cardNumber.length() == 16) ) {
			cardType = DISCOVER;
		}
		else if ( (((cardNumber.startsWith("34")) || (cardNumber.startsWith("37"))) &&
				 (cardNumber.length() == 15)) ) {
			cardType = AMERICANEXPRESS;
		}
		else if ( (((cardNumber.startsWith("51")) || (cardNumber.startsWith("52")) ||
			       (cardNumber.startsWith("53")) || (cardNumber.startsWith("54")) ||
			       (cardNumber.startsWith("55"))) && (cardNumber.length() == 16)) ) {
			cardType = MASTERCARD;
		}
		else if ( (((cardNumber.startsWith("300")) || (cardNumber.startsWith("301")) ||
		          (cardNumber.startsWith("302")) || (cardNumber.startsWith("303")) ||
		          (cardNumber.startsWith("304")) || (cardNumber.startsWith("305")) ||
		          (cardNumber.startsWith("36")) || (cardNumber.startsWith("37"))) &&
	              (cardNumber.length() == 14)) ) {
	         cardType = DINERSCLUB;
		}
		else if ( ((cardNumber.startsWith("2014")) || (cardNumber.startsWith("2149"))) &&
	              (cardNumber.length() == 15) ) {
	        cardType = ENROUTE;
		}
		else if ( ((cardNumber.startsWith("3")) || (cardNumber.startsWith("2131")) ||
	              (cardNumber.startsWith("1800"))) && ((cardNumber.length() == 15) ||
	              (cardNumber.length() == 16)) ) {
	         cardType = JCB;
		}
		else {
			cardType = UNKNOWNCARD;
		}
		return cardType;
	}

	public int getCardType() {
		return this.getCardType( this.getCreditCardNumber() );
	}

	/**
	 * Validates the Length of the card number by checking its the right length.
	 * @return true if the card has the right length else returns false
	 *
	 * @param cardNumber This is a string containing the credit card number to be validated.
	 */
	public boolean lengthTest( String cardNumber ) {
		// Only the length is checked here, not whether the characters are digits.
		return ( cardNumber.length() <= 16 && cardNumber.length() >= 13 );
	}

	/**
	 * Calls the other lenght test.
	 *
	 */
	public boolean lengthTest() {
		return this.lengthTest( this.getCreditCardNumber() );
	}

	public void setDisallowUnknownCards() {
		_allowUnknownCards = false;
	}

	public boolean dateIsValid() {
		int year, month;
		year = month = 0;
		try {
			// A two-digit year has 100 added, then 1900 added at line 1153, so "25" gives 2025.
			year  = (new Integer(this.getYear().trim()).intValue() + 100 );
			month = new Integer(this.getMonth().trim()).intValue();
		}
		catch (NumberFormatException nfe ) {
			// Unparseable input falls back to year 0 and month 0, which gives a date in 1900.
			year = 0;
			month = 0;
		}
		Calendar cardCalendar = Calendar.getInstance();
		// Day 0 makes Calendar roll back to the last day of the previous month. Month is
		// zero-based here. The card is valid through its expiry month.
		cardCalendar.set( (year + 1900), month, 0 );
		Calendar toDayCalendar = Calendar.getInstance();
		return (toDayCalendar.get( Calendar.YEAR ) < cardCalendar.get( Calendar.YEAR )
			|| (toDayCalendar.get( Calendar.YEAR ) == cardCalendar.get( Calendar.YEAR )
			&& toDayCalendar.get(Calendar.MONTH) <= cardCalendar.get( Calendar.MONTH )));
	}

	/**
	 * Return a sql date usings the month and year of the credit card.
	 */
	public Date getDateFromCard() {
		int year, month;
		year = month = 0;
		try {
			year  = (new Integer(this.getYear().trim()).intValue() + 100 );
			month = new Integer(this.getMonth().trim()).intValue();
		}
		catch (NumberFormatException nfe ) {
			year = 0;
			month = 0;
		}
		Calendar cardCalendar = Calendar.getInstance();
		cardCalendar.set( (year + 1900), month, 0 );
		return new Date( cardCalendar.getTime().getTime() );
	}

	/**
	 * Over loaded method for passing in the dates.
	 */
	public Date getDateFromCard( String month, String year ) {
		// This overwrites the stored month and year as a side effect.
		this.setMonth( month );
		this.setYear( year );
		return this.getDateFromCard();
	}

	public boolean dateIsNotValid() {
		return ! this.dateIsValid();
	}
}
