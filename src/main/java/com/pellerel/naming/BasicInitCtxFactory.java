package com.pellerel.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

public class BasicInitCtxFactory implements InitialContextFactory {
	/* A single instance of the context object is used to service all users
	 * of this factory.
	 */
	private static Context ctx;

	/**
	 * The first caller's environment fixes the shared context; environments passed on later calls
	 * are ignored.
	 */
	public Context getInitialContext(Hashtable environment) {
        	if (ctx == null)
            		ctx = new BasicContext(environment);
		return ctx;
    	}
}
