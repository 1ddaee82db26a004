package com.pellerel.security;

/**
 * Each Key object in a KeyRing is added as two elements. A "name" that uniquely identifies the
 * key and a Types Array which groups a set of Keys. IE, in a tellersetup/branch environment,
 * each Key's name would be the name of a Teller, where as the Types Array contains the
 * branch keys have it.
 * 
 * Types array is used to propagate permissions to child Keys, so given a Teller A, and a Teller B
 * in Branch X and a Manager in Branch X, if the permission is BRANCH_X . LOGIN, a branch manager
 * and teller B would have access to the permission. Note that teller A would not.
 * 
 * It is could be possible to validate using a set of PUBLIC keys and PRIVATE keys, but the
 * implementation of this feature would be done by the implementing Key.
 */
public interface Key {

	// gets the name
	public String getName();
	// validate this key
	public boolean validate( Object obj );
	// refresh security keys
	public void refresh();
	// get the type array for grouping.
	public String[] getType();
}
