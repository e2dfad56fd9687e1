package com.draviren.school.bgsschool;

/**
 * The teachers' notes to the child's class.
 */
public class NotesFromTeacherMenu extends ChildPage {

    @Override
    protected String pageUrl() {
        return classPage("jsonNotesUrl");
    }
}
