/*
 * Sends a session and a list of audio ids to the add-to-pending endpoint and reads the text of the
 * first stat element from the XML reply.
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

public class AddToPendingParser extends WSParser {

    private static final String TAG = "AddToPending";
    
    String session;
    ArrayList<String> audioList;
    
    static String FUNCTION_URL = "https://api.galtetro.com/addToPending/?function=addToPending2";
    
    public AddToPendingParser(String session, ArrayList<String> audioList){
    	this.session = session;
    	this.audioList = audioList;
    	// Method code 1 is stored on WSParser, whose meaning is defined there.
    	super.setMethod(1);
    }
        
    @Override
	String prepareUrl() {
    	// Joins the ids with commas and no trailing comma. For example, ["12","7","30"] gives
    	// "12,7,30", and an empty list gives "".
    	String audiosS = "";
    	int size = audioList.size();
    	for(int i=0;i<size;i++){
    		audiosS = audiosS + audioList.get(i) + (i == (size-1) ? "" : ",");
    	}
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("session", session));
        nameValuePairs.add(new BasicNameValuePair("audiolist", audiosS));
        // The form values are stored as a side effect of building the URL, so they are in place
        // when the returned URL is requested.
        super.setPostValues(nameValuePairs);
    	return AddToPendingParser.FUNCTION_URL;
	}

	@Override
	String parse(InputStream input) {
		String stat = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Coalescing merges CDATA into the text node, so item(0) holds the whole value.
            factory.setCoalescing(true);
            
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(input);
			
			stat = doc.getElementsByTagName("stat").item(0).getChildNodes().item(0).getNodeValue();
			
  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stat;
	}
	
}
