package com.draviren.school.bgsschool;

/**
 * The assignments of the child's class.
 */
public class AssignmentMenu extends ChildPage {

    @Override
    protected String pageUrl() {
        return classPage("jsonAssignmentUrl");
    }
}
