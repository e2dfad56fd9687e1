/*
 * Loads the exam types for the student's class and shows them as a clickable list that opens the
 * timetable for the chosen exam. onCreate reads the school, class, section and endpoint from
 * default shared preferences, then starts GettingExamTypes. Its background step posts to the
 * endpoint with the class as a query parameter and fills the two list fields through readRows.
 * onPostExecute then binds those lists to the list view on the UI thread, and a tap passes the
 * picked exam type and the stored values on as intent extras.
 */
package com.draviren.school.bgsschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class ExamTimeTableMenu extends AppCompatActivity {

    /**
     * Distinct exam types in first-seen order. It is filled on the background thread and read only
     * in onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    ArrayList<String> examTypeArrayList = new ArrayList<String>();
    /**
     * Holds one date per row received, with duplicates kept, so it can hold more entries than
     * examTypeArrayList.
     */
    ArrayList<String> fromdate= new ArrayList<String>();
    String jsonString,jsonExamType,jsonDateFrom;

    LinearLayout layout1;

    String urls,jsonClass,jsonSchoolName,jsonExamTimeUrl;

    SharedPreferences prefs;

    String examTypePicked,schoolCodeString,schoolNameString,studentClassString,
            studentSectionString;

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_time_table_menu);

        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Each lookup falls back to its own key name, so a missing preference yields that literal
        // text rather than null. For example, with no stored class the request asks for
        // className=jsonClass.
        schoolCodeString=prefs.getString("school_code","school_code");
        schoolNameString=prefs.getString("SCHOOLNAME","SCHOOLNAME");
        studentClassString=prefs.getString("jsonClass","jsonClass");
        studentSectionString=prefs.getString("jsonSection","jsonSection");
        jsonExamTimeUrl=prefs.getString("jsonExamTimeUrl","jsonExamTimeUrl");

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        layout1 = (LinearLayout) findViewById(R.id.layoutRelate);
        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getSupportActionBar().setTitle(schoolNameString);

        // Started last, after every field the task reads has been set.
        new GettingExamTypes().execute();
    }
    class GettingExamTypes extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // Example: endpoint E and class "10 A+" give E?className=10 A+, which the two
                // replacements turn into E?className=10%20A%2B. This way the space and the plus
                // reach the server literally, and the plus is not read as a space.
                urls=jsonExamTimeUrl+"?className="+studentClassString;

                urls = urls.replace(" ","%20");
                urls = urls.replace("+","%2B");
                Log.d("urls",urls);

                // A new client is made for each run, and the finally block below shuts its
                // connection manager down whether the request succeeds or throws.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);

                //we set the content type header to JSON
                httpPost.setHeader("Content-type", "application/json");

                try {
                    //we create a new HttpResponse and use our HttpClient to execute the httpPost we created above
                    HttpResponse response = httpClient.execute(httpPost);
                    //we receive the content from the server
                    HttpEntity entity = response.getEntity();
                    //we read the JSON content and convert it to a string
                    InputStream in=entity.getContent();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(in,"UTF-8"),8);//conversion of json to a string//
                    StringBuilder str=new StringBuilder();
                    String line=null;
                    while((line=reader.readLine())!=null)
                    {str.append(line+"\n");}
                    jsonString=str.toString();
                    JSONObject joj=new JSONObject(jsonString);
                    // Throws JSONException when the top-level object lacks studentExamTimeTable.
                    // Then nothing is added and the list later shows its empty view.
                    JSONArray jsonArray = joj.getJSONArray("studentExamTimeTable");
                    readRows(jsonArray);
                }
                catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            catch (Exception e)
            { e.printStackTrace();}

            return null;
        }





        @Override
        protected void onPostExecute(Void result) {
            try {
                // Network or parse failures in the background step do not reach this catch. They
                // leave the lists empty, so the empty view set below appears instead of the alert.
                MyAdapterForExamType adapter = new MyAdapterForExamType(ExamTimeTableMenu.this, examTypeArrayList,fromdate);
                final ListView listView = (ListView) findViewById(R.id.grid_view_image_text);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                listView.setAdapter(adapter);
                listView.setEmptyView(findViewById(R.id.emptyElement));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Whatever the adapter returns for this position is turned into text, and
                        // that text is sent on as the picked exam type.
                        examTypePicked = String.valueOf(parent.getItemAtPosition(position));

                        Intent intent = new Intent(ExamTimeTableMenu.this, ViewExamTimeTable.class);
                        intent.putExtra("school_code",schoolCodeString);
                        intent.putExtra("school_name",schoolNameString);
                        intent.putExtra("class",studentClassString);
                        intent.putExtra("section",studentSectionString);
                        intent.putExtra("SELECTEDEXAMMARKS",examTypePicked);
                        intent.putExtra("url",jsonExamTimeUrl);
                        startActivity(intent);
                    }
                });

            }
            catch (Exception e)
            {
                // Reached only if building or binding the list throws. The dialog cannot be
                // cancelled, so EXIT is its only way out.
                AlertDialog alertDialog =new AlertDialog.Builder(ExamTimeTableMenu.this).setTitle("Alert!!").setMessage("Please check  the  Internet connection").setCancelable(false).setPositiveButton(" EXIT ", new DialogInterface.OnClickListener()
                {public void onClick(DialogInterface dialog, int which)
                {
                    // Opens the home screen in a new task, then finishes this activity and ends
                    // the process with System.exit(0).
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                    ExamTimeTableMenu.this.finish();
                    System.exit(0);
                }}).create();
                alertDialog.show();
                e.printStackTrace();
            }


        }
        /**
         * Reads type and date from each row. A row without either key throws, which ends the loop,
         * and the rows read before it stay in the lists. Example: rows (Mid, d1), (Mid, d2),
         * (Final, d3) give types [Mid, Final] and dates [d1, d2, d3].
         */
        protected void readRows(JSONArray resultArray) {
            String[] item = new String[]
                    {       "type","date"    };

            try {
                for(int i=0; i< resultArray.length(); i++){
                    JSONObject row = resultArray.getJSONObject(i);
                    jsonExamType=row.getString(item[0]);
                    jsonDateFrom=row.getString(item[1]);

                    fromdate.add(jsonDateFrom);

                    if(!examTypeArrayList.contains(jsonExamType))
                    {
                        examTypeArrayList.add(jsonExamType);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
