/*
 * Reads INI-style text into a table mapping section names to Hashtables of key and value strings,
 * and also lists section names in the order load met them. load fills both structures; the lookup
 * methods read the table, and getProperty expands \n and \r escapes as values come out. addSection
 * and removeSection change only the table, so the ordered list reflects what load read.
 */
package com.pellerel.util;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class IniParser {
	/**
	 * A header is a line starting with '[' whose greedy group runs to the last ']' on the line, so
	 * "[GLOBAL]" gives "GLOBAL"; an indented header does not match.
	 */
	private static String sectionREStr ="^\\[([\\w\\W]+)\\]";

	/**
	 * Key is letters, digits, dots or underscores after optional whitespace; the value is
	 * everything after '='. A line such as "; note" or "a-b=1" matches neither pattern and is
	 * skipped.
	 */
	private static String _propertyREStr = "^\\s*([\\w\\._]+)\\s*=(.*)";

	private RE sectionRE;

	private RE _propertyRE;

	private Hashtable _sectionTable = new Hashtable();

	private List _orderedSections = new ArrayList(); 

	public IniParser() {

		// Both patterns are compiled once per parser and reused for every line load reads.
		try {
			sectionRE = new RE(sectionREStr);
			_propertyRE = new RE(_propertyREStr);
		}
		catch (REException ree) {
		}
	}

	/**
	 * Turns the two-character sequences backslash-n and backslash-r into newline and carriage
	 * return, so a\nb becomes two lines; any other backslash, a trailing one included, is kept as
	 * is.
	 */
	private String convertValue(String value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			
			if (c == '\\' && i+1 < value.length()) {
				if (value.charAt(i+1) == 'n') {
					// Then it's a new line char.
					c = '\n';
					i++;
				}
				else if (value.charAt(i+1) == 'r') {
					c = '\r';
					i++;
				}
			}
			buf.append(c);
		}

		return buf.toString();
	}

	/**
	 * A repeated section name replaces the earlier section's table but is added to the ordered
	 * list a second time; in is closed after the last line.
	 */
	public void load(InputStream in)
		throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = null;
		Hashtable currentSection = null;
		while((line = reader.readLine()) != null) {
			// Ok, we've got a line now let's determine if it is
			// a section or a property line.

			REMatch match = sectionRE.getMatch(line);
			// Header test runs first, so a line such as "[a]=b" counts as a section, not a
			// property.
			if (match != null) {	
				currentSection = new Hashtable();
				String skey = line.substring(match.getSubStartIndex(1),match.getSubEndIndex(1));

				// Now add the section.
				_sectionTable.put(skey, currentSection);		
				_orderedSections.add(skey); 
				continue;
			}

			match = _propertyRE.getMatch(line);
			if (match != null) {
				String key = line.substring(match.getSubStartIndex(1), match.getSubEndIndex(1));
				String value = line.substring(match.getSubStartIndex(2), match.getSubEndIndex(2));
				value.trim();
				// A property line that comes before any section header belongs to none and is
				// skipped.
				if (currentSection != null)
					currentSection.put(key.trim(),value.trim());
			}
		}

		in.close();
	}

	/**
	 * Writes sections and keys in Hashtable order, not file order, and writes stored values raw,
	 * with escapes still in their backslash form; each section ends with a line holding a carriage
	 * return, and out is closed.
	 */
	public void save(OutputStream out) 
		throws IOException

	{
		PrintWriter pw = new PrintWriter(out);
		Enumeration sections = getAllSectionNames();

		while(sections.hasMoreElements()) {
			String section = (String)sections.nextElement();
			pw.println("[" + section + "]");
			Hashtable sectionProperties = getSection(section);

			Enumeration keys = sectionProperties.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String value = (String)sectionProperties.get(key);
				pw.println(key + "=" + value);
			}

			pw.println("\r");
		}
		pw.flush();
		out.close();
	}

	/**
	 * An existing section of the same name is replaced by an empty one.
	 */
	public void addSection(String sectionName) {
		Hashtable section = new Hashtable();
		_sectionTable.put(sectionName, section);
	}

	/**
	 * The section must already exist; getSection returns null for an unknown name.
	 */
	public void addToSection(String sectionName, String name, String value) {
		Hashtable section = getSection(sectionName);
		section.put(name,value);
	}

	public Enumeration getAllSections() {
		return _sectionTable.elements();
	}

	/**
	 * Section tables in load order; a name removed since load gives a null entry.
	 */
	public List getAllSectionsOrdered(){
		List ordSection = new ArrayList();
		for(int i=0;i<_orderedSections.size();i++){
			Object o = _orderedSections.get(i);
			Object o1 = _sectionTable.get(o);
			ordSection.add(o1);
		}
		return ordSection;
	}

	/**
	 * Returns the internal list itself, so changes to it change the parser's ordering.
	 */
	public List getAllSectionNamesOrdered(){
		return _orderedSections;
	}

	public Enumeration getAllSectionNames() {
		return _sectionTable.keys();
	}

	public Hashtable getSection(String sectionName) {
		Hashtable ht = (Hashtable)_sectionTable.get(sectionName);
		return ht;
	}

	/**
	 * sectionName must name an existing section; a missing key gives null, a found value is
	 * returned after escape expansion.
	 */
	public String getProperty(String sectionName, String key) {
		Hashtable section = (Hashtable)_sectionTable.get(sectionName);
		String value = (String)section.get(key);
		if (value != null) {
			return convertValue(value);
		}
		else return null;
	}

	/**
	 * Falls back to altSection only when the key is missing; sectionName itself must still exist.
	 */
	public String getProperty(String sectionName, String key, String altSection) {
		String value = getProperty(sectionName, key);
		if (value == null) {
			value = getProperty(altSection, key);
		}

		return value;
	}

	public Object removeFromSection(String sectionName, String property) {
		Hashtable ht = getSection(sectionName);
		return ht.remove(property);
	}

	public void removeSection(String sectionName) {
		_sectionTable.remove(sectionName);
	}

	public boolean hasSection(String sectionName) {
		return _sectionTable.containsKey(sectionName);
	}

	/** just for debugging... **/
	public static void main(String[] args) {
		IniParser p = new IniParser();
		try {

			p.load(new FileInputStream("/home/devuser/app/resin-2.0.5/mappings/ext_GenericDataProcessor.ini"));

			Enumeration sections = p.getAllSectionNames();
			Hashtable section = null;
			while(sections.hasMoreElements()) {
				String sectionName = (String)sections.nextElement();
				System.out.println("\n\nSection: " + sectionName);
				section = p.getSection(sectionName);
				System.out.println(section == null ? "SECTION NULL" : section.toString());
			}
		}
		catch (IOException ioe) {
			System.out.println("io exceptuion.");
		}
	}
}
