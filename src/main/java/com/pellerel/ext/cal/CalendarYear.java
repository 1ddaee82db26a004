package com.pellerel.ext.cal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the selected month and the year list shown around it, _backYears before through _nextYears
 * after.
 */
public class CalendarYear{

	private Calendar _calYear;

	private int _numberOfMonths;

	private int _backYears;

	private int _nextYears;

	private int _baseYear;

	private boolean _floatYears;

	private ArrayList _monthsArrayList;

	private int[] _years;

	private Locale _locale = Locale.getDefault();

	private static String _MONTH_NAME_LONG = "MMMM";

	public CalendarYear(){
		_backYears = 2;
		_nextYears = 2;
		_floatYears = false;

		_calYear = Calendar.getInstance(_locale);
		// we start the date being set to the first day of the
		// month and year so the rolling works correctly
		_calYear.set(Calendar.DAY_OF_MONTH, 1);
		// establish the base year
		_baseYear = _calYear.get(Calendar.YEAR);
		// get the number of months in a year
		_numberOfMonths = _calYear.getMaximum(Calendar.MONTH) + 1;
		setMonths();
		setYears();
	}

	private void setMonths(){
		_monthsArrayList = new ArrayList(_numberOfMonths);
		Calendar cal = Calendar.getInstance(_locale);
		// retrieve the minimum month value from the calendar
		// we won't assume the month's might start with 0 or 1
		cal.set(Calendar.MONTH, _calYear.getMinimum(Calendar.MONTH));

		for(int i = 0; i < _numberOfMonths; i++){
			SimpleDateFormat format = new SimpleDateFormat(_MONTH_NAME_LONG, _locale);
	 		String month = format.format(cal.getTime());
			_monthsArrayList.add(month);
			cal.add(Calendar.MONTH, 1);
		}
	}

        public void setBackYears(int backYears){
          _backYears = backYears;
          setYears();
        }

        public void setNextYears(int nextYears){
          _nextYears = nextYears;
          setYears();
        }

	public void setFloatYears(boolean floatYears){
		_floatYears = floatYears;
	}

	public void setBaseYear(int baseYear){
		_baseYear = baseYear;
		_calYear.set(Calendar.YEAR, _baseYear);
		setYears();
	}

	public int getBaseYear(){
		return _baseYear;
	}

	/**
	 * Inclusive range, e.g. base 2000 with 2 back and 2 next accepts 1998 to 2002.
	 */
	private boolean checkYearInterval(int year){
		if((_baseYear - _backYears) <= year &&
			year <= (_baseYear + _nextYears)){
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the year list with range entries, e.g. back 2, next 2 gives 5 years. With floating
	 * years the list centres on the selected year instead of the base year.
	 */
	private void setYears(){

		int range = _backYears + 1 + _nextYears;
		_years = new int[range];

		int startYear = 0;
		if(!_floatYears){
			startYear = _baseYear - _backYears;
		}else{
			startYear = _calYear.get(Calendar.YEAR) - _backYears;
		}

		for(int i = 0; i < range; i++){
			_years[i] = startYear++;
		}

	}

        public void setLocale(Locale l){
          _locale = l;
          // A new calendar from the clock replaces the current one, so the selected month and year
          // reset, and the day of month is not set back to 1.
          _calYear = Calendar.getInstance(_locale);
          setMonths();
          setYears();
        }
	// sets the number of months to roll
	// the calendar
	public void setChangeMonth(int num){
		// The move is undone when the new year falls outside the range, unless years float.
		_calYear.add(Calendar.MONTH, num);
		if(checkYearInterval(_calYear.get(Calendar.YEAR))
			|| _floatYears){
			setYears();
		}else{
			_calYear.add(Calendar.MONTH, -num);
		}
	}
	// sets the number of years to roll
	// the calendar, this gives a range
	// to the calendar given by the base
	// year - number of back years and
	// base year + number of next years.
	public void setChangeYear(int num){
		// The year is checked before moving, so an out-of-range change leaves the calendar
		// untouched.
		if(checkYearInterval(_calYear.get(Calendar.YEAR) + num)
			|| _floatYears){
			_calYear.add(Calendar.YEAR, num);
			setYears();
		}
	}
	// sets the month to roll
	// the calendar to, month values are
	// 1..12
	public void setMonth(int month){
		// Day 1 is set first so setting a short month does not roll over, e.g. 31 into February.
		_calYear.set(Calendar.DAY_OF_MONTH, 1);
		_calYear.set(Calendar.MONTH, month - 1);
		setYears();
	}
	// sets the year to roll
	// the calendar to, this gives a range
	// to the calendar given by the base
	// year - number of back years and
	// base year + number of next years.
	public void setYear(int year){
		// Unlike setChangeYear, the year list is not rebuilt here.
		if(checkYearInterval(year)
			|| _floatYears){
			_calYear.set(Calendar.YEAR, year);
		}
	}
	// retrieves the month of
	// the calendar, month values are
	// 1..12
	public int getMonth(){
		return _calYear.get(Calendar.MONTH) + 1;
	}
	// retrieves the year of
	// the calendar
	public int getYear(){
		return _calYear.get(Calendar.YEAR);
	}
	// retrieves the months
	public String getMonths(int index){
		return (String) _monthsArrayList.get(index);
	}
	// retrieves the years
	public int getYears(int index){
		return _years[index];
	}
	// retrieve the
	// number of months
	public int getNumberOfMonths(){
		return _numberOfMonths;
	}
	// retrieves the
	// number of years
	public int getNumberOfYears(){
		return (_backYears + 1 + _nextYears);
	}
	// gets the calendar month
	// returned to query for
	// the month returned
	public CalendarMonth getCalendarMonth(){
		// A clone is passed because CalendarMonth mutates its calendar.
		return new CalendarMonth((Calendar) _calYear.clone(), _locale);
	}

	public static void main(String[] args){
		CalendarYear year = new CalendarYear();
		year.setBackYears(0);
		System.out.println("SELECTED YEAR: " + year.getYear());
		System.out.println("YEARS RETURNED");
		for(int i = 0; i < year.getNumberOfYears(); i++){
			System.out.println(year.getYears(i));
		}
		year.setYear(2001);
		System.out.println("SELECTED YEAR: " + year.getYear());
		System.out.println("YEARS RETURNED");
		for(int i = 0; i < year.getNumberOfYears(); i++){
			System.out.println(year.getYears(i));
		}
	}

}
