package com.pellerel.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Static debug logger. The level is a bit mask, so several categories can be turned on at once by
 * OR-ing the flags together.
 */
public class Debugger {

	// initialise variables
	public static final int OFF	= 0x00;
	public static final int DEEP	= 0x01;
	public static final int DATABASE= 0x02;
	public static final int TAS	= 0x04;
	public static final int WEB	= 0x08;
	public static final int SWITCH	= 0x10;

	public static final int TRACE_ROUTE_1 = 0x20;
	public static final int TRACE_ROUTE_2 = 0x40;
	public static final int TRACE_ROUTE_3 = 0x80;

	/**
	 * ALL sets the eight category bits 0x01 through 0x80.
	 */
	public static final int ALL	= 0xFF;

	private static int _debugLevel  = OFF;
	private static boolean _showTime= false;

	private static BufferedWriter _logWriter = null;
	private static PrintWriter _logPrinter;

	private static Date _date = null;

	// enables the output of the simple debug(String) method below.
	private static boolean _DEBUG = false;

	/**
	 *
	 *  Sets the debugger level, currently defaulted to OFF
	 *
	 *@param  level  controls the level of messages to be displayed
         *                DEEP = 1, DATABASE = 2, TAS = 4, WEB = 8
	 */
	public static synchronized void setDebugging(int level) {
      		// Writes to standard output because the log file name is null, and showTime defaults
      		// to true.
      		setDebugging(level, null, true);
	}

  	/**
   	*
   	*  Sets the debugger level, currently defaulted to OFF
   	*
   	*@param  level  controls the level of messages to be displayed
   	*   DEEP = 1, DATABASE = 2, TAS = 4, WEB = 8
   	*@param logFileName  The name of the logFile to use.
   	*/
	public static synchronized void setDebugging(int level, String logFileName) {
	  	setDebugging(level, logFileName, true);
  	}

  	/**
  	*
  	*  Sets the debugger level, currently defaulted to OFF
  	*
  	*@param  level  controls the level of messages to be displayed
   	*   DEEP = 1, DATABASE = 2, TAS = 4, WEB = 8
   	*
   	*@param showTime  if set true, messages are prefixed with the date and time
   	*/
	public static synchronized void setDebugging(int level, boolean showTime) {
      		setDebugging(level, null, showTime);
	}

	/**
	 *
	 *  Sets the debugger level, currently defaulted to OFF
	 *
	 *@param  level  controls the level of messages to be displayed
	 *   DEEP = 1, DATABASE = 2, TAS = 4, WEB = 8
	 *
	 *@param showTime  if set true, messages are prefixed with the date and time
	 *
	 * @param logFileName  The name of the logFile to use.
	 */
	public static synchronized void setDebugging(int level, String logFileName, boolean showTime) {
		// Resets the start time and replaces the log target. A null file name sends output back to
		// standard output, and any earlier writer is dropped without being closed.
		_debugLevel = level;
		_showTime = showTime;
		resetTime();
		if (logFileName != null) {
      			setLogFileName(logFileName);
		} else {
			_logWriter = null;
		}

		DateFormat formatter   = DateFormat.getDateTimeInstance();
		msg("----------------------------------------------------------");
		msg("| "+formatter.format(_date)+" : Starting the debugging trace |");
		msg("----------------------------------------------------------");
	}

	/**
   	*  Displays a debugging message if the given debugger level is currently
   	*  being checked for.  i.e. if we are checking for DEEP debugs and WEB
     	*  debugs and we call debugger with DEEP then we will see it, but a call
   	*  with WEB will not be seen.
   	*
   	*@param  debugLevel  the debugger level to display the message with
   	*@param  message     The message to display
   	*/
   	public static void debug(int debugLevel, String message) {
		debug(debugLevel, null, message);
   	}

  	/**
   	*  Displays a debugging message if the given debugger level is currently
   	*  being checked for.  i.e. if we are checking for DEEP debugs and WEB
   	*  debugs and we call debugger with DEEP then we will see it, but a call
   	*  with WEB will not be seen.
   	*
   	*@param  debugLevel  the debugger level to display the message with
   	*@param  source the class and method of the debug statement
   	*@param  message     The message to display
   	*/
	public static void debug(int debugLevel, String source, String message) {
  		// A message is shown only when every bit of its level is enabled. So a combined level such
  		// as DEEP|WEB needs both bits set, and level OFF (0) always prints.
  		if ( (debugLevel & _debugLevel) == debugLevel) {
			String time = "";
			if (source == null) {
				source = "";
			}
			if (message == null) {
				message = "";
			}
			if (_showTime) {
				DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
				time = " ("+formatter.format(new Date())+") ";
			}

        		msg(time+" "+source+" "+message);
      		}
    	}
   
	/**
	 *  Displays the stack trace of an exception if the given debugger level is currently
	 *  being checked for.  i.e. if we are checking for DEEP debugs and WEB
	 *  debugs and we call debugger with DEEP then we will see it, but a call
	 *  with WEB will not be seen.
	 *
	 *@param  debugLevel  the debugger level to display the message with
	 *@param source  the class:method of the error
	 *@param e     The exception whose stack trace is displayed
	 */
	public static void debugStackTrace(int debugLevel, String source, Exception e) {
		if ( (debugLevel & _debugLevel) == debugLevel) {
			String time = "";
			if (source == null) {
				source = "";
			}
			if (_showTime) {
					DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
					time = " ("+formatter.format(new Date())+") ";
			}

        		msg(time+" "+source+" ");
			// Stack traces go through _logPrinter, which wraps _logWriter, so the flush here also
			// pushes them to the file.
			if (_logWriter != null) {
				e.printStackTrace(_logPrinter);
				try {
					_logWriter.newLine();
					_logWriter.flush();
				} catch (IOException ioe) {
        				System.out.println("Debugger:debugStackTrace(): Unable to write log: "+ioe.getMessage());
				}
			} else {
				e.printStackTrace(System.out);
			}
		}
	}


	/**
   	 * If we are writing a log, then argument message to the log file,
   	 * otherwise output the message to STDOUT
   	 *
   	 *@param message the message String to write
   	 */
  	private static void msg(String message) {
    		if (_logWriter != null) {
      			writeLog(message);
    		} else {
      			System.out.println(message);
    		}
  	}

  	/**
   	 *  Write the message out to the log file.
   	 *
   	 *@param message  the message to write
   	 */
  	private static void writeLog(String message) {
    		try {
      			_logWriter.write(message);
      			_logWriter.newLine();
      			_logWriter.flush();
    		} catch (IOException e) {
      			System.out.println("Unable to write log: "+e.getMessage());
    		}
  	}

	/**
	 *  Method to return the number of Milliseconds since the debugging started.
	 *
	 *@return    The DiffTime value
	 */
	private static String getDiffTime() {

		if (_date == null) {
			_date = new Date();
		}
		Date now = new Date();
		long startTime = _date.getTime();
		long nowTime   = now.getTime();
		long timeDiff = nowTime - startTime;
		now.setTime(timeDiff);
		String diffTime = " ("+timeDiff+"ms)";
		return diffTime;
	}


	/**
	 *  Method to reset the start time of the debugging.
	 *
	 *@return    The _date variable for the set time
	 */
	public static Date resetTime() {
		_date = new Date();

		return _date;
	}

	/**
	 *  Method to set the logFileName
	 *
	 *@param  logFileName  The filename to use for debugging
	 */
	public static synchronized void setLogFileName(String logFileName) {
		try {
			_logWriter = new BufferedWriter(new FileWriter(logFileName));
			_logPrinter = new PrintWriter(_logWriter);

		} catch (IOException e) {
			msg("Unable to create the log file: "+e.getMessage());
			msg("No log will be write...");
		}
	}


	/**
	 * Controlled only by setDebugging(boolean), separate from the level mask. The time shown here
	 * is elapsed time rather than the clock.
	 */
	public static void debug(String msg)
	{
		if(_DEBUG)
		{
			String diffTime = "";
			if (_showTime) {
				diffTime  = getDiffTime();
			}
			msg(diffTime+" "+msg);
		}
	}

	public static void setDebugging(boolean start)
	{
		_DEBUG = start;
	}

	/**
	 * Method to return the current call stack as a String.
	 * 
	 * @return the stack trace text
	 */
	public static String getStringStackTrace()
	{
		String out = "No Stack Trace";
		try
		{
			throw new Throwable("none");
		}
		catch(Throwable t)
		{
			//	Print the stack trace.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			t.printStackTrace(pw);
			out = sw.toString();
		}                 		

		return out;
	}

	// returns the current debugging level.
	public static synchronized int getDebuggingLevel()
	{
		return _debugLevel;
	}

	public static void main(String[] args)
    	{
		Debugger.setDebugging(Debugger.TRACE_ROUTE_3);
		Debugger.debug(Debugger.TAS, "Debugger:main: This msg should not be printed (TAS)");
		Debugger.debug(Debugger.WEB, "Debugger:main: This should not be printed (WEB)");
		Debugger.debug(Debugger.TRACE_ROUTE_1, "Debugger:main: This should not be printed (TRACE_ROUTE_1)");
		Debugger.debug(Debugger.TRACE_ROUTE_3, "Debugger:main: This should be printed (TRACE_ROUTE_3)");
	}
}
