/*
 * Builds one dashboard row per child by inflating a new custom_login layout for each position. The
 * name comes from the adapter's item, and the class / section and photo come from the other lists
 * at the same position. Picasso loads the photo into the row's ImageView and shows the user
 * drawable while it loads and if loading fails.
 */
package com.draviren.school.bgsschool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One row per child on DashBoard: the photo, the name and the class / section. The names are the
 * adapter's items; the other lists are read by the same position.
 */
public class AdapterLogin extends ArrayAdapter<String> {
    /**
     * These run parallel to the names list, so index i of each belongs to the child on row i. Each
     * list must be at least as long as names, or getView throws on a missing index.
     */
    ArrayList<String> photos, classes, sections;

    public AdapterLogin(Context context, ArrayList<String> photos, ArrayList<String> names,
                        ArrayList<String> classes, ArrayList<String> sections) {
        super(context, R.layout.custom_login, names);
        this.photos = photos;
        this.classes = classes;
        this.sections = sections;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.custom_login, parent, false);
        ((TextView) row.findViewById(R.id.name)).setText(getItem(position));
        ((TextView) row.findViewById(R.id.classSection)).setText(classes.get(position) + " / " + sections.get(position));
        Picasso.with(getContext())
                .load(photos.get(position))
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into((ImageView) row.findViewById(R.id.photo));
        return row;
    }
}
