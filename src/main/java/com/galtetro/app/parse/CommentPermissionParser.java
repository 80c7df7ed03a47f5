/*
 * Asks the service whether a session may comment on an audio and returns the text of the reply's
 * code element.
 */
package com.galtetro.app.parse;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CommentPermissionParser extends WSParser{
	
	private static final String TAG = "CommentPermissionParser";
	
	static String FUNCTION_URL = "http://api.galtetro.com/?function=getCommentPermission";
	
	String session;
	long idAudio;
	
	public CommentPermissionParser(String session, long idAudio) {
		this.session = session;
		this.idAudio = idAudio;
		super.setMethod(0);
	}

	@Override
	String prepareUrl() {
		// The session and idAudio appear both in the path and in the query string; with session
		// "abc" and idAudio 7 the path part is "session-abc_idAudio-7".
		String url = "http://api.galtetro.com/getCommentPermission/session-"+session+"_idAudio-"+idAudio+"/?function=getCommentPermission&session="+session+"&idAudio="+idAudio;
		Log.d(TAG,"URL for idAudio: "+idAudio);
		return url;
	}

	@Override
	String parse(InputStream input) {
		String stat = null;
		try {
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	    factory.setCoalescing(true);
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    Document doc = builder.parse(input);
    	    // The inner catch tells two failures apart: a reply without a code value returns
    	    // "error", while an unreadable reply leaves stat null through the outer catch.
    	    try{
    	    	NodeList codeNL = doc.getElementsByTagName("code");
    	    	stat = codeNL.item(0).getChildNodes().item(0).getNodeValue();
    	    }catch (Exception e) {
    	    	stat = "error";
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return stat;
	}

}
