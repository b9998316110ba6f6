/*
 * Feeds a list of SpinnerBeens to a Spinner, showing each entry's getStName() text in a
 * row_spinner layout. The constructor gives ArrayAdapter no items, so getCount and getItem read
 * the caller's list instead, and that list is the only source of rows. When firstTextColor is set,
 * the closed spinner shows item 0 in colorTextWhite, while the open drop-down draws every row the
 * same way.
 */
package com.app.opperaprovider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.opperaprovider.R;
import com.app.opperaprovider.been.SpinnerBeens;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<SpinnerBeens> {

    public List<SpinnerBeens> spinnerBeens;
    public Context context;
    public String TAG = "SpinnerAdapter";
    public boolean firstTextColor = true;

    public SpinnerAdapter(@NonNull Context context, int resource, List<SpinnerBeens> spinnerBeens, boolean firstTextColor) {
        // ArrayAdapter's own item list stays empty here, so calling its add or remove methods
        // would not change what the spinner shows.
        super(context, resource);
        this.spinnerBeens = spinnerBeens;
        this.context = context;
        this.firstTextColor = firstTextColor;
    }

    @Override
    public int getCount() {
        return spinnerBeens.size();
    }

    @Nullable
    @Override
    public SpinnerBeens getItem(int i) {
        // Returns the entry straight from the caller's list, so an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return spinnerBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rowView = layoutInflater.inflate(R.layout.row_spinner, parent, false);
        TextView txtSpinner = (TextView) rowView.findViewById(R.id.tvSpinner);
        // Only the closed view for position 0 is recolored; with firstTextColor true, selecting
        // index 0 shows white text and any other selection keeps the layout's color.
        if (firstTextColor && position == 0){
            txtSpinner.setTextColor(context.getResources().getColor(R.color.colorTextWhite));
        }
        txtSpinner.setText(spinnerBeens.get(position).getStName());
        return txtSpinner;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rowView = layoutInflater.inflate(R.layout.row_spinner, parent, false);
        TextView txtSpinner = (TextView) rowView.findViewById(R.id.tvSpinner);
        txtSpinner.setText(spinnerBeens.get(position).getStName());
        return txtSpinner;
    }
}
