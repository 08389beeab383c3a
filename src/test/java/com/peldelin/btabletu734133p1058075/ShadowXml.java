package com.peldelin.btabletu734133p1058075;

import android.util.Xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The platform parses with native Expat, which the host lacks; this hands the same SAX events
 * from the JDK's namespace-aware parser.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespaces on, startElement gets the URI and local name apart from the qualified
        // name.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(contentHandler);
        // Malformed XML throws out of parse to the caller, since the method declares Exception.
        reader.parse(new InputSource(new StringReader(xml)));
    }
}
