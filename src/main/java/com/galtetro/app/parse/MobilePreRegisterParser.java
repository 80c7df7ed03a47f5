/*
 * Sends a GET for the pre-registration function and reads the XML answer. It returns the number in
 * the first id element, unless the first stat element says error.
 */
package com.galtetro.app.parse;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Pre-registers an anonymous mobile user; execute() gives the new user's id (then validated with
 * ValidateMobileUserParser), or null when the answer is an error.
 */
public class MobilePreRegisterParser extends WSParser {

    static String functionUrl() {
        return config.ApiEndpoints.getHOST() + "?function=getMobilePreRegister";
    }

    public MobilePreRegisterParser() {
        super.setMethod(GET);
    }

    @Override
    String prepareUrl() {
        return functionUrl();
    }

    @Override
    Long parse(InputStream input) {
        Long userId = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(input);
            NodeList statNL = doc.getElementsByTagName("stat");
            // A missing stat element counts as success, so the id is read in that case.
            String stat = statNL.getLength() > 0 ? statNL.item(0).getTextContent() : null;
            if (!"error".equals(stat)) {
                NodeList idNL = doc.getElementsByTagName("id");
                // With no id element, item(0) is null. The resulting NullPointerException is
                // caught below, as is a NumberFormatException from a non-numeric id, so the result
                // stays null.
                userId = Long.parseLong(idNL.item(0).getTextContent().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }
}
