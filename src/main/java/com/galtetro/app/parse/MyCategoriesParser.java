/*
 * Loads the categories a session has chosen and maps each subcategory element of the XML reply to
 * a Category. prepareUrl puts the session on the query string. parse reads an integer id, a title
 * and an available flag from every subcategory, using textOf so that a missing title or flag
 * becomes an empty string.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Category;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MyCategoriesParser extends WSParser {
	static String FUNCTION_URL = "http://api.podcasts.example/getMyCategories/?function=getMyCategories";
	
	private String sessionId;
	
	public MyCategoriesParser(String sessionId) {
		super();
		this.sessionId = sessionId;
	}
	
	@Override
	String prepareUrl() {
		// A null session is appended as the text "null".
		return FUNCTION_URL+"&session="+sessionId;
	}

	@Override
	ArrayList<Category> parse(InputStream data) {
		ArrayList<Category> mAL = new ArrayList<Category>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(data);
            
            //Obtenemos las categorías
            NodeList nl = doc.getElementsByTagName("subcategory");
            for (int i=0;i<nl.getLength();i++){
            	Node node = nl.item(i);
            	Element fstElmnt = (Element) node;
            	Category categoria = new Category();
            	//------id-------
            	categoria
            			.setId(Integer.parseInt(fstElmnt
            					.getElementsByTagName("id").item(0)
            					.getChildNodes().item(0).getNodeValue()));
            	
            	//-------title-------       			
            		  categoria
            		  			.setTitle(textOf(fstElmnt, "title"));
            	
            	//-------available-------
            	   boolean b = textOf(fstElmnt, "available").equals("1");
            	   categoria
            	   			.setAvailable(new Boolean(b));
                	mAL.add(categoria);
                
            }
            
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return mAL;
	}

	/**
	 * Returns the value of the first child node of the first descendant element named tag. It
	 * returns "" when there is no such element, when the element has no children, or when the
	 * child has no value (e.g. an element child).
	 */
	private static String textOf(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		if (list.getLength() == 0 || list.item(0).getFirstChild() == null) {
			return "";
		}
		String value = list.item(0).getFirstChild().getNodeValue();
		return value == null ? "" : value;
	}

}
