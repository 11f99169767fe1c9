/*
 * Shows the shopping items of one list picked from the action bar drop-down, and keeps them in
 * step with the database through one SqliteZakupy that onCreate opens and onDestroy closes.
 * onCreate applies the theme before it inflates the layout, then fills the drop-down with the
 * lists. Selecting a list stores its row id in mamIdListy, and pokazZakupy rebuilds the item
 * adapter from that id. Taps, the delete menu item and the add dialog all write through db and
 * then requery or rebuild cursorZakupy, so the rows shown come from the database and not from view
 * state.
 */
package com.mg.listazakupy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Main screen: the items of the list chosen in the action bar drop-down. A tap ticks or unticks an
 * item, the options menu adds items, deletes the ticked ones and opens the other screens.
 */
public class ListaZak extends AppCompatActivity implements View.OnClickListener,
        ActionBar.OnNavigationListener {

    /**
     * One fixed order, used for the rows and for the place of a new row in pobierzZakupyPoz.
     */
    static final String KOLEJNOSC = "wpis_zakupy, _id";
    /**
     * Preference values for the ten themes. A value's index here picks the same slot in KOLORY,
     * KOLORY_CIEMNE, GRADIENTY and Utils.STYLE, so all four arrays must keep this order and
     * length. For example, "8" is index 7, which gives AppTheme8, primary8, d8 and primary_dark8.
     */
    private static final String[] TEMATY = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
    private static final int[] KOLORY = { R.color.primary, R.color.primary2, R.color.primary3,
            R.color.primary4, R.color.primary5, R.color.primary6, R.color.primary7,
            R.color.primary8, R.color.primary9, R.color.primary10 };
    private static final int[] KOLORY_CIEMNE = { R.color.primary_dark, R.color.primary_dark2,
            R.color.primary_dark3, R.color.primary_dark4, R.color.primary_dark5,
            R.color.primary_dark6, R.color.primary_dark7, R.color.primary_dark8,
            R.color.primary_dark9, R.color.primary_dark10 };
    private static final int[] GRADIENTY = { R.drawable.d1, R.drawable.d2, R.drawable.d3,
            R.drawable.d4, R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8,
            R.drawable.d9, R.drawable.d10 };

    /**
     * Opened in onCreate and closed in onDestroy; every read and write on this screen goes through
     * it.
     */
    private SqliteZakupy db;
    ListView listaZakupy;
    /**
     * Cursor over all lists that feeds the drop-down; its row ids become mamIdListy.
     */
    Cursor cursorListy;
    SimpleCursorAdapter lst;
    /**
     * Items of mamIdListy. Each pokazZakupy call replaces it, and the tap handler and the delete
     * item requery whichever cursor is current at that moment.
     */
    Cursor cursorZakupy;
    SimpleCursorAdapter kat;
    AutoCompleteTextView produkt;
    AdView layAd;
    /**
     * Row id of the shown list. onCreate sets it from the intent or from the first list, and each
     * drop-down selection then overwrites it.
     */
    Long mamIdListy;
    Toolbar toolbar;
    Button positive_button;
    /**
     * The add dialog, kept so that the save and cancel handlers can close it.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SqliteZakupy(this);
        // Opened first, because the list cursor, the starting list id and its drop-down position
        // below all read from it.
        db.open();

        // Both theme calls must come before setContentView, or the inflated views keep the old
        // theme. The preference-based setTheme below comes last, so it overrides the index kept in
        // Utils.
        Utils.onActivityCreateSetTheme(this);
        // "theme" holds "1" to "10"; any other value keeps the theme set by Utils.
        int temat = Arrays.asList(TEMATY).indexOf(PreferenceManager
                .getDefaultSharedPreferences(getBaseContext()).getString("theme", "1"));
        if (temat >= 0) {
            setTheme(Utils.STYLE[temat]);
        }
        setContentView(R.layout.listy);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        layAd = (AdView) findViewById(R.id.adView);
        // With no active network, the ad is never requested and its view takes no space.
        if (isOnline()) {
            layAd.loadAd(new AdRequest.Builder().build());
        } else {
            layAd.setVisibility(View.GONE);
        }

        listaZakupy = (ListView) findViewById(android.R.id.list);
        // The row's check state decides which status update runs; requery redraws the rows.
        listaZakupy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The state is read before the update, so a tap flips it: an unchecked row gets
                // the "T" update and a checked row gets the "N" update.
                CheckedTextView ctext = (CheckedTextView) v.findViewById(R.id.text1kont);
                if (!ctext.isChecked()) {
                    db.updateStatusKonta(id);
                } else {
                    db.updateStatusKontaN(id);
                }
                // Requeries the current adapter's cursor so that the row redraws with the stored
                // status.
                cursorZakupy.requery();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // "nie" gives a flat primary colour, anything else the theme's gradient drawable.
        String grra = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getString("grr", "tak");
        // With an unknown theme value, the toolbar and the ad keep the colours of the theme
        // itself.
        if (temat >= 0) {
            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(KOLORY[temat]));
            } else {
                toolbar.setBackground(getResources().getDrawable(GRADIENTY[temat]));
            }
            layAd.setBackgroundResource(KOLORY_CIEMNE[temat]);
        }

        cursorListy = db.pobierzListy();
        // A managed cursor follows the activity lifecycle, so it is not closed here.
        startManagingCursor(cursorListy);
        lst = new SimpleCursorAdapter(this, R.layout.dspinner, cursorListy,
                new String[] { "listy_nazwa" }, new int[] { android.R.id.text1 });
        lst.setDropDownViewResource(R.layout.dropdownspinner);
        // Registers this activity for drop-down selections; onNavigationItemSelected reads ids
        // through lst, so lst must be set first.
        actionBar.setListNavigationCallbacks(lst, this);

        // ListaListy passes the tapped list under "key"; otherwise the first list is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("key")) {
            mamIdListy = extras.getLong("key");
        } else {
            mamIdListy = db.wezListaId();
        }
        // The drop-down reports this selection through onNavigationItemSelected, which shows the
        // items.
        actionBar.setSelectedNavigationItem(db.wezPozycjeListy(mamIdListy) - 1);
    }

    /**
     * Closes the database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    /**
     * Shows the items of mamIdListy, checked where the status is "T".
     */
    public void pokazZakupy() {
        // Items of the shown list in KOLEJNOSC order: by name, with equal names ordered by _id.
        cursorZakupy = db.pobierzZakupy(KOLEJNOSC, mamIdListy);
        startManagingCursor(cursorZakupy);
        kat = new SimpleCursorAdapter(this, R.layout.wpisyprodukty, cursorZakupy,
                new String[] { "wpis_zakupy", "status" }, new int[] { R.id.text1kont, R.id.text2kont });
        // The binder runs for both mapped views and sets each one's check from the status column.
        // It returns false, so the adapter still writes the column's text into the view.
        kat.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // column 2 holds the item status
                ((CheckedTextView) view).setChecked(cursor.getString(2).equals("T"));
                return false;
            }
        });
        // A new adapter replaces the old one and the list goes back to its top, which is why
        // onClick scrolls afterwards.
        listaZakupy.setAdapter(kat);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_zakupy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // mListy and mProdukty finish this screen after starting the other one; those screens
        // start ListaZak again to come back.
        switch (item.getItemId()) {
            case R.id.mPlus:
                dodajZakupy();
                break;
            case R.id.mUsun:
                // Deletes only the ticked items of the shown list; other lists keep theirs.
                db.usunWpisy(mamIdListy);
                cursorZakupy.requery();
                break;
            case R.id.mListy:
                startActivity(new Intent(this, ListaListy.class));
                finish();
                break;
            case R.id.mProdukty:
                startActivity(new Intent(this, ListaProdukty.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True while a network is connected or connecting. Having no active network at all counts as
     * offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * As in the other screens, the save button gets its own listener after show(), so the dialog
     * stays open on empty input. The field suggests the dictionary's products.
     */
    public void dodajZakupy() {
        AlertDialog.Builder builder = MyDialogDK.create(this, getLayoutInflater(), R.string.temat02);
        // A null listener still creates the button. The real handler is set after show, because
        // before that getButton has no button to return.
        builder.setPositiveButton(getString(R.string.save), null);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        positive_button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Id 1 is how onClick tells this button apart from any other view routed to this listener.
        positive_button.setId(1);
        positive_button.setOnClickListener(this);
        produkt = (AutoCompleteTextView) dialog.findViewById(R.id.etKategoriakd);

        // Every name that pobierzSlownik returns becomes a suggestion, and the cursor is closed
        // once the names are copied.
        ArrayList<String> slownik = new ArrayList<String>();
        Cursor c = db.pobierzSlownik();
        while (c.moveToNext()) {
            slownik.add(c.getString(0));
        }
        c.close();
        produkt.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, slownik));
        // Suggestions appear after the first typed character.
        produkt.setThreshold(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 1) {
            // Apostrophes become backticks before saving, so "Ala's" is stored as "Ala`s". Only
            // the empty string is rejected, so a name made only of spaces is saved.
            String zap = produkt.getText().toString().replace("'", "`");
            if (!zap.equals("")) {
                db.zapiszZakupy(zap, mamIdListy);
                dialog.cancel();
                pokazZakupy();
                // pobierzZakupyPoz gives the new row's 1-based place in KOLEJNOSC order. With p10
                // to p39 stored and p30a added, p10 to p30 come first (21 rows), so it returns 22
                // and row 21 is selected.
                listaZakupy.setSelection(db.pobierzZakupyPoz(KOLEJNOSC, mamIdListy) - 1);
            } else {
                // The dialog stays open, because the button has no listener that dismisses it.
                Toast.makeText(this, R.string.error2, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * mamIdListy is the row id of the chosen list.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Called for the initial selection made in onCreate and for every later pick. The row id
        // comes from the list cursor through lst.
        mamIdListy = lst.getItemId(itemPosition);
        pokazZakupy();
        return true;
    }
}
