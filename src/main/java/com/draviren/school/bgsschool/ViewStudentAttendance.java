/*
 * Shows the child's attendance page for the child id from the intent.
 */
package com.draviren.school.bgsschool;

/**
 * The child's attendance.
 */
public class ViewStudentAttendance extends ChildPage {

    @Override
    protected String pageUrl() {
        return studentPage("jsonAttendaceUrl");
    }
}
