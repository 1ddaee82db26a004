/*
 * Command-line mailer: the String[] constructor parses --flag value pairs into fields and sends at
 * once, while the no-argument constructor leaves the public setters and send() to the caller.
 * send() builds a session from the JVM's system properties with the host added, sets the sender,
 * any non-empty TO, CC and BCC lists and the subject, and joins the inline message and a message
 * file's text into the first body part. Comma-separated file paths become further attachment
 * parts, and the mail goes out through Transport.send; a MessagingException is only printed.
 */
package com.pellerel.mail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class TeleMail
{
	private static final char NL='\n';

	private boolean verbose=false;
	private String toList="";
	private String fromList="";
	private String ccList="";
	private String bccList="";
	private String host="";
	private String subject="";
	private String message="";
	private String messageFile="";
	private String attach="";

	public TeleMail()
	{
	}

	public TeleMail(String[] args)
	{
		parseArgs(args);

		send();
	}



	public void send()
	{
		// System.getProperties returns the live JVM properties, so the host set here stays in
		// place for any later session in the process.
		Properties props=System.getProperties();
		props.put("mail.smtp.host",getHost());
		Session session=Session.getInstance(props,null);
		session.setDebug(false);

		try
		{
			// construct the message
			MimeMessage msg=new MimeMessage(session);
			msg.setFrom(new InternetAddress(getFromList()));
			// Each recipient kind is set only when its list is non-empty.
			if(getToList().length()>0)
			{
				msg.setRecipients(Message.RecipientType.TO,makeAddressList(getToList()));
			}
			if(getCCList().length()>0)
			{
				msg.setRecipients(Message.RecipientType.CC,makeAddressList(getCCList()));
			}
			if(getBCCList().length()>0)
			{
				msg.setRecipients(Message.RecipientType.BCC,makeAddressList(getBCCList()));
			}
			msg.setSubject(getSubject());

			StringBuffer sb=new StringBuffer();
			sb.append(this.getMessage());
			// The newline separates inline text from file text: message "Hi" and a file of lines
			// "a" and "b" give "Hi\na\nb\n".
			if(getMessage()!=null && getMessage().length()>0) sb.append(NL);
			if(getMessageFile()!=null && getMessageFile().length()>0) sb.append(getMessageFileText());

			MimeBodyPart bodyPart=new MimeBodyPart();
			bodyPart.setText(sb.toString());
			// The body is always multipart, even with no attachments, with the text as its first
			// part.
			Multipart multipart=new MimeMultipart();
			multipart.addBodyPart(bodyPart);

			if(getAttach().length()>0)
			{
				// "a.txt,docs/b.pdf" adds two parts named a.txt and b.pdf, since each part is
				// named by the file's own name, not its path.
				StringTokenizer st=new StringTokenizer(getAttach(),",",false);
				while(st.hasMoreTokens())
				{
					bodyPart=new MimeBodyPart();
					FileDataSource fds=new FileDataSource(st.nextToken());
					bodyPart.setDataHandler(new DataHandler(fds));
					bodyPart.setFileName(fds.getName());
					multipart.addBodyPart(bodyPart);
				}
			}

			msg.setContent(multipart);
			msg.setSentDate(new Date());
			// The static Transport.send saves the message changes itself and opens and closes its
			// own connection to the session's host.
			Transport.send(msg);
		}
		catch(MessagingException mex)
		{
			System.out.println("Messaging Error: "+mex.getMessage());
		}
	}


	/**
	 * Splits on commas and parses each token as one address; an unparsable token throws
	 * AddressException out to send(), whose catch prints it.
	 */
	private InternetAddress[] makeAddressList(String list) throws MessagingException
	{
		ArrayList al=new ArrayList();
		StringTokenizer st=new StringTokenizer(list,",",false);
		while(st.hasMoreTokens())
		{
			InternetAddress ia=new InternetAddress(st.nextToken());
			al.add(ia);
		}

		// The one-slot seed only fixes the array type: one address fills it, while three make
		// toArray allocate a new array of length three.
		return (InternetAddress[])al.toArray(new InternetAddress[1]);
	}


	public void setToList(String s)
	{
		this.toList=s;
	}

	private String getToList()
	{
		return toList;
	}

	public void setCCList(String s)
	{
		this.ccList=s;
	}

	private String getCCList()
	{
		return ccList;
	}

	public void setBCCList(String s)
	{
		this.bccList=s;
	}

	private String getBCCList()
	{
		return bccList;
	}

	public void setFromList(String s)
	{
		this.fromList=s;
	}

	private String getFromList()
	{
		return fromList;
	}

	public void setHost(String s)
	{
		this.host=s;
	}

	private String getHost()
	{
		return host;
	}

	public void setSubject(String s)
	{
		this.subject=s;
	}

	private String getSubject()
	{
		return subject;
	}

	public void setMessage(String s)
	{
		this.message=s;
	}

	private String getMessage()
	{
		return message;
	}

	public void setAttach(String s)
	{
		this.attach=s;
	}

	private String getAttach()
	{
		return attach;
	}

	/**
	 * Reads the file line by line, ending every line with NL whatever separator it had; on an
	 * IOException the error is printed and the text read so far is returned.
	 */
	private String getMessageFileText()
	{
		StringBuffer sb=new StringBuffer();
		try
		{
			BufferedReader lnr=new BufferedReader(new FileReader(getMessageFile()));
			String s=lnr.readLine();
			while(s!=null)
			{
				sb.append(s).append(NL);
				s=lnr.readLine();
			}
		}
		catch(IOException e)
		{
			System.out.println("BAD FILE "+e.getMessage());
		}

		return sb.toString();
	}

	public void setMessageFile(String s)
	{
		this.messageFile=s;
	}

	private String getMessageFile()
	{
		return messageFile;
	}


	/**
	 * Flags match case-insensitively, so --messageFile and --MESSAGEFILE both hit "--messagefile";
	 * each takes the next argument as its value, and a flag given twice keeps its last value.
	 */
	private void parseArgs(String[] args)
	{
		for(int i=0;i<args.length;i++)
		{
			if(args[i].toLowerCase().compareTo("--to")==0 && args[i+1]!=null)
			{
				setToList(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--cc")==0 && args[i+1]!=null)
			{
				setCCList(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--bcc")==0 && args[i+1]!=null)
			{
				setBCCList(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--from")==0 && args[i+1]!=null)
			{
				setFromList(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--host")==0 && args[i+1]!=null)
			{
				setHost(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--subject")==0 && args[i+1]!=null)
			{
				setSubject(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--message")==0 && args[i+1]!=null)
			{
				setMessage(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--messagefile")==0 && args[i+1]!=null)
			{
				setMessageFile(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--attach")==0 && args[i+1]!=null)
			{
				setAttach(args[i+1]);
			}
			if(args[i].toLowerCase().compareTo("--verbose")==0)
			{
				verbose=true;
			}
			// Plain "help" only prints the flag list; parsing continues and the constructor still
			// sends.
			if(args[i].toLowerCase().compareTo("help")==0)
			{
				System.out.println("args:  --to --cc --bcc --from --host --subject --message --messageFile --attach");
			}

		}

		if(verbose)
		{
			System.out.println("               To: "+getToList());
			System.out.println("               CC: "+getCCList());
			System.out.println("              BCC: "+getBCCList());
			System.out.println("             From: "+getFromList());
			System.out.println("             Host: "+getHost());
			System.out.println("          Subject: "+getSubject());
			System.out.println("          Message: "+getMessage());
			System.out.println("     Message File: "+getMessageFile());
			System.out.println("      Attachments: "+getAttach());
		}
	}

	public static void main(String[] args)
	{
		System.out.println("TeleMail v1.0");
		// The constructor both parses the arguments and sends.
		new TeleMail(args);
	}
}
