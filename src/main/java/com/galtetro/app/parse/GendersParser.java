/*
 * Fetches the genders of a category, optionally narrowed by subcategory, duration and date, and
 * turns each gender element into a Gender with an id, a title and an availability flag. The
 * setters only change what the next prepareUrl call puts in the query, so they must be called
 * before the request is built.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Gender;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GendersParser extends WSParser{

	static String FUNCTION_URL = "http://api.galtetro.com/getGenders/?function=getGenders";
	/**
	 * These values are sent as the duration parameter exactly as given, so DURATION_LESS_THAN_30
	 * goes out as 29.
	 */
	public static int DURATION_LESS_THAN_10 = 10;
	public static int DURATION_LESS_THAN_30 = 29;
	public static int DURATION_MORE_THAN_30 = 30;
	/**
	 * Only these four values map to a date word in prepareUrl; 0, which is the default, or any
	 * other number sends no date.
	 */
	public static int DATE_TODAY = 1; 
	public static int DATE_WEEK = 2;
	public static int DATE_MONTH = 3;
	public static int DATE_YEAR = 4;
	
	private long idCategory;
	private long idSubcategory;
	private int duration = 0;
	private int date = 0;
	
	public GendersParser(long idCategory){
		this.idCategory = idCategory;
	}
	

	@Override
	String prepareUrl() {
		String dateStr = null;
		if(date == DATE_TODAY)
			dateStr = "today";
		else if(date == DATE_WEEK)
			dateStr = "week";
		else if(date == DATE_MONTH)
			dateStr = "month";
		else if(date == DATE_YEAR)
			dateStr = "year";
			
		// Zero values are left out: with idCategory 3, no subcategory, duration 29 and date
		// DATE_WEEK, the suffix is "&idCategory=3&duration=29&date=week".
		return FUNCTION_URL + "&idCategory="+idCategory
				+ (idSubcategory != 0 ? "&idSubcategory="+idSubcategory : "")
				+ (duration != 0 ? "&duration="+duration : "")
				+ (dateStr != null ? "&date="+dateStr : "");
	}

	@Override 
	ArrayList<Gender> parse(InputStream input) {
		    	ArrayList<Gender> list = new ArrayList<Gender>();
		    	try {
		    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    	    factory.setCoalescing(true);
		    	    DocumentBuilder builder = factory.newDocumentBuilder();
		    	    Document doc = builder.parse(input);
		    	    NodeList nodeL = doc.getElementsByTagName("gender");
		    	    Node node = null;
		    	    for(int i=0; i<nodeL.getLength(); i++){
		    	    node = nodeL.item(i);
				    Element fstElmnt = (Element) node;
				    NodeList idNL = fstElmnt.getElementsByTagName("id");
				    NodeList titleNL = fstElmnt.getElementsByTagName("title");
				    NodeList availableNL = fstElmnt.getElementsByTagName("available");

				    Gender gender = new Gender();
				    // An empty or non-numeric id throws, which ends the loop and returns the
				    // genders read so far.
				    gender.setId(Integer.parseInt(idNL.item(0).getChildNodes().item(0).getNodeValue()));
				    gender.setTitle(titleNL.item(0).getTextContent());
				    // The available element is optional: a missing element, or any text other than
				    // exactly "1" (such as "true" or " 1"), gives false.
				    boolean b = availableNL.getLength() > 0 && "1".equals(availableNL.item(0).getTextContent());
				    gender.setAvailable(new Boolean(b));
				    list.add(gender);
		    	  }
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	
		    	return list;
		    }
	
	public void setIdSubcategory(long idSubcategory) {
		this.idSubcategory = idSubcategory;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setDate(int date) {
		this.date = date;
	}
}
