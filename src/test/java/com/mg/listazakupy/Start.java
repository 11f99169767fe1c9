/*
 * Finds the launcher activity through the package manager query rather than a fixed class, then
 * builds and starts it with Robolectric. Pending main-thread work runs before anything is read.
 * The title, the selected list in the spinner and each row with its checked state go to standard
 * output.
 */
package com.mg.listazakupy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does (the manifest's MAIN/LAUNCHER activity) and prints the main
 * screen. Run by name (see README); not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> klasa = Class.forName(info.activityInfo.name)
                .asSubclass(Activity.class);
        // The class name is set on the same intent, so the activity receives the launch intent as
        // it would from a launcher.
        Activity ekran = Robolectric.buildActivity(klasa,
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name))
                .setup().get();
        // Runs tasks posted to the main looper during setup, so the spinner and list adapters hold
        // current data before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Ekran: " + klasa.getSimpleName() + ", tytuł: " + ekran.getTitle());
        Spinner spinner = ListaZakTest.rozwijana(ekran);
        System.out.println("Lista: " + ((TextView) spinner.getSelectedView()).getText()
                + " (" + spinner.getCount() + " w rozwijanej liście)");
        ListView wiersze = ekran.findViewById(android.R.id.list);
        System.out.println("Wiersze: " + wiersze.getCount());
        for (int i = 0; i < wiersze.getCount(); i++) {
            // Passing null as convertView builds a fresh row view, so the text1kont view read
            // belongs to row i.
            CheckedTextView wiersz = wiersze.getAdapter().getView(i, null, wiersze)
                    .findViewById(R.id.text1kont);
            System.out.println((wiersz.isChecked() ? " [x] " : " [ ] ") + wiersz.getText());
        }
    }
}
