/*
 * Fetches a page of a session's pending audios, filtered and ordered by optional settings, and
 * parses the reply into Audio objects. The setters for order, category, subcategory, duration and
 * date must be called before prepareUrl, which turns each set value into both a path segment and a
 * query parameter. parse has three outcomes. A stat of error gives null, and an html element in
 * place of a readable stat raises SiteDownException. Otherwise every audio element is passed to
 * AudioParse. Other failures give null, so callers must handle null as well as an empty list.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.SiteDownException;
import com.galtetro.app.data.Audio;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PendingAudiosParser extends WSParser {
	private static final String TAG = "ParserPendingAudios";
	
	static String FUNCTION_URL = "http://api.podcasts.example/?function=getTest";
	
	/**
	 * Codes for setOrder; prepareUrl maps them to the words added, uploaddate and popular, and any
	 * other value leaves order out.
	 */
	public static int ORDER_ADDED = 1;
	public static int ORDER_UPLOADDATE = 2;
	public static int ORDER_POPULAR = 3;
	/**
	 * Duration codes are sent as their number unchanged, e.g. DURATION_LESS_THAN_30 sends duration
	 * 29.
	 */
	public static int DURATION_LESS_THAN_10 = 10;
	public static int DURATION_LESS_THAN_30 = 29;
	public static int DURATION_MORE_THAN_30 = 30;
	/**
	 * Codes for setDate; prepareUrl maps 1 to 4 onto today, week, month and year, and 0 or any
	 * other value omits the date.
	 */
	public static int DATE_TODAY = 1;
	public static int DATE_WEEK = 2;
	public static int DATE_MONTH = 3;
	public static int DATE_YEAR = 4;
	
	
	/**
	 * -1 means no filter; prepareUrl adds an id only when it is 0 or more.
	 */
	private long idCategory = -1;
	private long idSubcategory = -1;
	private int order;
	private String sessionId;	
	/**
	 * Unlike the ids, duration 0 passes the >=0 test, so duration-0 is sent unless setDuration is
	 * given a negative value.
	 */
	private int duration = 0;
	private int date = 0;
	private int page;

	
	public PendingAudiosParser(String sessionId, int page) {
		super();
		this.sessionId = sessionId;
		this.page = page;
	}
	
	@Override
	String prepareUrl() {
		String order = null;
		if (this.order == ORDER_ADDED ) order="added";
		else if (this.order == ORDER_UPLOADDATE) order="uploaddate";
		else if (this.order == ORDER_POPULAR ) order="popular";
		
		String date = null;
		if (this.date == DATE_TODAY) date="today";
		else if (this.date == DATE_WEEK) date="week";
		else if (this.date == DATE_MONTH ) date="month";
		else if (this.date == DATE_YEAR) date="year";
		
		
		// Example: duration 0, idCategory 5, order ORDER_POPULAR and page 2 give the path
		// duration-0_idCategory-5_order-popular_page-2 and the query
		// ...&session=S&duration=0&idCategory=5&order=popular&page=2.
		String url = "http://api.podcasts.example/getPendingAudios/"+(this.duration>=0?"duration-"+this.duration:"")+(this.idCategory>=0?"_idCategory-"+this.idCategory:"")+(this.idSubcategory>=0?"_idSubcategory-"+this.idSubcategory:"")+(date!=null?"_date-"+date:"")+(order!=null?"_order-"+order:"")+"_page-"+this.page+"/?function=getPendingAudios2&session="+this.sessionId+(this.duration>=0?"&duration="+this.duration:"")+(this.idCategory>=0?"&idCategory="+this.idCategory:"")+(this.idSubcategory>=0?"&idSubcategory="+this.idSubcategory:"")+(date!=null?"&date="+date:"")+(order!=null?"&order="+order:"")+"&page="+page;
		//La sesión no se escribe en el log
		Log.d(TAG,"URL: "+(this.sessionId!=null && !this.sessionId.isEmpty()?url.replace(this.sessionId,"***"):url));
		return url;
	}

	@Override
	ArrayList<Audio> parse(InputStream data) throws SiteDownException {
		ArrayList<Audio> mAL = new ArrayList<Audio>();
		NodeList nl=null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            dbf.setExpandEntityReferences(false);
            // Both entity features are set in one block; if the parser rejects either, only a
            // warning is logged and parsing continues.
            try {
            	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception fe) {
            	Log.w(TAG, "XML entity features not supported");
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(data);
            //Obtenemos los audios
            
            try{
	            // Any failure to read stat, such as a missing element or empty text, jumps to the
	            // html check below.
	            Element firstStat = (Element) doc.getElementsByTagName("stat").item(0);
	                NodeList listStat = firstStat.getChildNodes();
	          
	                String stat = listStat.item(0).getNodeValue();
	                
	                //Si el stat es 'error' no hay resultados
	                if (stat.equals("error")) return null;
	                // nl is set only on this path; every other path returns or throws before the
	                // loop.
	                nl = doc.getElementsByTagName("audio");
	                
            } catch(Exception e){
            	try{
            		//Una respuesta html indica que el sitio no está disponible
            		Element html = (Element) doc.getElementsByTagName("html").item(0);
                    NodeList listHtml = html.getChildNodes();
                    
                    // getChildNodes returns a NodeList rather than null, so any html element leads
                    // to SiteDownException. When there is no html element, html is null, the call
                    // above throws, and the method returns null.
                    if (listHtml!=null) throw new SiteDownException("IntercomSite");
                    return mAL;
            	}catch(SiteDownException sde){
            		// SiteDownException is rethrown past the generic catch so callers can tell an
            		// unavailable site from an empty result.
            		throw sde;
            	}catch(Exception ex){
            		ex.printStackTrace();
            		return null;
            	}
            }
            
            
            
            for (int i=0;i<nl.getLength();i++){
            	Node audioNode = nl.item(i);
            	Document audioDoc = createDocumentFromNode(db, audioNode);
            	Audio audio = new AudioParse().parse(audioDoc);
            	mAL.add(audio);                
            }
		}catch (SiteDownException e) {
			// Rethrown here too, since the catch-all below would otherwise turn it into null.
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			// A failure, including one inside AudioParse, returns null and drops the audios
			// already collected.
			return null;
		}
		
		return mAL;
	}

	
	/**
	 * The setters only store values; they take effect at the next prepareUrl call.
	 */
	public void setOrder(int order) {
		this.order = order;
	}
	public void setIdCategory(long idCategory) {
		this.idCategory = idCategory;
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
