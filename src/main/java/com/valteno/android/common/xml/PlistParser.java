/*
 * Builds a tree of LinkedHashMap and ArrayList objects from an XML property list read through the
 * Android pull parser, turning integer, real, true/false and string elements into Integer, Double,
 * Boolean and String values. The constructor parses the whole stream at once, so getRootDict
 * returns its result as soon as the object exists. A document whose first container is an array
 * leaves the root dict null. A stack of open containers restores the current dict or array
 * whenever one closes. Any exception is printed and leaves whatever was built up to that point.
 */
package com.valteno.android.common.xml;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public final class PlistParser {

	public PlistParser(InputStream is) {
		parse(is);
	}

	private LinkedHashMap<String, Object> rootDict = null;
	private ArrayList<Object> rootArray = null;

	public LinkedHashMap<String, Object> getRootDict() {
		return this.rootDict;
	}

	private void parse(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, null);
			int parserEvent = parser.getEventType();

			String key = null;
			LinkedHashMap<String, Object> currentDict = null;
			ArrayList<Object> currentArr = null;
			boolean end = false;
			boolean inArray = false;
			// Holds the open dicts and arrays in nesting order; its top is the container that
			// values are currently added to.
			Stack<Object> arrays = new Stack<Object>();

			// end is set by the closing plist tag, so nothing after it is read.
			while (parserEvent != XmlPullParser.END_DOCUMENT && !end) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equalsIgnoreCase("dict")) {
						LinkedHashMap<String, Object> parentDict = currentDict;
						currentDict = new LinkedHashMap<String, Object>();
						arrays.push(currentDict);
						// The first container seen becomes the root; later ones are put into the
						// parent dict under the last key read, or appended to the parent array.
						if (rootArray == null && rootDict == null) {
							rootDict = currentDict;
							rootDict.clear();
						} else if (!inArray)
							parentDict.put(key, currentDict);
						else
							currentArr.add(currentDict);
						// A freshly opened dict takes the following key/value pairs, so values no
						// longer go to the array.
						inArray = false;
					} else if (tag.equalsIgnoreCase("array")) {
						ArrayList<Object> parentArray = currentArr;
						currentArr = new ArrayList<Object>();
						arrays.push(currentArr);
						if (rootArray == null && rootDict == null) {
							rootArray = currentArr;
							rootArray.clear();
						} else if (!inArray)
							currentDict.put(key, currentArr);
						else
							parentArray.add(currentArr);
						inArray = true;
					} else if (tag.equalsIgnoreCase("key"))
						key = parser.nextText();
					else if (tag.equalsIgnoreCase("integer")) {
						if (inArray)
							currentArr.add(Integer.valueOf(parser.nextText()));
						else
							currentDict.put(key, Integer.valueOf(parser.nextText()));
					} else if (tag.equalsIgnoreCase("real")) {
						if (inArray)
							currentArr.add(Double.valueOf(parser.nextText()));
						else
							currentDict.put(key, Double.valueOf(parser.nextText()));
					} else if (tag.equalsIgnoreCase("true")
							|| tag.equalsIgnoreCase("false")) {
						if (inArray)
							currentArr.add(Boolean.valueOf(tag));
						else
							currentDict.put(key, Boolean.valueOf(tag));
					} else if (tag.equalsIgnoreCase("string")) {
						if (inArray)
							currentArr.add(parser.nextText());
						else
							currentDict.put(key, parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if (tag.equalsIgnoreCase("dict")
							|| tag.equalsIgnoreCase("array")) {
						// Pop the closed container; the new top decides whether parsing continues
						// inside a dict or an array.
						arrays.pop();
						if (!arrays.empty()) {
							Object obj = arrays.peek();
							// The class comparison tells a dict from an array; if no dict has been
							// opened yet (an array root with only nested arrays), currentDict is
							// null and the top must be an array.
							if (currentDict != null
									&& obj.getClass() == currentDict.getClass()) {
								currentDict = (LinkedHashMap<String, Object>) obj;
								inArray = false;
							} else {
								currentArr = (ArrayList<Object>) obj;
								inArray = true;
							}
						}
					} else if (tag.equalsIgnoreCase("plist"))
						end = true;
					break;

				case XmlPullParser.START_DOCUMENT:
					break;
				}
				parserEvent = parser.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
