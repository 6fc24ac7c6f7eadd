/*
 * Wraps one SharedPreferences file with getters and setters that all store strings and differ only
 * in their defaults. It also holds three static flags that carry the last purchase outcome across
 * an activity restart.
 */
package com.jalranix.myfirstworden.helper;

import android.content.Context;

/**
 * String values kept in the app's SharedPreferences, each read with a default, and the outcome of
 * the last purchase, which MainActivity2.showMessage reports once and clears.
 */
public class CommonHelper {
	/**
	 * RemoveAdsInAppBilling3 sets these just before it restarts the activity. Because they are
	 * static, they outlive the finished instance and reach the new one.
	 */
	public static boolean onPurchaseStatePurChased = false;
	public static boolean onPurchaseStateRestored = false;
	public static boolean purchaseCancelled = false;

	public String getAppcounterPreferenceVal(Context context, String key) {
		// Counters default to "0", while dates and purchase status default to "NA". Callers can
		// take those values to mean that nothing was stored.
		return getPreferenceVal(context, key, "0");
	}

	public void storeAppcounterIntoPreference(Context context, String key, String value) {
		storeIntoPreference(context, key, value);
	}

	public String getVisitLinkStatusPreferenceVal(Context context, String key) {
		return getPreferenceVal(context, key, "0");
	}

	public void storeVisitLinkStatusIntoPreference(Context context, String key, String value) {
		storeIntoPreference(context, key, value);
	}

	public String getCalendarDatePreferenceVal(Context context, String key) {
		return getPreferenceVal(context, key, "NA");
	}

	public void storeCalendarDateIntoPreference(Context context, String key, String value) {
		storeIntoPreference(context, key, value);
	}

	public String getPurchasedStatusStatusPreferenceVal(Context context, String key) {
		return getPreferenceVal(context, key, "NA");
	}

	public void storePurchasedStatusIntoPreference(Context context, String key, String value) {
		storeIntoPreference(context, key, value);
	}

	private String getPreferenceVal(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	private void storeIntoPreference(Context context, String key, String value) {
		// commit() writes synchronously and returns only after the write, so a stored value is in
		// place before, for example, the activity restarts.
		context.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
