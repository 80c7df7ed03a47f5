/*
 * Fetches the in-app messages for this client and turns the XML reply into AppMessage objects. The
 * constructor stores the login state and the platform and app versions, and prepareUrl turns them
 * into query parameters on the URL. parse walks every appmessage element and fills one AppMessage
 * per element, field by field. Each field is read in its own try block, so a missing or malformed
 * field falls back to a default instead of losing the message. The exceptions are id and platform,
 * whose failure drops the message altogether. A reply that cannot be parsed gives an empty list,
 * never null.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.data.AppMessage;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageAppParser extends WSParser {
	static String FUNCTION_URL = "http://api.podcasts.example/getAppMessages/?function=getAppMessages&platform=android";
	
	/**
	 * Values callers pass as the logged argument; prepareUrl maps each to the logged parameter of
	 * the request.
	 */
	public static String LOGGED_NO = "no";
	public static String LOGGED_NORMAL = "normal";
	public static String LOGGED_LOGGEDFACEBOOK = "facebook";
	
	
	private String logged;
	private int platformVersion;
	private int appVersion;

	
	public MessageAppParser(String logged, int platformVersion, int appVersion) {
		super();
		this.logged = logged;
		this.platformVersion = platformVersion;
		this.appVersion = appVersion;

	}
	
	@Override
	String prepareUrl() {
		String logged=null;
		// If the stored value matches none of the three constants, logged stays null and the URL
		// carries the text "null".
		if(this.logged==LOGGED_NO) logged="no";
		else if(this.logged==LOGGED_NORMAL) logged="normal";
		else if(this.logged==LOGGED_LOGGEDFACEBOOK) logged="facebook";
		// A zero version is left out. Example: logged "normal", platformVersion 19 and appVersion
		// 0 append "&logged=normal&platformVersion=19".
		return FUNCTION_URL+"&logged="+logged+(platformVersion!=0?"&platformVersion="+platformVersion:"")+(appVersion!=0?"&appVersion="+appVersion:"");
	}

	@Override
	ArrayList<AppMessage> parse(InputStream data) {
		ArrayList<AppMessage> mAL = new ArrayList<AppMessage>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(data);
            
            //Obtenemos las appmessages
            NodeList nl = doc.getElementsByTagName("appmessage");
            for (int i=0;i<nl.getLength();i++){
            	Node node = nl.item(i);
            	Element fstElmnt = (Element) node;
            	AppMessage appmessage = new AppMessage();
            	//------id-------
            	
            	try{
            		// A message without a readable integer id is skipped entirely by continue, so
            		// it never reaches the list.
            		appmessage.setId(Integer.parseInt(fstElmnt.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue()));//posible fallo
            	}catch (Exception e){
            		continue;
            	}
            	
            	//------plataform-------           	
           
            	try{
            		   // Platform is also required: a missing element or empty text throws and the
            		   // message is skipped.
            		   Element firstPage = (Element) fstElmnt.getElementsByTagName("platform").item(0);
                       NodeList listPage = firstPage.getChildNodes();
                       appmessage.setPlatform(listPage.item(0).getNodeValue());
                       Log.d(null,"reciboplatform: "+listPage.item(0).getNodeValue());
            	}catch (Exception e){
            		continue;
            	}
                
                //------platformVersion-------
         try{ 
        		 // From here on every field is optional, and a failure sets a default: 0 for
        		 // numbers and an empty string for text.
        		 appmessage.setPlatformVersion(Integer.parseInt(fstElmnt.getElementsByTagName("platformVersion").item(0).getChildNodes().item(0).getNodeValue()));
         }catch (Exception e){
        	 appmessage.setPlatformVersion(0);
         }
                
          	//------appVersion-------
         try{ 
        		 // Read from the appversion element; a missing element or non-numeric text leaves
        		 // 0.
        		 appmessage.setAppVersion(Integer.parseInt(fstElmnt.getElementsByTagName("appversion").item(0).getChildNodes().item(0).getNodeValue()));//posiblefallo
         }catch (Exception e){
        	 appmessage.setAppVersion(0);
         }
         
         	//------logged-------
        try{
        		   Element firstPageLogged = (Element) fstElmnt.getElementsByTagName("logged").item(0);
                   NodeList listPageLogged = firstPageLogged.getChildNodes();
                   appmessage.setLogged(listPageLogged.item(0).getNodeValue()); 
        }catch (Exception e){
        	appmessage.setLogged("");
        }
         
         	//------enabled-------
        try{
        		// enabled is parsed as an integer, so text such as "true" falls back to 0.
        		appmessage.setEnabled(Integer.parseInt(fstElmnt.getElementsByTagName("enabled").item(0).getChildNodes().item(0).getNodeValue()));//Posible fallo  	
        }catch (Exception e){
        	appmessage.setEnabled(0);
        }
                    
         	//------expirationdate-------
        try{
        		appmessage.setExpirationdate(fstElmnt.getElementsByTagName("expirationdate").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setExpirationdate("");
        }
        
         	//------type-------
        try{
        		appmessage.setType(fstElmnt.getElementsByTagName("type").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setType("");
        }
        
         	//------message-------
        try{
        		appmessage.setMessage(fstElmnt.getElementsByTagName("message").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setMessage("");
        }
        
         	//------extra1-------
        try{
        		appmessage.setExtra1(fstElmnt.getElementsByTagName("extra1").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setExtra1("");
        }
        
         	//------extra2-------
        try{
        		appmessage.setExtra2(fstElmnt.getElementsByTagName("extra2").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setExtra2("");
        }
         
         	//------extra3-------
        try{
        		appmessage.setExtra3(fstElmnt.getElementsByTagName("extra3").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setExtra3("");
        }
        
         	//------extra4-------
        try{
        		appmessage.setExtra4(fstElmnt.getElementsByTagName("extra4").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setExtra4("");
        }
        
         	//------date-------
        try{
        		// Dates are kept as the raw element text, without parsing.
        		appmessage.setDate(fstElmnt.getElementsByTagName("date").item(0).getChildNodes().item(0).getNodeValue());
        }catch (Exception e){
        	appmessage.setDate("");
        }
        
         	//------show-------
         appmessage.setShow(0);
        
                
                // Only messages that got past the id and platform checks reach this line.
                mAL.add(appmessage);
                
            }
            
            
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// An unparsable reply yields an empty list rather than null.
		return mAL;
	}

}
