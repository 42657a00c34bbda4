/*
 * Calendar arithmetic in the default time zone for a recurring day of the month. dateOnDay and
 * calendarOnDay find the latest date on or before the input whose day is the given day, and
 * dateInNextMonth and calendarInNextMonth find the earliest such date after it; both pass through
 * clampDay to cap the day at month end and through toStartOfDay to truncate the time.
 * getMonthCalendars chains the two, and the other helpers normalise, compare or format days.
 * toStartOfDay, toEndOfDay and clampDay mutate the calendar they receive.
 */
package app.lock;

import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateUtils2
{
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	
	/**
	 * An equal day keeps the date. A larger input day is set back within the same month (the 22nd
	 * with day 15 gives the 15th). A smaller one goes back a month and clamps: the 10th of March
	 * with day 31 gives the 28th of a non-leap February.
	 */
	public static Date dateOnDay(Date srcDate, int day)
	{
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(srcDate);

		if (srcDate.getDate() != day)
		{
			if (srcDate.getDate() > day)
			{
				gc.set(Calendar.DAY_OF_MONTH, day);
			} else
			{
				int endOfMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);

				// When the input already sits on the last day of a month shorter than day (the
				// 28th of a 28-day February with day 30), that day is itself the clamped target,
				// so the month is kept.
				if ((endOfMonth < day) && (srcDate.getDate() == endOfMonth))
				{
				} else
				{
					gc.add(Calendar.MONTH, -1);
				}

				gc.set(Calendar.DAY_OF_MONTH, 1);
				gc = clampDay(gc, day);
			}
		}

		return toStartOfDay(gc).getTime();
	}
	
	/**
	 * Forward counterpart of dateOnDay. An input day below day stays in the month: the 10th with
	 * day 15 gives the 15th, and the 10th of a 28-day February with day 30 gives the 28th. An
	 * equal or larger input day moves to the next month. The do-while(false) runs once and only
	 * groups the branches.
	 */
	public static Date dateInNextMonth(Date srcDate, int day)
	{
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(srcDate);

		do 
		{
			if (srcDate.getDate() != day)
			{
				if (srcDate.getDate() < day)
				{
					int endOfMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);

					// On a short month's last day, the clamped target is today, so the search
					// moves on a month: the 28th of a 28-day February with day 30 gives March 30.
					if ((endOfMonth < day) && (srcDate.getDate() == endOfMonth))
					{
						gc.add(Calendar.MONTH, 1);
					}

					gc.set(Calendar.DAY_OF_MONTH, 1);
					gc = clampDay(gc, day);
				} else
				{
					gc.set(Calendar.DAY_OF_MONTH, 1);
					gc.add(Calendar.MONTH, 1);
					gc = clampDay(gc, day);
				}
			} else
			{
				gc.set(Calendar.DAY_OF_MONTH, 1);
				gc.add(Calendar.MONTH, 1);
				gc = clampDay(gc, day);
			}
		} while (false);

		return toStartOfDay(gc).getTime();
	}
	
	/**
	 * 将srcDate时间调整到day对应的日期
	 * eg: srcDate = 2011-02-22 21:11:24，day = 15
	 * 返回2011-02-15 00:00:00
	 * 
	 * @param srcDate
	 * @param day
	 * @return
	 */
	public static GregorianCalendar calendarOnDay(GregorianCalendar srcDate, int day)
	{
		// Works on a new calendar built from the argument's millis, so the caller's calendar is
		// unchanged. The copy uses the default time zone, and the branches follow dateOnDay's.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(srcDate.getTimeInMillis());

		if (gc.get(Calendar.DAY_OF_MONTH) != day)
		{
			if (gc.get(Calendar.DAY_OF_MONTH) > day)
			{
				gc.set(Calendar.DAY_OF_MONTH, day);
			} else
			{
				int endOfMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);

				if ((endOfMonth < day) && (gc.get(Calendar.DAY_OF_MONTH) == endOfMonth))
				{
				} else
				{
					gc.add(Calendar.MONTH, -1);
				}

				gc.set(Calendar.DAY_OF_MONTH, 1);
				gc = clampDay(gc, day);
			}
		}

		return toStartOfDay(gc);
	}
	
	/**
	 * 返回srcDate紧接着下一个月day对应的时间
	 * eg: srcDate = 2011-02-22 21:11:24，day = 15
	 * 返回2011-03-15 00:00:00
	 * @param srcDate
	 * @param day
	 * @return
	 */
	public static GregorianCalendar calendarInNextMonth(GregorianCalendar srcDate, int day)
	{
		// Same copy-then-search as calendarOnDay, with dateInNextMonth's branches, so an input
		// before day can yield a date in the same month.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(srcDate.getTimeInMillis());

		do 
		{
			if (gc.get(Calendar.DAY_OF_MONTH) != day)
			{
				if (gc.get(Calendar.DAY_OF_MONTH) < day)
				{
					int endOfMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);

					if ((endOfMonth < day) && (gc.get(Calendar.DAY_OF_MONTH) == endOfMonth))
					{
						gc.add(Calendar.MONTH, 1);
					}

					gc.set(Calendar.DAY_OF_MONTH, 1);
					gc = clampDay(gc, day);
				} else
				{
					gc.set(Calendar.DAY_OF_MONTH, 1);
					gc.add(Calendar.MONTH, 1);
					gc = clampDay(gc, day);
				}
			} else
			{
				gc.set(Calendar.DAY_OF_MONTH, 1);
				gc.add(Calendar.MONTH, 1);
				gc = clampDay(gc, day);
			}
		} while (false);

		return toStartOfDay(gc);
	}
	
	/**
	 * One calendar per day, from the latest payDay on or before today to the next payDay after
	 * today, both ends included. On the 10th of March with payDay 15, that is February 15 through
	 * March 15, which is 29 entries in a non-leap year. counter starts at now, which is earlier
	 * than endDate, so the loop runs at least once.
	 */
	public static List<GregorianCalendar> getMonthCalendars(int payDay)
	{
		GregorianCalendar startDate = DateUtils2.calendarOnDay(new GregorianCalendar(), payDay);
		GregorianCalendar endDate = DateUtils2.calendarInNextMonth(new GregorianCalendar(), payDay);
		GregorianCalendar counter = new GregorianCalendar();
		List<GregorianCalendar> months = new ArrayList<GregorianCalendar>(35);

		while (counter.before(endDate))
		{
			// Each entry is a separate clone, so advancing startDate leaves earlier entries alone.
			// The loop stops right after adding the clone equal to endDate.
			counter = (GregorianCalendar) startDate.clone();
			months.add(counter);
			startDate.add(Calendar.DAY_OF_MONTH, 1);
		}

		return months;
	}
	
	/**
	 * Counts entries strictly earlier than date; an equal entry is not counted, and an empty list
	 * gives 0.
	 */
	public static int countDatesBefore(List<Date> snaps, Date date)
	{
		int count = 0;

		for (Date snap : snaps)
		{
			if (date.after(snap))
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * The first and last entries are taken as the bounds, so the list must be in ascending order.
	 * Both ends are inclusive, and an empty list throws IndexOutOfBoundsException from get.
	 */
	public static boolean isInRange(List<Date> snaps, Date date)
	{
		long begin = snaps.get(0).getTime();
		long end = snaps.get(snaps.size() - 1).getTime();

		long target = date.getTime();

		return (begin <= target && target <= end);
	}

	/**
	 * Mutates and returns the same calendar. Both hour fields and AM_PM are cleared so that none
	 * keeps the old hour for the next time computation.
	 */
	public static GregorianCalendar toStartOfDay(GregorianCalendar gCal)
	{
		gCal.clear(Calendar.HOUR_OF_DAY);
		gCal.clear(Calendar.HOUR);
		gCal.clear(Calendar.AM_PM);
		gCal.clear(Calendar.MINUTE);
		gCal.clear(Calendar.SECOND);
		gCal.clear(Calendar.MILLISECOND);

		return gCal;
	}

	public static long startOfDayMillis(Date date)
	{
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.setTime(date);
		return toStartOfDay(gCal).getTime().getTime();
	}

	/**
	 * Hour 24 rolls over on a lenient calendar, so the result is the next day's midnight: 14:00 on
	 * the 10th gives 00:00:00.000 on the 11th.
	 */
	public static long endOfDayMillis(Date date)
	{
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.setTime(date);

		GregorianCalendar endCal = toStartOfDay(gCal);
		endCal.set(Calendar.HOUR_OF_DAY, 24);
		return endCal.getTime().getTime();
	}

	/**
	 * Every time field is set to its maximum, giving 23:59:59.999; HOUR 11 with AM_PM PM agrees
	 * with HOUR_OF_DAY 23.
	 */
	public static GregorianCalendar toEndOfDay(GregorianCalendar gCal)
	{
		gCal.set(Calendar.HOUR_OF_DAY, gCal.getActualMaximum(Calendar.HOUR_OF_DAY));
		gCal.set(Calendar.HOUR, gCal.getActualMaximum(Calendar.HOUR));
		gCal.set(Calendar.AM_PM, gCal.getActualMaximum(Calendar.AM_PM));
		gCal.set(Calendar.MINUTE, gCal.getActualMaximum(Calendar.MINUTE));
		gCal.set(Calendar.SECOND, gCal.getActualMaximum(Calendar.SECOND));
		gCal.set(Calendar.MILLISECOND, gCal.getActualMaximum(Calendar.MILLISECOND));

		return gCal;
	}

	/**
	 * Sets the day in place to the smaller of day and the month's length: day 31 in a 30-day month
	 * gives the 30th.
	 */
	private static GregorianCalendar clampDay(GregorianCalendar srcDate, int day)
	{
		int endOfMonth = srcDate.getActualMaximum(Calendar.DAY_OF_MONTH);

		if (endOfMonth >= day)
		{
			srcDate.set(Calendar.DAY_OF_MONTH, day);
		} else
		{
			srcDate.set(Calendar.DAY_OF_MONTH, endOfMonth);
		}

		return srcDate;
	}

	public static int getDaysInMonth(Date date)
	{
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.setTime(date);

		return gCal.getActualMaximum(Calendar.DATE);
	}

	public static boolean isSameDay(Date older, Date younger)
	{
		GregorianCalendar olderCal = new GregorianCalendar();
		GregorianCalendar youngerCal = new GregorianCalendar();

		olderCal.setTime(older);
		olderCal = DateUtils2.toStartOfDay(olderCal);

		youngerCal.setTime(younger);
		youngerCal = DateUtils2.toStartOfDay(youngerCal);

		return olderCal.getTimeInMillis() == youngerCal.getTimeInMillis();
	}
	
	public static boolean isSameDayMillis(long olderMills,long youngerMills)
	{
		GregorianCalendar olderCal = new GregorianCalendar();
		GregorianCalendar youngerCal = new GregorianCalendar();

		olderCal.setTimeInMillis(olderMills);
		olderCal = DateUtils2.toStartOfDay(olderCal);

		youngerCal.setTimeInMillis(youngerMills);
		youngerCal = DateUtils2.toStartOfDay(youngerCal);

		return olderCal.getTimeInMillis() == youngerCal.getTimeInMillis();
	}
	
	public static boolean isSameYear(long olderMills,long youngerMills)
	{
		GregorianCalendar olderCal = new GregorianCalendar();
		GregorianCalendar youngerCal = new GregorianCalendar();

		olderCal.setTimeInMillis(olderMills);
		youngerCal.setTimeInMillis(youngerMills);
		
		return olderCal.get(GregorianCalendar.YEAR ) == youngerCal.get(GregorianCalendar.YEAR ) ;
	}

	/**
	 * Subtracts the second midnight from the first and divides by 86400000 with truncation, so the
	 * result is negative when the first argument is the earlier day: midnights three days apart
	 * give 3 or -3.
	 */
	public static int daysBetween(long olderMills, long youngerMills)
	{
		GregorianCalendar olderCal = new GregorianCalendar();
		GregorianCalendar youngerCal = new GregorianCalendar();

		olderCal.setTimeInMillis(olderMills);
		olderCal = DateUtils2.toStartOfDay(olderCal);

		youngerCal.setTimeInMillis(youngerMills);
		youngerCal = DateUtils2.toStartOfDay(youngerCal);

		long milliseconds = olderCal.getTimeInMillis() - youngerCal.getTimeInMillis();
		int days = (int) (milliseconds / (24 * 60 * 60 * 1000));
		return days;
	}

	/**
	 * 获取日期字符串，格式：2011-02-27
	 * @param datemillis
	 * @return
	 */
	public static String formatDate(long datemillis) {
		// Zero means no date and gives an empty string; other values are formatted in the default
		// time zone.
		if (datemillis != 0) {
			return DateFormat.format(DATE_PATTERN, datemillis).toString();
		} else {
			return "";
		}
	}

    /**
     * 判断两个Date是否为同一天
     */
    public static boolean isSameCalendarDay(Date dateA, Date dateB) {
        Calendar calA = Calendar.getInstance();
        Calendar calB = Calendar.getInstance();
        calA.setTime(dateA);
        calB.setTime(dateB);

        return (calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR) &&
                calA.get(Calendar.MONTH) == calB.get(Calendar.MONTH) &&
                calA.get(Calendar.DAY_OF_MONTH) == calB.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 判断两个时间是否为同一天
     */
    public static boolean isSameCalendarDayMillis(long packDate,long currentDay) {
        Calendar calA = Calendar.getInstance();
        Calendar calB = Calendar.getInstance();
        calA.setTimeInMillis(packDate);
        calB.setTimeInMillis(currentDay);

        return (calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR) &&
                calA.get(Calendar.MONTH) == calB.get(Calendar.MONTH) &&
                calA.get(Calendar.DAY_OF_MONTH) == calB.get(Calendar.DAY_OF_MONTH));
    }
}
