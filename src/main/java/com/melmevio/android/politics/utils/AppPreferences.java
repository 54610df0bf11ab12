/*
 * Wraps one private SharedPreferences file holding a single int, the saved tab index.
 */
package com.melmevio.android.politics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the tab Main_TabActivity opens on, across its instances.
 */
public class AppPreferences {
	private static final String PREFS = "politics_today", CURRENT_TAB = "current_tab";
	private SharedPreferences prefs;

	public AppPreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public int getcurrenttab() {
		// Returns 0 until a tab has been saved.
		return prefs.getInt(CURRENT_TAB, 0);
	}

	public void setcurrenttab(int tab) {
		// commit writes synchronously, so the value is stored before this returns.
		prefs.edit().putInt(CURRENT_TAB, tab).commit();
	}
}
