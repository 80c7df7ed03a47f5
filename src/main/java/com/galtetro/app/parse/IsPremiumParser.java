/*
 * Asks whether a session is premium and returns the text of the ispremium element in the reply.
 */
package com.galtetro.app.parse;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class IsPremiumParser extends WSParser{
	private static final String TAG = "isPremium";
	
	static String FUNCTION_URL = "http://api.galtetro.com/isPremium/?function=isPremium";
	String session;
	
	public IsPremiumParser(String session) {
		this.session = session;
		super.setMethod(0);
	}

	@Override
	String prepareUrl() {
		String url = FUNCTION_URL + "&session="+session;
		Log.d(TAG,"URL: "+ FUNCTION_URL);
		return url;
	}

	@Override
	String parse(InputStream input) {
		// Starts as "false", so an unreadable reply, or a missing or empty ispremium element,
		// returns "false" instead of null.
		String stat = "false";
		try {
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	    factory.setCoalescing(true);
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    Document doc = builder.parse(input);
    	        	    
    	    NodeList statNL = doc.getElementsByTagName("ispremium");
    	    // The value is returned as text, so callers compare strings;
    	    // "<ispremium>true</ispremium>" yields "true".
    	    stat = statNL.item(0).getChildNodes().item(0).getNodeValue();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return stat;	
	}

}
