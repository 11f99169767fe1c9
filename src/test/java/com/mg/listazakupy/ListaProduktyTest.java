/*
 * Exercises the product dictionary screen on a dictionary holding "ser" twice and "chleb" once.
 * Rows start unchecked and sorted by name, and the sort item toggles between frequency and name
 * order and is remembered under "sortowaniep". The tests also add a product, check that a tap
 * ticks every row of a product and that delete drops the ticked ones, and check that the add
 * button copies ticked products into the list chosen in the drop-down.
 */
package com.mg.listazakupy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListaProduktyTest {

    SqliteZakupy db;
    ListaProdukty ekran;

    @Before
    public void setUp() {
        db = new SqliteZakupy(RuntimeEnvironment.getApplication()).open();
        // "ser" twice, so it is the more frequent product; the stored 'T' statuses are reset at open
        db.zapiszSlownik("ser");
        db.zapiszSlownik("chleb");
        db.zapiszSlownik("ser");
        ekran = Robolectric.buildActivity(ListaProdukty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Counts rows with raw SQL on the db_zakupy file, so it sees the duplicate dictionary rows
     * that the screen shows only once.
     */
    static long ile(String sql) {
        return DatabaseUtils.longForQuery(RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("db_zakupy", 0, null), sql, null);
    }

    /**
     * Builds row i afresh from the adapter and returns its checkable text view.
     */
    CheckedTextView wiersz(int i) {
        ListView lista = ekran.listaProdukty;
        return lista.getAdapter().getView(i, null, lista).findViewById(R.id.text1kont);
    }

    @Test
    public void slownikNieodznaczonySortowanieZmieniaKolejnoscIJestZapamietane() {
        // By name, chleb comes before ser.
        assertEquals("chleb", wiersz(0).getText().toString());
        assertFalse(wiersz(0).isChecked() || wiersz(1).isChecked());

        // One click switches to frequency order: ser, with two rows, goes first. The choice is
        // stored as "W", and a fresh screen keeps it.
        shadowOf(ekran).clickMenuItem(R.id.mSort);
        assertEquals("ser", wiersz(0).getText().toString());
        TextView pasek = ekran.snackbar.getView().findViewById(R.id.snackbar_text);
        assertEquals("Sortowanie według częstości", pasek.getText().toString());
        assertEquals("W", PreferenceManager.getDefaultSharedPreferences(ekran)
                .getString("sortowaniep", null));
        ekran = Robolectric.buildActivity(ListaProdukty.class).setup().get();
        assertEquals("ser", wiersz(0).getText().toString());

        // A second click brings back name order.
        shadowOf(ekran).clickMenuItem(R.id.mSort);
        assertEquals("chleb", wiersz(0).getText().toString());
    }

    @Test
    public void plusDodajeProduktAPustyNicNieZapisuje() {
        shadowOf(ekran).clickMenuItem(R.id.mPlus);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty name keeps the dialog open and adds nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(2, ekran.listaProdukty.getCount());

        ((EditText) dialog.findViewById(R.id.etKategoriakd)).setText("masło");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, ekran.listaProdukty.getCount());
        // masło sorts between chleb and ser, so it is row 1 of three.
        assertEquals("masło", wiersz(1).getText().toString());
    }

    @Test
    public void dotkniecieZaznaczaWszystkieWierszeTegoProduktuIUsunUsuwaZaznaczone() {
        // Row 1 is ser; the tap marks both of its dictionary rows "T" and no other row.
        shadowOf(ekran.listaProdukty).performItemClick(1);
        assertEquals(2, ile("select count(*) from slownik where status_p='T' and wpis_slownik='ser'"));
        assertEquals(2, ile("select count(*) from slownik where status_p='T'"));
        assertTrue(wiersz(1).isChecked());

        shadowOf(ekran).clickMenuItem(R.id.mUsun);
        // Delete drops the two ticked ser rows and leaves chleb alone.
        assertEquals(1, ekran.listaProdukty.getCount());
        assertEquals("chleb", wiersz(0).getText().toString());

        shadowOf(ekran.listaProdukty).performItemClick(0);
        // The second tap unticks the row again.
        shadowOf(ekran.listaProdukty).performItemClick(0);
        assertFalse(wiersz(0).isChecked());
    }

    @Test
    public void przyciskDodajeZaznaczoneRazDoWybranejListy() {
        long druga = db.zapiszListe("Druga");
        // The screen is rebuilt so that its drop-down includes the list just added.
        ekran = Robolectric.buildActivity(ListaProdukty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drop-down position 1 is Druga.
        ListaZakTest.rozwijana(ekran).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(ekran.listaProdukty).performItemClick(0);
        shadowOf(ekran.listaProdukty).performItemClick(1);
        ekran.dodaj.performClick();

        // In name order, chleb is row 0 and ser is row 1; the first list gets nothing.
        Cursor c = db.pobierzZakupy("wpis_zakupy", druga);
        assertEquals(2, c.getCount());
        c.moveToPosition(1);
        assertEquals("ser", c.getString(1));
        assertEquals(0, db.pobierzZakupy("_id", db.wezListaId()).getCount());
        Intent intent = shadowOf(ekran).getNextStartedActivity();
        assertEquals(ListaZak.class.getName(), intent.getComponent().getClassName());

        // Adding to the list also adds one dictionary row per product: ser goes from 2 to 3 rows
        // and chleb from 1 to 2.
        assertEquals(3, ile("select count(*) from slownik where wpis_slownik='ser'"));
        assertEquals(2, ile("select count(*) from slownik where wpis_slownik='chleb'"));
    }
}
