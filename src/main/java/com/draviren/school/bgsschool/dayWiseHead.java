package com.draviren.school.bgsschool;

/**
 * The payments of one day for one fee head, picked on FeeRepAdmin, listed as nextHeadOther lists
 * a year's.
 */
public class dayWiseHead extends nextHeadOther {

    @Override
    String reportUrl() {
        return "https://school-reports.example/app/gettingDayWiseHead.php?school_code=" + schoolCodeString
                + "&date=" + getIntent().getStringExtra("DATE") + "&head=" + getIntent().getStringExtra("HEAD");
    }
}
