/*
 * Command-line front end that parses host, recipients, subject, optional sender and message, then
 * sends one plain-text mail through SmtpMail, exiting with status 1 on bad arguments or any
 * failure.
 */
package com.pellerel.mail;

import java.util.StringTokenizer;

import javax.mail.internet.InternetAddress;

public class SmtpMailApp
{

	public static void main(String[] args)
	{
		String usage=
				"Usage: java com.pellerel.mail.SmtpMailApp\n"+
				"\t{-host <smtp_host> -to <address>|<address1,address2,...> -subject \"<the subject>\"}\n"+
				"\t[-from <address>]\n"+
				"\t\"<the message>\"";

		String host=null;
		String to=null;
		String subject=null;

		boolean hasFrom=false;
		String from=null;

		boolean hasMessage=false;
		String message=null;

		// Fewer than six arguments cannot hold the three mandatory flags and their values.
		if(args.length<6)
		{
			System.out.println(usage);
			System.out.println("Check manditory arguments.");
			System.exit(1);
		}

		for(int i=0;i<args.length;i++)
		{
			if(args[i].equals("-host"))
			{
				// Each flag consumes the next argument by advancing i.
				host=args[++i];
			}
			else if(args[i].equals("-to"))
			{
				to=args[++i];
			}
			else if(args[i].equals("-subject"))
			{
				subject=args[++i];
			}
			else if(args[i].equals("-from"))
			{
				from=args[++i];
				hasFrom=true;
			}
			else if(i==args.length-1)
			{
				message=args[i];
				hasMessage=true;
			}
			else
			{
				System.out.println(usage);
				System.out.println("Unknown argrument: "+args[i]);
				System.exit(1);
			}
		}

		if(host==null || to==null || subject==null)
		{
			System.out.println(usage);
			System.out.println("Check manditory arguments.");
			System.exit(1);
		}



		// Commas separate recipients; each token becomes its own TO address, so "a,b" adds two.
		StringTokenizer st=new StringTokenizer(to,",",false);
		
		try
		{
			SmtpMail sm=new SmtpMail(host);
			while(st.hasMoreTokens())
			{
				String address=st.nextToken();
				sm.addRecipient(new InternetAddress(address));
			}

			sm.setSubject(subject);

			if(hasFrom) sm.setFrom(new InternetAddress(from));
			if(hasMessage) sm.setText(message);

			sm.send();
		}
		catch(Exception e)
		{
			System.out.println("Problem sending message");
			System.out.println("Message: "+e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}

	}

}
