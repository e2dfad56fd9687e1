package com.draviren.school.bgsschool;

/**
 * The child's leave requests, and the form that asks for a new one.
 */
public class LeaveRequestPare extends ChildPage {

    @Override
    protected String pageUrl() {
        return studentPage("leaverequest");
    }
}
