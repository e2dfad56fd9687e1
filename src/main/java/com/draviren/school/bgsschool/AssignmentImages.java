package com.draviren.school.bgsschool;

/**
 * The assignment images of the child's class.
 */
public class AssignmentImages extends ChildPage {

    @Override
    protected String pageUrl() {
        return classPage("assignmentImg");
    }
}
