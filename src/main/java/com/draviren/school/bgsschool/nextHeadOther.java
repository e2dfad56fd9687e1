/*
 * Lists one year's entries for a single fee head of a school and lets the user pull down to
 * reload. onCreate reads the school, year and head from the intent, builds an encoded URL with
 * reportUrl and starts GettingHeadReport. The task downloads and parses the reply off the UI
 * thread, and readRows appends each entry to four parallel lists. onPostExecute stops the refresh
 * spinner, binds the lists to MyAdapterForHeadReport, or shows a blocking dialog if loading or
 * binding failed. A refresh restarts the whole activity rather than re-running the task.
 */
package com.draviren.school.bgsschool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the swipe layout's refresh listener, so onRefresh below handles
 * pull-to-refresh.
 */
public class nextHeadOther extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    String schoolCodeString, sectionString, classString,
            schoolNameString, yearString,urls,jsonString,headString;
    /**
     * nameList, totalList, paidList and balanceList are parallel: index i in each belongs to the
     * same entry. readRows fills them, and the adapter reads them after the task ends.
     */
    ArrayList<String> nameList=new ArrayList<String>();
    ArrayList<String> totalList=new ArrayList<String>();
    ArrayList<String> paidList=new ArrayList<String>();
    ArrayList<String> balanceList=new ArrayList<String>();
    ArrayList<String> headList=new ArrayList<String>();
    ArrayList<String> dateList=new ArrayList<String>();
    String jsonName,jsonTotal,jsonPaid,jsonBalance,jsonHead,jsonDate;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Toolbar toolbar;
    WebView web;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_head_other);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The swipe layout, toolbar and request are all set up only when extras exist. Without
            // extras the activity shows its bare layout and loads nothing.
            mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            mSwipeRefreshLayout.setOnRefreshListener(nextHeadOther.this);

            schoolCodeString = extras.getString("SCHOOLCODE");
            schoolNameString = extras.getString("SCHOOLNAME");
            // The year and head are read under lower-case keys, unlike the two school keys above,
            // so callers must use exactly "year" and "head".
            yearString=extras.getString("year");
            headString=extras.getString("head");
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            // reportUrl encodes the values: head "Bus Fee" is sent as "Bus%20Fee".
            urls=reportUrl();
            Log.d("urls",urls);

            // Started once per activity instance. Because a refresh builds a new instance, the
            // lists always begin empty for each request.
            new GettingHeadReport().execute();
            }


    }

    /**
     * The report this screen lists: a year's entries for the head. dayWiseHead lists a day's.
     */
    String reportUrl() {
        return "https://school-reports.example/app/gettingOtherHeadReport.php?school_code="
                +Uri.encode(schoolCodeString)+"&year="+Uri.encode(yearString)+"&head="+Uri.encode(headString);
    }

    @Override
    public void onRefresh() {
        // Relaunches the activity with the same intent and extras and finishes this one. The new
        // instance builds the URL again and refetches from scratch.
        Intent intent=getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Fetches the head report in doInBackground and binds it in onPostExecute on the UI thread.
     * The loaded flag is the only success signal passed between them.
     */
    class GettingHeadReport extends AsyncTask<Void,Void,Void> {
        // Set once the report is read; a failed request shows the alert instead of an empty list.
        boolean loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                // A POST with no body; school, year and head travel in the encoded query string.
                HttpPost httpRequest = new HttpPost(urls);
                httpRequest.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpRequest);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();

                    JSONObject json = new JSONObject(jsonString);

                    // The reply must be an object with a "ClassReportFee" array. Otherwise
                    // getJSONArray or the JSONObject constructor throws JSONException, and loaded
                    // stays false.
                    JSONArray headReport = json.getJSONArray("ClassReportFee");
                    // readRows swallows its own JSONException, so loaded still becomes true with
                    // whatever rows were read before the bad one.
                    readRows(headReport);
                    // Both paths return null; onPostExecute tells success from failure by loaded.
                    loaded = true;
                    return null;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This also runs after the return inside the try, so the connection manager is
                    // shut down on both outcomes.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                // Catches runtime exceptions as well, so the task never crashes; the failure shows
                // up only as loaded being false.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                    // The spinner is stopped before the success check, so it stops whether the
                    // report loaded or the dialog is about to appear.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (!loaded) throw new IOException("The head report was not loaded");

                //set the values to listview using cusomised listview
                MyAdapterForHeadReport myAdapterForHeadReport = new MyAdapterForHeadReport(nextHeadOther.this
                        , nameList, totalList,paidList,balanceList);
                final ListView listViewTemp = (ListView) findViewById(R.id.theListView);
                listViewTemp.setAdapter(myAdapterForHeadReport);
                // The loading indicator is removed only on success; on failure it stays under the
                // dialog.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                listViewTemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    }
                });
            } catch (Exception ex){
                // The dialog appears when the request failed or binding the views threw. EXIT is the
                // only way out.
                new AlertDialog.Builder(nextHeadOther.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the home screen in a new, cleared task; the activity is
                                // not finished here.
                                Intent i=new Intent(Intent.ACTION_MAIN) ;
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);

                            }
                        }).create().show();
                ex.printStackTrace();
            }
        }
        /**
         * Each row needs all four keys. The i-th tag fills the i-th list, so a row's four strings
         * land at the same index in nameList, totalList, paidList and balanceList. A missing key
         * throws, ends the loop and keeps earlier rows; for example, a failure at element 3 leaves
         * three entries in each list.
         */
        protected void readRows(JSONArray reportFee) {
            String[] tags = new String[]{"name", "Class",
                    "Date","Total"};

            try {
                for(int i = 0; i < reportFee.length(); ++i) {

                    JSONObject traObj = reportFee.getJSONObject(i);
                    jsonName = traObj.getString(tags[0]);
                    jsonTotal = traObj.getString(tags[1]);
                    jsonPaid=traObj.getString(tags[2]);
                    jsonBalance = traObj.getString(tags[3]);



                    nameList.add(jsonName);
                    totalList.add(jsonTotal);
                    paidList.add(jsonPaid);
                    balanceList.add(jsonBalance);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Shows one entry per row, with the name as the ArrayAdapter item and three more columns taken
     * from the lists at the same position.
     */
    public class MyAdapterForHeadReport extends ArrayAdapter<String> {
        ArrayList<String> totalList;
        ArrayList<String> paidList;
        ArrayList<String> balanceList;

        /**
         * Keeps references to the activity's lists, so the adapter shows exactly what readRows
         * appended.
         */
        public MyAdapterForHeadReport(Context context, ArrayList<String> list,ArrayList<String> total,
                                     ArrayList<String> paid,ArrayList<String> balance) {
            super(context, R.layout.custom_fee_report, list);

            totalList=total;
            paidList=paid;
            balanceList=balance;


        }
        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call inflates a new row from custom_fee_report.
            View CustomView = LayoutInflater.from(getContext()).inflate(R.layout.custom_fee_report, parent, false);
            final String name = getItem(position);
            TextView names = (TextView) CustomView.findViewById(R.id.name);
            TextView total = (TextView) CustomView.findViewById(R.id.date);
            TextView paid = (TextView) CustomView.findViewById(R.id.msg);
            TextView bal = (TextView) CustomView.findViewById(R.id.status);

            // The branches differ only in background colour. Position 0 shows "1.   " plus the
            // name on #dedede, and position 3 shows "4.   " on #f3fbfb.
            if(position%2==1){
                CustomView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                names.setText(position + 1 + ".   "+name);
                // Requires the three column lists to be at least as long as nameList. readRows
                // appends to all four per row, so their sizes stay equal.
                total.setText(totalList.get(position));
                paid.setText(paidList.get(position));
                bal.setText(balanceList.get(position));
            }
            else {
                CustomView.setBackgroundColor(Color.parseColor("#dedede"));
                names.setText(position + 1 + ".   "+name);
                total.setText(totalList.get(position));
                paid.setText(paidList.get(position));
                bal.setText(balanceList.get(position));

            }
            return CustomView;

        }
    }

}
