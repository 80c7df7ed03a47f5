/*
 * Fetches the pending categories for a session and turns the XML reply into a list of Category
 * objects. prepareUrl builds the request from the session id given to the constructor. parse reads
 * the first "id" and "title" text of each "category" element. Any exception is printed, and the
 * method then returns the categories read so far, so callers get an empty or partial list and
 * never null.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Category;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PendingSubcategoriesParser extends WSParser {
	
	
	static String FUNCTION_URL = "http://api.galtetro.com/?function=getPendingCategories";
	
	private long idCategory;
	private long idSubcategory;
	private int duration = 0;
	private int date = 0;
	private String sessionId;
	
	public PendingSubcategoriesParser(String sessionId){
		this.sessionId = sessionId;
	}

	@Override
	String prepareUrl() {
		return "http://api.galtetro.com/getPendingCategories/?function=getPendingCategories"
				+ "&session="+sessionId;
	}

	/**
	 * Turns off one parser feature by its URI. A parser that does not know the feature throws
	 * ParserConfigurationException; that is swallowed, so the feature keeps its default and
	 * parsing still goes ahead.
	 */
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// El parser no soporta esta caracteristica
		}
	}

	@Override
	ArrayList<Category> parse(InputStream input) {
		ArrayList<Category> list = new ArrayList<Category>();
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Coalescing merges CDATA into the text around it, so item(0) of an element's children
			// holds the whole text value.
			dbFactory.setCoalescing(true);
			disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		    DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();    
		    // Parseamos el XML
		    NodeList nodeL = docBuilder.parse (input).getElementsByTagName("category");
		    for (int i = 0; i < nodeL.getLength(); i++) {
		    	Node node= nodeL.item(i);
				Element fstElmnt = (Element) node;
				// Creamos una nueva categoria
				Category categoria = new Category();
				// A missing "id" or "title" element makes item(0) null and throws
				// NullPointerException. A non-numeric id throws NumberFormatException. Either one
				// leaves the loop through the outer catch, so later categories are lost.
				categoria.setId(Integer.parseInt(fstElmnt.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue()));
				categoria.setTitle(fstElmnt.getElementsByTagName("title").item(0).getChildNodes().item(0).getNodeValue());
				// Añadimos la categoria a la lista de categorias
				list.add(categoria);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return list;
	}
	
	public void setDuration(int duration){
		this.duration = duration;
	}
	
	public void setDate(int date){
		this.date = date;
	}
}
