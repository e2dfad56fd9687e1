/*
 * Runs the two sign-in paths. A parent's school code and mobile number are saved in the default
 * preferences along with a signed-in flag, and then DashBoard opens. A staff member's school code
 * and id travel only as extras to FirstPageAcceptUrlTeacher, and nothing is stored here.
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
import android.widget.EditText;

/**
 * Sign-in: a parent with the school code and mobile number, a staff member with the school code
 * and staff id.
 */
public class MainActivity extends AppCompatActivity {
    EditText schoolCode, mobile, staffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        schoolCode = (EditText) findViewById(R.id.schoolCode);
        mobile = (EditText) findViewById(R.id.mobile);
        staffId = (EditText) findViewById(R.id.staffId);
    }

    public void parentSignIn(View view) {
        // commit writes synchronously, so the values are in preferences before DashBoard starts.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString("school_code", schoolCode.getText().toString());
        editor.putString("mobile", mobile.getText().toString());
        // SplashMain reads this flag at launch to skip the sign-in screen.
        editor.putBoolean("UserLoggedIn", true);
        editor.commit();
        startActivity(new Intent(this, DashBoard.class));
    }

    /**
     * The mobile field is not read here; only the school code and staff id are passed on.
     */
    public void staffSignIn(View view) {
        Intent intent = new Intent(this, FirstPageAcceptUrlTeacher.class);
        intent.putExtra("school_code", schoolCode.getText().toString());
        intent.putExtra("id", staffId.getText().toString());
        startActivity(intent);
    }
}
