package com.pellerel.util;

import java.util.Date;

/**
 * A job that a JobScheduler runs on its own thread. The subclass does its
 * work in execute() and sets the schedule fields; 0 or null means not set.
 * When a run ends, the JobExecutor the job was given is told, so that it
 * can run the job again.
 */
public abstract class Job implements Runnable {

	protected String name;
	protected int minuteFrequency;
	protected int hourFrequency;
	/** Calendar.DAY_OF_WEEK numbering. */
	protected int dayOfWeek;
	protected int dayOfMonth;
	/** Calendar.MONTH numbering. */
	protected int month;
	protected Date timestamp;

	private JobExecutor executor;

	public Job(String name, JobExecutor executor) {
		this.name = name;
		this.executor = executor;
	}

	/**
	 * The job's work.
	 */
	public abstract void execute();

	/**
	 * Runs the job's work, then tells the executor that the job finished.
	 */
	public void run() {
		// The executor is told in finally even when execute() throws, so a failing job can still
		// be run again. The exception still leaves run().
		try {
			execute();
		} finally {
			Debugger.debug(4, "Job.run(): ", "Finished: " + name);
			// A job built without an executor runs and tells no one.
			if (executor != null) {
				executor.jobFinished(this);
			}
		}
	}

	public String getName() {
		return name;
	}

	public int getMinuteFrequency() {
		return minuteFrequency;
	}

	public int getHourFrequency() {
		return hourFrequency;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public int getMonth() {
		return month;
	}

	public Date getTimestamp() {
		return timestamp;
	}
}
