package com.weldaza.fma.server.api.xml.helpers;

import android.text.TextUtils;

import com.weldaza.fma.accounts.GymCredentials;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the SOAP 1.1 envelopes of the booking server's API 0.5. Each request carries the gym's
 * source credentials and every non-null param as a field of the same name.
 */
public class SoapMessageBuilder {

    /** The one format dates go out in and are read back in: the gym's local time. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static final String API_NAMESPACE = "http://clients.mindbodyonline.com/api/0_5";

    public static class GetClassesParam {
        private final String clientID;
        private final Integer classDescriptionID;
        private final Integer classID;
        private final Boolean schedulingWindow;
        private final Date startDateTime;
        private final Date endDateTime;
        private final String programIDs;
        private final boolean hideCanceledClasses;

        /** One class by its id. */
        public GetClassesParam(String clientID, Date startDateTime, Date endDateTime, Integer classID,
                               boolean hideCanceledClasses) {
            this(clientID, null, classID, null, startDateTime, endDateTime, null, hideCanceledClasses);
        }

        /** The classes of one class description, or all of them when it is null. */
        public GetClassesParam(String clientID, Integer classDescriptionID, Date startDateTime, Date endDateTime,
                               boolean hideCanceledClasses) {
            this(clientID, classDescriptionID, null, null, startDateTime, endDateTime, null, hideCanceledClasses);
        }

        /** programIDs: comma-separated. */
        public GetClassesParam(String clientID, Integer classDescriptionID, Integer classID, Boolean schedulingWindow,
                               Date startDateTime, Date endDateTime, String programIDs, boolean hideCanceledClasses) {
            this.clientID = clientID;
            this.classDescriptionID = classDescriptionID;
            this.classID = classID;
            this.schedulingWindow = schedulingWindow;
            this.startDateTime = startDateTime;
            this.endDateTime = endDateTime;
            this.programIDs = programIDs;
            this.hideCanceledClasses = hideCanceledClasses;
        }
    }

    public static class GetBookableItemsParam {
        private final Integer sessionTypeID;
        private final Date startDate;
        private final Date endDate;

        public GetBookableItemsParam(Integer sessionTypeID, Date startDate, Date endDate) {
            this.sessionTypeID = sessionTypeID;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /** With an appointment id it changes that appointment; without, it books a new one. */
    public static class AddOrUpdateAppointmentsParam {
        private final String clientID;
        private final Integer appointmentID;
        private final Boolean lateCancel;
        private final Long staffID;
        private final Integer resourceID;
        private final Integer sessionTypeID;
        private final Date startDateTime;
        private final String notes;
        private final boolean sendEmail;

        public AddOrUpdateAppointmentsParam(String clientID, Integer appointmentID, Boolean lateCancel, boolean sendEmail) {
            this(clientID, appointmentID, lateCancel, null, null, null, null, null, sendEmail);
        }

        public AddOrUpdateAppointmentsParam(String clientID, Long staffID, Integer resourceID, Integer sessionTypeID,
                                            Date startDateTime, String notes, boolean sendEmail) {
            this(clientID, null, null, staffID, resourceID, sessionTypeID, startDateTime, notes, sendEmail);
        }

        private AddOrUpdateAppointmentsParam(String clientID, Integer appointmentID, Boolean lateCancel, Long staffID,
                                             Integer resourceID, Integer sessionTypeID, Date startDateTime,
                                             String notes, boolean sendEmail) {
            this.clientID = clientID;
            this.appointmentID = appointmentID;
            this.lateCancel = lateCancel;
            this.staffID = staffID;
            this.resourceID = resourceID;
            this.sessionTypeID = sessionTypeID;
            this.startDateTime = startDateTime;
            this.notes = notes;
            this.sendEmail = sendEmail;
        }
    }

    public static String buildGetClassesSoapMessage(GymCredentials gymCredentials, GetClassesParam param) {
        return buildSoapMessage("GetClasses", gymCredentials,
                "ClientID", param.clientID, "ClassDescriptionID", param.classDescriptionID, "ClassID", param.classID,
                "SchedulingWindow", param.schedulingWindow, "StartDateTime", param.startDateTime,
                "EndDateTime", param.endDateTime, "ProgramIDs", param.programIDs,
                "HideCanceledClasses", param.hideCanceledClasses);
    }

    public static String buildGetBookableItemsSoapMessage(GymCredentials gymCredentials, GetBookableItemsParam param) {
        return buildSoapMessage("GetBookableItems", gymCredentials,
                "SessionTypeID", param.sessionTypeID, "StartDate", param.startDate, "EndDate", param.endDate);
    }

    public static String buildAddOrUpdateAppointmentsSoapMessage(GymCredentials gymCredentials, AddOrUpdateAppointmentsParam param) {
        return buildSoapMessage("AddOrUpdateAppointments", gymCredentials,
                "ClientID", param.clientID, "AppointmentID", param.appointmentID, "LateCancel", param.lateCancel,
                "StaffID", param.staffID, "ResourceID", param.resourceID, "SessionTypeID", param.sessionTypeID,
                "StartDateTime", param.startDateTime, "Notes", param.notes, "SendEmail", param.sendEmail);
    }

    /** fields: name and value pairs; a null value is left out. */
    private static String buildSoapMessage(String action, GymCredentials gymCredentials, Object... fields) {
        StringBuilder message = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                .append(action).append(" xmlns=\"").append(API_NAMESPACE).append("\"><Request><SourceCredentials>");
        appendField(message, "SourceName", gymCredentials.getSourceName());
        appendField(message, "Password", gymCredentials.getPassword());
        appendField(message, "SiteID", gymCredentials.getSiteId());
        message.append("</SourceCredentials>");
        for (int i = 0; i < fields.length; i += 2) {
            appendField(message, (String) fields[i], fields[i + 1]);
        }
        return message.append("</Request></").append(action).append("></soap:Body></soap:Envelope>").toString();
    }

    private static void appendField(StringBuilder message, String name, Object value) {
        if (value != null) {
            String text = (value instanceof Date) ? new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value) : value.toString();
            message.append('<').append(name).append('>').append(TextUtils.htmlEncode(text)).append("</").append(name).append('>');
        }
    }
}
