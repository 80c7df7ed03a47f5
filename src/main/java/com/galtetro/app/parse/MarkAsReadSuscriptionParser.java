/*
 * Marks one subscription as read for a session and returns the service's status word. prepareUrl
 * stores the session and the numeric subscription id as POST values on the base class, then
 * returns the fixed endpoint. parse reads the text of the first stat element from the XML reply.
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

public class MarkAsReadSuscriptionParser extends WSParser {
	private static final String TAG = "markAsReadSuscription";
	static String FUNCTION_URL = "http://api.podcasts.example/markAsReadSuscription/?function=markAsReadSuscription";

	String session;
	long idSuscription;
	
	public MarkAsReadSuscriptionParser(String session, long idSuscription) {
		super();
		super.setMethod(1);
		this.session = session;
		this.idSuscription = idSuscription;
	}
	
	@Override
	String prepareUrl() {
		List<NameValuePair> valores = new ArrayList<NameValuePair>(2);
    	valores.add(new BasicNameValuePair("session", this.session));
    	// The long id is sent as its decimal text, e.g. 42 becomes "42".
    	valores.add(new BasicNameValuePair("idSuscription", String.valueOf(idSuscription)));
    	super.setPostValues(valores);
    	
    	Log.d(TAG,"URL: "+FUNCTION_URL);
    	
		return FUNCTION_URL;
	}

	@Override
	String parse(InputStream data) {
		String stat = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setCoalescing(true);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(data);
			
		    
		    //Obtenemos el stat
		    Element firstPage = (Element) doc.getElementsByTagName("stat").item(0);
            NodeList listPage = firstPage.getChildNodes();
      
            stat = listPage.item(0).getNodeValue();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if parsing fails or the reply lacks a stat element with text; errors are
		// only printed.
		return stat;
	}

}
