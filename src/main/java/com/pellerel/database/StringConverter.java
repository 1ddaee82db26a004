/*
 * Doubles every apostrophe in a string so the string can sit inside a single-quoted SQL literal,
 * and logs the input and output. For example, "what's" becomes "what''s".
 */
package com.pellerel.database;

import com.pellerel.util.Debugger;
import com.pellerel.util.TFormatter;

public class StringConverter
{
	public
	StringConverter()
	{
	}

	static
	public String
	escapeApostrophes(String in)
	{
		String ret = null;
		ret = TFormatter.stringReplace(in, "'", "''");
			
		Debugger.debug(2,
					   "StringConverter: ",
					   "escapeApostrophes(): Got this String: "+in+
					   "\nReturning this string: "+ret+"\n");
		return(ret);
	}

	public  static void
	main(String args[])
	{
		Debugger.setDebugging(Debugger.DATABASE);

		StringConverter.escapeApostrophes("hello's world's what's up?");
		
		return;
	} // main()
}
