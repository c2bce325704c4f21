package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.GetBookableItemsResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the ScheduleItems of a GetBookableItems result. Each item is a staff's availability for
 * a session type: StartDateTime to EndDateTime, and BookableStartDateTime, the first time in it
 * that is free to book. With apptStartByBookTime a slot starts at its BookableStartDateTime;
 * without, appointments start at the availability's StartDateTime.
 */
public class GetBookableItemsResponseParser extends ResponseParser<GetBookableItemsResponse> {
    private final boolean apptStartByBookTime;

    private GetBookableItemsResponseParser(boolean apptStartByBookTime) {
        this.apptStartByBookTime = apptStartByBookTime;
    }

    public static GetBookableItemsResponseParser getParser(boolean apptStartByBookTime) {
        return new GetBookableItemsResponseParser(apptStartByBookTime);
    }

    @Override
    protected GetBookableItemsResponse newResponse() {
        return new GetBookableItemsResponse();
    }

    @Override
    protected void readElement(GetBookableItemsResponse response, XmlPullParser parser) throws Exception {
        if ("ScheduleItems".equals(parser.getName())) {
            int depth = parser.getDepth();
            while (nextChild(parser, depth)) {
                response.getScheduleItems().add(readAppointment(parser, apptStartByBookTime));
            }
        }
    }

    /** Reads a ScheduleItem or an Appointment. */
    static Appointment readAppointment(XmlPullParser parser, boolean startByBookTime) throws Exception {
        Appointment appointment = new Appointment();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            switch (parser.getName()) {
                case "ID": appointment.setId(readInt(parser)); break;
                case "Status": appointment.setStatus(parser.nextText()); break;
                case "StaffID": appointment.setStaffId(Long.valueOf(parser.nextText().trim())); break;
                case "SessionTypeID": appointment.setSessionTypeId(readInt(parser)); break;
                case "StartDateTime":
                    if (!startByBookTime) appointment.setStartDateTime(readDate(parser));
                    break;
                case "BookableStartDateTime":
                    if (startByBookTime) appointment.setStartDateTime(readDate(parser));
                    break;
                case "EndDateTime": appointment.setEndDateTime(readDate(parser)); break;
            }
        }
        return appointment;
    }
}
