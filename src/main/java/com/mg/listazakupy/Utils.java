/*
 * Keeps one theme index shared by all screens and restarts a screen to apply a new index. It also
 * sets day or night mode and the theme on each screen as that screen is created.
 */
package com.mg.listazakupy;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

/**
 * Remembers the theme index picked in ColorPickerDialog (0 AppTheme .. 9 AppTheme10) and applies
 * it to every screen that opens.
 */
public class Utils {

	static final int[] STYLE = { R.style.AppTheme, R.style.AppTheme2, R.style.AppTheme3,
			R.style.AppTheme4, R.style.AppTheme5, R.style.AppTheme6, R.style.AppTheme7,
			R.style.AppTheme8, R.style.AppTheme9, R.style.AppTheme10 };

	/**
	 * Index into STYLE; it is 0 until changeToTheme sets it, and it is held only in memory.
	 */
	private static int sTheme;

	/**
	 * Remembers the index and restarts the screen, so the new theme shows.
	 */
	public static void changeToTheme(Activity activity, int theme) {
		sTheme = theme;
		activity.finish();
		// finish comes first, so the old screen leaves and a new instance of the same class is
		// created with the new theme.
		activity.startActivity(new Intent(activity, activity.getClass()));
	}

	/**
	 * Must run before setContentView. "thh" "noc" gives the dark app, anything else the light one;
	 * the screens take uiMode changes themselves, so the delegate applies it in place.
	 */
	public static void onActivityCreateSetTheme(Activity activity) {
		AppCompatDelegate.setDefaultNightMode("noc".equals(PreferenceManager
				.getDefaultSharedPreferences(activity).getString("thh", "dzien"))
				? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
		((AppCompatActivity) activity).getDelegate().applyDayNight();
		activity.setTheme(STYLE[sTheme]);
	}
}
