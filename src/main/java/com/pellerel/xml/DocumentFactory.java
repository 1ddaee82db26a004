/*
 * Parses XML into DOM Document objects through JAXP, from a File, a URL or a URI string. The
 * one-argument overloads delegate with validation off, and the URL overloads convert to a string
 * and take the string path. That leaves two places that actually build a parser, one for File and
 * one for String. Each call creates its own DocumentBuilderFactory, so no parser state is shared
 * between calls. Both build paths apply the same entity settings and must be kept in step.
 */
package com.pellerel.xml;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * DocumentFactory is used to create Document objects with the JAXP API.
 */
public class DocumentFactory {

    public static Document getDocument(File xmlfile)
        throws IOException, SAXException, ParserConfigurationException {

        return getDocument(xmlfile, false);
    }

    public static Document getDocument(File xmlfile,
                                       boolean validating)
        throws IOException, SAXException, ParserConfigurationException {

        DocumentBuilderFactory dbf =
            DocumentBuilderFactory.newInstance();
        dbf.setValidating(validating);
        // External entities are never resolved; the external DTD is only needed when validating.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        if (!validating)
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db =
            dbf.newDocumentBuilder();

        // The File is handed straight to the builder, so no URI form of the path is needed here.
        return db.parse(xmlfile);
    }


    public static Document getDocument(URL xmlurl)
        throws IOException, SAXException, ParserConfigurationException {

        // The URL is turned into its string form and parsed as a URI by the string overload.
        return getDocument(xmlurl.toString(), false);
    }


    public static Document getDocument(URL xmlurl, boolean validating)
        throws IOException, SAXException, ParserConfigurationException {

        return getDocument(xmlurl.toString(), validating);
    }

    public static Document getDocument(String xmlurl)
        throws MalformedURLException, IOException, SAXException, ParserConfigurationException {
        return getDocument(xmlurl, false);
    }


    public static Document getDocument(String xmlurl,
                                       boolean validating)
        throws MalformedURLException, IOException,
        SAXException, ParserConfigurationException {

        DocumentBuilderFactory dbf =
            DocumentBuilderFactory.newInstance();
        dbf.setValidating(validating);
        // External entities are never resolved; the external DTD is only needed when validating.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        if (!validating)
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db =
            dbf.newDocumentBuilder();

        // parse(String) treats the argument as a URI, so a plain file path must be given as a
        // file: URL.
        return db.parse(xmlurl);
    }


}
