package com.weldaza.fma.server.api.xml.parsers;

import com.weldaza.fma.model.BaseResponse;
import com.weldaza.fma.server.api.xml.helpers.SoapMessageBuilder;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a result element into a response. A child element goes to the setter of its name (in any
 * case) as text, a number, a boolean, a date, or an object read the same way; each child of the
 * list element goes to readItem.
 */
public abstract class ResponseParser<T extends BaseResponse> {
    private final String listTag;

    protected ResponseParser(String listTag) {
        this.listTag = listTag;
    }

    protected abstract T newResponse();

    /** Reads an item of the list, on its start tag, into the response. */
    protected abstract void readItem(T response, XmlPullParser parser) throws Exception;

    public T parse(XmlPullParser parser) throws Exception {
        T response = newResponse();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (listTag.equals(parser.getName())) {
                int listDepth = parser.getDepth();
                while (nextChild(parser, listDepth)) {
                    readItem(response, parser);
                }
            } else {
                set(response, parser);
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

    /** Reads the children of the element the parser stands on into the target's setters. */
    static <E> E read(XmlPullParser parser, E target) throws Exception {
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            set(target, parser);
        }
        return target;
    }

    private static void set(Object target, XmlPullParser parser) throws Exception {
        for (Method setter : target.getClass().getMethods()) {
            if (setter.getName().equalsIgnoreCase("set" + parser.getName())) {
                Class<?> type = setter.getParameterTypes()[0];
                Object value;
                if (type == Integer.class || type == int.class) value = Integer.valueOf(parser.nextText().trim());
                else if (type == Long.class) value = Long.valueOf(parser.nextText().trim());
                else if (type == Boolean.class) value = Boolean.valueOf(parser.nextText().trim());
                else if (type == String.class) value = parser.nextText();
                else if (type == Date.class) value = new SimpleDateFormat(SoapMessageBuilder.DATE_FORMAT, Locale.US).parse(parser.nextText());
                else value = read(parser, type.getDeclaredConstructor().newInstance());
                setter.invoke(target, value);
                return;
            }
        }
    }
}
