/*
 * Provides shared steps for the app's tests, which run under Robolectric against the SchoolServer
 * started once per JVM. That server gets one extra child whose birthday falls on today's day and
 * month. The helpers drive the real screens: they start SplashMain, sign in as a parent or staff
 * member, open a child, and start each opened screen from the intent the app fired. While screens
 * load, the main looper runs until a condition holds. offline sends every connection to an
 * unreachable proxy.
 */
package com.draviren.school.bgsschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * The app as its users run it, from SplashMain, against the school server stand-in.
 */
@RunWith(SchoolRunner.class)
public abstract class AppTest {
    // A child born on today's day and month, whom the stand-in's own data lacks.
    static final String BIRTHDAY_CHILD = "student id=104 | school=GFA | mobile=9000000003 | first_name=Meera"
            + " | last_name=Nair | class=3 | section=C | dob=%s-2016 | sex=Female | father_name=Vijay Nair"
            + " | mother_name=Lata Nair | paddress=7 Park Street, Pune | taddress=7 Park Street, Pune"
            + " | final_file=https://school-portal.example/photos/104.png";

    /**
     * The property check makes only the first test in the JVM start the server.
     */
    @Before
    public void startSchoolServer() throws Exception {
        // Each sandbox has its own copy of this class: the JVM's properties tell whether it runs.
        if (System.getProperty("school.server") != null) {
            return;
        }
        System.setProperty("school.server", "started");
        // The lambda cannot throw a checked exception, so any failure goes into this array and is
        // rethrown after join.
        final Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                // The birthday child's dob gets today's day and month in dd-MM form, with 2016 as
                // the year.
                SchoolServer.start(String.format(BIRTHDAY_CHILD, new SimpleDateFormat("dd-MM").format(new Date())));
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        // join waits for start to return, so every test runs after the server is up.
        starter.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    // Runs the main looper until the condition holds, while the app's requests go on.
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Makes up to 1000 tries with 20 ms sleeps, so it waits about 20 seconds plus idle time
        // before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the screen did not load");
    }

    // Runs the steps as on a device with no network: each connection goes to a proxy that isn't there.
    static void offline(Callable<?> steps) throws Exception {
        ProxySelector network = ProxySelector.getDefault();
        // Every URI is sent to the same SOCKS proxy, so each connection fails as it would with no
        // network.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress proxy, IOException e) {
            }
        });
        try {
            steps.call();
        } finally {
            // The real selector is restored even if the steps throw, so later tests get the
            // network back.
            ProxySelector.setDefault(network);
        }
    }

    // Waits for the app's alert and checks the text of its button.
    static void alertShows(String button) throws Exception {
        // Waits until the latest dialog is an AlertDialog that is showing before reading its
        // positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(button, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    // The screen that the app opened last, started as Android starts it.
    static Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call advances to the next
        // screen the app opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Builds the screen from the same intent the app fired, so the screen reads the same
        // extras it would on a device.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static boolean hasNext() {
        // peek leaves the intent queued for next().
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    static <T extends Activity> T next(Class<T> screen) throws Exception {
        Activity opened = next();
        assertEquals(screen, opened.getClass());
        return screen.cast(opened);
    }

    static MainActivity start() throws Exception {
        Robolectric.buildActivity(SplashMain.class).setup();
        return next(MainActivity.class);
    }

    static DashBoard signIn(String mobile) throws Exception {
        MainActivity main = start();
        main.schoolCode.setText("GFA");
        main.mobile.setText(mobile);
        main.findViewById(R.id.parentSignIn).performClick();
        DashBoard dashBoard = next(DashBoard.class);
        // Waits for both the children list and the saved student profile URL, because later pages
        // read that preference.
        waitFor(() -> dashBoard.listView.getAdapter() != null && prefs().contains("jsonStudentProfile"));
        return dashBoard;
    }

    static NextPage openChild(String mobile, int position) throws Exception {
        ListView children = signIn(mobile).listView;
        // The position also serves as the row id.
        children.performItemClick(null, position, position);
        NextPage page = next(NextPage.class);
        // NextPage counts as loaded once jsonDob is set.
        waitFor(() -> page.jsonDob != null);
        return page;
    }

    static DashBoardTeacher signInStaff() throws Exception {
        MainActivity main = start();
        main.schoolCode.setText("GFA");
        main.staffId.setText("T7");
        main.findViewById(R.id.staffSignIn).performClick();
        next(FirstPageAcceptUrlTeacher.class);
        // FirstPageAcceptUrlTeacher starts the staff hub only after its request returns, so this
        // waits for that start.
        waitFor(AppTest::hasNext);
        return next(DashBoardTeacher.class);
    }

    // The list of the screen, once the app has filled it.
    static ListView loadedList(Activity screen, int id) throws Exception {
        ListView list = (ListView) screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a new row.
        return list.getAdapter().getView(position, null, list);
    }

    static String title(Activity screen) {
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar_for_Me)).getTitle());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String loadedUrl(Activity webScreen) {
        return shadowOf((WebView) webScreen.findViewById(R.id.webview01)).getLastLoadedUrl();
    }
}
