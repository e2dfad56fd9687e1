package com.draviren.school.bgsschool;

/**
 * The daily time table of the child's class.
 */
public class DailyStudentTimeTable extends ChildPage {

    @Override
    protected String pageUrl() {
        return classPage("jsonDailayUrl");
    }
}
