/*
 * Builds a Facebook login request for the web service and turns its XML reply into a single
 * string. The constructor fixes the request method on the base class and keeps the token.
 * setSessionid can add an existing session. prepareUrl must run before the request is sent,
 * because it is what hands the token and the optional session to the base class as POST values.
 * parse returns the reply's errorcode text when one is present, otherwise its session text, and
 * null when neither can be read.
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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginFacebookParser extends WSParser {
	static String FUNCTION_URL = "https://api.podcasts.example/facebookLogin/?function=facebookLogin";

	String token;
	String sessionid = null;
	
	public LoginFacebookParser(String token) {
		super();
		super.setMethod(1);
		this.token = token;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	@Override
	String prepareUrl() {
		List<NameValuePair> valores = new ArrayList<NameValuePair>(2);
    	valores.add(new BasicNameValuePair("token", this.token));
    	// The session pair is sent only after setSessionid gave a non-null value; otherwise the
    	// body holds the token alone.
    	if (this.sessionid!=null) valores.add(new BasicNameValuePair("session", this.sessionid));
    	super.setPostValues(valores);
		return FUNCTION_URL;
	}

	@Override
	String parse(InputStream data) {
		String session = null;
		String errorcode = null;
		try {
			Log.d(null,"entroenelparserdefacebook");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setCoalescing(true);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(data);
			
		    
		    //Obtenemos la sesión
		    Element firstPage = (Element) doc.getElementsByTagName("session").item(0);
            NodeList listPage = firstPage.getChildNodes();
      
            // A missing session element or empty session text throws here, which also skips the
            // errorcode lookup, so the method returns null.
            session = listPage.item(0).getNodeValue();
            // The errorcode lookup has its own catch so that a reply carrying a session but no
            // errorcode element still yields that session.
            try{ 
            	Element firstPageC = (Element) doc.getElementsByTagName("errorcode").item(0);
            	NodeList listPageC = firstPageC.getChildNodes();

            	errorcode = listPageC.item(0).getNodeValue();
    		    Log.d(null,"errorcodeparserface: "+listPageC.item(0).getNodeValue());
            	
            	            	
            }catch (Exception e){
            	e.printStackTrace();
            }
		}catch (Exception e) {
			e.printStackTrace();
		}
		// An error code takes priority: a reply with both elements returns the code, not the
		// session.
		if (errorcode!=null) return errorcode;
		else return session;
	}

}
