/*
 * Exercises the staff side of the app: signing in with a school code to reach the teacher hub,
 * then the hub's buttons for attendance, leave and appointment requests, exams, fee reports by
 * head, day, class and year, and a student's details. Each test fills the hub's fields, clicks a
 * button and checks the next activity's loaded URL, list rows or text against what the school
 * server answers. offline, failToLoad and alertsOffline drive the no-connection and load-failure
 * paths so that each screen's alert can be checked.
 */
package com.draviren.school.bgsschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StaffTest extends AppTest {

    @Test
    public void staffSignInReachesTheHubTitledWithTheSchool() throws Exception {
        // Staff sign-in leaves the school code, the teacher id and the school's assign and profile
        // URLs in preferences.
        DashBoardTeacher hub = signInStaff();
        assertEquals("Greenfield Academy", title(hub));
        assertEquals("GFA", prefs().getString("SCHOOLCODE", null));
        assertEquals("T7", prefs().getString("TEACHERID", null));
        assertEquals("https://school-api.example/app/assign.php", prefs().getString("TEACHERASSIGN", null));
        assertEquals("https://school-api.example/app/teacherLogin.php", prefs().getString("TEACHERPROFILE", null));

        // Inside offline the staff sign-in still opens FirstPageAcceptUrlTeacher, but it only
        // shows a toast because it cannot fetch the school's URLs.
        offline(() -> {
            MainActivity main = start();
            main.schoolCode.setText("GFA");
            main.findViewById(R.id.staffSignIn).performClick();
            next(FirstPageAcceptUrlTeacher.class);
            waitFor(() -> "Please Check Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // hasNext false shows that no activity, and so no hub, was started after that screen.
        assertFalse("no hub without the school's URLs", hasNext());
    }

    @Test
    public void giveAttendanceLoadsThePageOfTheClassSessionAndDate() throws Exception {
        DashBoardTeacher hub = signInStaff();
        // The four hub fields go unchanged into the attendance page's query, in the order class,
        // section, session and date.
        hub.classs.setText("5");
        hub.section.setText("A");
        hub.session.setText("Morning");
        hub.date.setText("14-12-2026");
        hub.findViewById(R.id.giveAttendance).performClick();
        GiveAttendance attendance = next(GiveAttendance.class);
        String page = "https://school-api.example/app/attendanceGiveUpdate.php?class=5&section=A&session=Morning&date=14-12-2026";
        assertEquals(page, loadedUrl(attendance));
        assertEquals("Greenfield Academy", title(attendance));

        // After the simulated failure the screen shows a Try Again alert. Its positive button
        // restarts GiveAttendance with the same URL.
        failToLoad(attendance);
        alertShows("Try Again");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Try Again reloads the page", page, loadedUrl(next(GiveAttendance.class)));
    }

    // With no network, the screen that the button opens shows its alert.
    static void alertsOffline(View button, Class<? extends Activity> screen) throws Exception {
        offline(() -> {
            button.performClick();
            next(screen);
            alertShows(" EXIT ");
            return null;
        });
    }

    // The page fails as the WebView reports it when the device is offline.
    static void failToLoad(Activity webScreen) {
        WebView web = (WebView) webScreen.findViewById(R.id.webview01);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", loadedUrl(webScreen));
    }

    @Test
    public void aLeaveRequestApprovedShowsItsStatusInTheList() throws Exception {
        signInStaff().findViewById(R.id.leaveRequests).performClick();
        ListView requests = loadedList(next(LeaveRequestTeacher.class), R.id.list);
        // Row 1 is the second request, still Pending. Its text joins the name, class and section,
        // both dates and the status.
        assertEquals("Kiran Das (5 A), 18-12-2026 to 18-12-2026: Pending", requests.getAdapter().getItem(1));

        // performItemClick with a null view passes position and id 1 to the list's item listener.
        requests.performItemClick(null, 1, 1);
        ViewIndividualLeaveReq request = next(ViewIndividualLeaveReq.class);
        assertEquals("Kiran Das", text(request, R.id.stunameApp));
        assertEquals("Number of Days:1", text(request, R.id.numdays));
        // setSelection(1, false) picks the second status without firing a layout pass. After
        // submitting, the list shows it as Rejected.
        request.spinnersess.setSelection(1, false);
        request.submit.performClick();
        // Submitting sends the status to the server, which keeps it for the rest of the run, and
        // then starts the list again. The wait is for that start, and the reloaded row carries the
        // new status.
        waitFor(AppTest::hasNext);
        assertEquals("Kiran Das (5 A), 18-12-2026 to 18-12-2026: Rejected", loadedList(next(LeaveRequestTeacher.class), R.id.list).getAdapter().getItem(1));
    }

    @Test
    public void anAppointmentGivenAStatusAndTimeShowsThemInTheList() throws Exception {
        signInStaff().findViewById(R.id.appointments).performClick();
        ListView appointments = loadedList(next(AppointmentAdminApprove.class), R.id.list);
        // Position 0 is the school's first appointment.
        appointments.performItemClick(null, 0, 0);
        ViewIndividualAppoint appointment = next(ViewIndividualAppoint.class);
        assertEquals("Reason:Discuss the science marks", text(appointment, R.id.reasonApp));

        appointment.timeApp.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picked hour and minute come back zero-padded in the time field, so 10 and 5 give
        // 10:05.
        picker.updateTime(10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10:05", appointment.timeApp.getText().toString());
        appointment.submit.performClick();
        waitFor(AppTest::hasNext);
        // The server stores both the status and the time it is sent, so the reloaded list shows
        // them together.
        assertEquals("Arjun Rao (8 B), 13-12-2026: Approved 10:05", loadedList(next(AppointmentAdminApprove.class), R.id.list).getAdapter().getItem(0));
    }

    @Test
    public void theExamPageLoads() throws Exception {
        signInStaff().findViewById(R.id.exams).performClick();
        ViewExamadmin exams = next(ViewExamadmin.class);
        // The exam page comes from a different host than the other staff URLs. Its load failure
        // still shows the Try Again alert.
        assertEquals("https://schoolportal.example/api/view_exam.php", loadedUrl(exams));
        failToLoad(exams);
        alertShows("Try Again");
    }

    @Test
    public void aDaysPaymentsForAHeadPickedFromTheServersHeads() throws Exception {
        signInStaff().findViewById(R.id.feeByHead).performClick();
        FeeRepAdmin fees = next(FeeRepAdmin.class);
        Spinner heads = (Spinner) fees.findViewById(R.id.spinner);
        // The head names arrive from the server after the screen starts, so the spinner has no
        // adapter until then.
        waitFor(() -> heads.getAdapter() != null);
        // There are three heads, and position 2 is the third. Its name fills textViewName once the
        // selection has been handled.
        assertEquals(3, heads.getAdapter().getCount());
        heads.setSelection(2, false);
        waitFor(() -> fees.textViewName.getText().toString().equals("Exam Fee"));

        fees.startDate.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 8 is the ninth month and shows as 09 in the
        // dd-MM-yyyy text.
        picker.updateDate(2026, 8, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fees.startDate.getText().length() > 0);
        assertEquals("02-09-2026", fees.startDate.getText().toString());

        fees.submit.performClick();
        // There are three payments for the picked head and day. Rows are numbered from 1, so row 1
        // shows 2.
        ListView payments = loadedList(next(dayWiseHead.class), R.id.theListView);
        assertEquals(3, payments.getAdapter().getCount());
        assertEquals("2.   Arjun Rao", text(row(payments, 1), R.id.name));
        assertEquals("700", text(row(payments, 1), R.id.status));
    }

    @Test
    public void theClassWiseFeeReportOfAYear() throws Exception {
        DashBoardTeacher hub = signInStaff();
        hub.year.setText("2026");
        hub.findViewById(R.id.feeReport).performClick();
        nextFeeReport report = next(nextFeeReport.class);
        ListView classes = loadedList(report, R.id.list);
        // 90000 due less 66000 collected leaves 24000 pending. For the first class row, 54000 -
        // 45000 = 9000.
        assertEquals("90000", text(report, R.id.totOv));
        assertEquals("66000", text(report, R.id.totCol));
        assertEquals("24000", text(report, R.id.totPen));
        View row = row(classes, 0);
        // Class rows are numbered from 1 and sorted by class and section, so row 0 is 5 A.
        assertEquals("1.   5 A", text(row, R.id.name));
        assertEquals("54000", text(row, R.id.date));
        assertEquals("45000", text(row, R.id.msg));
        assertEquals("9000", text(row, R.id.status));

        // The same button is then clicked offline to check the report screen's EXIT alert.
        alertsOffline(hub.findViewById(R.id.feeReport), nextFeeReport.class);
    }

    @Test
    public void theHeadReportOfAYear() throws Exception {
        DashBoardTeacher hub = signInStaff();
        hub.year.setText("2026");
        // The year and the head together choose the payments listed, which gives two rows for this
        // head.
        hub.head.setText("Transport Fee");
        hub.findViewById(R.id.headReport).performClick();
        ListView rows = loadedList(next(nextHeadOther.class), R.id.theListView);
        assertEquals(2, rows.getAdapter().getCount());
        View row = row(rows, 0);
        assertEquals("1.   Asha Rao", text(row, R.id.name));
        assertEquals("5 A", text(row, R.id.date));
        assertEquals("3000", text(row, R.id.status));

        alertsOffline(hub.findViewById(R.id.headReport), nextHeadOther.class);
    }

    @Test
    public void aStudentsDetails() throws Exception {
        DashBoardTeacher hub = signInStaff();
        // The student id field decides whose details load. The wait covers the profile arriving
        // after the screen has started.
        hub.studentId.setText("102");
        hub.findViewById(R.id.studentDetails).performClick();
        ViewIndiStudent student = next(ViewIndiStudent.class);
        waitFor(() -> student.fNameTextView.getText().length() > 0);
        assertEquals("Arjun .Rao", student.fNameTextView.getText().toString());
        assertEquals("Father Name   :  Ravi Rao", student.fatherTextView.getText().toString());
        assertEquals("8 / B", student.classTextView.getText().toString());
        assertEquals("Address    :  12 Lake Road, Pune", student.addrTextView.getText().toString());

        alertsOffline(hub.findViewById(R.id.studentDetails), ViewIndiStudent.class);
    }
}
