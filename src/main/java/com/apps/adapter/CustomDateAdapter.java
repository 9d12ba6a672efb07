/*
 * Shows a list of Custom_date items as single-text rows, each displaying the item's stored value
 * formatted by Global.getCurrentDate, and lets the user pick exactly one of them. Tapping a row
 * marks only that index selected in both the adapter's list and
 * SettingActivity.custom_dateArrayList, copies the item's raw value into
 * SettingActivity.selectedDateFormat, and calls notifyDataSetChanged so getView repaints the
 * highlight. The click loop takes its bound from the static list and applies each index to the
 * adapter's list too, so both lists need matching length and order.
 */
package com.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.apps.model.Custom_date;
import com.apps.mydairy.R;
import com.apps.mydairy.SettingActivity;
import com.apps.utils.Global;

import java.util.ArrayList;

public class CustomDateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds whichever item getView bound last; it is overwritten on every call, so it is not a
     * per-row value.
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
        // The row id is the index itself, so ids follow position, not item identity.
        return position;
    }

    public CustomDateAdapter(Context context,
                             ArrayList<Custom_date> custom_dateArrayList) {
        super();
        this.context = context;
        this.dateArrayList = custom_dateArrayList;
        mLayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its TextView cached in a ViewHolder tag only when no recycled view
        // is supplied; a recycled view reuses the cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_custom_date, null);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        custom_date = dateArrayList.get(position);
        holder.tv_date.setText(Global.getCurrentDate(custom_date.getDate()));
        // Both branches set background and text colour because a recycled view keeps the previous
        // row's colours; setting only the selected case would leave stale highlights.
        if (custom_date.isSelected()) {
            holder.tv_date.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_date.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.black));
        }


        // The listener is replaced on every bind so it captures this call's position rather than
        // the one the recycled view had before.
        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.printLog("=======position", "==============" + position);
                // Example: with three items and a tap on position 1, indices 0 and 2 are cleared
                // and 1 is set in both lists, keeping the choice exclusive.
                for (int i = 0; i < SettingActivity.custom_dateArrayList.size(); i++) {
                    if (i == position) {
                        Global.printLog("=======i", "==============" + i);
                        dateArrayList.get(i).setSelected(true);
                        SettingActivity.custom_dateArrayList.get(i).setSelected(true);
                    } else {
                        dateArrayList.get(i).setSelected(false);
                        SettingActivity.custom_dateArrayList.get(i).setSelected(false);
                    }
                }
                // The raw stored value is saved, not the formatted text shown in the row.
                SettingActivity.selectedDateFormat = dateArrayList.get(position).getDate();
                Global.printLog("selectedDateFormat===", "===" + SettingActivity.selectedDateFormat + "=====");
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_date;
    }
}
