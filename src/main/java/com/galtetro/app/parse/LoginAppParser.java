/*
 * Logs in by posting email and password, plus a session when one was set, and reduces the reply to
 * a single Long. A non-error stat yields the user id, an error stat yields the negated error code,
 * and an unreadable reply yields null.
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

public class LoginAppParser extends WSParser{
	
	static String FUNCTION_URL = "https://api.galtetro.com/loginApp/?function=loginApp";
	String login;
	String password;
	String sessionid = null;
	public LoginAppParser(String login, String password){
		this.login = login;
		this.password = password;
		super.setMethod(1);
	}

	/**
	 * Must be called before prepareUrl; otherwise no session pair is sent.
	 */
	public void setSessionid(String sessionid){
		this.sessionid = sessionid;
	}
	
	@Override
	String prepareUrl() {
		// Capacity 3 covers the optional session pair.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		
		nameValuePairs.add(new BasicNameValuePair("email", login));
		nameValuePairs.add(new BasicNameValuePair("pwd", password));
		if(sessionid != null){
			nameValuePairs.add(new BasicNameValuePair("session",sessionid));
		}
		super.setPostValues(nameValuePairs);
		return FUNCTION_URL;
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
    	    String stat = statNL.item(0).getChildNodes().item(0).getNodeValue();
    	    // Any stat other than exactly "error" is read as success, so the reply must then
    	    // contain a numeric id.
    	    if(!stat.equals("error")){
	    	    NodeList idNL = doc.getElementsByTagName("id");
	    	    userId = Long.parseLong(idNL.item(0).getChildNodes().item(0).getNodeValue());
    	    }
    	    else{
    	    	// Errors are returned as the negated error code
    	    	NodeList errorcodeNL = doc.getElementsByTagName("errorcode");
    	    	// An errorcode of 3 comes back as -3.
    	    	userId = Long.parseLong(errorcodeNL.item(0).getChildNodes().item(0).getNodeValue()) * -1;
    	    }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return userId;
	}

}
