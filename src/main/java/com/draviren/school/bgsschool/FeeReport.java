/*
 * Shows a student's fee summary: total, paid and remaining amounts, each for the fee and for
 * transport. onCreate needs the school code, school name, student id and fee endpoint as intent
 * extras, binds the text views, then starts three tasks. GettingFeeReport posts the student id to
 * the endpoint and fills the totals, the paid amounts and the Balance amount from one JSON body.
 * GettingBalance and GettingBalanceTrans each post to a fixed server script and show its whole
 * response as the fee or transport balance. Each task fails on its own and then shows an exit
 * alert, so one request can fail while the others still fill their views.
 */
package com.draviren.school.bgsschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeReport extends AppCompatActivity {

    /**
     * Set once from the intent extras in onCreate and read by all three tasks. The two balance
     * tasks read them as soon as they are constructed.
     */
    String schoolCodeString, schoolNameString, studentIdString,jsonFeeRep,amount;
    /**
     * Filled on the background thread by the row readers and shown in onPostExecute. Each holds
     * the value from the last row of its array.
     */
    String jsonFeeTotal,jsonFeePaid,jsonTransFeeTotal,jsonTransFeePaid;
    Toolbar toolbar;
    TextView totalfee, paidfee,balancefee,totalTransfee, paidTransfee,balanceTransfee,othAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_report);

        // Each getCharSequence result is dereferenced directly, so all four extras must be
        // present; a missing one throws NullPointerException here. With no extras at all, no view
        // is set up and no task starts.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            schoolCodeString = extras.getCharSequence("SCHOOLCODE").toString();
            schoolNameString = extras.getCharSequence("SCHOOLNAME").toString();
            studentIdString = extras.getCharSequence("STUDENTID").toString();
            jsonFeeRep = extras.getCharSequence("FEE").toString();

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            totalfee=(TextView)findViewById(R.id.totamt);
            paidfee=(TextView) findViewById(R.id.paidamt);
            balancefee=(TextView)findViewById(R.id.balamt);
            totalTransfee=(TextView)findViewById(R.id.totamtt);
            paidTransfee=(TextView) findViewById(R.id.paidamtt);
            balanceTransfee=(TextView)findViewById(R.id.balamtt);
            othAmount=(TextView)findViewById(R.id.amt);

            // The tasks are constructed only after the extras are read. This order matters because
            // GettingBalance and GettingBalanceTrans build their URLs from schoolCodeString and
            // studentIdString in field initializers, at construction time.
            new GettingFeeReport().execute();
            new GettingBalance().execute();
            new GettingBalanceTrans().execute();
        }

    }
    class GettingFeeReport extends AsyncTask<Void, Void, Void> {
        // Set once the four arrays are read; else the alert shows instead of blank views.
        boolean loaded;

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // Example: endpoint F and student id 42 give F?studentid=42. The request carries
                // no body, only this query.
                HttpPost httpPost = new HttpPost(jsonFeeRep+"?studentid="+studentIdString);

                //we set the content type header to JSON
                httpPost.setHeader("Content-type", "application/json");

                try {
                    //we create a new HttpResponse and use our HttpClient to execute the httpPost we created above
                    HttpResponse response = httpClient.execute(httpPost);
                    //we receive the content from the server
                    HttpEntity entity = response.getEntity();
                    //we read the JSON content and convert it to a string
                    InputStream in = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);//conversion of json to a string//
                    StringBuilder str = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        str.append(line + "\n");
                    }
                    // The same body is parsed four times, in the order Total, paidFee,
                    // paidFeeTrans, Balance. If one array is missing, the JSONException skips
                    // every array after it, their fields stay null and the alert shows.
                    String jsonString = str.toString();
                    JSONObject joj = new JSONObject(jsonString);
                    JSONArray jsonArray = joj.getJSONArray("Total");
                    readTotalRows(jsonArray);
                    JSONObject joj2 = new JSONObject(jsonString);
                    JSONArray jsonArray2 = joj2.getJSONArray("paidFee");
                    readPaidRows(jsonArray2);
                    JSONObject joj3 = new JSONObject(jsonString);
                    JSONArray jsonArray3 = joj3.getJSONArray("paidFeeTrans");
                    readTransPaidRows(jsonArray3);
                    JSONObject joj4 = new JSONObject(jsonString);
                    JSONArray jsonArray4 = joj4.getJSONArray("Balance");
                    readBalanceRows(jsonArray4);
                    // Reached only when all four getJSONArray calls succeed. Row-level errors
                    // inside the readers are caught there and do not stop this line.
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, releasing the client's connections either
                    // way.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) { e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            try {
                // Turning a failed load into an exception sends it to the same alert as an error
                // in the view code.
                if (!loaded) throw new IOException("The fee report was not loaded");
                totalfee=(TextView) findViewById(R.id.totamt);
                paidfee=(TextView) findViewById(R.id.paidamt);
                balancefee=(TextView) findViewById(R.id.balamt);
                totalTransfee=(TextView) findViewById(R.id.totamtt);
                paidTransfee=(TextView) findViewById(R.id.paidamtt);
                balanceTransfee=(TextView) findViewById(R.id.balamtt);
                // A field left null because a row lacked its key shows as empty text.
                totalfee.setText(jsonFeeTotal);
                totalTransfee.setText(jsonTransFeeTotal);
                paidfee.setText(jsonFeePaid);
                paidTransfee.setText(jsonTransFeePaid);
                // othAmount shows the amount from the Balance array. balancefee and
                // balanceTransfee are left to the two balance tasks.
                othAmount.setText(amount);
            } catch (Exception e)
            { AlertDialog alertDialog =new AlertDialog.Builder(FeeReport.this).setTitle("Alert!!").setMessage("Please check  the  Internet connection").setCancelable(false).setPositiveButton(" EXIT ", new DialogInterface.OnClickListener()
            {public void onClick(DialogInterface dialog, int which)
            {
                // EXIT only brings up the home screen in a new task. This activity is not finished
                // and the process keeps running.
                Intent intent=new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }}).create();
                alertDialog.show(); e.printStackTrace();}
        }

        /**
         * Both totals come from the same row, and with several rows the last row's fee and t_fee
         * win. Example: rows {fee 1000, t_fee 200} then {fee 1500, t_fee 300} leave 1500 and 300.
         * An empty array leaves both null.
         */
        protected void readTotalRows(JSONArray resultArray) {
            String[] item = new String[]
                    {"fee", "t_fee"};

            try {
                for(int i=0; i< resultArray.length(); i++){
                    JSONObject row = resultArray.getJSONObject(i);
                    jsonFeeTotal=row.getString(item[0]);

                    jsonTransFeeTotal=row.getString(item[1]);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Keeps only the last row's p_amt as the paid fee. A row without p_amt throws, and the
         * value from earlier rows stays.
         */
        protected void readPaidRows(JSONArray resultArray) {
            String[] item = new String[]
                    {"p_amt"};

            try {
                for(int i=0; i< resultArray.length(); i++){
                    JSONObject row = resultArray.getJSONObject(i);
                    jsonFeePaid=row.getString(item[0]);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Reads the same p_amt key as readPaidRows, but from the paidFeeTrans array, so it fills
         * the transport paid amount.
         */
        protected void readTransPaidRows(JSONArray resultArray) {
            String[] item = new String[]
                    {"p_amt"};

            try {
                for(int i=0; i< resultArray.length(); i++){
                    JSONObject row = resultArray.getJSONObject(i);
                    jsonTransFeePaid=row.getString(item[0]);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Takes amount from the last row of Balance. That value goes to othAmount, not to
         * balancefee.
         */
        protected void readBalanceRows(JSONArray resultArray) {
            String[] item = new String[]
                    {"amount"};

            try {
                for(int i=0; i< resultArray.length(); i++){
                    JSONObject row = resultArray.getJSONObject(i);
                    amount=row.getString(item[0]);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    class GettingBalance extends AsyncTask<Void, Void, Void> {

        private static final String TAG="Her";
        String htmlResponse1;
        /**
         * Built when the task object is constructed, so the school code and student id must
         * already be set. Both go into the query as they are.
         */
        String url="https://school-server.example/app/takingBalanceOverall.php?school_code="+schoolCodeString+"&studentid="+studentIdString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... voids)

        {
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpHost targetHost = new HttpHost("host.com");
                HttpGet mygeturl = new HttpGet("/this/that.html");
                // Only this POST supplies the balance. Its query carries every parameter, and the
                // request has no body.
                HttpPost post= new HttpPost(url);

                Log.d(TAG, "Hello!");

                try {
                    HttpResponse response2 = client.execute(post);
                    // The whole body, in whatever format, becomes the displayed balance; it is not
                    // parsed as JSON.
                    htmlResponse1 = EntityUtils.toString(response2.getEntity());

                    Log.d(TAG, "hi" + client.execute(targetHost, mygeturl));
                }
                catch (ClientProtocolException e)
                { e.printStackTrace();
                }
                catch (IOException e)
                { e.printStackTrace();
                }
                finally
                { client.getConnectionManager().shutdown();
                }
            }
            catch (Exception e)
            { e.printStackTrace();}

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);


                // Left null if the request threw, and then the alert shows.
                if (htmlResponse1 == null) throw new IOException("The balance was not loaded");
                // The server's text replaces balancefee's layout content exactly as sent,
                // including any surrounding whitespace.
                balancefee.setText(htmlResponse1);

            }
            catch (Exception e)
            { AlertDialog alertDialog =new AlertDialog.Builder(FeeReport.this).setTitle("Alert!!").setMessage("Please check  the  Internet connection").setCancelable(false).setPositiveButton(" EXIT ", new DialogInterface.OnClickListener()
            {public void onClick(DialogInterface dialog, int which)
            {
                Intent intent=new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }}).create();
                alertDialog.show(); e.printStackTrace();}
        }
    }
    class GettingBalanceTrans extends AsyncTask<Void, Void, Void> {

        private static final String TAG="Her";
        String htmlResponse1;
        /**
         * Same form as in GettingBalance but for the transport script. The two tasks are
         * independent, and either can fail alone.
         */
        String url="https://school-server.example/app/takingBalanceOverallTrans.php?school_code="+schoolCodeString+"&studentid="+studentIdString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... voids)

        {
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpHost targetHost = new HttpHost("host.com");
                HttpGet mygeturl = new HttpGet("/this/that.html");
                HttpPost post= new HttpPost(url);

                Log.d(TAG, "Hello!");

                try {
                    HttpResponse response2 = client.execute(post);
                    // The raw response body becomes the transport balance text.
                    htmlResponse1 = EntityUtils.toString(response2.getEntity());

                    Log.d(TAG, "hi" + client.execute(targetHost, mygeturl));
                }
                catch (ClientProtocolException e)
                { e.printStackTrace();
                }
                catch (IOException e)
                { e.printStackTrace();
                }
                finally
                { client.getConnectionManager().shutdown();
                }
            }
            catch (Exception e)
            { e.printStackTrace();}

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);


                // With no response, balanceTransfee keeps its layout text and this task's own
                // alert shows. So up to three alerts can stack when every request fails.
                if (htmlResponse1 == null) throw new IOException("The transport balance was not loaded");
                balanceTransfee.setText(htmlResponse1);

            }
            catch (Exception e)
            { AlertDialog alertDialog =new AlertDialog.Builder(FeeReport.this).setTitle("Alert!!").setMessage("Please check  the  Internet connection").setCancelable(false).setPositiveButton(" EXIT ", new DialogInterface.OnClickListener()
            {public void onClick(DialogInterface dialog, int which)
            {
                Intent intent=new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }}).create();
                alertDialog.show(); e.printStackTrace();}
        }
    }

}
