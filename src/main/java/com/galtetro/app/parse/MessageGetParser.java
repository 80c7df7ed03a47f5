/*
 * Builds a GET request naming the function and the session, then reads the XML answer with DOM. An
 * error stat gives null. Otherwise a depth-first walk returns the trimmed text of the first leaf
 * element outside the stat element. Any exception while parsing is printed and also gives null.
 */
package com.galtetro.app.parse;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks a function that answers one value for the session (getEmail, getPendingId...); execute()
 * gives that value's text, or null when the answer is an error or holds none.
 */
public class MessageGetParser extends WSParser {

    private final String function;
    private final String session;

    public MessageGetParser(String function, String session) {
        this.function = function;
        this.session = session;
        super.setMethod(GET);
    }

    @Override
    String prepareUrl() {
        return config.ApiEndpoints.getHOST() + "?function=" + function + "&session=" + session;
    }

    @Override
    String parse(InputStream input) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Coalescing turns CDATA sections into text and merges them with the text next to
            // them, so a value split across them is read as one.
            factory.setCoalescing(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(input);
            NodeList statNL = doc.getElementsByTagName("stat");
            // Only the first stat element in document order is checked, and its untrimmed text
            // must equal error exactly.
            if (statNL.getLength() > 0 && "error".equals(statNL.item(0).getTextContent())) {
                return null;
            }
            // The value is the answer's first element other than its stat.
            return firstValue(doc.getDocumentElement());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: for <rsp><stat>ok</stat><email> a@b </email></rsp> the stat is skipped and email
     * has no child elements, so its text, trimmed to a@b, is returned.
     */
    private static String firstValue(Element element) {
        NodeList children = element.getChildNodes();
        boolean hasElements = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            hasElements = true;
            if ("stat".equals(child.getNodeName())) continue;
            String value = firstValue((Element) child);
            if (value != null) return value;
        }
        // An element with child elements never answers with its own text: when every child was
        // stat or gave nothing, the result is null.
        if (hasElements) return null;
        String text = element.getTextContent();
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }
}
