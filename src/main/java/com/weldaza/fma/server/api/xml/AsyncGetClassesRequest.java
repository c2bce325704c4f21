package com.weldaza.fma.server.api.xml;

import com.weldaza.fma.accounts.CredentialsManager;
import com.weldaza.fma.accounts.GymCredentials;
import com.weldaza.fma.model.GetClassesResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.server.AsyncSoapServerRequestTask;
import com.weldaza.fma.server.api.xml.helpers.SoapMessageBuilder;
import com.weldaza.fma.server.api.xml.parsers.GetClassesResponseParser;
import com.weldaza.fma.server.api.xml.parsers.XmlDataExtractor;

import java.io.Reader;
import java.util.Date;

/**
 * Fetches classes through the GetClasses SOAP call. Each constructor shapes the query and sets the
 * two flags that decide which classes the parser drops.
 */
public class AsyncGetClassesRequest extends AsyncSoapServerRequestTask<SoapMessageBuilder.GetClassesParam, GetClassesResponse> {

    /**
     * Indicates if filter classes logic should be applied
     */
    private boolean filterClasses = true;

    /**
     * Indicates if workshops should be filtered
     */
    private boolean filterWorkshops = false;

    /**
     * Constructor to get classes by class id for a single date
     *
     * @param tag         tag for TAG task request
     * @param classDescId Class id
     * @param fromDate    Date
     */
    public AsyncGetClassesRequest(final String tag, final CredentialsManager credentialsManager, final Integer classDescId, final Date fromDate) {
        // This GetClassesParam overload takes its arguments in a different order from the
        // date-range constructors. Here the date goes in as both start and end, and the trailing
        // flag is always false.
        super(tag, "/0_5/ClassService.asmx", "http://clients.mindbodyonline.com/api/0_5/GetClasses", credentialsManager,
                new SoapMessageBuilder.GetClassesParam(credentialsManager.getClientId(), fromDate,
                        fromDate, classDescId, false));
        // Only this constructor turns off the general class filter. All the others keep the
        // default of true.
        this.filterClasses = false;
        GymSettings settings = (credentialsManager.getGymInfo() != null)
                ? credentialsManager.getGymInfo().getSettings() : null;
        // Workshops are filtered only when gym settings exist and say workshops are hidden from
        // the classes tab. Missing gym info or settings leaves workshops in.
        this.filterWorkshops = (settings != null) ? !settings.getShowWorkshopsInClassesTab() : false;
    }

    /**
     * Constructor to get class by date
     */
    public AsyncGetClassesRequest(final String tag, final CredentialsManager credentialsManager, Date date) {
        // The class description ID is null and the same date is both bounds, so every class on
        // that day is requested. The trailing flag is true only when settings exist and ask to
        // hide canceled classes.
        super(tag, "/0_5/ClassService.asmx", "http://clients.mindbodyonline.com/api/0_5/GetClasses", credentialsManager,
                new SoapMessageBuilder.GetClassesParam(
                        credentialsManager.getClientId(),
                        null,
                        date, date,
                        credentialsManager.getGymInfo() != null && credentialsManager.getGymInfo().getSettings() != null
                            && credentialsManager.getGymInfo().getSettings().getHideCanceledClasses()));

        // Same workshop rule as the other constructors, written inline.
        if (credentialsManager.getGymInfo() != null && credentialsManager.getGymInfo().getSettings() != null
                && !credentialsManager.getGymInfo().getSettings().getShowWorkshopsInClassesTab()) {
            filterWorkshops = true;
        }
    }

    /**
     * Constructor to get all classes by class description id and date range
     *
     * @param tag              tag for TAG task request
     * @param classDescId Class description id
     * @param fromDate         From date
     * @param toDate           To date
     */
    public AsyncGetClassesRequest(final String tag, final CredentialsManager credentialsManager,
                                  final Date fromDate, final Date toDate, final Integer classDescId) {

        super(tag, "/0_5/ClassService.asmx", "http://clients.mindbodyonline.com/api/0_5/GetClasses", credentialsManager,
                new SoapMessageBuilder.GetClassesParam(credentialsManager.getClientId(), classDescId, fromDate,
                        toDate, credentialsManager.getGymInfo() != null && credentialsManager.getGymInfo().getSettings() != null
                        && credentialsManager.getGymInfo().getSettings().getHideCanceledClasses()));
        GymSettings settings = (credentialsManager.getGymInfo() != null)
                ? credentialsManager.getGymInfo().getSettings() : null;
        this.filterWorkshops = (settings != null) ? !settings.getShowWorkshopsInClassesTab() : false;
    }

    /**
     * Constructor to get classes of the given programs in a date range
     *
     * @param tag        tag for TAG task request
     * @param startDate  From date
     * @param endDate    To date
     * @param programIDs List of programs to query
     */
    public AsyncGetClassesRequest(final String tag, final CredentialsManager credentialsManager,
                                  final Date startDate, final Date endDate, final String programIDs) {
        // This overload also takes programIDs as a single string. The null, null, true arguments
        // differ from the other overloads, so check the parameter order before editing.
        super(tag, "/0_5/ClassService.asmx", "http://clients.mindbodyonline.com/api/0_5/GetClasses", credentialsManager,
                new SoapMessageBuilder.GetClassesParam(credentialsManager.getClientId(), null, null, true,
                        startDate, endDate, programIDs, credentialsManager.getGymInfo() != null
                        && credentialsManager.getGymInfo().getSettings() != null
                        && credentialsManager.getGymInfo().getSettings().getHideCanceledClasses()));
        GymSettings settings = (credentialsManager.getGymInfo() != null)
                ? credentialsManager.getGymInfo().getSettings() : null;
        this.filterWorkshops = (settings != null) ? !settings.getShowWorkshopsInClassesTab() : false;
    }

    @Override
    protected String buildSoapMessage(GymCredentials gymCredentials, SoapMessageBuilder.GetClassesParam param) {
        return SoapMessageBuilder.buildGetClassesSoapMessage(gymCredentials, param);
    }

    @Override
    protected GetClassesResponse parseResponse(Reader responseReader) throws Exception {
        // Both flags are read only here at parse time, so they must be final by the end of
        // construction.
        return XmlDataExtractor
                .extract(responseReader, "GetClassesResult", GetClassesResponseParser.getParser(filterClasses, filterWorkshops));
    }

}
