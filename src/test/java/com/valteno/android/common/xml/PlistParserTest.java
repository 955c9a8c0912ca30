/*
 * Parses small property-list documents from bytes and checks the types of the root dictionary's
 * values. These cover strings, Integer, Double and Boolean values, arrays holding dictionaries and
 * values, and a key that follows a nested array.
 */
package com.valteno.android.common.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlistParserTest {

    @Test
    public void readsNestedDictsArraysAndTypedValues() {
        String xml = "<?xml version=\"1.0\"?><plist version=\"1.0\"><dict>"
                + "<key>name</key><string>Station</string><key>max</key><integer>5</integer>"
                + "<key>ratio</key><real>1.5</real><key>on</key><true/>"
                + "<key>pages</key><array><dict><key>class</key><string>Map</string></dict><string>x</string></array>"
                + "<key>after</key><string>kept</string></dict></plist>";
        // getRootDict returns the top-level dict as a map from each key to its parsed value.
        Map<String, Object> root = new PlistParser(new ByteArrayInputStream(xml.getBytes())).getRootDict();
        assertEquals("Station", root.get("name"));
        // The literal 5 boxes to Integer, so the integer element must parse to Integer; a Long
        // would not be equal.
        assertEquals(5, root.get("max"));
        // Likewise, 1.5 boxes to Double, so the real element must parse to Double.
        assertEquals(1.5, root.get("ratio"));
        assertEquals(Boolean.TRUE, root.get("on"));
        List<?> pages = (List<?>) root.get("pages");
        assertEquals("Map", ((Map<?, ?>) pages.get(0)).get("class"));
        assertEquals("x", pages.get(1));
        // The key after the array is still read, so the array's end returns the parser to the
        // outer dict.
        assertEquals("kept", root.get("after"));
    }

    @Test
    public void numbersInAnArrayStayInTheArray() {
        String xml = "<?xml version=\"1.0\"?><plist version=\"1.0\"><dict>"
                + "<key>intervals</key><array><integer>5</integer><integer>10</integer></array></dict></plist>";
        Map<String, Object> root = new PlistParser(new ByteArrayInputStream(xml.getBytes())).getRootDict();
        // The two integers stay as array elements, equal to a list of Integer 5 and 10, and do not
        // become entries of the dict.
        assertEquals(Arrays.asList(5, 10), root.get("intervals"));
    }
}
