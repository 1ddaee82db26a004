package com.pellerel.example;

import com.pellerel.security.Key;

/**
 * Example Key: a named permission that is granted or not, and the groups
 * (types) it belongs to. A KeyRing grants a group's permission to every key
 * of that group that is granted.
 */
public class ExampleKey implements Key {

	private String name;
	private String[] type;
	private boolean granted;

	public ExampleKey(String name, String[] type, boolean granted) {
		this.name = name;
		this.type = type;
		this.granted = granted;
	}

	public String getName() {
		return name;
	}

	/**
	 * The object checked is ignored: the key is granted for everything or for nothing.
	 */
	public boolean validate(Object obj) {
		return granted;
	}

	/**
	 * Nothing to reload: the grant is fixed when the key is constructed.
	 */
	public void refresh() {
	}

	public String[] getType() {
		return type;
	}
}
