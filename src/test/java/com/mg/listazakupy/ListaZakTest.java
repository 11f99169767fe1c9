/*
 * Drives ListaZak on a fresh database. The tests cover which list the screen opens with; adding
 * with suggestions, the empty-name check and scrolling to the new item; ticking and unticking by
 * tap; deleting ticked items; choosing a list by intent key or by drop-down; the menu paths to the
 * other screens and back; and the ad, which shows only with a network. start builds the screen and
 * runs pending main-looper work, and rozwijana finds the drop-down that list navigation puts in
 * the toolbar.
 */
package com.mg.listazakupy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListaZakTest {

    SqliteZakupy db;

    @Before
    public void setUp() {
        // After open, a first list named "Lista zakupów" already exists, and the tests reach it
        // through wezListaId.
        db = new SqliteZakupy(RuntimeEnvironment.getApplication()).open();
    }

    static ListaZak start(Intent intent) {
        // A null intent carries no extras, so the screen opens on the first list.
        ListaZak ekran = Robolectric.buildActivity(ListaZak.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ekran;
    }

    /**
     * The action bar's list navigation appears as a Spinner among the toolbar's children; this
     * returns the first such child.
     */
    static Spinner rozwijana(Activity ekran) {
        ViewGroup toolbar = ekran.findViewById(R.id.toolbar);
        for (int i = 0;; i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                return (Spinner) toolbar.getChildAt(i);
            }
        }
    }

    /**
     * Name text of row i, built afresh from the adapter.
     */
    static String wiersz(ListView lista, int i) {
        return ((CheckedTextView) lista.getAdapter().getView(i, null, lista)
                .findViewById(R.id.text1kont)).getText().toString();
    }

    @Test
    public void startPokazujePierwszaListeIWszystkieListy() {
        db.zapiszListe("Druga");
        ListaZak ekran = start(null);
        // Without a key, the first list is shown at drop-down position 0, and both lists are
        // offered.
        assertEquals(db.wezListaId(), (long) ekran.mamIdListy);
        assertEquals("Lista zakupów", db.pobierzNazweListy(ekran.mamIdListy));
        assertEquals(0, rozwijana(ekran).getSelectedItemPosition());
        assertEquals(2, rozwijana(ekran).getCount());
    }

    @Test
    public void dodanieZakupuZapisujeIPrzewijaDoNiego() {
        db.zapiszSlownik("mleko");
        // Thirty items, p10 to p39, fill more than one screen, so the scroll can be checked.
        for (int i = 10; i < 40; i++) {
            db.zapiszZakupy("p" + i, db.wezListaId());
        }
        ListaZak ekran = start(null);
        shadowOf(ekran).clickMenuItem(R.id.mPlus);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AutoCompleteTextView pole = dialog.findViewById(R.id.etKategoriakd);
        // mleko is the only dictionary entry, so it is the first suggestion.
        assertEquals("mleko", pole.getAdapter().getItem(0));

        // Saving an empty name shows the error toast and keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Wpisz nazwę", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        pole.setText("p30a");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        // By name, p10 to p30 take 21 rows, so p30a lands at index 21 of 31; it is selected and
        // scrolled into view past row 10.
        assertEquals(31, ekran.listaZakupy.getCount());
        assertEquals("p30a", wiersz(ekran.listaZakupy, 21));
        assertEquals(21, ekran.listaZakupy.getSelectedItemPosition());
        assertTrue(ekran.listaZakupy.getFirstVisiblePosition() > 10);
    }

    @Test
    public void dotkniecieZaznaczaIOdznacza() {
        long id = db.zapiszZakupy("chleb", db.wezListaId());
        ListaZak ekran = start(null);
        // The first tap stores "T" in status column 2.
        shadowOf(ekran.listaZakupy).performItemClick(0);
        Cursor c = db.pobierzZakupy("_id", db.wezListaId());
        c.moveToFirst();
        assertEquals("T", c.getString(2));
        // Running the looper lets the requeried rows redraw before the check is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckedTextView) ekran.listaZakupy.getChildAt(0)
                .findViewById(R.id.text1kont)).isChecked());
        shadowOf(ekran.listaZakupy).performItemClick(0);
        // The test's own cursor must be requeried to see the "N" written by the second tap.
        c.requery();
        c.moveToFirst();
        assertEquals("N", c.getString(2));
    }

    @Test
    public void usunUsuwaZaznaczoneZPokazanejListy() {
        long pierwsza = db.wezListaId();
        long druga = db.zapiszListe("Druga");
        // A ticked chleb and an unticked mleko go in the first list, and a ticked ser goes in
        // Druga.
        db.updateStatusKonta(db.zapiszZakupy("chleb", pierwsza));
        db.zapiszZakupy("mleko", pierwsza);
        db.updateStatusKonta(db.zapiszZakupy("ser", druga));
        ListaZak ekran = start(null);
        shadowOf(ekran).clickMenuItem(R.id.mUsun);
        // Only the shown list loses its ticked item; the ticked ser in Druga remains.
        assertEquals(1, ekran.listaZakupy.getCount());
        assertEquals("mleko", wiersz(ekran.listaZakupy, 0));
        assertEquals(1, db.pobierzZakupy("_id", druga).getCount());
    }

    @Test
    public void kluczWybieraListeARozwijanaJaZmienia() {
        long druga = db.zapiszListe("Druga");
        db.zapiszZakupy("ser", druga);
        ListaZak ekran = start(new Intent(RuntimeEnvironment.getApplication(), ListaZak.class)
                .putExtra("key", druga));
        // The key selects Druga at drop-down position 1, and its item is shown.
        assertEquals(1, rozwijana(ekran).getSelectedItemPosition());
        assertEquals("ser", wiersz(ekran.listaZakupy, 0));

        // Choosing position 0 switches mamIdListy to the first list, which is empty.
        rozwijana(ekran).setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(db.wezListaId(), (long) ekran.mamIdListy);
        assertEquals(0, ekran.listaZakupy.getCount());
    }

    @Test
    public void menuOtwieraListyIProduktyAOneWracaja() {
        ListaZak ekran = start(null);
        shadowOf(ekran).clickMenuItem(R.id.mListy);
        assertEquals(ListaListy.class.getName(),
                shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
        // Opening the lists screen finishes this one. Home on the lists screen and Back on the
        // products screen both start ListaZak again.
        assertTrue(ekran.isFinishing());

        ListaListy listy = Robolectric.buildActivity(ListaListy.class).setup().get();
        shadowOf(listy).clickMenuItem(android.R.id.home);
        assertEquals(ListaZak.class.getName(),
                shadowOf(listy).getNextStartedActivity().getComponent().getClassName());

        ekran = start(null);
        shadowOf(ekran).clickMenuItem(R.id.mProdukty);
        assertEquals(ListaProdukty.class.getName(),
                shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
        ListaProdukty produkty = Robolectric.buildActivity(ListaProdukty.class).setup().get();
        produkty.onBackPressed();
        assertEquals(ListaZak.class.getName(),
                shadowOf(produkty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reklamaGdyJestSiecUkrytaBezNiej() {
        ListaZak ekran = start(null);
        // The test environment has an active network by default, so the ad is shown and measured.
        assertEquals(View.VISIBLE, ekran.layAd.getVisibility());
        assertTrue(ekran.layAd.getHeight() > 0);
        // With no network info, the next screen hides the ad.
        shadowOf((ConnectivityManager) ekran.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(View.GONE, start(null).layAd.getVisibility());
    }
}
