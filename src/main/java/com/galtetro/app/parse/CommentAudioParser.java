/*
 * Requests one page of comments for an audio and builds a Comment from each comment element of the
 * reply. Each element is copied into its own document before CommentParse reads it, and any
 * failure ends the loop, returning the comments already collected.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Comment;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommentAudioParser extends WSParser{
	private static final String TAG = "CommentAudioParser";
	
	static String FUNCTION_URL = "http://api.galtetro.com/getComments/?function=getComments";
	/**
	 * Stays 0 unless setIdAudio is called before the URL is built.
	 */
	private long idAudio;
	private int page;
	
	public CommentAudioParser(int page) {
		this.page = page;
	}
	
	
	public void setIdAudio(long idAudio){
		this.idAudio = idAudio;
	}
	
	@Override
	String prepareUrl() {
		// With idAudio 15 and page 2 this yields the function URL followed by
		// "&idAudio=15&page=2".
		return FUNCTION_URL + "&idAudio="+idAudio+"&page="+page;
	}

	@Override
	ArrayList<Comment> parse(InputStream input) {
		ArrayList<Comment> list = new ArrayList<Comment>();
    	try {
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	    factory.setCoalescing(true);
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    Document doc = builder.parse(input);
    	        	    
    	    NodeList nodeL = doc.getElementsByTagName("comment");
    	    
    	    Node commentNode = null;
    	    for(int i=0; i<nodeL.getLength(); i++){
    	    	commentNode = nodeL.item(i);
	    	    // CommentParse takes the first match of each tag in whatever document it gets, so
	    	    // passing doc itself would give every entry the first comment's fields.
	    	    Document podDoc = createDocumentFromNode(builder, commentNode);
	    	    
    			Comment c = new CommentParse().parse(podDoc);
    				    
			    list.add(c);
    	    }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return list;
	}
}
