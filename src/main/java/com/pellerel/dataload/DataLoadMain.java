package com.pellerel.dataload;

import com.pellerel.database.DbConfig;
import com.pellerel.database.DbContext;
import com.pellerel.util.AppConfig;
import com.pellerel.util.Assert;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** @about
 *	This is the controller class required to initialize all of the
 *	requisite objects required to run a dataload. Currently the
 * 	configuration is performed via an xml configuration file
 *	which contains the bean which implements the load code as
 *	well as the database connection information.
 *
 *  There are two key classes used (besides the main class) to
 *  run any particular dataload:
 *
 *  - com.pellerel.database.DbConfig -- used to set up the database
 *		configuration
 *  - com.pellerel.dataload.DataLoadBean -- the bean used to actually
 *		load the data itself. The configured loader class must implement
 *		the com.pellerel.dataload.DataLoader interface.
 *
*/

public class DataLoadMain {

	private static final String ASSERT_ARGS_MSG =
		"DataLoadMain: main(): incorrect number of arguments passed to "
		+ "main method, should be one argument only for the XML config "
		+ "file name.";

	private static final String ASSERT_FILENAME_MSG =
		"DataLoadMain: runLoad(): file name is null, most likely "
		+ "setFileName() method was not called before runLoad().";

	private String filename;

	public void setFileName(String filename)
	{
		this.filename = filename;
	}

	/**
	 * Exits the process with status 1 on any configuration parse failure; failures from the load
	 * itself are only printed, and the method returns normally.
	 */
	public void runLoad()
	{
		// Fails fast when setFileName was not called before runLoad.
		Assert.require(this.filename != null, ASSERT_FILENAME_MSG);
		AppConfig ac = new AppConfig();

		// Retrieve the configuration information from the XML file.
		try {
			// The location must be set before setConfigObject, which builds the object from the
			// file parsed at that location.
			ac.setLocation(filename);
			// Instantiate a DbConfig object and parse the XML file
			ac.setConfigObject("com.pellerel.database.DbConfig");
			// Bind the databases so the loader can look them up.
			new DbContext(ac);
		} catch (NamingException ne) {
			System.out.println(ne.getMessage());
			ne.printStackTrace();
			System.exit(1);
		} catch (ClassNotFoundException cnfe) {
			System.out.println(cnfe.getMessage());
			cnfe.printStackTrace();
			System.exit(1);
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			ioe.printStackTrace();
			System.exit(1);
		} catch (SAXParseException spe) {
			System.out.println("Parsing error:");
			System.out.println("  Line:    " + spe.getLineNumber());
			System.out.println("  Column:  " + spe.getColumnNumber());
			System.out.println("  URI:     " + spe.getSystemId());
			System.out.println("  Message: " + spe.getMessage());
			System.exit(1);
		} catch (SAXException sxe) {
			// A SAXException may wrap the real cause; print that inner exception when present so
			// the trace shows the underlying error.
			Exception x = sxe;
			if(sxe.getException() != null) {
				x = sxe.getException();
			}
			x.printStackTrace();
			System.exit(1);
		} catch (ParserConfigurationException pce) {
			System.out.println(pce.getMessage());
			pce.printStackTrace();
			System.exit(1);
		}

		// Reached only when configuration parsed, since every failure above exits.
		DataLoadBean dlb = new DataLoadBean();
		try{
			dlb.setAppConfig(ac);
			dlb.setStartDataLoad();
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			ioe.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			System.out.println(cnfe.getMessage());
			cnfe.printStackTrace();
		}
	}

	/**
	 * Expects exactly one argument, the XML configuration file name.
	 */
	public static void main(String[] args) {

		// the xml filename to be passed in
		Assert.require(args.length == 1, ASSERT_ARGS_MSG);

		DataLoadMain dlaunch = new DataLoadMain();
		dlaunch.setFileName(args[0]);
		dlaunch.runLoad();

	}
}
