/*
 * An admin screen to answer one leave request. onCreate reads the request's details, including the
 * number of days and the from and to dates, from the intent extras and the school name from
 * default shared preferences, shows them under labels, and fills a spinner from the
 * appoint_approve array. Submit calls uploadDetails, which posts the id and the chosen status
 * through Volley; success opens LeaveRequestTeacher and failure shows a toast. All setup happens
 * only when the intent carries extras.
 */
package com.draviren.school.bgsschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

public class ViewIndividualLeaveReq extends AppCompatActivity {
    Toolbar toolbar;
    String studentidString, studentNameString, dateString, reasonString, classString, statusString,
            numdaysString,fromdateString,todateString;
    TextView stunameApp, stuIdApp, dateApp, reasonApp, classApp, statusApp,timeApp,numdays,fromdate,todate;
    String schoolCodeString, schoolNameString;
    SharedPreferences prefs;
    Spinner spinnersess;
    String request;
    Button submit;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_individual_leave_req);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
            // A missing key returns the key text itself, so the title would read "SCHOOLNAME".
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");

            studentidString = bundle.getString("id");
            studentNameString = bundle.getString("name");
            dateString = bundle.getString("date");
            reasonString = bundle.getString("reason");
            classString = bundle.getString("class");
            statusString = bundle.getString("status");
            numdaysString = bundle.getString("nodays");
            fromdateString = bundle.getString("fromdate");
            // Every value is shown as sent; a missing extra is null, and string joining shows it
            // as the text "null", for example "To Date:null".
            todateString = bundle.getString("todate");

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            stunameApp = (TextView) findViewById(R.id.stunameApp);
            stuIdApp = (TextView) findViewById(R.id.stuidApp);
            dateApp = (TextView) findViewById(R.id.dateApp);
            reasonApp = (TextView) findViewById(R.id.reasonApp);
            classApp = (TextView) findViewById(R.id.classApp);
            statusApp = (TextView) findViewById(R.id.statusApp);
            numdays = (TextView) findViewById(R.id.numdays);
            fromdate = (TextView) findViewById(R.id.fromdate);
            todate = (TextView) findViewById(R.id.todate);

            submit = (Button) findViewById(R.id.button_cha);
            spinnersess = (Spinner) findViewById(R.id.spinnersession);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.appoint_approve, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersess.setAdapter(adapter);
            // This keeps only the item selected when the screen opens; the status actually sent is
            // read again from the spinner in getParams.
            request = spinnersess.getSelectedItem().toString();

            stunameApp.setText(studentNameString);
            stuIdApp.setText("Student ID:" + studentidString);
            dateApp.setText("Applied Date:" + dateString);
            reasonApp.setText("Reason:" + reasonString);
            classApp.setText("Class & Section:" + classString);
            statusApp.setText("Previous Status:" + statusString);
            numdays.setText("Number of Days:" +numdaysString);
            fromdate.setText("From Date:" +fromdateString);
            todate.setText("To Date:" + todateString);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadDetails();
                }
            });
        }
    }

    private void uploadDetails() {
        try {
            // The last false makes the dialog non-cancellable, so it stays until one of the two
            // listeners dismisses it and blocks a second submit meanwhile.
            final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schoolportal.example/api" +
                    "/leaveAppTeacher.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("quer", response);
                            loading.dismiss();
                            // The queue held only this one request, so it is stopped once the
                            // answer arrives.
                            requestQueue.stop();
                            Toast.makeText(ViewIndividualLeaveReq.this, "Uploaded", Toast.LENGTH_LONG).show();
                            // The next screen is started without finishing this one, so this
                            // screen stays on the back stack behind it.
                            Intent intent = new Intent(ViewIndividualLeaveReq.this, LeaveRequestTeacher.class);
                            startActivity(intent);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the dialog is closed and the admin told nothing was saved.
                            loading.dismiss();
                            requestQueue.stop();
                            Toast.makeText(ViewIndividualLeaveReq.this, "Not Uploaded, please try again", Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the body, so the spinner is read at
                    // send time; Hashtable rejects null values, so a missing "id" extra makes the
                    // put throw.
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("id", studentidString);
                    params.put("status", spinnersess.getSelectedItem().toString());
                    return params;
                }
            };
            // Each submit builds a new request queue, stopped once its answer arrives.
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
