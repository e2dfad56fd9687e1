/*
 * Shows one student's profile, fetched from a server. onCreate takes the school code, school name,
 * student id and a base address from the intent extras, and only when extras exist does it set up
 * the views and start GettingStudentProfile. That task posts the request on a background thread,
 * reads the body, and hands the "totStu" array to readRows, which copies the values into the
 * activity's fields and sets loaded. onPostExecute then runs on the UI thread and either fills the
 * text views with bold labels and the photo, or shows an alert that sends the user to the home
 * screen. The fields are shared state: written by the background thread, read after it ends.
 */
package com.draviren.school.bgsschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewIndiStudent extends AppCompatActivity {

    TextView fNameTextView,fatherTextView,motherTextView,dobTextView,addrTextView,mobileTextView,classTextView;
    String jsonViewStudentPageUrl,jsonStudentFirstName,jsonStudentLastName,jsonFatherName,jsonMotherName,jsonDob,
            jsonAddress,jsonMobileNumber,jsonPermanentAddress,jsonStudentImage;
    String jsonClassName,jsonSectionName;
    String jsonString;
    String schoolCodeString,studentIdString,schoolNameString;
    String urls;
    CircleImageView profile_id;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_indi_student);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each of these four extras must be present: a missing key gives null, and toString on
            // it throws, ending onCreate.
            schoolCodeString = bundle.getCharSequence("SCHOOLCODE").toString();
            schoolNameString = bundle.getCharSequence("SCHOOLNAME").toString();
            studentIdString = bundle.getCharSequence("STUDENTID").toString();
            jsonViewStudentPageUrl = bundle.getCharSequence("STUVIEW").toString();

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            fNameTextView = (TextView) findViewById(R.id.fNameTextView);
            fatherTextView = (TextView) findViewById(R.id.fatherNameTextView);
            motherTextView = (TextView) findViewById(R.id.motherNameTextView);
            dobTextView = (TextView) findViewById(R.id.dateOfBirthTextView);
            addrTextView = (TextView) findViewById(R.id.pAddressTextView);
            mobileTextView = (TextView) findViewById(R.id.mobileTextView);
            classTextView = (TextView) findViewById(R.id.classTextView);
            profile_id = (CircleImageView) findViewById(R.id.profile_id);

            // The task starts last, after every view is found, because onPostExecute writes
            // straight into these views.
            new GettingStudentProfile().execute();

        }




    }



    class GettingStudentProfile extends AsyncTask<Void,Void,Void> {
        // Set once the student's details are read; else the alert shows instead of "null" texts.
        boolean loaded;

        @Override
        protected Void doInBackground(Void... voids) {

            try {


                // The id goes into the query string, for example base address B and id 42 give
                // "B?stu_id=42"; the POST itself has no body.
                urls = jsonViewStudentPageUrl + "?stu_id=" + studentIdString;

                Log.d("url", urls);

                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPostRequest = new HttpPost(urls);
                // The header declares JSON, but the request sends no body, so the server reads
                // only the query string.
                httpPostRequest.setHeader("Content-type", "application/json");
                try {
                    HttpResponse httpResponse = defaultHttpClient.execute(httpPostRequest);
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    // Reading line by line and adding a newline after each keeps the body whole
                    // for the JSON parser, which ignores the extra whitespace.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String theLine = null;
                    while ((theLine = bufferedReader.readLine()) != null) {

                        stringBuilder.append(theLine + "\n");
                    }
                    jsonString = stringBuilder.toString();


                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The response must be an object holding an array "totStu". If the key is
                    // missing it throws JSONException, every field stays null and the alert shows.
                    JSONArray jsonElements = jsonObject.getJSONArray("totStu");
                    // readRows runs here on the background thread, so its field writes are done
                    // before onPostExecute reads them.
                    readRows(jsonElements);


                } catch (ClientProtocolException clientProtocolException) {
                    clientProtocolException.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();


                } catch (org.json.JSONException e) {
                    e.printStackTrace();


                } finally {
                    // The finally block shuts the client's connections down whether the request
                    // succeeded, failed or could not be parsed.
                    defaultHttpClient.getConnectionManager().shutdown();
                }



            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {


                // Throwing here jumps to the catch below, so the not-loaded case uses the same
                // alert as any other failure.
                if (!loaded) throw new IOException("The student's details were not loaded");
                // Every field is set once loaded; a JSON null value shows as the text "null".
                fNameTextView.setText(jsonStudentFirstName+" ."+jsonStudentLastName);

                String text22 = "Father Name   :  " + jsonFatherName;
                SpannableString spannable2 = new SpannableString(text22);
                // The bold span covers only the label: "Father Name   :  " is 17 characters, so
                // indices 0 to 16 are bold and the value after them stays normal; the same pattern
                // repeats for each labelled row below.
                spannable2.setSpan(new StyleSpan(Typeface.BOLD), 0, "Father Name   :  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fatherTextView.setText(spannable2);

                String text2 = "Mother Name  :  " + jsonMotherName;
                SpannableString spannable = new SpannableString(text2);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, "Mother Name  :  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                motherTextView.setText(spannable);

                String text33 = "DateOfBirth  :  " + jsonDob;
                SpannableString spannable3 = new SpannableString(text33);
                spannable3.setSpan(new StyleSpan(Typeface.BOLD), 0, "DateOfBirth  :  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dobTextView.setText(spannable3);


                String text44 = "Address    :  " + jsonAddress;
                SpannableString spannable4 = new SpannableString(text44);
                spannable4.setSpan(new StyleSpan(Typeface.BOLD), 0, "Address    :  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addrTextView.setText(spannable4);


                String text55 = "Phone Number   :  " + jsonMobileNumber;
                SpannableString spannable5 = new SpannableString(text55);
                spannable5.setSpan(new StyleSpan(Typeface.BOLD), 0, "Phone Number   :  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mobileTextView.setText(spannable5);

                // Class and section are joined with a slash, for example class 5 and section A
                // show as "5 / A".
                classTextView.setText(jsonClassName + " / " + jsonSectionName);



                // Picasso loads the photo off the UI thread, shows the placeholder drawable
                // meanwhile, and the same drawable if the image fails to load.
                Picasso.with(ViewIndiStudent.this).load(jsonStudentImage).placeholder(R.drawable.material_nav).error(R.drawable.material_nav).into(profile_id);


            }
            catch (Exception exception)
            {
                // This alert shows when the details were not loaded or for any exception here. It
                // cannot be cancelled, so the user must press EXIT.
                AlertDialog alert11 = new AlertDialog.Builder(ViewIndiStudent.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // EXIT opens the home screen; this activity is not finished and
                                // stays behind in its task.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                        }).create();
                alert11.show();

                exception.printStackTrace();


            }


        }



        /**
         * Copies the keys of each element into the fields. With several elements the last one
         * wins; with an empty array the fields stay null and the alert shows. A missing key throws,
         * ends the loop and keeps the values already set, and the alert shows.
         */
        protected void  readRows(JSONArray jsonElements){

            // The order of these keys must match the indexes used below. Index 9 ("paddress") goes
            // into jsonPermanentAddress and index 10 ("taddress") into jsonAddress, which is the one
            // displayed.
            String child[]={"first_name","last_name","class","section","final_file","father_name","mother_name","dob","mobile","paddress","taddress"};

            try {
                for(int i=0;i<jsonElements.length();i++){
                    JSONObject jsonElement = jsonElements.getJSONObject(i);
                    jsonStudentFirstName = jsonElement.getString(child[0]);
                    jsonStudentLastName = jsonElement.getString(child[1]);

                    jsonClassName = jsonElement.getString(child[2]);
                    jsonSectionName = jsonElement.getString(child[3]);
                    jsonStudentImage = jsonElement.getString(child[4]);
                    jsonFatherName = jsonElement.getString(child[5]);
                    jsonMotherName = jsonElement.getString(child[6]);
                    jsonDob = jsonElement.getString(child[7]);
                    jsonMobileNumber = jsonElement.getString(child[8]);
                    jsonPermanentAddress = jsonElement.getString(child[9]);
                    jsonAddress = jsonElement.getString(child[10]);


                }
                // This line runs only when every key of every element was read, so loaded is true
                // only for a complete, non-empty array; a JSONException skips it and leaves loaded
                // false.
                loaded = jsonElements.length() > 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


}
