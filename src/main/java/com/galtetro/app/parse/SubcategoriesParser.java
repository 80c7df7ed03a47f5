/*
 * Lists the subcategories of one category, or the subcategory with a given id, with optional
 * duration and date filters. The reply is parsed into Category objects that carry an id, a title
 * and an availability flag. The constructor decides which id is used, and setDuration and setDate
 * must be called before prepareUrl. In parse a malformed subcategory is skipped on its own. A
 * failure in reading the document as a whole returns whatever was collected, which may be empty.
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

public class SubcategoriesParser extends WSParser {
	
	
	static String FUNCTION_URL = "http://api.galtetro.com/?function=getSubcategories";
	/**
	 * Duration filter values, sent as the raw number; the default of 0 sends no duration.
	 */
	public static int DURATION_LESS_THAN_10 = 10;
	public static int DURATION_LESS_THAN_30 = 29;
	public static int DURATION_MORE_THAN_30 = 30;
	
	/**
	 * Date codes that prepareUrl turns into words; 0 or any other value sends no date.
	 */
	public static int DATE_TODAY = 1;
	public static int DATE_WEEK = 2;
	public static int DATE_MONTH = 3;
	public static int DATE_YEAR = 4;
	
	private long idCategory;
	private long idSubcategory;
	private int duration = 0;
	private int date = 0;
	
	/**
	 * The id fills exactly one of the two fields and the other is set to 0, which prepareUrl
	 * relies on. isSubcategory is a Boolean, so null throws NullPointerException when it is
	 * unboxed.
	 */
	public SubcategoriesParser(long idCategory, Boolean isSubcategory){
		if(isSubcategory){
			this.idSubcategory = idCategory;
			this.idCategory = 0;
		}
		else{
			this.idCategory = idCategory;
			this.idSubcategory = 0;
		}
	}

	@Override
	String prepareUrl() {
		
		String dateString = null;
		
		if(date == DATE_TODAY)
			dateString = "today";
		else if(date == DATE_WEEK)
			dateString = "week";
		else if(date == DATE_MONTH)
			dateString = "month";
		else if(date == DATE_YEAR)
			dateString = "year";
		
		// A non-zero idCategory picks the category form. Otherwise the subcategory form is used,
		// even when idSubcategory is also 0. Each filter appears twice, in the path and in the
		// query. For example, category 7, duration 10 and DATE_WEEK give
		// ".../_idCategory-7_duration-10_date-week/?function=getSubcategories&idCategory=7&duration=10&date=week".
		if(idCategory != 0){
			return "http://api.galtetro.com/getSubcategories/_idCategory-" + idCategory
				+ (duration != 0 ? ("_duration-" + duration) : "") 
				+ (dateString != null ? ("_date-" + dateString) : "")
				+ "/?function=getSubcategories" 
				+ "&idCategory=" + idCategory
				+ (duration != 0 ? ("&duration=" + duration) : "") 
				+ (dateString != null ? ("&date=" + dateString) : "");
		}
		else{
			return "http://api.galtetro.com/getSubcategories/_idSubcategory-" + idSubcategory
			+ (duration != 0 ? ("_duration-" + duration) : "") 
			+ (dateString != null ? ("_date-" + dateString) : "")
			+ "/?function=getSubcategories" 
			+ "&idSubcategory=" + idSubcategory
			+ (duration != 0 ? ("&duration=" + duration) : "") 
			+ (dateString != null ? ("&date=" + dateString) : "");
		}
	}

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
			dbFactory.setCoalescing(true);
			disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		    DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();    
		    // Parseamos el XML 
		    NodeList nodeL = docBuilder.parse(input).getElementsByTagName("subcategory");
		    for (int i = 0; i < nodeL.getLength(); i++) {
		    	Node node= nodeL.item(i);
				// getElementsByTagName returns only elements, so this cast cannot fail.
				Element fstElmnt = (Element) node;
				// Creamos una nueva subcategoria
				Category categoria = new Category();
				// The Category is added only after all three fields are read, so a partly filled
				// one never reaches the list.
				try {
				categoria.setId(Integer.parseInt(fstElmnt.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue()));
				categoria.setTitle(fstElmnt.getElementsByTagName("title").item(0).getChildNodes().item(0).getNodeValue());
				// Only the exact text "1" counts as available; "0", "true" or " 1" all give false.
				boolean b= fstElmnt.getElementsByTagName("available").item(0).getChildNodes().item(0).getNodeValue().equals("1");
				categoria.setAvailable(new Boolean(b));
				// Añadimos la categoria a la lista de subcategorias
				list.add(categoria);
				} catch (Exception e) {
					// Subcategoria mal formada: se omite y se continua con las demas
					e.printStackTrace();
				}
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
