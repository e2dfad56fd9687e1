/*
 * Shows a dialog that lists the students linked to the stored mobile number and school code, and
 * saves the school's settings and page URLs into shared preferences. onCreate checks the
 * connection first. When online, it reads the saved identity, builds a dialog that cannot be
 * cancelled, and starts two background tasks. GettingStudentList fills five parallel lists that
 * the adapter and the item click read by position. getSchoolNameForAll writes one school row's
 * settings into preferences for later screens. Picking a student opens NextPage with that
 * student's id, class and section. With no connection, only an alert is shown, offering the
 * settings screen or exit.
 */
package com.draviren.school.bgsschool;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoard extends AppCompatActivity {

    /**
     * These five lists run in parallel: index i in each belongs to the same student row.
     * GettingStudentList.readRows appends to all five together, so they stay the same length. The
     * item click relies on this when it indexes them by list position.
     */
    ArrayList<String> imageList = new ArrayList<String>();
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> stu_id = new ArrayList<String>();
    ArrayList<String> classs_arr = new ArrayList<String>();
    ArrayList<String> section_arr = new ArrayList<String>();
    TextView goback;
    ListView listView;
    /**
     * The json* URL fields are filled from the school response in getSchoolNameForAll.readRows and
     * are then written to preferences.
     */
    String urls,school_code,jsonSchoolName,mobile,jsonSchoolCode,jsonLoginPageUrl,jsonParentLoginPage,jsonStudentProfile,jsonAttendaceUrl,jsonAssignmentUrl,jsonCircularUrl,jsonNotesUrl,jsonDailayUrl,jsonGalleryUrl,jsonExamTimeUrl;
    ProgressBar progressBar;
    /**
     * The student fields hold the row currently being read in GettingStudentList.readRows.
     * father_name is read in onCreate and written back with the school settings.
     */
    String jsonString,app_exam,leaverequest,leaveall,appointmentreq,assignmentImg,appointmentall,stu,jsonStudentId,jsonStudentName,jsonStudentImage,father_name,jsonClass,jsonSection,exammarks;
    AlertDialog.Builder builder;
    private SharedPreferences prefs;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When offline, no content view is set and neither task starts, so the activity consists
        // only of the alert from buildDialog.
        if(!isConnected(DashBoard.this)) buildDialog(DashBoard.this);
        else {
            setContentView(R.layout.activity_dash_board);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Missing keys fall back to the literal words "mobile" and "school_code", so the
            // request URL never contains null.
            mobile = prefs.getString("mobile", "mobile");
            school_code = prefs.getString("school_code", "school_code");
            // This can be null if no guardian name was saved; it is later stored as is by the
            // school task.
            father_name = prefs.getString("g_fname", null);
            dialog = new Dialog(DashBoard.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_student);
            // The dialog cannot be cancelled, so the key listener below is the only way the back
            // key is handled while it is shown.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Prevent dialog close on back press button
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back sends the user to the home screen and asks the system to end the
                        // package's background processes.
                        KillApplication("com.draviren.school.bgsschool");
                    }
                    // Returning true consumes every key event, not only back, so no key reaches
                    // the dialog's default handling.
                    return true;
                }
            });


            // mobile and school_code are concatenated into the query unencoded, so any reserved
            // characters in them pass straight into the URL.
            urls = "https://school-portal.example/apptest/app_testingRegisterjson.php?phoneNum="+mobile+"&school_code="+school_code;

            Log.d("LLLLLLLLLLLL",urls);
            // The list and spinner live in the dialog's layout, not the activity's. They can be
            // looked up only after dialog.setContentView, and they must be set before
            // GettingStudentList runs its onPostExecute.
            listView = (ListView) dialog.findViewById(R.id.listy);
            progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar_cyclic);
            // urls, listView, progressBar and dialog are all read by this task, so they are
            // assigned before execute is called.
            new GettingStudentList().execute();
            new getSchoolNameForAll().execute();

            dialog.show();
        }
    }

    /**
     * Returns true only when an active network exists, is connected or connecting, and the Wi-Fi
     * or mobile network also reports connected or connecting. An active network of any other type
     * on its own yields false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {
                android.net.NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                android.net.NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobile != null && mobile.isConnectedOrConnecting() ) || (wifi != null && wifi.isConnectedOrConnecting()))

                    return true;
                else return false;
            } else return false;
        } else
            return false;
    }

    /**
     * Builds and shows an alert that cannot be cancelled, stores the builder in the field, and
     * returns it. Any exception is only printed.
     */
    public AlertDialog.Builder buildDialog(Context c) {
        try {
            builder = new AlertDialog.Builder(c);
            builder.setMessage("Would you like to enable it?").setTitle("No Internet Connection");

            builder.setPositiveButton(" Enable Internet ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    // NEW_TASK lets the settings screen start even when c is not an activity
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(intent);
                }
            });

            builder.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {


                    // Cancel restarts SplashMain in a cleared task, then moves to the home screen,
                    // finishes this activity, and ends the process. System.exit(0) runs after the
                    // start requests have been made.
                    Intent dialogIntent = new Intent(DashBoard.this, SplashMain.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(dialogIntent);
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(a);
                    finish();
                    System.exit(0);


                }
            });

            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * The home intent goes first, so the app is in the background when killBackgroundProcesses
     * runs. That call affects only background processes and needs the KILL_BACKGROUND_PROCESSES
     * permission.
     */
    public void KillApplication(String packageName) {

        ActivityManager amgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
        amgr.killBackgroundProcesses(packageName);

    }
    /**
     * Fetches the school's configuration and stores it in shared preferences. Nothing on screen
     * depends on this result, so onPostExecute is empty.
     */
    class getSchoolNameForAll extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... unused) {

            try {

                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The school code is wrapped in literal single quotes inside the query string.
                HttpPost httpPost = new HttpPost("https://school-portal.example/apptest/json_code.php?schoolCode=" + "'" + school_code + "'");
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    // The 8-character buffer only sets the reader's chunk size; the full body is
                    // still read line by line.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Each line gets its newline back, which JSON parsing ignores.
                        stringBuilder.append(line + "\n");
                    }

                    jsonString = stringBuilder.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Read the value from the JSONObject
                    JSONArray jsonArray = jsonObject.getJSONArray("school");
                    // If the request or parsing fails, nothing is written to preferences and no
                    // error reaches the user.
                    readRows(jsonArray);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down in finally releases the connection whether parsing succeeded
                    // or threw.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads each row's values by index into items_arr, so the index used for each field must
         * match the key order listed here.
         */
        protected void readRows(JSONArray jsonArray) {
            String[] items_arr = {
                    "scode",
                    "sname",
                    "loginurl",
                    "id",
                    "loginPageUrl",
                    "studentProfileUrl",
                    "studentattendaceurl",
                    "assigmentPageUrl",
                    "circulars",
                    "notesbyteacher",
                    "dailytimetable",
                    "gallery",
                    "examtimetable",
                    "exammarks",
                    "app_exam",
                    "leaverequest",
                    "leaveall",
                    "appointmentreq",
                    "appointmentall",
                    "assignmentImg"
            };

            try {
                // Each row overwrites the fields and commits, so with several rows the last one
                // wins. An empty array leaves preferences unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject schoolObject = jsonArray.getJSONObject(i);

                    // getString throws JSONException on a missing key, which ends the loop. Rows
                    // already committed stay stored, but the failing row is not saved.
                    jsonSchoolName = schoolObject.getString(items_arr[1]);
                    jsonSchoolCode = schoolObject.getString(items_arr[0]);


                    jsonLoginPageUrl = schoolObject.getString(items_arr[2]);
                    jsonParentLoginPage = schoolObject.getString(items_arr[4]);
                    jsonStudentProfile = schoolObject.getString(items_arr[5]);
                    jsonAttendaceUrl = schoolObject.getString(items_arr[6]);
                    jsonAssignmentUrl = schoolObject.getString(items_arr[7]);
                    jsonCircularUrl = schoolObject.getString(items_arr[8]);
                    jsonNotesUrl = schoolObject.getString(items_arr[9]);
                    jsonDailayUrl = schoolObject.getString(items_arr[10]);
                    jsonGalleryUrl = schoolObject.getString(items_arr[11]);

                    jsonExamTimeUrl = schoolObject.getString(items_arr[12]);
                    exammarks = schoolObject.getString(items_arr[13]);
                    app_exam = schoolObject.getString(items_arr[14]);
                    leaverequest = schoolObject.getString(items_arr[15]);
                    leaveall = schoolObject.getString(items_arr[16]);
                    appointmentreq = schoolObject.getString(items_arr[17]);
                    appointmentall = schoolObject.getString(items_arr[18]);
                    assignmentImg = schoolObject.getString(items_arr[19]);

                    prefs = PreferenceManager.getDefaultSharedPreferences(DashBoard.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    // "idd" is set to "1" and the identity values from onCreate are saved again
                    // alongside the school settings.
                    editor.putString("idd", "1");
                    editor.putString("g_fname", father_name);
                    editor.putString("mobile", mobile);
                    editor.putString("school_code", school_code);
                    editor.putString("jsonSchoolCode", jsonSchoolCode);
                    editor.putString("SCHOOLNAME", jsonSchoolName);
                    editor.putString("jsonLoginPageUrl", jsonLoginPageUrl);
                    editor.putString("jsonParentLoginPage", jsonParentLoginPage);
                    editor.putString("jsonStudentProfile", jsonStudentProfile);
                    editor.putString("jsonAttendaceUrl", jsonAttendaceUrl);
                    editor.putString("jsonAssignmentUrl", jsonAssignmentUrl);
                    editor.putString("jsonCircularUrl", jsonCircularUrl);
                    editor.putString("jsonNotesUrl", jsonNotesUrl);
                    editor.putString("jsonDailayUrl", jsonDailayUrl);
                    editor.putString("jsonGalleryUrl", jsonGalleryUrl);
                    editor.putString("jsonExamTimeUrl", jsonExamTimeUrl);
                    editor.putString("exammarks", exammarks);
                    editor.putString("app_exam", app_exam);
                    editor.putString("leaverequest", leaverequest);
                    editor.putString("leaveall", leaveall);
                    editor.putString("appointmentreq", appointmentreq);
                    editor.putString("appointmentall", appointmentall);
                    editor.putString("assignmentImg", assignmentImg);

                    // commit writes synchronously, which is acceptable here because readRows runs
                    // on the background thread.
                    editor.commit();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(Void unused) {


        }
    }

    class GettingStudentList extends AsyncTask<Void, Void, Void> {
        // Set once the list is read; a failed request shows the alert, not the empty view.
        boolean loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        /**
         * loaded becomes true only after readRows returns. readRows catches its own JSONException,
         * so a partly read list still counts as loaded.
         */
        protected Void doInBackground(Void... unused) {

            try {

                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    jsonString = stringBuilder.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Read the value from the JSONObject
                    JSONArray jsonArray = jsonObject.getJSONArray("studentId");
                    // Reads the "studentId" array. If that key is missing, getJSONArray throws,
                    // loaded stays false, and the exit alert appears.
                    readRows(jsonArray);
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread once the request finishes, and either fills the list or shows the
         * exit alert.
         */
        protected void onPostExecute(Void unused) {
            try {


                // The spinner is hidden before the check so it disappears in both outcomes.
                progressBar.setVisibility(View.GONE);
                // Throwing here sends a failed load into the catch block, so the user sees the
                // alert instead of an empty list.
                if (!loaded) throw new IOException("The children were not loaded");

                final AdapterLogin mAdapter;
                // The adapter receives images, names, classes and sections. The ids are kept apart
                // and used only by the item click.
                mAdapter = new AdapterLogin(DashBoard.this, imageList, nameList, classs_arr, section_arr);
                listView.setAdapter(mAdapter);

                View view = dialog.findViewById(R.id.emptyElement);
                // View.findViewById returns the view itself when its id matches, so view and
                // editText are the same element.
                TextView editText = (TextView) view.findViewById(R.id.emptyElement);
                editText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Tapping the empty message clears the logged-in flag and opens
                        // MainActivity. The dialog itself is not dismissed here.
                        prefs = PreferenceManager.getDefaultSharedPreferences(DashBoard.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("UserLoggedIn", false);
                        editor.putString("idd", "1");
                        editor.commit();
                        Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent1);

                    }
                });
                // The empty view appears when the adapter has zero rows, for example when the
                // server returns an empty studentId array.
                listView.setEmptyView(view);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes all three lists safely because readRows appends to all
                        // five lists in the same step. For example, row 2 of the list reads
                        // stu_id.get(2), classs_arr.get(2) and section_arr.get(2).
                        stu = stu_id.get(position);
                        String classs = classs_arr.get(position);
                        String section = section_arr.get(position);

                        Intent intent = new Intent(getApplicationContext(), NextPage.class);
                        intent.putExtra("id", stu);
                        intent.putExtra("jsonClass", classs);
                        intent.putExtra("jsonSection", section);
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {


                // The only button leaves the app: it goes to the home screen, finishes the
                // activity and ends the process.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(DashBoard.this).setTitle("Alert!!")
                                .setMessage("Please check  the  Internet connection")
                                .setCancelable(false)
                                .setPositiveButton(" EXIT ",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent a = new Intent(Intent.ACTION_MAIN);
                                                a.addCategory(Intent.CATEGORY_HOME);
                                                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                startActivity(a);

                                                finish();
                                                System.exit(0);

                                            }
                                        });

                // The exception is printed after the alert is shown; the alert text is the same
                // whatever the cause.
                builder.create().show();
                e.printStackTrace();
            }

        }

        /**
         * Appends one entry per student row to the five parallel lists, using the key order in
         * items_arr.
         */
        protected void readRows(JSONArray jsonArray) {
            String[] items_arr = {
                    "id",
                    "first_name",
                    "final_file",
                    "class",
                    "section"
            };
            try {
                // If row 3 lacks "section", the loop stops at that row. Rows 0 to 2 stay in the
                // lists, and all five lists keep equal length because the add calls run only after
                // all five reads succeed.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject studentObject = jsonArray.getJSONObject(i);

                    jsonStudentId = studentObject.getString(items_arr[0]);
                    jsonStudentName = studentObject.getString(items_arr[1]);
                    jsonStudentImage = studentObject.getString(items_arr[2]);
                    jsonClass = studentObject.getString(items_arr[3]);
                    jsonSection = studentObject.getString(items_arr[4]);

                    // The five add calls stay together so that any given index refers to the same
                    // student in every list.
                    imageList.add(jsonStudentImage);
                    nameList.add(jsonStudentName);
                    stu_id.add(jsonStudentId);
                    classs_arr.add(jsonClass);
                    section_arr.add(jsonSection);


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
