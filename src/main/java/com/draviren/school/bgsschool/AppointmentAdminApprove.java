/*
 * Lists the appointment requests for the school code saved in preferences, using ServerList's
 * fetch and parse, as one text line per row. Tapping a row hands all of that row's JSON fields to
 * ViewIndividualAppoint as extras.
 */
package com.draviren.school.bgsschool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's appointment requests; a tap opens the request to set its status and time.
 */
public class AppointmentAdminApprove extends ServerList {

    @Override
    String listUrl() {
        return "https://schoolportal.example/api/appointmentListTeacher.php?school_code=" + prefs.getString("SCHOOLCODE", "SCHOOLCODE");
    }

    @Override
    String arrayName() {
        return "appointment";
    }

    @Override
    String rowText(JSONObject row) throws JSONException {
        // A row that lacks any of these five keys throws here, which ends ServerList's parsing
        // loop.
        return row.getString("name") + " (" + row.getString("class") + "), " + row.getString("date")
                + ": " + row.getString("status") + " " + row.getString("time");
    }

    @Override
    void onRowClick(JSONObject row) {
        open(ViewIndividualAppoint.class, row);
    }
}
