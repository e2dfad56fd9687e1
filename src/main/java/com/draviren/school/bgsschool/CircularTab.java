package com.draviren.school.bgsschool;

/**
 * The circulars of the child's class.
 */
public class CircularTab extends ChildPage {

    @Override
    protected String pageUrl() {
        return classPage("jsonCircularUrl");
    }
}
