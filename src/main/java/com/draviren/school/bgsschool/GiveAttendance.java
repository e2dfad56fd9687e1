/*
 * Shows an attendance web page for one class, section, session and date inside a WebView. onCreate
 * reads the launch extras, sets up the toolbar, builds the page URL from the "TEACHERATTENDGIVEUP"
 * base and loads it with JavaScript enabled. myWebClient shows a SpotsDialog while pages load, and
 * an anonymous subclass of it adds the failure handling. When the launching intent carries no
 * extras, nothing beyond the layout is set up.
 */
package com.draviren.school.bgsschool;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dmax.dialog.SpotsDialog;

public class GiveAttendance extends AppCompatActivity {
    WebView web;
    Toolbar toolbar;
    String url, schoolNameString, schoolCodeString, teacherIdString, jsonString, classs, section,session, jsonTeacherAttGive, jsonTeacherUpdateAttGive,dates;
    AlertDialog.Builder builder;
    public SpotsDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_attendance);
        Bundle bundle = getIntent().getExtras();
        // Without extras the layout is shown, but the toolbar, WebView and dialog are left
        // unconfigured.
        if (bundle != null) {

            classs = bundle.getString("classs");
            section = bundle.getString("section");
            session = bundle.getString("session");
            dates = bundle.getString("date");

            jsonTeacherAttGive = bundle.getString("TEACHERATTENDGIVE");
            jsonTeacherUpdateAttGive = bundle.getString("TEACHERATTENDGIVEUP");

            schoolNameString = bundle.getString("SCHOOLNAME");
            schoolCodeString = bundle.getString("SCHOOLCODE");
            teacherIdString = bundle.getString("TEACHERID");

            //Toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            //For tool bar title
            toolbar.setTitleTextColor(Color.WHITE);
            // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
            // before.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(schoolNameString);

            // Values are appended as given, with no URL encoding. Base "B", class "5" and section
            // "A" give "B?class=5&section=A&session=...&date=...". A missing extra appears as the
            // text "null".
            url = jsonTeacherUpdateAttGive + "?class=" + classs + "&section=" + section + "&session=" + session + "&date=" + dates;
            Log.e("LLLLLUUUUURRRRRLL", url);
            web = (WebView) findViewById(R.id.webview01);
            web.getSettings().setJavaScriptEnabled(true);
            progressDialog = new SpotsDialog(GiveAttendance.this, R.style.Custom);   //set custom layout of progress bar in SPOTS_DIALOG
            // One client, which shows the progress while a page loads and the error dialog when
            // it fails.
            web.setWebViewClient(new myWebClient(progressDialog) {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    try {
                        // Exceptions from stopLoading are ignored so that the dialog is still
                        // shown.
                        view.stopLoading();
                    } catch (Exception e) {
                    }

                    if (view.canGoBack()) {
                        view.goBack();
                    }

                    // Loading about:blank replaces the WebView's own error page before the dialog
                    // appears.
                    view.loadUrl("about:blank");
                    AlertDialog alertDialog = new AlertDialog.Builder(GiveAttendance.this).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Check your internet connection and try again.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finishing and restarting with getIntent() gives the new
                                    // instance the same extras, so it rebuilds and retries the
                                    // same URL.
                                    finish();
                                    startActivity(getIntent());

                                }
                            });
                    alertDialog.show();
                    // myWebClient does not override this callback, so this reaches the default
                    // WebViewClient handling.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            // Shown before loadUrl so the dialog is already up before onPageStarted fires.
            progressDialog.show();

            web.loadUrl(url);
        }
    }

    /**
     * Holds the activity's single SpotsDialog and shows or dismisses it as pages start, links are
     * followed and loads finish.
     */
    public class myWebClient extends WebViewClient {
        private SpotsDialog progressDialog;

        public myWebClient(SpotsDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog.show();//show progress dialog when a page starts loading
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Every followed link is loaded in this same WebView. Returning true tells WebView that
         * the request was handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressDialog.show();//show progress status if any link is clicked in the page
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses only while the dialog is visible, so pages that finish after it was closed
            // do nothing.
            if (progressDialog.isShowing()) //once the page loads dismiss the progress
            {
                progressDialog.dismiss();
            }
            super.onPageFinished(view, url);
        }
    }
}
