/*
 * Turns a param object into a SOAP request string. Each param class keeps a flat array of element
 * names and values in alternating slots. The public build methods hand that array, with the
 * operation name, to buildSoapMessage. It writes the envelope, the SourceCredentials block and
 * then each pair in array order through appendField. appendField leaves out null values, formats
 * dates with DATE_FORMAT and escapes text.
 */
package com.weldaza.fma.server.api.xml.helpers;

import android.text.TextUtils;

import com.weldaza.fma.accounts.GymCredentials;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the SOAP 1.1 envelopes of the booking server's API 0.5: the gym's source credentials and
 * every non-null param as a field of the same name.
 */
public class SoapMessageBuilder {

    /** The one format dates go out in and are read back in: the gym's local time. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Set as the default namespace on the operation element, so Request and every field inside it
     * fall under it.
     */
    private static final String API_NAMESPACE = "http://clients.mindbodyonline.com/api/0_5";

    public static class GetClassesParam {
        /**
         * Names sit at even indexes and each value at the odd index after; the array length must
         * stay even, or buildSoapMessage reads past its end.
         */
        private final Object[] fields;

        public GetClassesParam(String clientID, Date startDateTime, Date endDateTime, Integer classID,
                               boolean hideCanceledClasses) {
            // Delegates with the unused slots null, and null slots never reach the message.
            this(clientID, null, classID, null, startDateTime, endDateTime, null, hideCanceledClasses);
        }

        public GetClassesParam(String clientID, Integer classDescriptionID, Date startDateTime, Date endDateTime,
                               boolean hideCanceledClasses) {
            this(clientID, classDescriptionID, null, null, startDateTime, endDateTime, null, hideCanceledClasses);
        }

        public GetClassesParam(String clientID, Integer classDescriptionID, Integer classID, Boolean schedulingWindow,
                               Date startDateTime, Date endDateTime, String programIDs, boolean hideCanceledClasses) {
            // hideCanceledClasses is a primitive, so it is always sent as true or false, while
            // null boxed params are dropped.
            fields = new Object[] {"ClientID", clientID, "ClassDescriptionID", classDescriptionID, "ClassID", classID,
                    "SchedulingWindow", schedulingWindow, "StartDateTime", startDateTime, "EndDateTime", endDateTime,
                    "ProgramIDs", programIDs, "HideCanceledClasses", hideCanceledClasses};
        }
    }

    public static class GetBookableItemsParam {
        private final Object[] fields;

        public GetBookableItemsParam(Integer sessionTypeID, Date startDate, Date endDate) {
            fields = new Object[] {"SessionTypeID", sessionTypeID, "StartDate", startDate, "EndDate", endDate};
        }
    }

    /** With an appointment id it changes that appointment; without, it books a new one. */
    public static class AddOrUpdateAppointmentsParam {
        private final Object[] fields;

        /**
         * Used on an existing appointment: there is no StaffID or StartDateTime slot, and a null
         * LateCancel is simply omitted.
         */
        public AddOrUpdateAppointmentsParam(String clientID, Integer appointmentID, Boolean lateCancel, boolean sendEmail) {
            fields = new Object[] {"ClientID", clientID, "AppointmentID", appointmentID, "LateCancel", lateCancel,
                    "SendEmail", sendEmail};
        }

        public AddOrUpdateAppointmentsParam(String clientID, Long staffID, Integer resourceID, Integer sessionTypeID,
                                            Date startDateTime, String notes, boolean sendEmail) {
            fields = new Object[] {"ClientID", clientID, "StaffID", staffID, "ResourceID", resourceID,
                    "SessionTypeID", sessionTypeID, "StartDateTime", startDateTime, "Notes", notes, "SendEmail", sendEmail};
        }
    }

    public static String buildGetClassesSoapMessage(GymCredentials gymCredentials, GetClassesParam param) {
        return buildSoapMessage("GetClasses", gymCredentials, param.fields);
    }

    public static String buildGetBookableItemsSoapMessage(GymCredentials gymCredentials, GetBookableItemsParam param) {
        return buildSoapMessage("GetBookableItems", gymCredentials, param.fields);
    }

    public static String buildAddOrUpdateAppointmentsSoapMessage(GymCredentials gymCredentials, AddOrUpdateAppointmentsParam param) {
        return buildSoapMessage("AddOrUpdateAppointments", gymCredentials, param.fields);
    }

    private static String buildSoapMessage(String action, GymCredentials gymCredentials, Object[] fields) {
        StringBuilder message = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                .append(action).append(" xmlns=\"").append(API_NAMESPACE).append("\"><Request><SourceCredentials>");
        appendField(message, "SourceName", gymCredentials.getSourceName());
        appendField(message, "Password", gymCredentials.getPassword());
        // The int site id is boxed and written by toString as plain decimal digits.
        appendField(message, "SiteID", gymCredentials.getSiteId());
        message.append("</SourceCredentials>");
        // Steps two at a time over name/value pairs: GetBookableItemsParam(5, null, null) adds
        // only <SessionTypeID>5</SessionTypeID> after the credentials.
        for (int i = 0; i < fields.length; i += 2) {
            appendField(message, (String) fields[i], fields[i + 1]);
        }
        return message.append("</Request></").append(action).append("></soap:Body></soap:Envelope>").toString();
    }

    private static void appendField(StringBuilder message, String name, Object value) {
        if (value != null) {
            // A new SimpleDateFormat per call, as instances are not thread-safe. Locale.US keeps
            // ASCII digits and the device's default time zone applies, matching how ResponseParser
            // reads dates back.
            String text = (value instanceof Date) ? new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value) : value.toString();
            // htmlEncode escapes &, <, > and quotes, so a password containing & goes out as &amp;
            // and cannot break the XML.
            message.append('<').append(name).append('>').append(TextUtils.htmlEncode(text)).append("</").append(name).append('>');
        }
    }
}
