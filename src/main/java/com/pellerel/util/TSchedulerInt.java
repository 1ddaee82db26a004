/*
 * Contract a scheduled task implements: argument, scheduler back-reference, run, error state,
 * cleanup.
 */
package com.pellerel.util;

public interface TSchedulerInt
{
	void setArgument(String a);
	String getArgument();
	void setTScheduler(TScheduler sched);
	void runTask();
	void setError(String s);
	String getError();
	void postProcess();
}
