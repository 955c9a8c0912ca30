/*
 * Turns an RSS or Atom document into a list of PhotoReport objects for the XmlFeedParser base
 * class, which hands the list to its callback. parseDocument dispatches on the root tag: an rss
 * root is walked through channel to item elements, a feed root straight to entry elements, and any
 * other root yields null. Each item or entry gets its own report, filled by small per-tag readers
 * built on the base class's readTextElement, skipElement and skipToEndTag; unknown tags are
 * skipped whole. An XML or I/O error inside one item or entry logs under "WDTXmlParser" and drops
 * only that report, provided the parser can then be brought to that element's closing tag.
 */
package com.valteno.android.common.xml;

import android.util.Log;

import com.valteno.android.common.dates.WDTDate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.BaseReport;
import unnamed.Constants;
import unnamed.CoordinatePair;
import unnamed.MediaEntry;
import unnamed.PhotoReport;
import unnamed.ReportCredit;
import unnamed.StringUtils;

public class RssAtomXmlParser extends XmlFeedParser {

    public RssAtomXmlParser(ParseCallback callback) {
        super(callback);
    }

    /**
     * The base class has already moved the parser onto the root start tag, so getName returns the
     * root's local name.
     */
    @Override
    protected List<BaseReport> parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name = parser.getName();
        List<BaseReport> reports = null;

        if ("rss".equals(name)) {
            reports = parseRss(parser);
        } else if ("feed".equals(name)) {
            reports = parseFeed(parser);
        }

        return reports;
    }

    /**
     * Each channel replaces the list, so with several channels only the last one's reports are
     * returned, and null if there is none.
     */
    protected List<BaseReport> parseRss(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<BaseReport> reports = null;

        parser.require(XmlPullParser.START_TAG, Constants.NONE, "rss");
        // Child elements are consumed whole by parseChannel or skipElement, so the first end tag
        // seen here is the closing rss tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("channel".equals(name)) {
                reports = parseChannel(parser);
            } else {
                skipElement(parser);
            }
        }

        return reports;
    }

    /**
     * Unlike parseRss, this returns an empty list rather than null when no entry is found.
     */
    protected List<BaseReport> parseFeed(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<BaseReport> reports = new ArrayList<BaseReport>();

        parser.require(XmlPullParser.START_TAG, Constants.NONE, "feed");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if ("entry".equals(name)) {
                BaseReport report = parseEntry(parser);
                if (report != null) {
                    reports.add(report);
                }
            } else {
                skipElement(parser);
            }
        }

        return reports;
    }

    private List<BaseReport> parseChannel(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<BaseReport> reports = new ArrayList<BaseReport>();

        parser.require(XmlPullParser.START_TAG, Constants.NONE, "channel");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("item".equals(name)) {
                BaseReport report = parseItem(parser);
                if (report != null) {
                    reports.add(report);
                }
            } else {
                skipElement(parser);
            }
        }

        return reports;
    }

    /**
     * RSS mapping: title goes to the report's description, pubDate to its date, and media
     * thumbnail/content elements to its media map.
     */
    private BaseReport parseItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, Constants.NONE, "item");

        PhotoReport report = new PhotoReport();

        try {
            while (parser.next() != XmlPullParser.END_TAG) {
                int eventType = parser.getEventType();
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if ("author".equals(name)) { //$NON-NLS-1$
                    parseAuthor(parser, report);
                } else if ("description".equals(name)) { //$NON-NLS-1$
                    parseDescription(parser, report);
                } else if ("point".equals(name)) { //$NON-NLS-1$
                    parsePoint(parser, report);
                } else if ("location".equals(name)) { //$NON-NLS-1$
                    parseLocation(parser, report);
                } else if ("description".equals(name)) { //$NON-NLS-1$
                    parseMediaDescription(parser, report);
                } else if ("thumbnail".equals(name)) { //$NON-NLS-1$
                    parseThumbnail(parser, report);
                } else if ("content".equals(name)) { //$NON-NLS-1$
                    parseMediaPrimary(parser, report);
                } else if ("pubDate".equals(name)) { //$NON-NLS-1$
                    parsePubDate(parser, report);
                } else if ("title".equals(name)) { //$NON-NLS-1$
                    parseTitle(parser, report);
                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException e) {
            Log.e("WDTXmlParser", e.toString());
            report = null;
        } catch (IOException e) {
            Log.e("WDTXmlParser", e.toString());
            report = null;
        }

        // Normally the loop has already stopped on the item's end tag and this does nothing; after
        // a caught error it advances to the next end tag, and the require below throws if that is
        // not the item's.
        skipToEndTag(parser);
        parser.require(XmlPullParser.END_TAG, Constants.NONE, "item");
        return report;
    }

    private BaseReport parseEntry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, Constants.NONE, "entry");
        PhotoReport report = new PhotoReport();

        // Coordinates may come as attributes on the entry itself; a nested location element read
        // later overwrites them.
        String latString = parser.getAttributeValue(Constants.NONE, "latitude"); //$NON-NLS-1$
        String lonString = parser.getAttributeValue(Constants.NONE, "longitude"); //$NON-NLS-1$
        // Parsing errors here are outside the try below: a non-numeric value throws
        // NumberFormatException, which ends the whole parse in the base class.
        if (StringUtils.isNotEmpty(latString) && StringUtils.isNotEmpty(lonString)) {
            double lat = Double.parseDouble(latString);
            double lon = Double.parseDouble(lonString);
            // A zero in either coordinate means no position, e.g. latitude "0" with longitude
            // "12.5" sets nothing.
            if (lat != 0 && lon != 0) {
                report.setPosition(lat, lon);
            }
        }

        String ratingString = parser.getAttributeValue(Constants.NONE, "avgrating"); //$NON-NLS-1$
        if (StringUtils.isNotEmpty(ratingString)) {
            // The average rating is rounded, so "3.6" gives priority 4 and "0.4" rounds to 0 and
            // leaves the priority unset.
            int rating = (int) Math.round(Double.parseDouble(ratingString));
            if (rating != 0) {
                report.setPriority(rating);
            }
        }

        try {
            while (parser.next() != XmlPullParser.END_TAG) {
                int eventType = parser.getEventType();
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                // Atom mapping: id goes to the title, content to the label, title to the
                // description, published to the date and updated to the end date.
                if ("author".equals(name)) { //$NON-NLS-1$
                    parseAuthor(parser, report);
                } else if ("content".equals(name)) { //$NON-NLS-1$
                    parseContent(parser, report);
                } else if ("description".equals(name)) { //$NON-NLS-1$
                    parseDescription(parser, report);
                } else if ("point".equals(name)) { //$NON-NLS-1$
                    parsePoint(parser, report);
                } else if ("id".equals(name)) { //$NON-NLS-1$
                    parseId(parser, report);
                } else if ("link".equals(name)) { //$NON-NLS-1$
                    parseLink(parser, report);
                } else if ("location".equals(name)) { //$NON-NLS-1$
                    parseLocation(parser, report);
                } else if ("published".equals(name)) { //$NON-NLS-1$
                    parsePublished(parser, report);
                } else if ("title".equals(name)) { //$NON-NLS-1$
                    parseTitle(parser, report);
                } else if ("updated".equals(name)) { //$NON-NLS-1$
                    parseUpdated(parser, report);
                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException e) {
            Log.e("WDTXmlParser", e.toString());
            report = null;
        } catch (IOException e) {
            Log.e("WDTXmlParser", e.toString());
            report = null;
        }

        skipToEndTag(parser);
        parser.require(XmlPullParser.END_TAG, Constants.NONE, "entry");
        return report;
    }

    /**
     * Collects name and uri children and attaches a credit only when at least one of them has
     * text.
     */
    private void parseAuthor(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, Constants.NONE, "author");
        String name = null;
        String uri = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("name".equals(tag)) {
                name = readTextElement(parser, Constants.NONE, "name");
            } else if ("uri".equals(tag)) {
                uri = readTextElement(parser, Constants.NONE, "uri");
            } else {
                skipElement(parser);
            }
        }
        // The loop already stops on the author end tag, so this call leaves the parser where it
        // is.
        skipToEndTag(parser);
        parser.require(XmlPullParser.END_TAG, Constants.NONE, "author");

        boolean hasName = StringUtils.isNotEmpty(name);
        boolean hasUri = StringUtils.isNotEmpty(uri);
        if (hasName || hasUri) {
            ReportCredit credit = new ReportCredit();
            if (hasName) {
                credit.setName(name);
            }
            if (hasUri) {
                credit.setUrl(uri);
            }
            report.setCredit(credit);
        }
    }

    private void parseContent(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        String content = readTextElement(parser, Constants.NONE, "content");
        if (StringUtils.isNotEmpty(content)) {
            report.setLabel(content);
        }
    }

    private void parseDescription(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        String description = readTextElement(parser, Constants.NONE, "description");
        // Only the first non-empty description is kept; later ones are ignored once the report's
        // JSON field has text.
        if (StringUtils.isNotEmpty(description) && StringUtils.isEmpty(report.getJson())) {
            report.setJson(description);
        }
    }

    /*
     * Reads a georss point given as "latitude,longitude".
     */
    private void parsePoint(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        // The element must be in the GeoRSS namespace, otherwise require throws and the
        // surrounding item or entry is dropped.
        String point = readTextElement(parser, "http://www.georss.org/georss", "point");
        if (StringUtils.isNotEmpty(point)) {
            // "45.5, -122.6" splits into 45.5 and -122.6 after trimming; any other number of comma
            // parts stores nothing.
            String[] latLon = point.split(",");
            if (latLon.length == 2) {
                float latitude = Float.parseFloat(latLon[0].trim());
                float longitude = Float.parseFloat(latLon[1].trim());

                CoordinatePair bounds = new CoordinatePair();
                bounds.latitude = latitude;
                bounds.longitude = longitude;
                report.setBounds(bounds);
            }
        }
    }

    private void parseId(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        String id = readTextElement(parser, Constants.NONE, "id");
        if (StringUtils.isNotEmpty(id)) {
            report.setTitle(id);
        }
    }

    /*
     * Stores the link's attributes as a media entry keyed by its type.
     */
    private void parseLink(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        // Everything is read from attributes; rel is stored as the entry's mimeType and type as
        // its title as well as the map key.
        parser.require(XmlPullParser.START_TAG, Constants.NONE, "link");
        String url = parser.getAttributeValue(Constants.NONE, "href");
        String rel = parser.getAttributeValue(Constants.NONE, "rel");
        String type = parser.getAttributeValue(Constants.NONE, "type");
        String heightStr = parser.getAttributeValue(Constants.NONE, "height");
        String widthStr = parser.getAttributeValue(Constants.NONE, "width");
        String lengthStr = parser.getAttributeValue(Constants.NONE, "length");

        int height = 0;
        int width = 0;
        int length = 0;
        if (StringUtils.isNotEmpty(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
        if (StringUtils.isNotEmpty(widthStr)) {
            width = Integer.parseInt(widthStr);
        }
        if (StringUtils.isNotEmpty(lengthStr)) {
            length = Integer.parseInt(lengthStr);
        }

        // A link normally has no content, so the next event is its own end tag.
        skipToEndTag(parser);

        MediaEntry entry = new MediaEntry();
        entry.width = width;
        entry.height = height;
        entry.duration = length;
        entry.mimeType = rel;
        entry.url = url;
        entry.title = type;

        report.getMedia().put(type, entry);
    }

    private void parseLocation(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, Constants.NONE, "location");
        String latString = parser.getAttributeValue(Constants.NONE, "latitude");
        String lonString = parser.getAttributeValue(Constants.NONE, "longitude");
        skipToEndTag(parser);
        parser.require(XmlPullParser.END_TAG, Constants.NONE, "location");

        if (StringUtils.isNotEmpty(latString) && StringUtils.isNotEmpty(lonString)) {
            double lat = Double.parseDouble(latString);
            double lon = Double.parseDouble(lonString);
            // Same zero rule as the entry attributes: either coordinate at zero leaves the
            // position unchanged.
            if (lat != 0 && lon != 0) {
                report.setPosition(lat, lon);
            }
        }
    }

    private void parsePublished(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        // readTextElement returns an empty string rather than null for an element with no text, so
        // the date parser is also given empty values.
        String date = readTextElement(parser, Constants.NONE, "published");
        if (date != null) {
            report.setDate(WDTDate.parseQuietly(date));
        }
    }

    private void parsePubDate(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        String date = readTextElement(parser, Constants.NONE, "pubDate");
        if (date != null) {
            // Unlike published and updated, pubDate goes through WDTDate.parse rather than
            // parseQuietly.
            report.setDate(WDTDate.parse(date));
        }
    }

    private void parseTitle(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        String title = readTextElement(parser, Constants.NONE, "title");
        if (title != null) {
            report.setDescription(title);
        }
    }

    private void parseUpdated(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        String date = readTextElement(parser, Constants.NONE, "updated");
        if (date != null) {
            report.setEndDate(WDTDate.parseQuietly(date));
        }
    }

    /*
     * Stores a media RSS element under the given key, or under "primaryimage" / "video" by its medium.
     */
    private void parseMediaContent(XmlPullParser parser, PhotoReport report, String tagName, String type)
            throws IOException, XmlPullParserException {
        // Requires the Media RSS namespace; a same-named tag in another namespace makes require
        // throw and drops the report.
        parser.require(XmlPullParser.START_TAG, "http://search.yahoo.com/mrss/", tagName);

        String url = parser.getAttributeValue(Constants.NONE, "url");
        String medium = parser.getAttributeValue(Constants.NONE, "medium");
        String stringType = parser.getAttributeValue(Constants.NONE, "type");
        String heightStr = parser.getAttributeValue(Constants.NONE, "height");
        String widthStr = parser.getAttributeValue(Constants.NONE, "width");

        skipToEndTag(parser);

        int height = 0;
        int width = 0;
        if (StringUtils.isNotEmpty(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
        if (StringUtils.isNotEmpty(widthStr)) {
            width = Integer.parseInt(widthStr);
        }

        MediaEntry entry = new MediaEntry();
        entry.url = url;
        entry.height = height;
        entry.width = width;
        entry.duration = 0;
        entry.title = stringType;
        // The medium attribute overrides the given key, so a thumbnail with medium="image" is
        // stored as "primaryimage" and replaces an earlier content entry under that key.
        if ("image".equals(medium)) {
            type = "primaryimage";
        } else if ("video".equals(medium)) {
            type = "video";
        }

        // Duration is always 0 here because media RSS length is not read.
        report.getMedia().put(type, entry);
    }

    private void parseThumbnail(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        // Stored under "thumbnail" unless its medium attribute says image or video.
        parseMediaContent(parser, report, "thumbnail", "thumbnail");
    }

    private void parseMediaPrimary(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        // Stored under "primaryimage" unless its medium attribute says video.
        parseMediaContent(parser, report, "content", "primaryimage");
    }

    private void parseMediaDescription(XmlPullParser parser, PhotoReport report) throws IOException, XmlPullParserException {
        String description = readTextElement(parser, "http://search.yahoo.com/mrss/", "description");
        if (StringUtils.isNotEmpty(description) && StringUtils.isEmpty(report.getJson())) {
            report.setJson(description);
        }
    }
}
