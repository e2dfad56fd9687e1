/*
 * Shows a logged-in student's profile screen and acts as a menu to the other student screens.
 * onCreate reads the student id, class and section from the launching intent, saves class and
 * section to the default shared preferences, loads stored endpoint strings, sets up the toolbar,
 * drawer and pull-to-refresh, then starts GettingStudentProfile. That task posts to the stored
 * profile URL on a background thread, and readRows copies the first matching fields into activity
 * fields. onPostExecute then fills the views on the main thread and shows a blinking birthday icon
 * when the date matches. The click handlers start other screens, and logout writes login flags to
 * preferences before returning to MainActivity.
 */
package com.draviren.school.bgsschool;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that a pull on the swipe layout calls onRefresh, which reloads
 * the profile.
 */
public class NextPage extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences prefs;
    /**
     * Assigned only when the student photo is tapped.
     */
    DownloadManager downloadManager;

    //Json Variables Created

    String jsonLoginPageUrl,jsonParentLoginPage,jsonAttendaceUrl,jsonAssignmentUrl,jsonCircularUrl,jsonNotesUrl,jsonDailayUrl,
            jsonGalleryUrl, jsonString,jsonStudentProfile,jsonExamTimeUrl;

    /**
     * The profile fields below are written by readRows on the background thread and read in
     * onPostExecute on the main thread. They stay null until a load succeeds, and a refresh
     * overwrites them.
     */
    String jsonStudentFirstName;
    String jsonStudentLastName;
    String jsonFatherName;
    String jsonMotherName;
    String jsonDob;
    /**
     * Like the URL fields, these hold strings read from preferences in onCreate.
     */
    String jsonSex,exammarks,app_exam,leaverequest,leaveall,appointmentreq,appointmentall,assignmentImg;

    String jsonAddress;
    String jsonMobileNumber,jsonStudentImage;
    String jsonClassName;
    String jsonSectionName,classString,sectionString;

    /**
     * id comes from the intent and is passed on to most child screens. mobile, school_code and
     * jsonSchoolName come from preferences.
     */
    String jsonSchoolName,id,mobile,school_code;

    //TextView created
    TextView fNameTextView, classTextView, fatherTextView, motherTextView, dobTextView, genderTextView, mobileTextView, addrTextView, sectionTextView;

    /**
     * bday is the birthday icon that onPostExecute hides or shows.
     */
    ImageView studentImage, bday, profile_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_next_page);

        // All setup, including view lookup and the first load, happens only when the intent has
        // extras. Without extras, only the layout is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            classString=extras.getString("jsonClass");
            sectionString=extras.getString("jsonSection");

            // commit writes synchronously, so class and section are stored under these keys before
            // anything below runs.
            prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor=prefs.edit();
            editor.putString("jsonClass",classString);
            editor.putString("jsonSection",sectionString);
            editor.commit();
            // Each default equals its key name, so a missing preference yields that text instead
            // of null. For example, a missing jsonStudentProfile makes the profile request target
            // "jsonStudentProfile?studentId=…", which fails inside the task's catch blocks.
            mobile=prefs.getString("mobile","mobile");
            school_code=prefs.getString("school_code","school_code");
            jsonSchoolName=prefs.getString("SCHOOLNAME","SCHOOLNAME");
            jsonLoginPageUrl=prefs.getString("jsonLoginPageUrl","jsonLoginPageUrl");

            jsonParentLoginPage=prefs.getString("jsonParentLoginPage","jsonParentLoginPage");
            jsonStudentProfile=prefs.getString("jsonStudentProfile","jsonStudentProfile");
            jsonAttendaceUrl=prefs.getString("jsonAttendaceUrl","jsonAttendaceUrl");
            jsonAssignmentUrl=prefs.getString("jsonAssignmentUrl","jsonAssignmentUrl");
            jsonCircularUrl=prefs.getString("jsonCircularUrl","jsonCircularUrl");
            jsonNotesUrl=prefs.getString("jsonNotesUrl","jsonNotesUrl");
            jsonDailayUrl=prefs.getString("jsonDailayUrl","jsonDailayUrl");
            jsonGalleryUrl=prefs.getString("jsonGalleryUrl","jsonGalleryUrl");
            jsonExamTimeUrl=prefs.getString("jsonExamTimeUrl","jsonExamTimeUrl");
            exammarks=prefs.getString("exammarks","exammarks");
            app_exam=prefs.getString("app_exam","app_exam");
            leaverequest=prefs.getString("leaverequest","leaverequest");
            leaveall=prefs.getString("leaveall","leaveall");
            appointmentreq=prefs.getString("appointmentreq","appointmentreq");
            appointmentall=prefs.getString("appointmentall","appointmentall");
            assignmentImg=prefs.getString("assignmentImg","assignmentImg");

            // The toolbar must become the support action bar before getSupportActionBar is called
            // on the next lines, because those calls act on this toolbar.
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);

            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            getSupportActionBar().setTitle("Greenfield Academy");

            // do the setup
            NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            // Hands the drawer fragment its own id, the DrawerLayout and the toolbar so the drawer
            // can attach to this toolbar.
            drawerFragment.setUp(
                    R.id.fragment_navigation_drawer,
                    (DrawerLayout) findViewById(R.id.drawer_layout),
                    toolbar);


            // With the listener set, a pull gesture calls onRefresh. onPostExecute later stops the
            // spinner.
            mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeMovieHits);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            fNameTextView = (TextView) findViewById(R.id.fNameTextView);
            fatherTextView = (TextView) findViewById(R.id.fatherNameTextView);
            motherTextView = (TextView) findViewById(R.id.motherNameTextView);
            dobTextView = (TextView) findViewById(R.id.dateOfBirthTextView);
            genderTextView = (TextView) findViewById(R.id.sexTextView);
            addrTextView = (TextView) findViewById(R.id.pAddressTextView);
            mobileTextView = (TextView) findViewById(R.id.mobileTextView);
            classTextView = (TextView) findViewById(R.id.classTextView);
            sectionTextView = (TextView) findViewById(R.id.sectionTextView);
            studentImage=(ImageView)findViewById(R.id.studentImage);
            bday=(ImageView)findViewById(R.id.new_game_btn);
            profile_id=(ImageView)findViewById(R.id.profile_id);

            // Starts the first load only after every view is found, because onPostExecute writes
            // into those views.
            new GettingStudentProfile().execute();

            // Tapping the photo queues a system download of jsonStudentImage. Before a profile has
            // loaded, that field is null, so parsing fails and only a stack trace is printed.
            studentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(jsonStudentImage);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // Keeps the download notification visible after the download completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        downloadManager.enqueue(request);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String str=prefs.getString("idd","idd");
        if (str.equals("1")){
            Intent intent=new Intent(this,DashBoard.class);

            intent.putExtra("g_fname",prefs.getString("g_fname","g_fname"));
            intent.putExtra("mobile",prefs.getString("mobile","mobile"));
            intent.putExtra("school_code",prefs.getString("school_code","school_code"));
            startActivity(intent);
        }

    }

    @Override
    public void onRefresh() {
        new GettingStudentProfile().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        // Html.fromHtml renders the logout title in black text.
        MenuItem lo=menu.findItem(R.id.action_logout);
        lo.setTitle(Html.fromHtml("<font color='#000000'>LOGOUT</font>"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Logout is not immediate: buildDialog asks for confirmation and uses DialogTheme as the
        // dialog window's animation style.
        if (id == R.id.action_logout) {
            buildDialog(R.style.DialogTheme,"Are You Sure Do you Want to logout");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * animId is applied to the window attributes after create(), because the dialog window exists
     * only from then on and the style must be set before show().
     */
    private void buildDialog(int animId, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(msg);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prefs=PreferenceManager.getDefaultSharedPreferences(NextPage.this);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // The Yes handler clears UserLoggedIn and sets idd to "1", which enables
                // onBackPressed's dashboard path. commit finishes writing before MainActivity is
                // started.
                prefsEditor.putBoolean("UserLoggedIn", false);
                prefsEditor.putString("idd","1");
                prefsEditor.commit();
                    // Launch Main Activity
                Intent i = new Intent(NextPage.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task,
                // including this one, so Back does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // The empty No handler relies on the dialog's default dismissal when a button is clicked.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = animId;
        dialog.show();
    }

    /**
     * Builds a GET request with school_code and mobile as query parameters, sends it synchronously
     * and ignores the response. Android requires it to run off the main thread because it does
     * network I/O.
     */
    private void deleteRegistrationIdFromBackend() {
        URI uri = null;
        try {
            uri = new URI("https://school-portal.example/app/deleteregApp.php?school_code="+school_code+"&mobile="+mobile);
            Log.d("URLREGDELETE", "https://school-portal.example/app/deleteregApp.php?school_code="+school_code+"&mobile="+mobile);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        HttpClient appClient = new DefaultHttpClient();
        HttpGet appGet = new HttpGet();
        appGet.setURI(uri);

        try {
            appClient.execute(appGet);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handler takes a View so it can be bound as a click handler, and each starts one screen.
     * Most pass the student id under "id".
     */
    public void viewProfileActivity(View view){
        Intent intent=new Intent(getApplicationContext(),ViewStudentAttendance.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    /**
     * The fee screen gets school code, school name and student id, plus a fixed report URL under
     * FEE rather than a stored preference.
     */
    public void viewFeeDetails(View view){
        Intent intent =new Intent(getApplicationContext(),FeeReport.class);
        intent.putExtra("SCHOOLCODE",school_code);
        intent.putExtra("SCHOOLNAME",jsonSchoolName);
        intent.putExtra("STUDENTID",id);
        intent.putExtra("FEE","https://school-server.example/app/feeReportStudent.php");
        startActivity(intent);
    }
    public void viewAssignmentsMethod(View view){
        Intent intent =new Intent(getApplicationContext(),AssignmentMenu.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    public void viewAssignmentsUpdates(View view){
        Intent intent =new Intent(getApplicationContext(),AssignmentImages.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    public void ViewPhotosFromAdmin(View view) {

        Intent intent =new Intent(getApplicationContext(),AllGallery.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    public void ViewCircularsFromAdmin(View view) {

        Intent intent =new Intent(getApplicationContext(),CircularTab.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    public void ViewCircularsFromAdmin1(View view) {

        Intent intent =new Intent(getApplicationContext(),CircularTabAll.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    /**
     * The notes, daily timetable and exam timetable screens start without any extras.
     */
    public void viewAllTheNotesGivenByTeachers(View view) {

        Intent intent =new Intent(getApplicationContext(),NotesFromTeacherMenu.class);
        startActivity(intent);
    }
    public void viewStudentDailyTimeTable(View view){
        Intent intent =new Intent(getApplicationContext(),DailyStudentTimeTable.class);
        startActivity(intent);
    }
    public void ViewExamTimeTabkle(View view){
        Intent intent =new Intent(getApplicationContext(),ExamTimeTableMenu.class);
        startActivity(intent);
    }

    public void ViewExamMarksByTeacher(View view){
        Intent intent =new Intent(getApplicationContext(),ExamMarksMenu.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    public void ViewCalenderFromAdmin(View view) {

        Intent intent =new Intent(getApplicationContext(),calendarWeb.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    public void viewLeavesMethod(View view){
        Intent intent=new Intent(getApplicationContext(),LeaveRequestPare.class);
        intent.putExtra("id",id);
        startActivity(intent);

    }
    public void viewAllTheAppointments(View view){
        Intent intent=new Intent(getApplicationContext(),AppointmentRequest.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    /**
     * doInBackground loads and parses the profile, and onPostExecute renders it. Every exception
     * is caught in doInBackground, so onPostExecute runs even after a failure.
     */
    class GettingStudentProfile extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try{
                // A new client is built for each load, and the finally block shuts down its
                // connection manager.
                HttpClient httpClient=new DefaultHttpClient(new BasicHttpParams());
                // The student id travels as a query parameter. The content-type header is set, but
                // no body is attached.
                HttpPost httpPost=new HttpPost(jsonStudentProfile+"?studentId="+id);
                httpPost.setHeader("Content-type","application/json");
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();

                    // Reads the whole response into one string with an 8-character buffer, adding
                    // "\n" after each line. The JSON parser ignores those newlines.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    jsonString = stringBuilder.toString();
                    // Expects a top-level object with a "studentProfile" array. If the key is
                    // missing, JSONException skips readRows, and the fields keep their previous
                    // values, or null on the first load.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObject.getJSONArray("studentProfile");
                readRows(jsonArray);


                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, so the connection manager is always
                    // released.
                    httpClient.getConnectionManager().shutdown();
                }
            }catch(Exception e){
                // Catches anything the inner handlers miss, such as a malformed URL built from a
                // preference default.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground returns.
            try {
                // Ends the pull-to-refresh spinner, if a refresh started this load.
                mSwipeRefreshLayout.setRefreshing(false);

                // Hides the icon first, so a refresh on a non-matching day removes an icon shown
                // earlier.
                bday.setVisibility(View.GONE);

                Calendar calendar = Calendar.getInstance();
                // Today as day-month, for example "05-03" on 5 March.
                SimpleDateFormat dd = new SimpleDateFormat("dd-MM");
                String crdate = dd.format(calendar.getTime());

                // Show the blinking birthday icon when today's day and month match the date of birth
                String[] data = jsonDob.split("-");
                // Assumes dob is day-month-year separated by "-". For "05-03-2010", db becomes
                // "05-03" and matches crdate on 5 March. If jsonDob is null or has fewer than
                // three parts, the split or indexing throws, and the catch below shows the
                // connection dialog before any text view is filled.
                String  aa = data[0];
                String  bb = data[1];
                // cc is not used afterwards. The index access alone makes a date with only two
                // parts throw.
                String  cc = data[2];
                String db = aa+"-"+bb;
                    if(db.equals(crdate)){

                    bday.setVisibility(View.VISIBLE);

                    // Fades from opaque to transparent over 200 ms, reverses and repeats forever,
                    // so the icon blinks with a 400 ms cycle.
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(200);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    bday.startAnimation(anim);
                    // Tapping the blinking icon opens BirthDay with the student's first name.
                    bday.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(NextPage.this,BirthDay.class);
                            intent.putExtra("Name",jsonStudentFirstName);
                            startActivity(intent);
                        }
                    });
                }
                // Each value is shown after a padded label. A field that never arrived prints as
                // "null".
                fNameTextView.setText(jsonStudentFirstName+" ."+jsonStudentLastName);
                fatherTextView.setText("Father Name   : " + jsonFatherName);
                motherTextView.setText("Mother Name   : " + jsonMotherName);
                dobTextView.setText("Date Of Birth : " + jsonDob);
                genderTextView.setText("Gender        : " + jsonSex);
                addrTextView.setText("Address       : " + jsonAddress);
                mobileTextView.setText("Phone Number  : " + jsonMobileNumber);
                classTextView.setText(jsonClassName);
                sectionTextView.setText(jsonSectionName);
                // Shows the user drawable while the photo loads and if it fails to load.
                Picasso.with(NextPage.this)
                        .load( jsonStudentImage)
                        .placeholder(R.drawable.user )
                        .error(R.drawable.user)
                        .into(studentImage);

            } catch (Exception e) {

                    // Any exception while rendering lands here, including a failed load that left
                    // jsonDob null. The dialog cannot be cancelled, so the user can only choose
                    // EXIT.
                    AlertDialog.Builder builder=new AlertDialog.Builder(NextPage.this);
                    builder.setTitle("Alert!!");
                    builder.setMessage("Please check  the  Internet connection");
                    builder.setCancelable(false);

                                builder.setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends the user to the home screen, clears this task,
                                        // finishes this activity and then ends the process with
                                        // System.exit.
                                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                                        startMain.addCategory(Intent.CATEGORY_HOME);
                                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(startMain);
                                        finish();
                                        System.exit(0);

                                    }
                                });
                    AlertDialog alertDialog=builder.create();
                    alertDialog.show();


                e.printStackTrace();
            }
        }
       /**
        * Copies fields from each array element in turn, so with several elements the last one
        * wins, and an empty array leaves every field unchanged. A missing key throws JSONException
        * and stops the loop, so fields read before it keep their new values and the rest keep
        * their old ones.
        */
       protected   void readRows(JSONArray profiles){
            // The order of keys matters: the assignments below use positions 0 to 10, with
            // position 10 being the photo URL.
            String []arrays={"first_name","last_name","father_name","mother_name","dob","sex","paddress","mobile","class","section","final_file"};
            try {
            for (int i = 0; i < profiles.length(); i++)
            {
                    JSONObject obj = profiles.getJSONObject(i);
                    jsonStudentFirstName=obj.getString(arrays[0]);
                    jsonStudentLastName=obj.getString(arrays[1]);
                    jsonFatherName=obj.getString(arrays[2]);
                    jsonMotherName=obj.getString(arrays[3]);
                    jsonDob=obj.getString(arrays[4]);
                    jsonSex=obj.getString(arrays[5]);
                    jsonAddress=obj.getString(arrays[6]);
                    jsonMobileNumber=obj.getString(arrays[7]);
                    jsonClassName=obj.getString(arrays[8]);
                    jsonSectionName=obj.getString(arrays[9]);
                 jsonStudentImage=obj.getString(arrays[10]);
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
