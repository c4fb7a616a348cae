/*
 * Binds the caller's list of apps to list rows. getView reuses rows, fills in the icon and label,
 * shows each entry's chk, and writes each toggle back into that entry. The caller therefore reads
 * the user's selection from its own list and needs no callback.
 */
package com.king.cleanup.auto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.cleanup.auto.R;
import com.king.cleanup.auto.classes.RunningAppData;

import java.util.ArrayList;

/**
 * Shows each app's icon and label, with a check box that marks it for the cool-down.
 */
public class RunningAppsAdapter extends ArrayAdapter<RunningAppData> {

    /**
     * Layout resource that is inflated for each row the list has no recycled view for.
     */
    int row_layout;

    public RunningAppsAdapter(Context context, int row_layout, ArrayList<RunningAppData> running_apps) {
        super(context, row_layout, running_apps);
        this.row_layout = row_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the parent is still
            // passed so the row gets its layout parameters.
            convertView = LayoutInflater.from(getContext()).inflate(row_layout, parent, false);
        }
        final RunningAppData running_app_data = getItem(position);

        ImageView img_icon = convertView.findViewById(R.id.running_app_img_icon);
        TextView txt_label = convertView.findViewById(R.id.running_app_lbl_name);
        CheckBox chk_select = convertView.findViewById(R.id.running_app_chk_select);

        img_icon.setImageDrawable(running_app_data.icon);
        txt_label.setText(running_app_data.label);
        // A recycled row keeps its listener, so it is cleared before the box shows this entry.
        chk_select.setOnCheckedChangeListener(null);
        // The box takes its state from the data, because a recycled row still shows the previous
        // entry's state.
        chk_select.setChecked(running_app_data.chk);
        chk_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The final local ties this listener to the entry of this position, so a toggle
                // changes only that entry.
                running_app_data.chk = b;
            }
        });
        return convertView;
    }
}
