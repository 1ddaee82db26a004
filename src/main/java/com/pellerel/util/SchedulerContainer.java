package com.pellerel.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.digester.Digester;

/**
 * This is a container for the schedulers
 */
public class SchedulerContainer
{
  /**
   * Keyed by scheduler name; adding a second scheduler with the same name replaces the first in
   * the map.
   */
  private HashMap schedulers;
  private String fileName           = "scheduler.xml";
  private String argument           = null;
  
  public SchedulerContainer() {
    this.schedulers = new HashMap();
  } //~ end constructor
  
  /**
   * This will add a new <code>TScheduler</code> for the given class to the
   * map of schedulers for later reference.
   *
   * @param cls the class that will be call in the call scheduling
   * @param description the name of the <code>TScheduler</code>
   * @param cronString the cron string of the scheduler
   * @param timeBetweenExecution the time the scheduler should be repeated in milliseconds
   * @param startDate when the <code>TScheduler</code> should be started
   * @param endDate when the <code>TScheduler</code> should be ended
   * @param dateAndTimeToRun the date and time to run the cron job
   * @param hitUrl the url of the scheduler
   * @param argument the argument of the scheduler
   */
  public void add(TSchedulerInt cls, String description, String cronString, long timeBetweenExecution, 
                  Date startDate, Date endDate, Date dateAndTimeToRun, String hitUrl, String argument) 
  {
    TScheduler scheduler = new TScheduler(cls);
    scheduler.setName( description );
    scheduler.setCronString( cronString );
    scheduler.setFrequency( timeBetweenExecution );
    scheduler.setStartDate( startDate );
    scheduler.setEndDate( endDate );
    scheduler.setNextRunDate( dateAndTimeToRun );
    scheduler.setArgument( argument );
    scheduler.setHitUrl( hitUrl );
    // The description is used as the map key, so the later lookups by name must pass this
    // description.
    this.schedulers.put(description, scheduler);
  } //~ end add method
  
  /**
   * This will add a new <code>TScheduler</code> for the given class name to the
   * map of schedulers for later reference.
   *
   * @param clsName the class name that will be call in the call scheduling
   * @param description the name of the <code>TScheduler</code>
   * @param cronString the cron string of the scheduler
   * @param timeBetweenExecution the time the scheduler should be repeated in milliseconds
   * @param startDate when the <code>TScheduler</code> should be started
   * @param endDate when the <code>TScheduler</code> should be ended
   * @param dateAndTimeToRun the date and time to run the cron job
   * @param hitUrl the url of the scheduler
   * @param argument the argument of the scheduler
   */
  public void add(String clsName, String description, String cronString, long timeBetweenExecution, 
                  Date startDate, Date endDate, Date dateAndTimeToRun, String hitUrl, String argument) 
  {
    TScheduler scheduler = new TScheduler();
    scheduler.setClassName( clsName );
    scheduler.setName( description );
    scheduler.setCronString( cronString );
    scheduler.setFrequency( timeBetweenExecution );
    scheduler.setStartDate( startDate );
    scheduler.setEndDate( endDate );
    scheduler.setNextRunDate( dateAndTimeToRun );
    scheduler.setArgument( argument );
    scheduler.setHitUrl( hitUrl );
    this.schedulers.put(description, scheduler);
  } //~ end add method
  
  /** 
   * Method used to start the scheduler using the name of the scheduler
   * @param name of the scheduler to start
   * @return true if started, false if the scheduler could not be found
   */
  public boolean startScheduler(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      ts.startScheduler();
      return true;
    } else {
      Debugger.debug(4, "SchedulerContainer.startScheduler()",
                         "Could not find the scheduler [" + name + "]");
    }
    
    return false;
  }
  
  /** 
   * Method used to stop the scheduler using the name of the scheduler
   * @param name of the scheduler to stop
   * @return true if stopped, false if the scheduler could not be found
   */
  public boolean stopScheduler(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      ts.stopScheduler();
      return true;
    } else {
      Debugger.debug(4, "SchedulerContainer.stopScheduler()",
                         "Could not find the scheduler [" + name + "]");
    }
    
    return false;
  }
  
  /** 
   * Method used to start the scheduler using the name of the scheduler
   * @param name of the scheduler to start
   * @return true if started, false if the scheduler could not be found
   */
  public boolean start(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      ts.start();
      return true;
    } else {
      Debugger.debug(4, "SchedulerContainer.start()",
                         "Could not find the scheduler [" + name + "]");
    }
    
    return false;
  } //~ end start method
  
  /** 
   * Method used to stop the scheduler using the name of the scheduler
   * @param name of the scheduler to stop
   * @return true if stopped, false if the scheduler could not be found
   */
  public boolean stop(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      ts.stop();
      return true;
    } else {
      Debugger.debug(4, "SchedulerContainer.stop()",
                         "Could not find the scheduler [" + name + "]");
    }
    
    return false;
  } //~ end stop method
  
  /** 
   * Method used to remove and stop the scheduler using the name of the scheduler
   * @param name of the scheduler to remove
   * @return true if removed, false if the scheduler could not be found
   */
  public boolean remove(String name) {
    return remove(name, true);
  } //~ end remove method
  
  /** 
   * Method used to remove the scheduler using the name of the scheduler
   * @param name of the scheduler to remove
   * @param stopIt whether the removed scheduler should be stopped
   * @return true if removed, false if the scheduler could not be found
   */
  public boolean remove(String name, boolean stopIt) {
    TScheduler ts = (TScheduler)this.schedulers.remove(name);
    if (ts != null) {
      if (stopIt)
        ts.stop();
      return true;
    } else {
      Debugger.debug(4, "SchedulerContainer.remove()",
                         "Could not find the scheduler [" + name + "]");
    }
    
    return false;
  } //~ end remove method
  
  /** 
   * Method used to have the scheduler run right away
   * @param name of the scheduler to run
   * @return true if run, false if the scheduler could not be found
   */
  public boolean runNow(String name) {
    Debugger.debug(4, "SchedulerContainer.runNow()", "Run right NOW");
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      ts.runNow();
      return true;
    } else {
      Debugger.debug(4, "SchedulerContainer.runNow()",
                         "Could not find the scheduler [" + name + "]");
    }
    
    return false;
  } //~ end runNow method
  
  /**
   * Method used to see if the scheduler is alive using the name of the scheduler
   * @param name of the scheduler
   * @return true if alive, false if not or if the scheduler could not be found
   */
  public boolean isAlive(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      return ts.isAlive();
    } else {
      Debugger.debug(4, "SchedulerContainer.isAlive()",
                     "Could not find the scheduler [" + name + "]");
    }
    
    return false;
  } //~ end isAlive method

  /**
   * This will return the next scheduled run date of the scheduler.  If the scheduler
   * could not be found it will return null.
   * @param name of the scheduler
   * @return the next run date
   */
  public Date getNextRunDate(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      return ts.getNextRunDate();
    } else {
      Debugger.debug(4, "SchedulerContainer.getNextRunDate()",
                     "Could not find the scheduler [" + name + "]");
    }
    
    return null;
  } //~ end getNextRunDate method
  
  /**
   * Gets the last run date of the scheduler
   */
  public Date getLastRunDate(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      return ts.getLastRunDate();
    } else {
      Debugger.debug(4, "SchedulerContainer.getLastRunDate()",
                     "Could not find the scheduler [" + name + "]");
    }
    
    return null;
  } //~ end getLastRunDate method

  /**
   * Returns the number of times the scheduler has run
   */
  public int getNumberOfRun(String name) {
    TScheduler ts = (TScheduler)this.schedulers.get(name);
    if (ts != null) {
      return ts.getNumberOfRun();
    } else {
      Debugger.debug(4, "SchedulerContainer.getNumberOfRun()",
                     "Could not find the scheduler [" + name + "]");
    }
    
    return 0;
  } //~ end getNumberOfRun method
  
  /** 
   * Method used to get the TScheduler using the name of the scheduler
   * @param name of the scheduler 
   * @return the scheduler, or null if not found
   */
  public TScheduler getScheduler(String name) {
    return (TScheduler)this.schedulers.get(name);
  } //~ end getScheduler method
  
  /**
   * Returns the HashMap of schedulers
   * @return the HashMap of the schedulers
   */
  public HashMap getSchedulers() {
    return this.schedulers;
  } //~ end getSchedulers method
  
  /**
   * This will stop ALL the currently running schedulers
   */
  public boolean stopSchedulerAll() {
    TScheduler ts = null;
    Set setKey = this.schedulers.keySet();
    Iterator iter = setKey.iterator();
    String key = null;
    while (iter.hasNext()) {
      key = (String) iter.next();
      ts = (TScheduler)this.schedulers.get(key);
      
      if (ts != null) {
        ts.stopScheduler();
      } //~ end if statement    
    } //~ end while loop
    
    return true;
  } //~ end stopSchedulerAll method
  
  /**
   * This will stop ALL the currently running schedulers and timers
   */
  public boolean stopAll() {
    TScheduler ts = null;
    Set setKey = this.schedulers.keySet();
    Iterator iter = setKey.iterator();
    String key = null;
    while (iter.hasNext()) {
      key = (String) iter.next();
      ts = (TScheduler)this.schedulers.get(key);
      
      if (ts != null) {
        ts.stop();
      } //~ end if statement
    } //~ end while loop
    
    return true;
  } //~ end stopAll method
  
  /**
   * This is called when a TScheduler object is added by digester
   */
  public void addTScheduler(TScheduler ts) {
    Debugger.debug(4, "com.pellerel.util.SchedulerContainer.addTScheduler()",
                         "adding the Tscheduler: [" + ts.getName() + "]");
    
    // The scheduler's name is the key here, and whether it starts running now or only starts its
    // thread depends on active-on-startup.
    this.schedulers.put(ts.getName(), ts);
    if (ts.getActiveOnStartup())
      ts.startScheduler();
    else
      ts.start();
  } //~ end addTScheduler method
  
  /**
   * This is the name of the config file used by the scheduler
   */
  public void setConfigFileName(String fileName) {
    this.fileName = fileName;
  } //~ end setConfigFileName method
  
  /**
   * This is the name of the config file used by the scheduler
   */
  public String getConfigFileName() {
    return this.fileName;
  } //~ end getConfigFileName method
  
  /**
    * This is a place to store an argument to pass along to the the scheduler interface
    */
  public void setArgument(String argument) {
    this.argument = argument;
  } //~ end setArgument method
  
  public String getArgument() {
    return this.argument;
  } //~ end getArgument method
  
  /**
   * This creates the scheduler container
   */
  public static SchedulerContainer makeScheduler(String fileName) {
    Debugger.debug(4, "com.pellerel.util.SchedulerContainer.makeScheduler()", "start makeScheduler");
    SchedulerContainer scheduler = null;
    Digester digester = new Digester();
    try 
    {
      digester.setValidating(false);

      // the scheduler
      digester.addObjectCreate("scheduler", com.pellerel.util.SchedulerContainer.class);

      // the schedule
      digester.addObjectCreate("scheduler/schedule", com.pellerel.util.TScheduler.class );
      digester.addBeanPropertySetter("scheduler/schedule/name", "name");
      digester.addBeanPropertySetter("scheduler/schedule/description", "description");
      digester.addBeanPropertySetter("scheduler/schedule/class-name", "className");
      digester.addBeanPropertySetter("scheduler/schedule/cron-string", "cronString");
      digester.addBeanPropertySetter("scheduler/schedule/frequency", "frequency");
      digester.addBeanPropertySetter("scheduler/schedule/start-date", "startDateString");
      digester.addBeanPropertySetter("scheduler/schedule/end-date", "endDateString");
      digester.addBeanPropertySetter("scheduler/schedule/active-on-startup", "activeOnStartupString");
      digester.addBeanPropertySetter("scheduler/schedule/argument", "argument");
      digester.addBeanPropertySetter("scheduler/schedule/hit-url", "hitUrl");
      // addTScheduler is called as each schedule element closes, so schedules start while the file
      // is still being parsed.
      digester.addSetNext("scheduler/schedule", "addTScheduler");
      // Gives each TScheduler a link to the container at the top of the stack.
      digester.addSetTop("scheduler/schedule", "setMySchedulerContainer"); // load before startup on the TScheduler

      // On a parse failure the catch block stops the schedulers addTScheduler already started.
      scheduler = (SchedulerContainer) digester.parse(new File(fileName));
      if (scheduler != null)
        scheduler.setConfigFileName( fileName );
      
    } //~ end try statement
    catch(Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
      Debugger.debug(4, "com.pellerel.util.SchedulerContainer.makeScheduler()", e.getMessage());
      // the container parsed so far holds the schedules already started
      scheduler = (SchedulerContainer) digester.getRoot();
      if (scheduler != null)
        scheduler.stopAll();
      return null;
    } //~ end catch statement

    return scheduler;
  } //~ end makeScheduler method
  
  /**
   * Method used to save itself to the config it was set to
   * @return true if saved correctly
   */
  public boolean save() {
    File scheFile = null;
    File scheFileBackup = null;
    BufferedWriter writer = null;
    
    try {
      scheFile = new File( getConfigFileName() );
      
      // check to see if we exist
      if (scheFile.exists()) {
        scheFileBackup = new File( getConfigFileName() + ".backup" );
        // The current file is moved aside first so a failed write below can put it back.
        scheFile.renameTo( scheFileBackup );
      } //~ end file exists
    } //~ end try statement 
    catch (Exception io) {
      Debugger.debug(4, "SchedulerContainer.save()",
                     "Exception: " + io.getMessage());
      return false;
    }  //~ end catch
    
    try {
      // write the scheduler to file.
      writer = new BufferedWriter(new FileWriter( getConfigFileName() ));
      writer.write( toString() );
      writer.newLine();
      writer.flush();
      writer.close();
      return true;
    } //~ end try statement
    catch (IOException io) {
      try {
        // On a write failure the partial file is deleted and the backup renamed back to the config
        // name.
        if (scheFileBackup != null && scheFileBackup.exists()) {
          // delete the config file if it exists
          if (scheFile.exists())
            scheFile.delete();
          
          // copy the config back
          scheFileBackup.renameTo( new File( getConfigFileName() ));
        } //~ end if statement
      } //~ end try statement
      catch (Exception ioE) {
        Debugger.debug(4, "SchedulerContainer.save()",
                       "Exception: " + ioE.getMessage());
      } //~ end catch statement
      Debugger.debug(4, "SchedulerContainer.save()",
                     "IOException: " + io.getMessage());
    } //~ end catch
    
    return false;
  } //~ end save method
  
  /**
   * This dumps out everything to a String.
   * @return String containing information on each scheduler
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("");
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
    sb.append("<!-- This is the configuration file for a generic Scheduler. -->\n\n");
    sb.append("<scheduler>\n\n");
    
    // put in the scheduler
    HashMap hm = getSchedulers();
    TScheduler ts = null;
    // HashMap iteration order is unspecified, so saved schedules may appear in a different order
    // each time.
    Set setKey = hm.keySet();
    Iterator iter = setKey.iterator();
    String key = null;
    while (iter.hasNext()) {
      key = (String) iter.next();
      ts = (TScheduler)hm.get(key);
      
      if (ts != null) {
        sb.append(ts.toString());
      } //~ end if statement    
    } //~ end while loop
      
    sb.append("\n</scheduler>\n");
    
    return sb.toString();
  } //~ end toString method
  
  public static void main(String args[])
  {
    int i = 0;
    System.out.println("Hello");
    SchedulerContainer sc = com.pellerel.util.SchedulerContainer.makeScheduler("/home/jdoe/pws/project/conf/scheduler.xml");
    if (sc != null) {
      TScheduler ts = sc.getScheduler("Dana");
      if (ts != null) {
        System.out.println("name: " + ts.getName());
        System.out.println("desc: " + ts.getDescription());
        System.out.println("Next run date: [" + ts.getNextRunDate() + "]");
        while (ts.isAlive()) {
          try { Thread.sleep(1000); } catch (InterruptedException ee) {}
          
          if (i == 20) {
            System.out.println("runNow");
            ts.runNow();
            System.out.println("Next run date: [" + ts.getNextRunDate() + "]");
          }
          
          if (i == 6) {
            System.out.println("stop");
            sc.stopAll();
          }
          i++;
        } //~ end while loop
        
        System.out.println("name: [" + ts.getName() + "]  descrition: [" + ts.getDescription() + "] nbofRun: [" + ts.getNumberOfRun() + "] error: [" + ts.getError() + "]");
        System.out.println("End " + i);
        System.out.println("-----------------------------------------------");
        System.out.println(sc.toString());
        
        if (sc.save()) {
          System.out.println("save the new [" + sc.getConfigFileName() + "]");
        } else {
          System.out.println("could not save the new [" + sc.getConfigFileName() + "]");
        }
      } else {
        System.out.println("it's not working");
      } //~ end scheduler not null
    } else {
      System.out.println("it's NOT working!!!");
    } //~ end schedulerContainer not null
    
    System.out.println("start " + i);
  } //~ end main method
} //~ end SchedulerContainer class
