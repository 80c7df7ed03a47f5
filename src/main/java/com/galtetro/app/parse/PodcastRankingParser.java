/*
 * Requests one page of the podcast ranking, optionally narrowed to a category or a subcategory,
 * and parses the reply into Podcast objects. The constructor fields drive prepareUrl. parse copies
 * each "podcast" element into its own Document and maps it with PodcastParse. On any exception the
 * partial list is dropped and null is returned.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Podcast;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PodcastRankingParser extends WSParser{

	private final static String TAG = PodcastRankingParser.class.getSimpleName();
	
	static String FUNCTION_URL = "http://api.galtetro.com/?function=getPodcastsByWordsAndFilters";
	
	int mPage;
	int mCategory;
	boolean mIsSubcategory;
	
	public PodcastRankingParser(int page) {
		// -1 means no category, because prepareUrl adds a filter only when the id is above -1.
		this(page, -1, false);
	}
	
	public PodcastRankingParser(int page, int category, boolean isSubcategory) {
		mPage = page;
		mCategory = category;
		mIsSubcategory = isSubcategory;
	}

	@Override
	String prepareUrl() {
		
		String url = FUNCTION_URL + "&page=" + mPage;
		
		// Category 0 is above -1, so it is sent. For example, page 2, category 5 with
		// isSubcategory true gives FUNCTION_URL + "&page=2&idSubcategory=5"; with false it gives
		// "&idCategory=5".
		if(mCategory > -1){
			if(mIsSubcategory){
				url += "&idSubcategory="  + mCategory;
			}
			else{
				url += "&idCategory="  + mCategory;
			}
		}
		
		return url;
		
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
	    Node node = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setCoalescing(true);
			disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		    DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();    
		    
		    // Parseamos el XML
		    Document doc = docBuilder.parse(input);
		    // Elements come in document order, so the list keeps the server's ranking order.
		    NodeList nodeL = doc.getElementsByTagName("podcast");
		    
		    // Parsea la lista asignando a cada nodo "podcast" un document
		    for (int i = 0; i < nodeL.getLength(); i++) {
				node = nodeL.item(i);
				//Convertimos el node a document.
				Document podcastToParse = createDocumentFromNode(docBuilder, node);
				Podcast podcast = new PodcastParse().parse(podcastToParse);
				list.add(podcast);
			}
		    
		    
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Null, not an empty list, signals failure, so callers must tell an empty ranking
			// apart from an error.
			return null;
		}  
		
		return list;
		
	}

}
