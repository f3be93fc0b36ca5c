/*
 * Parses an XML stream into a DOM document once, in the constructor, with the external entity
 * features turned off where the parser supports them. Callers then fetch elements by tag and read
 * attributes from them. A parse failure is only printed and leaves parsedDocument null, and
 * getElementsByTag needs a parsed document.
 */
package com.brilara.rigy.rows;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlLoader {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    Document parsedDocument = null;

    public XmlLoader(InputStream inputStream) {
        // The features are set before newDocumentBuilder because a builder takes the factory's
        // settings when it is created.
        trySetFeature("http://xml.org/sax/features/external-general-entities", false);
        trySetFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            DocumentBuilder builder = this.factory.newDocumentBuilder();
            builder.isValidating();
            this.parsedDocument = builder.parse(inputStream);
        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
        }
    }

    // Parsers that do not know the feature are left as they are
    private void trySetFeature(String name, boolean value) {
        try {
            this.factory.setFeature(name, value);
        } catch (ParserConfigurationException ignored) {
        }
    }

    /**
     * The node must be an Element or the cast throws ClassCastException; an absent attribute gives
     * null, which callers can tell apart from an attribute that is present but empty.
     */
    public String getAttribute(Node node, String name) {
        Element elem = (Element) node;
        if (elem.hasAttribute(name)) {
            return elem.getAttribute(name);
        }
        return null;
    }

    /**
     * Returns every matching element in document order, including nested ones.
     */
    public NodeList getElementsByTag(String tag) {
        return this.parsedDocument.getElementsByTagName(tag);
    }
}
