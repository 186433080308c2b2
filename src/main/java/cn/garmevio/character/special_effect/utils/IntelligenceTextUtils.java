/*
 * Fills the display text of character elements in a special effect from live data: weather,
 * location names, and the current or a given date and time. Each public method walks
 * info.elements, skips null items and items whose con key is null, and switches on con only for
 * CharacterElementInfo entries; other element types are left alone. The contain* checks can tell a
 * caller which data an effect needs before it calls transformWeather, transformLocation or
 * vLogTransform. Weather and location keys overwrite showText only when their source value is
 * non-empty, so a missing value keeps the element's existing text.
 */
package cn.garmevio.character.special_effect.utils;

import android.text.TextUtils;

import cn.garmevio.character.special_effect.info.CharacterElementInfo;
import cn.garmevio.character.special_effect.info.ISpecialElementInfo;
import cn.garmevio.character.special_effect.info.SpecialEffectInfo;
import cn.garmevio.character.special_effect.info.WeatherInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * 智能文字计算
 */

public class IntelligenceTextUtils
{
	/**
	 * Returns true as soon as any element's con is a weather or temperature key. A null elements
	 * list gives false, but info itself must not be null.
	 */
	public static boolean containWeather(SpecialEffectInfo info)
	{
		if (info.elements != null)
		{
			for (ISpecialElementInfo item : info.elements)
			{
				if (item != null)
				{
					if (item.con != null && isWeather(item.con))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Matches only the key "location" through isLocation. An element keyed "city" or "Coutry_city"
	 * on its own yields false.
	 */
	public static boolean containNear(SpecialEffectInfo info)
	{
		if (info.elements != null)
		{
			for (ISpecialElementInfo item : info.elements)
			{
				if (item != null)
				{
					if (item.con != null && isLocation(item.con))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * The broadest check: it is true when any element needs weather, city or location data, so
	 * weather keys count here too. Keys compare case-sensitively, so "CITY", which the transform
	 * methods handle, is not matched.
	 */
	public static boolean containLocation(SpecialEffectInfo info)
	{
		if (info.elements != null)
		{
			for (ISpecialElementInfo item : info.elements)
			{
				if (item != null)
				{
					if (item.con != null && (isWeather(item.con) || isCity(item.con) || isLocation(item.con)))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Comparisons use equals, so the case and spelling must match exactly, including "temputure"
	 * and "Weather_E".
	 */
	private static boolean isWeather(String key)
	{
		if (key.equals("weather") || key.equals("temputure") || key.equals("temputure_c") || key.equals("Weather_E"))
		{
			return true;
		}

		return false;
	}

	private static boolean isCity(String key)
	{
		if (key.equals("city") || key.equals("Coutry_city"))
		{
			return true;
		}

		return false;
	}

	private static boolean isLocation(String key)
	{
		if (key.equals("location"))
		{
			return true;
		}

		return false;
	}

	/**
	 * data must be non-null whenever info.elements is non-null. Each field is checked with
	 * TextUtils.isEmpty, so a null or empty value leaves showText as it was.
	 */
	public static void transformWeather(SpecialEffectInfo info, WeatherInfo data)
	{
		if (info.elements != null)
		{
			for (ISpecialElementInfo item : info.elements)
			{
				if (item != null)
				{
					if (item.con != null && item instanceof CharacterElementInfo)
					{
						CharacterElementInfo character = (CharacterElementInfo) item;
						// A switch on a String compares with equals. con was checked for null just
						// above, because a null selector throws.
						switch (item.con)
						{
							case "weather":
							{
								if (!TextUtils.isEmpty(data.mWeatherCn))
								{
									character.showText = data.mWeatherCn;
								}
								break;
							}
							case "Weather_E":
							{
								if (!TextUtils.isEmpty(data.mWeatherEn))
								{
									character.showText = data.mWeatherEn;
								}
								break;
							}
							case "temputure":
							{
								if (!TextUtils.isEmpty(data.mTemperatureNow))
								{
									// Appends a bare degree sign, while "temputure_c" appends the
									// Celsius sign. For example, "23" becomes "23°" here and "23℃"
									// there.
									character.showText = data.mTemperatureNow + "°";
								}
								break;
							}
							case "temputure_c":
							{
								if (!TextUtils.isEmpty(data.mTemperatureNow))
								{
									character.showText = data.mTemperatureNow + "℃";
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Maps each location key to one argument: "location" takes city_name, "city" takes country,
	 * "Coutry_city" takes country_code plus "." plus country, and "CITY" takes city in upper case.
	 */
	public static void transformLocation(SpecialEffectInfo info, String country_code, String country, String city, String city_name)
	{
		if (info.elements != null)
		{
			for (ISpecialElementInfo item : info.elements)
			{
				if (item != null)
				{
					if (item.con != null && item instanceof CharacterElementInfo)
					{
						CharacterElementInfo character = (CharacterElementInfo) item;
						switch (item.con)
						{
							case "location":
							{
								if (!TextUtils.isEmpty(city_name))
								{
									character.showText = city_name;
								}
								break;
							}
							case "city":
							{
								if (!TextUtils.isEmpty(country))
								{
									character.showText = country;
								}
								break;
							}
							case "Coutry_city":
							{
								// Both parts must be non-empty. For example, code "US" and country
								// "Texas" give "US.Texas".
								if (!TextUtils.isEmpty(country_code) && !TextUtils.isEmpty(country))
								{
									character.showText = country_code + "." + country;
								}
								break;
							}
							case "CITY":
							{
								if (!TextUtils.isEmpty(city))
								{
									character.showText = city.toUpperCase();
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles the time keys, weather keys and location keys in one pass, always at the current
	 * time. Its location keys read different sources than transformLocation does: "city" reads
	 * data.mCity, "Coutry_city" joins country_code with city, and "CITY" upper-cases country.
	 */
	public static void vLogTransform(SpecialEffectInfo info, WeatherInfo data, String country_code, String country, String city, String city_name)
	{
		if (info.elements != null)
		{
			// One Calendar snapshot is taken before the loop, so every element in this call shows
			// the same instant.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			for (ISpecialElementInfo item : info.elements)
			{
				if (item != null)
				{
					if (item.con != null && item instanceof CharacterElementInfo)
					{
						CharacterElementInfo character = (CharacterElementInfo) item;
						switch (item.con)
						{
							case "time_h_s":
							{
								// HOUR_OF_DAY gives 24-hour time, so 2:05 in the afternoon shows
								// as 14:05.
								character.showText = String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
								break;
							}
							case "time_h_m_s":
							{
								// HOUR is the 12-hour field, running from 0 to 11. As a result,
								// 14:05:09 shows as 02:05:09 and noon shows as 00; an "AM" element
								// supplies the half of the day.
								character.showText = String.format(Locale.getDefault(), "%02d:%02d:%02d", calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
								break;
							}
							case "AM":
							{
								// AM_PM is 0 for Calendar.AM; any other value shows PM.
								if (calendar.get(Calendar.AM_PM) == 0)
								{
									character.showText = "AM";
								}
								else
								{
									character.showText = "PM";
								}
								break;
							}
							case "time_y_m_d":
							{
								// MONTH is zero-based, hence the +1. Month index 2 and day 5 in
								// year 2024 format as 2024.03.05.
								character.showText = String.format(Locale.getDefault(), "%04d.%02d.%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
								break;
							}
							// "time_m/d" and "time_m_d" produce the same text.
							case "time_m/d":
							{
								character.showText = String.format(Locale.getDefault(), "%02d.%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
								break;
							}
							case "time_m_d":
							{
								character.showText = String.format(Locale.getDefault(), "%02d.%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
								break;
							}
							case "time_m":
							{
								character.showText = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MONTH) + 1);
								break;
							}
							case "time_d":
							{
								character.showText = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DATE));
								break;
							}
							case "time_M":
							{
								// Gives the abbreviation plus a period, so month index 8 gives
								// "Sep.".
								character.showText = getMonthAbbr(calendar.get(Calendar.MONTH)) + ".";
								break;
							}
							case "time_w":
							{
								character.showText = getWeekdayName(calendar);
								break;
							}
							case "weather":
							{
								if (!TextUtils.isEmpty(data.mWeatherCn))
								{
									character.showText = data.mWeatherCn;
								}
								break;
							}
							case "Weather_E":
							{
								if (!TextUtils.isEmpty(data.mWeatherEn))
								{
									character.showText = data.mWeatherEn;
								}
								break;
							}
							case "temputure":
							{
								if (!TextUtils.isEmpty(data.mTemperatureNow))
								{
									character.showText = data.mTemperatureNow + "°";
								}
								break;
							}
							case "temputure_c":
							{
								if (!TextUtils.isEmpty(data.mTemperatureNow))
								{
									character.showText = data.mTemperatureNow + "℃";
								}
								break;
							}
							case "time_Md":
							{
								// Gives the upper-cased abbreviation followed directly by a
								// two-digit day, so index 0 and day 7 give "JAN07".
								character.showText = String.format(Locale.getDefault(), "%s%02d", getMonthAbbr(calendar.get(Calendar.MONTH)).toUpperCase(), calendar.get(Calendar.DATE));
								break;
							}
							case "time_MU_d-yr":
							{
								String month_name = getMonthName(calendar.get(Calendar.MONTH));
								// The day comes first and the year goes in the second %02d slot.
								// That slot only pads to two digits, so a four-digit year prints
								// whole: month index 6, day 4, year 2030 give "JULY 04-2030".
								String date = String.format(Locale.getDefault(), "%02d-%02d", calendar.get(Calendar.DATE), calendar.get(Calendar.YEAR));
								character.showText = month_name.toUpperCase() + " " + date;
								break;
							}
							case "time_MU":
							{
								character.showText = getMonthName(calendar.get(Calendar.MONTH)).toUpperCase();
								break;
							}
							case "city":
							{
								if (!TextUtils.isEmpty(data.mCity))
								{
									character.showText = data.mCity;
								}
								break;
							}
							case "Coutry_city":
							{
								if (!TextUtils.isEmpty(country_code) && !TextUtils.isEmpty(city))
								{
									character.showText = country_code + "." + city;
								}
								break;
							}
							case "location":
							{
								if (!TextUtils.isEmpty(city_name))
								{
									character.showText = city_name;
								}
								break;
							}
							case "CITY":
							{
								if (!TextUtils.isEmpty(country))
								{
									character.showText = country.toUpperCase();
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Formats the same time keys for a chosen instant, with time in epoch milliseconds and zero or
	 * negative meaning now. Every keyed CharacterElementInfo goes through formatTimeText, which
	 * returns the old text for unknown keys, so non-time elements keep their text.
	 */
	public static void transformDate(SpecialEffectInfo info, long time)
	{
		if (info.elements != null)
		{
			Calendar calendar = Calendar.getInstance();
			if (time > 0)
			{
				calendar.setTimeInMillis(time);
			}
			else
			{
				calendar.setTimeInMillis(System.currentTimeMillis());
			}
			for (ISpecialElementInfo item : info.elements)
			{
				if (item != null)
				{
					if (item.con != null && item instanceof CharacterElementInfo)
					{
						CharacterElementInfo character = (CharacterElementInfo) item;
						character.showText = formatTimeText(item.con, character.showText, calendar);
					}
				}
			}
		}
	}

	/**
	 * Returns old unchanged when key matches no case, so callers can pass every element through
	 * it. Beyond the vLogTransform set, it adds "time_ME", a mixed-case month name, and
	 * "time_d/M", the day then the upper-case abbreviation, as in "09/DEC".
	 */
	private static String formatTimeText(String key, String old, Calendar calendar)
	{
		String text = old;
		switch (key)
		{
			case "time_h_s":
			{
				text = String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				break;
			}
			case "time_h_m_s":
			{
				text = String.format(Locale.getDefault(), "%02d:%02d:%02d", calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
				break;
			}
			case "AM":
			{
				if (calendar.get(Calendar.AM_PM) == 0)
				{
					text = "AM";
				}
				else
				{
					text = "PM";
				}
				break;
			}
			case "time_y_m_d":
			{
				text = String.format(Locale.getDefault(), "%04d.%02d.%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
				break;
			}
			case "time_m/d":
			{
				text = String.format(Locale.getDefault(), "%02d.%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
				break;
			}
			case "time_m_d":
			{
				text = String.format(Locale.getDefault(), "%02d.%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
				break;
			}
			case "time_m":
			{
				text = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MONTH) + 1);
				break;
			}
			case "time_d":
			{
				text = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DATE));
				break;
			}
			case "time_M":
			{
				text = getMonthAbbr(calendar.get(Calendar.MONTH)) + ".";
				break;
			}
			case "time_w":
			{
				text = getWeekdayName(calendar);
				break;
			}
			case "time_Md":
			{
				text = String.format(Locale.getDefault(), "%s%02d", getMonthAbbr(calendar.get(Calendar.MONTH)).toUpperCase(), calendar.get(Calendar.DATE));
				break;
			}
			case "time_MU_d-yr":
			{
				String month_name = getMonthName(calendar.get(Calendar.MONTH));
				String date = String.format(Locale.getDefault(), "%02d-%02d", calendar.get(Calendar.DATE), calendar.get(Calendar.YEAR));
				text = month_name.toUpperCase() + " " + date;
				break;
			}
			case "time_MU":
			{
				text = getMonthName(calendar.get(Calendar.MONTH)).toUpperCase();
				break;
			}
			case "time_ME":
			{
				text = getMonthName(calendar.get(Calendar.MONTH));
				break;
			}
			case "time_d/M":
			{
				text = String.format(Locale.getDefault(), "%02d/%s", calendar.get(Calendar.DATE), getMonthAbbr(calendar.get(Calendar.MONTH)).toUpperCase());
				break;
			}
		}

		return text;
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the default branch covers Sunday.
	 */
	private static String getWeekdayName(Calendar calendar)
	{
		String text;
		switch (calendar.get(Calendar.DAY_OF_WEEK))
		{
			case 2:
			{
				text = "MONDAY";
				break;
			}
			case 3:
			{
				text = "TUESDAY";
				break;
			}
			case 4:
			{
				text = "WEDNESDAY";
				break;
			}
			case 5:
			{
				text = "THURSDAY";
				break;
			}
			case 6:
			{
				text = "FRIDAY";
				break;
			}
			case 7:
			{
				text = "SATURDAY";
				break;
			}
			default:
			{
				text = "SUNDAY";
				break;
			}
		}

		return text;
	}

	/**
	 * month is the zero-based Calendar.MONTH value. Index 0, and any value outside 1 to 11, falls
	 * to the default, January.
	 */
	private static String getMonthName(int month)
	{
		String text;
		switch (month)
		{
			case 1:
			{
				text = "February";
				break;
			}
			case 2:
			{
				text = "March";
				break;
			}
			case 3:
			{
				text = "April";
				break;
			}
			case 4:
			{
				text = "May";
				break;
			}
			case 5:
			{
				text = "June";
				break;
			}
			case 6:
			{
				text = "July";
				break;
			}
			case 7:
			{
				text = "August";
				break;
			}
			case 8:
			{
				text = "September";
				break;
			}
			case 9:
			{
				text = "October";
				break;
			}
			case 10:
			{
				text = "November";
				break;
			}
			case 11:
			{
				text = "December";
				break;
			}
			default:
			{
				text = "January";
				break;
			}
		}

		return text;
	}

	/**
	 * Uses the same zero-based indexing and January default as getMonthName, giving three-letter
	 * forms with "May" unchanged.
	 */
	private static String getMonthAbbr(int month)
	{
		String text;
		switch (month)
		{
			case 1:
			{
				text = "Feb";
				break;
			}
			case 2:
			{
				text = "Mar";
				break;
			}
			case 3:
			{
				text = "Apr";
				break;
			}
			case 4:
			{
				text = "May";
				break;
			}
			case 5:
			{
				text = "Jun";
				break;
			}
			case 6:
			{
				text = "Jul";
				break;
			}
			case 7:
			{
				text = "Aug";
				break;
			}
			case 8:
			{
				text = "Sep";
				break;
			}
			case 9:
			{
				text = "Oct";
				break;
			}
			case 10:
			{
				text = "Nov";
				break;
			}
			case 11:
			{
				text = "Dec";
				break;
			}
			default:
			{
				text = "Jan";
				break;
			}
		}

		return text;
	}
}
