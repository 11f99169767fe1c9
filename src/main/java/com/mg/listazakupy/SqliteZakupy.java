/*
 * Keeps an SQLite database with three tables: lists (listy), shopping entries (zakupy) tied to a
 * list through id_listy, and a product dictionary (slownik). A caller constructs it with a Context
 * and calls open() before any other method. open() creates or upgrades the schema through the
 * nested helper and turns on foreign keys; close() ends the session. Entries and dictionary rows
 * carry a one-letter status, 'N' or 'T', which several methods flip and others use to pick rows to
 * delete or copy. Cursor-returning queries leave the cursor to the caller, while the scalar
 * lookups close their own.
 */
package com.mg.listazakupy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteZakupy {

	public static final String KEY_ZAKUPY = "wpis_zakupy";
	public static final String KEY_STATUS = "status";
	public static final String KEY_ZAKUPY_ID = "_id";
	public static final String KEY_ZAKUPY_LISTY_ROWID = "id_listy";
	private static final String LISTA_ZAKUPY = "zakupy";

	public static final String KEY_LISTY_ROWID = "_id";
	public static final String KEY_LISTY_NAZWA = "listy_nazwa";
	public static final String KEY_SYSTEMOWA = "systemowa";
	private static final String LISTA_LISTY = "listy";

	public static final String KEY_SLOWNIK = "wpis_slownik";
	public static final String KEY_STATUS_PRODUKT = "status_p";
	public static final String KEY_SLOWNIK_ID = "_id";
	private static final String LISTA_SLOWNIK = "slownik";

	private static final String DATABASE_NAME = "db_zakupy";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the version stored in the existing
	 * file.
	 */
	private static final int DATABASE_VERSION = 3;

	private DbHelper ourHelper;
	private final Context ourContext;
	/**
	 * Stays null until open() runs, and every query method uses it.
	 */
	private SQLiteDatabase ourDatabase;

	private static class DbHelper extends SQLiteOpenHelper {

		private Context context;

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Runs only when the database file does not exist yet. listy is created before zakupy
		 * because zakupy's foreign key references it.
		 */
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS listy ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "listy_nazwa TEXT UNIQUE NOT NULL, "
					+ "systemowa TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS zakupy ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "wpis_zakupy TEXT, " + "status TEXT NOT NULL , "
					+ "id_listy INTEGER , "
					+ "FOREIGN KEY (id_listy) REFERENCES listy (_id)"
					+ ");");

			db.execSQL("CREATE TABLE slownik ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "wpis_slownik TEXT, status_p TEXT" + ");");

			// Seeds one list named by the app_name resource with systemowa 'S'. As the first row
			// it gets _id 1, so on a fresh database wezListaId returns it.
			db.execSQL("INSERT INTO LISTY (LISTY_NAZWA, SYSTEMOWA) VALUES ('"
					+ context.getResources().getString(R.string.app_name)
					+ "', 'S');");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// From version 1 or lower, zakupy is dropped and rebuilt with id_listy, so its old
			// rows are lost; the seed list and status_p are then added. From version 2 only
			// status_p is added. SQLite table names ignore case, so ZAKUPY and SLOWNIK are the
			// same tables as zakupy and slownik.
			if (oldVersion <= 1) {
				// dodalam drugie tabele
				db.execSQL("CREATE TABLE IF NOT EXISTS listy ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "listy_nazwa TEXT UNIQUE NOT NULL, "
								+ "systemowa TEXT" + ");");
			
				//usuwam i tworzę ponownie tabelę zakupy:
				db.execSQL("DROP TABLE IF EXISTS ZAKUPY;");

				db.execSQL("CREATE TABLE IF NOT EXISTS zakupy ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "wpis_zakupy TEXT, " + "status TEXT NOT NULL , "
						+ "id_listy INTEGER , "
						+ "FOREIGN KEY (id_listy) REFERENCES listy (_id)"
						+ ");");

				db.execSQL("INSERT INTO LISTY (LISTY_NAZWA, SYSTEMOWA) VALUES ('"
						+ context.getResources().getString(R.string.app_name)
						+ "', 'S');");
				
				// dodalam status produktu
				db.execSQL("ALTER TABLE SLOWNIK ADD status_p TEXT;");
			} else {
				if (oldVersion == 2) {
					// dodalam status produktu
					db.execSQL("ALTER TABLE SLOWNIK ADD status_p TEXT;");
				}
			}
		}
	}

	public SqliteZakupy(Context c) {
		ourContext = c;
	}

	public SqliteZakupy open() throws SQLException {
		ourHelper = new DbHelper(ourContext);
		ourDatabase = ourHelper.getWritableDatabase();
		ourDatabase.execSQL("PRAGMA foreign_keys=ON;");
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	/**
	 * orderBy is pasted in as the SQL ordering, so it must be a valid expression such as "status,
	 * _id". A null listaId becomes "id_listy=null", which matches no rows.
	 */
	public Cursor pobierzZakupy(String orderBy, Long listaId) {

		Cursor c = ourDatabase.rawQuery("select " + KEY_ZAKUPY_ID + ", "
				+ KEY_ZAKUPY + ", " + KEY_STATUS + " from " + LISTA_ZAKUPY
				+ " where " + KEY_ZAKUPY_LISTY_ROWID + "=" + listaId
				+ " order by " + orderBy, null);

		return c;
	}

	public Cursor pobierzListy() {

		Cursor c = ourDatabase.rawQuery("select " + KEY_LISTY_ROWID + ", "
				+ KEY_LISTY_NAZWA + ", " + KEY_SYSTEMOWA + " from "
				+ LISTA_LISTY + " order by " + KEY_LISTY_ROWID, null);

		return c;
	}

	/**
	 * myID must name an existing list; otherwise the cursor is empty and getString throws.
	 */
	public String pobierzNazweListy(long myID) {

		Cursor c = ourDatabase.rawQuery("select " + KEY_LISTY_NAZWA + " from "
				+ LISTA_LISTY + " where " + KEY_LISTY_ROWID + " =" + myID, null);
		c.moveToFirst();
		String nazwa = c.getString(0);
		c.close();
		return nazwa;
	}

	/**
	 * New entries start as 'N'. Returns the new row id, or -1 if the insert fails, for example
	 * when listaId names no list while foreign keys are on.
	 */
	public long zapiszZakupy(String wpis, Long listaId) {

		ContentValues cv = new ContentValues();
		cv.put(KEY_ZAKUPY, wpis);
		cv.put(KEY_ZAKUPY_LISTY_ROWID, listaId);
		cv.put(KEY_STATUS, "N");
		return ourDatabase.insert(LISTA_ZAKUPY, null, cv);

	}

	/**
	 * New dictionary rows start as 'T'. That status makes zapiszProdDoListy and zapiszSlownik2
	 * pick them up and usunSlownik delete them, until a row is set to 'N'.
	 */
	public long zapiszSlownik(String wpis) {

		ContentValues cv = new ContentValues();
		cv.put(KEY_SLOWNIK, wpis);
		cv.put(KEY_STATUS_PRODUKT, "T");
		return ourDatabase.insert(LISTA_SLOWNIK, null, cv);

	}

	/**
	 * listy_nazwa is UNIQUE NOT NULL, so a duplicate or null name makes insert return -1.
	 * systemowa stays null, unlike the seeded 'S' row.
	 */
	public long zapiszListe(String wpis) {

		ContentValues cv = new ContentValues();
		cv.put(KEY_LISTY_NAZWA, wpis);
		return ourDatabase.insert(LISTA_LISTY, null, cv);
	}

	public void updateListe(String nazwa, Long mRowId) {
		// nazwa przekazywana jako parametr, aby apostrof w nazwie nie psuł zapytania
		ourDatabase.execSQL("update " + LISTA_LISTY + " set " + KEY_LISTY_NAZWA
				+ "=?" + " where " + KEY_LISTY_ROWID + "="
				+ mRowId, new Object[] { nazwa });
	}

	public void updateStatusKonta(Long kontaId) {
		ourDatabase.execSQL("update " + LISTA_ZAKUPY + " set " + KEY_STATUS
				+ "='T'" + " where " + KEY_ZAKUPY_ID + "=" + kontaId);
	}

	public void updateStatusKontaN(Long kontaId) {
		ourDatabase.execSQL("update " + LISTA_ZAKUPY + " set " + KEY_STATUS
				+ "='N'" + " where " + KEY_ZAKUPY_ID + "=" + kontaId);
	}

	/**
	 * Only 'T' entries of the given list are removed; 'N' entries stay.
	 */
	public void usunWpisy(Long listId) {
		String where = " " + KEY_STATUS + " = 'T'" + " and " + KEY_ZAKUPY_LISTY_ROWID
				+ "=" + listId + " ";
		ourDatabase.delete(LISTA_ZAKUPY, where, null);
	}

	/**
	 * The foreign key has no ON DELETE action, so while entries still point at this list the
	 * delete fails. Call usunPodrzedne first.
	 */
	public int usunListe(long myID) {
		return ourDatabase.delete(LISTA_LISTY, KEY_LISTY_ROWID + "=" + myID,
				null);
	}

	public int usunPodrzedne(long myID) {
		return ourDatabase.delete(LISTA_ZAKUPY, KEY_ZAKUPY_LISTY_ROWID + "="
				+ myID, null);
	}

	/**
	 * The self-join on _id pairs each row only with itself, so ile_slownik counts the rows sharing
	 * one name. The inner query orders names by that count, descending. For example, three "mleko"
	 * rows and one "chleb" row give 3 and 1.
	 */
	public Cursor pobierzSlownik() {

		Cursor c = ourDatabase
				.rawQuery(
						"Select distinct wpis_slownik from (SELECT  k.*, count(w.wpis_slownik) as ile_slownik FROM slownik k join slownik w on k._id=w._id group by k.wpis_slownik order by ile_slownik desc)",
						null);

		return c;
	}

	/**
	 * Uses the same per-name grouping, so _id and status_p come from one row of each name's group.
	 * orderBy sorts the groups and may use ile_slownik, e.g. "ile_slownik desc".
	 */
	public Cursor pobierzSlownik2(String orderBy) {

		Cursor c = ourDatabase
				.rawQuery(
						"Select distinct "
								+ KEY_SLOWNIK_ID
								+ ", "
								+ KEY_SLOWNIK
								+ ", "
								+ KEY_STATUS_PRODUKT
								+ " from (SELECT  k.*, count(w.wpis_slownik) as ile_slownik FROM slownik k join slownik w on k._id=w._id group by k.wpis_slownik order by "
								+ orderBy + ")", null);

		return c;
	}

	/**
	 * If listy is empty, min() yields SQL NULL, which is read here as 0.
	 */
	public long wezListaId() {
		Cursor powrot = ourDatabase.rawQuery("select min(" + KEY_LISTY_ROWID
				+ ") from " + LISTA_LISTY, null);
		long wynik;
		powrot.moveToFirst();
		wynik = powrot.getLong(0);
		powrot.close();
		return wynik;
	}

	/**
	 * ROW_NUMBER gives the 1-based place, under orderBy, of the list's highest-_id entry. For
	 * entries with _id 4, 7 and 9 where 9 sorts second, the result is 2. The list must have at
	 * least one entry, or getInt fails on the empty cursor.
	 */
	public int pobierzZakupyPoz(String orderBy, Long listaId) {

		Cursor c = ourDatabase.rawQuery("select rowid from (select " + "ROW_NUMBER() OVER(ORDER BY " + orderBy + ")"
						+ " as rowid, " + KEY_ZAKUPY_ID + ", "
						+ KEY_ZAKUPY + " from " + LISTA_ZAKUPY + " where "
						+ KEY_ZAKUPY_LISTY_ROWID + "=" + listaId + " order by "
						+ orderBy + ") where " + KEY_ZAKUPY_ID + "=(select max("+ KEY_ZAKUPY_ID+ ") from "+ LISTA_ZAKUPY +" where "+ KEY_ZAKUPY_LISTY_ROWID + "=" + listaId+")", null);

		c.moveToFirst();
		int poz = c.getInt(0);
		c.close();
		return poz;
	}

	
	/**
	 * Counts the lists whose _id is at most listaId, giving a 1-based position by _id. For ids 1,
	 * 4 and 6, listaId 6 gives 3.
	 */
	public int wezPozycjeListy (Long listaId) {
		Cursor c = ourDatabase.rawQuery("SELECT (SELECT COUNT(*)" +
				"FROM listy t2 WHERE t2._id <= t1._id) AS rowNum " +
				"FROM listy t1 " +
				"where _id="+ listaId +
				" ORDER BY t1._id asc", null);
		c.moveToFirst();
		int poz = c.getInt(0);
		c.close();
		return poz;
	}
	
	/**
	 * Deletes every dictionary row whose status_p is 'T'.
	 */
	public void usunSlownik() {
		String where = " " + KEY_STATUS_PRODUKT + " = 'T'";
		ourDatabase.delete(LISTA_SLOWNIK, where, null);
	}

	/**
	 * Matches by name rather than by _id, so all duplicate rows of the name in row kontaId change
	 * together.
	 */
	public void updateStatusProduktu(Long kontaId) {
		ourDatabase.execSQL("update " + LISTA_SLOWNIK + " set "
				+ KEY_STATUS_PRODUKT + "='T'" + " where " + KEY_SLOWNIK
				+ "= (select " + KEY_SLOWNIK + " from " + LISTA_SLOWNIK
				+ " where " + KEY_SLOWNIK_ID + "=" + kontaId + ")");
	}

	public void updateStatusProduktuN(Long kontaId) {
		ourDatabase.execSQL("update " + LISTA_SLOWNIK + " set "
				+ KEY_STATUS_PRODUKT + "='N'" + " where " + KEY_SLOWNIK
				+ "= (select " + KEY_SLOWNIK + " from " + LISTA_SLOWNIK
				+ " where " + KEY_SLOWNIK_ID + "=" + kontaId + ")");
	}

	/**
	 * Resets every dictionary row to 'N'.
	 */
	public void ustawStatusStartowyProdukty() {
		ourDatabase.execSQL("update " + LISTA_SLOWNIK + " set "
				+ KEY_STATUS_PRODUKT + "='N'");
	}
	
	/**
	 * Each distinct 'T' name is inserted once as an 'N' entry of the list, however many rows share
	 * that name. The count only affects the inner ordering.
	 */
	public void zapiszProdDoListy(Long listaId) {
		ourDatabase
				.execSQL("insert into "
						+ LISTA_ZAKUPY
						+ " ("
						+ KEY_ZAKUPY
						+ ", "
						+ KEY_STATUS + "," + KEY_ZAKUPY_LISTY_ROWID
						+ ") select distinct " + KEY_SLOWNIK + ", 'N', "
						+ listaId
						+ " from (SELECT  k.*, count(w."
						+ KEY_SLOWNIK
						+ ") as ile_slownik FROM "
						+ LISTA_SLOWNIK
						+ " k join "
						+ LISTA_SLOWNIK
						+ " w on k." + KEY_SLOWNIK_ID + "=w." + KEY_SLOWNIK_ID
						+ " where k." + KEY_STATUS_PRODUKT
						+ "='T' group by k." + KEY_SLOWNIK
						+ " order by ile_slownik desc)");
	}
	
	/**
	 * Adds one 'N' row per distinct 'T' name. This raises that name's ile_slownik count in
	 * pobierzSlownik's ordering.
	 */
	public void zapiszSlownik2() {
		ourDatabase.execSQL("insert into " + LISTA_SLOWNIK + " (" + KEY_SLOWNIK
				+ ", " + KEY_STATUS_PRODUKT + ") select distinct "
				+ KEY_SLOWNIK + ", 'N' " + "from " + LISTA_SLOWNIK
				+ " where " + KEY_STATUS_PRODUKT + "='T'");
	}
}
