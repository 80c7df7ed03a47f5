/*
 * Posts name, email, password and an optional session to the registration function. It reads the
 * XML answer the same way as the pre-registration and returns the number in the first id element.
 * The result is null on an error stat, on a missing or non-numeric id, or on any parse failure.
 */
package com.galtetro.app.parse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Registers a mobile user with name, email and password (and the anonymous session it comes from,
 * when set); execute() gives the user's id, then validated with ValidateMobileUserParser, or null
 * when the answer is an error.
 */
public class MobileRegisterParser extends WSParser {

    static String functionUrl() {
        return config.ApiEndpoints.getHOST() + "?function=getMobileRegister";
    }
    private final String username;
    private final String email;
    private final String password;
    /**
     * Stays null unless setSessionid is called. The session is only sent when it is set before
     * prepareUrl runs, because the form values are built there.
     */
    private String sessionid = null;

    public MobileRegisterParser(String username, String email, String password) {
        this.username = username;
        this.email = email;
        this.password = password;
        super.setMethod(POST);
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    String prepareUrl() {
        // A capacity of 4 covers the three fixed fields plus the optional session.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        nameValuePairs.add(new BasicNameValuePair("username", username));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("pwd", password));
        if (sessionid != null) {
            nameValuePairs.add(new BasicNameValuePair("session", sessionid));
        }
        // The form values reach the base class as a side effect of preparing the URL, so each
        // preparation reads the current field values.
        super.setPostValues(nameValuePairs);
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
            // An answer without a stat element is treated as success.
            String stat = statNL.getLength() > 0 ? statNL.item(0).getTextContent() : null;
            if (!"error".equals(stat)) {
                NodeList idNL = doc.getElementsByTagName("id");
                userId = Long.parseLong(idNL.item(0).getTextContent().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }
}
