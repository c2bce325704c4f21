package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.ClassDescription;
import com.weldaza.fma.model.GetClassesResponse;
import com.weldaza.fma.model.Program;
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
    protected void readElement(GetClassesResponse response, XmlPullParser parser) throws Exception {
        if (!"Classes".equals(parser.getName())) {
            return;
        }
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            ClassData classData = readClass(parser);
            boolean remove = filterClasses ? ClassesFilter.shouldRemoveClass(classData, filterWorkshops)
                    : filterWorkshops && isWorkshop(classData);
            if (!remove) {
                response.getClasses().add(classData);
            }
        }
    }

    private static boolean isWorkshop(ClassData classData) {
        return classData.getClassDescription() != null && classData.getClassDescription().getProgram() != null
                && "Enrollment".equals(classData.getClassDescription().getProgram().getScheduleType());
    }

    private static ClassData readClass(XmlPullParser parser) throws Exception {
        ClassData classData = new ClassData();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            switch (parser.getName()) {
                case "ID": classData.setId(readInt(parser)); break;
                case "StartDateTime": classData.setStartDateTime(readDate(parser)); break;
                case "EndDateTime": classData.setEndDateTime(readDate(parser)); break;
                case "Active": classData.setActive(readBoolean(parser)); break;
                case "HideCancel": classData.setHideCancel(readBoolean(parser)); break;
                case "IsCanceled": classData.setIsCanceled(readBoolean(parser)); break;
                case "ClassDescription": classData.setClassDescription(readClassDescription(parser)); break;
            }
        }
        return classData;
    }

    private static ClassDescription readClassDescription(XmlPullParser parser) throws Exception {
        ClassDescription description = new ClassDescription();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            switch (parser.getName()) {
                case "ID": description.setId(readInt(parser)); break;
                case "Name": description.setName(parser.nextText()); break;
                case "Program": description.setProgram(readProgram(parser)); break;
            }
        }
        return description;
    }

    private static Program readProgram(XmlPullParser parser) throws Exception {
        Program program = new Program();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            switch (parser.getName()) {
                case "ID": program.setId(readInt(parser)); break;
                case "Name": program.setName(parser.nextText()); break;
                case "ScheduleType": program.setScheduleType(parser.nextText()); break;
            }
        }
        return program;
    }
}
