/*
 * Fetches bookable appointment slots for a session type over a date range as an asynchronous SOAP
 * task. The constructors build a GetBookableItemsParam for the base task and capture the gym's
 * ApptStartByBookTime setting. parseResponse later passes that captured flag to the parser while
 * extracting the GetBookableItemsResult element.
 */
package com.weldaza.fma.server.api.xml;

import com.weldaza.fma.accounts.CredentialsManager;
import com.weldaza.fma.accounts.GymCredentials;
import com.weldaza.fma.model.GetBookableItemsResponse;
import com.weldaza.fma.server.AsyncSoapServerRequestTask;
import com.weldaza.fma.server.api.xml.helpers.SoapMessageBuilder;
import com.weldaza.fma.server.api.xml.parsers.GetBookableItemsResponseParser;
import com.weldaza.fma.server.api.xml.parsers.XmlDataExtractor;

import java.io.Reader;
import java.util.Date;

public class AsyncGetBookableItemsRequest extends AsyncSoapServerRequestTask<SoapMessageBuilder.GetBookableItemsParam, GetBookableItemsResponse> {

    /**
    * Indicates if the appointment start time is determined by book time
    */
    private boolean apptStartByBookTime = false;

    public AsyncGetBookableItemsRequest(final String tag, final CredentialsManager credentialsManager,
                                        final Integer sessionTypeID, final Date fromDate, final Date toDate) {
        super(tag, "/0_5/AppointmentService.asmx", "http://clients.mindbodyonline.com/api/0_5/GetBookableItems", credentialsManager,
                new SoapMessageBuilder.GetBookableItemsParam(sessionTypeID, fromDate, toDate));
        // With no MBO settings on the credentials manager, the flag stays false and parsing does
        // not use book-time start logic.
        apptStartByBookTime = (credentialsManager.getMBOSettings() != null) ?
                credentialsManager.getMBOSettings().getApptStartByBookTime().booleanValue() : false;
    }

    public AsyncGetBookableItemsRequest(final String tag, final CredentialsManager credentialsManager,
                                        final Integer sessionTypeID, final Date date) {
        // A single day is queried by using the same date as both range ends.
        this(tag, credentialsManager, sessionTypeID, date, date);
        apptStartByBookTime = (credentialsManager.getMBOSettings() != null) ?
                credentialsManager.getMBOSettings().getApptStartByBookTime().booleanValue() : false;
    }

    @Override
    protected String buildSoapMessage(GymCredentials gymCredentials, SoapMessageBuilder.GetBookableItemsParam param) {
        return SoapMessageBuilder.buildGetBookableItemsSoapMessage(gymCredentials, param);
    }

    @Override
    protected GetBookableItemsResponse parseResponse(Reader responseReader) throws Exception {
        // The flag is read here at parse time, but it was fixed at construction, so settings
        // changes after creation are not seen.
        return XmlDataExtractor.extract(responseReader, "GetBookableItemsResult",
                GetBookableItemsResponseParser.getParser(apptStartByBookTime));
    }

}
