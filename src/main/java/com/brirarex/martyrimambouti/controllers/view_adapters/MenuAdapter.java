/*
 * Binds each MenuItem to a side menu row, reusing recycled row views when the list hands one in.
 * One selected position is kept for the whole adapter. setSelected only stores it, so rows show
 * the new choice only when getView runs for them again.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.models.view.MenuItem;
import com.brirarex.martyrimambouti.utils.ResourcesManager;

import java.util.ArrayList;

/**
 * Side menu rows: label and icon; the selected row shows its selected icon on a highlighted
 * background.
 */
public class MenuAdapter extends ArrayAdapter<MenuItem>
{
    private ArrayList<MenuItem> _list;
    private LayoutInflater _inflater;
    /**
     * Starts on the first row. The position is not checked against the list, so a value outside it
     * highlights no row.
     */
    private int selectedItem = 0;

    public MenuAdapter(Context context, ArrayList<MenuItem> lst)
    {
        super(context, R.layout.row_menu, lst);
        this._list = lst;
        this._inflater = LayoutInflater.from(context);
    }

    public void setSelected(int position)
    {
        selectedItem = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if (convertView == null)
        {
            rowView = _inflater.inflate(R.layout.row_menu, null);
        }

        MenuItem menuItem = _list.get(position);
        boolean isSelected = position == selectedItem;

        // Labels come already converted with ArabicUtil from MenuFragment.
        TextView menuLabel = (TextView) rowView.findViewById(R.id.menu_label);
        menuLabel.setTypeface(ResourcesManager.getInstance().mControlsFont);
        menuLabel.setText(menuItem.get_label());

        ImageView menuIcon = (ImageView) rowView.findViewById(R.id.menu_icon);
        // Both the icon and the background are set on either branch, because a recycled row may
        // still carry the highlight of the row it showed before.
        menuIcon.setImageResource(isSelected ? menuItem.get_drawableIdSelected() : menuItem.get_drawableId());

        rowView.setBackgroundColor(isSelected ? Color.rgb(255, 100, 0) : Color.TRANSPARENT);

        return rowView;
    }
}
