/*
 * Shows each exam type as the first line of a two-line platform row, with "From " and the date at
 * the same position as the second line.
 */
package com.draviren.school.bgsschool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per exam type with the date at the same position.
 */
public class MyAdapterForExamType extends ArrayAdapter<String> {
    /**
     * Runs parallel to the types list and must be at least as long as it, or getView throws.
     */
    ArrayList<String> dates;

    public MyAdapterForExamType(Context context, ArrayList<String> types, ArrayList<String> dates) {
        super(context, android.R.layout.simple_list_item_2, types);
        this.dates = dates;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position));
        ((TextView) row.findViewById(android.R.id.text2)).setText("From " + dates.get(position));
        return row;
    }
}
