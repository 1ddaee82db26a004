package com.pellerel.util;

import com.pellerel.database.DbConfig;
import com.pellerel.database.DbContext;
import com.pellerel.database.TDatabase;
import com.pellerel.xml.SchedulerConfig;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class JobScheduler implements JobExecutor
{
  /**
   * These codes share the int range with minute counts, so a minute frequency of exactly 2000,
   * 3000, 4000 or 5000 is read as the matching calendar frequency.
   */
  private final int ONCE_A_DAY   = 2000;
  private final int ONCE_A_WEEK  = 3000;
  private final int ONCE_A_MONTH = 4000;
  private final int ONCE_A_YEAR  = 5000;
  private final long WAIT_TIME   = 30000L;  //thirty seconds

  private Date lcdDate;

  /**
   *  Sleep interval in milli secs
   */
  private long sleepInterval;

  /**
   *  Location of Log File
   */
  private String logPath;

  /**
   *  Log object to use if external logging is used
   */
  private Log log;

  /**
   *  Flag to indicate whether or not log object is being used.
   */
  private boolean logging = false;

  /**
   *  Timer thread, period specifies how much time to sleep before returning.
   */
  private Timer timer;

  /**
   *  List of Job objects to be executed.
   */
  private List jobs;

  /**
   *  List of running job objects.
   */
  private List runningJobs;

  /**
   *  Key Value pairs of last run date keyed with a Job object.
   */
  private HashMap lastRun;

  /**
   *  flag to tell if sleep interval needs to be re calculated or not.
   */
  private boolean reCalculateSI;

  /**
   *  Lets the first timer start even if the sleep interval is below the
   *  minimum allowed.
   */
  private boolean firstTime = true;

  /**
   *  Application Configuration object
   */
  private AppConfig appConfig;

  /**
   *  Database object.
   */
  private TDatabase database;

  /**
   *  Constructor, create job scheduler with the configuration file within this
   *  location.
   */
  public JobScheduler(String configLocation)
  {
    bootstrap(configLocation);
    jobs = new ArrayList();
    runningJobs = new ArrayList();
    lastRun = new java.util.HashMap();
    reCalculateSI = true;
  }

  /**
   *  Constructor, create job scheduler with the scheduler configuration
   *  retrieved from the AppConfig passed into it.
   */
  public JobScheduler(AppConfig appConfig)
  {
    boolean error = false;
    String msg = "";

    this.appConfig = appConfig;
    jobs = new ArrayList();
    runningJobs = new ArrayList();
    lastRun = new java.util.HashMap();
    reCalculateSI = true;

    //initialize the database
    try
    {
      database = ((DbConfig)appConfig.getConfigObject("DbConfig")).getDB();
    }
    catch(ClassNotFoundException cnfe)
    {
      error = true;
      msg = cnfe.toString();
    }
    catch(SQLException sqe)
    {
      error = true;
      msg = sqe.toString();
    }

    if(error == true)
    {
      throw new IllegalStateException(
            "JobScheduler: <ctor>: " +
            "Couldn't get TDatabase " +
            "object from AppConfig's " +
            "DbConfig.\nScheduler not " +
            "created.");
    }

    logPath = ((SchedulerConfig)
                  appConfig.getConfigObject("SchedulerConfig")).getLogPath();

    // log to the configured path (setLog, as for -logfile, replaces it)
    try
    {
      if(logPath != null)
        setLog(new Log(logPath));
    }
    catch(IOException ie)
    {
      throw new IllegalStateException("JobScheduler: <ctor>: Couldn't open log " + logPath +
                                      ": " + ie.getMessage());
    }

    Debugger.debug(1, "JobScheduler: ", "<ctor>: Scheduler Created.\n" +
                    "Sleep Int: " + sleepInterval + "\n" +
                    "Log Path: " + logPath);
  }

  /**
   *  Bootstrap through location of configuration file
   */
  private void bootstrap(String configLocation)
  {
    StringBuffer buf = new StringBuffer();
    boolean error = false;

    try
    {
      appConfig = new AppConfig();
      appConfig.setLocation(configLocation);
      appConfig.setConfigObject("com.pellerel.database.DbConfig");
      appConfig.setConfigObject("com.pellerel.xml.SchedulerConfig");

      database = new DbContext(appConfig).getDB();

      logPath = ((SchedulerConfig)
                  appConfig.getConfigObject("SchedulerConfig")).getLogPath();

      // log to the configured path (setLog, as for -logfile, replaces it)
      if(logPath != null)
        setLog(new Log(logPath));

      Debugger.debug(1, "JobScheduler: ", "<ctor>: Scheduler Created.\n" +
                      "Sleep Int: " + sleepInterval + "\n" +
                      "Log Path: " + logPath);

    }
    catch(IOException ie)
    {
      buf.append("I/O error: " + ie.getMessage());
      error = true;
    }
    catch(SAXException se)
    {
      Exception x = se.getException();
      buf.append(((x == null ? se : x).getMessage()));
      error = true;
    }
    catch(ParserConfigurationException pe)
    {
      buf.append(pe.getMessage());
      error = true;
    }
    catch(ClassNotFoundException ce)
    {
      buf.append(ce.getMessage());
      error = true;
    }
    catch(NamingException ne)
    {
      buf.append(ne.getMessage());
      error = true;
    }
    catch(SQLException sqe)
    {
      buf.append(sqe.getMessage());
      error = true;
    }

    if(error == true)
    {
      throw new RuntimeException("JobScheduler: bootstrap(): " +
                                "Caught Exception, details to follow.\n" +
                                 buf.toString());
    }
  }

  /**
   *  Determine the frequency of a job: a number of minutes, or one of the
   *  ONCE_A_* codes.
   */
  private int getFrequency(Job job)
  {
    int freq = 0;

    int min = job.getMinuteFrequency();
    int hour = job.getHourFrequency();
    Date d = job.getTimestamp();
    int dayOfWeek = job.getDayOfWeek();
    int dayOfMonth = job.getDayOfMonth();
    int month = job.getMonth();

    // Precedence runs minutes, hours, week, month, year, then timestamp; a job with both minutes
    // and a day of week counts as every N minutes. Hours become minutes, so 2 hours gives 120.
    if(min > 0)
      freq = min;
    else if(hour > 0)
      freq = hour * 60;
    else if(dayOfWeek > 0)
      freq = ONCE_A_WEEK;
    else if(dayOfMonth > 0)
      freq = ONCE_A_MONTH;
    else if(month > 0)
      freq = ONCE_A_YEAR;
    else if(d != null)
      freq = ONCE_A_DAY;

    return freq;
  }

  /**
   *  Calculates the next time that a job will be run.  Since there is no
   *  set order in which a job will be added to the list,
   *  this method moves the job with the earliest next run date to the front
   *  of the list, and uses that date to calculate sleep interval.
   */
  private void calculateSleepInterval()
  {
    // The starting bound is a date far in the future, so any job's next run date is earlier; with
    // an empty job list jobToFront stays -1 and the remove below throws.
    Date nrd = (new GregorianCalendar(2264, Calendar.NOVEMBER, 10)).getTime();

    Date d = null;
    int jobToFront = -1;
    for(Iterator i = jobs.iterator(); i.hasNext();)
    {
      Job job = (Job)i.next();
      d = getNextRunDate(job);
      if(d.before(nrd))
      {
        nrd = d;
        jobToFront = jobs.indexOf(job);
      }
    }

    // Moving the earliest job to index 0 means processJobs sees it first; the list order otherwise
    // follows insertion.
    Job firstToRun = (Job)jobs.remove(jobToFront);
    jobs.add(0, firstToRun);

    Debugger.debug(1, "JobScheduler: calculateSleepInterval(): ",
                  "NRD: " + nrd + "\tNow: " + new Date());

    // A next run date already past gives a zero interval, so the timer fires at once instead of
    // sleeping a negative time.
    if(nrd.before(new Date()))
      sleepInterval = 0;
    else
      sleepInterval = nrd.getTime() - (new Date()).getTime();

    Debugger.debug(1, "JobScheduler: calculateSleepInterval(): ",
                  "Calculated New Sleep Interval: " + sleepInterval);
  }

  /**
   *  Get the next run date
   */
  private Date getNextRunDate(Job job)
  {
    Date NRD = new Date();
    Date d = new Date();
    Date lrd = (Date)lastRun.get(job);
    Date gmtDate = job.getTimestamp();

    GregorianCalendar GCLast = new GregorianCalendar();
    if(lrd != null)
      GCLast.setTime(lrd);

    int freq = getFrequency(job);
    // A frequency of 0 leaves the next run date as now.
    if(freq != 0)    //ensure the job has at least one valid value
    {
      if(freq == ONCE_A_DAY)
      {
        // For calendar frequencies a future timestamp is the next run date; once it has passed,
        // the date is last run plus one period, or now if never run.
        if(gmtDate.before(d))  //if timestamp is in the past
        {
          if(lrd == null)
            NRD = d;
          else
          {
            GCLast.add(GregorianCalendar.DATE, 1);
            NRD = GCLast.getTime();
          }
        }
        else
          NRD = gmtDate;
      }
      else if(freq == ONCE_A_WEEK)
      {
        if(gmtDate == null || gmtDate.before(d))  //if timestamp is in the past
        {
          if(lrd == null)
          {
            // the job's next day of week, from its midnight; today's is now
            GregorianCalendar GCNext = new GregorianCalendar();
            for(int i = 0; i < 7 && GCNext.get(Calendar.DAY_OF_WEEK) != job.getDayOfWeek(); i++)
            {
              GCNext.add(GregorianCalendar.DATE, 1);
              GCNext.set(Calendar.HOUR_OF_DAY, 0);
              GCNext.set(Calendar.MINUTE, 0);
              GCNext.set(Calendar.SECOND, 0);
              GCNext.set(Calendar.MILLISECOND, 0);
            }
            NRD = GCNext.getTime();
          }
          else
          {
            GCLast.add(GregorianCalendar.DATE, 7);
            NRD = GCLast.getTime();
          }
        }
        else
          NRD = gmtDate;
      }
      else if(freq == ONCE_A_MONTH)
      {
        if(gmtDate == null || gmtDate.before(d))  //if timestamp is in the past
        {
          if(lrd == null)
            NRD = d;
          else
          {
            GCLast.add(GregorianCalendar.MONTH, 1);
            NRD = GCLast.getTime();
          }
        }
        else
          NRD = gmtDate;
      }
      else if(freq == ONCE_A_YEAR)
      {
        if(gmtDate == null || gmtDate.before(d))  //if timestamp is in the past
        {
          if(lrd == null)
            NRD = d;
          else
          {
            GCLast.add(GregorianCalendar.YEAR, 1);
            NRD = GCLast.getTime();
          }
        }
        else
          NRD = gmtDate;
      }
      else
      {
        // Minute frequencies ignore the timestamp: 15 minutes after a last run at 10:00 gives
        // 10:15.
        if(lrd == null)  //hasn't been run yet
          NRD = d;
        else             //last run date plus the frequency in minutes
        {
          GCLast.add(Calendar.MINUTE, freq);
          NRD = GCLast.getTime();
        }
      }
    }

    return NRD;
  }

  /**
   *  Determine whether the given job should be run now.
   */
  private boolean shouldRun(Job j)
  {
    boolean shouldRun = false;
    Date d = new Date();
    Date lrd = (Date)lastRun.get(j);      //last run date
    Date gmtDate = j.getTimestamp();

    GregorianCalendar GCCurr = new GregorianCalendar();
    GCCurr.setTime(d);
    GregorianCalendar GCLast = new GregorianCalendar();
    if(gmtDate != null)
      GCLast.setTime(gmtDate);

    int freq = getFrequency(j);
    if(freq != 0)    //ensure that the job is valid
    {
      if(freq == ONCE_A_DAY)
      {
        if(gmtDate.before(d))  //if timestamp is in the past
        {
          if(lrd == null)
            shouldRun = true;
          else
          {
            // Runs when the last run is more than one day before now, that is, at most once per 24
            // hours.
            GCCurr.add(GregorianCalendar.DAY_OF_MONTH, -1);
            if(GCCurr.getTime().compareTo(lrd) > 0)
              shouldRun = true;
          }
        }
      }
      else if(freq == ONCE_A_WEEK)
      {
        // Weekly jobs run only on the matching day, compared with Calendar.DAY_OF_WEEK numbering,
        // and only if the last run is over seven days back.
        if(j.getDayOfWeek() == GCCurr.get(Calendar.DAY_OF_WEEK))
        {
          if(lrd == null && (gmtDate == null || gmtDate.before(d)))  //never run before
            shouldRun = true;
          else if(lrd == null)  //timestamp has not become current yet.
          {}
          else
          {
            GCCurr.add(GregorianCalendar.DAY_OF_MONTH, -7);
            if(GCCurr.getTime().compareTo(lrd) > 0)
              shouldRun = true;
          }
        }
      }
      else if(freq == ONCE_A_MONTH)
      {
        int currentDayOfMonth = GCCurr.get(Calendar.DAY_OF_MONTH);
        // The day matches on the job's day, on day 31 (the calendar's maximum for any month, not
        // this month's length), or on any later day for a job never run.
        if(j.getDayOfMonth() == currentDayOfMonth ||
            GCCurr.getMaximum(Calendar.DAY_OF_MONTH) == currentDayOfMonth ||
            (lrd == null && currentDayOfMonth >= j.getDayOfMonth()))
        {
          if(lrd == null && (gmtDate == null || gmtDate.before(d)))  //never run before
            shouldRun = true;
          else if(lrd == null)  //timestamp has not become current yet.
          {}
          else
          {
            GCCurr.add(GregorianCalendar.MONTH, -1);
            if((gmtDate == null || gmtDate.before(d)) &&
                  GCCurr.getTime().compareTo(lrd) > 0)
              shouldRun = true;
          }
        }
      }
      else if(freq == ONCE_A_YEAR)
      {
        int currentMonth = GCCurr.get(Calendar.MONTH);
        int currentDayOfMonth = GCCurr.get(Calendar.DAY_OF_MONTH);

        // Month is compared with Calendar.MONTH, which counts from 0 for January.
        if((j.getMonth() == currentMonth) || (lrd == null &&
            (currentMonth >= j.getMonth())))
        {
          // GCLast holds the timestamp when one is set; otherwise it holds the current time.
          if(currentDayOfMonth >= j.getDayOfMonth() ||
              currentDayOfMonth >= GCLast.get(Calendar.DAY_OF_MONTH))
          {
            if(lrd == null && (gmtDate == null || gmtDate.before(d)))  //never run before
              shouldRun = true;
            else if(lrd == null)  //timestamp has not become current yet.
            {}
            else
            {
              GCCurr.add(GregorianCalendar.YEAR, -1);
              if((gmtDate == null || gmtDate.before(d)) &&
                  GCCurr.getTime().compareTo(lrd) > 0)
                shouldRun = true;
            }
          }
        }
      }
      else
      {
        if(lrd == null)    //has not been run yet
          shouldRun = true;
        else
        {                  //has it been long enough to run again.
          // The timer may wake a few milliseconds short of the interval: up to a second early
          // still counts as the full frequency.
          long elapsedTime = d.getTime() - lrd.getTime();  //in millis
          if(elapsedTime + 1000 >= freq * 60000L)
            shouldRun = true;
        }
      }
    }

    return shouldRun;
  }

  /**
   *  This method determines which jobs should be run, and updates the
   *  lastRun map and runningJobs list as appropriate.  Additionally, a thread
   *  is started for each job that should run.
   */
  private void processJobs()
  {
    // One timestamp for the whole pass, so every job started here gets the same last run date.
    Date d = new Date();

    for(int i = 0; i < jobs.size(); i++)
    {
      Job job = (Job)jobs.get(i);

      // A job still running is never started again; jobFinished removes it from runningJobs.
      if(!runningJobs.contains(job))
      {
        boolean shouldRun = shouldRun(job);

        if(shouldRun)
        {
          // The job runs on its own thread, and lastRun is stamped at start, not at finish.
          new Thread(job).start();
          runningJobs.add(job);
          lastRun.put(job, d);
          if(logging)
            log.writeNormal("[started]: " + job.getName());
        }
      }
      else
      {
        if(logging)
        {
          log.writeNormal("[running]: " + job.getName());
        }
      }
    }

    if(logging)
    {
      log.writeNormal("==================================");
      log.writeNormal("Done Processing Jobs.");
      log.writeNormal("===================================");
    }
  }

  /**
   *  Start the timer.
   */
  private void startTimer()
  {
    timer = null;

    // Only the first timer may start with an interval under 11 seconds; later short intervals
    // clear all jobs, which stops the scheduler since start needs at least one job.
    if(sleepInterval < 11000 && firstTime == false)
    {
      System.out.println("\n\nJobScheduler: startTimer(): Not starting timer because " +
                          "sleep interval is less than minimum allowed(11000 ms): " +
                          sleepInterval);

      jobs.clear();

      System.out.println("\n\nJobScheduler: startTimer(): Forcing job scheduler to stop " +
                          "by removing all jobs");
    }
    else
    {
      if(firstTime)
        firstTime = false;
      timer = new Timer(this, sleepInterval);
      timer.start();
    }
  }

  /**
   *  Start the job scheduler
   */
  private void start()
  {
    if(logging)
    {
      log.writeNormal("++++++++++++++++++++++++++++++++++");
      log.writeNormal("\n");
      log.writeNormal("++++++++++++++++++++++++++++++++++");
      log.writeNormal("Attempting to start Job Scheduler.");
    }

    // A new timer starts only when none exists or the previous one has finished, so two timers
    // never sleep at once.
    if(timer == null || timer.isFinished())
    {
      if(getTotalJobs() > 0)
      {
        if(logging)
        {
          log.writeNormal("Job Scheduler starting.");
        }

        startTimer();
      }
      else
      {
        if(logging)
        {
          log.writeNormal("Job Scheduler NOT started.  " +
                            "No Jobs to be processed.");
        }
      }
    }
    else
    {
      if(logging)
      {
        log.writeNormal("Job Scheduler already running.");
      }
    }
  }

  /**
   *  Restart the job scheduler
   */
  private void restart()
  {
    // Recalculates after jobs change, or when the last interval was zero so a due job does not
    // keep firing immediately.
    if(reCalculateSI || sleepInterval == 0)
    {
      reCalculateSI = false;  //reset flag, we are doing it already
      calculateSleepInterval();
    }

    start();
  }

  /**
   *  Add a job for execution.  If scheduleNow is set, waits for running
   *  jobs to finish before restarting the scheduler.
   */
  public void addJob(Job newJob, boolean scheduleNow)
  {
    // the job list is changed under the lock the timer's callback holds
    synchronized(this)
    {
      jobs.add(newJob);
      reCalculateSI = true; //tell start to re calculate sleep interval
    }

    if(scheduleNow)
    {
      // Blocks the caller, polling every thirty seconds, until no job is running; an interrupt is
      // ignored and the wait goes on.
      while(getRunningJobs() > 0)
      {
        if(logging)
        {
          log.writeNormal("\n");
          log.writeNormal("\n");
          log.writeNormal(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
          log.writeNormal("waiting for running jobs to finish.");
          log.writeNormal(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }

        Debugger.debug(1, "JobScheduler: addJob(): ", "waiting for running jobs " +
                        "to finish.");

        try
        {
          Thread.sleep(WAIT_TIME);
        }
        catch(InterruptedException ie)
        {
        }
      }
      synchronized(this)
      {
        restart();
      }
    }
  }

  /**
   * Remove a job from the scheduler.
   */
  public synchronized void removeJob(Job job)
  {
    jobs.remove(job);
    if(logging)
    {
      log.writeNormal("[removed]: " + job.getName());
      log.writeNormal("[jobs remaining]: " + getTotalJobs());
    }

    if(getTotalJobs() != 0)
    {
      restart();
    }
    else
    {
      if(logging)
      {
        log.writeNormal("\n");
        log.writeNormal("NOT Restarting Job Scheduler.");
      }
    }
  }

  /**
   *  Return the number of jobs running.
   */
  public int getRunningJobs()
  {
    return runningJobs.size();
  }

  /**
   *  Return the total number of Jobs held by this class.
   */
  public int getTotalJobs()
  {
    return jobs.size();
  }

  /**
   *  Return whether or not the scheduler is running.
   */
  public boolean isRunning()
  {
    // Throws NullPointerException before the first timer starts, and after startTimer refused to
    // start one.
    return timer.isAlive();
  }

  /**
   *  Set the log path.
   */
  public void setLogPath(String lp)
  {
    logPath = lp;
  }

  /**
   *  Set the log object and turn logging on.
   */
  public void setLog(Log log)
  {
    this.log = log;
    this.log.setDateOn(true);
    logging = true;
  }

  public AppConfig getAppConfig()
  {
    return appConfig;
  }

  public TDatabase getDatabase()
  {
    return database;
  }

  /**
   *  Default handler for finished jobs.  It removes the job from the
   *  running list.
   */
  public synchronized void jobFinished(Job job)
  {
    if(logging)
      log.writeNormal("[finished]: " + job.getName());

    // Synchronized with timerCallback so the running list is not changed while jobs are being
    // processed.
    runningJobs.remove(job);
  }

  /**
   *  This method is the timer callback.  It processes the jobs and restarts
   *  the scheduler.
   */
  public synchronized void timerCallback()
  {
    if(logging)
    {
      log.writeNormal("===================================");
      log.writeNormal("Timer callback made - process Jobs!");
      log.writeNormal("===================================");
    }
    processJobs();
    restart();
  }

  /**
   *  Destructor, close the database.
   */
  public void finalize()
  {
    database.close();
  }

  /**
   *  Test driver
   */
  public static void main(String[] args)
  {
    System.setProperty("java.naming.factory.initial",
                        "com.pellerel.naming.BasicInitCtxFactory");

    try
    {
      String log = "NONE";
      String deb = "NONE";
      String config = "NONE";
      String realPath = "NONE";

      if(args.length > 0)
      {
        for(int i = 0; i < args.length; i++)
        {
          // An option given as the last argument makes args[i + 1] throw, which ends in the usage
          // message.
          if(args[i].equalsIgnoreCase("-realPath"))
            realPath = args[i + 1];
          if(args[i].equalsIgnoreCase("-config"))
            config = args[i + 1];
          if(args[i].equalsIgnoreCase("-logfile"))
            log = args[i + 1];
          if(args[i].equalsIgnoreCase("-debugon"))
          {
            deb = args[i + 1];
          }

          if(args[i].equalsIgnoreCase("-help"))
          {
            // Thrown only to reach the catch block that prints usage.
            throw new IllegalStateException();
          }
        }
      }

      //a config file argument is required
      if(config.equals("NONE"))
        throw new IllegalStateException("No Config file argument.");

      //determine debug levels.
      if(!deb.equals("NONE"))
      {
        if(deb.equals("ALL"))
          Debugger.setDebugging(Debugger.ALL);

        if(deb.equals("DEEP"))
          Debugger.setDebugging(Debugger.DEEP);

        if(deb.equals("DATABASE"))
          Debugger.setDebugging(Debugger.DATABASE);
      }

      JobScheduler scheduler = new JobScheduler(config);

      if(!log.equals("NONE"))
        scheduler.setLog(new Log(log));
    }
    catch(Exception whatHappened)
    {
      whatHappened.printStackTrace();
      System.err.println("\n\nUsage: java com.pellerel.util.JobScheduler -realPath <path to xml/xsl dirs> " +
                          "-config file:<path to config file> <options>\n\nWhere options" +
                          " include: \n     -logfile <path to log file>\n     -debugon <debug " +
                          "level>" +
                          "\n\nExample: \njava com.pellerel.util.JobScheduler -realPath /home/user1/" +
                          "release/customreport-1-0/web-app/WEB-INF/ -config file:/home/user1/conf/" +
                          "scheduler.xml -logfile /home/user1/logs/20001105.scheduler" +
                          ".log -debugon ALL");
    }
  }

  static class Timer extends Thread
  {
    /**
     *  Length of time to wait until go through the jobs.
     */
    private long sleepInterval;

    /**
     *  Flag to expose whether or not this timer has finished.
     */
    private boolean finished;

    /**
     *  Reference to JobScheduler object so that we can do call backs
     *  to the schedulers timerCallback() method:
     */
    private final JobScheduler scheduler;

    /**
     *  Constructor that sets the JobScheduler object in order to call
     *  back to it's timer callback.
     */
    public Timer(JobScheduler scheduler, long interval)
    {
      this.scheduler = scheduler;
      sleepInterval = interval;
      finished = false;
    }

    /**
     *  build string representing sleep value.
     */
    private String calcSleepDisplay()
    {
      String sleepDisplay = "[not sleeping]: interval less than one.";

      if(sleepInterval > 0)
      {
        long interval = sleepInterval;
        // A partial second rounds up: 61500 ms becomes 61501, shown as 00:01:01.
        if(interval % 1000 != 0)
          ++interval;

        long hoursToDisplay = 0;
        long minutesToDisplay = 0;
        long secondsToDisplay = interval / 1000L;
        String hour = null,
               minute = null,
               second = null;

        // Seconds roll into minutes and minutes into hours; hours are not capped, so 90000 s shows
        // 25:00:00.
        if(secondsToDisplay > 59)
        {
          minutesToDisplay = secondsToDisplay / 60L;
          secondsToDisplay = secondsToDisplay % 60L;
        }

        if(minutesToDisplay > 59)
        {
          hoursToDisplay = minutesToDisplay / 60L;
          minutesToDisplay = minutesToDisplay % 60L;
        }

        second = secondsToDisplay < 10L ? "0" + Long.toString(secondsToDisplay) :
                  Long.toString(secondsToDisplay);
        minute = minutesToDisplay < 10L ? "0" + Long.toString(minutesToDisplay) :
                  Long.toString(minutesToDisplay);
        hour = hoursToDisplay < 10L ? "0" + Long.toString(hoursToDisplay) :
                  Long.toString(hoursToDisplay);

        sleepDisplay = "[sleeping]: for " + hour + ":" + minute + ":" + second;
      }

      return sleepDisplay;
    }

    /**
     *  Allows a caller to know if this timer has finished.
     */
    public boolean isFinished()
    {
      return finished;
    }

    /**
     *  Sleeps for the interval, then calls back to the scheduler.
     */
    public void run()
    {
      try
      {
        if(scheduler.logging)
        {
          scheduler.log.writeNormal(calcSleepDisplay());
        }

        // A zero interval skips sleeping and calls back at once.
        if(sleepInterval > 0)
        {
          Thread.sleep(sleepInterval);
        }
      }
      catch(InterruptedException ie)
      {
      }

      // Set before the callback so that start, run from the callback, sees this timer as finished
      // and can start the next one.
      finished = true;
      scheduler.timerCallback();
    }
  }
}
