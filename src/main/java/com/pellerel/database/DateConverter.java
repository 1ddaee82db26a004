package com.pellerel.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Converts dates to the literal syntax required by the supported databases,
 * selected by database type, and supplies helpers for SQL dates.
 */
public class DateConverter {

  private static SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

  // Getting the values of the months
  private static String getMonth(int i) {

    switch (i) {

      case Calendar.JANUARY : return "JAN";
      case Calendar.FEBRUARY : return "FEB";
      case Calendar.MARCH : return "MAR";
      case Calendar.APRIL : return "APR";
      case Calendar.MAY : return "MAY";
      case Calendar.JUNE : return "JUN";
      case Calendar.JULY : return "JUL";
      case Calendar.AUGUST : return "AUG";
      case Calendar.SEPTEMBER : return "SEP";
      case Calendar.OCTOBER : return "OCT";
      case Calendar.NOVEMBER : return "NOV";
      case Calendar.DECEMBER : return "DEC";
    }
    return null;
  }

  // day of month 1-9 -> 01-09, others unchanged
  private static String formatDayOfMonth(int i) {

    switch (i) {

      case 1 :
        return "01";

      case 2 :
        return "02";

      case 3 :
        return "03";

      case 4 :
        return "04";

      case 5 :
        return "05";

      case 6 :
        return "06";

      case 7 :
        return "07";

      case 8 :
        return "08";

      case 9 :
        return "09";
    }
    return new Integer(i).toString();
  }

  // calendar month 0-11 -> 01-12
  public static String formatMonth(int i) {

    switch (i) {

      case Calendar.JANUARY:
        return "01";
      case Calendar.FEBRUARY:
        return "02";
      case Calendar.MARCH:
        return "03";
      case Calendar.APRIL:
        return "04";
      case Calendar.MAY:
        return "05";
      case Calendar.JUNE:
        return "06";
      case Calendar.JULY:
        return "07";
      case Calendar.AUGUST:
        return "08";
      case Calendar.SEPTEMBER:
        return "09";
      case Calendar.OCTOBER:
        return "10";
      case Calendar.NOVEMBER:
        return "11";
      case Calendar.DECEMBER:
        return "12";
    }
    return null;
  }

  public static String format( Date date, int option) {

    String dateFormat = "MM/dd/yyyy HH:mm:ss";

    SimpleDateFormat sd = new SimpleDateFormat(dateFormat);

    // lets to use Calendar for conversion
    GregorianCalendar c = new GregorianCalendar();
    c.setTime( date );

    // Option 1 gives an Oracle to_date with time, 2 a quoted MM/dd/yyyy HH:mm:ss string, 3
    // 'MMDDYYYY' and 4 'YYYYMMDD'; any other value gives to_date with 'mmddyyyy' and drops the
    // time.
    switch (option) {

      case 1 :
        return "to_date('"+sd.format(date)+"', 'MM/DD/YYYY HH24:MI:SS')";

      case 2 :
        return "'"+sd.format(date)+"'";

      case 3 :
        // For 5 March 2024 this yields '03052024'; the year is not padded, so years below 1000
        // give fewer digits.
        return "'"+formatMonth(c.get(Calendar.MONTH))+formatDayOfMonth(c.get(Calendar.DAY_OF_MONTH))+c.get(Calendar.YEAR)+"'";

      case 4 :
        return "'"+c.get(Calendar.YEAR)+formatMonth(c.get(Calendar.MONTH))+formatDayOfMonth(c.get(Calendar.DAY_OF_MONTH))+"'";

      default :
        return "to_date('"+formatMonth(c.get(Calendar.MONTH))+formatDayOfMonth(c.get(Calendar.DAY_OF_MONTH))+c.get(Calendar.YEAR)+"','mmddyyyy')";
      }
    }

  /**
   * Same option numbers as format, but options 1 and 2 keep only the date part.
   */
  public static String formatShort( Date date, int option) {

    SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy");

    // lets to use Calendar for conversion
    GregorianCalendar c = new GregorianCalendar();
    c.setTime( date );

    String dateString = null;

    switch (option) {

      case 1 :
        dateString = "to_date('"+sd.format(date)+"', 'MM/DD/YYYY')";
        break;

      case 2 :
        dateString = "'"+sd.format(date)+"'";
        break;

      case 3 :
        dateString = "'"+formatMonth(c.get(Calendar.MONTH))+formatDayOfMonth(c.get(Calendar.DAY_OF_MONTH))+c.get(Calendar.YEAR)+"'";
        break;

      case 4 :

        dateString = "'"+c.get(Calendar.YEAR)+formatMonth(c.get(Calendar.MONTH))+formatDayOfMonth(c.get(Calendar.DAY_OF_MONTH))+"'";
        break;

      default :
        dateString = "to_date('"+formatMonth(c.get(Calendar.MONTH))+formatDayOfMonth(c.get(Calendar.DAY_OF_MONTH))+c.get(Calendar.YEAR)+"','mmddyyyy')";
        break;
      }
      return dateString;
    }

  /**
   * Clears the hours, minutes, seconds and milliseconds from a date.
   * @param date date object with hour elements to be trimmed
   * @return date object stripped of time element
   */
  public static Date clearHour(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int dayOfMonth = c.get(Calendar.DATE);
    // clear() is needed because set(y, m, d) leaves the hour, minute, second and millisecond
    // fields untouched; the result is midnight in the default time zone.
    c.clear();
    c.set(year, month, dayOfMonth);
    return c.getTime();
  }

  /**
   * @return today at midnight
   */
  public static Date today() {
    return clearHour(new Date());
  }

  /**
   * Today's SQL date
   */
  public static java.sql.Date todaySQL() {
    return new java.sql.Date(today().getTime());
  }

  /**
    * Returns a java.sql.Date for a date string in MM/dd/yyyy format.
    * "PERMANENT" maps to the infinite date 11/23/2466 and "today" to
    * today's date. Returns null if the string cannot be parsed.
    */
  public static java.sql.Date getDate( String date ) {

    // A null date throws NullPointerException here, before any parsing.
    if (date.equalsIgnoreCase("PERMANENT")) {
      date = "11/23/2466";
    } else if (date.equalsIgnoreCase("today")) {
      return todaySQL();
    }

    // Default date formatter
    formatter.setLenient(false);

    Date tmpDate = null;
    try {
      // the shared formatter parses for one caller at a time
      synchronized (formatter) {
        tmpDate = clearHour(formatter.parse(date));
      }
    } catch( ParseException e ) {
      System.out.println("PARSING EXCEPTION");
      return null;
    }
    return new java.sql.Date(tmpDate.getTime());
  }

  public static String getDateSyntax( TDatabase db ) {
    String dateSysFcn="";
    // Type 1 gives sysdate, 2 getdate(), 3 and 4 today; any other type gives an empty string and
    // an invalid query in getTimestamp.
    switch (db.getType()) {
      case TDatabase.ORACLE:
        dateSysFcn = "sysdate";
        break;
      case TDatabase.MS_SQL:
        dateSysFcn = "getdate()";
        break;
      case TDatabase.INFORMIX:
      case TDatabase.INFORMIX_ONLINE:
        dateSysFcn = "today";
        break;
    }
    return dateSysFcn;
  }

  /**
   * Function wrapper to return java.sql.Date objects relative to the db.
   */
  public static java.sql.Date getDate( TDatabase db ) {
    return getDate(db, null);
  }

  /**
   * Function wrapper to return java.sql.Date objects relative to the db.
   */
  public static java.sql.Date getDate( TDatabase db, TransactionHandle transactionHandle ) {
    java.sql.Date returnVal = null;
    Timestamp nowTimeStamp = getTimestamp( db, transactionHandle );
    if( nowTimeStamp != null ){
      returnVal = new java.sql.Date(nowTimeStamp.getTime());
    }
    return returnVal;
  }

  /**
   * Get the time stamp for the database.
   */
  public static Timestamp getTimestamp( TDatabase db ) {
    return getTimestamp( db, null );
  }

  /**
   * Get the time stamp for the database.
   */
  public static Timestamp getTimestamp( TDatabase db, TransactionHandle transactionHandle ) {
    Timestamp timestamp = null;
    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      connection = (transactionHandle == null) ? db.getConnection() : db.getConnection( transactionHandle );
      statement = connection.createStatement();
      // Type 2 selects without a FROM clause; every other type reads from a one_rec table, which
      // must hold a row or the result is null.
      resultSet = statement.executeQuery( "select " + getDateSyntax(db) + ((db.getType() == TDatabase.MS_SQL) ? "" : " from one_rec ") );
      if (resultSet.next()) {
        timestamp = resultSet.getTimestamp(1);
      }
    } catch( SQLException e ) {
      e.printStackTrace();
    } finally {
      try { if (statement != null) statement.close(); } catch( SQLException e ) { e.printStackTrace(); }
      // A connection of our own is always handed back, even on failure; a transaction's stays
      // with its handle. The result set is left to close with its statement.
      if (transactionHandle == null) db.freeConnection( connection );
    }
    return timestamp;
  }

}
