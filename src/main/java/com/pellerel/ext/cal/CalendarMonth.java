package com.pellerel.ext.cal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarMonth{

	private Calendar _calendar;

	private int _firstDay;

	private int _lastDay;

	private int _maxDays;

	private int _numberOfWeeks;

	private int _weekLength;

	private int _currentMonth;

	private Locale _locale = null;

	private String _month;

	private String _year;

	private ArrayList _calendarArrayList;

	private ArrayList _daysOfWeekArrayList;

	private Calendar originalCalendar;

	private static String _MONTH_NAME_LONG = "MMMM";

	private static String _DAY_NAME_SHORT3 = "EEE";

	/**
	 * The passed calendar is mutated during setup, so callers should pass a clone.
	 */
	CalendarMonth(Calendar calendar, Locale locale){
		_locale = locale;

		_calendar = calendar;
		initialize();
	}

	/**
	 * Order matters: setParameters moves the calendar to the 1st and fixes _weekLength, which
	 * formatDaysOfWeek sizes from, before the month and year are formatted.
	 */
	private void initialize(){
		setParameters();
		formatDaysOfWeek();
		formatMonth();
		formatYear();
		setCalendar();
	}

	private void setParameters(){
		_currentMonth = _calendar.get(Calendar.MONTH);
		// Visits the last day to learn its weekday, then moves back to the 1st; the clone is taken
		// on the 1st.
		_maxDays = _calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		_calendar.set(Calendar.DAY_OF_MONTH, _maxDays);
		_lastDay = _calendar.get(Calendar.DAY_OF_WEEK);
		_calendar.set(Calendar.DAY_OF_MONTH, 1);
		originalCalendar = (Calendar) _calendar.clone();
		_firstDay = _calendar.get(Calendar.DAY_OF_WEEK);
		_weekLength = _calendar.getActualMaximum(Calendar.DAY_OF_WEEK);
		// Number of week rows the month spans, e.g. 5 or 6: the 1st's offset from the first day
		// of the week, then the days of the month.
		int offset = (_firstDay - _calendar.getFirstDayOfWeek() + _weekLength) % _weekLength;
		_numberOfWeeks = (offset + _maxDays + _weekLength - 1) / _weekLength;
	}

	private void formatMonth(){
		SimpleDateFormat format = new SimpleDateFormat(_MONTH_NAME_LONG, _locale);
		_month = format.format(_calendar.getTime());
	}
	// retrieves the month
	public String getMonth(){
		return _month;
	}

	private void formatYear(){
		_year = Integer.toString(_calendar.get(Calendar.YEAR));
	}
	// retrieves the year
	public String getYear(){
		return _year;
	}

	private void formatDaysOfWeek(){
		_daysOfWeekArrayList = new ArrayList(_weekLength);
		SimpleDateFormat format = new SimpleDateFormat(_DAY_NAME_SHORT3, _locale);
		Calendar cal = Calendar.getInstance(_locale);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		for(int i = 0; i < _weekLength; i++){
			Date day = cal.getTime();
			_daysOfWeekArrayList.add(format.format(day));
			// roll wraps within the week without changing the week, so seven steps cover each
			// weekday exactly once.
			cal.roll(Calendar.DAY_OF_WEEK, true);
		}
	}
	// retrieves the days of the week
	public String getDayOfWeek(int index){
		return (String) _daysOfWeekArrayList.get(index);
	}

	/**
	 * Builds _numberOfWeeks full rows starting on the first day of the week that holds the 1st, so
	 * leading and trailing cells belong to neighbouring months.
	 */
	private void setCalendar(){

		int firstDay = _firstDay;
		int count = 1;
		int actualWeeks = 0;

		_calendarArrayList = new ArrayList(_numberOfWeeks);
		// move back to the first day of the week containing the 1st of the month
		int firstWeekDay = _calendar.getFirstDayOfWeek();
                if(firstWeekDay <= firstDay){
		  // E.g. week starts Sunday (1), the 1st is Wednesday (4): step back 3 days.
		  firstDay = firstDay - firstWeekDay;
		  firstDay = firstDay * (-1);
		  _calendar.add(Calendar.DAY_OF_MONTH, firstDay);
		}else{
		  // the week start lies after the month's first weekday,
		  // so wrap around into the previous week
		  firstDay = firstWeekDay - firstDay;
		  // E.g. week starts Monday (2), the 1st is Sunday (1): 7 - (2 - 1) = 6 days back.
		  firstDay = _calendar.getMaximum(Calendar.DAY_OF_WEEK) - firstDay;
		  firstDay = firstDay * (-1);
		  _calendar.add(Calendar.DAY_OF_MONTH, firstDay);
		}

		CalendarWeek week = new CalendarWeek(_weekLength);

		while(actualWeeks < _numberOfWeeks){

			week.addDay((Calendar) _calendar.clone(), _currentMonth);
			_calendar.add(Calendar.DATE, 1);

			// count runs 1.._weekLength; a full week is stored and a new one started, ending the
			// loop after the last row.
			if((count == _weekLength) 
				&& (actualWeeks < (_numberOfWeeks))){

				count = 0;
				_calendarArrayList.add(week);
				week = new CalendarWeek(_weekLength);
				actualWeeks++;
			}

			count++;

		}
		// reset the calendar to the passed in calendar so we get the proper month/day/year
		_calendar = (Calendar) originalCalendar.clone();
	}
	// get the number of weeks
	public int getNumberOfWeeks(){
		return _numberOfWeeks;
	}
	// retrieve the week length
	public int getWeekLength(){
		return _weekLength;
	}
	// get the week in index position
	// this is zero based
	public CalendarWeek getWeek(int index){
		return (CalendarWeek) _calendarArrayList.get(index);
	}

}
