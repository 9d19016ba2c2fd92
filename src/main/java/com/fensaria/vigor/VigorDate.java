/*
 * Static helpers that format the current time and pull single fields out of strings in the fixed
 * pattern yyyy-MM-dd HH:mm:ss, all in the device's default time zone. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls. The field getters parse into a
 * Calendar and return -1 when parsing fails. Compare shifts the first time by whole days before
 * comparing it with the second.
 */
package com.fensaria.vigor;

import static com.fensaria.vigor.General.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VigorDate
{
	/**
	 * 取得當前系統日期時間 Date
	 * 
	 * 格式 yyyy-MM-dd HH:mm:ss
	 * @return String
	 */
	public static String getDate()
	{
		//取的系統當前時間
		String strDefaultMask = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat simpleDateFormat;

		simpleDateFormat = new SimpleDateFormat(strDefaultMask);
		// Sets the device's default zone, so the text is local wall-clock time.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		Date date = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(date);
	}
	
	
	/**
	 * 取得當前系統日期時間 Date
	 * @param strMask 自行定義格式
	 * @return String 
	 */
	public static String getDate(String strMask)
	{
		SimpleDateFormat simpleDateFormat;

		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, and this method does not catch it.
		simpleDateFormat = new SimpleDateFormat(strMask);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		//取的系統當前時間
		Date date = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(date);
	}
	
	/**
	 * 取該 "年"
	 * 
	 * @param strDate
	 * 		 必須格式為yyyy-MM-dd HH:mm:ss
	 * @return int
	 */
	public static int getYear(String strDate)
	{
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;
		Calendar calendar = null;
		int nYear = -1;

		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		try
		{
			// The parse and Calendar.getInstance both use the default zone, so the year read back
			// is the one written in the string. Text that does not match the pattern goes to the
			// catch and yields -1.
			date = simpleDateFormat.parse(strDate);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			nYear = calendar.get(Calendar.YEAR);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			nYear = -1;
		}

		return nYear;
	}

	/**
	 * 取月份
	 * 
	 * @param strDate
	 * 		 必須格式為yyyy-MM-dd HH:mm:ss
	 * @return int 
	 */
	public static int getMonth(String strDate)
	{
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;
		Calendar calendar = null;
		int nMonth = -1;

		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		try
		{
			date = simpleDateFormat.parse(strDate);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH is zero-based, so a string with month 03 returns 2 and callers must
			// add 1; -1 still means a parse failure.
			nMonth = calendar.get(Calendar.MONTH);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			nMonth = -1;
		}

		return nMonth;
	}

	/**
	 * 取該 "日"
	 * 
	 * @param strDate
	 * 		 必須格式為yyyy-MM-dd HH:mm:ss
	 * @return int 
	 */
	public static int getDay(String strDate)
	{
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;
		Calendar calendar = null;
		int nDay = -1;

		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		try
		{
			date = simpleDateFormat.parse(strDate);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.DATE is the day of the month, from 1 to 31.
			nDay = calendar.get(Calendar.DATE);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			nDay = -1;
		}

		return nDay;
	}
	
	/**
	 * 取該 "時"
	 * @param strDate
	 * 		 必須格式為yyyy-MM-dd HH:mm:ss
	 * 
	 * @return int 
	 */
	public static int getHour ( String strDate)
	{
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;
		Calendar calendar = null;
		int nHour = -1;

		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		try
		{
			date = simpleDateFormat.parse(strDate);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			// HOUR_OF_DAY is the 24-hour value, so 15:20:00 returns 15, not 3.
			nHour = calendar.get(Calendar.HOUR_OF_DAY);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			nHour = -1;
		}

		return nHour;
	}
	
	/**
	 * 取該 "分"
	 * 
	 * @param strDate
	 * 		 必須格式為yyyy-MM-dd HH:mm:ss
	 * @return int 
	 */
	public static int getMinute ( String strDate)
	{
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;
		Calendar calendar = null;
		int nMin = -1;

		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		try
		{
			date = simpleDateFormat.parse(strDate);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			nMin = calendar.get(Calendar.MINUTE);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			nMin = -1;
		}

		return nMin;
	}
	
	/**
	 * 比較兩個時間，strSecondDate與strFirstDate比較。<br>
	 * @param strFirstDate		第一個時間，格式為yyyy-MM-dd HH:mm:ss
	 * @param strSecondDate		第二個時間，格式為yyyy-MM-dd HH:mm:ss
	 * @param type				對 strFirstDate 加或減天數
	 * @param nAddValue			加減的天數
	 * @return					1 表示 strFirstDate 較晚，0 表示相等，-1 表示較早或解析失敗
	 */
	public static int Compare ( String strFirstDate, String strSecondDate, VIGORDATE_COMPARE_TYPE type,int nAddValue )
	{
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarVerification = Calendar.getInstance();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

		try
		{
			calendarNow.setTime(simpleDateFormat.parse(strFirstDate));
			calendarVerification.setTime(simpleDateFormat.parse(strSecondDate));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			calendarNow = null;
			calendarVerification = null;
		}

		// A parse failure in either string nulls both calendars, so this branch runs only when
		// both strings parsed; otherwise the result is -1.
		if ((calendarNow != null) || (calendarVerification != null))
		{
			// ADD moves the first time by nAddValue days, so a negative value moves it earlier.
			// SUB always moves it earlier by the absolute value, so 3 and -3 both subtract three
			// days. Any other type leaves it unshifted.
			switch (type)
			{
			case ADD:
				calendarNow.add(Calendar.DATE, nAddValue);
				break;
			case SUB:
				calendarNow.add(Calendar.DATE,0 - Math.abs(nAddValue));
				break;
			default:
				log("VigorDate", "無對應的 VIGORDATE_COMPARE_TYPE", LOG_TYPE.ERROR);
				break;
			}

			// Example: the first time is 10:00:00 on one day and the second is 10:00:00 two days
			// later. ADD with 2 makes them equal and returns 0, ADD with 3 returns 1, and ADD with
			// 1 returns -1.
			if (calendarNow.compareTo(calendarVerification) == 1)
			{// strFirstDate大於strSecondDate
				return 1;
			}
			else if (calendarNow.compareTo(calendarVerification) == 0)
			{// strFirstDate等於strSecondDate
				return 0;
			}
			else
			{
				// strFirstDate小於strSecondDate
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}


	/**
	 * 取目前的時間戳記
	 * @return		目前的時間戳記
	 */
	public static long getCurrentTime(){
		// Milliseconds since the epoch; VigorHttpConnect divides this by 1000 for its signed
		// timestamp.
		return System.currentTimeMillis();
	}
}
