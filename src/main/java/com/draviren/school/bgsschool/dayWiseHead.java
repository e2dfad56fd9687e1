package com.draviren.school.bgsschool;

import android.net.Uri;

/**
 * The payments of one day for one fee head, picked on FeeRepAdmin, listed as nextHeadOther lists
 * a year's.
 */
public class dayWiseHead extends nextHeadOther {

    @Override
    String reportUrl() {
        return "https://school-reports.example/app/gettingDayWiseHead.php?school_code=" + Uri.encode(schoolCodeString)
                + "&date=" + Uri.encode(getIntent().getStringExtra("DATE")) + "&head=" + Uri.encode(getIntent().getStringExtra("HEAD"));
    }
}
