/*
 * Shows the entries returned by SqliteZakupy.pobierzSlownik2 as a multiple-choice list and puts a
 * spinner of lists from pobierzListy in the action bar. Tapping a row flips its stored status
 * through one of two db updates. Pressing bDodajP passes the spinner's current row id to
 * zapiszProdDoListy and returns to ListaZak. Some fields are shared across callbacks: db is opened
 * in onCreate and closed in onDestroy; filtrP sets the order used by every rebuild of the list;
 * mamIdListy is written by the navigation callback and read by the button. The theme must be
 * chosen before setContentView, and pokazProdukty must run before listaProdukty is touched.
 */
package com.mg.listazakupy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ListaProdukty extends AppCompatActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, ColorPickerDialog.OnColorPickedListener, View.OnClickListener,
         ActionBar.OnNavigationListener {

    /**
     * Opened in onCreate before any query and closed in onDestroy; every database call in this
     * activity goes through it.
     */
    private SqliteZakupy db;
    ListView listaProdukty;
    /**
     * Rows of lists; its listy_nazwa column feeds the action-bar spinner through lst.
     */
    Cursor cursorListy;
    SimpleCursorAdapter lst;
    /**
     * Replaced on every pokazProdukty call and requeried after each status toggle or delete, so
     * the list redraws from current data.
     */
    Cursor cursorProdukty;
    SimpleCursorAdapter kat;
    Snackbar snackbar;
    SharedPreferences sortowaniep;
    String sortp;
    /**
     * Sort expression passed to pobierzSlownik2; only two values are ever set: "wpis_slownik asc"
     * or "ile_slownik desc".
     */
    String filtrP;
    EditText produkt;
    Button dodaj;
    private InterstitialAd mInterstitialAd;
    AdView layAd;
    /**
     * Row id of the spinner item last reported by onNavigationItemSelected; onClick reads it for
     * bDodajP.
     */
    Long mamIdListy;
    /**
     * One-based position of that spinner item, e.g. position 0 gives 1.
     */
    int mampozycje;
    Toolbar toolbar;
    Button negative_button, positive_button;
    /**
     * The add dialog from dodajProdukty; both its cancel listener and onClick case 1 close it
     * through this field.
     */
    AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database is opened before the theme and layout work because
        // ustawStatusStartowyProdukty and the queries below need it.
        super.onCreate(savedInstanceState);
        db = new SqliteZakupy(this);
        db.open();

        Utils.onActivityCreateSetTheme(this);
        // The "theme" preference, default "1", selects one of ten styles; any other value keeps
        // whatever Utils.onActivityCreateSetTheme applied.
        String themea = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getString("theme", "1");
        if (themea.equals("1")) {
            setTheme(R.style.AppTheme);
        } else if (themea.equals("2")) {
            setTheme(R.style.AppTheme2);
        } else if (themea.equals("3")) {
            setTheme(R.style.AppTheme3);
        } else if (themea.equals("4")) {
            setTheme(R.style.AppTheme4);
        } else if (themea.equals("5")) {
            setTheme(R.style.AppTheme5);
        } else if (themea.equals("6")) {
            setTheme(R.style.AppTheme6);
        } else if (themea.equals("7")) {
            setTheme(R.style.AppTheme7);
        } else if (themea.equals("8")) {
            setTheme(R.style.AppTheme8);
        } else if (themea.equals("9")) {
            setTheme(R.style.AppTheme9);
        } else if (themea.equals("10")) {
            setTheme(R.style.AppTheme10);
        }

        // The layout is inflated only after setTheme, so its views pick up the chosen style.
        setContentView(R.layout.listyprodukty);


        dodaj = (Button) findViewById(R.id.bDodajP);
        dodaj.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Home-as-up makes the toolbar icon send android.R.id.home, which onOptionsItemSelected
        // turns into a return to ListaZak.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // List navigation turns the title area into a spinner; its adapter and callback are
        // attached at the end of onCreate.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // An ad is requested only when isOnline reports a network; otherwise the ad view is hidden
        // so it takes no space.
        if (isOnline()) {
            layAd = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            layAd.loadAd(adRequest);
        } else {
            layAd = (AdView) findViewById(R.id.adView);
            layAd.setVisibility(View.GONE);
        }

        // Runs before the first query so that the list built by pokazProdukty reflects its result.
        db.ustawStatusStartowyProdukty();

        sortowaniep = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A stored "A" (also the default) sorts by wpis_slownik ascending; any other value, such
        // as the "W" written by the sort menu, sorts by ile_slownik descending.
        sortp = sortowaniep.getString("sortowaniep", "A");

        if (sortp.equals("A")) {

            filtrP = "wpis_slownik asc";

        } else {

            filtrP = "ile_slownik desc";
        }
        // pokazProdukty assigns listaProdukty, so it must come before registerForContextMenu and
        // the listener below.
        pokazProdukty();

        registerForContextMenu(listaProdukty);

        // This anonymous listener is the one installed on the list; the row's current check state
        // decides which database update runs.
        listaProdukty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parant, View v, int pos, long id) {
                CheckedTextView ctext = (CheckedTextView) v
                        .findViewById(R.id.text1kont);
                // Unchecked row: updateStatusProduktu(id) and check it; checked row:
                // updateStatusProduktuN(id) and uncheck it. The id is the cursor row id that
                // SimpleCursorAdapter reports for the row.
                if (!ctext.isChecked()) {
                    db.updateStatusProduktu(id);
                    ctext.setChecked(true);
                    // Requery reloads the status column, so the view binder redraws the row from
                    // the database rather than relying only on setChecked.
                    cursorProdukty.requery();

                } else {
                    db.updateStatusProduktuN(id);
                    ctext.setChecked(false);
                    cursorProdukty.requery();
                }
            }
        });
        // Keeps the keyboard closed when the screen opens, although the layout contains editable
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // "grr" defaults to "tak"; only "nie" gives a flat toolbar colour, and any other value
        // uses the theme's drawable.
        String grra = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getString("grr", "tak");

        // Same "1".."10" mapping as above, now styling the toolbar, ad background and button; an
        // unmatched theme leaves their layout defaults.
        if (themea.equals("1")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d1));
            }
            layAd.setBackgroundResource(R.color.primary_dark);
            dodaj.setBackgroundResource(R.drawable.rounded_shape);

        } else if (themea.equals("2")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary2));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d2));
            }
            layAd.setBackgroundResource(R.color.primary_dark2);
            dodaj.setBackgroundResource(R.drawable.rounded_shape2);

        } else if (themea.equals("3")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary3));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d3));
            }
            layAd.setBackgroundResource(R.color.primary_dark3);
            dodaj.setBackgroundResource(R.drawable.rounded_shape3);

        } else if (themea.equals("4")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary4));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d4));
            }
            layAd.setBackgroundResource(R.color.primary_dark4);
            dodaj.setBackgroundResource(R.drawable.rounded_shape4);

        } else if (themea.equals("5")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary5));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d5));
            }
            layAd.setBackgroundResource(R.color.primary_dark5);
            dodaj.setBackgroundResource(R.drawable.rounded_shape5);

        } else if (themea.equals("6")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary6));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d6));
            }
            layAd.setBackgroundResource(R.color.primary_dark6);
            dodaj.setBackgroundResource(R.drawable.rounded_shape6);

        } else if (themea.equals("7")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary7));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d7));
            }
            layAd.setBackgroundResource(R.color.primary_dark7);
            dodaj.setBackgroundResource(R.drawable.rounded_shape7);

        } else if (themea.equals("8")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary8));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d8));
            }
            layAd.setBackgroundResource(R.color.primary_dark8);
            dodaj.setBackgroundResource(R.drawable.rounded_shape8);

        } else if (themea.equals("9")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary9));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d9));
            }
            layAd.setBackgroundResource(R.color.primary_dark9);
            dodaj.setBackgroundResource(R.drawable.rounded_shape9);

        } else if (themea.equals("10")) {

            if (grra.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary10));
            } else {
                toolbar.setBackground(getResources().getDrawable(R.drawable.d10));
            }
            layAd.setBackgroundResource(R.color.primary_dark10);
            dodaj.setBackgroundResource(R.drawable.rounded_shape10);
        }

        cursorListy =db.pobierzListy();
        // Managed so the activity deactivates and requeries the cursor along with its own
        // lifecycle.
        startManagingCursor(cursorListy);

        String[] fromf = { "listy_nazwa"};
        int[] toa = { android.R.id.text1};

        // Maps each list row's listy_nazwa to text1 of the spinner item layout; the dropdown uses
        // its own layout below.
        lst = new SimpleCursorAdapter(this, R.layout.dspinner, cursorListy,
                fromf, toa);
        lst.setDropDownViewResource(R.layout.dropdownspinner);
        // Passing this routes spinner selections to onNavigationItemSelected.
        actionBar.setListNavigationCallbacks(lst, this);
        actionBar.setSelectedNavigationItem(0);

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
     * Rebuilds the list from scratch with the current filtrP: it looks up the ListView, runs a new
     * query and attaches a new adapter. onCreate calls it, the sort menu calls it, and onClick
     * calls it after a save.
     */
    public void pokazProdukty() {
        listaProdukty = (ListView) findViewById(android.R.id.list);
        // Multiple choice lets several rows stay checked at once; the checks themselves come from
        // the status column through the binder.
        listaProdukty.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Every call opens a new managed cursor, so a change to filtrP only takes effect through
        // another call here.
        cursorProdukty = db.pobierzSlownik2(filtrP);
        startManagingCursor(cursorProdukty);

        // wpis_slownik fills text1kont and status_p fills text2kont; the binder below runs for
        // both.
        String[] from = { "wpis_slownik", "status_p"};
        int[] to = { R.id.text1kont, R.id.text2kont };

        kat = new SimpleCursorAdapter(this, R.layout.wpisyprodukty, cursorProdukty,
                from, to);

        // The binder runs once for each mapped column of a row and casts the target view to
        // CheckedTextView, so both target ids must be CheckedTextView views.
        SimpleCursorAdapter.ViewBinder binder = new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

                // column 2 holds the product status: "T" checked, "N" unchecked
                String ss = cursor.getString(2);

                // "T" checks the view and "N" unchecks it; any other value leaves the view's check
                // state as it was.
                if (ss.equals("T")) {
                    ((CheckedTextView) view).setChecked(true);
                }
                else if(ss.equals("N")) {
                    ((CheckedTextView) view).setChecked(false);
                }
                // Returning false lets the adapter still set the column text on the view after the
                // check state is applied.
                return false;
            }

        };

        kat.setViewBinder(binder);

        listaProdukty.setAdapter(kat);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // mPlus opens the add dialog, mKolory opens the colour picker (its result arrives in
        // colorPicked), mUsun calls usunSlownik and requeries, and mSort toggles the order.
        switch (item.getItemId()) {

            case R.id.mPlus:
                dodajProdukty();
                break;

            case R.id.mKolory:
                ColorPickerDialog kolory = new ColorPickerDialog(this);
                kolory.setOnColorPickedListener(this);
                kolory.show();
                break;

            case R.id.mUsun:
                db.usunSlownik();
                cursorProdukty.requery();
                break;

            case R.id.mSort:
                // The stored value is re-read here, not taken from sortp, so the toggle follows
                // the last committed choice.
                sortp = sortowaniep.getString("sortowaniep", "A");

                // Example: stored "A" gives filtrP "ile_slownik desc", stores "W" and shows
                // sortilosc; a second press gives "wpis_slownik asc", stores "A" and shows
                // sortalf.
                if (sortp.equals("A")) {
                    filtrP = "ile_slownik desc";
                    pokazProdukty();

                    SharedPreferences.Editor editora = sortowaniep.edit();
                    editora.putString("sortowaniep", "W");
                    editora.commit();

                    snackbar = Snackbar.make(findViewById(R.id.snackb),
                            R.string.sortilosc, Snackbar.LENGTH_SHORT);
                    // The snackbar text view is allowed up to three lines so longer messages wrap
                    // instead of being cut.
                    TextView tv = (TextView) snackbar.getView().findViewById(
                            android.support.design.R.id.snackbar_text);
                    tv.setMaxLines(3);
                    snackbar.show();

                } else {
                    filtrP = "wpis_slownik asc";
                    pokazProdukty();

                    SharedPreferences.Editor editor = sortowaniep.edit();
                    editor.putString("sortowaniep", "A");
                    editor.commit();

                    snackbar = Snackbar.make(findViewById(R.id.snackb), R.string.sortalf,
                            Snackbar.LENGTH_SHORT);
                    TextView tv = (TextView) snackbar.getView().findViewById(
                            android.support.design.R.id.snackbar_text);
                    tv.setMaxLines(3);
                    snackbar.show();
                }
                break;

        }
        // Checked after the switch because home is not one of its cases; it restarts ListaZak and
        // closes this screen.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(this, ListaZak.class);
            startActivity(intent);
            ListaProdukty.this.finish();
        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Returns true only when an active network exists and is connected or connecting; no active
     * network returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_produkty, menu);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    }

    /**
     * Each of the ten recognised colours calls Utils.changeToTheme with index n and stores theme
     * n+1 as a string, matching the "1".."10" mapping in onCreate and MyDialogDK. For example, the
     * third colour gives index 2 and stores "3". A colour outside the list changes nothing.
     */
    @Override
    public void colorPicked(int color) {
        if (color == Color.parseColor("#2196F3")) {
            Utils.changeToTheme(this, 0);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "1");
            editor.commit();
        } else if (color == Color.parseColor("#E91E63")) {
            Utils.changeToTheme(this, 1);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "2");
            editor.commit();
        } else if (color == Color.parseColor("#4CAF50")) {
            Utils.changeToTheme(this, 2);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "3");
            editor.commit();
        } else if (color == Color.parseColor("#009688")) {
            Utils.changeToTheme(this, 3);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "4");
            editor.commit();
        } else if (color == Color.parseColor("#795548")) {
            Utils.changeToTheme(this, 4);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "5");
            editor.commit();
        } else if (color == Color.parseColor("#607D8B")) {
            Utils.changeToTheme(this, 5);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "6");
            editor.commit();
        } else if (color == Color.parseColor("#FF5722")) {
            Utils.changeToTheme(this, 6);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "7");
            editor.commit();
        } else if (color == Color.parseColor("#CDDC39")) {
            Utils.changeToTheme(this, 7);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "8");
            editor.commit();
        } else if (color == Color.parseColor("#fbea04")) {
            Utils.changeToTheme(this, 8);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "9");
            editor.commit();
        } else if (color == Color.parseColor("#0050aa")) {
            Utils.changeToTheme(this, 9);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getBaseContext()).edit();
            editor.putString("theme", "10");
            editor.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // ListaZak is started explicitly before finishing, so back always lands there; super then
        // runs the default back handling.
        Intent intent = new Intent( this, ListaZak.class);
        startActivity(intent);
        ListaProdukty.this.finish();
        super.onBackPressed();

    }

    /**
     * Builds the add dialog from MyDialogDK's themed view. The save listener given to the builder
     * is a placeholder that gets replaced once the dialog is shown.
     */
    public void dodajProdukty() {

        AlertDialog.Builder builder = MyDialogDK.create(ListaProdukty.this,
                getLayoutInflater(), R.string.temat01);
        builder.setPositiveButton(getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ListaProdukty.this.dialog.cancel();
                    }
                });

        dialog = builder.create();
        // The keyboard is shown with the dialog so the user can type at once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // AlertDialog buttons exist only after show, so they are fetched after dialog.show().
        negative_button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // id 1 routes the save button to onClick, so the dialog stays open on empty input
        positive_button.setId(1);
        positive_button.setOnClickListener(this);
        // The EditText belongs to the dialog's inflated view and can be found only once the dialog
        // is shown; onClick reads it.
        produkt = (EditText) dialog.findViewById(R.id.etKategoriakd);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                // Apostrophes are replaced with backticks before saving, e.g. "Tom's" becomes
                // "Tom`s". An empty result does nothing and the dialog stays open; text of only
                // spaces is not empty and is saved.
                String zap = produkt.getText().toString();
                zap = zap.replace("'", "`");
                if (!zap.equals("")) {
                    db.zapiszSlownik(zap);
                    dialog.cancel();
                    // After saving, the dialog closes and the list is rebuilt so the new entry
                    // appears in the current sort order.
                    pokazProdukty();
                }
                break;

            case R.id.bDodajP:
                // Uses the row id from the spinner's last selection, then calls zapiszSlownik2 and
                // returns to ListaZak.
                db.zapiszProdDoListy(mamIdListy);
                db.zapiszSlownik2();

                Intent intent = new Intent( this, ListaZak.class);
                startActivity(intent);
                ListaProdukty.this.finish();

                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parant, View v, int pos, long id) {

    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // lst.getItemId gives the lists cursor's row id at that position; e.g. position 2 stores
        // that row's id and mampozycje 3.
        mamIdListy = lst.getItemId(itemPosition);
        mampozycje = itemPosition+1;

        // Returns false, so the selection is not reported as handled.
        return false;
    }

}
