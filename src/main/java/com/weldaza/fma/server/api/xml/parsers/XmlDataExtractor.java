/*
 * Starts the parsing of a SOAP reply: skips the envelope up to the result element and hands the
 * parser, standing on its start tag, to the given ResponseParser.
 */
package com.weldaza.fma.server.api.xml.parsers;

import android.util.Xml;

import com.weldaza.fma.model.BaseResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.Reader;

public class XmlDataExtractor {

    /** Finds the first resultTag element of the reply and lets the parser read it. */
    public static <T extends BaseResponse> T extract(Reader reader, String resultTag, ResponseParser<T> parser) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(reader);
        for (int event = xmlParser.next(); event != XmlPullParser.END_DOCUMENT; event = xmlParser.next()) {
            if (event == XmlPullParser.START_TAG && resultTag.equals(xmlParser.getName())) {
                return parser.parse(xmlParser);
            }
        }
        // Running out of events without a match throws, so a caller never gets null back.
        throw new XmlPullParserException("No " + resultTag + " in the reply");
    }
}
