/*
 * Drives one client through booking from start to end: it configures the credentials singleton
 * with a gym, location settings and a client, then lists one day's classes and the bookable slots
 * of session type 5 from that day to two days later. It books the first slot, late-cancels that
 * booking and prints the two billing checks. Every request passes through run, which waits for
 * both the background call and its main-thread callback, so the steps happen strictly in order and
 * each later step uses ids from an earlier reply.
 */
package com.weldaza.fma;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldaza.fma.accounts.CredentialsManager;
import com.weldaza.fma.accounts.GymCredentials;
import com.weldaza.fma.constants.ApplicationConstants;
import com.weldaza.fma.model.*;
import com.weldaza.fma.server.AsyncSoapServerRequestTask;
import com.weldaza.fma.server.api.xml.*;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

/**
 * The README's example: a screen's part, against the stub booking server (stubs/BookingServer.java)
 * under Robolectric, the phone's stand-in. Run through main while the stub runs; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static final String TAG = "Example";

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, which reads it while preparing its
        // Android jars; false makes Robolectric instrument them itself instead of loading
        // pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        JUnitCore.main(Example.class.getName());
    }

    @Test
    public void run() throws Exception {
        CredentialsManager manager = CredentialsManager.getInstance(RuntimeEnvironment.getApplication());
        // The gym id and site id -99 must agree with the gym the stub loaded, because the stub
        // compares SourceName, Password and SiteID on every request and otherwise answers
        // InvalidCredentials, which makes run throw.
        manager.setGymId("-99");
        manager.configure(new GymInfo(new GymCredentials("StubStudio", "stub-secret", -99), new GymSettings(true, false)));
        // With the second argument true, slots start at their bookable time, which the stub sets
        // to the first free slot; the booking below sends that start, and the stub books only a
        // start found among the free slots.
        manager.setMBOSettings(new LocationMBOSettings("en_US", true));
        manager.setClient(new Client("100015", "Ann", "Lee", new ClientCreditCard("1234", "Ann Lee", "12", "2030")));
        Date day = new Date(126, 11, 21);

        for (ClassData c : run(new AsyncGetClassesRequest(TAG, manager, day)).getClasses())
            System.out.println("  class " + c.getId() + " " + c.getClassDescription().getName() + " at " + c.getStartDateTime());
        List<Appointment> slots = run(new AsyncGetBookableItemsRequest(TAG, manager, 5, day, new Date(126, 11, 23))).getScheduleItems();
        for (Appointment slot : slots)
            System.out.println("  slot with staff " + slot.getStaffId() + " at " + slot.getStartDateTime());
        // Throws IndexOutOfBoundsException when the stub reports no slot with a free start.
        Appointment slot = slots.get(0);
        slot = run(new AsyncAddOrUpdateAppointmentsRequest(TAG, manager, manager.getClientId(), slot.getStaffId(), null,
                slot.getSessionTypeId(), slot.getStartDateTime(), "", ApplicationConstants.CUSTOMIZATION_APPOINTMENT_SEND_EMAIL))
                .getAppointments().get(0);
        System.out.println("  appointment " + slot.getId() + " " + slot.getStatus() + " at " + slot.getStartDateTime());
        // The stub marks the booking LateCancelled, and only Booked appointments take a slot, so
        // the slot is free again on the next run.
        slot = run(new AsyncAddOrUpdateAppointmentsRequest(TAG, manager, manager.getClientId(), slot.getId(), true, false))
                .getAppointments().get(0);
        System.out.println("  appointment " + slot.getId() + " " + slot.getStatus());
        System.out.println("Billing information required: " + manager.isBillingInformationRequired()
                + "; card on file: " + manager.isClientCreditCardOnFile());
    }

    /** Starts the request as a screen does, and takes its result once onPostExecute has run. */
    private static <R extends BaseResponse> R run(AsyncSoapServerRequestTask<?, R> task) throws Exception {
        task.execute();
        R response = task.get();
        // get returns once the background work is done, but onPostExecute is posted to the main
        // looper, which Robolectric runs only when idled; without this the next request would
        // start before the previous callback.
        shadowOf(Looper.getMainLooper()).idle();
        // A null result marks a failed call, and the task's kept error is rethrown so the example
        // stops at the first failing step.
        if (response == null) throw task.getError();
        System.out.println(task.getClass().getSimpleName() + ": " + response.getStatus());
        return response;
    }
}
