/*
 * Holds one grid row as an ordered list of CalendarDay cells, appended by addDay and read back by
 * zero-based index.
 */
package com.pellerel.ext.cal;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarWeek{

	private ArrayList _week;

	CalendarWeek(){
		_week = new ArrayList();
	}

	CalendarWeek(int weekLength){
		_week = new ArrayList(weekLength);
	}

	/**
	 * currentMonth is compared with Calendar.MONTH, so it is zero-based.
	 */
	public void addDay(Calendar day, int currentMonth){
		_week.add(new CalendarDay(day, currentMonth));
	}

	public CalendarDay getDay(int index){
		return (CalendarDay) _week.get(index);
	}

	public int getWeekLength(){
		return _week.size();
	}

}
