package com.pellerel.database;

import com.pellerel.util.AppConfig;
import com.pellerel.util.Debugger;

import java.util.Date;

/** 
 *	This is a test class.  It simply loads the configuration and displays the database type
 *	and the current date so you can see how the database configuration can be used.
 */
public class DbTest
{
	
	////////////////////////////////
	//Database object
	////////////////////////////////
	private TDatabase db;
	

	
	/** 
	 * 	Constructor does the work :-)
 	 */
	public DbTest( String location ) throws Exception
	{
		// Configuration must be loaded before doTest runs, since doTest reads the db field that
		// bootstrap sets.
		bootstrap( location );
		
		doTest();
	}

	
	/**
	 * 	This method bootstraps the configuration.   This logic is typical and useful for other applications.
	 */
	private void bootstrap( String location ) throws Exception
	{
		AppConfig ac = new AppConfig();
		ac.setLocation( location );
	
		ac.setConfigObject( "com.pellerel.database.DbConfig" );
	
		// The config object is looked up by its short name, so it must match the class registered
		// on the line above.
		db = ((DbConfig)ac.getConfigObject("DbConfig")).getDB();
	}
	
	/** 
	 * 	Prints out database as test 
	 */
	public void doTest( )
	{
		System.out.println( "\nDb Type: " + db.getType() );

		System.out.println( "\nDate: " + 
			DateConverter.format( new Date(), db.getType() )
			 );
	
	}

 	/** 
 	 * 	Just run it with your location as an argument
 	 *	
 	 * 	@param args the first element is the configuration location
 	 */
	public static void main( String args[] )
	{
		try {
		
			//dont really need this unless you want debugging :-)
			Debugger.setDebugging( Debugger.DEEP );
		
			// With no argument this throws ArrayIndexOutOfBoundsException, which the catch below
			// prints.
			new DbTest( args[0] );
		
		} catch( Exception e ) {
		
			e.printStackTrace();
			
		}
	}
	

	
}
