/*
 * Shows a grid of color swatches together with two switches whose states persist in the default
 * SharedPreferences: 'thh' holds 'dzien' or 'noc', and 'grr' holds 'tak' or 'nie'. onCreate loads
 * the layout, sets each switch's checked state and label from the stored value, and writes the new
 * value with commit on every click. Tapping a swatch dismisses the dialog and, if a listener was
 * set through setOnColorPickedListener, passes it the swatch's color. The listener must therefore
 * be set before the grid is tapped.
 */
package com.mg.listazakupy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Switch;

public class ColorPickerDialog extends Dialog
{
    public interface OnColorPickedListener
    {
        public void colorPicked(int color);
    }
    /**
     * Receives the picked color; when it is null, a tap only closes the dialog.
     */
    OnColorPickedListener colorPickedListener;
    Switch lightdark;
    Switch gradient;

    public ColorPickerDialog(Context context)
    {
        super(context);
        setTitle("ColorPickerDialog");
        // Touching outside does not close the dialog, so it ends by a swatch tap or by a cancel
        // such as the back key.
        setCanceledOnTouchOutside(false);
    }

    public void setOnColorPickedListener(OnColorPickedListener listener)
    {
        colorPickedListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);

        lightdark = (Switch) findViewById(R.id.cbTheme);
        gradient = (Switch) findViewById(R.id.cbGradient);



        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String shlg = sp.getString("thh", "dzien");
        // The default 'dzien' leaves the switch unchecked. A stored value other than 'dzien' or
        // 'noc' leaves the switch in its layout state with its layout label.
        if (shlg.equals("dzien")) {lightdark.setChecked(false); lightdark.setText(R.string.Lightdark);}
        else if (shlg.equals("noc")) {lightdark.setChecked(true);lightdark.setText(R.string.Lightdarkdark);}

        lightdark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the toggle when onClick runs, so checked maps to
                // 'noc'. commit writes synchronously before the handler returns.
                if (lightdark.isChecked())
                {lightdark.setText(R.string.Lightdarkdark);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("thh", "noc");
                    editor.commit();}
                else
                {lightdark.setText(R.string.Lightdark);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("thh", "dzien");
                    editor.commit();}
            }
        });

        SharedPreferences gr = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The default here is 'tak', so the gradient switch starts checked when nothing is stored.
        String shgr = gr.getString("grr", "tak");
        if (shgr.equals("nie")) {gradient.setChecked(false); gradient.setText(R.string.solid);}
        else if (shgr.equals("tak")) {gradient.setChecked(true);gradient.setText(R.string.backg);}

        gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gradient.isChecked())
                {gradient.setText(R.string.backg);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("grr", "tak");
                    editor.commit();}
                else
                {gradient.setText(R.string.solid);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("grr", "nie");
                    editor.commit();}
            }
        });



        GridView gridView = (GridView) findViewById(R.id.gridViewColors);
        ColorPickerAdapter adapter = new ColorPickerAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is consulted, whether or not a
                // listener is set.
                dismiss();
                // The color is read from a new adapter at the same position. Each adapter builds
                // the same list in the same order, so position 3 yields the fourth color either
                // way.
                if (colorPickedListener != null)
                    colorPickedListener.colorPicked((Integer) new ColorPickerAdapter(getContext()).getItem(position));
            }
        });
    }


}
