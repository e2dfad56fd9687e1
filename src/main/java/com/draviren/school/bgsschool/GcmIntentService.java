/*
 * Turns push messages delivered through Google Cloud Messaging into status-bar notifications that
 * open SplashMain. onHandleIntent runs on the service's worker thread while the receiver's wake
 * lock is held. It classifies the intent by GCM message type, passes a text string to
 * sendNotification, and then releases the wake lock through GcmBroadcastReceiver. sendNotification
 * posts only when the shared preference "idd" holds "1". It picks a branch by the first two
 * whitespace-separated words of the text, parses the rest by fixed offsets and by the last space,
 * and copies the parsed fields into extras of the launch intent. generateRandom supplies the
 * pending-intent request codes and most notification ids.
 */
package com.draviren.school.bgsschool;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} holds a wake lock for this service while the
 * service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Log tag used by the progress and result messages in onHandleIntent.
     */
    private static final String TAG = "GcmIntentService";
    NotificationCompat.Builder builder;
    /**
     * Default shared preferences. sendNotification fetches them anew on every call and reads the
     * "idd" gate from them.
     */
    SharedPreferences prefs;

    /**
     * The platform creates the service through this no-argument constructor. The name passed up
     * labels the IntentService worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Runs on the IntentService background thread, one intent at a time. The sleeps below block
     * only this worker, not the UI, but later intents queue until this one returns.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // The GCM library classifies the intent as a send error, a deleted-messages notice or an
        // ordinary message. Any other result, or an empty bundle, skips every branch and only
        // releases the wake lock.
        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
             /*
             * Filter messages based on message type; any message types not
             * recognized here are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // The whole extras bundle is rendered through toString, so the text passed on is
                // the fixed prefix followed by the bundle's contents.
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // Same shape as the send-error case: a fixed prefix plus the bundle's string form.
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 5; i++) {
                    // Five passes of five seconds each delay the notification by about 25 seconds.
                    // elapsedRealtime stamps each pass with milliseconds since boot, including
                    // deep sleep.
                    Log.i(TAG, "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        // An interrupt is swallowed and the loop simply starts the next pass, so
                        // the total delay can end up shorter but never longer.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                // After the work, the text under the "Notice" key is what sendNotification parses.
                // Its first two words decide the notification type, and the rest carries the
                // fields.
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(extras.getString("Notice"));
                // Logged after the notification is posted, so this line appears even when the
                // "idd" gate suppressed posting.
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        // Preferences are re-read on every call, so a change to "idd" takes effect with the next
        // message without restarting the service.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The fallback "idd" differs from "1", so when the key was never stored nothing is posted.
        // Any stored value other than exactly "1" also suppresses every branch below.
        if (prefs.getString("idd", "idd").equals("1")) {

            long[] pattern = {0, 100, 200, 300};
            // Index of the last space. Most branches treat the text after it as the id, and the
            // text between their fixed header length and it as space-separated fields. For "Leave
            // Notification 17", idlast is 18 and the id is "17".
            int idlast = msg.lastIndexOf(" ");
            // Debug print: adding 12 skips the twelve letters of "Notification". When that word is
            // absent, indexOf gives -1 and the print starts at index 11.
            System.out.println("new id" + msg.substring(msg.indexOf("Notification") + 12, msg.length()));
            // Splits on runs of whitespace. The text must hold at least two words, or reading
            // separated[1] throws ArrayIndexOutOfBoundsException before any branch runs.
            String[] separated = msg.split("\\s+");
            System.out.println(separated[0]);
            System.out.println(separated[1]);
            // The two-word header, such as "Happy Birthday" or "Gallery Notification". Each branch
            // below compares it by exact, case-sensitive equality, and a header that matches none
            // posts nothing.
            String last = separated[0] + " " + separated[1];
            Log.d("last", last);
            if (last.equals("Happy Birthday")) {


                String title = "BGS School";

                String ticker = "From BGS School";

                String text = "Happy Birthday";
                // Explicit intent to SplashMain carrying the launcher action and category, the
                // same shape as a launch from the home screen.
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                // Each branch stores the header under a key equal to the header itself, so the
                // type is recoverable from which key is present.
                i.putExtra("Happy Birthday", last);
                // Everything after "Birthday" is kept, including the separating space: "Happy
                // Birthday X" yields " X".
                i.putExtra("Name", msg.substring(msg.indexOf("Birthday") + 8, msg.length()));
                // With CLEAR_TOP and SINGLE_TOP, an existing SplashMain instance in the task has
                // the activities above it removed and receives this intent through onNewIntent
                // instead of being recreated.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                // FLAG_ONE_SHOT lets this pending intent be sent only once. The request code also
                // keeps it apart from other pending intents that differ only in extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                // The notification plays the default sound, and setAutoCancel removes it from the
                // shade when the user taps it.
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text)
                        .setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pendingIntent).setAutoCancel(true);

                // The same random value serves as the notification id, so a new birthday notice
                // normally posts beside earlier ones instead of replacing them.
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            } else if (last.equals("Assignment Notification")) {
                // "Assignment Notification " is 24 characters, so the substring is the field list
                // between the header and the last space. For "Assignment Notification 5 A X 42" it
                // is "5 A X".
                System.out.println(msg.substring(24, idlast));

                // Split on single spaces: class, section and name. The message needs at least
                // three fields before the id; fewer throw when indexing, and no field at all makes
                // idlast smaller than 24 and throws StringIndexOutOfBoundsException.
                String[] separated1 = msg.substring(24, idlast).split(" ");


                System.out.println("Class" + separated1[0]);
                System.out.println("Section" + separated1[1]);
                System.out.println("name" + separated1[2]);
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The visible text names the third field; class and section travel only as extras.
                String text = "Assignment Notification To " + separated1[2];
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("Assignment Notification", last);
                // Class, section and the trailing id become extras. From the example above they
                // are "5", "A" and "42".
                i.putExtra("class", separated1[0]);
                i.putExtra("section", separated1[1]);
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            } else if (last.equals("Gallery Notification")) {
                // "Gallery Notification " is 21 characters. For "Gallery Notification 7 B X 9" the
                // fields are "7 B X" and the id is "9".
                System.out.println(msg.substring(21, idlast));

                String[] separated1 = msg.substring(21, idlast).split(" ");


                System.out.println("Class:" + separated1[0]);
                System.out.println("Section" + separated1[1]);
                System.out.println("name" + separated1[2]);
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The same three-field layout as the assignment branch, with the name shown in the
                // text.
                String text = "Gallery Notification To " + separated1[2];
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("Gallery Notification", last);
                // Class, section and id extras use the same keys as the assignment branch; only
                // the type key differs.
                i.putExtra("class", separated1[0]);
                i.putExtra("section", separated1[1]);
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            } else if (last.equals("Circular Notification")) {


                // The text from offset 20 up to the last space is split on single spaces. Index 1
                // becomes the id extra, while the word after the last space is only printed.
                String ids = msg.substring(20, idlast);
                String[] separated1 = ids.split(" ");


                System.out.println("Stuid" + separated1[0]);
                System.out.println("Stuname" + msg.substring(idlast + 1));
                System.out.println("id" + separated1[1]);

                String title = "BGS School";

                String ticker = "From BGS School";

                String text = "Circular Notification";
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("Circular Notification", last);
                // Only the header and this id are passed; the other parsed parts are logged and
                // dropped.
                i.putExtra("id", separated1[1]);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);
                // A random request code keeps this pending intent distinct, though the
                // notification id below is not random.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this, generateRandom(), i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                // Fixed notification id 0, unlike the random ids elsewhere, so a newer Circular or
                // Event notice replaces whichever of the two is currently shown.
                mNotificationManager.notify(0, mBuilder.build());
            } else if (last.equals("Event Notification")) {


                // Fields run from offset 18 up to the last space and are split on single spaces;
                // they are only printed here.
                String ids = msg.substring(18, idlast);
                String[] separated1 = ids.split(" ");


                System.out.println("Stuid" + separated1[0]);
                System.out.println("Stuname" + msg.substring(idlast + 1));
                System.out.println("id" + separated1[1]);

                String title = "BGS School";

                String ticker = "From BGS School";

                String text = "Event Notification";
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                // Only the type key is put; none of the parsed fields reach SplashMain.
                i.putExtra("Event Notification", last);

                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this, generateRandom(), i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                // Shares notification id 0 with the circular branch, so these two types replace
                // each other in the shade.
                mNotificationManager.notify(0, mBuilder.build());
            } else if (last.equals("Attendance Notification")) {
                // "Attendance Notification " is 24 characters; fields are class, section and name,
                // and the word after the last space is the id.
                String[] separated1 = msg.substring(24, idlast).split(" ");


                System.out.println("Class" + separated1[0]);
                System.out.println("Section" + separated1[1]);
                System.out.println("name" + separated1[2]);
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The name field appears in the visible text, as in the assignment branch.
                String text = "Attendance Notification To " + separated1[2];
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("Attendance Notification", last);
                // Same class, section and id keys as the other class-based branches.
                i.putExtra("class", separated1[0]);
                i.putExtra("section", separated1[1]);
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


            } else if (last.equals("ExamMarks Notification")) {
                // "ExamMarks Notification " is 23 characters, so for "ExamMarks Notification 9 C X
                // 7" the fields are "9 C X" and the id is "7".
                String[] separated1 = msg.substring(23, idlast).split(" ");


                System.out.println("Class" + separated1[0]);
                System.out.println("Section" + separated1[1]);
                System.out.println("name" + separated1[2]);
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The name field is shown; class and section go only into extras.
                String text = "ExamMarks Notification To " + separated1[2];
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("ExamMarks Notification", last);
                i.putExtra("class", separated1[0]);
                i.putExtra("section", separated1[1]);
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            } else if (last.equals("ExamTimeTable Notification")) {
                // "ExamTimeTable Notification " is 27 characters; the same class, section, name
                // and id layout follows.
                String[] separated1 = msg.substring(27, idlast).split(" ");


                System.out.println("Class" + separated1[0]);
                System.out.println("Section" + separated1[1]);
                System.out.println("name" + separated1[2]);
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The visible text carries the name field; the extras mirror the other class-based
                // branches.
                String text = "ExamTimeTable Notification To " + separated1[2];
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("ExamTimeTable Notification", last);
                i.putExtra("class", separated1[0]);
                i.putExtra("section", separated1[1]);
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            } else if (last.equals("Leave Notification")) {


                // No fields sit between the header and the id; only the word after the last space
                // is used.
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The shown text differs from the header: "Leave Request Status".
                String text = "Leave Request Status";
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("Leave Notification", last);
                // The id is the only data extra; for "Leave Notification 17" it is "17".
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


            } else if (last.equals("Appointment Notification")) {


                // Same layout as the leave branch: header followed by a single id word.
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The shown text is "Appointment Request Status", not the header.
                String text = "Appointment Request Status";
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                i.putExtra("Appointment Notification", last);
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


            } else if (last.equals("AssignmentImg Notification")) {
                // "AssignmentImg Notification " is 27 characters, so the substring holds class,
                // section and name before the id.
                System.out.println(msg.substring(27, idlast));

                String[] separated1 = msg.substring(27, idlast).split(" ");


                System.out.println("Class" + separated1[0]);
                System.out.println("Section" + separated1[1]);
                System.out.println("name" + separated1[2]);
                System.out.println("id" + msg.substring(idlast + 1));

                String title = "BGS School";

                String ticker = "From BGS School";

                // The visible text says "Assignment Image" although the header and extra key use
                // "AssignmentImg".
                String text = "Assignment Image Notification To " + separated1[2];
                Intent i = new Intent(this, SplashMain.class);
                i.setAction(Intent.ACTION_MAIN);
                // You must include this category for the application to
                // appear in the home screen application list.
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                // The type key is the exact header, which is distinct from the plain "Assignment
                // Notification" key.
                i.putExtra("AssignmentImg Notification", last);
                i.putExtra("class", separated1[0]);
                i.putExtra("section", separated1[1]);
                i.putExtra("id", msg.substring(idlast + 1));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                // A distinct request code per notification keeps each tap opening its own activity.
                int NOTIFICATION_ID = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT);

                android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
                        this);
                mBuilder.setSmallIcon(R.drawable.logonew).setContentTitle(title)
                        .setTicker(ticker).setContentText(text).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            }


        }

    }


    /**
     * Builds a new Random each call; nextInt(8999) returns 0 to 8998, so the result always lies in
     * 1000 to 9998 and has four digits. Values from separate calls are independent and can repeat.
     */
    public int generateRandom() {
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

}
