/*
 * Exercises the parent side of the app under Robolectric: signing in by mobile number, the list of
 * children, a child's profile page with its drawer of school pages, the exam time table and fee
 * screens, and GCM notices that reopen the app at a given screen. Tests click the app's own views
 * and then check the activity started next, the text it shows, the stored preferences or the URL a
 * web screen loaded. deliver pushes a broadcast through GcmIntentService on a separate thread and
 * returns the posted notification's tap intent. openFromDrawer uses withText to find a drawer
 * entry by its visible label.
 */
package com.draviren.school.bgsschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The expected names, numbers and URLs are those that the school server's data answers with, so a
 * change to that data must be matched here.
 */
public class ParentTest extends AppTest {

    @Test
    public void signInListsTheChildrenAndLaterStartsGoStraightToThem() throws Exception {
        // This mobile number has two children, and row 1 is the second of them, so the adapter's
        // order decides which child these asserts check.
        ListView children = signIn("9000000001").listView;
        assertEquals(2, children.getAdapter().getCount());
        View row = row(children, 1);
        assertEquals("Arjun", text(row, R.id.name));
        assertEquals("8 / B", text(row, R.id.classSection));
        assertNotNull(((ImageView) row.findViewById(R.id.photo)).getDrawable());
        // Sign-in stores the school's page URLs in preferences, and this key is read back exactly
        // as it is written.
        assertEquals("https://school-portal.example/apptest/attendance.php", prefs().getString("jsonAttendaceUrl", null));

        // A second launch of the splash screen, with the sign-in still kept in preferences, must
        // skip the sign-in screen and open the dashboard directly.
        Robolectric.buildActivity(SplashMain.class).setup();
        next(DashBoard.class);
    }

    @Test
    public void aMobileWithNoChildShowsTheEmptyViewWhichSignsOut() throws Exception {
        // A number with no registered child still reaches DashBoard, and its dialog then shows the
        // empty element instead of rows.
        DashBoard dashBoard = signIn("9000000009");
        View empty = dashBoard.dialog.findViewById(R.id.emptyElement);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Tapping the empty view signs out. The default true passed to getBoolean makes the final
        // assert fail if the key was removed rather than set to false.
        empty.performClick();
        next(MainActivity.class);
        assertFalse(prefs().getBoolean("UserLoggedIn", true));
    }

    @Test
    public void signingInWithoutAConnectionAsksToEnableIt() throws Exception {
        MainActivity main = start();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is how Robolectric reports no connection, and it has to be set
        // before the click so that the app's check sees it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.parentSignIn).performClick();
        // The click still opens DashBoard, and the latest dialog is the one that asks to enable
        // the internet. The spaces around the button label are part of the label.
        next(DashBoard.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(" Enable Internet ", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aChildsProfileShowsWithItsPhotoAndMenu() throws Exception {
        // openChild signs in with the number and opens the child at that list position, so
        // position 0 is this number's first child.
        NextPage page = openChild("9000000001", 0);
        // The first name, a dot and the last name are joined in one view. The other fields carry
        // their labels in the text itself, so the padding spaces must match exactly.
        assertEquals("Asha .Rao", page.fNameTextView.getText().toString());
        assertEquals("Date Of Birth : 12-03-2015", page.dobTextView.getText().toString());
        assertEquals("Address       : 12 Lake Road, Pune", page.addrTextView.getText().toString());
        assertEquals("Phone Number  : 9000000001", page.mobileTextView.getText().toString());
        assertEquals("5", page.classTextView.getText().toString());
        assertEquals("A", page.sectionTextView.getText().toString());
        // The birthday icon is GONE for this child, unlike the VISIBLE case in the birthday test
        // below.
        assertEquals(View.GONE, page.bday.getVisibility());

        // Tapping the photo queues a DownloadManager request for the file named by the student's
        // id. Robolectric's shadow records the request without downloading anything.
        page.studentImage.performClick();
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://school-portal.example/photos/101.png",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeMovieHits);
        // Refreshing is switched on first, so the wait below can end only after the page's refresh
        // has finished and switched it off again.
        swipe.setRefreshing(true);
        page.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // hasNext is false when the refresh started no new activity.
        assertFalse("the refresh stays on this screen", hasNext());

        // Back from the profile returns to DashBoard rather than closing the app.
        page.onBackPressed();
        next(DashBoard.class);

        // The logout item only asks for confirmation. It is the positive button that signs out and
        // returns to MainActivity.
        page.onOptionsItemSelected(page.toolbar.getMenu().findItem(R.id.action_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(MainActivity.class);
        assertFalse(prefs().getBoolean("UserLoggedIn", true));
    }

    @Test
    public void onTheChildsBirthdayTheBlinkingIconOpensTheWish() throws Exception {
        // This number's first child gets the birthday icon. Tapping it opens BirthDay with the
        // child's first name in the wish.
        NextPage page = openChild("9000000003", 0);
        assertEquals(View.VISIBLE, page.bday.getVisibility());
        page.bday.performClick();
        assertEquals("Happy Birthday Meera!", text(next(BirthDay.class), R.id.wish));
    }

    @Test
    public void eachDrawerEntryOpensTheChildsSchoolPage() throws Exception {
        NextPage page = openChild("9000000001", 0);
        // Most drawer pages are the portal URL plus the child's student id or its class and
        // section. All Circulars takes neither, and Calendar comes from a different host.
        String portal = "https://school-portal.example/apptest/";
        String[][] pages = {
                {"Attendance", portal + "attendance.php?studentId=101"},
                {"Assignments", portal + "assignments.php?class=5&section=A"},
                {"Assignment Images", portal + "assignmentImages.php?class=5&section=A"},
                {"Gallery", portal + "gallery.php?class=5&section=A"},
                {"Class Circulars", portal + "circulars.php?class=5&section=A"},
                {"All Circulars", portal + "circulars.php"},
                {"Notes From Teachers", portal + "notes.php?class=5&section=A"},
                {"Daily Time Table", portal + "dailyTimeTable.php?class=5&section=A"},
                {"Exam Marks", portal + "examMarks.php?studentId=101"},
                {"Calendar", "https://schoolportal.example/api/calendar.php"},
                {"Leave Requests", portal + "leaveRequest.php?studentId=101"},
                {"Appointment Requests", portal + "appointmentRequest.php?studentId=101"}};
        // Every entry is clicked on the same NextPage. entry[0] is both the label searched for and
        // the assert message, so a failure names the entry that failed.
        for (String[] entry : pages) {
            Activity screen = openFromDrawer(page, entry[0]);
            assertEquals(entry[0], entry[1], loadedUrl(screen));
            assertEquals("Greenfield Academy", title(screen));
        }
    }

    @Test
    public void anExamTypeTappedShowsItsDatesAndSubjects() throws Exception {
        // The Exam Time Table entry opens a native list rather than a web page, so the screen is
        // cast and checked through its adapter.
        ExamTimeTableMenu menu = (ExamTimeTableMenu) openFromDrawer(openChild("9000000001", 0), "Exam Time Table");
        ListView types = loadedList(menu, R.id.grid_view_image_text);
        assertEquals(2, types.getAdapter().getCount());
        // Item 1 is the second exam type. Clicking it with position and id 1 opens that type's
        // dates and subjects.
        assertEquals("Final", types.getAdapter().getItem(1));

        types.performItemClick(null, 1, 1);
        ListView rows = loadedList(next(ViewExamTimeTable.class), R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        // Each row is the date, three spaces and then the subject.
        assertEquals("02-03-2027   English", rows.getAdapter().getItem(0));
        assertEquals("04-03-2027   Mathematics", rows.getAdapter().getItem(1));
    }

    @Test
    public void feeDetailsShowTheTotalsPaidAndBalances() throws Exception {
        FeeReport fees = (FeeReport) openFromDrawer(openChild("9000000001", 0), "Fee Details");
        // The fields are filled from separate server calls that may finish in any order, so the
        // wait needs every one of them set before any assert runs.
        waitFor(() -> fees.othAmount.getText().length() > 0 && fees.balancefee.getText().length() > 0
                && fees.balanceTransfee.getText().length() > 0);
        // Balance is total less paid: tuition 24000 - 18000 = 6000 and transport 6000 - 3000 =
        // 3000. The 500 is the amount paid under heads other than those two.
        assertEquals("24000", fees.totalfee.getText().toString());
        assertEquals("18000", fees.paidfee.getText().toString());
        assertEquals("6000", fees.balancefee.getText().toString());
        assertEquals("6000", fees.totalTransfee.getText().toString());
        assertEquals("3000", fees.paidTransfee.getText().toString());
        assertEquals("3000", fees.balanceTransfee.getText().toString());
        assertEquals("500", fees.othAmount.getText().toString());
    }

    @Test
    public void aGcmMessagePostsANotificationWhoseTapOpensItsScreen() throws Exception {
        signIn("9000000001");
        // The notice names the kind of notice and the class and section that end up in the
        // assignments URL. The notification itself shows the shorter text.
        Intent tap = deliver("Assignment Notification 5 A Asha 101", "Assignment Notification To Asha");
        // Starting SplashMain with the notification's own intent must route to AssignmentMenu with
        // that class and section.
        Robolectric.buildActivity(SplashMain.class, tap).setup();
        assertEquals("https://school-portal.example/apptest/assignments.php?class=5&section=A",
                loadedUrl(next(AssignmentMenu.class)));
    }

    @Test
    public void aBirthdayNotificationOpensTheWishForTheNamedChild() throws Exception {
        signIn("9000000001");
        // The wish names the child given in the notice, even though that child is not one of this
        // number's two children.
        Robolectric.buildActivity(SplashMain.class, deliver("Happy Birthday Meera", "Happy Birthday")).setup();
        assertEquals("Happy Birthday Meera!", text(next(BirthDay.class), R.id.wish));
    }

    // Delivers the message as GCM does and returns the intent of the notification it posts.
    static Intent deliver(String notice, String shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The action is GCM's receive action, so the app's receiver takes the broadcast and starts
        // the service. Idling the main looper runs that receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Notice", notice));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service instead of running it, so the service is
        // built and its intent handled by hand.
        Intent work = shadowOf(app).getNextStartedService();
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, work).create().get();
        // onHandleIntent runs on its own thread, as an IntentService worker would, so that this
        // thread can interrupt its sleeps.
        Thread worker = new Thread(() -> service.onHandleIntent(work));
        worker.start();
        // The service sleeps 25 s before it posts; each interrupt cuts one sleep short.
        while (worker.isAlive()) {
            // Repeating until the thread ends covers any number of sleeps, and join(50) bounds
            // each wait between interrupts.
            worker.interrupt();
            worker.join(50);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shown text is checked here, so each caller only passes the text it expects.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(shown, shadowOf(posted).getContentText());
        // The saved intent of the content intent is what a tap would start. Callers launch
        // SplashMain with it.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    /**
     * The entry is found by its label anywhere under the drawer layout. next() then gives the
     * activity that the click started.
     */
    static Activity openFromDrawer(NextPage page, String entry) throws Exception {
        withText(page.findViewById(R.id.drawer_layout), entry).performClick();
        return next();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * label exactly, or null. TextView subclasses such as buttons also match.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
