/*
 * Posts arbitrary name/value pairs to a named service function and reduces the XML reply to a
 * ParseResponse carrying a status flag and an optional error code.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.data.ParseResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GenericPostParser extends WSParser{
	private static final String TAG = "GenericParser";
	
	String url;
	List<String> paramName;
	List<String> paramValue;
		
	public GenericPostParser(String url,List<String> paramName, List<String> paramValue) {
		// The argument is a function name appended to the base URL, not a full URL.
		this.url = "http://api.galtetro.com/?function=" + url;
		this.paramName = paramName;
		this.paramValue = paramValue;
		super.setMethod(1);
	}

	@Override
	String prepareUrl() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
		// Pairs are matched by index, so paramValue needs at least as many entries as paramName;
		// any extra values are ignored.
		for(int i=0;i<paramName.size();i++){
			nameValuePairs.add(new BasicNameValuePair(paramName.get(i), paramValue.get(i)));
		}
		super.setPostValues(nameValuePairs);
		Log.d(TAG,"nameValues: "+paramName.toString());
		return url;
	}

	@Override
	ParseResponse parse(InputStream input) {
		ParseResponse pr = new ParseResponse();
		try {
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	    factory.setCoalescing(true);
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    Document doc = builder.parse(input);
    	    
    	    NodeList statNL = doc.getElementsByTagName("stat");
    	    String status = statNL.item(0).getChildNodes().item(0).getNodeValue();
    	    // Only the exact text "ok" gives stat 0; every other value gives 1.
    	    if(status.equals("ok")){
        	    pr.setStat(0);
    	    }
    	    else{
        	    pr.setStat(1);
    	    } 
    	    // The error code is optional: its lookup has its own catch, so a missing errorcode
    	    // keeps the stat already set.
    	    try{
        	    NodeList errorNL = doc.getElementsByTagName("errorcode");
        	    String errorcode = errorNL.item(0).getChildNodes().item(0).getNodeValue();
        	    pr.setErrorcode(errorcode);
    	    }
    	    catch(Exception e){
    	    	e.printStackTrace();
    	    }
    	} catch (Exception e) {
    		// Reached when the reply or its stat cannot be read; pr is then returned as
    		// constructed, and errorcode is never read.
    		e.printStackTrace();
    	}
		Log.d(TAG,pr.toString());
		return pr;
	}
	

}
