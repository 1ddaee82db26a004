/*
 * Exercises the mail classes against in-memory SMTP servers from the GreenMail library, a fresh
 * one on port 25 for each test. The command-line senders run through their main methods. SmtpMail
 * is used directly to check its host, its port and repeated sending, and MailUtils checks address
 * syntax.
 */
package com.pellerel.mail;

import static org.junit.Assert.*;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileWriter;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MailTest {

	private GreenMail greenMail;

	/** SmtpMail's session has no port setting, so it sends to port 25. */
	@Before
	public void startServer() {
		// Binds only to the loopback address and turns off authentication, so the classes can send
		// without credentials.
		greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		greenMail.start();
	}

	@After
	public void stopServer() {
		greenMail.stop();
	}

	@Test
	public void smtpMailAppDeliversToEachRecipient() throws Exception {
		SmtpMailApp.main(new String[] { "-host", "127.0.0.1", "-to", "ann@example.org,bob@example.org",
				"-subject", "Status", "-from", "ops@example.org", "All is well" });
		// GreenMail stores one copy per recipient, so two addresses give two received messages,
		// each listing both recipients.
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals("Status", received[0].getSubject());
		assertEquals("All is well", GreenMailUtil.getBody(received[0]).trim());
		assertEquals(2, received[0].getAllRecipients().length);
	}

	@Test
	public void teleMailDeliversCopiesAndAttachment() throws Exception {
		File attachment = File.createTempFile("report", ".txt");
		FileWriter w = new FileWriter(attachment);
		w.write("quarterly figures");
		w.close();
		// This sender takes double-dash options, unlike the single-dash ones of SmtpMailApp.
		TeleMail.main(new String[] { "--to", "ann@example.org", "--cc", "carl@example.org", "--from",
				"ops@example.org", "--host", "127.0.0.1", "--subject", "Report", "--message", "See attached",
				"--attach", attachment.getPath() });
		// The To and CC addresses each receive a copy, hence two messages.
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		MimeMessage m = greenMail.getReceivedMessages()[0];
		assertEquals("Report", m.getSubject());
		assertEquals("carl@example.org", m.getRecipients(Message.RecipientType.CC)[0].toString());
		String raw = GreenMailUtil.getWholeMessage(m);
		assertTrue(raw, raw.contains("See attached"));
		// The raw message must carry the attachment's file name and its text.
		assertTrue(raw, raw.contains("filename=" + attachment.getName()));
		assertTrue(raw, raw.contains("quarterly figures"));
	}

	@Test
	public void eachSmtpMailSendsToItsOwnHostOnceWithFileNamedAttachment() throws Exception {
		File attachment = File.createTempFile("rates", ".csv");
		new FileWriter(attachment).close();
		// The .invalid top-level name never resolves, so sending must fail if this mail really
		// uses its own host.
		SmtpMail elsewhere = new SmtpMail("no-such-host.invalid", new InternetAddress("ann@example.org"), "Lost", "x");
		try {
			elsewhere.send();
			fail("sent to another host than its own");
		} catch (MessagingException expected) {
		}
		SmtpMail mail = new SmtpMail("127.0.0.1", new InternetAddress("ann@example.org"), "Twice", "Body text");
		mail.setFrom(new InternetAddress("ops@example.org"));
		mail.addAttachment(attachment.getPath());
		// Sending the same object twice must give two messages without adding the attachment
		// again.
		mail.send();
		mail.send();
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		MimeMultipart second = (MimeMultipart) greenMail.getReceivedMessages()[1].getContent();
		// Body plus one attachment, named by the plain file name rather than the full path.
		assertEquals(2, second.getCount());
		assertEquals(attachment.getName(), second.getBodyPart(1).getFileName());
	}

	@Test
	public void smtpMailSendsThroughItsPort() throws Exception {
		// A second server on another port: the mail given port 3025 must arrive there, and none at
		// the default server.
		GreenMail other = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		other.start();
		try {
			SmtpMail mail = new SmtpMail("127.0.0.1", new InternetAddress("ann@example.org"), "Port", "x", "3025");
			mail.setFrom(new InternetAddress("ops@example.org"));
			mail.send();
			assertTrue(other.waitForIncomingEmail(5000, 1));
			assertEquals(0, greenMail.getReceivedMessages().length);
		} finally {
			other.stop();
		}
	}

	@Test
	public void validateAddresses() throws Exception {
		// Accepts an address with an @, and rejects null and a string without one.
		assertTrue(MailUtils.validate("ann@example.org"));
		assertFalse(MailUtils.validate(null));
		assertFalse(MailUtils.validate("ann.example.org"));
	}
}
