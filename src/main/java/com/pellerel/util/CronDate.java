/*
 * Computes the next time, after now or after a given date, that matches a five-field cron string
 * of minute, hour, day of month, month and day of week, each a comma list of numbers or "*".
 * getNextDate parses the fields into int arrays, with -1 in the first slot standing for "*". It
 * then moves one shared Calendar forward through setMonth, setDay, setDow, setHour and setMinutes
 * in that order. Each setter either leaves the calendar on a listed value, jumps to a later listed
 * value with the finer fields reset to their start, or rolls into the next larger unit and reruns
 * the coarser setters. A string with other than five fields yields null.
 */
package com.pellerel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class CronDate
{
	/**
	 * Months are held in Calendar's zero-based numbering after getNextDate shifts them, so cron 1
	 * (January) is stored as 0.
	 */
	private int months[];
	private int days[];
	/**
	 * getNextDate adds one to each weekday, which maps cron 0 (Sunday) onto Calendar.SUNDAY, which
	 * is 1.
	 */
	private int dow[];
	private int hours[];
	private int mins[];
	private String tokens[];

	private String theToken = "";
	private boolean future;
	/**
	 * Created anew by each getNextDate call and moved forward in place by every setter; its time
	 * is the result.
	 */
	private Calendar cal;


	/**
	 * Builds a fresh instance per call, so each computation gets its own field arrays and
	 * calendar.
	 */
	public static Date getCronDate(String cron)
	{
		return new CronDate().getNextDate(cron);
	}

	public static Date getCronDate(String cron, Date d)
	{
		return new CronDate().getNextDate(cron, d);
	}

	public Date getNextDate(String cron)
	{
		return getNextDate(cron, null);
	}

	public Date getNextDate(String cron, Date d)
	{
		int i;
		cal = Calendar.getInstance();

		if (d != null)
			cal.setTime(d);

		//set seconds to 0
		cal.set(Calendar.SECOND, 0);

		// bump up a minute because we don't want current time.
		// If it's the exact time, cron fails.
		cal.add(Calendar.MINUTE, 1);

		StringTokenizer st = new StringTokenizer(cron);

		try
		{
        	        // A string with fewer or more than five whitespace-separated fields returns
        	        // null at once, so the setters never run on unset arrays.
        	        if (st.countTokens() != 5) return null;
			{
				theToken = st.nextToken();
				mins = setInts(theToken);

				theToken = st.nextToken();
				hours = setInts(theToken);

				theToken = st.nextToken();
				days = setInts(theToken);

				theToken = st.nextToken();
				months = setInts(theToken);

				// Only real lists are shifted; a -1 "*" marker must stay -1, or the setters would
				// treat it as a real value.
				if (months[0] != -1)
					for (i = 0; i < months.length; i++)
						months[i] = months[i] - 1;

				theToken = st.nextToken();
				dow = setInts(theToken);

				if (dow[0] != -1)
					for (i = 0; i < dow.length; i++)
						dow[i] = dow[i] + 1;
			}
        	} catch (NoSuchElementException e)
		{
			System.out.println(e);
		}

		// Order matters: each setter that jumps ahead resets every finer field to its start, so
		// coarse fields are fixed before fine ones.
		setMonth();
		setDay();
		setDow();
		setHour();
		setMinutes();

		return cal.getTime();
	}

	private void setMonth()
	{
		int counter = 0;

		if (months[0] != -1)
		{
                	// Values are checked in listed order and the loop stops at the first one equal
                	// to or later than the current month, so the nearest later month is taken only
                	// when the list is ascending.
                	for (counter = 0;
			     counter < months.length && cal.get(cal.MONTH) != months[counter];
			     counter++)
			{
				//cal.get(Calendar.MONTH) is less than months[counter]
				if ((cal.get(Calendar.MONTH) < months[counter]))
				{
		                        cal.set(Calendar.MONTH, months[counter]);
		                        cal.set(Calendar.DATE, 1);

		                        cal.set(Calendar.AM_PM, Calendar.AM);
		                        cal.set(Calendar.HOUR_OF_DAY, 0);
		                        cal.set(Calendar.MINUTE, 0);
		                        cal.set(Calendar.SECOND, 0);
					break;
				}
			}

			//We're arriving here because the months specified
			//were lower than the currently set date.  We need
			//to bump up the year by 1
			if (counter == months.length)
			{
				//Calculate the month difference!!!
				int mondiff = 12-(cal.get(cal.MONTH) - months[0]);

				// Example: current month 10 (November) with months[0] = 2 (March) gives 12-(10-2)
				// = 4, landing on March of the next year.
				cal.add(Calendar.MONTH, mondiff);

				cal.set(Calendar.DATE, 1);
				cal.set(Calendar.AM_PM, Calendar.AM);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);			
			}
		}
	}

	private void setDay()
	{
		int counter = 0;

		if (days[0] != -1)
		{
                	for (counter=0;
			     counter < days.length && cal.get(Calendar.DATE) != days[counter];
			     counter++)
			{
				//The current day is less than the requested day:
				//move to its start, unless this month does not
				//have it; then go on to the next month.
				if (cal.get(Calendar.DATE) < days[counter])
				{
					// Example: on February 10 with day 30 listed, February has no day 30, so the
					// loop ends as if no day matched; the date rolls to March 1, and the rerun
					// then sets March 30.
					if (days[counter] > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
					{
						counter = days.length;
						break;
					}
                                        cal.set(Calendar.DATE, days[counter]);
                                        cal.set(Calendar.HOUR_OF_DAY, 0);
                                        cal.set(Calendar.MINUTE, 0);
                                        cal.set(Calendar.SECOND, 0);
                                        break;
				}
			}
			/*
				calculate next month then set the month using the setMonth() method.
			*/
			if (counter == days.length)
			{
                                cal.add(cal.MONTH, 1);
                                cal.set(cal.DAY_OF_MONTH, 1);
                                cal.set(cal.HOUR_OF_DAY, 0);
                                cal.set(cal.MINUTE, 0);
                                cal.set(cal.SECOND, 0);

				// Rerunning setMonth checks the new month against the month list, possibly jumping
				// further, before setDay searches it again.
				setMonth();
				setDay();
			}
		}
	}

	/**
	 * A listed weekday later in this week is reached by adding the difference in days. Otherwise
	 * the calendar wraps to dow[0] of next week. For example, from Friday (6) to Monday (2) it
	 * adds 7-(6-2) = 3 days. After either move, month, day and weekday are checked again.
	 */
	private void setDow()
	{
		int i = 0;

		if (dow[0] != -1)
		{
                	for (i = 0; i < dow.length; i++)
			{
	                        if (cal.get(Calendar.DAY_OF_WEEK) == dow[i])
				{
        	                	break;
				}
	                        else if (cal.get(Calendar.DAY_OF_WEEK) < dow[i])
				{
        	                        // Moving forward within the week can cross into a new month,
        	                        // so month and day are checked again and setDow runs again on
        	                        // the result.
        	                        cal.add(cal.DAY_OF_MONTH, dow[i] - cal.get(Calendar.DAY_OF_WEEK));
                	                cal.set(Calendar.AM_PM, Calendar.AM);
	                                cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);

					setMonth();
					setDay();
					setDow();
                	                break;
	                        }
			}

			if (i == dow.length)
			{
				cal.add(cal.DAY_OF_MONTH, 7-(cal.get(cal.DAY_OF_WEEK) - dow[0]));
        	                cal.set(cal.HOUR_OF_DAY, 0);
                                cal.set(cal.MINUTE, 0);
                                cal.set(cal.SECOND, 0);

				setMonth();
				setDay();
				setDow();
			}
		}
	}

	private void setHour()
	{
		int i = 0;

		if (hours[0] != -1)
		{
                	for (i = 0; i < hours.length; i++)
			{
		                if (cal.get(Calendar.HOUR_OF_DAY) == hours[i])
				{
        		                break;
		                }
		                else if (cal.get(Calendar.HOUR_OF_DAY) < hours[i])
				{
			                // A later listed hour starts at minute 0, so setMinutes can then pick
			                // the first listed minute in that hour.
			                cal.set(cal.HOUR_OF_DAY,  hours[i]);

        			        cal.set(cal.MINUTE, 0);
			                cal.set(cal.SECOND, 0);
		                        break;
				}
			}

			// When no listed hour remains today, the date moves to midnight of the next day and
			// the day-level setters rerun, since the new date may break the month, day or weekday
			// lists.
			if (i == hours.length)
			{
                		cal.add(cal.DATE, 1);
				cal.set(cal.AM_PM, cal.AM);
		                cal.set(cal.HOUR_OF_DAY, 0);
                    		cal.set(cal.MINUTE, 0);
                        	cal.set(cal.SECOND, 0);

				/* go back up to the month */
				setMonth();
                    		setDay();
				setDow();
	                	setHour();
			}
		}
	}

        private void setMinutes()
	{
		int i = 0;

		if (mins[0] != -1)
		{
        	        for (i = 0; i < mins.length; i++)
			{
				if (cal.get(Calendar.MINUTE) == mins[i])
				{
					break;
				}
				else if (cal.get(Calendar.MINUTE) < mins[i])
				{
					cal.set(cal.MINUTE, mins[i]);
					cal.set(cal.SECOND, 0);
					break;
				}
			}

			if (i == mins.length)
			{
				// Example: at 10:50 with minutes 15,30,45, none is at or after 50, so the time
				// becomes 11:00, the chain reruns and setMinutes then picks 11:15.
				cal.add(cal.HOUR_OF_DAY, 1);
				cal.set(cal.MINUTE, 0);
				cal.set(cal.SECOND, 0);

				setMonth();
				setDay();
				setDow();
				setHour();
				setMinutes();
			}
		}
	}


	private int[] setInts(String temp)
	{
		StringTokenizer st = new StringTokenizer(temp, ",");
		int[] it = null;

		if (st.countTokens() > 0)
		{
			int i = 0;
			it = new int[st.countTokens()];
			String myString = null;

			while (st.hasMoreTokens())
			{
				myString = st.nextToken();

        	                // "*" is stored as -1, which the setters read in slot 0 as any value.
        	                if (myString.equals("*"))
				{
        	                        myString = "-1";
				}

				it[i] = Integer.parseInt(myString);
				i++;
			}
		}

		return it;
	}

	/**
	 * Interactive test loop: prints six sample strings, reads up to 50 bytes from standard input
	 * and acts on the first byte only.
	 */
	public static void main(String[] argv)
	{
		String s2 = new String("0,15,30,45 10,11,12 1 * 1,2,3,4,5");
		String s3 = new String("15,30,45 * * * 4,5");
		String s4 = new String("* * 1 * 1,2,3,4,5");
		String s5 = new String("30 22 * * 6");
		String s6 = new String("45 11 12 * 1,2,3,4,5");
		String s7 = new String("30,45 15 * * 0");
		byte bufin[] = new byte[50];
		String cronIn = new String(" ");
		boolean go = true;
		while (go)
		{
			try
			{
				System.out.println();
				System.out.println();
				System.out.println("1 = " + s2);
				System.out.println("2 = " + s3);
				System.out.println("3 = " + s4);
				System.out.println("4 = " + s5);
				System.out.println("5 = " + s6);
				System.out.println("6 = " + s7);
				System.out.println("7 - will ask you to enter your own cron");
				System.out.print("Enter cron string number. z to exit: ");

				System.in.read(bufin,0,50);

				switch (bufin[0])
				{
					case 'z':
						 go = false;
						 continue;
					case '1':   cronIn = s2;
						 break;
					case '2':   cronIn = s3;
						 break;
					case '3':   cronIn = s4;
						 break;
					case '4':   cronIn = s5;
						 break;
					case '5':   cronIn = s6;
						 break;
					case '6':   cronIn = s7;
						 break;
					case '7':   cronIn = getInputCron();
			
						 break;
					// Any other key keeps the previous cron string; before any choice that string
					// is a single space, which has no fields and so reports an invalid value.
					default: break;
				}

				Date dat = getCronDate(cronIn);

				if (dat != null)
				{
					System.out.println("dat value = " + dat.toString());
				}
				else
				{
					System.out.println("Invalide Cron value");
				}
			}
			catch (IOException e)
			{
				System.out.println("io exception " + e);
			}
		}
	}

	//Get an input cron, the user will need to hit enter in order for this to return.
	public static String getInputCron() throws IOException
	{
		BufferedReader input = new BufferedReader( new InputStreamReader(System.in));

		System.out.print("Enter Cron String: ");

		String returnVal = input.readLine();

		return returnVal.trim();

	}

}
