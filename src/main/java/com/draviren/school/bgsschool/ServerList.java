/*
 * Gives each list screen a shared base. onCreate fetches listUrl() once through a Volley queue and
 * takes the array named by arrayName() from the JSON response. For each element it keeps the
 * element and its rowText together, skipping any element whose rowText is null. The kept texts
 * then fill a simple list, and a tap passes the JSON row at that position to onRowClick.
 */
package com.draviren.school.bgsschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of rows fetched from the school server as a JSON array. Each screen names the URL, the
 * array, the text of a row and what a tap on a row opens.
 */
public abstract class ServerList extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * rows and texts are filled together, so index i of rows is the JSON object behind the list
     * item at position i.
     */
    ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
    ArrayList<String> texts = new ArrayList<String>();
    Toolbar toolbar;

    abstract String listUrl();

    abstract String arrayName();

    // The row's text, or null to leave the row out.
    abstract String rowText(JSONObject row) throws JSONException;

    void onRowClick(JSONObject row) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // prefs is set before listUrl() is called, so subclasses may read preferences there.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(prefs.getString("SCHOOLNAME", "SCHOOLNAME"));
        final ListView list = (ListView) findViewById(R.id.list);
        // The empty view shows while no adapter is set, which covers both loading and a failed
        // request.
        list.setEmptyView(findViewById(R.id.emptyElement));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(rows.get(position));
            }
        });
        // The queue is stopped once the list or an error arrives.
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new StringRequest(listUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    // A response that is not a JSON object, or has no array under that name,
                    // throws here, and no rows are kept.
                    JSONArray array = new JSONObject(response).getJSONArray(arrayName());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        String text = rowText(row);
                        // Skipping a null text in both lists keeps them aligned. ViewExamTimeTable
                        // relies on this to drop other exam types.
                        if (text != null) {
                            rows.add(row);
                            texts.add(text);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a JSONException, showing the rows kept before it
                // was thrown.
                list.setAdapter(new ArrayAdapter<String>(ServerList.this, android.R.layout.simple_list_item_1, texts));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error no adapter is set, so the empty view stays.
                queue.stop();
            }
        }));
    }

    // Opens the screen with each field of the row as an extra of the same name.
    void open(Class<?> screen, JSONObject row) {
        Intent intent = new Intent(this, screen);
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString gives each value as text: 5 becomes "5" and true becomes "true".
            intent.putExtra(key, row.optString(key));
        }
        startActivity(intent);
    }
}
