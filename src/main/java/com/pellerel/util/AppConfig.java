/*
 * Loads an XML configuration document from a path, a URL or a named system property, and takes the
 * root element's id attribute as the application name. setConfigObject then builds a class by
 * name, lets it initialise itself from that document, and stores it under the last dot-separated
 * segment of the class name. Call setValidateParsing before setLocation so that the flag applies
 * to parsing, and call setLocation before setConfigObject. The document and the object table are
 * transient.
 */
package com.pellerel.util;

import com.pellerel.xml.DocumentFactory;
import com.pellerel.xml.InitXml;

import java.beans.Beans;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class AppConfig implements Serializable {
    /**
     * Holds "none" until a document is loaded.
     */
    private String appName;
    private transient Document doc;
    /**
     * This table is transient: a deserialized instance starts with an empty one.
     */
    private transient Hashtable configObjects = new Hashtable();
    /**
     * Passed to DocumentFactory when the document is parsed.
     */
    private boolean validateParsing;

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Field initialisers do not run on deserialisation, so without this line the transient
        // table would be null.
        configObjects = new Hashtable();
    }

    public AppConfig() {
        appName = "none";
    }

    /**
     *	this is specified in the id attribute of the root tag for the xml
     *  document.
     */
    public String getAppName() {
        return appName;
    }

    public Object getConfigObject(String key) {
        return configObjects.get(key);
    }

    public void setValidateParsing(boolean validate) {
        validateParsing = validate;
    }

    /**
     *	can be a path, url, or system property name in format -DpropName
     */

    public void setLocation(String loc) throws IOException, SAXException,
            ParserConfigurationException {
        // if refers to a system property, get it
        if (loc.startsWith("-D")) {
            // For example, "-DmyConf" reads the system property "myConf".
            String name = loc.substring(2, loc.length());
            loc = System.getProperty(name);

            if (loc == null) {
                // A missing property is reported as a NullPointerException that names the
                // property.
                throw new NullPointerException(
                        "AppConfig.setLocation(): System property not found: "
                                + name);
            }
        }

        setDocument(loc);
    }

    /**
     *	the full class name of the object to instantiate.
     */

    public void setConfigObject(String className) throws IOException,
            ClassNotFoundException {
        if (doc == null) {
            throw new IllegalStateException(
                    "AppConfig.setConfigObject(): AppConfig Property location must be set.");
        }

        // The named class must implement InitXml, or the cast below throws ClassCastException.
        Object configObj = Beans.instantiate(this.getClass().getClassLoader(),
                className);
        InitXml initObj = (InitXml) configObj;
        initObj.init(doc);

        // The key is the simple class name, so "a.b.MailCfg" is stored as "MailCfg", and classes
        // with the same simple name replace each other.
        StringTokenizer st = new StringTokenizer(className, ".");
        String key = null;

        while (st.hasMoreElements()) {
            key = st.nextToken();
        }

        Debugger.debug(4, getClass().getName() + ":setConfigObject():", "Key: "
                + key);
        setConfigObject(key, configObj);
    }

    public void setConfigObject(String key, Object obj) {
        configObjects.put(key, obj);
    }

    /**
     *	can be a path or url
     */

    private void setDocument(String loc) throws IOException, SAXException,
            ParserConfigurationException {
        try {
            doc = DocumentFactory.getDocument(loc, validateParsing);
            // DOM returns an empty string when the root element has no id attribute.
            appName = doc.getDocumentElement().getAttribute("id");
        } catch (IOException ioe) {
            // Each handler logs the failure and rethrows it unchanged.
            System.out.println("I/O Exception: " + ioe.getMessage());
            ioe.printStackTrace();
            throw ioe;
        } catch (SAXParseException spe) {
            System.out.println("Parsing error:");
            System.out.println("  Line:    " + spe.getLineNumber());
            System.out.println("  Column:  " + spe.getColumnNumber());
            System.out.println("  URI:     " + spe.getSystemId());
            System.out.println("  Message: " + spe.getMessage());
            throw spe;
        } catch (SAXException e) {
            System.out.println(" SAXException: " + e.getMessage());
            // When the SAXException wraps another exception, the stack trace printed is the
            // wrapped one.
            Exception e2 = e.getException();
            (e2 == null ? e : e2).printStackTrace();
            throw e;
        } catch (ParserConfigurationException pce) {
            System.out.println("AppConfig:setDocument() "
                    + "ParserConfigurationException: " + pce.getMessage());
            pce.printStackTrace();
            throw pce;
        }
    }
}
