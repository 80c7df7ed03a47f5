/*
 * Validates a user id with the server over HTTPS by posting the id and a generated code, and
 * returns the session id from the reply. The constructor switches WSParser to POST. prepareUrl
 * builds a new code on each call and stores the form values, and parse reads the first session
 * element. A null result means the reply could not be read.
 */
package com.galtetro.app.parse;

import android.util.Log;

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
 * Validate an user
 * 
 *
 */
public class ValidateMobileUserParser extends WSParser {
    private static final String TAG = "ValidateMobi";
    
    static String FUNCTION_URL = "https://api.galtetro.com/validateMobileUser/?function=validateMobileUser";
    long idUser;

    public ValidateMobileUserParser(long idUser) {
        this.idUser = idUser;
        
        // WSParser attaches form values only to POST requests, so without this the id and code
        // would not be sent.
        super.setMethod(POST);
    }

    @Override
    String prepareUrl() {
        // A new random code is made each time prepareUrl runs, so a repeated request sends a
        // different code.
        String code = generateValidation(idUser);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("idUser", String.valueOf(idUser)));
        nameValuePairs.add(new BasicNameValuePair("code", code));
        super.setPostValues(nameValuePairs);
        return FUNCTION_URL;
    }

    @Override
    String parse(InputStream stream) {
        String sessionId = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            DocumentBuilder builder;
            builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(stream);
            NodeList sessionNode = doc.getElementsByTagName("session");

            // Any missing node or empty text throws, and sessionId stays null.
            sessionId = sessionNode.item(0).getChildNodes().item(0).getNodeValue();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sessionId;
    }

    /**
     * Genera un mensaje utiliando el Id y un <br>
     * numero random para autenticar el usuario
     * 
     * @param idUsuario
     * @return
     */
    private String generateValidation(long idUsuario) {
        // a ranges from 10 to 99 and b from 100 to 999, so the code is two digits, then the
        // product, then three digits. Example: id 7 with a 42 and b 123 gives c 861 and code
        // 42861123.
        int a = (int) (Math.random() * 90 + 10);
        int b = (int) (Math.random() * 900 + 100);
        long c = idUsuario * b;
        String code = String.valueOf(a) + String.valueOf(c) + String.valueOf(b);
        Log.d(TAG, "validation code generated for user " + idUsuario);
        return code;
    }
}
