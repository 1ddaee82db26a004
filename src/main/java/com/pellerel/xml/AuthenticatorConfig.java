/*
 * Loads authenticator settings from a DOM document into one table, keyed by each entry's order
 * text, and hands them back by numeric id. init wraps initialize, which walks the child elements
 * of the first Authenticator element. Each child must hold name, type and order elements in that
 * sequence, and each one becomes a small table with those three keys. getParams and getSize read
 * that shared table afterwards, so init has to run before getParams.
 */
package com.pellerel.xml;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AuthenticatorConfig implements InitXml {
    /**
     * Maps an order string to its table of name, type and order. It stays null until initialize
     * runs, and getSize allows for that.
     */
    private Hashtable _authData = null;

    public static final String OBJECT_TAG = "AuthenticatorConfig";
    public static final String AUTH_TAG = "Authenticator";

    public AuthenticatorConfig() {
    }


    private void initialize(Document document) throws ClassNotFoundException {
        NodeList nodeList;
        Node currentNode;
        int i;
        int j;

        if (this._authData == null)
            this._authData = new Hashtable();

        // Normalizing merges adjacent text nodes, so at most one whitespace node sits between
        // sibling elements, which is what the single #text skips below count on.
        document.getDocumentElement().normalize();
        NodeList authorizations = document.getElementsByTagName(AUTH_TAG).item(0).getChildNodes();

        for (i = 0; i < authorizations.getLength(); i++) {
            currentNode = authorizations.item(i);

            if (currentNode.getNodeName().equals("#text"))
                continue;

            nodeList = currentNode.getChildNodes();


            Hashtable authorization = new Hashtable();
            j = 0;

            currentNode = nodeList.item(j);

            if (currentNode.getNodeName().equals("#text"))
                currentNode = nodeList.item(++j);

            authorization.put("name", currentNode.getFirstChild().getNodeValue());

            currentNode = nodeList.item(++j);

            if (currentNode.getNodeName().equals("#text"))
                currentNode = nodeList.item(++j);

            authorization.put("type", currentNode.getFirstChild().getNodeValue());

            currentNode = nodeList.item(++j);

            if (currentNode.getNodeName().equals("#text"))
                currentNode = nodeList.item(++j);

            String order = currentNode.getFirstChild().getNodeValue();
            authorization.put("order", order);
            ++j;
            // A later entry with the same order text replaces the earlier one.
            _authData.put(order, authorization);

        }
    }

    public Hashtable getParams(int id) throws ClassNotFoundException {
        // The id is turned into its string form, so getParams(2) finds the entry whose order text
        // is exactly "2".
        if (this._authData.containsKey("" + id))
            return (Hashtable) this._authData.get("" + id);
        return null;
    }

    public void init(Document document) {
        try {
            initialize(document);
        } catch (ClassNotFoundException cnfe) {
            throw new RuntimeException("AuthenticatorConfig:init():caught ClassNotFoundException while loading Authenticator:/n" + cnfe.getMessage());
        }
    }

    public int getSize() {
        if (this._authData != null)
            return this._authData.size();
        return 0;
    }

}
