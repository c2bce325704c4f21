/*
 * Parses a GetClasses result, reading each child of Classes into a ClassData and keeping it only
 * if it passes the filter chosen by the two flags given to getParser.
 */
package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.GetClassesResponse;
import com.weldaza.fma.server.api.xml.helpers.ClassesFilter;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the Classes of a GetClasses result. With filterClasses, a class goes when ClassesFilter
 * says so; without, only workshops go, and only when filterWorkshops is on.
 */
public class GetClassesResponseParser extends ResponseParser<GetClassesResponse> {
    private final boolean filterClasses;
    private final boolean filterWorkshops;

    private GetClassesResponseParser(boolean filterClasses, boolean filterWorkshops) {
        super("Classes");
        this.filterClasses = filterClasses;
        this.filterWorkshops = filterWorkshops;
    }

    public static GetClassesResponseParser getParser(boolean filterClasses, boolean filterWorkshops) {
        return new GetClassesResponseParser(filterClasses, filterWorkshops);
    }

    @Override
    protected GetClassesResponse newResponse() {
        return new GetClassesResponse();
    }

    @Override
    protected void readItem(GetClassesResponse response, XmlPullParser parser) throws Exception {
        ClassData classData = read(parser, new ClassData());
        // The null checks make a class without a description or program count as not a workshop
        // instead of throwing.
        boolean isWorkshop = classData.getClassDescription() != null && classData.getClassDescription().getProgram() != null
                && "Enrollment".equals(classData.getClassDescription().getProgram().getScheduleType());
        // With filterClasses false and filterWorkshops true, a class whose program's schedule type
        // is Enrollment is dropped and any other is kept. With both false, every class is kept.
        // With filterClasses true, the decision rests wholly on ClassesFilter.
        if (filterClasses ? !ClassesFilter.shouldRemoveClass(classData, filterWorkshops) : !(filterWorkshops && isWorkshop)) {
            response.getClasses().add(classData);
        }
    }
}
