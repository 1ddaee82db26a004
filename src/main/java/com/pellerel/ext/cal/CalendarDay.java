/*
 * Represents one cell of a month grid: the constructor stores the day's Calendar and flags whether
 * it falls in the given zero-based month and, only then, whether it is today. Getters read the day
 * of month as text, the 1-based month, the year and the date from that Calendar.
 */
package com.pellerel.ext.cal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarDay{

	private Calendar _day;
	private boolean _currentMonth;
	private boolean _currentDay;
	private static String _DAY_IN_MONTH = "d";

	CalendarDay(Calendar day, int month){
		_currentMonth = false;
		_currentDay = false;
		_day = day;
		checkCurrentMonth(month);
	}

	/**
	 * Days from other months keep both flags false, because the today check runs only after a
	 * month match.
	 */
	private void checkCurrentMonth(int month){
		if(month == _day.get(Calendar.MONTH)){
			_currentMonth = true;
			checkCurrentDay();
		}
	}

	public boolean isCurrentMonth(){
		return _currentMonth;
	}

	private void checkCurrentDay(){
		Calendar now = Calendar.getInstance();

		if(now.get(Calendar.YEAR) == _day.get(Calendar.YEAR)){
			if(now.get(Calendar.DAY_OF_YEAR) == _day.get(Calendar.DAY_OF_YEAR)){
				_currentDay = true;
			}
		}

	}

	public boolean isCurrentDay(){
		return _currentDay;
	}

	public String getDay(){
		Date day = _day.getTime();
		SimpleDateFormat format = new SimpleDateFormat(_DAY_IN_MONTH);
		return format.format(day);
	}

	public int getMonth(){
		return _day.get(Calendar.MONTH) + 1;
	}

        /**
         * Takes a 1-based month, so isEqual(5, 3, y) compares 2 with Calendar.MONTH.
         */
        public boolean isEqual(int day, int month, int year){

          if(year == _day.get(Calendar.YEAR)){
            if(day == _day.get(Calendar.DAY_OF_MONTH)){
              if((month - 1) == _day.get(Calendar.MONTH)){
                return true;
              }
            }
          }
          return false;
        }

	public int getYear(){
		return _day.get(Calendar.YEAR);
	}

        public Date getDate() {
                return _day.getTime();
        }

}
