package com.pellerel.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/* A parser for the flat namespace of BasicContext: the whole string is one component. */
class FlatNameParser implements NameParser {
	/* Flat syntax: no separator, so nothing splits the name. */
	static Properties syntax = new Properties();
	static {
		syntax.put("jndi.syntax.direction", "flat");
	}

	public Name parse(String name) throws NamingException {
		// With flat syntax, a name such as "app/main" is one component, not two.
		return new CompoundName(name, syntax);
	}
}
