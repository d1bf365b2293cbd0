/*
 * Turns millisecond timestamps into display strings and parses EXIF date text back into Date
 * objects. The constructor fixes the start of today, yesterday and the current year once, so the
 * today and yesterday labels are relative to when the object was built. formatDate picks a label
 * or a pattern according to AppConfig.dateViewType. Patterns come from string resources in the
 * configuration locale and are built lazily and cached, so the view type seen on the first call
 * decides mainFormat for this object's lifetime.
 */
package app.core;

import app.res.ResourceIds3;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化日期、时间，解析EXIF时间
 */
public class DateFormatter {
	private final Resources resources;
	private final String todayLabel;
	private final long todayStartMillis;
	private final String yesterdayLabel;
	private final long yesterdayStartMillis;
	private final long yearStartMillis;
	private SimpleDateFormat mainFormat;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat parseFormat;
	private SimpleDateFormat parseFormatMillis;

	public DateFormatter(Context context) {
		resources = context.getResources();
		todayLabel = resources.getString(ResourceIds3.today);
		todayStartMillis = getTodayStartMillis();
		yesterdayLabel = resources.getString(ResourceIds3.yesterday);
		// 24 * 3600000 is 86,400,000 ms, so this is exactly one day before today's start.
		yesterdayStartMillis = todayStartMillis - 24 * 3600000;//昨天的开始时间
		yearStartMillis = getYearStartMillis(resources.getConfiguration().locale);
	}

	public static long getTodayStartMillis() {
		long clock = System.currentTimeMillis();
		Date date = new Date(clock);
		// Subtracts the elapsed time of the current day in the default time zone; at 14:10:10.250
		// that is (14*3600+10*60+10)*1000 + 250 = 51,010,250 ms, leaving 00:00:00.000.
		clock -= (date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds()) * 1000 + clock % 1000;//今天开始时间
		return clock;
	}

	public static long getYearStartMillis(Locale locale) {
		Calendar c = Calendar.getInstance(locale);
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.MONTH, 0);//月份从0开始,0-11
		c.set(Calendar.DAY_OF_MONTH, 1);//日,从1开始
		c.set(Calendar.HOUR_OF_DAY, 0);//时
		c.set(Calendar.MINUTE, 0);//分
		c.set(Calendar.SECOND, 0);//秒
		c.set(Calendar.MILLISECOND, 0);//毫秒
		return c.getTimeInMillis();
	}

	/**
	 * 解析exif时间: "2015:01:02 14:10:10"
	 */
	public Date parseExifDateTime(String exifDateTime) {
		if (parseFormat == null) {
			parseFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
		}
		try {
			// Text that does not match the pattern makes parse throw, and that is turned into a
			// null return, so callers must check for null.
			return parseFormat.parse(exifDateTime);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 格式化日期
	 */
	public String formatDate(long then) {
		if (AppConfig.dateViewType == AppConfig.dateViewDay) {
			// Timestamps at or after today's start, future ones included, get the today label;
			// those from yesterday's start up to that point get the yesterday label; older ones
			// fall through to the pattern.
			if (then >= todayStartMillis) {
				return todayLabel;
			}
			if (then >= yesterdayStartMillis) {
				return yesterdayLabel;
			}
		}
		if (mainFormat == null) {
			if (AppConfig.dateViewType == AppConfig.dateViewMonth) {
				mainFormat =
						new SimpleDateFormat(resources.getString(ResourceIds3.monthDateFormat), resources.getConfiguration().locale);
			} else if (AppConfig.dateViewType == AppConfig.dateViewTime) {
				mainFormat =
						new SimpleDateFormat(resources.getString(ResourceIds3.timeDateFormat), resources.getConfiguration().locale);
			} else {
				mainFormat =
						new SimpleDateFormat(resources.getString(ResourceIds3.dayDateFormat), resources.getConfiguration().locale);
			}
		}
		if (AppConfig.dateViewType == AppConfig.dateViewTime) {
			// In the time view, timestamps from before January 1 of the current year use the
			// past-year pattern instead of mainFormat.
			if (then < yearStartMillis) {
				return formatTime(then);
			}
		}
		return mainFormat.format(then);
	}

	/**
	 * 格式化时间
	 */
	public String formatTime(long then) {
		if (timeFormat == null) {
			timeFormat =
					new SimpleDateFormat(resources.getString(ResourceIds3.pastYearDateFormat), resources.getConfiguration().locale);
		}
		return timeFormat.format(then);
	}

	public String formatYearMonth(long then) {
		if (monthFormat == null) {
			monthFormat = new SimpleDateFormat("yyyy.MM", resources.getConfiguration().locale);
		}
		return monthFormat.format(then);
	}

	/**
	 * 解析exif时间 --- 精确到毫秒
	 */
	public Date parseExifDateTimeMillis(String exifDateTime) {
		if (parseFormatMillis == null) {
			parseFormatMillis = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss.SSS", Locale.ENGLISH);
		}
		try {
			return parseFormatMillis.parse(exifDateTime);
		} catch (Exception e) {
			return null;
		}
	}
}
