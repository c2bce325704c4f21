/*
 * Parses an AddOrUpdateAppointments result: ResponseParser sets status and message from the other
 * children, and each child of the Appointments element becomes one Appointment.
 */
package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;
import com.weldaza.fma.model.Appointment;

import org.xmlpull.v1.XmlPullParser;

/** Reads the Appointments of an AddOrUpdateAppointments result. */
public class AddOrUpdateAppointmentsResponseParser extends ResponseParser<AddOrUpdateAppointmentsResponse> {

    private AddOrUpdateAppointmentsResponseParser() {
        super("Appointments");
    }

    public static AddOrUpdateAppointmentsResponseParser getParser() {
        return new AddOrUpdateAppointmentsResponseParser();
    }

    /**
     * Name of the result element, the tag to pass to XmlDataExtractor.extract.
     */
    public String getBaseTag() {
        return "AddOrUpdateAppointmentsResult";
    }

    @Override
    protected AddOrUpdateAppointmentsResponse newResponse() {
        return new AddOrUpdateAppointmentsResponse();
    }

    @Override
    protected void readItem(AddOrUpdateAppointmentsResponse response, XmlPullParser parser) throws Exception {
        // read consumes the item's children through its end tag, so the list loop resumes at the
        // next item.
        response.getAppointments().add(read(parser, new Appointment()));
    }
}
