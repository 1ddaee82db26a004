/*
 * Declares one callback, jobFinished, which receives the Job concerned.
 */
package com.pellerel.util;

public interface JobExecutor {

	public void jobFinished(Job job);
}
