package com.draviren.school.bgsschool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The birthday wish for the child named by the "Name" extra.
 */
public class BirthDay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_day);
        ((TextView) findViewById(R.id.wish)).setText("Happy Birthday " + getIntent().getStringExtra("Name").trim() + "!");
    }
}
