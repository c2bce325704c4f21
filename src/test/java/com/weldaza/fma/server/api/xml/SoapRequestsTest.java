/*
 * Checks what the three SOAP requests send and what they make of the reply, against an HttpServer
 * bound to the port of BASE_SOAP_SERVER_URI. The handler records the path, SOAPAction header and
 * body of each request in received and answers with the reply the test chose. Each test therefore
 * sets the reply through run, executes a task, and asserts on fragments of received and on the
 * parsed response. Filtering of classes, the choice of a slot's start time and how failures
 * surface depend on the settings that manager builds for each test.
 */
package com.weldaza.fma.server.api.xml;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.weldaza.fma.accounts.CredentialsManager;
import com.weldaza.fma.accounts.CredentialsManagerTest;
import com.weldaza.fma.accounts.GymCredentials;
import com.weldaza.fma.constants.ApplicationConstants;
import com.weldaza.fma.model.*;
import com.weldaza.fma.server.AsyncSoapServerRequestTask;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.*;
import java.util.concurrent.TimeUnit;

/** The requests against a small server on the shipped port that answers with fixed replies. */
@RunWith(RobolectricTestRunner.class)
public class SoapRequestsTest {
    /**
     * The deprecated Date constructor counts years from 1900 and months from zero and gives local
     * midnight, which the requests send as T00:00:00 with no zone.
     */
    private static final Date DAY = new Date(126, 11, 21);
    private static HttpServer server;
    /**
     * reply is written by the test thread and read by the server's handler thread, and received
     * the other way round; volatile makes each write visible across the two.
     */
    private static volatile String reply, received;

    @BeforeClass
    public static void startServer() throws Exception {
        // Fails with a BindException when the port is taken, stopping every test of the class; a
        // backlog of 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ApplicationConstants.BASE_SOAP_SERVER_URI).getPort()), 0);
        // Registering at the root routes every path here, so the service path each request uses
        // can be asserted instead of being turned away.
        server.createContext("/", exchange -> {
            // A request without a SOAPAction header shows up as the text null.
            received = exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("SOAPAction") + " "
                    + new String(exchange.getRequestBody().readAllBytes());
            // The declared length counts the chars of reply while its bytes are written, and the
            // two agree only for single-byte text, so replies must stay ASCII.
            exchange.sendResponseHeaders(200, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Every class is canceled and starts at 07:30; only active, hideCancel, program id and
     * schedule type vary, so those decide what each request keeps. Class 1 surviving shows the
     * client does not drop canceled classes by itself.
     */
    private static String classXml(int id, boolean active, boolean hideCancel, int programId, String scheduleType) {
        return "<Class><ID>" + id + "</ID><StartDateTime>2026-12-21T07:30:00</StartDateTime><Active>" + active + "</Active><HideCancel>"
                + hideCancel + "</HideCancel><IsCanceled>true</IsCanceled><ClassDescription><Name>Yoga</Name><Program><ID>" + programId
                + "</ID><ScheduleType>" + scheduleType + "</ScheduleType></Program></ClassDescription></Class>";
    }

    /** Kept, inactive, hidden on cancel, in an excluded program, a workshop. */
    private static final String CLASSES = "<GetClassesResult><Status>Success</Status><Classes>" + classXml(1, true, false, 1, "")
            + classXml(2, false, false, 1, "") + classXml(3, true, true, 1, "") + classXml(4, true, false, 99, "")
            + classXml(5, true, false, 2, "Enrollment") + "</Classes></GetClassesResult>";

    /**
     * Start and bookable start differ by an hour so a test can tell which one became the slot's
     * start time.
     */
    private static final String ITEMS = "<GetBookableItemsResult><Status>Success</Status><ScheduleItems><ScheduleItem>"
            + "<StartDateTime>2026-12-21T09:00:00</StartDateTime><BookableStartDateTime>2026-12-21T10:00:00</BookableStartDateTime>"
            + "</ScheduleItem></ScheduleItems></GetBookableItemsResult>";

    /**
     * The message echoes the status and the id is always 101, so tests can check that both pass
     * through.
     */
    private static String appointments(String status, String appointmentStatus) {
        return "<AddOrUpdateAppointmentsResult><Status>" + status + "</Status><Message>Said " + status
                + "</Message><Appointments><Appointment><ID>101</ID><Status>" + appointmentStatus + "</Status></Appointment></Appointments></AddOrUpdateAppointmentsResult>";
    }

    /** A new process's manager for the gym with the given settings. */
    private static CredentialsManager manager(boolean showWorkshops, boolean apptStartByBookTime) throws Exception {
        // The credentials return in the request as SourceName, Password and SiteID. The second
        // GymSettings argument is the workshop switch and the second LocationMBOSettings argument
        // the start-by-book-time switch.
        CredentialsManager manager = CredentialsManagerTest.newProcess();
        manager.configure(new GymInfo(new GymCredentials("Studio", "pw", -99), new GymSettings(true, showWorkshops)));
        manager.setMBOSettings(new LocationMBOSettings("en_US", apptStartByBookTime));
        return manager;
    }

    private static <R extends BaseResponse> R run(AsyncSoapServerRequestTask<?, R> task, String reply) throws Exception {
        // Must be set before execute, since the handler reads reply only when the request arrives.
        SoapRequestsTest.reply = reply;
        task.execute();
        // The timeout turns a request that never returns into a TimeoutException instead of a hung
        // test; a failed call yields null here.
        R result = task.get(10, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, which Robolectric runs only when idled, so
        // this step delivers the response to overrides like the one in the first test.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Ids are joined with no separator, so "15" means classes 1 and 5; this stays unambiguous only
     * while ids are single digits.
     */
    private static String ids(GetClassesResponse response) {
        String ids = "";
        for (ClassData classData : response.getClasses()) ids += classData.getId();
        return ids;
    }

    private static void assertReceived(String part) {
        // received serves as the failure message, so a failing check prints the whole request.
        assertTrue(received, received.contains(part));
    }

    @Test
    public void classesOfADayReachOnPostExecuteFiltered() throws Exception {
        // A one-element array, because the anonymous subclass can capture only effectively final
        // locals yet must hand the response out.
        final GetClassesResponse[] posted = new GetClassesResponse[1];
        run(new AsyncGetClassesRequest("test", manager(false, false), DAY) {
            @Override
            protected void onPostExecute(GetClassesResponse response) {
                posted[0] = response;
            }
        }, CLASSES);
        assertReceived("/0_5/ClassService.asmx http://clients.mindbodyonline.com/api/0_5/GetClasses ");
        assertReceived("<SourceName>Studio</SourceName><Password>pw</Password><SiteID>-99</SiteID>");
        // The one-date constructor sends that day as both start and end and asks the server to
        // hide canceled classes.
        assertReceived("<StartDateTime>2026-12-21T00:00:00</StartDateTime><EndDateTime>2026-12-21T00:00:00</EndDateTime><HideCanceledClasses>true<");
        // Of the five classes only 1 is left: 2 is inactive, 3 is hidden on cancel, 4 belongs to
        // program 99, which CUSTOMIZATION_EXCLUDE_PROGRAM_IDS lists, and 5 is an Enrollment
        // workshop while workshops are off.
        assertEquals("1", ids(posted[0]));
        assertEquals("Yoga", posted[0].getClasses().get(0).getClassDescription().getName());
        assertEquals(new Date(126, 11, 21, 7, 30), posted[0].getClasses().get(0).getStartDateTime());
    }

    @Test
    public void workshopFlagAndTheSingleDateConstructorDecideWhatIsDropped() throws Exception {
        // With workshops on, Enrollment class 5 stays beside class 1.
        assertEquals("15", ids(run(new AsyncGetClassesRequest("test", manager(true, false), DAY), CLASSES)));
        // Asking for class id 8 keeps classes 2, 3 and 4, so the inactive, hide-cancel and
        // excluded-program filters apply only to the day query, while workshop 5 is still dropped.
        assertEquals("1234", ids(run(new AsyncGetClassesRequest("test", manager(false, false), 8, DAY), CLASSES)));
        assertReceived("<ClassID>8</ClassID>");
        // For these two constructors only the request text is checked, not the classes returned.
        run(new AsyncGetClassesRequest("test", manager(false, false), DAY, DAY, 3), CLASSES);
        assertReceived("<ClassDescriptionID>3</ClassDescriptionID><StartDateTime>");
        run(new AsyncGetClassesRequest("test", manager(false, false), DAY, DAY, "1,2"), CLASSES);
        assertReceived("<SchedulingWindow>true</SchedulingWindow><StartDateTime>2026-12-21T00:00:00</StartDateTime>"
                + "<EndDateTime>2026-12-21T00:00:00</EndDateTime><ProgramIDs>1,2<");
    }

    @Test
    public void bookableSlotsStartByBookTimeOnlyWhenTheLocationSaysSo() throws Exception {
        // With start-by-book-time on, the slot starts at BookableStartDateTime, 10:00, not at
        // StartDateTime, 09:00.
        Date start = run(new AsyncGetBookableItemsRequest("test", manager(false, true), 5, DAY, new Date(126, 11, 23)), ITEMS)
                .getScheduleItems().get(0).getStartDateTime();
        assertReceived("/0_5/AppointmentService.asmx http://clients.mindbodyonline.com/api/0_5/GetBookableItems ");
        assertReceived("<SessionTypeID>5</SessionTypeID><StartDate>2026-12-21T00:00:00</StartDate><EndDate>2026-12-23T00:00:00<");
        assertEquals(new Date(126, 11, 21, 10, 0), start);
        // Uses the constructor without an end date; with the switch off, the plain StartDateTime,
        // 09:00, becomes the start.
        start = run(new AsyncGetBookableItemsRequest("test", manager(false, false), 5, DAY), ITEMS).getScheduleItems().get(0).getStartDateTime();
        assertEquals(new Date(126, 11, 21, 9, 0), start);
    }

    @Test
    public void bookANewAppointment() throws Exception {
        // Staff id is passed as a long and the fourth argument as null; the fields asserted below
        // are the ones known to reach the request.
        AddOrUpdateAppointmentsResponse response = run(new AsyncAddOrUpdateAppointmentsRequest("test", manager(false, true), "c1",
                7L, null, 5, new Date(126, 11, 21, 10, 0), "note", true), appointments("Success", "Booked"));
        assertReceived("/0_5/AppointmentService.asmx http://clients.mindbodyonline.com/api/0_5/AddOrUpdateAppointments ");
        assertReceived("<ClientID>c1</ClientID><StaffID>7</StaffID><SessionTypeID>5</SessionTypeID>"
                + "<StartDateTime>2026-12-21T10:00:00</StartDateTime><Notes>note</Notes><SendEmail>true<");
        assertEquals(101, (int) response.getAppointments().get(0).getId());
        assertEquals("Booked", response.getAppointments().get(0).getStatus());
    }

    @Test
    public void lateCancelAnAppointment() throws Exception {
        AddOrUpdateAppointmentsResponse response = run(new AsyncAddOrUpdateAppointmentsRequest("test", manager(false, true), "c1",
                101, true, false), appointments("Success", "LateCancelled"));
        // The update form sends the appointment id and the late-cancel flag instead of staff,
        // session type and start.
        assertReceived("<ClientID>c1</ClientID><AppointmentID>101</AppointmentID><LateCancel>true<");
        assertEquals("LateCancelled", response.getAppointments().get(0).getStatus());
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        AsyncGetClassesRequest classes = new AsyncGetClassesRequest("test", manager(false, false), DAY);
        // A status other than Success makes the classes request return null and keep an error
        // whose message names that status.
        assertNull(run(classes, CLASSES.replace("Success", "InvalidCredentials")));
        assertTrue(classes.getError().getMessage().contains("InvalidCredentials"));
        classes = new AsyncGetClassesRequest("test", manager(false, false), DAY);
        // A body that is not the expected SOAP result also ends in null with an error set.
        assertNull(run(classes, "<html>Not found</html>"));
        assertNotNull(classes.getError());

        // The appointment request behaves differently: FailedAction comes back as a response whose
        // isSuccess is false and which carries the server's Message, rather than as an error.
        AddOrUpdateAppointmentsResponse response = run(new AsyncAddOrUpdateAppointmentsRequest("test", manager(false, false), "c1",
                9, true, false), appointments("FailedAction", ""));
        assertEquals("Said FailedAction", response.getMessage());
        assertFalse(response.isSuccess());
    }
}
