/*
 * Tests XmlUtils in two calling styles. In the file-based style, each call takes a File, an
 * element name and the path of that element's ancestors, and every value is read back from the
 * file after it is written. In the DOM style, each call takes a parsed Document and a path that
 * starts at the document element and includes the target element itself.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtilsTest {

	/**
	 * Writes the XML to a new temp file and closes the writer before returning, so the content is
	 * on disk when XmlUtils opens it.
	 */
	private static File file(String xml) throws Exception {
		File f = File.createTempFile("xml", ".xml");
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		return f;
	}

	@Test
	public void fileBasedAttributesAndTextNodes() throws Exception {
		File f = file("<config>\n<server>\n<port oldvalue=\"70\" value=\"80\"></port>\n<nameList>\n</nameList>\n"
				+ "<name>alpha</name>\n</server>\n</config>\n");
		// The path lists the target element's ancestors, root first: port, name and host all sit
		// under config/server.
		List path = Arrays.asList(new String[] { "config", "server" });
		assertEquals("80", XmlUtils.getAttribute(f, "port", "value", path));
		assertTrue(XmlUtils.setAttribute(f, "port", "value", "8080", path));
		assertEquals("8080", XmlUtils.getAttribute(f, "port", "value", path));
		assertEquals("70", XmlUtils.getAttribute(f, "port", "oldvalue", path));
		// Setting an attribute that the port element lacks returns false, and the next read shows
		// the existing value untouched.
		assertFalse(XmlUtils.setAttribute(f, "port", "host", "x", path));
		assertEquals("8080", XmlUtils.getAttribute(f, "port", "value", path));
		// A second file with a self-closing element checks that attributes of an empty element can
		// be read and written too.
		File pool = file("<config>\n<server>\n<pool name=\"a\"/>\n</server>\n</config>\n");
		assertEquals("a", XmlUtils.getAttribute(pool, "pool", "name", path));
		assertTrue(XmlUtils.setAttribute(pool, "pool", "name", "b", path));
		assertEquals("b", XmlUtils.getAttribute(pool, "pool", "name", path));
		assertTrue(XmlUtils.setTextNodeValue(f, "name", "beta", path));
		assertEquals("beta", XmlUtils.getTextNodeValue(f, "name", path));
		assertTrue(XmlUtils.addTextNode(f, "host", "localhost", path));
		assertEquals("localhost", XmlUtils.getTextNodeValue(f, "host", path));
		// After deleteTextNode removes host, reading it gives null rather than an error.
		assertTrue(XmlUtils.deleteTextNode(f, "host", path));
		assertNull(XmlUtils.getTextNodeValue(f, "host", path));
	}

	@Test
	public void domMethodsFollowThePathFromTheDocumentElement() throws Exception {
		Document doc = XmlUtils.openFile(file("<config><server><name>alpha</name></server></config>").getPath(), false);
		List server = Arrays.asList(new String[] { "config", "server" });
		List name = Arrays.asList(new String[] { "config", "server", "name" });
		// Here the element name is null and the path itself ends at the target,
		// config/server/name.
		assertEquals("alpha", XmlUtils.getTextNodeValue(doc, null, name));
		XmlUtils.setTextNodeValue(doc, null, "beta", name);
		assertEquals("beta", XmlUtils.getTextNodeValue(doc, null, name));
		// With a null name and the server path, the attribute lands on server itself, which the
		// DOM lookup below confirms.
		XmlUtils.setAttribute(doc, null, "port", "80", server);
		Element serverElement = (Element) doc.getElementsByTagName("server").item(0);
		assertEquals("80", serverElement.getAttribute("port"));
		// The value is added with surrounding spaces and read back without them.
		XmlUtils.addTextNode(doc, "host", " localhost ", server);
		assertEquals("localhost", XmlUtils.getTextNodeValue(doc, null,
				Arrays.asList(new String[] { "config", "server", "host" })));
		// deleteNode also removes attribute nodes, not only elements.
		XmlUtils.deleteNode(doc, serverElement.getAttributeNode("port"), server);
		assertFalse(serverElement.hasAttribute("port"));
		// A path that matches no element yields null.
		assertNull(XmlUtils.getTextNodeValue(doc, null, Arrays.asList(new String[] { "config", "missing" })));
	}
}
