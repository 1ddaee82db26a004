package com.pellerel.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides a concrete implementation of the abstract class ResourceBundle, backed by an
 * ini file, that allows lookup of values by key with the following format:
 * <p>
 * <li>sectionName!propertyName<br>
 * or<br>
 * <li>propertyName.
 * <p>
 * The second format looks the property up in the GLOBAL section of the ini file.  The first
 * format looks it up in the named section and falls back to the GLOBAL section when the
 * section or the property is missing, so values in the GLOBAL section may be overridden
 * in another section of the ini file.
 * @see IniParser
 */
public abstract class EnhancedResourceBundle extends ResourceBundle {

	protected IniParser _parser;

	protected Hashtable _globalTable;

	/**
	 * Subclasses must set _parser inside loadIniFile(); initGlobalSection runs right after it and
	 * fails through Assert.require when the parser is still null.
	 */
	public EnhancedResourceBundle() {
		loadIniFile();

		initGlobalSection();
	}

	/**
	 * Fails construction with MissingResourceException unless some section is named exactly
	 * "GLOBAL", because every lookup falls back to that section.
	 */
	private void initGlobalSection() {
		Assert.require(_parser != null, "IniParser was null in EnhancedResourceBundle");
		 // Make sure the ini file has a GLOBAL section...
		Enumeration sections = _parser.getAllSectionNames();
		boolean foundGlobal = false;
		while(sections.hasMoreElements()) {
			String section = sections.nextElement().toString();
			// The comparison is case-sensitive, so a section named "[global]" does not count.
			if (section.compareTo("GLOBAL") == 0) {
				foundGlobal = true;
			}
		}
		
		if (!foundGlobal) {
			System.err.println("Ini file had no 'GLOBAL' section.");
			throw new MissingResourceException("Ini file had no 'GLOBAL' section.", "EnhancedResourceBundle","GLOBAL");
		}
	}

	/**
	 * Looks up a key in just the global section.
	 */
	private Object lookupInGlobal(String key) {
		String value = _parser.getProperty("GLOBAL",key);

		if (value != null) {
			return value;
		}
		else {
			throw new MissingResourceException("Couldn't find value for " + key + " in GLOBAL section of Ini file.", "EnhancedResourceBundle", key);
		}
	}

	protected Object handleGetObject(String key) {
		// Splitting on "!" gives "name" one token and "sect!name" two; "a!b!c" gives three and is
		// rejected. Empty parts drop out, so "!name" acts like "name".
		StringTokenizer tokenizer = new StringTokenizer(key, "!", false);
		switch (tokenizer.countTokens()) {
			case 1: {
				// Find the token in the global section, if it is there.
				return lookupInGlobal(tokenizer.nextToken());
			}
			case 2: {
				String sectionName = tokenizer.nextToken();
				String key2 = tokenizer.nextToken();

				// First check to see if the section exists...
				Hashtable sect = _parser.getSection(sectionName);
				if (sect == null) {
					return lookupInGlobal(key2);
				}
				else {
					String value = _parser.getProperty(sectionName, key2);
					if (value == null) {
						return lookupInGlobal(key2);
					}
					else {
						return value;
					}
				}
			}
			default: {
				throw new MissingResourceException("Key: " + key + " was invalid.", "EnhancedResourceBundle", key);
			}
		}
	}

	/**
	 * Merges keys from every section: GLOBAL's by name, any other section's as section!name, the
	 * form handleGetObject looks up.
	 */
	public Enumeration getKeys() {
		Vector keys = new Vector();
		Enumeration sections = _parser.getAllSectionNames();
		while(sections.hasMoreElements()) {
			String section = (String)sections.nextElement();
			Enumeration props = _parser.getSection(section).keys();
			while(props.hasMoreElements()) {
				Object key = props.nextElement();
				keys.addElement(section.equals("GLOBAL") ? key : section + "!" + key);
			}
		}

		return keys.elements();
	}

	protected abstract void loadIniFile();
}
