package com.pellerel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Test helper: the web application from src/main/webapp in an embedded Jetty on loopback. */
public class WebApp {

	private static String base;

	/**
	 * Synchronized so that tests calling at the same time start only one server; later calls reuse
	 * the stored URL.
	 */
	public static synchronized String base() throws Exception {
		if (base == null) {
			Server server = new Server();
			// No port is set, so Jetty picks a free one, which is read back after start.
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			WebAppContext context = new WebAppContext("src/main/webapp", "/pellerel");
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$");
			context.addServletContainerInitializer(new JettyJasperInitializer());
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/pellerel";
		}
		return base;
	}

	/** A response: status, headers of interest and body. */
	public static class Response {
		public int status;
		public HttpURLConnection connection;
		public byte[] body;

		public String text() {
			return new String(body);
		}
	}

	/** GET (body null) or POST the body with its content type; cookie carries a session. */
	public static Response request(String path, String cookie, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		// Redirects are not followed, so a test sees the 3xx status and its headers itself.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		Response r = new Response();
		r.connection = c;
		r.status = c.getResponseCode();
		// From status 400 on, HttpURLConnection throws from getInputStream, so the error stream is
		// read instead; it may be null, hence the check below.
		InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(buf);
		}
		r.body = buf.toByteArray();
		return r;
	}

	public static Response get(String path) throws Exception {
		return request(path, null, null, null);
	}

	/** The session cookie a response set. */
	public static String cookie(Response r) {
		String set = r.connection.getHeaderField("Set-Cookie");
		// Keeps only the name=value part: "JSESSIONID=abc; Path=/pellerel" gives "JSESSIONID=abc".
		return set == null ? null : set.substring(0, set.indexOf(';'));
	}
}
