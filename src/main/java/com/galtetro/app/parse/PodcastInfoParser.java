/*
 * Requests one podcast's details by id and maps the reply to a Podcast. Call setIdPodcast before
 * prepareUrl, or the id sent is 0, the long default. parse takes the first "podcast" element and
 * copies it into its own Document with createDocumentFromNode. It then hands that Document to
 * PodcastParse, so field reading is shared with the list parsers. Any failure prints the stack
 * trace and returns null.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Podcast;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PodcastInfoParser extends WSParser {

	final static String FUNCTION_URL = "http://api.galtetro.com/getPodcastInfo/?function=getPodcastInfo";
	
	
	long idPodcast;
	
	@Override
	String prepareUrl() {
		return "http://api.galtetro.com/getPodcastInfo/"
		+ "?function=getPodcastInfo"
		+ "&idPodcast="+this.idPodcast;
	}
	
	public void setIdPodcast(long idPodcast){
		this.idPodcast=idPodcast;
	}

	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// El parser no soporta esta caracteristica
		}
	}


	@Override
	Podcast parse(InputStream input) {	
		
		Podcast podcast=null;
	    Node node = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setCoalescing(true);
			disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		    DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();    
		    // Parseamos el XML
		    Document doc = docBuilder.parse (input);
		    NodeList nodeL = doc.getElementsByTagName("podcast");
			// Only the first "podcast" element is used; any others in the reply are ignored.
			node = nodeL.item(0);
			Document podcastToParse = createDocumentFromNode(docBuilder, node);//Convierte el node a document.
			// PodcastParse has no fields, so a new instance per call carries nothing over between
			// podcasts.
			podcast = new PodcastParse().parse(podcastToParse);
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		return podcast;
	}	
	
}
