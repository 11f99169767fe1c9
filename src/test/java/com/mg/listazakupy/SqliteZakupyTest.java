/*
 * Robolectric tests of SqliteZakupy: a fresh database, upgrades from versions 1 and 2, the foreign
 * key between lists and entries, and the order of dictionary suggestions. The helper stara writes
 * an older schema straight into db_zakupy and sets its version, and the tests then open the helper
 * so it meets that older file. otworzISprawdz runs after each open and checks that version 3 has
 * the three tables, user_version 3 and the system list in first place.
 */
package com.mg.listazakupy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class SqliteZakupyTest {

    Context context = RuntimeEnvironment.getApplication();

    /** Opens the database through the app's helper and checks what version 3 holds. */
    SqliteZakupy otworzISprawdz(int list) {
        SqliteZakupy db = new SqliteZakupy(context).open();
        assertEquals(3, ListaProduktyTest.ile("select count(*) from sqlite_master where type='table'"
                + " and name in ('listy', 'zakupy', 'slownik')"));
        assertEquals(3, ListaProduktyTest.ile("pragma user_version"));
        Cursor listy = db.pobierzListy();
        // The parameter list is the expected number of lists. The first row must be the system
        // list, with its name in column 1 and the flag 'S' in column 2.
        assertEquals(list, listy.getCount());
        listy.moveToFirst();
        assertEquals("Lista zakupów", listy.getString(1));
        assertEquals("S", listy.getString(2));
        return db;
    }

    /**
     * Runs the SQL in order and sets the version only after the tables are written. The caller
     * must close the returned handle before opening SqliteZakupy.
     */
    SQLiteDatabase stara(int wersja, String... sql) {
        SQLiteDatabase stara = context.openOrCreateDatabase("db_zakupy", 0, null);
        for (String s : sql) {
            stara.execSQL(s);
        }
        stara.setVersion(wersja);
        return stara;
    }

    @Test
    public void nowaBazaMaTrzyTabeleIListeSystemowa() {
        otworzISprawdz(1);
    }

    @Test
    public void wersja1Przechodzi() {
        // Version 1 had no listy table, and zakupy had no id_listy column.
        stara(1, "create table zakupy (_id integer primary key autoincrement, wpis_zakupy text, status text)",
                "create table slownik (_id integer primary key autoincrement, wpis_slownik text)",
                "insert into zakupy (wpis_zakupy, status) values ('ser', 'N')",
                "insert into slownik (wpis_slownik) values ('ser')").close();
        SqliteZakupy db = otworzISprawdz(1);
        // zakupy is made anew, empty and with id_listy; the dictionary keeps its rows and gets status_p
        assertEquals(0, ListaProduktyTest.ile("select count(*) from zakupy"));
        db.zapiszZakupy("chleb", db.wezListaId());
        assertEquals(1, db.pobierzZakupy("_id", db.wezListaId()).getCount());
        // The dictionary row 'ser' kept from version 1 has _id 1. Afterwards exactly one
        // dictionary row has status_p 'T', so the column was added during the upgrade.
        db.updateStatusProduktu(1L);
        assertEquals(1, ListaProduktyTest.ile("select count(*) from slownik where status_p='T'"));
    }

    @Test
    public void wersja2Przechodzi() {
        stara(2, "create table listy (_id integer primary key autoincrement, listy_nazwa text unique not null, systemowa text)",
                "create table zakupy (_id integer primary key autoincrement, wpis_zakupy text, status text not null,"
                        + " id_listy integer, foreign key (id_listy) references listy (_id))",
                "create table slownik (_id integer primary key autoincrement, wpis_slownik text)",
                "insert into listy (listy_nazwa, systemowa) values ('Lista zakupów', 'S')",
                "insert into listy (listy_nazwa) values ('Druga')",
                "insert into zakupy (wpis_zakupy, status, id_listy) values ('ser', 'N', 2)").close();
        SqliteZakupy db = otworzISprawdz(2);
        // The 'ser' entry on the second list survives the upgrade from version 2 with its id_listy
        // of 2.
        assertEquals(1, db.pobierzZakupy("_id", 2L).getCount());
        db.zapiszSlownik("mleko");
        assertEquals(1, ListaProduktyTest.ile("select count(*) from slownik where status_p='T'"));
    }

    @Test
    public void listyZWpisamiNieMoznaUsunacPrzedUsunPodrzedne() {
        SqliteZakupy db = new SqliteZakupy(context).open();
        long druga = db.zapiszListe("Druga");
        db.zapiszZakupy("ser", druga);
        // The foreign key from zakupy to listy blocks deleting a list that still has entries. Once
        // usunPodrzedne removes them, usunListe reports one deleted row.
        assertThrows(SQLiteConstraintException.class, () -> db.usunListe(druga));
        db.usunPodrzedne(druga);
        assertEquals(1, db.usunListe(druga));
    }

    @Test
    public void slownikPodpowiadaNajczestszeNajpierwKazdyRaz() {
        SqliteZakupy db = new SqliteZakupy(context).open();
        // The counts are mleko 3, ser 2 and chleb 1. The cursor must hold one row per word,
        // ordered by count with the highest first.
        for (String s : new String[] { "chleb", "mleko", "ser", "mleko", "ser", "mleko" }) {
            db.zapiszSlownik(s);
        }
        Cursor c = db.pobierzSlownik();
        assertEquals(3, c.getCount());
        String kolejnosc = "";
        while (c.moveToNext()) {
            kolejnosc += c.getString(0) + " ";
        }
        assertEquals("mleko ser chleb ", kolejnosc);
    }
}
