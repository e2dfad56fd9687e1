/*
 * Shows one school's fee report for a year: a list with one row per class and three overall
 * totals. onCreate reads the school code, name and year from the launching intent, builds the
 * report URL and starts GettingFeeReport. The task fetches the reply off the UI thread, and
 * readRows fills four parallel lists and the total fields of the activity. onPostExecute then
 * binds those lists to MyAdapterForFeeReport and the totals to their TextViews. If loading or
 * binding fails, a blocking dialog is shown instead.
 */
package com.draviren.school.bgsschool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class nextFeeReport extends AppCompatActivity {
    /**
     * The school code and year come from the intent and form urls. jsonString keeps the raw reply
     * text of the last request.
     */
    String schoolCodeString,schoolNameString,urls,yearString,jsonString;
    /**
     * Per-row scratch values that readRows overwrites on each row. The three total fields keep
     * whatever the last row held.
     */
    String jsonClass,jsonTotal,jsonColl,jsonPend,jsonTotOvr,jsonTotCol,jsonTotPend;
    /**
     * These four lists run in parallel: index i in each describes the same class row. readRows
     * fills them on the background thread, and the adapter reads them on the UI thread only after
     * the task has finished.
     */
    ArrayList<String> classList=new ArrayList<String>();
    ArrayList<String> totalList=new ArrayList<String>();
    ArrayList<String> colList=new ArrayList<String>();
    ArrayList<String> pendList=new ArrayList<String>();
    TextView totOv,totCol,totPend;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_fee_report);
        // Without extras no view is looked up and no request starts, so the screen keeps its
        // initial layout.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            schoolCodeString = extras.getString("SCHOOLCODE");
            schoolNameString = extras.getString("SCHOOLNAME");
            yearString=extras.getString("YEAR");
            totOv=(TextView)findViewById(R.id.totOv);
            totCol=(TextView)findViewById(R.id.totCol);
            totPend=(TextView)findViewById(R.id.totPen);
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);
            // The values are appended as they are. For example, code 12 and year 2019 give a URL
            // ending in "?school_code=12&year=2019".
            urls = "https://school-reports.example/app/gettingFeeReportApp.php?school_code="
                    + schoolCodeString + "&year=" + yearString;
            Log.d("urls",urls);
            // The lists are only ever appended to, so running this task a second time on the same
            // activity would list every row twice.
            new GettingFeeReport().execute();
        }
    }
    /**
     * Fetches and parses the report in doInBackground, then binds it in onPostExecute on the UI
     * thread. The two steps share data only through the activity's fields and the loaded flag.
     */
    class GettingFeeReport extends AsyncTask<Void,Void,Void> {
        // Set once the report is read; a failed request shows the alert instead of an empty list.
        boolean loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // The request is a POST that has no body. All parameters travel in the query string of
            // urls.
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                HttpPost httpRequest = new HttpPost(urls);
                httpRequest.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpRequest);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // readLine drops line terminators, so each line gets "\n" back. The JSON text
                    // parses the same either way.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();

                    // The reply must be an object with a "FeeReport" array. Anything else throws
                    // JSONException, which is printed, and the alert shows.
                    JSONObject json = new JSONObject(jsonString);

                    JSONArray feeReport = json.getJSONArray("FeeReport");
                    // readRows catches its own JSONException, so a malformed row still lets loaded
                    // become true. The rows read before that row are kept.
                    readRows(feeReport);
                    loaded = true;
                    return null;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This finally block also runs after the return inside the try. The connection
                    // manager is therefore shut down on success and on failure.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both paths return null; onPostExecute tells success from failure by loaded.
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Throwing here sends the not-loaded case into the same catch block as errors from
                // binding views, so both show one dialog.
                if (!loaded) throw new IOException("The fee report was not loaded");
                // The three totals come from the last array element. With an empty array they are
                // still null.
                totOv.setText(jsonTotOvr);
                totCol.setText(jsonTotCol);
                totPend.setText(jsonTotPend);
            // The class names become the adapter's items. The totals, collected and pending lists
            // are passed along for the other three columns.
            MyAdapterForFeeReport myAdapterForFeeReport=new MyAdapterForFeeReport(nextFeeReport.this,classList,totalList
            ,colList,pendList);
            final ListView listViewTemp = (ListView) findViewById(R.id.list);
            listViewTemp.setAdapter(myAdapterForFeeReport);
            // The progress bar is hidden only on this success path. On failure it stays visible
            // behind the dialog.
            findViewById(R.id.progressBar1).setVisibility(View.GONE);

            listViewTemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                }
            });} catch (Exception ex){
                // This dialog appears when the request failed or binding the views threw. It cannot
                // be cancelled, so EXIT is the only way out.
                new AlertDialog.Builder(nextFeeReport.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Takes the user to the home screen in a new, cleared task. This
                                // handler does not finish the activity itself.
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
         * Reads seven string fields from each element in array order. getString throws if a key is
         * missing, and the catch below then ends the loop: earlier rows stay in the lists and
         * later rows are dropped. Every row must carry all seven keys, even though only the last
         * row's totals are ever shown.
         */
        protected void readRows(JSONArray feereport) {
            String[] tags = new String[]{"class", "Total",
                    "Collected","Pending","TotalOv","TotalCollec","TotalPending"};
            try {
                // For example, a three-element array leaves each list with three entries, and the
                // totals come from element 2.
                for(int i = 0; i < feereport.length(); ++i) {

                    JSONObject traObj = feereport.getJSONObject(i);
                    jsonClass = traObj.getString(tags[0]);
                    jsonTotal = traObj.getString(tags[1]);
                    jsonColl=traObj.getString(tags[2]);
                    jsonPend=traObj.getString(tags[3]);
                    jsonTotOvr=traObj.getString(tags[4]);
                    jsonTotCol=traObj.getString(tags[5]);
                    jsonTotPend=traObj.getString(tags[6]);

                    classList.add(jsonClass);
                    totalList.add(jsonTotal);
                    colList.add(jsonColl);
                    pendList.add(jsonPend);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows one class per row. The class name is the ArrayAdapter item, and the other three
     * columns are looked up by the same position in the lists passed in.
     */
    public class MyAdapterForFeeReport extends ArrayAdapter<String> {
        ArrayList<String> totalList=new ArrayList<String>();
        ArrayList<String> colList=new ArrayList<String>();
        ArrayList<String> pendList=new ArrayList<String>();

        /**
         * Stores references to the caller's lists, replacing the empty lists the fields start
         * with, so the adapter sees the activity's lists.
         */
        public MyAdapterForFeeReport(Context context, ArrayList<String> list,ArrayList<String> total
                ,ArrayList<String> coll,ArrayList<String> pend) {
            super(context, R.layout.custom_fee_report, list);
            totalList=total;
            colList=coll;
            pendList=pend;

        }
        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call inflates a fresh row view.
                View CustomView = LayoutInflater.from(getContext()).inflate(R.layout.custom_fee_report, parent, false);
                final String name = getItem(position);
            TextView names = (TextView) CustomView.findViewById(R.id.name);
            TextView tot = (TextView) CustomView.findViewById(R.id.date);
            TextView col = (TextView) CustomView.findViewById(R.id.msg);
            TextView pend = (TextView) CustomView.findViewById(R.id.status);

                // Only the background differs between the branches. Position 0 shows "1.   " plus
                // the name on #dedede, and position 1 shows "2.   " on #f3fbfb.
                if(position%2==1){
                    CustomView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                names.setText(position + 1 + ".   "+name);
                // get(position) needs each column list to be at least as long as the item list.
                // readRows appends to all four together, so their sizes match.
                tot.setText(totalList.get(position));
                col.setText(colList.get(position));
                pend.setText(pendList.get(position));
                }
                else {
                    CustomView.setBackgroundColor(Color.parseColor("#dedede"));
                    names.setText(position + 1 + ".   "+name);
                    tot.setText(totalList.get(position));
                    col.setText(colList.get(position));
                    pend.setText(pendList.get(position));

                }

            return CustomView;

        }
    }
    }
