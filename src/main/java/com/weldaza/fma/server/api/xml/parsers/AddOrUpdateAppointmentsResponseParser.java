package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;

import org.xmlpull.v1.XmlPullParser;

/** Reads the Appointments of an AddOrUpdateAppointments result. */
public class AddOrUpdateAppointmentsResponseParser extends ResponseParser<AddOrUpdateAppointmentsResponse> {

    public static AddOrUpdateAppointmentsResponseParser getParser() {
        return new AddOrUpdateAppointmentsResponseParser();
    }

    public String getBaseTag() {
        return "AddOrUpdateAppointmentsResult";
    }

    @Override
    protected AddOrUpdateAppointmentsResponse newResponse() {
        return new AddOrUpdateAppointmentsResponse();
    }

    @Override
    protected void readElement(AddOrUpdateAppointmentsResponse response, XmlPullParser parser) throws Exception {
        if ("Appointments".equals(parser.getName())) {
            int depth = parser.getDepth();
            while (nextChild(parser, depth)) {
                response.getAppointments().add(GetBookableItemsResponseParser.readAppointment(parser, false));
            }
        }
    }
}
