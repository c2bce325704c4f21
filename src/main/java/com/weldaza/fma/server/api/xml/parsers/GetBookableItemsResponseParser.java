package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.GetBookableItemsResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the ScheduleItems of a GetBookableItems result. Each item is a staff's availability for
 * a session type, StartDateTime to EndDateTime, with BookableStartDateTime, the first time in it
 * that is free to book. With apptStartByBookTime a slot starts at its BookableStartDateTime;
 * without, appointments start at the availability's StartDateTime.
 */
public class GetBookableItemsResponseParser extends ResponseParser<GetBookableItemsResponse> {
    private final boolean apptStartByBookTime;

    private GetBookableItemsResponseParser(boolean apptStartByBookTime) {
        super("ScheduleItems");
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
    protected void readItem(GetBookableItemsResponse response, XmlPullParser parser) throws Exception {
        Appointment slot = read(parser, new Appointment());
        if (apptStartByBookTime) {
            slot.setStartDateTime(slot.getBookableStartDateTime());
        }
        response.getScheduleItems().add(slot);
    }
}
