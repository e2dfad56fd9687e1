/*
 * Shows the school calendar from a fixed URL, without any child-specific query.
 */
package com.draviren.school.bgsschool;

/**
 * The school's calendar.
 */
public class calendarWeb extends ChildPage {

    @Override
    protected String pageUrl() {
        return "https://schoolportal.example/api/calendar.php";
    }
}
