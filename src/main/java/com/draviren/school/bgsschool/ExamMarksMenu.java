package com.draviren.school.bgsschool;

/**
 * The child's exam marks.
 */
public class ExamMarksMenu extends ChildPage {

    @Override
    protected String pageUrl() {
        return studentPage("exammarks");
    }
}
