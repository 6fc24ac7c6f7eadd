/*
 * A process-wide singleton that carries the chosen category from the grid to the viewer as an
 * untyped Object, and names the preferences file.
 */
package com.jalranix.myfirstworden.helper;

/**
 * State shared across the app: the category chosen on the grid, handed to the viewer.
 */
public class Global {
	/** Name of the SharedPreferences file that holds the settings and the app's counters. */
	public static final String PREFERENCE_STORAGE = "MyFirstWordsPreferences";

	private static final Global sharedInstance = new Global();

	private Object objCategory = null;

	public static Global getSharedInstance() {
		return sharedInstance;
	}

	public Object getObjCategory() {
		return objCategory;
	}

	public void setObjCategory(Object objCategory) {
		this.objCategory = objCategory;
	}
}
