/*
 * Feeds ServerList the school's leave requests: the list URL for the saved school code, the JSON
 * array to read, one line of text per request, and the screen a tapped request opens.
 */
package com.draviren.school.bgsschool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's leave requests; a tap opens the request to approve or reject it.
 */
public class LeaveRequestTeacher extends ServerList {

    @Override
    String listUrl() {
        // With no school code saved, the key text itself is sent as the code.
        return "https://schoolportal.example/api/leaveListTeacher.php?school_code=" + prefs.getString("SCHOOLCODE", "SCHOOLCODE");
    }

    @Override
    String arrayName() {
        return "leaveRequest";
    }

    @Override
    String rowText(JSONObject row) throws JSONException {
        return row.getString("name") + " (" + row.getString("class") + "), " + row.getString("fromdate")
                + " to " + row.getString("todate") + ": " + row.getString("status");
    }

    @Override
    void onRowClick(JSONObject row) {
        open(ViewIndividualLeaveReq.class, row);
    }
}
