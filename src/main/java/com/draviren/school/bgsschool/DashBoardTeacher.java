/*
 * Acts as the staff hub. onCreate keeps the extras from the starting intent and titles the toolbar
 * with SCHOOLNAME. Each button calls openScreen, which picks the target screen by the clicked
 * view's id and packs the extras that screen needs. Some extras come from the typed fields and
 * some come from the kept bundle. The list screens get no extras, since ServerList reads the
 * school code from preferences.
 */
package com.draviren.school.bgsschool;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

/**
 * The staff hub, opened by FirstPageAcceptUrlTeacher with the school's URLs. Its fields hold what
 * the staff screens ask for; each button opens one screen with the extras that screen reads.
 */
public class DashBoardTeacher extends AppCompatActivity {
    /**
     * The extras from the starting intent. openScreen copies school values from here, so it must
     * be set before any button is clicked.
     */
    Bundle bundle;
    Toolbar toolbar;
    EditText classs, section, session, date, year, head, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_teacher);
        bundle = getIntent().getExtras();
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(bundle.getString("SCHOOLNAME"));
        classs = (EditText) findViewById(R.id.classs);
        section = (EditText) findViewById(R.id.section);
        session = (EditText) findViewById(R.id.session);
        date = (EditText) findViewById(R.id.date);
        year = (EditText) findViewById(R.id.year);
        head = (EditText) findViewById(R.id.head);
        studentId = (EditText) findViewById(R.id.studentId);
    }

    public void openScreen(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.giveAttendance:
                intent = new Intent(this, GiveAttendance.class)
                        .putExtra("classs", classs.getText().toString())
                        .putExtra("section", section.getText().toString())
                        .putExtra("session", session.getText().toString())
                        .putExtra("date", date.getText().toString());
                // GiveAttendance receives these five values unchanged from the starting intent,
                // next to the four typed fields.
                for (String key : new String[]{"TEACHERATTENDGIVE", "TEACHERATTENDGIVEUP", "SCHOOLNAME", "SCHOOLCODE", "TEACHERID"}) {
                    intent.putExtra(key, bundle.getString(key));
                }
                break;
            case R.id.leaveRequests:
                intent = new Intent(this, LeaveRequestTeacher.class);
                break;
            case R.id.appointments:
                intent = new Intent(this, AppointmentAdminApprove.class);
                break;
            case R.id.exams:
                intent = new Intent(this, ViewExamadmin.class);
                break;
            case R.id.feeByHead:
                intent = new Intent(this, FeeRepAdmin.class);
                break;
            case R.id.feeReport:
                // The year key is "YEAR" here but "year" for the head report; each follows the key
                // its own screen reads.
                intent = ofSchool(nextFeeReport.class).putExtra("YEAR", year.getText().toString());
                break;
            case R.id.headReport:
                intent = ofSchool(nextHeadOther.class).putExtra("year", year.getText().toString())
                        .putExtra("head", head.getText().toString());
                break;
            // Any other clicked id falls through to the student profile, so a new button without
            // its own case opens ViewIndiStudent.
            default:
                intent = ofSchool(ViewIndiStudent.class).putExtra("STUDENTID", studentId.getText().toString())
                        .putExtra("STUVIEW", bundle.getString("STUDENTPROFILE"));
        }
        startActivity(intent);
    }

    /**
     * Starts an intent for the given screen carrying the school code and name from the kept
     * bundle.
     */
    private Intent ofSchool(Class<?> screen) {
        return new Intent(this, screen).putExtra("SCHOOLCODE", bundle.getString("SCHOOLCODE"))
                .putExtra("SCHOOLNAME", bundle.getString("SCHOOLNAME"));
    }
}
