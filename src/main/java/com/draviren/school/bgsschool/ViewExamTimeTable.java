package com.draviren.school.bgsschool;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dates and subjects of the exam type picked on ExamTimeTableMenu, from the same time table.
 */
public class ViewExamTimeTable extends ServerList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("SELECTEDEXAMMARKS"));
    }

    @Override
    String listUrl() {
        // Escaped as ExamTimeTableMenu escapes it.
        String url = getIntent().getStringExtra("url") + "?className=" + getIntent().getStringExtra("class");
        return url.replace(" ", "%20").replace("+", "%2B");
    }

    @Override
    String arrayName() {
        return "studentExamTimeTable";
    }

    @Override
    String rowText(JSONObject row) throws JSONException {
        if (!row.getString("type").equals(getIntent().getStringExtra("SELECTEDEXAMMARKS"))) {
            return null;
        }
        return row.getString("date") + "   " + row.getString("subject");
    }
}
