/*
 * Shows one school web page inside a WebView with JavaScript on, with the school name from default
 * shared preferences as the toolbar title. A single spinner dialog is made in onCreate and handed
 * to the web client, which shows it when a page starts or a link is followed and hides it when a
 * page finishes. On a load error the anonymous client subclass blanks the view and offers an alert
 * whose button relaunches this activity with its own intent. The address comes from pageUrl, so
 * overriding that method changes what is loaded.
 */
package com.draviren.school.bgsschool;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dmax.dialog.SpotsDialog;

public class ViewExamadmin extends AppCompatActivity {
    AlertDialog.Builder builder;
    Toolbar toolbar;
    SharedPreferences prefs;
    String schoolCodeString,schoolNameString;
    WebView web;
    public SpotsDialog progressDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_examadmin);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("school_code", "school_code");
        // A missing key returns the key text itself, so the title would read "SCHOOLNAME" rather
        // than being empty.
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(schoolNameString);
        web = (WebView) findViewById(R.id.webview01);
        web.getSettings().setJavaScriptEnabled(true);


        // The dialog must exist before the client below is built, because the client keeps this
        // same reference and shows or hides it on every page event.
        progressDialog = new SpotsDialog (ViewExamadmin.this, R.style.Custom);

        // Error handler: stops the failing load, steps back if there is history, then blanks the
        // view so the broken page is never left on screen. It is also the client that shows the
        // spinner while a page loads.
        web.setWebViewClient(new myWebClient(progressDialog) {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try{
                    view.stopLoading();
                }catch(Exception e){}

                if(view.canGoBack()){
                    view.goBack();
                }

                view.loadUrl("about:blank");

                // The alert is built with the activity as its context, so it belongs to this
                // screen and shows above the blanked page.
                AlertDialog error = new AlertDialog.Builder(ViewExamadmin.this).create();
                error.setTitle("Error");
                error.setMessage("Check your internet connection and try again.");
                error.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Finishing and then starting the same intent gives a fresh screen that
                        // calls pageUrl and loads it again from the start.
                        ViewExamadmin.this.finish();
                        ViewExamadmin.this.startActivity(ViewExamadmin.this.getIntent());
                    }
                });
                error.show();

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // The load starts only after the client is set, so the first page already gets the spinner
        // and the error handling.
        web.loadUrl(pageUrl());
    }



    /**
     * The page this screen shows. The school pages of a child extend this screen and name theirs.
     */
    protected String pageUrl() {
        return "https://schoolportal.example/api/view_exam.php";
    }

    public class myWebClient extends WebViewClient
    {

        private SpotsDialog progressDialog ;
        public  myWebClient(SpotsDialog progressDialog){
            this.progressDialog = progressDialog ;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog.show();
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            progressDialog.show();
            // Loading the link in this same view and returning true keeps navigation inside the
            // WebView instead of handing it to another app.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // The check makes a finish event with no spinner showing do nothing, for example when
            // several finish events follow one another.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPageFinished(view, url);
        }


    }
}
