package com.draviren.school.bgsschool;

/**
 * The child's appointment requests, and the form that asks for a new one.
 */
public class AppointmentRequest extends ChildPage {

    @Override
    protected String pageUrl() {
        return studentPage("appointmentreq");
    }
}
