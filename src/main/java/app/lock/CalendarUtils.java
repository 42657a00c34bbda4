/*
 * Date arithmetic on GregorianCalendar in the default time zone. It covers truncating to midnight,
 * finding the nearest monthly anchor day before and after a date, and listing the days between
 * them. previousMonthDay and nextMonthDay rely on clampDayOfMonth, so an anchor such as 31 falls
 * on the last day of shorter months. getCalendarDays combines the two into one cycle around today.
 * truncateToDay mutates its argument, so the other methods pass it fresh calendars or copies.
 */
package app.lock;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarUtils {
	
	/**
	 * Counts only entries strictly earlier than date; an equal date is not counted.
	 */
	public static int countDatesBefore(List<Date> target, Date date) {
		int count = 0;
		for (Date d : target) {
			if (date.after(d)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 将日期里的时分秒清0
	 */
	public static GregorianCalendar truncateToDay(GregorianCalendar date) {
		// HOUR_OF_DAY is set and HOUR cleared so the time recomputes to midnight. The same object
		// is modified and returned.
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.clear(Calendar.HOUR);
		date.clear(Calendar.MINUTE);
		date.clear(Calendar.SECOND);
		date.clear(Calendar.MILLISECOND);	
		
		return date;
	}

	/**
	 * Returns the latest anchor day on or before date. If date's day equals dayOfMonth, it keeps
	 * the day; if the day is larger, the anchor is in the same month; otherwise it is in the
	 * previous month, clamped. For example, 10 March with anchor 31 gives the last day of
	 * February.
	 */
	public static GregorianCalendar previousMonthDay(GregorianCalendar date, int dayOfMonth) {

		// Works on a copy, so the caller's calendar is not changed.
		GregorianCalendar temp = new GregorianCalendar();
		temp.setTimeInMillis(date.getTimeInMillis());
		// 如果日期的日不等于dayOfMonth
		if (temp.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
			if (temp.get(Calendar.DAY_OF_MONTH) > dayOfMonth) {
				// 若date的日大于dayOfMonth，则直接取当月的第dayOfMonth日
				temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			} else {
				// 若date的日小于dayOfMonth，则取上一月的第dayOfMonth日（不超过该月天数）
				temp.set(Calendar.DAY_OF_MONTH, 1);
				// The day is moved to 1 before stepping back so the month change cannot skip a
				// month; clampDayOfMonth then places the anchor.
				temp.add(Calendar.MONTH, -1);
				temp = clampDayOfMonth(temp, dayOfMonth);
			}
		
		temp = truncateToDay(temp);

		return temp;
	}
	
	
	public static long getDayStartMillis(Date date) {
		GregorianCalendar left = new GregorianCalendar();
		left.setTime(date);
		return truncateToDay(left).getTime().getTime();
	}
	
	/**
	 * Setting HOUR_OF_DAY to 24 after truncation rolls over to the next midnight, so the result is
	 * an exclusive end: the start of the following day.
	 */
	public static long getDayEndMillis(Date date) {
		GregorianCalendar right = new GregorianCalendar();
		right.setTime(date);			
		right = truncateToDay(right);
		right.set(GregorianCalendar.HOUR_OF_DAY, 24);
		return right.getTime().getTime();
	}	

	/**
	 * Compares the two local midnights, so any times within the same calendar day match.
	 */
	public static boolean isSameDay(Date d1, Date d2) {
		GregorianCalendar gd1 = new GregorianCalendar();
		GregorianCalendar gd2 = new GregorianCalendar();
		gd1.setTime(d1);
		gd1 = truncateToDay(gd1);
		gd2.setTime(d2);
		gd2 = truncateToDay(gd2);
		return gd1.getTimeInMillis() == gd2.getTimeInMillis();
	}	

	/**
	 * Returns the first anchor strictly after date's day. For 10 February with anchor 31, the
	 * result is the end of February. For 31 January with anchor 30, the day is past the anchor, so
	 * the result is February clamped to its last day. A date already on its month's last day also
	 * moves to the next month.
	 */
	public static GregorianCalendar nextMonthDay(GregorianCalendar date, int dayOfMonth) {
		GregorianCalendar temp = new GregorianCalendar();
		temp.setTimeInMillis(date.getTimeInMillis());

		if (temp.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
			if (temp.get(Calendar.DAY_OF_MONTH) < dayOfMonth
					&& temp.get(Calendar.DAY_OF_MONTH) < temp.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				temp = clampDayOfMonth(temp, dayOfMonth);
			} else {
				temp.set(Calendar.DAY_OF_MONTH, 1);
				temp.add(Calendar.MONTH, 1);
				temp = clampDayOfMonth(temp, dayOfMonth);
			}
		} else {
			temp.set(Calendar.DAY_OF_MONTH, 1);
			temp.add(Calendar.MONTH, 1);
			temp = clampDayOfMonth(temp, dayOfMonth);
		}
		temp = truncateToDay(temp);
		return temp;
	}
	
	/**
	 * Uses dayOfMonth, or the month's last day if that is smaller; for example, 31 becomes 30 in
	 * April. The argument is mutated and returned.
	 */
	private static GregorianCalendar clampDayOfMonth(GregorianCalendar result, int dayOfMonth) {
		// make sure the day is in range for the month
		int maxDOM = result.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (maxDOM >= dayOfMonth) {
			result.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		} else {
			result.set(Calendar.DAY_OF_MONTH, maxDOM);
		}
		return result;
	}
	
	/**
	 * 判断一个日期是不是在一个列表日期的范围内(这里的范围是使用列表中第一项和最后一项作为区间了，不是所有项都在这个列表里)
	 */
	public static boolean isInRange(List<Date> list, Date d) {
		// Uses only the first and last entries, so the list must be ascending. Both bounds are
		// inclusive. An empty list throws IndexOutOfBoundsException.
		long min = list.get(0).getTime();
		long max = list.get(list.size()-1).getTime();
		long test = d.getTime();
		return min <= test && test <= max;
	}	

	public static int getMonthLength(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}
	
	
	/**
	 * Formats relative to now at minute resolution, with abbreviated units.
	 */
	public static String getRelativeTimeString(Date date) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), 
				DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
	}
	
	
	/**
	 * Lists every day from previousMonthDay(today) through nextMonthDay(today), inclusive at both
	 * ends. With anchor 5 and today 10 March, it runs from 5 March to 5 April. The loop tests the
	 * entry just added, so it stops only after the end day itself has been appended.
	 */
	public static List<GregorianCalendar> getCalendarDays(int startOnDayOfMonth) {

		GregorianCalendar startDay = CalendarUtils
				.previousMonthDay(new GregorianCalendar(), startOnDayOfMonth);
		GregorianCalendar endDay = CalendarUtils.nextMonthDay(
				new GregorianCalendar(), startOnDayOfMonth);
		GregorianCalendar currentDay = new GregorianCalendar();
		List<GregorianCalendar> list = new ArrayList<GregorianCalendar>(35);
		while (currentDay.before(endDay)) {
			// A clone is needed because startDay keeps advancing; without it, every entry would be
			// the same object.
			currentDay = (GregorianCalendar) startDay.clone();
			list.add(currentDay);
			startDay.add(Calendar.DATE, 1);
		}

		return list;

	}
}
