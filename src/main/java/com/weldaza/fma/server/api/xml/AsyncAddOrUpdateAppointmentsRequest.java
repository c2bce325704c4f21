/*
 * Sends an add-or-update appointment call as an asynchronous SOAP task. Each constructor packs its
 * arguments into an AddOrUpdateAppointmentsParam and hands it, with the AppointmentService path
 * and SOAP action, to the base task. The base task then uses buildSoapMessage to turn the gym
 * credentials and that param into the request body, and parseResponse to turn the reply stream
 * into an AddOrUpdateAppointmentsResponse.
 */
package com.weldaza.fma.server.api.xml;

import com.weldaza.fma.accounts.CredentialsManager;
import com.weldaza.fma.accounts.GymCredentials;
import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;
import com.weldaza.fma.server.AsyncSoapServerRequestTask;
import com.weldaza.fma.server.api.xml.helpers.SoapMessageBuilder;
import com.weldaza.fma.server.api.xml.parsers.AddOrUpdateAppointmentsResponseParser;
import com.weldaza.fma.server.api.xml.parsers.XmlDataExtractor;

import java.io.Reader;
import java.util.Date;

public class AsyncAddOrUpdateAppointmentsRequest extends AsyncSoapServerRequestTask<SoapMessageBuilder.AddOrUpdateAppointmentsParam, AddOrUpdateAppointmentsResponse> {

    /**
     * Targets an existing appointment by its ID, carrying a late-cancel flag instead of booking
     * details.
     */
    public AsyncAddOrUpdateAppointmentsRequest(final String tag, final CredentialsManager credentialsManager,
                                               final String clientID, final Integer appointmentID,
                                               final Boolean isLateCancel, final boolean sendEmail) {
        super(tag, "/0_5/AppointmentService.asmx", "http://clients.mindbodyonline.com/api/0_5/AddOrUpdateAppointments", credentialsManager,
                new SoapMessageBuilder.AddOrUpdateAppointmentsParam(clientID, appointmentID, isLateCancel, sendEmail));
        // Disabling the no-success exception means callers must read success from the returned
        // response themselves.
        setThrowExceptionIfNoSuccess(false);
    }

    /**
     * Describes a new booking from staff, resource, session type, start time and notes, with no
     * appointment ID.
     */
    public AsyncAddOrUpdateAppointmentsRequest(final String tag, final CredentialsManager credentialsManager,
                                               final String clientID, final Long staffID, final Integer resourceID,
                                               final Integer sessionTypeID, final Date startDateTime, final String notes,
                                               final boolean sendEmail) {
        super(tag, "/0_5/AppointmentService.asmx", "http://clients.mindbodyonline.com/api/0_5/AddOrUpdateAppointments", credentialsManager,
                new SoapMessageBuilder.AddOrUpdateAppointmentsParam(clientID, staffID, resourceID,
                        sessionTypeID, startDateTime, notes, sendEmail));
        setThrowExceptionIfNoSuccess(false);
    }

    @Override
    protected String buildSoapMessage(GymCredentials gymCredentials, SoapMessageBuilder.AddOrUpdateAppointmentsParam param) {
        return SoapMessageBuilder.buildAddOrUpdateAppointmentsSoapMessage(gymCredentials, param);
    }

    @Override
    protected AddOrUpdateAppointmentsResponse parseResponse(Reader responseReader) throws Exception {
        AddOrUpdateAppointmentsResponseParser parser = AddOrUpdateAppointmentsResponseParser.getParser();

        // The element to extract from comes from the parser's own base tag, so this request and
        // its parser cannot name different result elements.
        return XmlDataExtractor.extract(responseReader, parser.getBaseTag(), parser);
    }

}
