/*
 * Builds a table of LDAP service settings from every LDAP element in a DOM document, one entry per
 * element keyed by its id attribute. Each entry is itself a table of string values. initialize
 * normalizes the document, reads seven child elements by position while skipping one whitespace
 * text node before each, and records the first element's id as the default. getParams(String)
 * returns one service by id, getParams() returns the default, and getSize counts entries. The
 * table is null until init runs.
 */
package com.pellerel.xml;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LDAPConfig implements InitXml {
	/**
	 * Maps an id to that service's table; a repeated id replaces the earlier entry.
	 */
	private Hashtable _ldapData = null;
	/**
	 * Id of the first LDAP element read, which getParams() looks up.
	 */
	private String _defaultLDAPElement = null;
	public static final String OBJECT_TAG = "LDAPConfig";
	public static final String LDAP_TAG = "LDAP";
	public LDAPConfig(){
	}
	private void initialize(Document document) throws ClassNotFoundException {
		if(_ldapData == null){
			_ldapData = new Hashtable();
		}
		document.getDocumentElement().normalize();
		NodeList ldapServices = document.getElementsByTagName(LDAP_TAG);
		for(int i = 0; i < ldapServices.getLength();i++){
			Node currentNode = ldapServices.item(i);
			NodeList nodeList = currentNode.getChildNodes();
			Hashtable ldapService = new Hashtable();
			// The id is stored both inside the entry and as its key in _ldapData.
			String id = ((Element) currentNode).getAttribute("id");
			if(id != null){
				ldapService.put("id", id);
			}
			int j = 0;
			// Each step reads item j, moves once past a whitespace text node if there is one,
			// stores the element's first child text, then advances j past it. For example,
			// children [text, url, text, organization] give url at index 1 and organization at
			// index 3.
			currentNode = (Node)nodeList.item(j);
			if(currentNode.getNodeName().equals("#text")){
				currentNode = (Node)nodeList.item(++j);
			}
			ldapService.put("url", (currentNode.getFirstChild()).getNodeValue());
			++j;
			currentNode = (Node)nodeList.item(j);
			if(currentNode.getNodeName().equals("#text")){
				currentNode = (Node)nodeList.item(++j);
			}
			ldapService.put("organization", (currentNode.getFirstChild()).getNodeValue());
			++j;
			currentNode = (Node)nodeList.item(j);
			if(currentNode.getNodeName().equals("#text")){
				currentNode = (Node)nodeList.item(++j);
			}
			ldapService.put("securepassexpectation", (currentNode.getFirstChild()).getNodeValue());
			++j;
			currentNode = (Node)nodeList.item(j);
			if(currentNode.getNodeName().equals("#text")){
				currentNode = (Node)nodeList.item(++j);
			}
			ldapService.put("securetransitexpectation", (currentNode.getFirstChild()).getNodeValue());
			++j;
			currentNode = (Node)nodeList.item(j);
			if(currentNode.getNodeName().equals("#text")){
				currentNode = (Node)nodeList.item(++j);
			}
			ldapService.put("attributeidentifier", (currentNode.getFirstChild()).getNodeValue());
			++j;
			currentNode = (Node)nodeList.item(j);
			if(currentNode.getNodeName().equals("#text")){
				currentNode = (Node)nodeList.item(++j);
			}
			ldapService.put("defaultpassencryption", (currentNode.getFirstChild()).getNodeValue());
			++j;
			currentNode = (Node)nodeList.item(j);
			if(currentNode.getNodeName().equals("#text")){
				currentNode = (Node)nodeList.item(++j);
			}
			// Stored as the raw text, not parsed into a number.
			ldapService.put("numberofretries", (currentNode.getFirstChild()).getNodeValue());
			++j;
			this._ldapData.put(id, ldapService);
			// Only the first pass sets the default, so document order decides it.
			if(i == 0){
				this._defaultLDAPElement = id;
			}
		}
	}
	public Hashtable getParams(String id) throws ClassNotFoundException {
		if(this._ldapData.containsKey(id)){
			return (Hashtable) this._ldapData.get(id);
		}else{
			return null;
		}
	}
	public Hashtable getParams() throws ClassNotFoundException {
		if(this._ldapData.containsKey(this._defaultLDAPElement)){
			return (Hashtable) this._ldapData.get(this._defaultLDAPElement);
		}else{
			return null;
		}
	}
	public int getSize(){
		if(this._ldapData != null){
			return this._ldapData.size();
		}else{
			return 0;
		}
	}

	/**
	 *  Reads every LDAP element, keyed by its id attribute; its child elements are read
	 *  in order as url, organization, securepassexpectation, securetransitexpectation,
	 *  attributeidentifier, defaultpassencryption and numberofretries.
	 *  The first LDAP element becomes the default.
	 */
	public void init(Document document) {
		try {
			initialize(document);
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException("LDAPConfig:init():caught ClassNotFoundException while loading LDAP driver(s):/n"+cnfe.getMessage());
		}
	}

}
