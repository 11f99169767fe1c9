/*
 * Shows the shopping lists stored through SqliteZakupy and lets the user add, rename or delete
 * them and pick a color theme. onCreate opens the database, applies the stored 'theme' and 'grr'
 * styling, loads an ad only when online, and fills the list through pokazListy; onDestroy closes
 * the database. Add and rename share one AlertDialog flow whose positive button carries id 1 or 2
 * to route onClick. Rename receives the chosen list's name and id through pendingArgs. Tapping a
 * list, Up or Back starts ListaZak and finishes this activity.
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
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ListaListy extends AppCompatActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, ColorPickerDialog.OnColorPickedListener, View.OnClickListener
{
    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private String mActivityTitle;
    ListView listaZakupy;
    SimpleCursorAdapter spareAdapter;
    SimpleCursorAdapter listsAdapter;
    /**
     * Context menu item ids: Menu.FIRST for delete and the next value for edit, matched in
     * onContextItemSelected.
     */
    private static final int DELETE_ID = Menu.FIRST;
    private static final int EDIT_ID = Menu.FIRST + 1;
    /**
     * The add or rename dialog last created; its buttons, EditText and cancel calls all go through
     * this field, so only one such dialog is tracked at a time.
     */
    AlertDialog alertDialog;
    Button positive_button;
    Button negative_button;
    /**
     * Name field of the current dialog, read by onClick when its positive button is pressed.
     */
    EditText lista;
    private SqliteZakupy db;
    Cursor unusedCursor;
    Cursor listsCursor;
    int mampozycje;
    Cursor spareCursor;
    Long mamIdListy;
    AdView layAd;
    Snackbar snackbar;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    Toolbar toolbar;
    /**
     * Carries the name and id of the list chosen for renaming from onContextItemSelected to
     * edytujListe and onClick. The values stay until the next rename overwrites them.
     */
    Bundle pendingArgs = new Bundle();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is opened first because pokazListy, called later in onCreate, queries it.
        db = new SqliteZakupy(this);
        db.open();
        Utils.onActivityCreateSetTheme(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // setTheme must run before setContentView so the inflated views use the chosen style. A
        // value outside '1' to '10' keeps whatever theme was set before this chain, and a missing
        // value defaults to '1', which selects AppTheme.
        String shprt = sharedPreferences.getString("theme", "1");
        if (shprt.equals("1")){setTheme(R.style.AppTheme);}
        else if (shprt.equals("2")){setTheme(R.style.AppTheme2);}
        else if (shprt.equals("3")){setTheme(R.style.AppTheme3);}
        else if (shprt.equals("4")){setTheme(R.style.AppTheme4);}
        else if (shprt.equals("5")){setTheme(R.style.AppTheme5);}
        else if (shprt.equals("6")){setTheme(R.style.AppTheme6);}
        else if (shprt.equals("7")){setTheme(R.style.AppTheme7);}
        else if (shprt.equals("8")){setTheme(R.style.AppTheme8);}
        else if (shprt.equals("9")){setTheme(R.style.AppTheme9);}
        else if (shprt.equals("10")){setTheme(R.style.AppTheme10);}
        setContentView(R.layout.listy);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.temat0));
        // layAd is looked up in both branches because the styling below sets its background
        // whatever the network state. Offline, the ad view is hidden rather than requested.
        if (isOnline() == true) {
            layAd = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            layAd.loadAd(adRequest);
        } else {
            layAd = (AdView) findViewById(R.id.adView);
            layAd.setVisibility(View.GONE);
        }
        // pokazListy assigns listaZakupy, so it must run before the context menu registration and
        // click listener below use that field.
        pokazListy();
        registerForContextMenu(listaZakupy);
        listaZakupy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // id is the row id from the adapter's cursor, handed to ListaZak under 'key'. This
            // activity then finishes so it is not left on the back stack.
            public void onItemClick(AdapterView<?> a, View v, int pozycja, long id) {
                Bundle bundle = new Bundle();
                bundle.putLong("key", id);
                Intent intent = new Intent(ListaListy.this, ListaZak.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        SharedPreferences gradientShared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The default 'tak' means a missing 'grr' gives the drawable toolbar background.
        String shgr = gradientShared.getString("grr", "tak");
        // For each theme number the toolbar gets a solid primary color when 'grr' is 'nie' and the
        // matching drawable otherwise, and the ad view gets the dark variant. For example, theme
        // '3' with 'grr' 'tak' gives drawable d3 and background primary_dark3. Other theme values
        // leave both views unstyled.
        if (shprt.equals("1")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d1));
            layAd.setBackgroundResource(R.color.primary_dark);
        } else if (shprt.equals("2")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary2));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d2));
            layAd.setBackgroundResource(R.color.primary_dark2);
        }
        else if (shprt.equals("3")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary3));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d3));
            layAd.setBackgroundResource(R.color.primary_dark3);
        }
        else if (shprt.equals("4")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary4));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d4));
            layAd.setBackgroundResource(R.color.primary_dark4);
        } else if (shprt.equals("5")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary5));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d5));
            layAd.setBackgroundResource(R.color.primary_dark5);
        }
        else if (shprt.equals("6")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary6));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d6));
            layAd.setBackgroundResource(R.color.primary_dark6);
        } else if (shprt.equals("7")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary7));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d7));
            layAd.setBackgroundResource(R.color.primary_dark7);
        }
        else if (shprt.equals("8")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary8));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d8));
            layAd.setBackgroundResource(R.color.primary_dark8);
        } else if (shprt.equals("9")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary9));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d9));
            layAd.setBackgroundResource(R.color.primary_dark9);
        }
        else if (shprt.equals("10")) {
            if (shgr.equals("nie")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary10));
            } else toolbar.setBackground(getResources().getDrawable(R.drawable.d10));
            layAd.setBackgroundResource(R.color.primary_dark10);
        }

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
     * Queries all lists and binds listy_nazwa and systemowa to the two text views of each row;
     * SimpleCursorAdapter needs an _id column in the cursor. It is called again after every save,
     * rename and delete, so the view binds a fresh cursor each time.
     */
    public void pokazListy()
    { listaZakupy = (ListView) findViewById(android.R.id.list);
        listsCursor = db.pobierzListy();
        // Hands the cursor's lifecycle to the activity, which deactivates and closes it along with
        // itself.
        startManagingCursor(listsCursor);
        String[] from = new String[] { "listy_nazwa", "systemowa" };
        int[] to = new int[] { R.id.text1kont, R.id.text2kont };
        listsAdapter = new SimpleCursorAdapter(this, R.layout.wpisyzalisty, listsCursor, from, to);
        listaZakupy.setAdapter(listsAdapter);}


    /**
     * Each branch is checked separately and super is always called at the end. The Up button opens
     * ListaZak without a 'key' extra and finishes this activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (item.getItemId() == R.id.mPlus) {
            dodajListe();
        }
        if (id == R.id.mKolory) {
            ColorPickerDialog kolory = new ColorPickerDialog(this);
            kolory.setOnColorPickedListener(this);
            kolory.show();
        }
        if (id == android.R.id.home) {
            startActivity(new Intent(ListaListy.this, ListaZak.class));
            finish();
         }
        return super.onOptionsItemSelected(item);
    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline; a
        // network that is still connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_listy, menu);

        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
    /**
     * Maps each picked swatch color to a theme: the n-th swatch calls Utils.changeToTheme with n-1
     * and stores the string n under 'theme', so the grid order and this chain must match. For
     * example, the third swatch, 4CAF50, gives index 2 and 'theme' = '3'. A color not in the chain
     * changes nothing.
     */
    @Override
    public void colorPicked(int color)
    {

    if (color == Color.parseColor("#2196F3"))
    {
        Utils.changeToTheme(this, 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", "1");
        editor.commit();
    }
    else if (color == Color.parseColor("#E91E63"))
    {
        Utils.changeToTheme(this, 1);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", "2");
        editor.commit();
    }
    else if (color == Color.parseColor("#4CAF50"))
    {
        Utils.changeToTheme(this, 2);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", "3");
        editor.commit();
    }
    else if (color == Color.parseColor("#009688"))
    {
        Utils.changeToTheme(this, 3);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", "4");
        editor.commit();
    }
    else if (color == Color.parseColor("#795548"))
    {
        Utils.changeToTheme(this, 4);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", "5");
        editor.commit();
    }
        else if (color == Color.parseColor("#607D8B"))
    {
        Utils.changeToTheme(this, 5);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", "6");
        editor.commit();
    }
    else if (color == Color.parseColor("#FF5722"))
    {
        Utils.changeToTheme(this, 6);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", "7");
        editor.commit();
    }

        else if (color == Color.parseColor("#CDDC39"))
        {
            Utils.changeToTheme(this, 7);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("theme", "8");
            editor.commit();
        }
        else if (color == Color.parseColor("#fbea04"))
        {
            Utils.changeToTheme(this, 8);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("theme", "9");
            editor.commit();
        }
        else if (color == Color.parseColor("#0050aa"))
        {
            Utils.changeToTheme(this, 9);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("theme", "10");
            editor.commit();
        }
    }

    /**
     * ListaZak is started and this activity finished before super runs.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ListaListy.this, ListaZak.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Builds the dialog with an empty positive listener so the button exists, then after show
     * replaces that button's click handler with this activity. Replacing it stops the default
     * dismiss, so an empty name can be rejected while the dialog stays open.
     */
    public void dodajListe()
    {
        AlertDialog.Builder builder = MyDialogDK.create(this, getLayoutInflater(), R.string.dodajliste);
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        // getButton and findViewById return the dialog's views only after show, so these lookups
        // must follow it.
        negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Id 1 tells onClick to save a new list.
        positive_button.setId(1);
        positive_button.setOnClickListener(this);
        lista = (EditText) alertDialog.findViewById(R.id.etKategoriakd);
    }
    /**
     * Runs the same dialog flow as dodajListe with button id 2 and prefills the field from
     * pendingArgs. onContextItemSelected must fill pendingArgs before calling this.
     */
    public void edytujListe()
    {
        AlertDialog.Builder builder = MyDialogDK.create(this, getLayoutInflater(), R.string.menu_edit);
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive_button.setId(2);
        positive_button.setOnClickListener(this);
        lista = (EditText) alertDialog.findViewById(R.id.etKategoriakd);
        lista.setText(pendingArgs.getString("nazwa_listy"));
        // Places the cursor after the last character of the prefilled name.
        lista.setSelection(lista.getText().length());
    }

    @Override
    public void onClick(View v) {
        // the positive button's id tells whether the dialog adds (1) or edits (2) a list
        switch (v.getId())
        {
            case 1:
                String list= lista.getText().toString();
                // Every apostrophe becomes a backtick before saving, so "mom's" is stored as
                // "mom`s". An empty name shows error2 and keeps the dialog open.
                list = list.replace("'", "`");
                if(!list.equals(""))
                {
                    db.zapiszListe(list);
                    alertDialog.cancel();
                    pokazListy();
                }
                else Toast.makeText(this, R.string.error2, Toast.LENGTH_LONG).show();
                break;
            case 2:
                String listEd= lista.getText().toString();
                listEd = listEd.replace("'", "`");
                // The id stored by the context menu identifies which list to rename.
                Long idListy2 = pendingArgs.getLong("id_listy");
                if(!listEd.equals(""))
                {
                    // On success the dialog is closed and the list reloaded so the new name shows.
                    db.updateListe(listEd, idListy2);
                    alertDialog.cancel();
                    pokazListy();
                }
                else Toast.makeText(this, R.string.error2, Toast.LENGTH_LONG).show();
                break;

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
            menu.add(0, DELETE_ID, 0, R.string.menu_del);
            menu.add(0, EDIT_ID, 1, R.string.menu_edit);
        }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the row id of the long-pressed list, taken from the adapter's cursor.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch(item.getItemId())
        {

            case DELETE_ID:
                // The list whose id equals db.wezListaId() is not deleted. A snackbar with error3
                // is shown instead, allowing up to three text lines.
                if (info.id == db.wezListaId())
                {snackbar = Snackbar.make(findViewById(R.id.snackb), R.string.error3, Snackbar.LENGTH_SHORT);
                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setMaxLines(3);
                              snackbar.show();
                }
                else
                {
                // Child rows are removed before the list itself, then the view is reloaded.
                db.usunPodrzedne(info.id);
                db.usunListe(info.id);
                pokazListy();
            }
                return true;
            case EDIT_ID:
                // Stores the current name and id before opening the dialog, because edytujListe
                // and onClick read them from pendingArgs.
                pendingArgs.putString("nazwa_listy", db.pobierzNazweListy(info.id));
                pendingArgs.putLong("id_listy", info.id);
                edytujListe();
                return true;
        }
        return super.onContextItemSelected(item);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
