/*
 * Checks an email address in two steps: InternetAddress must accept it, then it must split on '@'
 * into exactly two pieces.
 */
package com.pellerel.mail;

import java.util.StringTokenizer;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MailUtils
{

    public static boolean validate(String address) throws AddressException
    {
        boolean goodAddress=true;

        try
        {
            // A syntax error here throws AddressException out to the caller; only a
            // NullPointerException is turned into false.
            new InternetAddress(address);
        }
        catch(NullPointerException e)
        {
			goodAddress=false;
        }

        if(goodAddress)
        {
            StringTokenizer st=new StringTokenizer(address,"@");
            // StringTokenizer skips empty pieces, so "a@b" gives 2 tokens and passes while "ab"
            // gives 1 and fails.
            if(st.countTokens()!=2) goodAddress=false;
        }

        return goodAddress;
    }

    public static void main(String[] args)
    {
        String address="user@mail.example";

        boolean goodEmail=false;
        try
        {
            goodEmail=MailUtils.validate(null);
        }
        catch (AddressException e)
        {
        }

        System.out.println("\n Email Valid? "+goodEmail);

    }
}
