/*
 * Supplies a GridView with ten fixed color swatches, one square ImageView per color, for the theme
 * picker dialog. The constructor parses the hex strings once into colorList. getView, getCount and
 * getItem all read that list by position, so positions 0 to 9 follow the order of the two string
 * rows.
 */
package com.mg.listazakupy;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends BaseAdapter
{
    private Context context;
    private List<Integer> colorList = new ArrayList<Integer>();
    /**
     * Side length in pixels of each square swatch, read from an integer resource and used for both
     * width and height.
     */
    int colorGridColumnWidth;
    public ColorPickerAdapter(Context c)
    {
        context=c;
        colorGridColumnWidth = context.getResources().getInteger(R.integer.colorGridColumnWidth);
        colorList = new ArrayList<Integer>();
        //add predefined colors for picking
        String[][] predefinedColors = new String[][]{
				{"2196F3", //blue
                "E91E63", //pink
                "4CAF50", //green
                        "009688",
                "795548",
                "607D8B"//blue grey
				},
				{
                        "FF5722", //deep orange
                "CDDC39",//lime
                "fbea04",
                "0050aa"
        }};
        for (int i = 0; i < predefinedColors.length; i++)
        {
            for (int ii = 0; ii < predefinedColors[i].length; ii++)
            {
                // Prefixing '#' lets Color.parseColor read the six hex digits. The rows are
                // flattened in order, so the second row starts at position 6.
                colorList.add(Color.parseColor("#" + predefinedColors[i][ii]));
            }
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imgView;
        // Recycled views already carry their square layout params, so only new views get them. The
        // background is reset on every call because a recycled view may still show another
        // position's color.
        if (convertView == null)
        {
            imgView = new ImageView(context);
            imgView.setLayoutParams(new AbsListView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
        } else {
            imgView = (ImageView) convertView;
        }
        imgView.setBackgroundColor(colorList.get(position));
        imgView.setId(position);
        return imgView;
    }

    @Override
    public int getCount() {
        return colorList.size();
    }

    @Override
    public Object getItem(int position) {
        return colorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so click handlers must rely on position rather than id.
        return 0;
    }
}
