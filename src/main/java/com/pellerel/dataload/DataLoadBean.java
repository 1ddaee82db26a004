package com.pellerel.dataload;

import com.pellerel.util.AppConfig;
import com.pellerel.util.Log;
import com.pellerel.xml.DataLoadConfig;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;

/** @about
 *	Simple bean to run dataload
 *
 *  @usage
 *  DataLoadBean bean = new DataLoadBean();
 *
 *  // reads the dataload configuration
 *  bean.setAppConfig(config);
 *
 *  // runs the configured loader
 *  bean.setStartDataLoad();
*/

public class DataLoadBean {

	// class name of class implementing dataload
	private String className;
	// filename for data to load
	private String fileName;
	// error log
	private String errorLog;

	/**
	 * Copies the loader class name, data file name and error log name from the parsed
	 * DataLoadConfig; setStartDataLoad relies on these being set first.
	 */
	private void initialize(AppConfig ac)
	throws IOException, ClassNotFoundException
	{
		// The config object is registered by class name before it is fetched, so the lookup on the
		// next line can find it.
		ac.setConfigObject("com.pellerel.xml.DataLoadConfig");
		DataLoadConfig dlc = (DataLoadConfig) ac.getConfigObject("DataLoadConfig");
		this.className = dlc.getClassName();
		this.fileName = dlc.getFileName();
		this.errorLog = dlc.getErrorLog();
	}

	public void setAppConfig(AppConfig ac)
	throws IOException, ClassNotFoundException
	{
		initialize(ac);
	}

	public void setStartDataLoad()
	throws IOException, ClassNotFoundException
	{
		// Get the error log
		Log el = new Log(errorLog);

		File fileobj = new File(fileName);

		// instantiate the configured loader through this class's class loader
		ClassLoader cl = this.getClass().getClassLoader();
		// Beans.instantiate needs a public no-arg constructor; the result must implement
		// DataLoader or the cast throws ClassCastException.
		DataLoader dload = (DataLoader) Beans.instantiate(cl, className);

		// The log and file are handed over before runLoad so the loader has both when it starts.
		dload.setLog(el);
		dload.setFile(fileobj);
		dload.runLoad();
	}

}
