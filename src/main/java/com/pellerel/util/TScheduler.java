/*
 * Runs a task on its own polling thread, firing it by cron string, by fixed frequency or on an
 * explicit run-now request. The task is a TSchedulerInt, given directly or built by reflection
 * from a class name, and it gets a back-reference to this scheduler. On each sleep interval the
 * loop calls ready, which asks getNextRunDate for the computed and cached due time. When that time
 * is due, executeTask runs the task and any hit URLs, then clears the cache so the next time is
 * recomputed. A recorded error or a passed end date stops the scheduler, and toString writes the
 * settings out as an XML schedule element.
 */
package com.pellerel.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class TScheduler implements Runnable
{
	private Thread thisThread = null;
	private TSchedulerInt _tschInt = null;
	private SchedulerContainer _schedulerContainer = null;
	private String _name = null;
	private String _description = "TScheduler";
	private String _className = null;
	private String _cronString = null;
	/**
	 * Held in milliseconds; setFrequency takes seconds and getFrequency returns seconds.
	 */
	private long _frequency = 0;
	private java.util.Date _startDate = null;
	private String _startDateString = null;
	private java.util.Date _endDate = null;
	private String _endDateString = null;
	private boolean _activeOnStartup = false;
	private String _argument = null;
	private String _hiturl = null;
	private Date _firstFrequencyDate = null;//used to store time based on frequency this job will first run... needed in the cases where there is no startdate
	private int _numberOfRun = 0;
	private String _error = null;
	/**
	 * Loop flag for run; stop clears it, and the thread then ends after its current sleep.
	 */
	private boolean _alive = true;
	private boolean _isRunning = false;
	/**
	 * While this is true the thread keeps polling, but ready fires nothing unless a run-now is
	 * pending; a scheduler starts out paused.
	 */
	private boolean _isPause = true;
	private boolean _wasPause = true;
	/**
	 * Set by runNow and cleared at the end of executeTask.
	 */
	private boolean _runNow = false;
	/**
	 * Cached due time. Null means getNextRunDate must compute it again, which happens after each
	 * run and after stopScheduler.
	 */
	private java.util.Date _nextRunDate = null;
	private java.util.Date _lastRunDate = null;
	/**
	 * Milliseconds the run loop sleeps between checks, so a due run can start up to this much
	 * late.
	 */
	private int _sleepTime = 1000;

	public TScheduler(TSchedulerInt tsci)
	{
		this.setTSchedulerInt(tsci);
	}

	public TScheduler(String className)
	{
		this.setClassName(className);
	}

	public TScheduler()
	{
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setClassName(String className)
	{
		Debugger.debug(4, "com.pellerel.util.TScheduler.setClassName(" + className + ")", "start");
		try
		{
			_className = className;
			// If the class cannot be loaded or has no public no-argument constructor,
			// createTSchedulerInt returns null and setTSchedulerInt throws NullPointerException on
			// it. The same happens with ClassCastException for a class that is not a
			// TSchedulerInt. The catch below logs either case, no task is kept, and startThread
			// then does nothing.
			this.setTSchedulerInt(createTSchedulerInt(className));
		}
		catch(Exception e)
		{
			Debugger.debug(4, "com.pellerel.util.TScheduler.setClassName(" + className + ")", "Exception: " + e.getMessage());
		}
		Debugger.debug(4, "com.pellerel.util.TScheduler.setClassName(" + className + ")", "end");
	}

	public String getClassName()
	{
		// An explicitly set class name wins over the runtime class of the task.
		if(_className != null)
			return _className;
		if(this.getTSchedulerInt() != null)
			return this.getTSchedulerInt().getClass().getName();
		return null;
	}

	public void setCronString(String cronString)
	{
		// Empty input is stored as null, so getNextRunDate falls through to frequency scheduling.
		if(cronString != null && !cronString.equals(""))
			_cronString = cronString;
		else
			_cronString = null;
	}

	public String getCronString()
	{
		return _cronString;
	}

	public void setFrequency(long frequency)
	{
		// Converts seconds to milliseconds: 60 becomes 60000.
		_frequency = frequency * 1000;
	}

	public void setFrequency(String freq)
	{
		long frequency = 0;
		try
		{
			frequency = Long.parseLong(freq);
		}
		catch(NumberFormatException nfe)
		{
			this.setError("Frequency[" + freq + "]: NumberFormatException: " + nfe.getMessage());
		}
		// On a parse failure the frequency becomes 0, which turns frequency scheduling off. The
		// recorded error also makes executeTask stop the scheduler after any run.
		this.setFrequency(frequency);
	}

	public long getFrequency()
	{
		return _frequency / 1000;
	}

	public void setStartDate(java.util.Date d)
	{
		_startDate = d;
	}

	public void setStartDateString(String d)
	{
		// Slashes become dashes, so either separator parses, in month-day-year order.
		d = TFormatter.stringReplace(d, "/", "-");
		this.setStartDate(TFormatter.parseDate(d, "MM-dd-yyyy"));
	}

	public java.util.Date getStartDate()
	{
		return _startDate;
	}

	public void setEndDate(java.util.Date d)
	{
		_endDate = d;
	}

	public void setEndDateString(String d)
	{
		d = TFormatter.stringReplace(d, "/", "-");
		this.setEndDate(TFormatter.parseDate(d, "MM-dd-yyyy"));
	}

	public java.util.Date getEndDate()
	{
		return _endDate;
	}

	public void setActiveOnStartup(boolean flag)
	{
		_activeOnStartup = flag;
	}

	public void setActiveOnStartupString(String flag)
	{
		// Matched ignoring case. Any other value, NO included, gives false, and a null flag throws
		// NullPointerException.
		if(flag.equalsIgnoreCase("YES"))
		{
			this.setActiveOnStartup(true);
		}
		else
		{
			this.setActiveOnStartup(false);
		}
	}

	public boolean getActiveOnStartup()
	{
		return _activeOnStartup;
	}

	public void setArgument(String a)
	{
		_argument = a;
	}

	public String getArgument()
	{
		return _argument;
	}
	public void setMySchedulerContainer(SchedulerContainer rc) {
		_schedulerContainer = rc;
	}

	public SchedulerContainer getMySchedulerContainer() {
		return _schedulerContainer;
	}

	public void setHitUrl(String s)
	{
		_hiturl = s;
	}

	public String getHitUrl()
	{
		return _hiturl;
	}

	public void setSleepTime(int s)
	{
		_sleepTime = s;
	}

	public int getSleepTime()
	{
		return _sleepTime;
	}

	public void setNextRunDate(java.util.Date d)
	{
		_nextRunDate = d;
	}

	public java.util.Date getNextRunDate()
	{
		java.util.Date now = new java.util.Date();
		long n = now.getTime();
		
		// A run-now request sets the cached time to now and skips the paused check; the end-date
		// check below still applies.
		if(_runNow)
		{
			Debugger.debug(4, "com.pellerel.util.TScheduler.getNextRunDate(" + this.getName() + ")", "returning now [" + now + "]");
			_nextRunDate = now;
		}
		else if(!this.isSchedulerAlive())
		{
			// A paused scheduler or a dead thread has no next run.
			return null;
		}
		
		if(_endDate != null)
		{
			// At or past the end date the scheduler stops itself, which ends the polling loop and
			// calls the task's postProcess.
			if(n >= _endDate.getTime())
			{
				Debugger.debug(4, "com.pellerel.util.TScheduler.getNextRunDate(" + this.getName() + ")", "we are pass the end date, let stop this thread");
				this.stop();
				return null;
			}
		}

		// A cached time is returned unchanged until executeTask or stopScheduler clears it.
		if(_nextRunDate == null)
		{
			if(_cronString != null && !_cronString.trim().equals(""))
			{
				Debugger.debug(4, "com.pellerel.util.TScheduler.getNextRunDate(" + this.getName() + ")", "We have a cronString: [" + _cronString + "]");
				// Cron times count from the start date while it lies in the future, and from now
				// otherwise.
				if(_startDate != null && _startDate.after(now)) {
					_nextRunDate = CronDate.getCronDate(_cronString, _startDate);
				}
				else
				{
					_nextRunDate = CronDate.getCronDate(_cronString, now);
				}
				Debugger.debug(4, "com.pellerel.util.TScheduler.getNextRunDate(" + this.getName() + ")", "returning the cron [" + _cronString + "]  date [" + _nextRunDate + "]");
			}
			else if(_frequency > 0)
			{
				// Frequency counts from the last run, and ready records when a run begins. So with
				// 60 seconds, a run started at 10:00:00 is next due at 10:01:00, however long it
				// takes.
				if(_lastRunDate != null)
				{
					_nextRunDate = new java.util.Date(_lastRunDate.getTime() + _frequency);
					Debugger.debug(4, "com.pellerel.util.TScheduler.getNextRunDate(" + this.getName() + ")", "lastRunDate +frequency [" + _frequency + "] date [" + _nextRunDate + "]");
				}
				else
				{
					if(_startDate != null && _startDate.after(now))
					{
						// With a future start date the first run comes one period after that date,
						// not on it.
						_nextRunDate = new java.util.Date(_startDate.getTime() + _frequency);
						Debugger.debug(4, "com.pellerel.util.TScheduler.getNextRunDate(" + this.getName() + ")", "startdate + frequency [" + _frequency + "] date [" + _nextRunDate + "]");
					}
					else
					{
						// The first call fixes this time, so polls made before the first run do
						// not keep pushing it later.
						if(_firstFrequencyDate == null) {
							_firstFrequencyDate = new Date(n + _frequency);
						}
						_nextRunDate = _firstFrequencyDate;
						Debugger.debug(4, "com.pellerel.util.TScheduler.getNextRunDate(" + this.getName() + ")", "new + frequency [" + _frequency + "] date [" + _nextRunDate + "]");
					}
				}
			}
		}
		// Stays null when there is no cron string and the frequency is 0, so such a scheduler runs
		// only on request.
		return _nextRunDate;
	}

	public void setTSchedulerInt(TSchedulerInt tsci)
	{
		_tschInt = tsci;
		// Gives the task its back-reference; a null task throws NullPointerException here.
		_tschInt.setTScheduler(this);
	}

	public TSchedulerInt getTSchedulerInt()
	{
		return _tschInt;
	}

	public void setError(String s)
	{
		_error = s;
	}

	public String getError()
	{
		// An error on the task wins over the scheduler's own, such as a bad frequency or class
		// name.
		if(this.getTSchedulerInt() != null && this.getTSchedulerInt().getError() != null)
		{
			return this.getTSchedulerInt().getError();
		}
		return _error;
	}

	public void run()
	{
		while(_alive)
		{
			if(this.ready())
			{
				this.executeTask();
			}
			// Interruption is ignored; only _alive ends the loop.
			try{Thread.sleep(_sleepTime);}catch(InterruptedException ie){}
		}
	}

	public void runNow()
	{
		this.startThread();
		// The flag is set after the thread starts, so at worst the run happens one poll later. It
		// runs even while paused.
		_runNow = true;
	}

	public void stopScheduler()
	{
		// The thread keeps polling; clearing the cache makes the next start recompute the time
		// from the current settings.
		_isPause = true;
		_nextRunDate = null;
	}

	public void startScheduler()
	{
		this.start(true);
	}

	public void start()
	{
		this.start(false);
	}

	public void start(boolean startScheduler)
	{
		this.startThread();
		// start() launches only the thread and leaves scheduled runs paused; startScheduler also
		// unpauses.
		_isPause = !startScheduler;
		if(startScheduler)
		{
			Debugger.debug(4, "com.pellerel.util.TScheduler.start()", "starting Scheduler");
		}
		else
		{
			Debugger.debug(4, "com.pellerel.util.TScheduler.start()", "starting Thread but not the scheduler");
		}
	}

	private void startThread()
	{
		TSchedulerInt schedInt = this.getTSchedulerInt();
		// Without a task nothing starts, and isAlive stays false.
		if(schedInt != null)
		{
			if(thisThread == null)
			{
				thisThread = new Thread(this);
				_alive = true;
				thisThread.start();
				schedInt.setArgument(this.getArgument());
				Debugger.debug(4, "TScheduler.startThread()", "[" + this.getName() + "] Just create new Thread(this) and call start on it");
			}
			// A thread that has ended, for example after stop, is replaced. The old error state is
			// cleared so that executeTask does not stop the new thread again after its first run.
			if(!thisThread.isAlive())
			{
				thisThread = new Thread(this);
				_alive = true;
				thisThread.start();
				schedInt.setArgument(this.getArgument());
				schedInt.setError(null);
				this.setError(null);
				Debugger.debug(4, "TScheduler.startThread()", "[" + this.getName() + "] this.Thread.isAlive == false, so I created a new one and call start on it");
			}
		}
	}

	public void stop()
	{
		this.stopScheduler();
		_alive = false;
		// Throws NullPointerException when no task is set. getNextRunDate and executeTask also
		// call this on the polling thread itself, and the loop then exits after its current sleep.
		_tschInt.postProcess();
	}

	public void finalize()
	{
		this.stop();
	}

	public boolean isSchedulerAlive()
	{
		// True only when the scheduler is not paused and the thread is running.
		if(!_isPause && this.isAlive())
			return true;
		return false;
	}

	public boolean isAlive()
	{
		if(thisThread != null)
		{
			return thisThread.isAlive();
		}
		return false;
	}

	public boolean isRunning()
	{
		return _isRunning;
	}

	public java.util.Date getLastRunDate()
	{
		return _lastRunDate;
	}

	public int getNumberOfRun()
	{
		return _numberOfRun;
	}

	private boolean ready()
	{
		if(!_isPause || _runNow) // a requested run now also fires while the scheduler is paused
		{
			java.util.Date tDate = this.getNextRunDate();
			if(tDate != null)
			{
				java.util.Date now = new java.util.Date();
				if(now.getTime() >= tDate.getTime())
				{
					// The last run time is taken at the moment the run is judged due, before the
					// task starts.
					_lastRunDate = now;
					return true;
				}
			}
		}
		return false;
	}

	private void executTask()
	{
		this.executeTask();
	}
	private void executeTask()
	{
		// _isRunning is cleared after both catches, so it is correct even when the task throws.
		_isRunning = true;
		try
		{
			_numberOfRun++;
			this.getTSchedulerInt().runTask();
			
			if(this.getHitUrl() != null  && this.getHitUrl().length() > 0)
			{
				runHitUrl(this.getHitUrl());
			}
		}
		catch(Exception e)
		{
			// Failures, Errors included, are stored as the task's error, and that triggers the
			// stop below.
			this.getTSchedulerInt().setError("Exception: " + e.getMessage());
			e.printStackTrace();
		}
		catch(Error e)
		{
			this.getTSchedulerInt().setError("Error: " + e.getMessage());
			e.printStackTrace();
		}
		_isRunning = false;
		// Clearing the cached time makes the next poll compute a fresh time from the updated last
		// run date.
		_nextRunDate = null;
		_runNow = false;

		if(this.getTSchedulerInt().getError() != null)
		{
			this.stop();
		}
		
		// getError also covers the scheduler's own error, such as a bad frequency, when the task
		// has none.
		if(this.getError() != null)
		{
			this.stop();
		}
	}

	public static void runHitUrl(String hitUrls)
	{
		// Each comma-separated URL is requested on its own. A failure on one is logged and the
		// rest still run, so no failure reaches the caller.
		TStringTokenizer st = new TStringTokenizer(hitUrls, ",");
		while(st.hasMoreTokens())
		{
			try
			{
				String siteUrl = st.nextToken();
				URL url = new URL(siteUrl);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				int rc = connection.getResponseCode();
				if (rc == HttpURLConnection.HTTP_OK)
				{
					System.out.println("Content is of type: " + connection.getContentType() 
					+ " and is: " + connection.getContentLength() 
					+ " bytes long.");
					
					// The body is read and printed only for text content. A missing content type
					// throws NullPointerException, which the catch below logs.
					if (connection.getContentType().indexOf("text") > -1) 
					{
						String src="";
						BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						String inputLine;
						while((inputLine = br.readLine()) != null)
						{
							src += inputLine;
						}
						br.close();
						System.out.println("Total Data: \n" + src);
					}
					connection.disconnect();
				}
				else
				{
					// Any status but 200 is thrown so that the shared catch logs it.
					throw new IllegalStateException("Couldn't connect to Site! Response Code: " + rc);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Debugger.debug(4, "TScheduler.runHitUrl()", TFormatter.getErrorString(e));
			}
		}
	}

	private TSchedulerInt createTSchedulerInt(String argClass)
	{
		TSchedulerInt s = null;
		try
		{
			Class c = Class.forName(argClass);
			Constructor[] constructors = c.getConstructors();
			Constructor currentC = null;
			// Picks the first public constructor with no parameters. Without one the method
			// returns null and records no error.
			for (int i=0;i<constructors.length && currentC == null;i++)
			{
				if (constructors[i].getParameterTypes().length == 0)
					currentC = constructors[i];
			}
			if (currentC != null)
			{
				// A class that does not implement TSchedulerInt throws ClassCastException, which
				// is caught not here but in setClassName.
				s = (TSchedulerInt)currentC.newInstance();
			}
		}
		catch(ClassNotFoundException cnfe)
		{
			Debugger.debug(4, "TScheduler.createTSchedulerInt(" + this.getName() + ")", "ClassNotFoundException: " + cnfe.getMessage());
			this.setError("ClassNotFoundException: " + cnfe.getMessage());
		}
		catch(InstantiationException ie)
		{
			Debugger.debug(4, "TScheduler.createTSchedulerInt(" + this.getName() + ")", "InstantiationException: " + ie.getMessage());
			this.setError("InstantiationException: " + ie.getMessage());
		}
		catch(IllegalAccessException iae)
		{
			Debugger.debug(4, "TScheduler.createTSchedulerInt(" + this.getName() + ")", "IllegalAccessException: " + iae.getMessage());
			this.setError("IllegalAccessException: " + iae.getMessage());
		}
		catch(InvocationTargetException ite)
		{
			Debugger.debug(4, "TScheduler.createTSchedulerInt(" + this.getName() + ")", "InvocationTargetException: " + ite.getMessage());
			this.setError("InvocationTargetException: " + ite.getMessage());
		}
		return s;
	}

	public String getDateFormat()
	{
		// The same pattern that setStartDateString and setEndDateString parse, so dates written by
		// toString read back.
		return "MM-dd-yyyy";
	}

	private String getActiveOnStartupString()
	{
		if(this.getActiveOnStartup())
			return "YES";
		return "NO";
	}

    public String toString()
    {
		String sname = this.getName();
		String description = this.getDescription();
		String cname = this.getClassName();
		String cronString = "";
		if(this.getCronString() != null)
		{
			cronString = this.getCronString();
		}
		String startDate = "";
		if(this.getStartDate() != null)
		{
			startDate = TFormatter.getFormattedDate(this.getStartDate(), this.getDateFormat());
		}
		String endDate = "";
		if(this.getEndDate() != null)
		{
			endDate = TFormatter.getFormattedDate(this.getEndDate(), this.getDateFormat());
		}
		String activeOnStartup = this.getActiveOnStartupString();
		String argument = "";
		// The task's own argument is preferred over the one set on the scheduler.
		if(this.getTSchedulerInt() != null && this.getTSchedulerInt().getArgument() != null)
		{
			argument = this.getTSchedulerInt().getArgument();
		}
		else if(this.getArgument() != null)
		{
			argument = this.getArgument();
		}
		String hitUrl = this.getHitUrl();
		
		if(hitUrl == null)
			hitUrl = "";
		
		String s = "<!-- could not save infomation b/c something is null -->\n";
		// Both a name and a task are required; otherwise a placeholder XML comment is returned.
		if(this.getName() != null && this.getTSchedulerInt() != null)
		{
			// & and < in the values are escaped, so the file reads back as it was written.
			s = 
			"<schedule>\n" +
			"   <name>" + XmlUtils.escapeReservedCharacters(sname) + "</name>\n" +
			"   <description>" + XmlUtils.escapeReservedCharacters(description) + "</description>\n" +
			"   <class-name>" + cname + "</class-name>\n" +
			"   <cron-string>" + cronString + "</cron-string>\n" +
			"   <frequency>" + this.getFrequency() + "</frequency>\n" +
			"   <start-date>" + startDate + "</start-date>\n" +
			"   <end-date>" + endDate + "</end-date>\n" +
			"   <active-on-startup>" + activeOnStartup + "</active-on-startup>\n" +
			"   <argument>" + XmlUtils.escapeReservedCharacters(argument) + "</argument>\n" +
			"<hit-url>" + XmlUtils.escapeReservedCharacters(hitUrl) + "</hit-url>\n" + 
			"</schedule>\n";
		}
		return s;
    }
    
    public static void main(String[] arg) {
    }
}
