/*
 * Implements the JNDI Context interface as one flat, in-memory namespace in which each name string
 * maps to an object in a Hashtable. Every Name overload converts its argument with toString and
 * delegates to the String version, so the String methods hold all the rules. Binding methods
 * reject the empty name; subcontexts are not supported. list and listBindings on the empty name
 * wrap the live bindings keys in the inner FlatNames or FlatBindings enumerations, which read
 * values back from that same table. For any other name they look it up and delegate if the target
 * is a Context.
 */
package com.pellerel.naming;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

/* A class that implements a simple unshared flat namespace. */ 
class BasicContext implements Context {
	/**
	 * Private copy of the caller's environment, or null until addToEnvironment or getEnvironment
	 * creates it.
	 */
	private Hashtable env;
	
	/* Generate a flat namespace parser */
	static NameParser parser = new FlatNameParser();

	/* The set of bindings. */
	private Hashtable bindings;

	// Constructor
	
	/*
	 * Create a BasicContext (with the given environment) to be used 
	 * by the BasicInitCtxFactory
	 */
	BasicContext(Hashtable env) {
		// Clone so that later changes the caller makes to its own table do not reach this context;
		// a null environment stays null.
		this.env = env == null ? null : (Hashtable) env.clone();
		bindings = new Hashtable(5, 0.75f);
	}
	
	// Methods
	/*
	 * Adds a new environment property to the environment which in our case is 
	 * simply a Hashtable object
	 */
	public Object addToEnvironment(String propName, Object props) 
	  throws NamingException {
		// The environment is created lazily, because the constructor may leave it null.
		if(env == null) env = new Hashtable(5, 0.75f);
		// Returns the property's previous value, or null if it was unset.
		return env.put(propName, props);
	}

	/* Binds a name to an object. */
	public void bind(String name, Object obj) throws NamingException { 
		// Doesn't allow empty bindings
		if (name.equals(""))
			throw new InvalidNameException("Cannot bind empty name");

		// bind refuses an existing name, while rebind overwrites it. Because Hashtable refuses
		// null values, binding a null object throws NullPointerException at the put.
		if (bindings.containsKey(name)) 
			throw new NameAlreadyBoundException("'" + name + 
				"' is already bound, try rebind.");

		bindings.put(name, obj);
	}

	/**
	 * The whole Name becomes one flat key, so a composite "a/b" is stored under the single string
	 * "a/b".
	 */
	public void bind(Name name, Object obj) throws NamingException {
		bind(name.toString(), obj);
	}

	/*
	 *  There is no connection to release, so this method simply clears
	 *  the environment and the bindings
	 */
	public void close() throws NamingException {
		// Both tables are dropped; nothing is held open.
		env= null;
		bindings = null;
	}

	public String composeName(String name, String prefix) 
	  throws NamingException {
		// Both strings are parsed as composite names, so name "x" with prefix "a/b" yields
		// "a/b/x".
		return composeName(new CompositeName(name), 
		  new CompositeName(prefix)).toString();
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		// The prefix is cloned so that addAll does not change the caller's Name.
		Name result = (Name)(prefix.clone());
		result.addAll(name);
		return result;
	}

	public Context createSubcontext(String name) throws NamingException {
		// Every createSubcontext call ends here, including calls made through the Name overload.
		throw new OperationNotSupportedException
		  ("createSubcontext is not supported");
	}

	public Context createSubcontext(Name name) throws NamingException {
		return createSubcontext(name.toString());
	}

	public void destroySubcontext(String name) throws NamingException {
		// Every destroySubcontext call ends here, including calls made through the Name overload.
		throw new OperationNotSupportedException
		  ("destroySubcontext is not supported");
	}

	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	/*
	 * Returns the Hashtable env object, creating it if not yet set
	 */
	public Hashtable getEnvironment() throws NamingException {
		// Uses a smaller initial capacity than addToEnvironment, but has the same effect.
		if (env == null) 
			env = new Hashtable(3, 0.75f);
		// The live table is returned, not a copy, so changes made through it alter this context's
		// environment.
		return env;
	}

	public String getNameInNamespace() throws NamingException {
		// The flat namespace is its own root, so its full name is empty.
		return "";
	}

	public NameParser getNameParser(String name) throws NamingException { 
		// The same static parser serves every name and every instance.
		return parser; 
	}
	
	public NameParser getNameParser(Name name) throws NamingException {
		return getNameParser(name.toString());
	}

	public NamingEnumeration list(String name) throws NamingException {
		// The empty name means this context itself; its keys are enumerated directly.
		if (name.equals("")) {
			return new FlatNames(bindings.keys());
		}

		// lookup throws NameNotFoundException for an unbound name before any Context check is
		// made.
		Object target = lookup(name);
		if (target instanceof Context) {
			// The nested context is asked to list its own root.
			return ((Context)target).list("");
		}

		throw new NotContextException("'" + name + "' cannot be listed"); 
	}

	public NamingEnumeration list(Name name) throws NamingException {
        	return list(name.toString());
	}

	public NamingEnumeration listBindings(String name) throws NamingException {
        	if (name.equals("")) {
			// Same pattern as list, but the enumeration yields Binding objects instead of
			// NameClassPair objects.
			return new FlatBindings(bindings.keys());
        	}

        	Object target = lookup(name);
        	if (target instanceof Context) {
			return ((Context)target).listBindings("");
		}

       		throw new NotContextException("'" + name + "' cannot be listed");
	}
	
	public NamingEnumeration listBindings(Name name) throws NamingException {
		return listBindings(name.toString());
	}
	
	public Object lookup(String name) throws NamingException { 
		// Returns a new Context with no bindings
		if (name.equals("")) {
			// A new, empty context is returned rather than this one, so names bound here are not
			// visible through it. It copies this context's environment.
			return new BasicContext(env);
		}
		if (!bindings.containsKey(name)) {
			throw new NameNotFoundException("'" + name + 
				"' not found in context.");
		}
		// The containsKey check above means an absent name fails with NameNotFoundException rather
		// than returning null.
		return bindings.get(name);
	}
	
	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public Object lookupLink(String name) throws NamingException {
		// This flat context does not treat links specially
		return lookup(name);
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookupLink(name.toString());
	}

	public void rebind(String name, Object obj) throws NamingException { 
		// Doesn't allow empty bindings
		if (name.equals(""))
			throw new InvalidNameException("Cannot bind empty name");

		// Replaces any existing binding, or adds a new one.
		bindings.put(name, obj);
    	}

	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name.toString(), obj);
	}

	public Object removeFromEnvironment(String propName) 
	  throws NamingException {
		// With no environment yet, there is nothing to remove.
		if(env == null) return null;
		return env.remove(propName);
	}

	public void rename(String oldname, String newname) throws NamingException {
		if (oldname.equals("") || newname.equals("")) 
			throw new InvalidNameException("Cannot rename empty name");

		// The target is checked first, so a rename that would collide fails before the old binding
		// is touched.
		if (bindings.containsKey(newname)) 
			throw new NameAlreadyBoundException("'" + newname + 
				"' is already bound");

		// lookup throws if oldname is unbound; because that happens before unbind, a failed rename
		// leaves the table unchanged. For example, rename("a","b") reads a's object, removes "a",
		// then binds "b".
		Object oldBinding = lookup(oldname);
		unbind(oldname);
		bind(newname, oldBinding);
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		rename(oldName.toString(), newName.toString());
	}

	public void unbind(String name) throws NamingException { 
		if (name.equals(""))
			throw new InvalidNameException("Cannot unbind empty name");

		if (!bindings.containsKey(name)) 
			throw new NameNotFoundException("'" + name + 
				"' not found in context.");

		// Both checks passed, so exactly one entry is removed.
		bindings.remove(name);
	}

	public void unbind(Name name) throws NamingException {
		unbind(name.toString());
	}

	// -------------------------------------- Inner Classes

	/*
	 * The names in this context are equivalent to the bindings. Returns names
	 * as instances of NameClassPair.
	 */
	class FlatNames implements NamingEnumeration {
		/**
		 * Keys of the outer bindings table, in the table's own order.
		 */
		Enumeration names;

		FlatNames(Enumeration names) { 
			this.names = names;
		}

		public boolean hasMoreElements() {
			return names.hasMoreElements();
		}

		public boolean hasMore() throws NamingException {
			return hasMoreElements();
		}

		public Object nextElement() {
			String name = (String)names.nextElement();
			// The class name comes from the object bound at the moment next is called, read from
			// the outer table.
			String className = bindings.get(name).getClass().getName();
			return new NameClassPair(name, className);
		}

		public Object next() throws NamingException {
			return nextElement();
		}

		/**
		 * There is no resource to release.
		 */
		public void close() {}
	}

    	/**
     	* Binding enumeration.
     	* The names in this context are equivalent to the bindings. Returns bindings 
     	* as instances of Binding.
     	*/
	
	class FlatBindings implements NamingEnumeration {
		Enumeration names;

		FlatBindings(Enumeration names) { 
			this.names = names;
		}

		public boolean hasMoreElements() {
			return names.hasMoreElements();
		}

		public boolean hasMore() throws NamingException {
			return hasMoreElements();
		}

		public Object nextElement() {
			String name = (String)names.nextElement();
			// The value is read from the live table when each element is produced.
			return new Binding(name, bindings.get(name));
		}

		public Object next() throws NamingException {
			return nextElement();
		}

		public void close() {}
	}
}
