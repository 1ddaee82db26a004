package com.pellerel.util;

import java.math.BigDecimal;

/**
 * This class is an quick way to convert numeric strings to alphanumberic strings<br>
 */

public class NumericToAlpha {
  /**
    * This transforms the long into a alphanumberic string.
    *
    * @param value the long value you want to transform
    */
  public static String convertToAlpha(long value) {
    return getMillionPiece(value);
  }

  /**
    * This transforms the double into a alphanumberic string, with the cents
    * (two digits to the right of the decimal point) appended.
    *
    * @param value the double value you want to transform
    */
  public static String convertToAlpha(double value) {
    return convertToAlpha(value, "");
  }

  /**
    * This transforms the double into a alphanumberic string, with the cents
    * (two digits to the right of the decimal point) appended.  Once the left
    * side and the right side have been converted the size string is appended.
    *
    * @param value the double value you want to transform
    * @param size the string appended to the end of the result
    */
  public static String convertToAlpha(double value, String size) {
    StringBuffer number = new StringBuffer();

    // rounded to cents first, so that a fraction rounding up to a whole unit carries into it
    value = new BigDecimal(value + "").setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
    // The fractional part is dropped here by truncation and picked up separately by getCents, so
    // 1234.56 gives "ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND 56/100 DOLLARS" when size is
    // "DOLLARS".
    String whole = getMillionPiece((long)value);
    number.append( whole.length() == 0 ? "ZERO " : whole );
    number.append( getCents(value) );
    number.append( size );

    return number.toString();
  }

  /**
    * This gets the millions piece of the alpha numberic string
    * @param value the value to convert to alphanumberic format
    */
  private static String getMillionPiece(long value) {
    StringBuffer piece = new StringBuffer();

    // Each level splits off its own group and recurses, so 2,305,017 becomes "TWO MILLION " then
    // "THREE HUNDRED FIVE THOUSAND " then "SEVENTEEN ".
    int million = (int)(value / 1000000);
    long extra  = (value % 1000000);

    // A zero or negative group adds nothing, so zero and negative values produce an empty string
    // here; convertToAlpha writes ZERO for them.
    if (million > 0 )
      piece.append( getHundredPiece(million) + "MILLION " );
    piece.append( getThousandPiece(extra) );

    return piece.toString();
  } //~ end getMillionPiece method

  /**
    * This gets the thousand piece of the alpha numberic string
    * @param value the value to convert to alphanumberic format
    */
  private static String getThousandPiece(long value) {
    StringBuffer piece = new StringBuffer();

    int thousand = (int)(value / 1000);
    long extra  = (value % 1000);

    if (thousand > 0 )
      piece.append( getHundredPiece(thousand) + "THOUSAND " );
    piece.append( getHundredPiece(extra) );

    return piece.toString();
  } //~ end getThousandPiece method

  /**
    * This gets the hundred piece of the alpha numberic string
    * @param value the value to convert to alphanumberic format
    */
  private static String getHundredPiece(long value) {
    StringBuffer piece = new StringBuffer();

    // Expects 0 to 999; the switch covers only 1 to 9 hundreds, so larger input loses its hundreds
    // word.
    int hundreds = (int)(value / 100);
    long extra   = (value % 100);

    if (hundreds > 0 ) {
      switch(hundreds) {
        case 1:
          piece.append("ONE HUNDRED ");
          break;
        case 2:
          piece.append("TWO HUNDRED ");
          break;
        case 3:
          piece.append("THREE HUNDRED ");
          break;
        case 4:
          piece.append("FOUR HUNDRED ");
          break;
        case 5:
          piece.append("FIVE HUNDRED ");
          break;
        case 6:
          piece.append("SIX HUNDRED ");
          break;
        case 7:
          piece.append("SEVEN HUNDRED ");
          break;
        case 8:
          piece.append("EIGHT HUNDRED ");
          break;
        case 9:
          piece.append("NINE HUNDRED ");
          break;
      } //~ end switch statement
    } //~ end if statement
    piece.append( getTenPiece(extra) );

    return piece.toString();
  } //~ end getHundredPiece method

  /**
    * This gets the ten piece of the alpha numberic string
    * @param value the value to convert to alphanumberic format
    */
  private static String getTenPiece(long value) {
    StringBuffer piece = new StringBuffer();

    int tens    = (int)(value / 10);
    int units   = (int)(value % 10);

    if (tens > 0) {
      switch(tens) {
        case 1:
          switch( units ) {
            case 0:
              piece.append("TEN ");
              break;
            case 1:
              piece.append("ELEVEN ");
              break;
            case 2:
              piece.append("TWELVE ");
              break;
            case 3:
              piece.append("THIRTEEN ");
              break;
            case 4:
              piece.append("FOURTEEN ");
              break;
            case 5:
              piece.append("FIFTEEN ");
              break;
            case 6:
              piece.append("SIXTEEN ");
              break;
            case 7:
              piece.append("SEVENTEEN ");
              break;
            case 8:
              piece.append("EIGHTEEN ");
              break;
            case 9:
              piece.append("NINETEEN ");
              break;
          }
          break;
        case 2:
          // A hyphen joins the tens word to a following unit, as in "TWENTY-ONE "; a bare tens
          // value ends with a space instead.
          piece.append("TWENTY"  + (units==0 ? " " : "-") );
          break;
        case 3:
          piece.append("THIRTY"  + (units==0 ? " " : "-") );
          break;
        case 4:
          piece.append("FORTY"   + (units==0 ? " " : "-") );
          break;
        case 5:
          piece.append("FIFTY"   + (units==0 ? " " : "-") );
          break;
        case 6:
          piece.append("SIXTY"   + (units==0 ? " " : "-") );
          break;
        case 7:
          piece.append("SEVENTY" + (units==0 ? " " : "-") );
          break;
        case 8:
          piece.append("EIGHTY"  + (units==0 ? " " : "-") );
          break;
        case 9:
          piece.append("NINETY"  + (units==0 ? " " : "-") );
          break;
      } //~ end switch statement
    } //~ end if statement
    // The teens were already written whole above, so the unit word must be skipped when tens is 1
    // or 13 would read "THIRTEEN THREE ".
    if (tens != 1)
      piece.append( getOnePiece(units) );

    return piece.toString();
  } //~ end getTenPiece method

  /**
    * This gets the one piece of the alpha numberic string
    * @param value the value to convert to alphanumberic format
    */
  public static String getOnePiece(long value) {
    StringBuffer piece = new StringBuffer();

    // Only 1 to 9 produce a word; 0 and anything else give an empty string, which the callers rely
    // on for round numbers.
    switch ((int)(value)) {
      case 1:
        piece.append("ONE ");
        break;
      case 2:
        piece.append("TWO ");
        break;
      case 3:
        piece.append("THREE ");
        break;
      case 4:
        piece.append("FOUR ");
        break;
      case 5:
        piece.append("FIVE ");
        break;
      case 6:
        piece.append("SIX ");
        break;
      case 7:
        piece.append("SEVEN ");
        break;
      case 8:
        piece.append("EIGHT ");
        break;
      case 9:
        piece.append("NINE ");
        break;
    } //~ end switch statement

    return piece.toString();
  } //~ end getOnePiece method

  /**
    * This gets the cents portion of the alphanumberic string
    * @param value the value to convert to alphanumberic format
    */
  public static String getCents(double value) {
    return getCents("AND ", value, "/100 ");
  } //~ end getCents method

  /**
    * This gets the cents portion of the alphanumberic string
    * @param value the value to convert to alphanumberic format
    */
  public static String getCents(double value, String endBy) {
    return getCents("AND ", value, endBy);
  } //~ end getCents method

  /**
    * This gets the cents portion of the alphanumberic string.
    * The leading string will be appended to the cents string
    * @param startBy the string to start the cents string with
    * @param value the value to convert to alphanumberic format
    */
  public static String getCents(String startBy, double value) {
    return getCents(startBy, value, "/100 ");
  } //~ end getCents method

  /**
    * This gets the cents portion of the alphanumberic string.
    * The leading string will be appended to the cents string
    * @param startBy the string to start the cents string with
    * @param value the value to convert to alphanumberic format
    */
  public static String getCents(String startBy, double value, String endBy) {
    // Only the fraction is kept, converted through its decimal string so BigDecimal sees the
    // printed digits rather than the binary double; 12.345 leaves about 0.345, which rounds to
    // 0.34 or 0.35 depending on the exact fraction digits.
    BigDecimal number = new BigDecimal(value - (long)value + "");
    number = number.setScale(2, BigDecimal.ROUND_HALF_DOWN);
    // Scaling by 100 in double arithmetic can land just below a whole number, so the product is
    // rounded to two places again before truncating to a long.
    double imsi = number.doubleValue() * 100;

    number = new BigDecimal(imsi + "");
    number = number.setScale(2, BigDecimal.ROUND_HALF_DOWN);

    // The cents are emitted as digits, not words, and a fraction of zero yields "AND 0/100 ".
    long cents = (long)number.doubleValue();


    return startBy + cents + endBy;
  } //~ end getCents method

  /**
   * Both branches parse args[0], so running with no arguments throws an index exception.
   */
  public static void main(String args[]) {
    if (args.length == 1) {
      double value = Double.parseDouble( args[0] );
      System.out.println(">" + convertToAlpha(value, "DOLLARS"));
    } else {
      double value = Double.parseDouble( args[0] );
      System.out.println(">" + convertToAlpha(value, "DOLLARS"));
    }
  } //~ end main method
} //~ end NumericToAlpha class
