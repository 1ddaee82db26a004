/*
 * Holds an object and hands it back only for the exact key object it was stored with.
 */
package com.pellerel.util;

public class KeyedReference
{
	private Object referent;
	private Object key;

	public KeyedReference(Object referent, Object key)
	{
		this.referent = referent;
		this.key = key;
	}

	public Object get(Object key)
	{
		// Compares by identity, so an equal but separate key object gets null.
		return(this.key == key) ? referent : null;
	}
}
