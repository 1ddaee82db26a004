/*
 * Builds and checks two kinds of one-time codes made of uppercase hex digits: 12-character
 * passwords tied to a calendar day, and 15-character keys tied to a GMT minute and a user id. Each
 * generator picks random hex digits with SecureRandom and adds them to parts of a formatted date.
 * It writes both the random digits and the sums into the code. Each checker reads the random
 * digits back from fixed positions, rebuilds the code for the current time and compares the
 * strings. A password therefore matches only on the day it was made, by default time zone, and a
 * key only within the same GMT minute and for the same user id.
 */
package com.pellerel.web;

import com.pellerel.util.Debugger;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * A simple JavaBean meant to provide some very basic security and rights control.
 */
public class LoginBean {

    /**
     * Positions 0, 1, 10 and 11 hold the four random digits that getValidPassword writes. Any
     * character there that is not a hex digit makes Integer.decode throw, which gives false. The
     * comparison is case sensitive against an uppercase result, so a password with lowercase
     * letters never matches.
     */
    public static boolean checkPassword(String pass) {
        boolean valid = false;

        if (pass != null) {
            if (pass.length() == 12) {
                try {
                int num1 = Integer.decode("0x" + pass.substring(0,1)).intValue();
                int num2 = Integer.decode("0x" + pass.substring(1,2)).intValue();
                int num3 = Integer.decode("0x" + pass.substring(10,11)).intValue();
                int num4 = Integer.decode("0x" + pass.substring(11,12)).intValue();
                Debugger.debug(1, "LoginBean.checkPassword()", "Num1: " + num1 + "Num2: " + num2 + "Num3: " + num3 + "Num4: " + num4);
                String check = "" + LoginBean.getValidPassword(new Date(), num1, num2, num3, num4);
                Debugger.debug(1, "LoginBean.checkPassword()", "Check: " + (check.equals(pass) ? "valid" : "invalid"));
                if (check.equals(pass)) valid = true;
                } catch (NumberFormatException e) {
                    // a verification digit that is not hex: not a password of ours
                    valid = false;
                }
            }
        }

        return valid;
    }

    /**
     * getDate returns null for text it cannot parse as a US short date, and the Date overload then
     * returns null as well.
     */
    public static String getValidPassword(String date) {
        return getValidPassword(getDate(date));
    }

    /**
     * Each of the four digits is drawn from 0 to 15, so each one prints as a single hex character.
     */
    public static String getValidPassword(Date date) {
        Random rand = new SecureRandom();

        return getValidPassword(date, rand.nextInt(16), rand.nextInt(16), rand.nextInt(16), rand.nextInt(16));
    }

    public static String getValidPassword(Date date, int num1, int num2, int num3, int num4) {
        if (date == null) return null;

        String password = null;
        Debugger.debug(1, "LoginBean.getValidPassword()", "Code: " + (Integer.toHexString(num1) + Integer.toHexString(num2) + Integer.toHexString(num3) + Integer.toHexString(num4)).toUpperCase());
        SimpleDateFormat df = new SimpleDateFormat("MMddyyyy", Locale.US);
        String sDate = df.format(date);
        Debugger.debug(1, "LoginBean.checkPassword()", "Date: " + sDate);
        // The MMddyyyy text splits into month, day and the two halves of the year. Each sum is at
        // most 99 + 15 = 114.
        int int1 = Integer.parseInt(sDate.substring(0,2));
        int int2 = Integer.parseInt(sDate.substring(2,4));
        int int3 = Integer.parseInt(sDate.substring(4,6));
        int int4 = Integer.parseInt(sDate.substring(6,8));
        int int5 = int1 + num1;
        int int6 = int2 + num2;
        int int7 = int3 + num3;
        int int8 = int4 + num4;
        String sPassword = "" + Integer.toHexString(num1) + Integer.toHexString(num2);
        // Padding keeps every sum at exactly two hex digits, so the password is always 1+1+8+1+1 =
        // 12 characters. For example, month 03 plus num1 = 10 gives 13, written "0D", while day 09
        // plus num2 = 15 gives 24, written "18".
        if (int5 < 16) sPassword += "0"; sPassword += Integer.toHexString(int5);
        if (int6 < 16) sPassword += "0"; sPassword += Integer.toHexString(int6);
        if (int7 < 16) sPassword += "0"; sPassword += Integer.toHexString(int7);
        if (int8 < 16) sPassword += "0"; sPassword += Integer.toHexString(int8);
        sPassword += Integer.toHexString(num3);
        sPassword += Integer.toHexString(num4);
        password = sPassword.toUpperCase();

        return password;
    }

    /**
     * Returns null for null or unparsable input rather than throwing.
     */
    public static Date getDate(String date) {
        if (null == date) return null;

        Date newDate = null;
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,Locale.US);
        try {
            newDate = df.parse(date);
        } catch (ParseException pe) {
            newDate = null;
        }
        return newDate;
    }

    /**
     * Catching Exception also covers a null pass: getJunks then fails on the user id, and the
     * check returns false.
     */
    public static boolean checkKey(String pass, String key) {
        boolean valid = false;

        if (key != null) {
            // total length 15
            if (key.length() == 15) {
                // verification digits are at positions 0, 5, 6, 11 and 14
                Integer inum1 = null;
                Integer inum2 = null;
                Integer inum3 = null;
                Integer inum4 = null;
                Integer inum5 = null;
                try {
                    inum1 = Integer.decode("0x" + key.substring(0,1));
                    inum2 = Integer.decode("0x" + key.substring(5,6));
                    inum3 = Integer.decode("0x" + key.substring(6,7));
                    inum4 = Integer.decode("0x" + key.substring(11,12));
                    inum5 = Integer.decode("0x" + key.substring(14,15));
                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    // The key is rebuilt at the current GMT minute, so a key checked in a later
                    // minute than the one it was made in does not match.
                    if (("" + LoginBean.getValidKey(cal.getTime(), inum1.intValue(), inum2.intValue(), inum3.intValue(), inum4.intValue(), inum5.intValue(), pass)).equals(key)) {
                        valid = true;
                    }
                } catch (Exception e) {
                    valid = false;
                    e.printStackTrace();
                } finally {
                    inum1 = null;
                    inum2 = null;
                    inum3 = null;
                    inum4 = null;
                    inum5 = null;
                }
            }
        }

        return valid;
    }

    /**
     * Calendar.getTime gives the current instant. The GMT zone only takes effect in the formatter
     * that getValidKey sets up.
     */
    public static String getValidKey(String pass) {
        Random rand = new SecureRandom();
        int int1 = rand.nextInt(16);
        int int2 = rand.nextInt(16);
        int int3 = rand.nextInt(16);
        int int4 = rand.nextInt(16);
        int int5 = rand.nextInt(16);

        return LoginBean.getValidKey(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime(), int1, int2, int3, int4, int5, pass);
    }

    /**
     * The layout is num1, month, day, num2, num3, year sum, hour, num4, minute, num5, with each
     * date field as two hex digits. When the user id ends in letters or digits, each junk value is
     * 0 to 35. The largest field is then the year sum: 99 + 99 + 15 + 35 = 248, which still fits
     * two digits, so the key stays 15 characters.
     */
    private static String getValidKey(Date date, int num1, int num2, int num3, int num4, int num5, String userid) {
        if (date == null) return null;

        SimpleDateFormat df = new SimpleDateFormat("MMddyyyyHHmm", Locale.US);
        // the key's time is GMT's, wherever it is made or checked
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String sDate = df.format(date);
        int int1 = Integer.parseInt(sDate.substring(0,2));
        int int2 = Integer.parseInt(sDate.substring(2,4));
        int int3 = Integer.parseInt(sDate.substring(4,6)) + Integer.parseInt(sDate.substring(6,8));
        int int4 = Integer.parseInt(sDate.substring(8,10));
        int int5 = Integer.parseInt(sDate.substring(10,12));

        int randArray[] = getJunks(userid);
        int junk1 = randArray[0];
        int junk2 = randArray[1];
        int junk3 = randArray[2];
        int junk4 = randArray[3];

        // date+(auth+junk)
        int1 = int1 + (num1+junk1);
        int2 = int2 + (num2+junk2);
        int3 = int3 + (num3+junk3);
        int4 = int4 + (num4+junk4);
        // The minute field is offset by the second junk value, the same one used for the day.
        int5 = int5 + (num5+junk2);

        String sPassword = Integer.toHexString(num1);
        if (int1 < 16) sPassword += "0"; sPassword += Integer.toHexString(int1);
        if (int2 < 16) sPassword += "0"; sPassword += Integer.toHexString(int2);
        sPassword += Integer.toHexString(num2) + Integer.toHexString(num3);
        if (int3 < 16) sPassword += "0"; sPassword += Integer.toHexString(int3);
        if (int4 < 16) sPassword += "0"; sPassword += Integer.toHexString(int4);
        sPassword += Integer.toHexString(num4);
        if (int5 < 16) sPassword += "0"; sPassword += Integer.toHexString(int5);
        sPassword += Integer.toHexString(num5);

        return sPassword.toUpperCase();
    }

    /**
     * A user id shorter than four characters is padded with "x". For example, "ab" becomes "abxx"
     * and yields 10, 11, 33, 33. Characters with no numeric value give -1.
     */
    private static int[] getJunks(String userid) {
        int[] rand = new int[4];

        // get last four characters of username
        // if less than 4 characters, pad with "x" till we get four
        int length = userid.length();
        for (int i=0; length < 4 && i < (4 - length); i++) {
            userid += "x";
        }
        rand[0] = Character.getNumericValue(userid.charAt(userid.length()-4));
        rand[1] = Character.getNumericValue(userid.charAt(userid.length()-3));
        rand[2] = Character.getNumericValue(userid.charAt(userid.length()-2));
        rand[3] = Character.getNumericValue(userid.charAt(userid.length()-1));

        return rand;
    }

    /**
     * With one argument, the user id, it prints a fresh key and whether that key checks. With two
     * arguments, a user id and a key, it prints only the check result.
     */
    public static void main(String args[]) {
        if (args.length == 1) {
            String key = LoginBean.getValidKey(args[0]);
            System.out.println(key);
            System.out.println(LoginBean.checkKey(args[0], key));
        } else if (args.length == 2) {
            System.out.println(LoginBean.checkKey(args[0], args[1]));
        }
    }
}
