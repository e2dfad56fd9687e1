package com.draviren.school.bgsschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a fee head from the spinner and a date, then opens dayWiseHead with both plus
 * the school code and name.
 */
public class FeeRepAdmin extends AppCompatActivity implements AdapterView.OnItemSelectedListener,Datepickerdob.OnDateChangeListenerInterface {

    TextView textViewName;
    TextView startDate;
    Button submit;
    private Spinner spinner;
    private ArrayList<String> feeHeads;
    private JSONArray result;
    SharedPreferences prefs;
    String schoolCodeString, schoolNameString;
    RequestQueue requestQueue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_rep_admin);

        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Missing preferences fall back to the key name itself, not null.
        schoolCodeString=prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString=prefs.getString("SCHOOLNAME","SCHOOLNAME");

        submit=(Button)findViewById(R.id.button_cha);
        spinner = (Spinner) findViewById(R.id.spinner);
        feeHeads = new ArrayList<String>();

        //Setting listeners to spinner
        spinner.setOnItemSelectedListener(this);

        //Initializing textview
        textViewName = (TextView) findViewById(R.id.textViewName);
        startDate=(TextView)findViewById(R.id.startdates);
        // The request is asynchronous, so the spinner stays empty until the response arrives and
        // is parsed.
        getData();
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Datepickerdob date = new Datepickerdob();
                date.show(getSupportFragmentManager(), "datePicker");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FeeRepAdmin.this,dayWiseHead.class);
                intent.putExtra("SCHOOLCODE",schoolCodeString);
                intent.putExtra("SCHOOLNAME",schoolNameString);
                // If no date was picked, this sends whatever text the view started with.
                intent.putExtra("DATE",startDate.getText().toString());
                intent.putExtra("HEAD", textViewName.getText().toString());
                startActivity(intent);
            }


        });
    }

    @Override
    public void onDateChangeListenerr(String dates) {
        startDate.setText(dates);
    }

    //This method will get the fee heads from the web api
    private void getData(){
        try {
            // The school code is appended to the query as it is, with no encoding.
            StringRequest stringRequest = new StringRequest("https://school-server.example/app/feeHead.php?school_code=" + schoolCodeString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            requestQueue.stop();
                            try {
                                JSONObject j = new JSONObject(response);

                                //Storing the Array of JSON String to our JSON Array
                                result = j.getJSONArray("classSection");

                                //Calling method getFeeHeads to get the fee heads from the JSON Array
                                getFeeHeads(result);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Errors are ignored, so a failed request just leaves the spinner empty.
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                }
            });
        // The queue is stopped once the heads or an error arrive.
        requestQueue = Volley.newRequestQueue(FeeRepAdmin.this);
        requestQueue.add(stringRequest);
        }
        catch (Exception e)
        { e.printStackTrace();}


    }

    //This method will parse json data
    private void getFeeHeads(JSONArray j) throws JSONException {
        //Traversing through all the items in the json array
        for(int i=0;i<j.length();i++){
            //Getting json object
            JSONObject json = j.getJSONObject(i);

            //Adding the fee head to array list
            feeHeads.add(json.getString("fee_h"));
        }

        //Setting adapter to show the items in the spinner
        spinner.setAdapter(new ArrayAdapter<String>(FeeRepAdmin.this, android.R.layout.simple_spinner_dropdown_item, feeHeads));
    }

    //Method to get the fee head of a particular position
    private String getName(int position) throws JSONException {
        //Getting object of given index
        JSONObject json = result.getJSONObject(position);

        //Fetching name from that object
        return json.getString("fee_h");
    }

      //Overriding onItemSelected ->
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Setting the values to textviews for a selected item
        try {
            // The spinner position is used directly as an index into result. This relies on the
            // one-to-one order set up in getFeeHeads.
            textViewName.setText(getName(position));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Overriding onnothing selected ->
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clears the head so no stale value is sent when nothing is selected.
        textViewName.setText("");

    }
}
