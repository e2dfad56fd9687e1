package com.draviren.school.bgsschool;

/**
 * A school page of one child, shown as ViewExamadmin shows the exam page: each screen names its
 * URL, one that DashBoard saved for the school, with the child's id or class and section.
 */
public abstract class ChildPage extends ViewExamadmin {

    String studentPage(String key) {
        return prefs.getString(key, key) + "?studentId=" + getIntent().getStringExtra("id");
    }

    // A notification names the class and section; NextPage saves those of the child it shows.
    String classPage(String key) {
        return prefs.getString(key, key) + "?class=" + fromIntentOrSaved("class", "jsonClass")
                + "&section=" + fromIntentOrSaved("section", "jsonSection");
    }

    private String fromIntentOrSaved(String extra, String key) {
        return getIntent().hasExtra(extra) ? getIntent().getStringExtra(extra) : prefs.getString(key, key);
    }
}
