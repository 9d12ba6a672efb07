/*
 * Shows a list of Custom_date items as theme options, each row a radio button labelled with the
 * item's raw value, and keeps exactly one option selected. A tap on a row's LinearLayout sets only
 * that index selected in both the adapter's list and SettingActivity.custom_themeArrayList, stores
 * the chosen label in SettingActivity.selectedTheme, and calls notifyDataSetChanged so the radio
 * buttons redraw. The loop's bound comes from the static list, so the two lists must match in
 * length and order.
 */
package com.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.apps.model.Custom_date;
import com.apps.mydairy.R;
import com.apps.mydairy.SettingActivity;
import com.apps.utils.Global;

import java.util.ArrayList;

public class CustomThemeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Overwritten on each getView call with the item being bound; it holds no per-row state.
     */
    private Custom_date custom_date;
    private ArrayList<Custom_date> dateArrayList;
    private LayoutInflater mLayoutInflater;

    @Override
    public int getCount() {
        return dateArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dateArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CustomThemeAdapter(Context context,
                              ArrayList<Custom_date> custom_dateArrayList) {
        super();
        this.context = context;
        this.dateArrayList = custom_dateArrayList;
        // Logs the list size, so a null list fails here at construction.
        Global.printLog("dateArrayList==","===="+dateArrayList.size());
        mLayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and both child views cached in a ViewHolder tag only on first use;
        // recycled views read the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_custom_theme, null);
            holder = new ViewHolder();
            holder.lnr_main = convertView.findViewById(R.id.lnr_main);
            holder.rb_theme = convertView.findViewById(R.id.rb_theme);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        custom_date = dateArrayList.get(position);
        holder.rb_theme.setText(custom_date.getDate());
        // The radio button cannot toggle itself, so its checked state comes only from isSelected,
        // and the tap is left to the surrounding LinearLayout.
        holder.rb_theme.setClickable(false);
        // Checked is set in both cases because a recycled row would otherwise keep the previous
        // item's state.
        if (custom_date.isSelected())
            holder.rb_theme.setChecked(true);
        else
            holder.rb_theme.setChecked(false);


        // A fresh listener per bind captures the current position, not the one the recycled view
        // was first built for.
        holder.lnr_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.printLog("=======position", "==============" + position);
                // Example: with four themes and a tap on index 2, indices 0, 1 and 3 are cleared
                // and 2 is set in both lists.
                for (int i = 0; i < SettingActivity.custom_themeArrayList.size(); i++) {
                    if (i == position) {
                        Global.printLog("=======i", "==============" + i);
                        dateArrayList.get(i).setSelected(true);
                        SettingActivity.custom_themeArrayList.get(i).setSelected(true);
                    } else {
                        dateArrayList.get(i).setSelected(false);
                        SettingActivity.custom_themeArrayList.get(i).setSelected(false);
                    }
                }
                SettingActivity.selectedTheme = dateArrayList.get(position).getDate();
                Global.printLog("selectedTheme===", "===" + SettingActivity.selectedTheme + "=====");
                // Rebinds visible rows so only the new choice shows as checked.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        LinearLayout lnr_main;
        RadioButton rb_theme;
    }
}
