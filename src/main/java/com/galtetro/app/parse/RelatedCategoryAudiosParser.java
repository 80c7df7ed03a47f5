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

public class RelatedCategoryAudiosParser extends WSParser {
	
	
	static String FUNCTION_URL = "http://api.galtetro.com/?function=getRelatedCategoryAudios";
	
	
	private long idAudio;
	
	
	public void setIdAudio(long idAudio){
		this.idAudio=idAudio;
	}
	
	@Override
	String prepareUrl() {
		
		return "http://api.galtetro.com/getRelatedCategoryAudios/"
		+ "idAudio-"+idAudio
		+ "/?function=getRelatedCategoryAudios"
		+ "&idAudio=" + idAudio;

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
		    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		    docBuilderFactory.setCoalescing(true);
		    disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-general-entities");
		    disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-parameter-entities");
		    disableFeature(docBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		    // Parseamos el XML
		    Document doc = docBuilder.parse (input);
		    // Leemos el tag audio
		    NodeList nodeLPodcast = doc.getElementsByTagName("audio");
		    
		    // Parsea la lista asignando a cada nodo "audio" un document
		    for (int i = 0; i < nodeLPodcast.getLength(); i++) {
				Node node= nodeLPodcast.item(i);
				/* En esta iteración de bucle creamos un nuevo 
				 * audio y leemos todo lo que el nodo "node" 
				 * representa. (Cada uno de los audios)
				*/
				
				//Convierte el node a document.
				
				Document podcastToParse = createDocumentFromNode(docBuilder, node);
				Audio audio = new AudioParse().parse(podcastToParse);
				// Añadimos el audio a una lista que será el valor de retorno de la función
				list.add(audio);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
		
		
	}
	
	
}
