package com.pellerel.dataload;

import com.pellerel.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 *  This interface sets the methods necessary
 *  to use the data load software. You will
 *  need to implement the runLoad() method.
 *  The log used is the Log utility
 *  class found in com.pellerel.util.Log
 *
 *  @usage
 *  DataLoader dl = (DataLoader) new LoadClass();
 *  dl.setLog(me);
 *  dl.setFile(me);
 *  dl.runLoad();
*/
public interface DataLoader{

	/** @about
	 *  This method is used to set
	 *  the log file used by the
	 *  implenting class.
	 *
	 *  @invariant
	 *  Beans must have a no arg constructor
	 *  for beaninfo
	 *
	 *  @usage
	 *  dl.setLog(myLog);
	 *
	 **/
	public void setLog(Log log);

	/** @about
	 *  This method is used to set
	 *  the file the implementing class
	 *  loads.
	 *
	 *  @usage
	 *  dl.setFile(myfile);
	 *
	 **/
	public void setFile(File file);

	/** @about
	 *  This method is used to set up
	 *  any applicable options necessary
	 *	for the implenting class.
	 *
	 *  @usage
	 *  dl.setOptions(properties);
	 *
	 **/
	public void setOptions(HashMap properties);

	/** @about
	 *  This method is used to tell the
	 *  implementing class to run.
	 *
	 *  @usage
	 *  dl.runLoad();
	 *
	 **/
	public void runLoad();

}
