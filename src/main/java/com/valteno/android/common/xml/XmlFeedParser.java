/*
 * Base class that runs a namespace-aware pull parser over a byte array and passes whatever a
 * subclass's parseDocument returns to a callback. parse wraps the bytes in a stream, and
 * parseStream moves to the root start tag and calls parseDocument. Any exception is logged and
 * leaves the list null. Once parseStream is reached the callback is called whether or not parsing
 * succeeded, so it must accept null. The protected helpers read an element's trimmed text or skip
 * elements whose contents are not wanted.
 */
package com.valteno.android.common.xml;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlFeedParser {
    /********************************************************************************
     * Public Interface
     ********************************************************************************/

    public static interface ParseCallback {
        public void onParsed(List<?> items);
    }

    public XmlFeedParser(ParseCallback callback) {
        this.callback = callback;
    }

    /**
     * With no callback or no data this returns at once, and the callback is not called.
     */
    public void parse(final byte[] data) {
        if (callback == null) {
            return;
        } else if (data == null) {
            return;
        }

        // Create the fake input stream
        final InputStream stream = new ByteArrayInputStream(data);

        if (stream != null) {
            parseStream(stream);
        }
    }

    /********************************************************************************
     * Components
     ********************************************************************************/

    private ParseCallback callback;

    private void parseStream(final InputStream stream) {
        List<?> entries = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing lets subclasses require namespace URIs such as GeoRSS and Media
            // RSS, and makes getName return local names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(stream, null);
            // Skips the prolog and whitespace so parseDocument starts on the root start tag.
            parser.nextTag();

            entries = parseDocument(parser);
        } catch (XmlPullParserException e) {
            Log.e("WDTXmlParser", e.toString());
        } catch (IOException e) {
            Log.e("WDTXmlParser", e.toString());
        } catch (Exception e) {
            Log.e("WDTXmlParser", e.toString());
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // Nothing we can do about this.
            }

            if (callback != null) {
                // Runs from finally, so it also reports null after any failure.
                callback.onParsed(entries);
            }
        }
    }

    /**
     * For "<name> Ann </name>" this returns "Ann" and leaves the parser on the end tag; an empty
     * element returns "" with next() already on the end tag.
     */
    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText().trim();
            parser.nextTag();
        }
        return result;
    }

    protected String readTextElement(XmlPullParser parser, String namespace, String name) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, name);
        // If the element holds a child element instead of text, readText returns "" while the
        // parser sits on the child, and the require below throws.
        String value = readText(parser).trim();
        parser.require(XmlPullParser.END_TAG, namespace, name);
        return value;
    }

    /**
     * Counts nesting depth so that for "<a><b/></a>" the steps go 1, 2, 1, 0 and stop on a's end
     * tag, consuming the whole element.
     */
    protected void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Stops at the first end tag after the current event, which is the current element's own only
     * if it has no child elements; if already on an end tag it does not move.
     */
    protected void skipToEndTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_TAG) {
                eventType = parser.next();
            }
        }
    }

    abstract protected List<?> parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException;
}
