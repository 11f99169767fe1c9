/*
 * Builds the shared dialog shell: it inflates the dodajliste layout, sets the title from a string
 * resource and colours the title bar to match the "theme" preference. It returns an unbuilt
 * AlertDialog.Builder, so the caller adds buttons, then creates and shows the dialog.
 */
package com.mg.listazakupy;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyDialogDK {

	static EditText pojazd;

	public static AlertDialog.Builder create(Context context, LayoutInflater li, int temat) {
		// Inflated with a null root because the view is handed to the dialog rather than attached
		// to a parent.
		View dodaj = li.inflate(R.layout.dodajliste, null);

		TextView textV = (TextView) dodaj.findViewById(R.id.textViewTitleDialog);

		// temat is a string resource id, so setText(int) resolves it from resources.
		textV.setText(temat);
		LinearLayout lLayout = (LinearLayout) dodaj.findViewById(R.id.alertTitle);

		// Same "theme" preference and "1".."10" mapping as the activities; an unmatched value
		// keeps the layout's own title background.
		String themea = PreferenceManager.getDefaultSharedPreferences(
				context).getString("theme", "1");
		if (themea.equals("1")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary));
		} else if (themea.equals("2")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary2));
		} else if (themea.equals("3")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary3));
		} else if (themea.equals("4")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary4));
		} else if (themea.equals("5")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary5));
		} else if (themea.equals("6")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary6));
		} else if (themea.equals("7")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary7));
		} else if (themea.equals("8")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary8));
		} else if (themea.equals("9")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary9));
		} else if (themea.equals("10")) {
			lLayout.setBackgroundColor(dodaj.getResources().getColor(
					R.color.primary10));
		}

		// Only the custom view is set; no buttons or title, which callers such as dodajProdukty
		// add.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context)
				.setView(dodaj);
		return alertbox;
	}

}
