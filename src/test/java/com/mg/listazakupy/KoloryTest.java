/*
 * Checks the colour picker dialog end to end. Each swatch position stores its one-based number
 * under "theme" and restarts the screen in the matching colours, and the two switches turn on the
 * dark app and a flat toolbar on ListaZak. Helpers open the dialog through the mKolory menu item,
 * pick a swatch, build the restarted screen from the intent it sent, and read a colour attribute
 * from a screen's theme.
 */
package com.mg.listazakupy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KoloryTest {

    /**
     * Opens the dialog from the screen's menu and returns it, failing if the dialog is not
     * showing.
     */
    static ColorPickerDialog otworzKolory(Activity ekran) {
        shadowOf(ekran).clickMenuItem(R.id.mKolory);
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Picks the swatch and starts the screen that colorPicked restarts. */
    static <T extends Activity> T wybierz(Activity ekran, int pozycja, Class<T> klasa) {
        GridView siatka = otworzKolory(ekran).findViewById(R.id.gridViewColors);
        siatka.performItemClick(null, pozycja, 0);
        // Picking a swatch only sends an intent, so the test must build the new screen itself from
        // that intent.
        Intent intent = shadowOf(ekran).getNextStartedActivity();
        assertEquals(klasa.getName(), intent.getComponent().getClassName());
        T nowy = Robolectric.buildActivity(klasa, intent).setup().get();
        // Lets the work posted by the new screen run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return nowy;
    }

    /**
     * Resolves a theme attribute, following references, and returns its packed colour value.
     */
    static int kolor(Activity ekran, int atrybut) {
        TypedValue wartosc = new TypedValue();
        ekran.getTheme().resolveAttribute(atrybut, wartosc, true);
        return wartosc.data;
    }

    @Test
    public void kazdyKolorZmieniaTematListIProduktow() {
        ListaListy listy = Robolectric.buildActivity(ListaListy.class).setup().get();
        // Each pass picks on the screen that the previous pass built, so the ten restarts chain.
        // Swatch i stores "i+1"; for example, position 7 stores "8".
        for (int i = 0; i < 10; i++) {
            listy = wybierz(listy, i, ListaListy.class);
            assertEquals(String.valueOf(i + 1), PreferenceManager
                    .getDefaultSharedPreferences(listy).getString("theme", null));
            assertEquals(new ColorPickerAdapter(listy).getItem(i),
                    kolor(listy, android.support.v7.appcompat.R.attr.colorPrimary));
        }
        ListaProdukty produkty = Robolectric.buildActivity(ListaProdukty.class).setup().get();
        // Position 7 is the eighth theme, so the button, toolbar and ad must use the eighth
        // drawables and the eighth dark colour.
        produkty = wybierz(produkty, 7, ListaProdukty.class);
        assertEquals("8", PreferenceManager.getDefaultSharedPreferences(produkty)
                .getString("theme", null));
        assertEquals(R.drawable.rounded_shape8,
                shadowOf(produkty.dodaj.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.d8, shadowOf(produkty.toolbar.getBackground()).getCreatedFromResId());
        assertEquals(listy.getResources().getColor(R.color.primary_dark8),
                ((ColorDrawable) produkty.layAd.getBackground()).getColor());
    }

    @Test
    public void przelacznikiDajaCiemnaAplikacjeIJednolityPasek() {
        ListaListy listy = Robolectric.buildActivity(ListaListy.class).setup().get();
        ColorPickerDialog dialog = otworzKolory(listy);
        ((Switch) dialog.findViewById(R.id.cbTheme)).performClick();
        ((Switch) dialog.findViewById(R.id.cbGradient)).performClick();
        // No swatch is picked, so the theme preference stays at its default and the flat toolbar
        // expected below uses the first colour.
        dialog.dismiss();

        ListaZak ekran = ListaZakTest.start(null);
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                ekran.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(0xFF303030, kolor(ekran, android.R.attr.colorBackground));
        assertEquals(ekran.getResources().getColor(R.color.primary),
                ((ColorDrawable) ekran.toolbar.getBackground()).getColor());

        // A second click on the theme switch, in a fresh dialog, turns night mode back off.
        dialog = otworzKolory(Robolectric.buildActivity(ListaListy.class).setup().get());
        ((Switch) dialog.findViewById(R.id.cbTheme)).performClick();
        ekran = ListaZakTest.start(null);
        assertEquals(Configuration.UI_MODE_NIGHT_NO,
                ekran.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
