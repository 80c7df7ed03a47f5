/*
 * Reports a batch of audios as listened for a session and reads back the status word the service
 * returns. prepareUrl joins the audio ids into one comma-separated string and registers it, with
 * the session, as POST values on the base class before returning the fixed endpoint. parse then
 * extracts the text of the first stat element.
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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MarkAsListenedAudioParser extends WSParser {
	private static final String TAG = "MarkAsListenedAudio";
	static String FUNCTION_URL = "http://api.podcasts.example/markAsListenedAudio/?function=markAsListenedAudio";

	String session;
	ArrayList<String> audioList;
	
	public MarkAsListenedAudioParser(String session, ArrayList<String> audioList) {
		super();
		super.setMethod(1);
		this.session = session;
		this.audioList = audioList;
	}
	
	@Override
	String prepareUrl() {
		String audioString = "";
		int size = audioList.size();
		// Example: ids "4", "9", "12" give "4,9,12", because the comma is skipped after the last
		// index; an empty list sends an empty audiolist.
		for (int i=0;i<size;i++){
			audioString = audioString + audioList.get(i) + ((i==size-1)?"":",");
		}
		
		List<NameValuePair> valores = new ArrayList<NameValuePair>(2);
    	valores.add(new BasicNameValuePair("session", this.session));
    	valores.add(new BasicNameValuePair("audiolist", audioString));
    	super.setPostValues(valores);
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
		// Null when the reply cannot be parsed or has no stat element or text, since every failure
		// is caught above.
		return stat;
	}

}
