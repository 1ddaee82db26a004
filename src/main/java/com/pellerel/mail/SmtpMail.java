/*
 * Sends one SMTP message: recipients, sender and subject are written straight onto a MimeMessage,
 * while body text, the HTML flag and attachment file paths wait in fields until send(). The
 * constructors chain, each adding one more of recipient, subject, text and port to the host-only
 * one. send() chooses the body form, connects the transport to the host with the port, user and
 * password, saves the message changes, sends to every recipient and closes the connection.
 */
package com.pellerel.mail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SmtpMail
{
	private Multipart multipart;
	/**
	 * File paths as Strings, read only when send() runs; null means no attachments.
	 */
	private Collection attachments;

	private String messageText="";
	private Session session;
	private Message message;


	/**
	 * -1 asks JavaMail's connect for the protocol's default port.
	 */
	private int port=-1;
	private Transport transport;

	private String host;
	private String user="";
	private String password="";

	private String smtpProtocol="smtp";

	private boolean htmlMessage=false;

	/**
	 * The transport is fetched once here and reused by every send(), which opens and closes the
	 * connection each time.
	 */
	public SmtpMail(String host) throws MessagingException
	{
		this.host=host;

		Properties properties = new Properties();
		properties.put("mail.smtp.host",host);

		// A session of this host's own, not the JVM-wide default one.
		session=Session.getInstance(properties,null);

		// Create a mail message
		message=new MimeMessage(session);
		transport=session.getTransport(smtpProtocol);
	}

	public SmtpMail(String host,Address addr) throws MessagingException
	{
		this(host);
		this.addRecipient(addr);
	}

	public SmtpMail(String host,Address addr,String subject) throws MessagingException
	{
		this(host,addr);
		this.setSubject(subject);
	}

	public SmtpMail(String host,Address addr,String subject,String messageText) throws MessagingException
	{
		this(host,addr,subject);
		this.setText(messageText);
	}

	public SmtpMail(String host,Address addr,String subject,String messageText,String port)
	                throws MessagingException
	{
		this(host,addr,subject);
		this.setText(messageText);
		this.setPort(port);
	}

	/**
	 * Any text that parseInt rejects, null included, falls back to -1: "25" gives 25, "smtp" gives
	 * -1.
	 */
	public void setPort(String port)
	{
		try
		{
			this.port=Integer.parseInt(port);
		}
		catch(NumberFormatException e)
		{
			System.out.println("unable to parse port, port set to -1");
			this.port=-1;
		}
	}

	public int getPort()
	{
		return port;
	}

	public void setUser(String user)
	{
		this.user=user;
	}
	public String getUser()
	{
		return this.user;
	}

	public void setPassword(String password)
	{
		this.password=password;
	}

	public String getPassword()
	{
		return this.password;
	}

	public String getText()
	{
		return this.messageText;
	}

	public String getSubject() throws MessagingException
	{
		return this.message.getSubject();
	}

	public int getNumberOfRecipients() throws MessagingException
	{
		Address[] addrs=getAllRecipients();
		// A null array from getAllRecipients counts as zero recipients.
		if(addrs==null) return 0;

		return addrs.length;
	}

	public Address[] getAllRecipients() throws MessagingException
	{
		return this.message.getAllRecipients();
	}

	public Address[] getFrom() throws MessagingException
	{
		return this.message.getFrom();
	}

	public boolean getDebug()
	{
		return this.session.getDebug();
	}

   public void addRecipient(Message.RecipientType type,Address addr)
    throws MessagingException
	{
		this.message.addRecipient(type,addr);
	}

	/**
	 * Plain addresses go in as TO recipients.
	 */
	public void addRecipient(Address addr)
	throws MessagingException
	{
		this.addRecipient(Message.RecipientType.TO,addr);
	}


	/**
	 * Accepted formats are:
	 *
	 *    One
	 *    Two, Three, Four
	 *    Jane Doe <jane@host.example>, "John Roe" <john@host.example>
	 *
	 */
	public void addRecipients(String recipients) throws MessagingException
	{
		this.addRecipients(Message.RecipientType.TO,recipients);
	}


	/**
	 * InternetAddress.parse splits the comma-separated list and throws AddressException on bad
	 * syntax, in which case no address from the string is added.
	 */
	public void addRecipients(Message.RecipientType type,String recipients) throws MessagingException
	{
		InternetAddress iaa[]=InternetAddress.parse(recipients);
		this.message.addRecipients(type,iaa);
	}

	public void addAttachment(String fn) throws MessagingException
	{

		// The list is made on first use, so send() still sees null until some file is added.
		if(this.attachments==null)
		{
			this.attachments=new ArrayList();
		}

		this.attachments.add(fn);
	}

	public void addAttachments(Collection attachments) throws MessagingException
	{
		if(this.attachments==null)
		{
			this.attachments=new ArrayList();
		}

		// Replaces any paths added before with the caller's collection, whose elements send()
		// casts to String; passing null returns the message to the non-attachment forms.
		this.attachments=attachments;
	}


	public void setDebug(boolean debug)
	{
		this.session.setDebug(debug);
	}

	public void setFrom(Address addr)
	throws MessagingException
	{
		this.message.setFrom(addr);
	}


	public void setText(String messageText)
	{
		this.messageText=messageText;
	}


	public void setSubject(String subject)
	throws MessagingException
	{
		this.message.setSubject(subject);
	}

	public void setHtmlMessage(boolean htmlMessage)
	{
		this.htmlMessage=htmlMessage;
	}

	public void send() throws MessagingException
	{
		// The HTML flag wins: an HTML message is sent as text/html alone, and any attachments are
		// left out.
		if(this.htmlMessage)
		{
			this.message.setContent(this.messageText,"text/html");
		}
		else if(this.attachments!=null)
		{
			// A new multipart on each send, so sending again does not add the text and the
			// files a second time.
			this.multipart=new MimeMultipart();


			// The first part carries the text, then one part follows per file path in the
			// collection's iteration order.
			MimeBodyPart bodyPart=new MimeBodyPart();
			bodyPart.setText(this.messageText);
			this.multipart.addBodyPart(bodyPart);

			Iterator ii=attachments.iterator();
			while(ii.hasNext())
			{
				bodyPart=new MimeBodyPart();
				String fn=(String)ii.next();

				FileDataSource fds=new FileDataSource(fn);

				bodyPart.setDataHandler(new DataHandler(fds));
				// The attachment is named by the file's own name, not the path given.
				bodyPart.setFileName(fds.getName());

				this.multipart.addBodyPart(bodyPart);
			}

			this.message.setContent(multipart);


		}
		else
		{
			this.message.setText(this.messageText);
		}
		System.out.println("b4 connect");
		// The message goes out through this connection, with its port, user and password.
		transport.connect(host,port,user,password);
		// saveChanges updates the headers to match the content just set, before the message is
		// sent.
		message.saveChanges();
		// getAllRecipients covers TO, CC and BCC alike.
		transport.sendMessage(message,message.getAllRecipients());

		transport.close();
	}

}
