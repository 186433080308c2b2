/*
 * Counts uses of a feature per calendar day against a limit of five and keeps the record in one
 * settings string. load reads the stored record and zeroes the count when today is past the stored
 * date. canUse redoes that date check before comparing the count with the limit. recordUse is the
 * only method that writes the record back. Every caller shares one instance, which getInstance
 * creates on its first call.
 */
package com.elnenor.selfie;

import android.content.Context;

import com.elnenor.setting.SettingCache;

import java.util.Calendar;

public class SelfieQuota {

	private static SelfieQuota instance;

	/**
	 * The stored fields (total, date, count) mirror the five parts of the settings string; the
	 * current fields are refreshed from the clock by updateToday.
	 */
	private int savedTotal = 0;
	private int savedYear;
	private int savedMonth;
	private int savedDay;
	private int usedCount;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int dailyLimit = 5;

	private SelfieQuota(Context ctx) {
		load(ctx);
	}

	private void readState(Context ctx) {
		// Stored as total_year_month_day_count, for example "0_2024_3_7_2"; an empty string means
		// nothing has been saved yet.
		String raw = SettingCache.getString(ctx, "selfie_information", "");
		if (raw.equals("")) {
			savedTotal = 0;
			savedYear = 0;
			savedMonth = 0;
			savedDay = 0;
			usedCount = 0;
		} else {
			String[] parts = raw.split("_");
			// Each part goes through Integer.parseInt, so a value with fewer than five parts or a
			// non-number part throws.
			savedTotal = Integer.parseInt(parts[0]);
			savedYear = Integer.parseInt(parts[1]);
			savedMonth = Integer.parseInt(parts[2]);
			savedDay = Integer.parseInt(parts[3]);
			usedCount = Integer.parseInt(parts[4]);
		}
	}

	private void saveState(Context ctx) {
		StringBuilder sb = new StringBuilder();
		// Writes the parts in the same order readState expects to read them.
		sb.append(savedTotal).append("_").append(savedYear).append("_").append(savedMonth).append("_").append(savedDay).append("_").append(usedCount);
		SettingCache.putString(ctx, "selfie_information", sb.toString());
		SettingCache.save(ctx);
	}

	public static SelfieQuota getInstance(Context ctx) {
		if (instance == null) {
			// The context from the first call does the loading; later calls ignore their context.
			instance = new SelfieQuota(ctx);
		}
		return instance;
	}

	public boolean canUse() {
		updateToday();
		boolean valid = isDateWithinSaved();
		if (!valid) {
			// This reset stays in memory only; it is written out on the next recordUse.
			usedCount = 0;
			savedYear = currentYear;
			savedMonth = currentMonth;
			savedDay = currentDay;
		}
		// For example, with usedCount 4 this gives true, and once recordUse makes it 5 it gives
		// false.
		return usedCount < dailyLimit;
	}

	public void load(Context ctx) {
		updateToday();
		readState(ctx);
		boolean valid = isDateWithinSaved();
		if (!valid) {
			usedCount = 0;
			savedYear = currentYear;
			savedMonth = currentMonth;
			savedDay = currentDay;
		}
	}

	// True while today is not past the stored date, i.e. the stored count still applies.
	private boolean isDateWithinSaved() {
		if (currentYear > savedYear) return false;
		if (currentMonth > savedMonth) return false;
		return currentDay <= savedDay;
	}

	public void recordUse(Context ctx) {
		// The date is not refreshed here, so callers are expected to have called canUse or load
		// first.
		usedCount++;
		saveState(ctx);
	}

	private void updateToday() {
		Calendar cal = Calendar.getInstance();
		currentYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so January is stored as 1.
		currentMonth = cal.get(Calendar.MONTH) + 1;
		currentDay = cal.get(Calendar.DAY_OF_MONTH);
	}
}
