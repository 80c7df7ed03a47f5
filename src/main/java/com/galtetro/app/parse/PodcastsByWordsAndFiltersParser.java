/*
 * Builds a podcast search query from an order, a page number, optional search text and optional
 * category and subcategory filters, then parses the reply into Podcast objects. prepareUrl reads
 * the fields when it is called, so the setters must run before it. parse maps each "podcast"
 * element through its own Document and PodcastParse. On any exception it prints the trace and
 * returns the podcasts read so far.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.data.Podcast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PodcastsByWordsAndFiltersParser extends WSParser{

	private static final String TAG = null;

	static String FUNCTION_URL = "http://api.galtetro.com/?function=getPodcastsByWordsAndFilters";
	
	/**
	 * Order codes for the constructor; prepareUrl turns them into the words "popular", "updated"
	 * and "recent".
	 */
	public static int ORDER_POPULAR = 1;
	public static int ORDER_UPDATED = 2;
	public static int ORDER_RECENT = 3;
	private int page;
	private int order;
	/**
	 * Null means no search parameter is sent.
	 */
	private String search = null;
	/**
	 * prepareUrl sends an id only when it is above 0, so both this -1 default and 0 mean no
	 * filter.
	 */
	private long idCategory = -1;
	private long idSubcategory = -1;
	
	
	public PodcastsByWordsAndFiltersParser(int order, int page) {
		this.order = order;
		this.page = page;
	}
	
	
	@Override
	String prepareUrl() {
		
		String orderString = null;
		
		// An order that matches none of the three codes leaves orderString null, and string
		// concatenation then writes "&order=null".
		if(order == ORDER_POPULAR)
			orderString = "popular";
		else if(order == ORDER_RECENT)
			orderString = "recent";
		else if(order == ORDER_UPDATED)
			orderString = "updated";
			
		// The debug log prints the same URL that is returned below, built a second time.
		Log.d(TAG, FUNCTION_URL
				+ "&order=" + orderString
				+ (this.search != null ? "&search=" + URLEncoder.encode(search) : "")
				+ (this.idCategory > 0 ? "&idCategory=" + idCategory : "")
				+ (this.idSubcategory > 0 ? "&idSubcategory=" + idSubcategory : "")
				+"&page=" + page);
		
		// URLEncoder.encode(String) uses the platform's default charset and turns spaces into '+'.
		// For example, order 1, page 0, search "jazz rock" and idCategory 3 give FUNCTION_URL +
		// "&order=popular&search=jazz+rock&idCategory=3&page=0".
		return FUNCTION_URL
				+ "&order=" + orderString
				+ (this.search != null ? "&search=" + URLEncoder.encode(search) : "")
				+ (this.idCategory > 0 ? "&idCategory=" + idCategory : "")
				+ (this.idSubcategory > 0 ? "&idSubcategory=" + idSubcategory : "")
				+"&page=" + page;
		
	}

	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// El parser no soporta esta caracteristica
		}
	}

	@Override
	ArrayList<Podcast> parse(InputStream input) {
		ArrayList<Podcast> list = new ArrayList<Podcast>();
		
		try {
		    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		    docBuilderFactory.setCoalescing(true);
		    disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-general-entities");
		    disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-parameter-entities");
		    // Entity references are kept as reference nodes in the tree rather than replaced by
		    // their text.
		    docBuilderFactory.setExpandEntityReferences(false);
		    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		    // Parseamos el XML
		    Document doc = docBuilder.parse (input);
		    // Leemos el tag podcast
		    NodeList nodeLPodcast = doc.getElementsByTagName("podcast");
		    
		    // Parsea la lista asignando a cada nodo "podcast" un document
		    for (int i = 0; i < nodeLPodcast.getLength(); i++) {
				// Each node is copied into its own Document, so PodcastParse's by-tag lookups see
				// only this podcast's elements.
				Node node= nodeLPodcast.item(i);
				/* En esta iteración de bucle creamos un nuevo 
				 * podcast y leemos todo lo que el nodo "node" 
				 * representa. (Cada uno de los podcasts)
				*/
				
				//Convierte el node a document.
				Document podcastToParse = createDocumentFromNode(docBuilder, node);
				Podcast podcast = new PodcastParse().parse(podcastToParse);
				// Añadimos el podcast a una lista que será el valor de retorno de la función
				list.add(podcast);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}  
		
		return list;
	}

	public void setSearch(String search) {
		this.search = search;
	}


	public void setIdCategory(int idCategory) {
		this.idCategory = idCategory;
	}


	public void setIdSubcategory(int idSubcategory) {
		this.idSubcategory = idSubcategory;
	}

}
