/*
 * Static helpers turn times, dates, durations, percentages and currency amounts into display text
 * and read them back. They also offer text tests, padding, line wrapping and a scheme that folds a
 * number's sign into its last character. The locale-dependent methods keep one formatter per
 * Locale in four private static Hashtables, filled lazily on first use and never cleared, so later
 * calls for the same locale reuse the same object. getCurrency and currencyToNumber share one
 * cache, and getFormattedDate and stringToDate share the short date cache, so text one writes is
 * read with the same format by the other. getSQLTime reads the strings getFormattedTime writes,
 * and no call order is required since every member is static.
 */
package com.pellerel.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class TFormatter
{
  /**
   * Currency formatters keyed by Locale, used both for formatting in getCurrency and for parsing
   * in currencyToNumber.
   */
  private static Hashtable _numberFormats = new Hashtable();
  /**
   * Short-style date formats keyed by Locale; getFormattedDate and stringToDate both read and fill
   * it.
   */
  private static Hashtable _dateFormats = new Hashtable();
  /**
   * Month-year formats keyed by Locale, each derived once from that locale's short pattern in
   * getFormattedMonthYearDate.
   */
  private static Hashtable _dateFormatsMonthYear = new Hashtable();
  /**
   * Medium-style time formats keyed by Locale, filled by getFormattedTime(Date, Locale).
   */
  private static Hashtable _timeFormats = new Hashtable();

  /**
   * Format codes for getFormattedDuration; any value other than SECONDS, WHOLEMINUTES or
   * MINUTES_WITH_COMMAS is shown as decimal minutes, as MINUTES is.
   */
  public static final int MINUTES = 0;
  public static final int SECONDS = 1;
  public static final int WHOLEMINUTES = 2;
  public static final int MINUTES_WITH_COMMAS = 3;

  /**
   * Clock styles for getFormattedTime(String, int): STANDARD gives a 12-hour clock with an A.M. or
   * P.M. suffix, and any other value keeps the hours as given with no suffix.
   */
  public static final int MILITARY = 0;
  public static final int STANDARD = 1;
  
  /**
   * Separators parseDate looks for; a dash is searched for before a slash.
   */
  private final static char DASH = '-';
  private final static char SLASH = '/';

  /**
   * Justification codes for zeroFill: only LEFT is tested, so RIGHT and any other value put the
   * zeros in front.
   */
  public static final int LEFT = 0;
  public static final int RIGHT = 1;

  /**
   * Returns the full stack trace text of t. The PrintWriter is built with autoflush so each
   * println inside printStackTrace pushes its text through to the byte buffer; without it the
   * writer could still hold the trace when toString reads the stream. The bytes are decoded with
   * the platform default charset.
   */
  public static String getErrorString( Throwable t )
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    t.printStackTrace( new PrintWriter( os, true ) );
    return os.toString();
  }

  /**
   * Expects time as HHmm or HHmmss digits and does not check the length: one to three characters,
   * or exactly five, make substring throw. With STANDARD, "1530" gives "03:30:00 P.M.", "1200"
   * gives "12:00:00 P.M.", "0030" gives "00:30:00 A.M." and "2400" gives "12:00:00 A.M.", since
   * hour 24 keeps the A.M. suffix but is still reduced by twelve. Any other tFormat keeps the
   * hours, as "15:30:00". Null or empty input gives null.
   */
  public static String getFormattedTime( String time, int tFormat )
  {
    if( null == time ) return null;
    if( time.equals( "" ) ) return null;
    String hrs = time.substring( 0, 2 );
    String min = time.substring( 2, 4 );
    String ampmS = null;
    String sec;

    if( time.length() > 4 )
    {
      sec = time.substring( 4, 6 );
    }
    else
    {
      sec = "00";
    }

    if( tFormat == STANDARD )
    {
      ampmS = " A.M.";
      // Only the 12-hour path parses the hour, so only it throws NumberFormatException when the
      // first two characters are not a number.
      int ih = Integer.parseInt( hrs );
      if( ih > 11 )
      {
        if( ih != 24 )
        {
          ampmS = " P.M.";
        }
        if( ih > 12 )
        {
          ih -= 12;
        }
      }
      // Rebuilds a two-digit hour after the shift, so hour 15 becomes "03".
      hrs = ih + "";
      if( ih < 10 )
      {
        hrs = "0" + hrs;
      }
    }
    else
    {
      ampmS = "";
    }

    return hrs + ":" + min + ":" + sec + ampmS;
  }


  /**
   * Chooses the 12-hour STANDARD style only for English in the United States and the 24-hour
   * MILITARY style for every other locale. Unlike the Date overload, loc is used before any null
   * check, so callers must pass a locale.
   */
  public static String getFormattedTime( String time, Locale loc )
  {

    if( loc.getLanguage().equals( "en" ) && loc.getCountry().equals( "US" ) )
    {
      return ( TFormatter.getFormattedTime( time, TFormatter.STANDARD ) );
    }
    else
    {
      return ( TFormatter.getFormattedTime( time, TFormatter.MILITARY ) );
    }
  }


  /**
   * Formats with the locale's medium time style, using the default locale when loc is null; the
   * formatter is built once per locale and kept in _timeFormats. A null time gives null.
   */
  public static String getFormattedTime( Date time, Locale loc )
  {

    if( null == time )
    {
      return null;
    }
    if( null == loc )
    {
      loc = Locale.getDefault();
    }
    DateFormat df = ( DateFormat )_timeFormats.get( loc );
    if( df == null )
    {
      df = DateFormat.getTimeInstance( DateFormat.MEDIUM, loc );
      _timeFormats.put( loc, df );
    }


    return df.format( time );
  }


  /**
   * Takes rt as a fraction and shows it as a percent: it is multiplied by 100, written with seven
   * decimals, zeros past the second decimal are trimmed and "%" is appended, so 0.125 becomes
   * "12.5000000" and then "12.50%". loc is not used. If formatting throws, the trace is printed
   * and the plain double text plus "%" is returned instead.
   */
  public static String getFormattedPercentage( double rt, Locale loc )
  {
    StringBuffer buffer = new StringBuffer();
    StringBuffer myfmt;
    try
    {

      // the point is the one removeExcessiveTrailingZeros looks for, whatever the default locale
      DecimalFormat df = new DecimalFormat( "##0.0000000", new java.text.DecimalFormatSymbols( Locale.US ) );
      // With a buffer and FieldPosition passed in, format returns that same StringBuffer, which
      // the trimming step then edits in place.
      myfmt = df.format( rt * 100., buffer, new FieldPosition( 0 ) );

      removeExcessiveTrailingZeros( myfmt );

      myfmt.append( "%" );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      myfmt = new StringBuffer( ( ( rt*100 ) + "%" ) );
    }
    return myfmt.toString();
  }


  /**
   * Deletes zeros from the end of buff in place, walking left; num is the index of the decimal
   * point, so the bound j > num + 2 is what protects the point and the first two decimals.
   * "12.5000000" loses five zeros and becomes "12.50", while "12.3040000" becomes "12.304" with
   * its inner zero kept.
   */
  private static void removeExcessiveTrailingZeros( StringBuffer buff )
    {
      int maxSize = buff.length();
      int num = buff.toString().indexOf( "." );
      boolean found = false;

      // keeps at least two decimal places; stops at the first non-zero digit
      for( int j = maxSize - 1; ( j > ( num + 2 ) ) && !found; j-- )
      {
        if( buff.charAt( j ) == '0' )
        {
          // Deleting at j only shifts characters to the right of j, which were already handled, so
          // the next j still points at the next candidate.
          buff.deleteCharAt( j );
        }
        else
        {
          found = true;
        }
      }

    }

   /**
    * Tries a plain number first, so "0.15" gives 0.15 and "15" gives 15.0; only text that fails is
    * read with the locale's percent format, where "15%" gives 0.15 in a US locale. A bare number
    * is thus returned as written while one with a percent sign is divided by 100. Text neither
    * path reads gives 0, the same as a zero rate.
    */
   public static double percentageToDouble( String rate, Locale loc )
    {
      double percent = 0;
      try
      {
        percent = Double.parseDouble( rate );
      }
      catch( NumberFormatException nfe )
      {
        if( null == loc )
        {
          loc = Locale.getDefault();
        }
        //not a plain number, so parse it as a percentage in the given locale
        NumberFormat pf = NumberFormat.getPercentInstance( loc );
        try
        {
          percent = ( pf.parse( rate ) ).doubleValue();
        }
        catch( Exception ex )
        {
          percent = 0;
        }
      }

      return percent;
    }
  /**
   * Turns a count of seconds, given as text, into display text. SECONDS returns the input without
   * parsing it. The other codes divide by 60 to one decimal, rounding away from zero, so 125
   * seconds gives "2.1". WHOLEMINUTES first raises the seconds to the next full minute, so 125
   * becomes 180 and then "3.0". MINUTES_WITH_COMMAS groups the whole minutes, so 75000 seconds
   * gives "1,250.0". Non-numeric text makes parseDouble throw.
   */
  public static String getFormattedDuration( String seconds, int _tFormat )
  {
    String _tDisp = "";

    double dur = 0;
    if( _tFormat == SECONDS )
    {
      //duration is displayed in seconds
      _tDisp = seconds;
    }
    else
    {
      dur = Double.parseDouble( seconds );
      if( _tFormat == WHOLEMINUTES )
      {
        // The remainder keeps any fraction: 90.5 seconds leaves 30.5, and subtracting it before
        // adding 60 lands exactly on 120.
        double remainder = dur % 60;
        if( remainder > 0 )
        {
          //round the time up to the next minute
          dur = dur - remainder + 60;
        }
      }
      // new BigDecimal(dur) takes the double's exact binary value, and ROUND_UP turns any leftover
      // fraction into a full tenth of a minute.
      BigDecimal mintime = ( ( new BigDecimal( dur ) ).divide( ( new BigDecimal( 60.0 ) ), 1, BigDecimal.ROUND_UP ) );
      _tDisp = mintime + "";
      if( _tFormat == MINUTES_WITH_COMMAS )
      {
        //we want a ',' every third digit of the whole minutes
        //first split off the '.' and the decimal digit after it
        StringBuffer num = new StringBuffer( _tDisp.substring( ( _tDisp.length() - 2 ) ) );
        _tDisp = _tDisp.substring( 0, _tDisp.length() - 2 );
        //now add ',' every third place
        int maxLength = _tDisp.length();
        // Each branch handles one more group of three digits: up to 3 digits gets no comma, 4 to 6
        // one, 7 to 9 two and 10 to 12 three; "1250" becomes "1", ",", "250" in front of ".0".
        if( maxLength <=3 )
        {
          //stick the whole thing in num (its all in the hundreds)
          num.insert( 0, _tDisp );
        }
        else if( maxLength > 3 && maxLength < 7 )
        {
          //its in the thousands try and stick it the front of num with a comma

          num.insert( 0, _tDisp.substring( ( maxLength - 3 ) ) );
          num.insert( 0, "," );
          num.insert( 0, _tDisp.substring( 0, ( maxLength - 3 ) ) );
        }
        else if( maxLength > 6 && maxLength < 10 )
        {
          //millions
          num.insert( 0, _tDisp.substring( ( maxLength - 3 ) ) );
          num.insert( 0, "," );
          num.insert( 0, _tDisp.substring( ( maxLength - 6 ), ( maxLength - 3 ) ) );
          num.insert( 0, "," );
          num.insert( 0, _tDisp.substring( 0, ( maxLength - 6 ) ) );
        }
        else if( maxLength > 9 && maxLength < 13 )
        {
          //billions
          num.insert( 0, _tDisp.substring( ( maxLength - 3 ) ) );
          num.insert( 0, "," );

          num.insert( 0, _tDisp.substring( ( maxLength - 6 ), ( maxLength - 3 ) ) );
          num.insert( 0, "," );
          num.insert( 0, _tDisp.substring( ( maxLength - 9 ), ( maxLength - 6 ) ) );
          num.insert( 0, "," );
          num.insert( 0, _tDisp.substring( 0, ( maxLength - 9 ) ) );
        }
        _tDisp = num.toString();
      }
    }
    return _tDisp;
  }

	/**
	 * Formats in the locale's short date style, using the default locale when loc is null; the
	 * formatter is cached in _dateFormats, the same cache stringToDate parses with.
	 */
	public static String getFormattedDate(Date date, Locale loc)
	{
		if (null == loc)
		{
			loc = Locale.getDefault();
		}
		DateFormat df = (DateFormat) _dateFormats.get(loc);
		if (df == null)
		{
			df = DateFormat.getDateInstance(DateFormat.SHORT, loc);
			_dateFormats.put(loc, df);
		}
		return df.format(date);
	}
	/**
	 * Builds a fresh SimpleDateFormat for pattern on each call, in the default locale, and returns
	 * an empty string rather than null when date or pattern is null.
	 */
	public static String getFormattedDate(Date date, String pattern)
	{
		String result = "";
		if(date !=null && pattern!=null)
		{
			SimpleDateFormat sd = new SimpleDateFormat(pattern);
			result = sd.format(date);
		}
		return result;
	}
	/**
	 * Shows only month and year by cutting the day field out of the locale's short date pattern.
	 * The run of 'd' letters is removed along with one neighbouring separator: the one after it
	 * when it starts the pattern, otherwise the one before it. A short pattern "M/d/yy" gives "M"
	 * plus "/yy", that is "M/yy"; "dd.MM.yy" gives "MM.yy" and "yy/MM/dd" gives "yy/MM". The
	 * result is cached per locale.
	 */
	public static String getFormattedMonthYearDate(Date date, Locale loc)
	{
		if (loc == null)
		{
			loc = Locale.getDefault();
		}
		DateFormat df = (DateFormat) _dateFormatsMonthYear.get(loc);
		if (df == null)
		{
			// The cast assumes getDateInstance returns a SimpleDateFormat, whose pattern text is
			// needed here.
			String formatPattern = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, loc)).toPattern();
			StringBuffer dayPart = new StringBuffer();
			// If the pattern has no 'd', position is -1 and the loop's first charAt(-1) throws, so
			// the short pattern must contain a day field.
			int position = formatPattern.indexOf('d');
			for (int loc2 = position; loc2 < formatPattern.length() && formatPattern.charAt(loc2)=='d'; loc2++)
				dayPart.append('d');
			String monthYearPattern;
			if (position == 0)
			{
				monthYearPattern = formatPattern.substring(dayPart.toString().length() + 1,formatPattern.length());
			}
			else if (position + dayPart.toString().length() == formatPattern.length())
			{
				monthYearPattern = formatPattern.substring(0,position-1);
			}
			else
				monthYearPattern = formatPattern.substring(0,position-1) + formatPattern.substring(position + dayPart.toString().length(),formatPattern.length());
			df = new SimpleDateFormat(monthYearPattern, loc);
			_dateFormatsMonthYear.put(loc,df);
		}
		return df.format(date);
	}
	/**
	 * Formats num as money in the locale's currency style through its double value, so a
	 * BigDecimal with more precision than a double is rounded first. Null num gives null; null loc
	 * means the default locale.
	 */
	public static String getCurrency(Number num, Locale loc)
	{
		if (null == num)
		{
			return null;
		}
		if (null == loc)
		{
			loc = Locale.getDefault();
		}
		NumberFormat nf = (NumberFormat) _numberFormats.get(loc);
		if (nf == null)
		{
			nf = NumberFormat.getCurrencyInstance(loc);
			_numberFormats.put(loc, nf);
		}
		return nf.format(num.doubleValue());
	}
	/**
	 * Reads a plain number first and returns it as a Double, so "1234.5" never touches the locale.
	 * Other text goes through the locale's cached currency format, where "$1,234.50" in a US
	 * locale gives 1234.5; text that format rejects gives null.
	 */
	public static Number currencyToNumber(String sNum, Locale loc)
	{
		if (null == sNum)
		{
			return null;
		}
		if (null == loc)
		{
			loc = Locale.getDefault();
		}
		try
		{
			double amt = Double.parseDouble(sNum);
			return new Double(amt);
		}
		catch (NumberFormatException nfe)
		{
			NumberFormat nf = (NumberFormat) _numberFormats.get(loc);
			if (nf == null)
			{
				nf = NumberFormat.getCurrencyInstance(loc);
				_numberFormats.put(loc, nf);
			}
			try
			{
				return nf.parse(sNum);
			}
			catch (ParseException pe)
			{
				return null;
			}
		}
	}
	public static String dateToString(Date sd, Locale loc)
	{
		return (getFormattedDate(sd, loc));
	}
	public static Date parseDate(String sDate) throws ParseException
	{
		// Uses the default locale to choose between month-day-year and year-month-day order.
		return (parseDate(sDate, Locale.getDefault()));
	}
	/**
	 * Picks the separator from the text: a dash anywhere wins over a slash, and text with neither
	 * gives null instead of throwing. The character at the found index is passed on, so
	 * slashPosition may hold a dash's index.
	 */
	public static Date parseDate(String sDate, Locale loc) throws ParseException
	{
		int slashPosition = sDate.indexOf(DASH);
		if (slashPosition == -1)
		{
			slashPosition = sDate.indexOf(SLASH);
		}
		if (slashPosition == -1)
		{
			return null;
		}
		else
		{
			return parseDate(sDate, loc, sDate.charAt(slashPosition));
		}
	}
	/**
	 * US and Canada read month, day, year, with the four-letter year pattern when exactly four
	 * characters follow the last separator, as in "MM/dd/yyyy"; every other locale reads year,
	 * month, day. The patterns use only numeric fields, so the formatter's own default locale does
	 * not change the result.
	 */
	public static Date parseDate(String sDate, Locale loc, char slash) throws ParseException
	{
		SimpleDateFormat format = null;
		String century = "yy";
		if (!loc.equals(Locale.US) && !loc.equals(Locale.CANADA))
		{
			if( sDate.indexOf(slash) == 3 )
				century = "yyyy";
			format = new SimpleDateFormat(century + slash + "MM" + slash + "dd");
		}
		else
		{
			if (sDate.length() - (sDate.lastIndexOf(slash)) - 1 == 4)
				century = "yyyy";
			format = new SimpleDateFormat("MM" + slash + "dd" + slash + century);
		}
		return (format.parse(sDate));
	}
	/**
	 * Returns null both for a null argument and for text that does not match pattern; the parse
	 * message goes to standard output and is not thrown. Each call builds its own SimpleDateFormat
	 * in the default locale.
	 */
	public static Date parseDate(String dateString, String pattern) {
	    Date result = null;
	    if (dateString != null && pattern != null) {
	      SimpleDateFormat sd = new SimpleDateFormat(pattern);
	      try {
	        result = sd.parse(dateString);
	      }
	      catch (ParseException pe) {
	        //dateString is not in proper format so return null      	
	    	System.out.println(pe.getMessage());
	      }
	    }
	    return result;
	  }
	  /**
	   *@param sDate String
	   *@param loc Locale
	   *@return Date converted from sDate
	   */
	  public static Date stringToDate(String sDate, Locale loc)
	  {
	    // Null text returns null before any formatter is looked up.
	    if (null == sDate)
	    {
	      return null;
	    }
	    if (null == loc)
	    {
	      loc = Locale.getDefault();
	    }
	    // Shares the short-style cache with getFormattedDate, so text that method wrote for a
	    // locale reads back here with the same format.
	    DateFormat df = (DateFormat) _dateFormats.get(loc);
	    if (df == null)
	    {
	      df = DateFormat.getDateInstance(DateFormat.SHORT, loc);
	      _dateFormats.put(loc, df);
	    }
	    try
	    {
	      // DateFormat.parse only needs the start of the text to match and ignores what follows; a
	      // start it cannot read raises ParseException, turned into null below.
	      return df.parse(sDate);
	    }
	    catch (ParseException pe)
	    {
	      return null;
	    }
	  }
	  /**
	   *@param sDate String
	   *@param loc Locale
	   *@return Date converted from sDate
	   */
	  public static Date stringToLongDateFormat(String sDate, Locale loc)
	  {
	    // Null text returns null before the formatter is built.
	    if (null == sDate)
	    {
	      return null;
	    }
	    if (null == loc)
	    {
	      loc = Locale.getDefault();
	    }
	    //not cached: _dateFormats holds the short date formats
	    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, loc);
	    try
	    {
	      // Text that does not start with a long-style date for loc, such as a short numeric form,
	      // raises ParseException and gives null.
	      return df.parse(sDate);
	    }
	    catch (ParseException pe)
	    {
	      return null;
	    }
	  }

  /**
   * replaces in the first string all occurances of it's second parameter with it's third parameter
   * ie: "mmast" with "m","e" would be "eeast"
   * @param original String - untouched string
   * @param toReplace - string to search for and replace
   * @param replaceWith - string to put in place of "toReplace"
   * @return a string with all instances of "toReplace" replaced with "replaceWith"
   */
public static String stringReplace(String original, String toReplace, String replaceWith ) {
    String outString = original;
    int search = 0;

    // Null or empty original is returned as it is, before toReplace or replaceWith are used.
    if ( (original != null) && (!original.equals( "" ) ) )
    {
      int end = toReplace.length();
      int len = replaceWith.length();
      search = outString.indexOf( toReplace );
      while ( (search != -1 ) && (search < outString.length()) )
      {
        outString = ( new StringBuffer( outString.substring( 0, search )).append( replaceWith ).append( outString.substring( (search + end), outString.length() ) ) ).toString();
        // Each search resumes just past the inserted text, at search + len, so a replaceWith that
        // contains toReplace is not replaced again: "a" to "ab" in "aa" gives "abab".
        search = outString.indexOf( toReplace, (search + len) );
      }
    }
    return outString;
  }

  /**
   * Integer division drops any part of a second, so 59999 milliseconds gives "00:00:59".
   */
  public static String getHMSfromMillis(long timeInMillis) 
  {
	  return getHMSfromSeconds(timeInMillis / 1000L);
  }
  
  /**
   * Splits seconds into hours, minutes and seconds, each padded to at least two digits: 3725
   * seconds gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so "01:02:05". Hours are
   * not wrapped at 24, so 360000 seconds gives "100:00:00".
   */
  public static String getHMSfromSeconds(long timeInSeconds) 
  {
	  String rval = null;
	  long nsecsTmp = 0;
	  long minutes = 0;
	  StringBuffer sec = null;
	  StringBuffer min = null;
	  StringBuffer hr = null;
	  long hours = 0;

	  nsecsTmp = timeInSeconds;

	  //compute minutes
      if (nsecsTmp > 59){
          minutes = nsecsTmp / 60;
          nsecsTmp %= 60;
      }

      //compute hours
      if (minutes > 59){
          hours = minutes / 60;
          minutes %= 60;
      }

      //set string for seconds/mins/hours 0 padded
      if (nsecsTmp < 10)
          sec = new StringBuffer("0").append(Long.toString(nsecsTmp));
      else
          sec = new StringBuffer(Long.toString(nsecsTmp)) ;

      if (minutes < 10)
          min = new StringBuffer("0").append(Long.toString(minutes));
      else
          min = new StringBuffer(Long.toString(minutes));

      if (hours < 10)
          hr = new StringBuffer("0").append(Long.toString(hours));
      else
          hr = new StringBuffer(Long.toString(hours));
      
      rval = new StringBuffer(hr.toString()).append(":").append(min.toString()).append(":").append(sec.toString()).toString();

      return rval;

  }


  /**
   * Turns a display time into HHmmss digits on a 24-hour clock. Colons, spaces and dots are
   * removed first, so "03:45:00 P.M." from getFormattedTime becomes "034500PM"; the marker is then
   * taken out and remembered, giving "154500". "3:45 PM" becomes "345", gains a leading zero, and
   * also ends as "154500". Null or empty input gives null.
   */
  public static String getSQLTime(String time)
  {
    if( null == time ) return null;
    if( time.equals( "" ) ) return null;
    boolean ampm = false;
    boolean am = false;
    StringBuffer sb = null;
    time = stringReplace( time, ":", "" );
    time = stringReplace( time, " ", "" );
    // Dots must be removed before the marker search, otherwise "A.M." would not match "AM".
    time = stringReplace( time, ".", "" );
    time = time.toUpperCase().trim();
    if( time.indexOf( "AM" ) > -1 )
    {
      time = stringReplace( time, "AM", "" );
      ampm = true;
      am = true;
    }
    else if( time.indexOf( "PM" ) > -1 )
    {
      ampm = true;
      time = stringReplace( time, "PM", "" );
    }
    // An odd digit count means a one-digit hour, as in "945"; the added zero lines the hour up
    // with the fixed two-character slices below.
    if( ( time.length() % 2 ) == 1 )
    {
      time = "0" + time;
    }
    // After padding the length is even, so only input with fewer than four digits makes substring
    // throw.
    String hrs = time.substring( 0, 2 );
    String min = time.substring( 2, 4 );

    String sec;
    if( time.length() > 4 )
    {
      sec = time.substring( 4, 6 );
    }
    else
    {
      sec = "00";
    }
    if( ampm )
    {
      int ih = Integer.parseInt( hrs );
      // 12 AM becomes midnight, "00". A PM hour up to 11 has 12 added. An AM hour up to 11 and
      // 12 PM are left as they are.
      if( ( am ) && ( ih == 12 ) )
      {
        hrs = "00";
      }
      else if( !am && ih <= 11 )
      {
        ih += 12;
        // ih is 12 to 23 here, so the hour string is always two digits.
        hrs = ih + "";
      }
    }
    // Characters past the sixth are dropped by the slices above, and no separators are put in the
    // result.
    sb = new StringBuffer( hrs ).append( min ).append( sec );
    return sb.toString();
  }



 //*******************************************************************************************************************
  //*																Static Textual Utility methods
  //*******************************************************************************************************************
  //*******************************************************************************************************************
  //*******************************************************************************************************************
  //*******************************************************************************************************************
  public static boolean isNumeric( String str )
  {
    //return true if only digits, ',' and '.', false otherwise
    boolean isnum = true;

    // Only single characters are checked, not the form: "1,2.3.4" passes while "-5" and "+5" fail,
    // and null or empty gives false.
    if( ( str != null ) && ( str.length() != 0 ) )
    {
      for( int x = 0; x < str.length(); x++ )
      {
        if( ( ! Character.isDigit( str.charAt( x ) ) )&&  ( ( str.charAt(x) != ',' ) && ( str.charAt(x) != '.'))  )
        {
          isnum = false;
        }
      }
    }
    else
    {
      isnum = false;
    }
    return isnum;
  }


  /**
   * Character.isLetter accepts letters of any script, so accented and non-Latin letters pass;
   * digits and spaces fail, as do null and empty.
   */
  public static boolean isAlphabetic( String str )
  {
    //return true if all alphabetic, false otherwise
    boolean isalpha = true;

    if( ( str != null ) && ( str.length() != 0 ) )
    {
      for( int x = 0; x < str.length(); x++ )
      {
        if( !Character.isLetter( str.charAt( x ) ) )
        {
          isalpha = false;
        }
      }
    }
    else
    {
      isalpha = false;
    }
    return isalpha;
  }


  /**
   * Letters and digits of any script pass; punctuation and spaces fail, and null or empty gives
   * false.
   */
  public static boolean isAlphanumeric( String str )
  {
    //return true if all alphanumeric, false otherwise
    boolean isalphanum = true;

    if( ( str != null ) && ( str.length() != 0 ) )
    {
      for( int x = 0; x < str.length(); x++ )
      {
        if( !Character.isLetterOrDigit( str.charAt( x ) ) )
        {
          isalphanum = false;
        }
      }
    }
    else
    {
      isalphanum = false;
    }
    return isalphanum;
  }

/**
 * Quick and dirty determination if the string should be treated as text or not.
 * If more than 25% of the chars are non-printable, it's binary.
 *
 */
public static boolean isText( String str )
{
  // Trimming drops leading and trailing characters at or below space, control characters among
  // them, so only inner ones are counted.
  if( (str == null) || (str.trim().length() == 0) )
  {
    return false;
  }
  else
  {
    str = str.trim();
  }


  int slen = str.length();
  // mislen is a quarter of the length rounded down and the test is strictly greater: in 8
  // characters a third control character fails it, and in 3 characters a single one does.
  int mislen = slen / 4;
  int misses = 0;

  for( int i=0; i < slen; i++ )
  {
    if( Character.isISOControl(str.charAt(i)) )
    {
      misses++;

      if( misses > mislen )  // 25% missed... qualifies as binary
      {
        return false;
      }
    }
  }

  return true;
}

/**
 * Counts bytes outside 32 to 126, other than 7, 10 and 13, as misses, with the same quarter limit
 * as the String overload but no trimming. Java bytes are signed, so any value from 128 up reads as
 * negative and counts as a miss. An empty array is not text.
 */
public static boolean isText(byte[] in)
{
	if(in.length ==0)
		return false;
	int slen = in.length;
    int mislen = slen / 4;
    int misses = 0;
    for(int i =0;i<slen;i++)
    {
    	if(!((in[i]>=32 && in[i]<=126)||in[i]==7||in[i]==10||in[i]==13))
    	{
    		misses++;
    		if(misses>mislen)
    		{
    			return false;
    		}
    			
    	}
    }
    return true;
}

  /**
   * True only for text Integer.parseInt accepts, so values outside the int range, decimals and
   * surrounding spaces give false; null also gives false, since parseInt reports it with
   * NumberFormatException.
   */
  public static boolean isInteger( String str )
  {
    //return true if integer, false otherwise
    boolean isint = true;
    try
    {
      Integer.parseInt( str );
    }
    catch( NumberFormatException e )
    {
      isint = false;
    }
    return isint;
  }


  /**
   * Float.parseFloat also accepts exponent forms such as "1e5", a trailing f or d and surrounding
   * whitespace, so these count as floats, as do plain integers.
   */
  public static boolean isFloat( String str )
  {
    //return true if float or double, false otherwise
    boolean isfloat = true;
    try
    {
      Float.parseFloat( str );
    }
    catch( NumberFormatException e )
    {
      isfloat = false;
    }
    return isfloat;
  }


  /**
   * Keeps only characters Character.isDigit accepts, which includes digits of other scripts; null
   * or empty input is returned as it is.
   */
  public static String stripNonNumerics( String str )
  {
    // takes out all non-numeric characters from the string.
    String res = "";
    if( ( str != null ) && ( str.length() != 0 ) )
    {
      for( int x = 0; x < str.length(); x++ )
      {
        if( Character.isDigit( str.charAt( x ) ) )
        {
          res += str.charAt( x );
        }
      }
    }
    else
    {
      res = str;
    }
    return res;
  }


  /**
   * Pads the decimal text of num with '0' until it reaches length: LEFT appends the zeros and any
   * other justify prepends them, so (42, 5, RIGHT) gives "00042" and (42, 5, LEFT) gives "42000".
   * A number already at or past length is returned whole.
   */
  public static String zeroFill( long num, int length, int justify )
	{

		String zeroStr = Long.toString( num );

		while( zeroStr.length() < length )
		{
			if( justify != LEFT )
			{
				zeroStr = "0" +zeroStr;
			}
			else
			{
				zeroStr +=  "0";
			}
		}
		return zeroStr;
	}

  /**
   * Wraps text so no output line is longer than maxLen. Each entry of the list returned for the
   * "\n" delimiter has carriage returns and tabs removed and is wrapped on its own, and each
   * output line ends with a newline. With maxLen 10, "hello world again" becomes "hello \nworld
   * \nagain\n", the space staying at the end of the line it closes.
   */
  public static String lineParse( String inBuff,
                                    int maxLen )
    {
      String outBuffer = "";
      if( inBuff == null )
      {
        inBuff = "";
      }
      //get list of all lines in the input buffer
      List lines = TStringTokenizer.getList( inBuff, "\n" );
      for( int i = 0; i < lines.size(); i++ )
      {
        //take out the returns and the tabs
        String linePart = stringReplace( stringReplace( ( String )lines.get( i ), "\r", "" ), "\t", "" );
        Debugger.debug( 4, "TFormatter.lineParse(): ", "Line: " + linePart + " length: " + linePart.length() );

        // maxLen must be at least 1: at 0 chopped is empty and charAt(maxLen - 1) throws.
        while( linePart.length() > maxLen )
        {
          String chopped = linePart.substring( 0, maxLen );
          int endOfLine = maxLen;
          //unless it already ends in a space or comma, break after the last space
          if( ( chopped.charAt( maxLen - 1 )!= ' ' )&&( chopped.charAt( maxLen - 1 )!= ','  ))
          {
            endOfLine = chopped.lastIndexOf( ' ' ) + 1;
            // An endOfLine of 0 means lastIndexOf found no space and gave -1; breaking there would
            // emit an empty line and leave linePart unchanged, so the loop would never end.
            if( ( endOfLine >= maxLen ) || ( endOfLine == 0 ) )
            {
              //no spaces towards the end of line
              //lets find a comma
              endOfLine = chopped.lastIndexOf( ',' ) + 1;
              if( ( endOfLine >= maxLen ) || ( endOfLine == 0 ) )
              {
                //theres no commas or spaces
                //just chop up the line at maxLen
                endOfLine = maxLen;
              }
            }
          }
          //carry the part after the break over to the rest of the line
          linePart = chopped.substring( endOfLine, maxLen ) + linePart.substring( maxLen, linePart.length() );
          outBuffer += ( chopped.substring( 0, endOfLine ) + '\n' );
        }
        outBuffer += ( linePart +"\n" );
      }
      return outBuffer;
    }//end lineParse function


  public static String blankIfNull( String str )
  {
    if( null == str )
    {
      return "";
    }
    else
    {
      return str;
    }
  }

  /**
   * Double.toString uses E notation for magnitudes below 0.001 or from ten million up, so 1.0E7
   * and 1.0E-4 give true, while NaN and Infinity contain no capital E and give false.
   */
  public static boolean inScientificNotation( double num )
  {
    boolean isScientific = false;
    String tmpString = String.valueOf( num );
    for( int i = 0; i < tmpString.length(); i++ )
    {
      if( tmpString.charAt( i ) == 'E' )
      {
        isScientific = true;
      }
    }
    return isScientific;
  }

  /**
   * Writes a value Java would print in E notation as a plain decimal string and leaves others in
   * their usual text. neg is the power of ten of the leading digit; the first move normalises to
   * one leading digit and the second shifts back by the same amount, so the value is kept exactly
   * even if the logarithm is off by one. For 1.5E-5, neg is -5, nm is "1.5" and the result is
   * "0.000015"; 1.2345E7 gives "1.2345" and then "12345000".
   */
  public static String convertFromScientificNotation( double num )
  {
    String rval = num + "";
    if( inScientificNotation( num ) )
    {
	    int neg = (int)Math.floor(Math.log(Math.abs(num))/Math.log(10));
	    // The point is moved in decimal, not by dividing by an inexact power of ten, and BigDecimal is
	    // built from the string rather than the double, so the digits Java printed are kept
	    // exactly and no binary tail appears.
	    String nm = new BigDecimal( String.valueOf(num) ).movePointLeft(neg).toString();
	    // E notation only appears when neg is at most -4 or at least 6, so one of the two branches
	    // always runs.
	    if( neg < 0 )
	    {
	      BigDecimal nmbig = new BigDecimal( nm );
	      rval = nmbig.movePointLeft(Math.abs(neg)).toPlainString();
	    }
	    else if( neg > 1 )
	    {
	    	BigDecimal nmbig = new BigDecimal( nm );
	    	rval = nmbig.movePointRight(neg).toPlainString();
	    }

    }
    return rval;
  }

  public static String getPaddedString( String str, int length )
  {
    return( getPaddedString( str, length, ' ' ) );
  }

  /**
   * Returns exactly length characters for a non-negative length: shorter text is padded at the end
   * with padChar, longer text keeps its first length characters. A null str counts as empty and
   * comes back as length pad characters; ("ab", 5) gives "ab   " and ("abcdef", 3) gives "abc".
   */
  public static String getPaddedString( String str, int length, char padChar )
  {
    String oStr = str;
    if( str == null )
    {
      str = "";
    }
    if( str.length() < length )
    {
      StringBuffer s = new StringBuffer( str );
      // The bound reads str.length() on each pass, which stays fixed because only s grows.
      for( int x = 0; x < length - str.length(); x++ )
      {
        s.append( padChar );
      }
      oStr = s.toString();
      s = null;
    }
    else
    {
      oStr = str.substring( 0, length );
    }

    return oStr;
  }

  public static String getFrontPaddedString( String str, int length )
  {
    return( getFrontPaddedString( str, length, ' ' ) );
  }


  /**
   * Same rules as getPaddedString with the pad in front, so ("7", 3, '0') gives "007"; longer text
   * is still cut at its end, so ("12345", 3) gives "123".
   */
  public static String getFrontPaddedString( String str, int length, char padChar )
  {
    String oStr = str;
    if( str == null )
    {
      str = "";
    }
    if( str.length() < length )
    {
      StringBuffer s = new StringBuffer( str );
      for( int x = 0; x < length - str.length(); x++ )
      {
        s.insert(0, padChar);
      }
      oStr = s.toString();
      s = null;
    }
    else
    {
      oStr = str.substring( 0, length );
    }

    return oStr;
  }


  /**
   * Stops at the first qualifying character. Text of only spaces, tabs or other control characters
   * is not valid, while any character above 127, such as an accented letter, makes it valid; null
   * gives false.
   */
  public static boolean isValidString( String str )
  {
    //is a valid string if has at least one char above space that is not del
    boolean isValid = false;

    if( ( str != null ) && ( ! isValid ) )
    {
      int x = 0;
      while( ( x < str.length() ) && ( ! isValid ) )
      {
        char c = str.charAt( x );
        if( ( c > 32 ) && ( c != 127 ) ) //space=32, delete=127. .
        {
          isValid = true;
        }
        x++;
      }
    }
    return isValid;
  }

  public static double getPercentDifference( double newVal, double oldVal, int decPlaces )
  {
      //this function  will return the difference in the new and old values
      //as a fraction of the new value
      //ie: if newval = 5 and oldval = 7
      //(5-7)/5 = -0.4
      double percent = 0.0;
      double dif = newVal - oldVal ;
      // When newVal is 0 and oldVal is not, 1.0 is returned instead of dividing by zero.
      if  ( ( dif == 0.0 ) || ( newVal == 0.0 ) )
      {
        //newval is zero or they are the same
        if( oldVal == newVal )
        {
          //percent increase is 0
          percent = 0.0;
        }
        else
        {
          percent = 1.0;
        }
      }
      else
      {
        percent = dif / newVal;
      }
      // The quotient goes through new BigDecimal(double), which takes its exact binary value, and
      // is rounded half up to decPlaces: (5, 7, 2) gives -0.4 and (3, 2, 2) gives 0.33.
      BigDecimal pct = new BigDecimal( percent );
      pct = pct.setScale( decPlaces, BigDecimal.ROUND_HALF_UP );
      return( pct.doubleValue() );
    }


  public static String asciiToEBCDIC( BigDecimal num )
  {
    // Encodes the BigDecimal's own text, so a decimal point it prints stays in the output.
    return asciiToEBCDIC( num.toString() );
  }

  public static String asciiToEBCDIC( String numStr )
  {
    String fStr = numStr;
    if( ( numStr == null ) || ( numStr.trim().equals( "" ) ) )
    {
      //do nothing
    }
    else
    {
      String first = numStr.substring( 0, 1 );
      String last = numStr.substring( numStr.length() - 1 );
      if( first.equals( "-" ) )
      {
        fStr = numStr.substring( 1, numStr.length() - 1 );
        if( last.equals( "0" ) )
        {
          fStr += "}";
        }
        else if( last.equals( "1" ) )
        {
          fStr += "J";
        }
        else if( last.equals( "2" ) )
        {
          fStr += "K";
        }
        else if( last.equals( "3" ) )
        {
          fStr += "L";
        }
        else if( last.equals( "4" ) )
        {
          fStr += "M";
        }
        else if( last.equals( "5" ) )
        {
          fStr += "N";
        }
        else if( last.equals( "6" ) )
        {
          fStr += "O";
        }
        else if( last.equals( "7" ) )
        {
          fStr += "P";
        }
        else if( last.equals( "8" ) )
        {
          fStr += "Q";
        }
        else if( last.equals( "9" ) )
        {
          fStr += "R";
        }
      }
      else
      {
        fStr = numStr.substring( 0, numStr.length() - 1 );
        if( last.equals( "0" ) )
        {
          fStr += "{";
        }
        else if( last.equals( "1" ) )
        {
          fStr += "A";
        }
        else if( last.equals( "2" ) )
        {
          fStr += "B";
        }
        else if( last.equals( "3" ) )
        {
          fStr += "C";
        }
        else if( last.equals( "4" ) )
        {
          fStr += "D";
        }
        else if( last.equals( "5" ) )
        {
          fStr += "E";
        }
        else if( last.equals( "6" ) )
        {
          fStr += "F";
        }
        else if( last.equals( "7" ) )
        {
          fStr += "G";
        }
        else if( last.equals( "8" ) )
        {
          fStr += "H";
        }
        else if( last.equals( "9" ) )
        {
          fStr += "I";
        }
      }
    }
    return fStr;
  }

		/**
		 * Reads the form asciiToEBCDIC writes, matching the last character without regard to case
		 * and assuming two implied decimal places: the character before it becomes the first
		 * decimal and the rest the whole part. "123{" gives "12.30", that is 12.3, and "12L" gives
		 * -1.23, so "123" encoded as "12C" reads back as 1.23. A last character outside the table
		 * leaves the text to be parsed as it is, blank or null gives 0.0, and a single character
		 * makes substring throw.
		 */
		public static double EBCDICToDouble(String num) {
			String newStr = num;
			if ((num == null) || (num.trim().equals(""))) {
				return 0.0;
			}
			String re = num.substring(num.length() - 1, num.length());
			String countInt = num.substring(num.length() - 2, num.length() - 1);
			String countNum = num.substring(0, num.length() - 2);
			if (re.equalsIgnoreCase("{")) {
				newStr = countNum + "." + countInt + "0";
			} else if (re.equalsIgnoreCase("A")) {
				newStr = countNum + "." + countInt + "1";
			} else if (re.equalsIgnoreCase("B")) {
				newStr = countNum + "." + countInt + "2";
			} else if (re.equalsIgnoreCase("C")) {
				newStr = countNum + "." + countInt + "3";
			} else if (re.equalsIgnoreCase("D")) {
				newStr = countNum + "." + countInt + "4";
			} else if (re.equalsIgnoreCase("E")) {
				newStr = countNum + "." + countInt + "5";
			} else if (re.equalsIgnoreCase("F")) {
				newStr = countNum + "." + countInt + "6";
			} else if (re.equalsIgnoreCase("G")) {
				newStr = countNum + "." + countInt + "7";
			} else if (re.equalsIgnoreCase("H")) {
				newStr = countNum + "." + countInt + "8";
			} else if (re.equalsIgnoreCase("I")) {
				newStr = countNum + "." + countInt + "9";
			} else if (re.equalsIgnoreCase("}")) {
				newStr = "-" + countNum + "." + countInt + "0";
			} else if (re.equalsIgnoreCase("J")) {
				newStr = "-" + countNum + "." + countInt + "1";
			} else if (re.equalsIgnoreCase("K")) {
				newStr = "-" + countNum + "." + countInt + "2";
			} else if (re.equalsIgnoreCase("L")) {
				newStr = "-" + countNum + "." + countInt + "3";
			} else if (re.equalsIgnoreCase("M")) {
				newStr = "-" + countNum + "." + countInt + "4";
			} else if (re.equalsIgnoreCase("N")) {
				newStr = "-" + countNum + "." + countInt + "5";
			} else if (re.equalsIgnoreCase("O")) {
				newStr = "-" + countNum + "." + countInt + "6";
			} else if (re.equalsIgnoreCase("P")) {
				newStr = "-" + countNum + "." + countInt + "7";
			} else if (re.equalsIgnoreCase("Q")) {
				newStr = "-" + countNum + "." + countInt + "8";
			} else if (re.equalsIgnoreCase("R")) {
				newStr = "-" + countNum + "." + countInt + "9";
			}
			double countDbl = Double.parseDouble(newStr);
			return countDbl;
		}
  
  /**
   * Removes only the space character; tabs, newlines and other whitespace stay.
   */
  public static String stripWhiteSpace(String source) {
	    
	    StringBuffer sBuff = new StringBuffer();

	    char[] chars =  source.toCharArray();
	    for(int i = 0; i < chars.length; i++) {
	      char ch = chars[i];
	      if (ch != ' ')
	          sBuff.append(ch);
	    }
	    
	    return sBuff.toString();
	    
	  }
  /**
   * Prints one sample call of stripWhiteSpace to standard output.
   */
  public static void main(String[] args)
  {
	  System.out.println("\nSWS cat dot  dog  x: " +
			   TFormatter.stripWhiteSpace("cat dot  dog  x"));
	  
  }
}

//===== End of File =====
