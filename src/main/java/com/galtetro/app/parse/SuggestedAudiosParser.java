package com.galtetro.app.parse;

import com.galtetro.app.data.Audio;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SuggestedAudiosParser extends WSParser {
	
	
	static String FUNCTION_URL = "http://api.galtetro.com/getSuggestedAudios/?function=getSuggestedAudios";
	
	
	private String sessionId;
	private int page;
	
	public SuggestedAudiosParser(String sessionId, int page){
		this.sessionId = sessionId;
		this.page = page;
	}
	
	@Override
	String prepareUrl() {
		
		return "http://api.galtetro.com/getSuggestedAudios/"
		+ "page-"+page
		+ "/?function=getSuggestedAudios"
		+ "&session=" + sessionId
		+ "&page=" + page;

	}
	
	
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// El parser no soporta esta caracteristica
		}
	}

	@Override
	ArrayList<Audio> parse(InputStream input) {
		
		ArrayList<Audio> list = new ArrayList<Audio>();
		
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setCoalescing(true);
			disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		    DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();    
		    // Parseamos el XML 
		    NodeList nodeL = docBuilder.parse(input).getElementsByTagName("audio");
		    for (int i = 0; i < nodeL.getLength(); i++) {
		    	
				
		    	Node podcastNode= nodeL.item(i);
		    	Document podcastToParse = createDocumentFromNode(docBuilder, podcastNode);
				
				/* En esta iteración de bucle creamos un nuevo 
				 * audio y leemos todo lo que el nodo "audio" 
				 *representa. (Cada uno de los audios)
				*/
				
				Audio audio = new AudioParse().parse(podcastToParse);
				// Añadimos el audio a una lista que será el valor de retorno de la función
				list.add(audio);
		    }
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}  
		
		
		return list;
		
		
	}
	
	
}
