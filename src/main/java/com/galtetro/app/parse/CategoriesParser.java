/*
 * Fetches the category list from a fixed URL and turns each category element of the XML reply into
 * a Category holding its numeric id and title. The whole loop shares one try block, so the first
 * bad entry stops it, and the categories read before that entry are still returned.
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

public class CategoriesParser extends WSParser{
	static String FUNCTION_URL = "http://api.galtetro.com/getCategories/?function=getCategories";

	public CategoriesParser(){	}

	@Override
	String prepareUrl() {
		return FUNCTION_URL;
	}

	@Override 
	ArrayList<Category> parse(InputStream input) {
		    	ArrayList<Category> list = new ArrayList<Category>();
		    	try {
		    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    	    // Coalescing merges CDATA sections into the neighbouring text, so the single
		    	    // child node read for the id holds the whole value.
		    	    factory.setCoalescing(true);
		    	    DocumentBuilder builder = factory.newDocumentBuilder();
		    	    Document doc = builder.parse(input);
		    	    NodeList nodeL = doc.getElementsByTagName("category");
		    	    Node node = null;
		    	    for(int i=0; i<nodeL.getLength(); i++){
		    	    node = nodeL.item(i);
				    Element fstElmnt = (Element) node;
				    NodeList idNL = fstElmnt.getElementsByTagName("id");
				    NodeList titleNL = fstElmnt.getElementsByTagName("title");

				    Category categoria = new Category();
				    // The id needs a non-empty text child: an empty id element gives a null child
				    // and a NullPointerException, and text such as "12a" fails parseInt; either
				    // one ends the loop.
				    categoria.setId(Integer.parseInt(idNL.item(0).getChildNodes().item(0).getNodeValue()));
				    // getTextContent gives an empty string for an empty title instead of failing.
				    categoria.setTitle(titleNL.item(0).getTextContent());
				    // The image element is required to be present, but its value is not used
				    fstElmnt.getElementsByTagName("image").item(0).getChildNodes();
				    // Reached only when an image element exists; without one, item(0) is null, the
				    // call above throws, and this category is dropped along with every later one.
				    list.add(categoria);
		    	  }
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	
		    	return list;
		    }
}
