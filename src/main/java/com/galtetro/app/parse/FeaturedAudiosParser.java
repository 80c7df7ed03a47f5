/*
 * Fetches one page of featured audios and turns each audio element into an Audio through
 * AudioParse, working on a separate document per element. A failure on any element stops the loop
 * and returns the audios read so far.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Audio;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FeaturedAudiosParser extends WSParser{
	
	static String FUNCTION_URL = "http://api.galtetro.com/getFeaturedAudios/?function=getFeaturedAudios";
	int page;
	
	public FeaturedAudiosParser(int page){
		this.page = page;
	}

	@Override
	String prepareUrl() {
		// Page 3 gives the function URL plus "&page=3".
		return FUNCTION_URL + "&page="+page;
	}

	@Override 
	ArrayList<Audio> parse(InputStream input) {
		    	ArrayList<Audio> list = new ArrayList<Audio>();
		    	try {
		    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    	    factory.setCoalescing(true);
		    	    DocumentBuilder builder = factory.newDocumentBuilder();
		    	    Document doc = builder.parse(input);
		    	    NodeList nodeL = doc.getElementsByTagName("audio");
		    	    Node podcastNode = null;
		    	    for(int i=0; i<nodeL.getLength(); i++){
		    	    	podcastNode = nodeL.item(i);
			    	    // Each audio gets its own document built from its node, the same way
			    	    // CommentAudioParser feeds CommentParse.
			    	    Document podDoc = createDocumentFromNode(builder, podcastNode);
			    	    Audio audio = new AudioParse().parse(podDoc);
					    list.add(audio);
		    	    }
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	
		    	return list;
		    }
}
