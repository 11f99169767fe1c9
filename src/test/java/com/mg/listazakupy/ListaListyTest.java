/*
 * Exercises the screen of shopping lists on a database that holds the default first list plus one
 * added list, "Druga", with one item. It covers the rows shown, adding with the empty-name check
 * and apostrophe replacement, renaming and deleting through the long-press menu, and opening a
 * list in ListaZak with a tap.
 */
package com.mg.listazakupy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListaListyTest {

    SqliteZakupy db;
    long druga;
    ListaListy ekran;

    @Before
    public void setUp() {
        // Opened on the application context, so rows written here show on the screen built next.
        db = new SqliteZakupy(RuntimeEnvironment.getApplication()).open();
        druga = db.zapiszListe("Druga");
        db.zapiszZakupy("ser", druga);
        ekran = Robolectric.buildActivity(ListaListy.class).setup().get();
        // Runs the main-looper work posted during setup before the tests look at rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds a fresh row view from the adapter and returns one field's text, whatever is currently
     * laid out.
     */
    String tekst(int wiersz, int pole) {
        ListView lista = ekran.listaZakupy;
        return ((TextView) lista.getAdapter().getView(wiersz, null, lista).findViewById(pole))
                .getText().toString();
    }

    /** Long-presses the row and picks the context menu item at pozycja (0 delete, 1 edit). */
    void menuKontekstowe(int wiersz, int pozycja) {
        // getChildAt needs the row to be laid out, so only visible rows can be long-pressed.
        ekran.listaZakupy.getChildAt(wiersz).performLongClick();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(menu).performItemClick(pozycja);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pokazujeWszystkieListy() {
        // Two rows, the default first list and Druga; only the first shows "S" in its second
        // field.
        assertEquals(2, ekran.listaZakupy.getCount());
        assertEquals("Lista zakupów", tekst(0, R.id.text1kont));
        assertEquals("S", tekst(0, R.id.text2kont));
        assertEquals("Druga", tekst(1, R.id.text1kont));
        assertEquals("", tekst(1, R.id.text2kont));
    }

    @Test
    public void plusDodajeListeAPustaNazwaPokazujeBlad() {
        shadowOf(ekran).clickMenuItem(R.id.mPlus);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty name shows a toast and leaves the dialog open for another try.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Wpisz nazwę", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etKategoriakd)).setText("Ala's");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new list is the third row, stored with its apostrophe turned into a backtick.
        assertEquals(3, ekran.listaZakupy.getCount());
        assertEquals("Ala`s", tekst(2, R.id.text1kont));
    }

    @Test
    public void edycjaPokazujeStaraNazweIZmieniaJa() {
        // Row 1 with menu item 1 edits Druga, and the dialog opens with the old name filled in.
        menuKontekstowe(1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText pole = dialog.findViewById(R.id.etKategoriakd);
        assertEquals("Druga", pole.getText().toString());
        pole.setText("Sklep");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Sklep", db.pobierzNazweListy(druga));
        assertEquals("Sklep", tekst(1, R.id.text1kont));
    }

    @Test
    public void usuwaListeZWpisamiAleNiePierwszej() {
        // Deleting row 0 is refused: the count stays at 2 and a snackbar explains why.
        menuKontekstowe(0, 0);
        assertEquals(2, ekran.listaZakupy.getCount());
        TextView pasek = ekran.snackbar.getView().findViewById(R.id.snackbar_text);
        assertEquals("Pierwszej listy nie można usunąć", pasek.getText().toString());

        menuKontekstowe(1, 0);
        assertEquals(1, ekran.listaZakupy.getCount());
        // Deleting Druga removes its items too.
        assertEquals(0, db.pobierzZakupy("_id", druga).getCount());
    }

    @Test
    public void dotkniecieOtwieraListeWListaZak() {
        shadowOf(ekran.listaZakupy).performItemClick(1);
        Intent intent = shadowOf(ekran).getNextStartedActivity();
        assertEquals(ListaZak.class.getName(), intent.getComponent().getClassName());
        // The tapped list's row id travels under "key", and the lists screen finishes.
        assertEquals(druga, intent.getLongExtra("key", 0));
        assertTrue(ekran.isFinishing());
    }
}
