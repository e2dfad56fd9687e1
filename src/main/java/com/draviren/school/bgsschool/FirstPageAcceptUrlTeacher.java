/*
 * Looks up a school's service URLs by school code and hands them to the teacher dashboard.
 * onCreate reads the school code and teacher id from the launching intent, then either shows a
 * no-connection dialog or sets the layout and starts GettingAllRequiredUrls. That task shows a
 * spinner and posts the code to the server on a background thread. readRows then parses the
 * returned school array into the activity's fields and the default shared preferences.
 * onPostExecute passes the same values, under the same keys, to DashBoardTeacher, or shows a toast
 * when nothing was loaded.
 */
package com.draviren.school.bgsschool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageAcceptUrlTeacher extends AppCompatActivity {

    /**
     * Raw response body, kept after parsing; each line in it ends with the newline the read loop
     * appends.
     */
    String jsonString;
    /**
     * The school fields are written by readRows on the task's worker thread and read in
     * onPostExecute on the UI thread, and AsyncTask makes those writes visible there.
     * schoolCodeString and teacherIdString come from the launching intent instead.
     */
    String jsonSchoolCode, jsonSchoolName, jsonLoginPageUrl,jsonStudentId, schoolCodeString, schoolNameString, teacherIdString;
    SharedPreferences prefs;
    /**
     * Created in onCreate before the task starts, because onPreExecute shows it and onPostExecute
     * dismisses it.
     */
    public SpotsDialog progressDialog;
    /**
     * Kept so buildDialog can return it; onCreate ignores the returned builder.
     */
    AlertDialog.Builder builder;
    /**
     * Each holds one URL from the school record; readRows fills it and onPostExecute forwards it
     * unchanged.
     */
    String jsonTeacherAssign,jsonTeacherProfile, jsonTeacherUploadimg, jsonTeacherFileUp, jsonTeacherAtt, jsonTeacherAttGive, jsonTeacherUpdateAttGive, jsonTeacherAddExam, jsonTeacherViewExam, jsonTeacherChat, jsonTeacherChatSend, jsonTeacherChatView;
    String delete_img_app, delete_assign_app, jsonParentLoginPage,jsonStudentProfile;
    /**
     * When the device is offline, the layout is never set and no request is made, so the screen
     * shows only the dialog. Exceptions from the connection check or the task start are printed by
     * the inner catch; only failures outside it reach the outer catch and its toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Extras are read before the task starts, since doInBackground reads
            // schoolCodeString from them.
            Bundle extras = getIntent().getExtras();
            // Without extras both strings stay null, and the request then sends the text null as
            // the code, because String.valueOf turns a null reference into that word.
            if (extras != null) {
                schoolCodeString = extras.getString("school_code");
                teacherIdString = extras.getString("id");
            }
            progressDialog = new SpotsDialog(this, R.style.Custom);
            try {
                if (!isConnected(FirstPageAcceptUrlTeacher.this)) buildDialog(FirstPageAcceptUrlTeacher.this);
                else {
                    setContentView(R.layout.activity_first_page_accept_url_teacher);
                    // A new task instance is created here because an AsyncTask can be executed
                    // only once.
                    new GettingAllRequiredUrls().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(FirstPageAcceptUrlTeacher.this,"Please Check the Internet Connection",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true only when the active network is connected or connecting and the wifi or mobile
     * network also is. An active network of another type, with neither of those up, gives false,
     * as does any exception.
     */
    public boolean isConnected(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
                    return true;
                else return false;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a dialog with two buttons: one opens system settings, the other goes to the home
     * screen. Neither button re-runs the connection check, which onCreate does only once.
     */
    public AlertDialog.Builder buildDialog(Context c) {
        try {
            builder = new AlertDialog.Builder(c);
            builder.setMessage("Would you like to enable it?")
                    .setTitle("No Internet Connection")
                    .setPositiveButton(" Enable Internet ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // NEW_TASK lets the start work from any Context passed in, not only an
                            // Activity.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(intent);
                        }
                    });

            builder.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Launches the home screen; this activity is not finished here.
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(a);
                }
            });

            AlertDialog alert = builder.create();
            // Set on the dialog itself, so back presses and outside taps do not close it and the
            // user must pick a button.
            alert.setCancelable(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
    /**
     * Runs the lookup once. onPreExecute runs on the UI thread, doInBackground and readRows on a
     * worker thread, and onPostExecute back on the UI thread.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        // Set once a school's URLs are read and stored; without them the dashboard is not opened.
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        /**
         * Posts the school code as a query parameter with no body, reads the whole reply as text
         * and parses its school array. Every failure is only printed, so loaded stays false and
         * onPostExecute reports it. The return value is unused; state moves through fields.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // URLEncoder.encode turns a code such as AB 12 into AB+12, which is then wrapped
                // in single quotes in the query string.
                HttpPost httpPost = new HttpPost("https://school-api.example/app/json_code.php?schoolCode='"+URLEncoder.encode(String.valueOf(schoolCodeString), "UTF-8")+"'");
                httpPost.setHeader( "Content-type", "application/json" );
                try {

                    HttpResponse response = httpClient.execute( httpPost );

                    HttpEntity entity = response.getEntity();

                    InputStream is = entity.getContent();
                    // Decodes as UTF-8 with an 8-character buffer. readLine strips line endings,
                    // and the loop below puts a newline back after each line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;

                    while ((line = reader.readLine()) != null)
                        sb.append(line + "\n");

                    jsonString = sb.toString();

                    // A body that is not a JSON object, or that lacks a school array, throws
                    // JSONException here, and readRows is skipped.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray schools = jsonObject.getJSONArray("school");
                    readRows(schools);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally so the client's connections are released on success and on every
                    // caught failure.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, whatever the outcome.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            try{
                // Dismissed before the check so the spinner closes on both paths.
                progressDialog.dismiss();
                // Thrown only to reach the catch below, which shows the toast instead of opening
                // the dashboard.
                if (!loaded) throw new IOException("The school's URLs were not loaded");
                Intent intent = new Intent(FirstPageAcceptUrlTeacher.this,DashBoardTeacher.class);
                Bundle bundle = new Bundle();
                // These keys match the ones readRows writes to preferences, so the dashboard can
                // find the same values in its extras or in preferences. TEACHERID comes from the
                // intent, not from the JSON.
                bundle.putString("SCHOOLCODE",jsonSchoolCode);
                bundle.putString("SCHOOLNAME",jsonSchoolName);
                bundle.putString("LOGINURL",jsonLoginPageUrl);
                bundle.putString("TEACHERID",teacherIdString);
                bundle.putString("PARENTLOGINURL",jsonParentLoginPage );
                bundle.putString("STUDENTPROFILE",jsonStudentProfile );
                bundle.putString("TEACHERASSIGN",jsonTeacherAssign );
                bundle.putString("TEACHERPROFILE",jsonTeacherProfile );
                bundle.putString("TEACHERUPLOAD",jsonTeacherUploadimg);
                bundle.putString("TEACHERFILEUPLOAD",jsonTeacherFileUp );
                bundle.putString("TEACHERATTEND",jsonTeacherAtt );
                bundle.putString("TEACHERATTENDGIVE",jsonTeacherAttGive );
                bundle.putString("TEACHERATTENDGIVEUP",jsonTeacherUpdateAttGive );
                bundle.putString("TEACHEREXAM",jsonTeacherAddExam );
                bundle.putString("TEACHERVIEW",jsonTeacherViewExam);
                bundle.putString("TEACHERCHAT",jsonTeacherChat );
                bundle.putString("TEACHERCHATSEND",jsonTeacherChatSend);
                bundle.putString("TEACHERCHATVIEW",jsonTeacherChatView );
                bundle.putString("delete_img_app",delete_img_app );
                bundle.putString("delete_assign_app",delete_assign_app);
                intent.putExtras(bundle);
                // This activity is not finished, so it stays on the back stack under the
                // dashboard.
                startActivity(intent);
            }catch(Exception e){
                Toast.makeText(FirstPageAcceptUrlTeacher.this,"Please Check Internet Connection",Toast.LENGTH_SHORT).show();
            }

        }
        // Reads the school's service URLs and stores them in the default preferences
        protected void readRows(JSONArray schools) {

            // Each JSON key's position ties it to a field below: index 0 is the school code, 1 the
            // name, and so on up to 19. Reordering this array would move values into the wrong
            // fields and preference keys.
            String allValues[] = {"scode","sname","loginurl","id","loginPageUrl","studentProfileUrl","TeacherAssignUrl" ,"teacherLoginUrl", "teacherUploadImg", "teacherUploadFile","teacherAttendance","teacherAttenddanceGive" ,"teacherAttGive","teacherExamAdd", "teacherViewExamUrl","chatTeacher","chatSend", "chatView", "delete_img_app" ,"delete_assign_app"};
            try {

                // Each element overwrites the same fields and preference keys, so with several
                // schools the last one wins. An empty array leaves every field null, writes
                // nothing and opens no dashboard.
                for (int i = 0; i < schools.length(); i++) {

                    // If any key is missing, getString throws and the loop stops. Fields already
                    // read from that element keep their new values, but that element's preferences
                    // are never committed and the dashboard is not opened.
                    JSONObject school = schools.getJSONObject(i);
                    jsonSchoolName = school.getString(allValues[1]);
                    jsonSchoolCode = school.getString(allValues[0]);
                    jsonLoginPageUrl = school.getString(allValues[2]);
                    jsonStudentId =school.getString(allValues[3]);
                    jsonParentLoginPage=school.getString(allValues[4]);
                    jsonStudentProfile =school.getString(allValues[5]);
                    jsonTeacherAssign=school.getString(allValues[6]);
                    jsonTeacherProfile=school.getString(allValues[7]);
                    jsonTeacherUploadimg=school.getString(allValues[8]);
                    jsonTeacherFileUp=school.getString(allValues[9]);
                    jsonTeacherAtt=school.getString(allValues[10]);
                    jsonTeacherAttGive=school.getString(allValues[11]);
                    jsonTeacherUpdateAttGive=school.getString(allValues[12]);
                    jsonTeacherAddExam=school.getString(allValues[13]);
                    jsonTeacherViewExam=school.getString(allValues[14]);
                    jsonTeacherChat=school.getString(allValues[15]);
                    jsonTeacherChatSend=school.getString(allValues[16]);
                    jsonTeacherChatView=school.getString(allValues[17]);
                    delete_img_app=school.getString(allValues[18]);
                    delete_assign_app=school.getString(allValues[19]);
                    prefs = PreferenceManager.getDefaultSharedPreferences(FirstPageAcceptUrlTeacher.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SCHOOLCODE", jsonSchoolCode);
                    editor.putString("SCHOOLNAME", jsonSchoolName);
                    editor.putString("LOGINURL", jsonLoginPageUrl);
                    editor.putString("TEACHERID", teacherIdString);

                    editor.putString("PARENTLOGINURL",jsonParentLoginPage );
                    editor.putString("STUDENTPROFILE",jsonStudentProfile );
                    editor.putString("TEACHERASSIGN",jsonTeacherAssign );
                    editor.putString("TEACHERPROFILE",jsonTeacherProfile );
                    editor.putString("TEACHERUPLOAD",jsonTeacherUploadimg);
                    editor.putString("TEACHERFILEUPLOAD",jsonTeacherFileUp );
                    editor.putString("TEACHERATTEND",jsonTeacherAtt );
                    editor.putString("TEACHERATTENDGIVE",jsonTeacherAttGive );
                    editor.putString("TEACHERATTENDGIVEUP",jsonTeacherUpdateAttGive );
                    editor.putString("TEACHEREXAM",jsonTeacherAddExam );
                    editor.putString("TEACHERVIEW",jsonTeacherViewExam);
                    editor.putString("TEACHERCHAT",jsonTeacherChat );
                    editor.putString("TEACHERCHATSEND",jsonTeacherChatSend);
                    editor.putString("TEACHERCHATVIEW",jsonTeacherChatView );
                    editor.putString("delete_img_app",delete_img_app );
                    editor.putString("delete_assign_app",delete_assign_app);

                    // commit writes synchronously and its boolean result is ignored; since this
                    // runs on the worker thread, the disk write stays off the UI thread.
                    editor.commit();
                }
                // Reached only when the loop finishes without an exception. A missing key in any
                // element therefore leaves this false, even if earlier elements were already
                // committed.
                loaded = schools.length() > 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
