package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.BaseResponse;
import com.weldaza.fma.server.api.xml.helpers.SoapMessageBuilder;

import org.xmlpull.v1.XmlPullParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a result element into a response: Status and Message here, the other children in the
 * subclass.
 */
public abstract class ResponseParser<T extends BaseResponse> {

    protected abstract T newResponse();

    /** Reads the child element the parser stands on; one it doesn't know is passed over. */
    protected abstract void readElement(T response, XmlPullParser parser) throws Exception;

    /** The parser stands on the result's start tag, and ends on its end tag. */
    public T parse(XmlPullParser parser) throws Exception {
        T response = newResponse();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if ("Status".equals(parser.getName())) {
                response.setStatus(parser.nextText());
            } else if ("Message".equals(parser.getName())) {
                response.setMessage(parser.nextText());
            } else {
                readElement(response, parser);
            }
        }
        return response;
    }

    /** Moves to the next child of the element at depth, passing over deeper ones; false at its end tag. */
    static boolean nextChild(XmlPullParser parser, int depth) throws Exception {
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                return true;
            }
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return false;
            }
        }
        return false;
    }

    static Integer readInt(XmlPullParser parser) throws Exception {
        return Integer.valueOf(parser.nextText().trim());
    }

    static Boolean readBoolean(XmlPullParser parser) throws Exception {
        return Boolean.valueOf(parser.nextText().trim());
    }

    static Date readDate(XmlPullParser parser) throws Exception {
        return new SimpleDateFormat(SoapMessageBuilder.DATE_FORMAT, Locale.US).parse(parser.nextText().trim());
    }
}
