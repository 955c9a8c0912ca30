package stubs;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Stand-in for the device's Expat SAX parser behind android.util.Xml.parse, a native library that
 * Robolectric does not bring: the JDK's SAX parser, namespace-aware as Expat is. robolectric.properties
 * installs it for the tests and the start class.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (IOException | ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
