package com.draviren.school.bgsschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. A signed-in parent goes straight to DashBoard, anyone else to the sign-in screen.
 * A tapped notification names its kind as an extra key; it opens the screen of that kind instead,
 * with the notification's extras passed on.
 */
public class SplashMain extends AppCompatActivity {

    // Each notification kind that GcmIntentService posts, and the screen it opens.
    static final Object[][] NOTIFICATION_SCREENS = {
            {"Happy Birthday", BirthDay.class},
            {"Assignment Notification", AssignmentMenu.class},
            {"AssignmentImg Notification", AssignmentImages.class},
            {"Gallery Notification", AllGallery.class},
            {"Circular Notification", CircularTab.class},
            {"Event Notification", calendarWeb.class},
            {"Attendance Notification", ViewStudentAttendance.class},
            {"ExamMarks Notification", ExamMarksMenu.class},
            {"ExamTimeTable Notification", ExamTimeTableMenu.class},
            {"Leave Notification", LeaveRequestPare.class},
            {"Appointment Notification", AppointmentRequest.class}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Class<?> next = prefs.getBoolean("UserLoggedIn", false) ? DashBoard.class : MainActivity.class;
        Bundle extras = getIntent().getExtras();
        Intent intent = new Intent();
        if (extras != null) {
            for (Object[] screen : NOTIFICATION_SCREENS) {
                if (extras.containsKey((String) screen[0])) {
                    next = (Class<?>) screen[1];
                    intent.putExtras(extras);
                }
            }
        }
        startActivity(intent.setClass(this, next));
        finish();
    }
}
