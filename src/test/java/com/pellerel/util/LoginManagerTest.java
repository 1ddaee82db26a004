/*
 * Checks LoginManager against an in-memory LDAP directory from the UnboundID library. The server
 * starts once for the class on the loopback address with a free port, and holds one organization
 * and one user with a password. It counts every simple bind it receives. Each validation builds a
 * fresh manager from a generated configuration that differs only in the number of retries.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoginManagerTest {

	private static InMemoryDirectoryServer server;
	/**
	 * Static and atomic because the interceptor increments it on a server thread while the test
	 * thread reads it.
	 */
	private static final AtomicInteger binds = new AtomicInteger();

	@BeforeClass
	public static void setUp() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=Example");
		// Port 0 lets the system pick a free port, read back later with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName("127.0.0.1"), 0, null));
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			// Only counts; the bind still goes on to the directory.
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				binds.incrementAndGet();
			}
		});
		server = new InMemoryDirectoryServer(config);
		server.add("dn: o=Example", "objectClass: organization", "o: Example");
		server.add("dn: uid=jdoe,o=Example", "objectClass: inetOrgPerson", "uid: jdoe", "cn: J Doe",
				"sn: Doe", "userPassword: s3cret");
		server.startListening();
	}

	private static LoginManager manager(int retries) throws Exception {
		File f = File.createTempFile("login", ".xml");
		FileWriter w = new FileWriter(f);
		// One authenticator of the LDAP login type, whose name points to the LDAP block holding
		// the URL, base organization, lookup attribute and retry count.
		w.write("<app id=\"login\">\n<Authenticator>\n<auth>\n<name>directory</name>\n"
				+ "<type>com.pellerel.util.LDAPSystemLogin</type>\n<order>1</order>\n</auth>\n</Authenticator>\n"
				+ "<LDAP id=\"directory\">\n<url>ldap://127.0.0.1:" + server.getListenPort() + "/</url>\n"
				+ "<organization>o=Example</organization>\n<securepassexpectation>LOW</securepassexpectation>\n"
				+ "<securetransitexpectation>LOW</securetransitexpectation>\n<attributeidentifier>uid</attributeidentifier>\n"
				+ "<defaultpassencryption>simple</defaultpassencryption>\n<numberofretries>" + retries + "</numberofretries>\n"
				+ "</LDAP>\n</app>\n");
		w.close();
		AppConfig ac = new AppConfig();
		ac.setLocation(f.getPath());
		LoginManager manager = new LoginManager();
		manager.setAppConfig(ac);
		return manager;
	}

	@AfterClass
	public static void tearDown() {
		// true also closes any open client connections.
		server.shutDown(true);
	}

	/**
	 * The right password passes on the second try, after the SSL fall-back;
	 * with no retries a wrong one fails at the first, and with retries left it
	 * is not sent again. An empty password fails.
	 */
	@Test(timeout = 30000)
	public void rightPasswordPassesWrongOneFails() throws Exception {
		assertTrue(manager(2).validate("jdoe", "s3cret"));
		assertFalse(manager(0).validate("jdoe", "wrong"));
		// Reset so the count covers only the next validation.
		binds.set(0);
		assertFalse(manager(10).validate("jdoe", "wrong"));
		assertEquals(1, binds.get());
		assertFalse(manager(2).validate("jdoe", ""));
	}
}
