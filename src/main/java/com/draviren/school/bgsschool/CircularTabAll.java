/*
 * Lists the school's circulars with no class or section filter added to the URL.
 */
package com.draviren.school.bgsschool;

/**
 * All the school's circulars.
 */
public class CircularTabAll extends ChildPage {

    @Override
    protected String pageUrl() {
        return prefs.getString("jsonCircularUrl", "jsonCircularUrl");
    }
}
