package com.pellerel.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter {

    /**
     * Always puts "$" first and shows exactly two decimals with the default grouping, for example
     * 1234.5 gives "$1,234.50".
     */
    public static String getCurrency(double amount) {
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return "$" + formatter.format(amount);
    }

    /**
     * Expects time as at least six digits "HHmmss". Format 1 gives a 12-hour clock, for example
     * "134501" becomes "01:45:01 P.M."; any other format gives "HH:mm:ss".
     */
    public static String getFormattedTime(String time, int format) {
        String hour = time.substring(0, 2);
        String min = time.substring(2, 4);
        String sec = time.substring(4, 6);
        String ampm="";
	 	// 12 hour clock with A.M./P.M.
	 	if (format == 1) {
	 		ampm = " A.M.";
			int hr = Integer.parseInt(hour);
			if (hr>11)	{
				// Hour 24 counts as A.M., and hour 00 stays "00" rather than becoming 12.
				if(hr!=24){
					ampm = " P.M.";
				}
				if(hr>12){
					hr=hr-12;
				}
			}
			hour = ""+hr;

			if(hr<10){
				hour = "0"+hour;
			}
		}
        return hour + ":" + min + ":" + sec+ampm;
    }

	public static String getFormattedDuration(String time, int format)
	{
		 String duration = "";
		 // Format 0 converts seconds to minutes; other formats are returned as is.
		 if (format == 0) {
			 float value = Float.parseFloat(time);
			 value /= 60;
			 // Rounding is ROUND_UP, so 100 seconds, which is 1.666 minutes, gives "1.7",
			 // and 61 seconds gives "1.1". The float's decimal text is rounded, not its binary
			 // value, so 6 seconds gives "0.1".
			 duration = new BigDecimal(Float.toString(value)).setScale(1,BigDecimal.ROUND_UP).toString();
		 }
		 else {
			 duration = time;
		 }
		 return duration;
	}

	// Formatting Date as per different Locales

	public static String getFormattedDate(Date dt,Locale locale){
		String dateFormat = "yyyy/MM/dd";
		// Only en_US gets month first; every other locale gets year/month/day.
		if((locale.getCountry()).equals("US") && (locale.getLanguage()).equals("en")){
		dateFormat = "MM/dd/yyyy";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,locale);
		return formatter.format(dt);
	}
}
