package com.pellerel.report.standard;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The <code>Processable</code> Interface is to be used by all class that generates
 * PDF reports given the name of the Report to process and thereport to process
 * and the Data Connection.
 * 
 */
public interface Processable {

	/** Set the locale for this Processable. */
	public void setLocale(Locale locale);

	/**
	 * Set the Database Connection to use when retrieving data for this Report
	 * 
	 * @param conn the Database Connection to use when retrieving data
	 */
	public void setConnection(Connection conn);

	/**
	 * Set the Report Path for this Processable
	 * 
	 * @param absoluteReportPath The absolute path to the report.
	 */
	public void setReportBasePath(String absoluteReportPath);

	/**
	 * Set the name of the the database where the corresponding repot was defined
	 * 
	 * @param dbName the name of the database where the corresponding repot was defined
	 */
	public void setDbName(String dbName);

	/**
	 * Set the ID being the ID of the report to process
	 * 
	 * @param reportID The ID being the ID of the report to process
	 */
	public void setReportName(String reportID) throws SQLException;

	/** Pre Report Data Access Step. */
	public abstract void preProcess() throws SQLException, IOException,
			SAXException, ParserConfigurationException;

	/** Main Report Data Access Step. */
	public String process() throws SQLException, IOException, SAXException,
			ParserConfigurationException;

	/** Post Report Data Access Step. */
	public void postProcess() throws SQLException, IOException, SAXException,
			ParserConfigurationException;

	/** Pass Parameters Access Step. */
	public void passParameters(HashMap params) throws SQLException;

	// Calculation summary methods
	public int getRowCount();

	/**
	 * Like getRowCount, this is a summary value that is meaningful after processing.
	 */
	public int getObjectCount();

	/**
	 * Implementations set where the generated output is collated.
	 */
	public void setCollatePath(String collatePath);

}
