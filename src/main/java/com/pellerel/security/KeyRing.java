package com.pellerel.security;

import com.pellerel.util.Debugger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class KeyRing {
	
	/**
	 * Maps each key's name to its Key, so names are unique and adding a key with an existing name
	 * replaces the earlier one.
	 */
	private Hashtable _keys = null;
	
	
	public KeyRing() {
		Debugger.debug(4, "KeysRing.constructor", "Start");
		_keys = new Hashtable();
		
	}
	
	public void add( Key key ) {
		// keys are stored by their name
		if ( key != null ) {
			// A null key is ignored silently.
			_keys.put( key.getName(), key );
		}
	}
	
	public Key get( String key ) {
		return (Key) _keys.get( key );
	}
	
	/**
	 * returns a all the keys as a array.
	 * @return array as Key[]
	 */
	public Key[] getAllKeys() {
		Key[] keys = null;
		if ( _keys == null ) {
			keys = new Key[0];	
		} else {
			// The array order follows Hashtable iteration, not insertion.
			keys = (Key[]) _keys.values().toArray(new Key[0]);
		}
		return keys;
	}
	
	public Key remove( Key key ) {
		// The key is removed by its name, so any stored key with the same name is removed, even if
		// it is a different object.
		return (Key) _keys.remove( key.getName() );
	}

	public Key remove( String key ) {
		return (Key) _keys.remove( key );
	}
	
	public void clear() {
		_keys.clear();
	}
	
	public boolean isEmpty() {
		return _keys.isEmpty();
	}
	
	/**
	 * returns all keys that have this type
	 */
	public Key[] getKeysForType( String type ) {
		
		ArrayList keys = new ArrayList();
		if ( type != null ) {
			Enumeration e = this._keys.elements();
			Key key = null;
			String[] types = null;
			while ( e.hasMoreElements() ) {
				key = (Key) e.nextElement();
				// A key that lists the same type twice is added twice.
				types = key.getType();
				if ( types != null )
					for ( int i = 0; i < types.length; i++ )
						if ( type.equals(types[i]) )
							keys.add( key );
			}
		}
		return (Key[]) keys.toArray(new Key[0]);
	}
	
	
	/**
	 * attemps to validate the item
	 * @param name the name of the key to validate
	 * @param obj the item to validate
	 * @return true if valid, else false
	 */
	public boolean hasAccess( String name, Object obj ) {
		return validate( name, obj );
	}
	
	
	/**
	 * attempts to validate the user
	 */
	public boolean validate( String name, Object obj ) {
		return validate( name, obj, new HashSet() );
	}
	
	/**
	 * validates the user through the named key and its groups; names already in checked are not
	 * followed again, so keys that name each other end the search
	 */
	private boolean validate( String name, Object obj, Set checked ) {
		
		// check i am a real name
		if ( name == null || ! checked.add( name ) ) return false;
		
		// don't check child chain links if already valid
		Key key = null;
		// The named key's own validate is tried first; group membership is consulted only if it
		// fails.
		if ( (key = (Key) _keys.get( name )) != null ) {
			if ( key.validate(obj) )
				return true;
		}
		
		// if users key not logic then 
		// for each group the user is a member of 
		// validate the associations
		Enumeration e = _keys.elements();
		// Every key whose type array contains the name is validated recursively, once each.
		while ( e.hasMoreElements() ) {
			key = (Key) e.nextElement();
			String[] types = key.getType();
			if ( types != null ) 
				for ( int i = 0; i < types.length; i++ ) 
					if ( name.equals(types[i]) )
						// if not checking direct link and
						// not checking self references
						if ( ( ! name.equals(key.getName()))
						&& validate( key.getName(), obj, checked ) )
							// if the user is a member
							return true;	
		}
		
		// End all search, no more links in the cahin
		return false;
		
	}
	
}
