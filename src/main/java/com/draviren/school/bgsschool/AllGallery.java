package com.draviren.school.bgsschool;

/**
 * The photo gallery of the child's class.
 */
public class AllGallery extends ChildPage {

    @Override
    protected String pageUrl() {
        return classPage("jsonGalleryUrl");
    }
}
