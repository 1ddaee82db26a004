package com.pellerel.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RunCommand implements TSchedulerInt {
  private String argument         = null;
  private TScheduler tsch         = null;
  private String error            = null;
  private String output           = null;
  private Process process         = null;

  public void setArgument(String argument) {
    this.argument = argument;
  } //~ end setArgument method

  public String getArgument() {
    return this.argument;
  } //~ end getArgument method

  // this interface method will be called by the Scheduler
  public void setTScheduler(TScheduler tsch)
  {
      this.tsch = tsch;
  } //~ end setTScheduler method

  // runs the argument through the system shell and collects its error and output
  public void runTask() {
    if (null == this.argument) {
      setError("Must first call setArgument().  Argument cannot be null");
      return;
    } //~ end if statement

    String[] shellCommand = null;
    // Arguments already prefixed with a shell are passed as they are; otherwise a shell chosen
    // from the file separator runs the argument as one command line.
    if (! (this.argument.startsWith("/bin/sh") || this.argument.startsWith("cmd /c")) ) {
      if (File.separator.equals("\\"))
        shellCommand = new String[] {"cmd", "/c", this.argument};
      else
        shellCommand = new String[] {"/bin/sh", "-c", this.argument};
    } //~ end if statement

    try
    {
      this.process = shellCommand == null ? Runtime.getRuntime().exec(this.argument)
                                          : Runtime.getRuntime().exec(shellCommand);

      // gets the error output, on a thread of its own while the output is read here, so that
      // neither pipe fills up and stops the command
      final BufferedReader stderr = new BufferedReader(new InputStreamReader(this.process.getErrorStream()));
      final StringBuffer errors = new StringBuffer();
      Thread errorReader = new Thread() {
        public void run() {
          try {
            String line = null;
            while ((line = stderr.readLine()) != null) {
              errors.append(line).append("<br>");
            } //~ end while loop
          } catch (java.io.IOException ioe) {
            errors.append(ioe.toString());
          } //~ end catch statement
        }
      };
      errorReader.start();

      // gets the output from the command
      BufferedReader stdout = new BufferedReader(new InputStreamReader(this.process.getInputStream()));
      String line = null;
      StringBuffer output = new StringBuffer();
      while ((line = stdout.readLine()) != null) {
        output.append(line).append("<br>");
      } //~ end while loop
      errorReader.join();

      int exitValue = this.process.waitFor();
      // An exit status of 129 ends the run quietly, without setting its output or an error.
      if (exitValue == 129)
        return;

      if (errors.length() > 0)
        setError(errors.toString());

      if (output.length() > 0)
        setOutput(output.toString());

      // A non-zero exit with no stderr text still records an error: the stdout text if any,
      // otherwise the status.
      if ( (exitValue != 0) && ((null == getError()) || getError().trim().length() == 0)) {
        if ((null != getOutput()) && (getOutput().trim().length() > 0))
          setError(getOutput());
        else
          setError(this.argument + ": exited with status: " + exitValue);
      } //~ end if statement

    } //~ end try statement
    catch (Exception ioe)
    {
        setError(ioe.toString());
    } //~ end catch statement
  } //~ end runTask

  /**
    * Used internally.
    * This method will set an error to the object for debugging.  This
    * method is not thread safe.
    * @param error     Error message
    */
  public void setError(String error) { this.error = error; }

  /**
    * Gets the last error generated
    * @return The error message
    */
  public String getError() { return this.error; }

  /**
    * Used internally.
    * This method will set the out put to the object.
    * This method is not thread safe.
    * @param output     Output value
    */
  public void setOutput(String output) { this.output = output; }
  
  /**
    * Gets the output of the command
    * @return The output
    */
  public String getOutput() { return this.output; } //~ end getOutput method



  /**
    * Destroys the process started by runTask, if any.
    */
  public void postProcess()
  {
    try {
      if (null != this.process)
        this.process.destroy();
    } //~ end try statement
    catch (Exception e) {
      setError(e.toString());
    } //~ end catch statement
  } //~ end postProcess method
  
  public static void main(String args[]) {
    RunCommand runC = new RunCommand();
    runC.setArgument("pwd");
    runC.runTask();
    
    System.out.println(runC.getError());
  } //~ end main method

} //~ end RunCommand class
